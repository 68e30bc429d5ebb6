package com.jalrolix.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.jalrolix.utils.security.util.ByteUtils;

public class Crypto3DES implements CryptoDevice {

	protected String fullAlgorithm = "DESede/CBC/NoPadding";
	protected String algorithm = "DESede";
	protected byte padByte = (byte)0xFF;
	protected byte[] iv = { 0,0,0,0,0,0,0,0 };
	protected int bufLen = 1024;
	protected boolean debugOutput = false;
	
	// constructors

	/**
	 * Creates a new instance of a <code>Crypto3DES</code> object.
	 */
	public Crypto3DES() {
	} //end of Crypto3DES()

	public Crypto3DES(String algorithm) {
		setAlgorithm(algorithm);
	} //end of Crypto3DES()

	public Crypto3DES(byte padByte) {
		setPadByte(padByte);
	} //end of Crypto3DES()

	public Crypto3DES(byte[] iv) {
		setIV(iv);
	} //end of Crypto3DES()

	public Crypto3DES(String algorithm, byte padByte) {
		setAlgorithm(algorithm);
		setPadByte(padByte);
	} //end of Crypto3DES()

	public Crypto3DES(String algorithm, byte[] iv) {
		setAlgorithm(algorithm);
		setIV(iv);
	} //end of Crypto3DES()

	public Crypto3DES(String algorithm, byte padByte, byte[] iv) {
		setAlgorithm(algorithm);
		setPadByte(padByte);
		setIV(iv);
	} //end of Crypto3DES()

	// public methods

	/**
	 * Open the Crypto3DES.
	 *
	 * @exception IOException If an error occurs.
	 */
	public void open ( ) throws IOException {
	} //end of open ( )
	
	/**
	 * Close the Crypto3DES.
	 */
	public void close ( ) {
	} //end of close ( )

	public void setAlgorithm(String algorithm) {
		if (algorithm != null) {
			this.fullAlgorithm = algorithm;
			StringTokenizer st = new StringTokenizer(algorithm,"/");
			this.algorithm = st.nextToken();
		}
	} //end of setAlgorithm ( )

	public String getAlgorithm() {
		return(this.fullAlgorithm);
	} //end of getAlgorithm ( )

	public void setPadByte(byte padByte) {
		this.padByte = padByte;
	} //end of setPadByte ( )

	public byte getPadByte() {
		return(this.padByte);
	} //end of getPadByte ( )

	public void setIV(String iv) {
		if (iv != null) {
			setIV(ByteUtils.stringToBytes(iv));
		}
	} //end of setIV ( )

	/**
	 * Accepts a byte array that's right-padded
	 * with zeroes up to the block size.
	 */
	public void setIV(byte[] iv) {
		int bs = 8;
		try {
			Cipher cipher = Cipher.getInstance(fullAlgorithm);
			bs = cipher.getBlockSize();
		} catch (Exception ex) {}
		this.iv = new byte[bs];
		if (iv != null) {
			iv = rightPad(iv,(byte)0,bs);
			System.arraycopy(iv,0,this.iv,0,bs);
		}
	} //end of setIV ( )

	public byte[] getIV() {
		return(this.iv);
	} //end of getIV ( )

	public void setBufferLength(int bufLen) {
		if (bufLen > 0) {
			this.bufLen = bufLen;
		}
	} //end of setBufferLength ( )

	public int getBufferLength() {
		return(this.bufLen);
	} //end of getBufferLength ( )

	public void setDebugOutput(boolean state) {
		debugOutput = state;
	} //end of setDebugOutput ( )

	public boolean getDebugOutput() {
		return(this.debugOutput);
	} //end of getDebugOutput ( )

	/**
	 * Encrypt a string.
	 * The result will be a hex string.
	 *
	 * @param data To be encrypted.
	 * @param encryptKey The key to be used to encrypt.
	 * @return hex String of encrypted data, or null if error.
	 */
	public String encrypt (String data, String encryptKey) {
		try {
			byte[] key = stringTo3DESKey(encryptKey);
			byte[] input = ByteUtils.asciiStringToBytes(data);
			byte[] b = encrypt(input,key);
			data = ByteUtils.bytesToASCIIString(b);
		} catch (Exception ex) { data = null; }
		return(data);
	} //end of encrypt ( )

	/**
	 * Encrypt byte array.
	 *
	 * @param data To be encrypted as byte array.
	 * @param key The key to be used to encrypt as byte array.
	 * @return Encrypted data as byte array or null if error.
	 */
	public byte[] encrypt (byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance(fullAlgorithm);
			cipher.init(Cipher.ENCRYPT_MODE,SecretKeyFactory.getInstance(algorithm).generateSecret(new DESedeKeySpec(key)),new IvParameterSpec(getIV()));
			if (fullAlgorithm.toLowerCase().indexOf("nopadding") != -1) {
				int len = data.length;
				int bs = cipher.getBlockSize();
				if (len % bs != 0) {
					len = data.length + (bs - data.length % bs);
					data = rightPad(data,padByte,len);
				}
			}
			data = doCipher(data,cipher);
		} catch (Exception ex) { data = null; }
		return(data);
	} //end of encrypt ( )

	/**
	 * Decrypt a string.
	 * The input will be a hex string; the result will be ASCII.
	 *
	 * @param data To be decrypted.
	 * @param decryptKey The key to be used to decrypt.
	 * @return ASCII String of decrypted data, or null if error.
	 */
	public String decrypt(String data, String decryptKey) {
		try {
			byte[] key = stringTo3DESKey(decryptKey);
			byte[] input = ByteUtils.asciiStringToBytes(data);
			byte[] b = decrypt(input,key);
			data = ByteUtils.bytesToASCIIString(b);
		} catch (Exception ex) { data = null; }
		return(data);
	} //end of decrypt ( )

	/**
	 * Decrypt byte array.
	 *
	 * @param data To be decrypted as byte array.
	 * @param key The key to be used to decrypt as byte array.
	 * @return Decrypted data as byte array or null if error.
	 */
	public byte[] decrypt(byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance(fullAlgorithm);
			cipher.init(Cipher.DECRYPT_MODE,SecretKeyFactory.getInstance(algorithm).generateSecret(new DESedeKeySpec(key)),new IvParameterSpec(getIV()));
			int numPadBytes = -1;
			if (data.length % cipher.getBlockSize() == 1) {
				numPadBytes = data[0] & 7;
				byte[] txfr = new byte[data.length-1];
				System.arraycopy(data,1,txfr,0,data.length-1);
				data = txfr;
				txfr = null;
			}
			data = doCipher(data,cipher);
			if (numPadBytes != -1) {
				byte[] txfr = new byte[data.length - numPadBytes];
				System.arraycopy(data,0,txfr,0,txfr.length);
				data = txfr;
				txfr = null;
			} else if (fullAlgorithm.toLowerCase().indexOf("nopadding") != -1) {
				data = rightStrip(data,padByte);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			data = null;
		}
		return(data);
	} //end of decrypt ( )

	/**
	 * Reencrypt a string.
	 *
	 * @param data To be reencrypted.
	 * @param decryptKey The key to be used to decrypt.
	 * @param encryptKey The key to be used to encrypt.
	 * @return Reencrypted data or null if error.
	 */
	public String reencrypt(String data, String decryptKey, String encryptKey) {
		data = decrypt(data,decryptKey);
		return(encrypt(data,encryptKey));
	} //end of reencrpyt ( )

	/**
	 * Reencrypt a byte array.
	 *
	 * @param data To be reencrypted.
	 * @param decryptKey The key to be used to decrypt.
	 * @param encryptKey The key to be used to encrypt.
	 * @return Reencrypted data or null if error.
	 */
	public byte[] reencrypt(byte[] data, byte[] decryptKey, byte[] encryptKey) {
		data = decrypt(data,decryptKey);
		return(encrypt(data,encryptKey));
	} //end of reencrpyt ( )

	/**
	 * Download a key into the crypto device.
	 *
	 * @param originalKey The key to be downloaded (may be domain encrypted).
	 * @param domainKey The key by which the original key is domain encrypted, or null if unencrypted.
	 * @return Phrase used in later crypto operations, if successful, or null if error.
	 */
	public String transformKey(String originalKey, String domainKey) {
		return(originalKey);
	} //end of transformKey ( )

	public byte[] stringTo3DESKey(String key) throws IllegalArgumentException {
		byte[] b = new byte[24];
		if (key.length() == 16) {
			ByteUtils.stringToBytes(key,b);
			// b[0..7] gets inserted into b[8..15] and b[16..23]
			for (int i=0; i<8; i++) {
				b[i+8] = b[i];
				b[i+16] = b[i];
			}
		} else if (key.length() == 32) {
			ByteUtils.stringToBytes(key,b);
			// b[0..7] inserted into b[16..23]
			for (int i=0; i<8; i++) {
				b[i+16] = b[i];
			}
		} else if (key.length() == 48) {
			ByteUtils.stringToBytes(key,b);
			// b[0..23] gets passed thru ensureDESParity()
		} else {
			throw(new IllegalArgumentException("invalid key"));
		}
		b = ByteUtils.ensureDESParity(b);
		return(b);
	} //end of stringTo3DESKey ( )

	protected byte[] doCipher(byte[] data, Cipher cipher) throws IOException, IllegalBlockSizeException, BadPaddingException {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[bufLen];
		int bytesRead;
		while ((bytesRead = bis.read(buffer)) != -1) {
			bos.write(cipher.update(buffer,0,bytesRead));
		}
		bos.write(cipher.doFinal());
		byte[] b = bos.toByteArray();
		bis = null;
		bos = null;
		buffer = null;
		return(b);
	} //end of doCipher ( )

	protected byte[] rightPad(byte[] data, byte padByte, int padWidth) {
		int len = data.length;
		if (len < padWidth) {
			byte[] nb = new byte[padWidth];
			// copy the real data into the left-aligned buffer
			System.arraycopy(data,0,nb,0,len);
			// fill the remainder of the array with padByte
			for (int i=len; i<padWidth; i++) {
				nb[i] = padByte;
			}
			data = nb;
			nb = null;
		}
		return(data);
	} //end of rightPad ( )

	protected byte[] rightStrip(byte[] data, byte padByte) {
		int pos;
		for (pos=data.length; pos > 0 && data[pos-1] == padByte; pos--) {}
		// copy only the real data into the right-stripped buffer
		if (pos != data.length) {
			byte[] nb = new byte[pos];
			System.arraycopy(data,0,nb,0,pos);
			data = nb;
			nb = null;
		}
		return(data);
	} //end of rightStrip ( )

	public String toString( ) {
		return("Crypto3DES");
	} //end of toString ( )

} //end of class Crypto3DES
