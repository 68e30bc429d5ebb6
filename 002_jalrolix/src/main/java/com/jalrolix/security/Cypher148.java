/*
 * Decodes SIM-bound payloads laid out as a 20-byte ICCID, a space, a length field, the cipher data
 * and a closing slash, then hands the ICCID and cipher bytes to STKProcessor.decrypt. decrypt
 * first tries a text layout where the length is hex text ending in a slash and the data is hex
 * characters. If that throws, it retries with a binary layout where one raw byte gives the data
 * length. Both decoders share the header checks and the indexChar table.
 */
package com.jalrolix.security;

import com.jalrolix.utils.security.common.StkUtil;

public class Cypher148 {
	private static final byte SPACE = ' ';
	private static final byte SEPERATOR = '/';
	/**
	 * Indexed by character code: the hex digits 0-9, a-f and A-F map to 0-15, and every other code
	 * maps to -1.
	 */
	private final static byte[] indexChar = new byte[256];// mapping to hex table
	static {
		for (int i = 0; i < indexChar.length; i++)
			indexChar[i] = -1;

		String index1 = "0123456789abcdef";
		String index2 = "0123456789ABCDEF";
		for (int i = 0; i < index1.length(); i++)
			indexChar[index1.charAt(i)] = (byte) i;
		for (int i = 0; i < index2.length(); i++)
			indexChar[index2.charAt(i)] = (byte) i;
	}

	/**
	 * Turns each pair of hex characters into one byte: '3','F' gives 3*16+15 = 63. With an odd
	 * length the last character is ignored by the integer division.
	 */
	public static byte[] twoByteToOneByte(byte[] encryptdata) throws Exception {
		if (encryptdata == null) {
			return null;
		}
		int length = encryptdata.length;// assume length always be even
		byte[] realEncryptData = new byte[length / 2];

		for (int i = 0; i < length / 2; i++) {
			int vt1 = encryptdata[2 * i];
			int vt2 = encryptdata[2 * i + 1];

			// The negative check must come first, because a negative byte used as an index into
			// indexChar would throw ArrayIndexOutOfBoundsException.
			if ((vt1 < 0) || (vt2 < 0) || (indexChar[vt1] == -1)
					|| (indexChar[vt2] == -1)) {
				throw new Cypher148Exception("Encrypt data wrong format!");
			}
			realEncryptData[i] = (byte) (indexChar[vt1] * 16 + indexChar[vt2]);
		}
		return realEncryptData;
	}

	public static String decrypt0(byte[] data) throws Cypher148Exception,
			Exception {
		if (data == null) {
			return null;
		}

		// At least 21 bytes are needed: ICCID bytes 0-19 plus the space at index 20.
		if (data.length < 21) {
			throw new Cypher148Exception("Data length < 21!");
		}

		// 20 byte, from 0 to 19
		if (data[20] != SPACE) {
			throw new Cypher148Exception(
					"Syntax error. Byte 20th isn't space chacracter!");
		}

		// get iccid
		byte[] iccid = new byte[20];
		System.arraycopy(data, 0, iccid, 0, 20);

		int nPos = 21;

		// get length
		// remaining data length > 0
		if (data.length >= 22) {
			boolean bFoundFirstSeperator = false;
			int length = 0;
			StringBuilder strLength = new StringBuilder("");
			// Collects characters from index 21 up to the first slash, leaving nPos on that slash.
			while (nPos < data.length) {
				// if meet seperator, break
				if (data[nPos] == SEPERATOR) {
					bFoundFirstSeperator = true;
					break;
				} else {
					strLength.append((char) data[nPos]);
				}
				nPos++;
			}

			if (!bFoundFirstSeperator) {
				throw new Cypher148Exception(
						"Syntax error. Seperator (/) after length field not found!");
			}

			if (strLength.length() > 2) {
				throw new Cypher148Exception(
						"Length field too long (> 2bytes)!");
			}

			// hex number
			length = Integer.valueOf(strLength.toString(), 16);

			if (length % 2 != 0) {
				throw new Cypher148Exception("Length is odd (must even).");
			}

			// The hex data sits at nPos+1 through nPos+length and the closing slash at
			// nPos+length+1, so length+nPos+2 bytes are required. For example, length "20" (32
			// characters) with the slash at 23 needs 57 bytes.
			if (data.length < length + nPos + 2) {
				throw new Cypher148Exception(
						"Data crash, encryptdata is not enough length!");
			}

			if (data[length + nPos + 1] != SEPERATOR) {
				throw new Cypher148Exception(
						"Syntax error. Seperator (/) after encrypt data field not found!");
			}

			// data real, remove fields
			byte[] encryptdata = new byte[length];
			System.arraycopy(data, nPos + 1, encryptdata, 0, length);

			// Even length guarantees the 32 hex characters become 16 cipher bytes with no leftover
			// character.
			byte[] realEncryptData = twoByteToOneByte(encryptdata);
			// decrypt
			return STKProcessor.decrypt(iccid, realEncryptData);

		} else {
			throw new Cypher148Exception("Syntax error. Length field not found!");
		}
	}

	public static String decrypt1(byte[] data) throws Cypher148Exception,
			Exception {
		if (data == null) {
			return null;
		}

		if (data.length < 21) {
			throw new Cypher148Exception("Data length < 21!");
		}

		// 20 byte, from 0 to 19
		if (data[20] != SPACE) {
			throw new Cypher148Exception(
					"Syntax error. Byte 20th isn't space chacracter!");
		}

		// get iccid
		byte[] iccid = new byte[20];
		System.arraycopy(data, 0, iccid, 0, 20);

		int nPos = 21;

		// get length
		// remaining data length > 0
		if (data.length >= 22) {
			// Here the length is one raw byte read unsigned, giving 0 to 255, and it counts cipher
			// bytes directly with no hex conversion.
			int length = data[nPos] & 0xFF;

			if (data.length < length + nPos + 2) {
				throw new Cypher148Exception(
						"Data crash, encryptdata is not enough length!");
			}

			// In this layout nPos is the length byte itself, so data runs from index 22 and the
			// slash sits right after it.
			if (data[length + nPos + 1] != SEPERATOR) {
				throw new Cypher148Exception(
						"Syntax error. Seperator (/) after encrypt data field not found!");
			}

			// data real, remove fields
			byte[] encryptdata = new byte[length];
			System.arraycopy(data, nPos + 1, encryptdata, 0, length);

			return STKProcessor.decrypt(iccid, encryptdata);

		} else {
			throw new Cypher148Exception("Syntax error. Length field not found!");
		}
	}

	/**
	 * Any exception from the text decoder triggers the binary decoder, and errors from the binary
	 * decoder reach the caller. Null input returns null from the first attempt.
	 */
	public static String decrypt(byte[] data) throws Exception {
		String res = null;
		try {
			res = decrypt0(data);
		} catch (Exception ex) {
			res = decrypt1(data);
		}
		return res;
	}

	public static void main(String[] arg) throws Cypher148Exception, Exception {
		byte[] data = StkUtil
				.convertHexToByte("38393834303433333539303039363031303236392032302F33464235464235344133314339303733303944373335434436424345333444462F33353933313530323938313934312031312030353536");
		System.out.println(new String(data));
		System.out.println(decrypt(data));
	}
}
