/*
 * Tests how STKProcessor builds and decodes commands. Each create*Command result goes through
 * toHex and decryptFromHex, and the decoded ICCID, command word, MPIN and leading parameters are
 * checked; the readable form with a hex length is decoded directly, and malformed inputs must all
 * fail with one message.
 */
package com.jalrolix.security;

import static org.junit.Assert.*;

import org.junit.Test;

public class STKProcessorTest {

    private static final String ICCID = "89840444540032193635";
    private final STKProcessor p = new STKProcessor("");

    /**
     * startsWith lets any trailing fields after the checked values vary.
     */
    private void read(String sms, String command, String params) throws Exception {
        STKCommand cmd = p.decryptFromHex(p.toHex(sms));
        assertEquals(ICCID, cmd.getICCID());
        assertEquals(command, cmd.getCommand());
        assertEquals("123456", cmd.getMPIN());
        assertTrue(cmd.getParameters(), cmd.getParameters().startsWith(params));
    }

    @Test
    public void commandsRoundTrip() throws Exception {
        // Both top-up overloads decode as RELOAD with number and amount first; reload-today and
        // report share RECHSOLD and differ only by their first parameter.
        read(p.createTopupCommand(ICCID, "123456", "0900000000", 10000, "35405302100167"), "RELOAD", "0900000000 10000 ");
        read(p.createTopupCommand(ICCID, "123456", "0900000000", 10000, "354053", "1", ""), "RELOAD", "0900000000 10000 ");
        read(p.createCashTransferCommand(ICCID, "123456", "0911111111", 500, "354053"), "CASHTRANSFER", "0911111111 500 ");
        read(p.createReloadTodayCommand(ICCID, "123456", "354053"), "RECHSOLD", "TODAY ");
        read(p.createReportCommand(ICCID, "123456", "354053"), "RECHSOLD", "REPORT ");
        read(p.createInvQueryCommand(ICCID, "123456", "354053"), "BALANCE", "");
        read(p.createChangeMPINCommand(ICCID, "123456", "654321", "354053"), "CHGMPIN", "654321 ");
        // The same text encrypted for two ICCIDs must differ, so the ICCID feeds into the
        // encryption.
        assertFalse(p.encrypt(ICCID, "BALANCE 123456").equals(p.encrypt("89840433590096010269", "BALANCE 123456")));
    }

    @Test
    public void hexLengthFormDecrypts() throws Exception {
        String hex = p.toHex(p.encrypt(ICCID, "BALANCE 123456"));
        STKCommand cmd = p.decrypt(ICCID + " 20/" + hex + "/35931502981941 11 0556");
        assertEquals("BALANCE", cmd.getCommand());
        assertEquals("123456", cmd.getMPIN());
        // Everything after the second slash comes back unchanged as the parameters.
        assertEquals("35931502981941 11 0556", cmd.getParameters());
    }

    @Test
    public void badInputRefused() throws Exception {
        String[] bad = {"8984044454003219363", ICCID + "X20/00", "8984044454003219363- 20/00"};
        // short, no space at 20 (decrypt0 and decrypt); non-alphanumeric ICCID (decrypt0 only)
        for (int i = 0; i < bad.length * 2 - 1; i++) {
            try {
                if (i % 2 == 0) p.decrypt0(bad[i / 2]); else p.decrypt(bad[i / 2]);
                fail(bad[i / 2]);
            } catch (Exception expected) {
                assertEquals("Invalid command data", expected.getMessage());
            }
        }
        // Odd-length hex gives null rather than an exception.
        assertNull(p.decryptFromHex("123"));
    }
}
