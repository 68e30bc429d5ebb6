/*
 * Tests the DES, triple-DES, PKCS5 and SHA-1 helpers of StkUtil against fixed vectors, plus key
 * slicing and key generation. Its public constants and key3 are statically imported by the StkUtil
 * test in com.jalrolix.utils.security.common, so changing them affects both tests.
 */
package com.jalrolix.security.common;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import com.jalrolix.common.shared.ConverterUtil;

public class StkUtilTest {

    public static final byte[] KEY = ConverterUtil.hex2byte("0123456789ABCDEF".getBytes());
    public static final byte[] NOW_IS_T = "Now is t".getBytes();
    public static final String NOW_IS_T_DES = "3FA40E8A984D4815";
    public static final String ABC_SHA1 = "A9993E364706816ABA3E25717850C26C9CD0D89D";

    /**
     * Repeats the 8-byte KEY to the given length, so every 8-byte part is equal: key3(24) is
     * 0123456789ABCDEF three times.
     */
    public static byte[] key3(int len) {
        byte[] k = new byte[len];
        for (int i = 0; i < len; i++) k[i] = KEY[i % 8];
        return k;
    }

    @Test
    public void ciphersAndDigest() throws Exception {
        assertEquals(NOW_IS_T_DES, ConverterUtil.hexString(StkUtil.encryptDES(NOW_IS_T, KEY)));
        assertArrayEquals(NOW_IS_T, StkUtil.decryptDES(StkUtil.encryptDES(NOW_IS_T, KEY), KEY));
        // With all three parts equal, triple DES reduces to single DES, so the 24-byte key
        // reproduces the DES vector.
        assertEquals(NOW_IS_T_DES, ConverterUtil.hexString(StkUtil.encryptTripleDES(NOW_IS_T, key3(24))));
        assertEquals("abc", new String(StkUtil.decryptTripleDES(StkUtil.encryptTripleDES("abc".getBytes(), key3(16)), key3(16))));
        assertEquals("abc", new String(StkUtil.decryptSmartlinkTripleDES(StkUtil.encryptSmartlinkTripleDES("abc".getBytes(), key3(16)), key3(16))));
        // PKCS5 padding adds a whole block to 8 bytes and pads shorter input to one block
        assertEquals(NOW_IS_T_DES + "086F9A1D74C94D4E", ConverterUtil.hexString(StkUtil.encryptPKCS5TripleDES(NOW_IS_T, key3(16))));
        assertEquals("6014DE7F6E0247A2", ConverterUtil.hexString(StkUtil.encryptPKCS5TripleDES("abc".getBytes(), key3(16))));
        assertEquals(ABC_SHA1, ConverterUtil.hexString(StkUtil.sha1("abc".getBytes())));
        // getHigh takes the first n bytes and getLow the last n.
        assertArrayEquals(new byte[] {1, 2}, StkUtil.getHigh(new byte[] {1, 2, 3}, 2));
        assertArrayEquals(new byte[] {2, 3}, StkUtil.getLow(new byte[] {1, 2, 3}, 2));
    }

    @Test
    public void zmkGeneratorGivesAFreshKey() {
        assertEquals(16, StkUtil.zmkGenerator().length);
        assertFalse(Arrays.equals(StkUtil.zmkGenerator(), StkUtil.zmkGenerator()));
    }

    @Test(expected = StkException.class)
    public void wrongKeySize() throws Exception {
        // A 16-byte key is the wrong size for single DES, and encryptDES must report it as
        // StkException.
        StkUtil.encryptDES(NOW_IS_T, new byte[16]);
    }
}
