/*
 * Tests Cypher148.decrypt on SMS text built by STKProcessor, in its readable and its binary form,
 * and checks the exact message thrown for each syntax error in the readable form.
 */
package com.jalrolix.security;

import static org.junit.Assert.*;

import org.junit.Test;

import com.jalrolix.utils.security.util.ByteUtils;

public class Cypher148Test {

    private static final String ICCID = "89840444540032193635";
    private static final String PLAIN = "RELOAD 123456 0900000000 10000";

    @Test
    public void decryptsBothForms() throws Exception {
        // The readable form is the ICCID, a space, a length, a slash, the ciphertext in hex, a
        // slash, then trailing fields.
        STKProcessor p = new STKProcessor("");
        String hex = p.toHex(p.encrypt(ICCID, PLAIN));
        assertEquals(PLAIN, Cypher148.decrypt((ICCID + " 40/" + hex + "/35931502981941 11 0556").getBytes()));
        // Each character of the top-up command becomes one byte, giving the binary form that
        // decrypt also accepts.
        assertEquals(PLAIN, Cypher148.decrypt(ByteUtils.asciiStringToBytes(
                p.createTopupCommand(ICCID, "123456", "0900000000", 10000, "35405302100167"))));
    }

    @Test
    public void syntaxErrors() throws Exception {
        // Each case breaks the next rule in order: a 19-character ICCID, no space at index 20, no
        // length, no slash, a three-digit length, an odd length, too little data, no closing
        // slash, a non-hex digit.
        fails("8984044454003219363", "Data length < 21!");
        fails(ICCID + "/40/", "Syntax error. Byte 20th isn't space chacracter!");
        fails(ICCID + " ", "Syntax error. Length field not found!");
        fails(ICCID + " 40", "Syntax error. Seperator (/) after length field not found!");
        fails(ICCID + " 040/", "Length field too long (> 2bytes)!");
        fails(ICCID + " 3/", "Length is odd (must even).");
        fails(ICCID + " 04/00", "Data crash, encryptdata is not enough length!");
        fails(ICCID + " 04/0000 ", "Syntax error. Seperator (/) after encrypt data field not found!");
        fails(ICCID + " 04/0G00/", "Encrypt data wrong format!");
    }

    private static void fails(String data, String message) throws Exception {
        try { // longer text straight to decrypt0: decrypt would retry it as the binary form
            if (data.length() > 21) Cypher148.decrypt0(data.getBytes()); else Cypher148.decrypt(data.getBytes());
            fail(data);
        } catch (Cypher148Exception e) {
            assertEquals(message, e.getMessage());
        }
    }
}
