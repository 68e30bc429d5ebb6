package com.jalrolix.security;

import static org.junit.Assert.*;

import org.junit.Test;

public class Crypto3DESTest {

    private final Crypto3DES c = new Crypto3DES();

    @Test
    public void roundTripsWithEachKeyLength() {
        String k = "0123456789ABCDEF";
        // K1=K2=K3 is plain DES: "Now is t" -> 3FA40E8A984D4815
        String ct = c.encrypt("Now is t", k);
        assertEquals("\u003f\u00a4\u000e\u008a\u0098\u004d\u0048\u0015", ct);
        assertEquals(ct, c.encrypt("Now is t", k + k));
        assertEquals(ct, c.encrypt("Now is t", k + k + k));
        for (String key : new String[] {k, k + "FEDCBA9876543210", k + "FEDCBA98765432100123456789ABCDEF"}) {
            String s = c.encrypt("RELOAD 123456", key);
            assertEquals(16, s.length());
            assertEquals("RELOAD 123456", c.decrypt(s, key));
            assertEquals("RELOAD 123456", c.decrypt(c.reencrypt(s, key, k), k));
            byte[] b = c.encrypt(new byte[] {1, 2, 3}, c.stringTo3DESKey(key));
            assertArrayEquals(new byte[] {1, 2, 3}, c.decrypt(b, c.stringTo3DESKey(key)));
        }
        assertEquals("", c.decrypt(c.encrypt("", k), k));
    }

    @Test
    public void keyOfOtherLengthGivesNull() {
        assertNull(c.encrypt("data", "0123456789"));
        assertNull(c.decrypt("12345678", "0123456789"));
    }
}
