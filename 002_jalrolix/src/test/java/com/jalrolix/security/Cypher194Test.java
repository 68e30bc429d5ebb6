/*
 * Tests Cypher194 round trips and the envelope from encryptToSimElico: 13 characters encrypt to 16
 * bytes, 6 bytes through encrypt16 give 8, and decrypt takes hex text or raw bytes.
 */
package com.jalrolix.security;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import com.jalrolix.common.shared.ConverterUtil;

public class Cypher194Test {

    @Test
    public void encryptDecryptAndEnvelope() throws Exception {
        byte[] ct = Cypher194.encrypt("RELOAD 123456");
        assertEquals(16, ct.length);
        assertEquals("RELOAD 123456", Cypher194.decrypt(ConverterUtil.hexString(ct)));
        assertEquals("RELOAD 123456", Cypher194.decrypt(ct));
        byte[] ct16 = Cypher194.encrypt16("123456".getBytes());
        assertEquals(8, ct16.length);
        assertEquals("123456", Cypher194.decrypt16(ct16));
        byte[] env = Cypher194.encryptToSimElico("RELOAD 123456");
        assertEquals(19 + 16, env.length);
        // The envelope is a 19-byte header followed by the same ciphertext; the header's fifth
        // byte is 14 plus the ciphertext length, 30 here.
        assertArrayEquals(new byte[] {0x02, 0x70, 0, 0, 14 + 16, 0x0D}, Arrays.copyOf(env, 6));
        assertArrayEquals(ct, Arrays.copyOfRange(env, 19, env.length));
    }
}
