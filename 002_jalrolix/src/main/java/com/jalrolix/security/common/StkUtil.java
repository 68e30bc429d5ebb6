/*
 * Wraps JCE Cipher and MessageDigest with the BouncyCastle provider, which the static block
 * registers once, for single DES in ECB mode and triple DES in CBC or ECB mode. Each cipher method
 * funnels into cipherDES with an algorithm and a transformation string. The encrypt variants pad
 * to a multiple of 8 bytes with 0xFF or zero bytes, and the matching decrypt variants strip that
 * byte from the end. getHigh and getLow slice key material, and zmkGenerator draws random bytes.
 */
package com.jalrolix.security.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * DES and triple DES helpers backed by BouncyCastle
 *
 */
public class StkUtil {
	private static String BOUNCYCASTLE_PROVIDER = "BC";
	private static String DES_AGORITHM = "DES";
	private static String TRIPLE_DES_AGORITHM = "DESede";
	private static String SHA1_AGORITHM = "SHA-1";
	private static String DES_TRANSFORMATION = "DES/ECB/NoPadding";
	private static byte FF_PADDING = (byte)255;
	/**
	 * Assigned in the static block after the provider is registered.
	 */
	private static String TRIPLE_DES_TRANSFORMATION;
	private static String TRIPLE_DES_TRANSFORMATION_SML;
	private static String TRIPLE_DES_TRANSFORMATION_PKCS5 = "DESede/ECB/PKCS5Padding";

	static {
		// Registers BouncyCastle only if it is absent, so each getInstance call naming "BC" can
		// resolve it.
		if (Security.getProvider(BOUNCYCASTLE_PROVIDER) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		 TRIPLE_DES_TRANSFORMATION = "DESede/CBC/NoPadding";
		 TRIPLE_DES_TRANSFORMATION_SML = "DESede/ECB/NoPadding";
	}

	public static byte[] encryptDES(byte[] value, byte[] key) throws StkException {
		return cipherDES(value, key, true, DES_AGORITHM, DES_TRANSFORMATION);
	}

	public static byte[] decryptDES(byte[] value, byte[] key) throws StkException {
		return cipherDES(value, key, false, DES_AGORITHM, DES_TRANSFORMATION);
	}

	/**
	 * Pads to the next multiple of 8 with 0xFF, e.g. 13 bytes become 16 with three 0xFF bytes.
	 * NoPadding CBC rejects a partial block, and input already aligned, including empty input, is
	 * passed unchanged.
	 */
	public static byte[] encryptTripleDES(byte[] value, byte[] key) throws StkException {
		if (value.length % 8 != 0) {
			int inputLen = (value.length / 8 + 1) * 8;
			byte[] input = new byte[inputLen];
			System.arraycopy(value, 0, input, 0, value.length);

			// Pad with 0xFF up to the block size.
			for (int i = value.length; i < inputLen; i++) {
				input[i] = FF_PADDING;
			}
			return cipherDES(input, key, true, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION);
		} else {
			return cipherDES(value, key, true, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION);
		}
	}

	/**
	 * The provider adds PKCS5 padding, so any length is accepted and the output fills whole
	 * blocks.
	 */
	public static byte[] encryptPKCS5TripleDES(byte[] value, byte[] key) throws StkException {
		return cipherDES(value, key, true, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION_PKCS5);
	}

	// SHA-1 digest via BouncyCastle
	public static byte[] sha1(byte[] value) throws StkException {
		try {
			MessageDigest digest = MessageDigest.getInstance(SHA1_AGORITHM, BOUNCYCASTLE_PROVIDER);
			digest.update(value);
			return digest.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new StkException("sha1 digest error", e);
		} catch (NoSuchProviderException e) {
			throw new StkException("sha1 digest error", e);
		}
	}

	/**
	 * Strips every trailing 0xFF, so plaintext that itself ends in 0xFF loses those bytes too.
	 */
	public static byte[] decryptTripleDES(byte[] value, byte[] key) throws StkException {
		byte[] data = cipherDES(value, key, false, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION);
		//remove padding character
		int len = data.length;
		if (len > 0) {
			while (len > 0 && data[len-1] == FF_PADDING) {
				len--;
			}
		}
		byte[] actualData = new byte[len];
		System.arraycopy(data, 0, actualData, 0, len);
		return actualData;
	}

	// Zero-padded triple DES in ECB mode
	public static byte[] encryptSmartlinkTripleDES(byte[] value, byte[] key) throws StkException {
		// Same rule as encryptTripleDES but with zero bytes, e.g. 9 bytes become 16 with seven
		// zeros.
		if (value.length % 8 != 0) {
			int inputLen = (value.length / 8 + 1) * 8;
			byte[] input = new byte[inputLen];
			System.arraycopy(value, 0, input, 0, value.length);

			for (int i = value.length; i < inputLen; i++) {
				input[i] = 0;
			}
			return cipherDES(input, key, true, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION_SML);
		} else {
			return cipherDES(value, key, true, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION_SML);
		}
	}


	/**
	 * Trailing zero bytes are removed, including any that belonged to the plaintext.
	 */
	public static byte[] decryptSmartlinkTripleDES(byte[] value, byte[] key) throws StkException {
		byte[] data = cipherDES(value, key, false, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION_SML);
		//remove padding character
		int len = data.length;
		if (len > 0) {
			while (len > 0 && data[len-1] == 0) {
				len--;
			}
		}
		byte[] actualData = new byte[len];
		System.arraycopy(data, 0, actualData, 0, len);
		return actualData;
	}

	/**
	 * Triple DES keys go to the provider at whatever length they have, while single DES needs
	 * exactly 8 bytes; any other length raises StkException here. Only non-ECB triple DES gets an
	 * IV, because ECB accepts none.
	 */
	private static byte[] cipherDES(byte[] value, byte[] key, boolean mode, String agorithm, String transformation) throws StkException {
		if(agorithm.equalsIgnoreCase("DESede")  || key.length == 8) {
			try {
				SecretKeySpec keySpec = new SecretKeySpec(key, agorithm);
				Cipher cipher =
						Cipher.getInstance(transformation, BOUNCYCASTLE_PROVIDER);

				if (agorithm.equalsIgnoreCase("DESede") && !transformation.contains("ECB")) {
					byte[] initVector = {0, 0, 0, 0, 0, 0, 0, 0};
					AlgorithmParameterSpec algParamSpec = new IvParameterSpec(initVector);
					cipher.init((mode) ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, keySpec, algParamSpec);
				} else {
					cipher.init((mode) ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, keySpec);
				}
				// The buffer is sized by getOutputSize and then trimmed to the count that update
				// and doFinal actually wrote.
				byte[] cipherText = new byte[cipher.getOutputSize(value.length)];
				int ctLength = cipher.update(value, 0, value.length, cipherText, 0);
				ctLength += cipher.doFinal(cipherText, ctLength);
				// trim to the actual output length
				byte[] actualCipherText = new byte[ctLength];
				for (int i = 0; i < ctLength; i++){
					actualCipherText[i] = cipherText[i];
				}
				return actualCipherText;
			} catch (NoSuchProviderException e) {
				throw new StkException("BouncyCastle not found or config incorrect", e);
			} catch (Exception e) {
				throw new StkException("Error when encrypt/decrypt.", e);
			}
		} else {
			throw new StkException("Not valid key size, DES key size must be 8 bytes. Input key.lenth:" + key.length);
		}
	}

	/**
	 * Single-DES encrypts the ICCID part under the ZMK part. The ZMK part must be 8 bytes and the
	 * ICCID part a multiple of 8.
	 */
	public static byte[] zpkCaculate(byte[] iccidPart, byte[] zmkPart) throws StkException {
		return encryptDES(iccidPart, zmkPart);
	}

	/**
	 * Returns the first len bytes, e.g. bytes 0 to 7 of a 16-byte array for len 8. An oversized
	 * len returns the input array itself, not a copy.
	 */
	public static byte[] getHigh(byte[] data, int len) {
		if (len > data.length) {
			return data;
		}
		byte[] rest = new byte[len];
		for (int i = 0; i<len; i++) {
			rest[i] = data[i];
		}
		return rest;
	}

	/**
	 * Returns the last len bytes, e.g. bytes 8 to 15 of a 16-byte array for len 8, and like
	 * getHigh returns the input itself for an oversized len.
	 */
	public static byte[] getLow(byte[] data, int len) {
		if (len > data.length) {
			return data;
		}
		byte[] rest = new byte[len];
		int size = data.length;
		for (int i = 0; i<len; i++) {
			rest[i] = data[size-len+i];
		}
		return rest;
	}

	/**
	 * Each call fills a new 16-byte array from a fresh SecureRandom, a length DESede accepts as a
	 * key.
	 */
	public static byte[] zmkGenerator() {
		byte[] _zmk = new byte[16];
		new SecureRandom().nextBytes(_zmk);
		return _zmk;
	}


}
