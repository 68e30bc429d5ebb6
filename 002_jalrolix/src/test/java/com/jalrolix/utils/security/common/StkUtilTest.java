/*
 * Runs the same vectors against StkUtil in com.jalrolix.utils.security.common, reusing the
 * constants and key3 from the StkUtil test in com.jalrolix.security.common. It adds a lower-case
 * hex parse and checks PKCS5 output only by its first block and length.
 */
package com.jalrolix.utils.security.common;

import static com.jalrolix.security.common.StkUtilTest.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import com.jalrolix.common.shared.ConverterUtil;

public class StkUtilTest {

    @Test
    public void ciphersAndDigest() throws Exception {
        // Lower-case hex must give the same bytes as KEY, which was built from upper case.
        assertArrayEquals(KEY, StkUtil.convertHexToByte("0123456789abcdef"));
        assertEquals(NOW_IS_T_DES, ConverterUtil.hexString(StkUtil.encryptDES(NOW_IS_T, KEY)));
        assertArrayEquals(NOW_IS_T, StkUtil.decryptDES(StkUtil.encryptDES(NOW_IS_T, KEY), KEY));
        assertEquals(NOW_IS_T_DES, ConverterUtil.hexString(StkUtil.encryptTripleDES(NOW_IS_T, key3(24))));
        assertEquals("abc", new String(StkUtil.decryptTripleDES(StkUtil.encryptTripleDES("abc".getBytes(), key3(16)), key3(16))));
        assertEquals("abc", new String(StkUtil.decryptSmartlinkTripleDES(StkUtil.encryptSmartlinkTripleDES("abc".getBytes(), key3(16)), key3(16))));
        // PKCS5 padding adds a whole block to 8 bytes
        assertEquals(NOW_IS_T_DES, ConverterUtil.hexString(StkUtil.encryptPKCS5TripleDES(NOW_IS_T, key3(16))).substring(0, 16));
        assertEquals(16, StkUtil.encryptPKCS5TripleDES(NOW_IS_T, key3(16)).length);
        assertEquals(ABC_SHA1, ConverterUtil.hexString(StkUtil.sha1("abc".getBytes())));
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
        // What must be rejected here is the key's length, not its content.
        StkUtil.encryptDES(NOW_IS_T, new byte[16]);
    }
}
