/*
 * Provides DES and Triple-DES encryption and decryption, SHA-1 hashing, hex parsing and
 * byte-slicing helpers, all through the BouncyCastle provider that the static initializer
 * registers. Every public cipher method delegates to cipherDES, which checks the key, chooses IV
 * handling from the transformation and runs the cipher. The CBC pair pads input with 0xFF up to a
 * multiple of 8 and strips trailing 0xFF after decryption. The Smartlink ECB/PKCS5 pair does the
 * same with zero bytes. Other helpers produce 16 random bytes, turn hex text into bytes and take
 * the leading or trailing bytes of an array.
 */
package com.jalrolix.utils.security.common;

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

public class StkUtil {

    private static String BOUNCYCASTLE_PROVIDER = "BC";
    private static String DES_AGORITHM = "DES";
    private static String TRIPLE_DES_AGORITHM = "DESede";
    private static String SHA1_AGORITHM = "SHA-1";
    private static String DES_TRANSFORMATION = "DES/ECB/NoPadding";
    private static byte FF_PADDING = (byte) 0xFF;
    /**
     * Assigned in the static block; CBC with NoPadding, so input must already be a multiple of the
     * 8-byte block.
     */
    private static String TRIPLE_DES_TRANSFORMATION;
    private static String TRIPLE_DES_TRANSFORMATION_SML;

    static {
        // Every getInstance call here names the "BC" provider, so it must be registered before any
        // method runs; the check avoids adding it twice.
        if (Security.getProvider(BOUNCYCASTLE_PROVIDER) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }

        TRIPLE_DES_TRANSFORMATION = "DESede/CBC/NoPadding";
        TRIPLE_DES_TRANSFORMATION_SML = "DESede/ECB/PKCS5Padding";

    }

    public static byte[] encryptDES(byte[] value, byte[] key) throws StkException {
        return cipherDES(value, key, true, DES_AGORITHM, DES_TRANSFORMATION);
    }

    public static byte[] decryptDES(byte[] value, byte[] key) throws StkException {
        return cipherDES(value, key, false, DES_AGORITHM, DES_TRANSFORMATION);
    }

    /**
     * NoPadding rejects partial blocks, so input is extended with 0xFF: 13 bytes gives (13/8+1)*8
     * = 16, adding three 0xFF bytes. Aligned input, including empty input, is passed through
     * unchanged.
     */
    public static byte[] encryptTripleDES(byte[] value, byte[] key) throws StkException {
        if (value.length % 8 != 0) {
            int inputLen = (value.length / 8 + 1) * 8;
            byte[] input = new byte[inputLen];
            System.arraycopy(value, 0, input, 0, value.length);
            for (int i = value.length; i < inputLen; i++) {
                input[i] = FF_PADDING;
            }
            return cipherDES(input, key, true, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION);
        } else {
            return cipherDES(value, key, true, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION);
        }
    }

    /**
     * No manual padding here; the PKCS5 transformation pads inside the cipher.
     */
    public static byte[] encryptPKCS5TripleDES(byte[] value, byte[] key) throws StkException {
        return cipherDES(value, key, true, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION_SML);
    }

    public static byte[] sha1(byte[] value) throws StkException {
        try {
            MessageDigest digest = MessageDigest.getInstance(SHA1_AGORITHM, BOUNCYCASTLE_PROVIDER);

            digest.update(value);

            return digest.digest(); //20byte


        } catch (NoSuchAlgorithmException ex) {
            throw new StkException("sha1 digest error", ex);

        } catch (NoSuchProviderException ex) {
            throw new StkException("sha1 digest error", ex);
        }
    }

    /**
     * Removes every trailing 0xFF after CBC decryption, so the result matches the original only
     * when that original did not itself end in 0xFF.
     */
    public static byte[] decryptTripleDES(byte[] value, byte[] key) throws StkException {
        byte[] data = cipherDES(value, key, false, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION);
        int len = data.length;
        if (len > 0) {
            while (len > 0 && data[len - 1] == FF_PADDING) {
                len--;
            }
        }
        byte[] actualData = new byte[len];
        System.arraycopy(data, 0, actualData, 0, len);
        return actualData;
    }


     public static void main(String[] args) throws Exception {
          byte[] test = decryptTripleDES(convertHexToByte("36313438374545443133334241434343414644433335393944323442463642423946374430463937313734413635444542433042444346314644343439373944"),convertHexToByte("3839383430343333353930303936383636313332"));
         test = encryptTripleDES("RELOAD 123456 0900000000 10000 35405302100167 11 0032".getBytes(),"KEY_PLACEHOLDER".getBytes());
          System.out.println(new String(test));
     }
    /**
     * Maps each digit's position in "0123456789ABCDEF" to its own value, so a lookup returns the
     * index unchanged.
     */
    public static final byte[] Hex2Byte = new byte[]{
        0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F};

    /**
     * Reads the text two characters per byte, high digit first: "3A" gives 3*16+10 = 58. An odd
     * trailing character is ignored, and a non-hex character makes indexOf return -1, which fails
     * the Hex2Byte lookup with an ArrayIndexOutOfBoundsException.
     */
    public static byte[] convertHexToByte(String strHex) {


        // Upper-casing lets lower-case digits match the lookup string.
        String strTemp = strHex.toUpperCase();

        int length = strTemp.length() / 2;


        byte[] keySec = new byte[length];

        for (int i = 0; i < length; i++) {

            char ch0 = strTemp.charAt(2 * i);

            char ch1 = strTemp.charAt(2 * i + 1);


            int hiByte = "0123456789ABCDEF".indexOf(ch0);

            int loByte = "0123456789ABCDEF".indexOf(ch1);

            byte hi = Hex2Byte[hiByte];

            byte lo = Hex2Byte[loByte];

            int value = hi * 16 + lo;

            keySec[i] = (byte) value;


        }


        return keySec;

    }

    /**
     * Zero-pads to an 8-byte multiple and then lets PKCS5 add its own block, so 13 input bytes
     * become 16 and then encrypt to 24.
     */
    public static byte[] encryptSmartlinkTripleDES(byte[] value, byte[] key) throws StkException {
        if (value.length % 8 != 0) {
            int inputLen = (value.length / 8 + 1) * 8;
            byte[] input = new byte[inputLen];
            System.arraycopy(value, 0, input, 0, value.length);
            for (int i = value.length; i < inputLen; i++) {
                input[i] = 0x00;
            }
            return cipherDES(input, key, true, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION_SML);
        } else {
            return cipherDES(value, key, true, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION_SML);
        }
    }

    /**
     * The cipher drops the PKCS5 padding, and the loop then removes any trailing zero bytes,
     * whether they are padding or data.
     */
    public static byte[] decryptSmartlinkTripleDES(byte[] value, byte[] key) throws StkException {
        byte[] data = cipherDES(value, key, false, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION_SML);
        int len = data.length;
        if (len > 0) {
            while (len > 0 && data[len - 1] == 0x00) {
                len--;
            }
        }
        byte[] actualData = new byte[len];
        System.arraycopy(data, 0, actualData, 0, len);
        return actualData;
    }

    /**
     * Only DESede may use a key of any length; plain DES must have exactly 8 bytes or StkException
     * is thrown before any cipher is created. mode true encrypts and false decrypts.
     */
    private static byte[] cipherDES(byte[] value, byte[] key, boolean mode, String agorithm, String transformation) throws StkException {

        if (agorithm.equalsIgnoreCase("DESede") || key.length == 8) {
            try {
                SecretKeySpec keySpec = new SecretKeySpec(key, agorithm);

                Cipher cipher = Cipher.getInstance(transformation, BOUNCYCASTLE_PROVIDER);
                // CBC needs an IV, so non-ECB DESede uses a fixed eight-byte IV of zeros; ECB
                // transformations are initialised without one.
                if ((agorithm.equalsIgnoreCase("DESede")) && !transformation.contains("ECB")) {
                    byte[] initVector = {0, 0, 0, 0, 0, 0, 0, 0};
                    AlgorithmParameterSpec algParamSpec = new IvParameterSpec(initVector);
                    cipher.init(mode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, keySpec, algParamSpec);
                } else {
                    cipher.init(mode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, keySpec);
                }
                // getOutputSize can exceed what update and doFinal actually write, for example
                // when decryption removes PKCS5 padding, so the written count trims the result.
                byte[] cipherText = new byte[cipher.getOutputSize(value.length)];
                int ctLength = cipher.update(value, 0, value.length, cipherText, 0);
                ctLength += cipher.doFinal(cipherText, ctLength);
                byte[] actualCipherText = new byte[ctLength];
                for (int i = 0; i < ctLength; i++) {
                    actualCipherText[i] = cipherText[i];
                }
                return actualCipherText;
            } catch (NoSuchProviderException ex) {
                throw new StkException("BouncyCastle not found or config incorrect", ex);
            } catch (Exception ex) {
                throw new StkException("Error when encrypt/decrypt.", ex);
            }
        } else {
            throw new StkException("Not valid key size, DES key size must be 8 bytes. Input key.lenth:" + key.length);
        }
    }

    /**
     * Plain single-DES encryption, so zmkPart must be exactly 8 bytes.
     */
    public static byte[] zpkCaculate(byte[] iccidPart, byte[] zmkPart) throws StkException {
        return encryptDES(iccidPart, zmkPart);
    }

    /**
     * Returns the first len bytes; when len exceeds the array length it returns the same array,
     * not a copy.
     */
    public static byte[] getHigh(byte[] data, int len) {
        if (len > data.length) {
            return data;
        }
        byte[] rest = new byte[len];
        for (int i = 0; i < len; i++) {
            rest[i] = data[i];
        }
        return rest;
    }

    /**
     * Returns the last len bytes, starting at index length-len, and shares getHigh's oversized-len
     * behaviour.
     */
    public static byte[] getLow(byte[] data, int len) {
        if (len > data.length) {
            return data;
        }
        byte[] rest = new byte[len];
        int size = data.length;
        for (int i = 0; i < len; i++) {
            rest[i] = data[size - len + i];
        }
        return rest;
    }

    /**
     * Sixteen random bytes suit a two-key DESede key, but not the 8-byte key that the DES methods
     * require.
     */
    public static byte[] zmkGenerator() {
        byte[] zmk = new byte[16];
        new SecureRandom().nextBytes(zmk);
        return zmk;
    }
}
