/*
 * Parses and builds the text commands exchanged with SIM toolkit clients. An inbound hex string is
 * turned into characters by hexToString, then decrypt is tried and decrypt0 is used only if that
 * throws; the recovered fields fill an STKCommand. Both parsers expect a 20-character ICCID, a
 * space, a length-prefixed ciphertext block and optional trailing words, and both split the
 * plaintext into command, MPIN and remaining words. The create*Command methods go the other way:
 * they encrypt a space-separated message with a key that DESKeyTransform derives from the zmk
 * field and the ICCID, then frame it as ICCID, space, one length character, ciphertext, slash and
 * base ID.
 */
package com.jalrolix.security;

import java.util.logging.Level;
import java.util.logging.Logger;

public class STKProcessor {

    /**
     * Runs one fixed hex message through decryptFromHex and prints the parsed command.
     */
    public static void main(String[] args) throws Exception{
        STKProcessor process = new STKProcessor("");
        STKCommand cmd = process.decryptFromHex("38393834303434343534303033323139333633352020F5D08FFF4DA9A1A64C5D720E27B23E225DCBC5F9E5085F9DA17EFD117B9C23392F5A94");
        
        System.out.println(cmd.toString());
    }

    /**
     * Tries the hex-length layout of decrypt first, and falls back to the one-character-length
     * layout of decrypt0 only when the first attempt throws. A failure in the fallback is logged
     * at SEVERE and null is returned rather than thrown. A null result from either parser, for
     * plaintext with fewer than two words, is returned as-is without a fallback.
     */
    public STKCommand decryptFromHex(String smscontent) throws Exception{
    try {
        STKCommand cmd = new STKCommand();
        STKProcessor stkProcesser = new STKProcessor("00000000000000000000000000000000");
        String temp = "";
        try {
            temp = hexToString(smscontent);
            
        cmd = stkProcesser.decrypt(temp);
        } catch (Exception ex1) {
            // If the first hexToString call threw, this repeat throws too and the outer handler
            // logs it.
            temp = hexToString(smscontent);
            cmd = stkProcesser.decrypt0(temp);
        }
        return cmd;
    } catch (Exception ex) {
        Logger.getLogger(STKProcessor.class.getName()).log(Level.SEVERE, null, ex);
    }
    return null;
    }
    public STKProcessor(String zmk) {
    }

    /**
     * Parses the layout where a hex length field ended by '/' precedes the block. Example: if the
     * first converted length byte is 16, ctBlock is tmp.substring(3, 19), the 16 characters after
     * the slash, and extraParams starts at index 20 after one separator. The end index len+3
     * assumes exactly two characters before the slash. A tail shorter than len+4 makes substring
     * throw, which sends decryptFromHex to decrypt0.
     */
    public STKCommand decrypt(String message) throws Exception {
        STKCommand stkCommand = new STKCommand();
        String origSms = message;
        String iccid = null;
        String ctBlock = null;
        String extraParams = null;
        if (origSms == null) {
            throw new Exception("Invalid command data");
        }
        if (origSms.length() < 21) {
            throw new Exception("Invalid command data");
        }
        if (origSms.charAt(20) != ' ') {
            throw new Exception("Invalid command data");
        }
        iccid = message.substring(0, 20);
        
        String tmp = message.substring(message.indexOf(" ") + 1);
        int iFirstIndex = tmp.indexOf("/");
        byte[] lengthBytes = com.jalrolix.utils.security.common.StkUtil.convertHexToByte(tmp.substring(0, iFirstIndex));
        ctBlock = tmp.substring(iFirstIndex + 1, (lengthBytes[0] & 0xFF) + 3);
        extraParams = tmp.substring((lengthBytes[0] & 0xFF) + 4);
        // The static byte-array overload keys from the static _zmk, not from the zmk instance
        // field.
        String decryptedData = decrypt(iccid.getBytes(), com.jalrolix.utils.security.common.StkUtil.convertHexToByte(ctBlock));
        // The first word becomes the command and the second the MPIN, and any further words go
        // into parameters.
        String[] params = decryptedData.split(" ");
        if (params.length < 2) {
            return null;
        }
        String strMore = "";
        if (params.length > 2) {
            for (int i = 2; i < params.length; i++) {
                strMore += params[i] + " ";
            }
        }
        String[] moreParams = null;
        // Trailing unencrypted words are appended as-is after the decrypted extras, each with a
        // space that the final trim removes.
        if (extraParams != null && !extraParams.equals("")) {
            moreParams = extraParams.split(" ");
        }
        if (moreParams != null && moreParams.length > 0) {
            for (int i = 0; i < moreParams.length; i++) {
                strMore += moreParams[i] + " ";
            }
        }
        
        stkCommand.setICCID(iccid);
        stkCommand.setCommand(params[0]);
        stkCommand.setMPIN(params[1]);
        stkCommand.setParameters(strMore.trim());
        return stkCommand;
    }

    /**
     * Parses the layout that the create*Command methods produce, where the block length is the
     * code of a single character after the space.
     */
    public STKCommand decrypt0(String message) throws Exception {
        STKCommand stkCommand = new STKCommand();
        String origSms = message;
        String iccid = null;
        String ctBlock = null;
        String extraParams = null;
        if (origSms == null) {
            throw new Exception("Invalid command data");
        }
        if (origSms.length() < 21) {
            throw new Exception("Invalid command data");
        }
        // Unlike decrypt, the ICCID must consist only of ASCII letters or digits.
        for (int scan = 0; scan < 20; scan++) {
            char c = origSms.charAt(scan);
            if ((c < 'a' || c > 'z')
                    && (c < 'A' || c > 'Z')
                    && (c < '0' || c > '9')) {
                throw new Exception("Invalid command data");
            }
        }
        if (origSms.charAt(20) != ' ') {
            throw new Exception("Invalid command data");
        }
        iccid = origSms.substring(0, 20);
        
        String tmp = origSms.substring(origSms.indexOf(" ") + 1);
        
        // now looking for the ct block length
        //
        char[] lengthBytes = tmp.substring(0, 1).toCharArray();
        // Example: a length character with code 16 gives ctBlock = tmp.substring(1, 17), and
        // extraParams starts at index 18, past the '/' that the builders insert. A shorter tail
        // throws.
        ctBlock = tmp.substring(1, lengthBytes[0] + 1);
        extraParams = tmp.substring(lengthBytes[0] + 2);
        // Three or more spaces in a row still leave two, so split can still yield an empty word.
        extraParams = extraParams.replaceAll("  ", " ");
        String decryptedData = decrypt(iccid, ctBlock);
        String[] params = decryptedData.split(" ");
        if (params.length < 2) {
            return null;
        }
        String strMore = "";
        if (params.length > 2) {
            for (int i = 2; i < params.length; i++) {
                strMore += params[i] + " ";
            }
        }
        String[] moreParams = null;
        if (extraParams != null && !extraParams.equals("")) {
            moreParams = extraParams.split(" ");
        }
        if (moreParams != null && moreParams.length > 0) {
            for (int i = 0; i < moreParams.length; i++) {
                // Trailing words are hex-encoded here, e.g. a base ID "AB" becomes "4142", whereas
                // decrypt appends them unchanged.
                strMore += toHex(moreParams[i]) + " ";
            }
        }
        stkCommand.setICCID(iccid);
        stkCommand.setCommand(params[0]);
        stkCommand.setMPIN(params[1]);
        stkCommand.setParameters(strMore.trim());
        return stkCommand;
    }

    /**
     * Decrypts the ciphertext block with a triple DES key derived from the
     * ZMK and the ICCID.
     * @param iccid
     * @param ctBlock
     * @return String of decoded command
     */
    public String decrypt(String iccid, String ctBlock) throws Exception {
        String trKey = null;


        // ok, got the data.  transform the ZMK.
        //
        try {
            DESKeyTransform dkt = new DESKeyTransform();
            // Key derivation failures are rethrown as a plain Exception, which in turn triggers
            // the decryptFromHex fallback or logging.
            trKey = dkt.createKey(zmk, iccid);
        } catch (Exception e) {
            // if it's this screwed, the data is bogus.
            //
            throw new Exception("got exception trying to combine ZMK and ICCID: " + e);
        }
        // the key looks good.  let's decrypt the data, shall we.
        //
        Crypto3DES desThingie = new Crypto3DES();
        String ptBlock = desThingie.decrypt(ctBlock, trKey);
        return ptBlock;
    }

    /**
     * The shared static helpers are created on the first call and reused afterwards. A null cipher
     * result gives null; otherwise the bytes are decoded with the platform default charset.
     */
    public static String decrypt(byte[] iccid, byte[] data) throws Exception {
        if (dktKeymaker == null) {
            dktKeymaker = new DESKeyTransform();
        }

        if (decoder == null) {
            decoder = new Crypto3DES();
        }

        byte[] out = decoder.decrypt(data, dktKeymaker.createKey(_zmk, iccid));
        if (out == null) {
            return null;
        }
        return new String(out);
    }

    /**
     * Unlike the String decrypt, a key derivation failure here is printed and null is returned
     * instead of an exception being thrown.
     */
    public String encrypt(String iccid, String message) {
        String trKey = null;
        try {
            DESKeyTransform dkt = new DESKeyTransform();
            trKey = dkt.createKey(zmk, iccid);
        } catch (Exception e) {
            // if it's this screwed, the data is bogus.
            //
            e.printStackTrace();
            System.out.println("got exception trying to combine ZMK and ICCID: " + e);
            return null;
        }
        // the key looks good.  let's encrypt the data.
        //
        Crypto3DES desThingie = new Crypto3DES();
        String ptBlock = desThingie.encrypt(message, trKey);
        return ptBlock;
    }

    /**
     * Emits two uppercase hex digits per char taken from its low 8 bits, e.g. 'A' (65) gives "41".
     * Chars above 255 lose their high bits.
     */
    public String toHex(String s) {
        final char[] hex = "0123456789ABCDEF".toCharArray();
        StringBuffer sb = new StringBuffer();

        for (int scan = 0; scan < s.length(); scan++) {
            char c = s.charAt(scan);
            sb.append(hex[(c / 16) % 16]);
            sb.append(hex[c % 16]);
        }
        return sb.toString();
    }

    /**
     * Packs each pair of hex digits into one char, e.g. "4142" yields "AB". An odd length throws,
     * and a non-hex digit produces a wrong value rather than an error.
     */
    public static String hexToString(String s) throws Exception {
        if (s.length() % 2 != 0) {
            throw new Exception("Invalid hex string value");
        }
        int len = s.length() >> 1;

        char[] bt = new char[len];
        // Uppercasing lets lowercase digits a to f take the >= 'A' branch.
        s = s.toUpperCase();
        for (int i = 0; i < len; i++) {
            int pos = i << 1;
            int h = s.charAt(pos);

            if (h >= 'A') {
                h = h - 'A' + 10;
            } else {
                h = h - '0';
            }

            int l = s.charAt(pos + 1);

            if (l >= 'A') {
                l = l - 'A' + 10;
            } else {
                l = l - '0';
            }

            bt[i] = (char) ((h << 4) | l);
        }

        return new String(bt);
    }

    /**
     * Builds the frame that decrypt0 reads. The length character counts the characters of the
     * encrypted String, so decrypt0 slices exactly that many after it.
     */
    public String createTopupCommand(String iccid, String mpin, String target,
            int amount, String baseID) {
        String rt = "";
        String message = "RELOAD" + " " + mpin + " " + target
                + " " + amount;
        String encryptedData = encrypt(iccid, message);
        // the block length is sent as a single character
        char c = (char) encryptedData.length();
        // The slash right after the block is the separator that decrypt0 skips with its len+2
        // offset.
        rt = iccid + " " + c + encryptedData + "/" + baseID;
        return rt;
    }

    /**
     * Same frame, with the optional language and counter words appended after the base ID.
     * decrypt0 returns these hex-encoded in parameters, together with the base ID.
     */
    public String createTopupCommand(String iccid, String mpin, String target,
            int amount, String baseID,  String language, String counter) {
        String rt = "";
        String message = "RELOAD" + " " + mpin + " " + target
                + " " + amount;
        String encryptedData = encrypt(iccid, message);
        char c = (char) encryptedData.length();
        rt = iccid + " " + c + encryptedData + "/" + baseID;
        
        if (language != null && !language.equals("")) {
            rt += " " + language;
        }
        if (counter != null && !counter.equals("")) {
            rt += " " + counter;
        }
        // Removes the trailing space left when both optional words are empty.
        return rt.trim();
    }
    
    

    public String createCashTransferCommand(String iccid, String mpin, String target,
            int amount, String baseID) {
        String rt = "";
        String message = "CASHTRANSFER" + " " + mpin + " " + target
                     + " " + amount;
        String encryptedData = encrypt(iccid, message);
        char c = (char) encryptedData.length();
        rt = iccid + " " + c + encryptedData + "/" + baseID;
        return rt;
    }
    public String createReloadTodayCommand(String iccid, String mpin,String baseID) {
        String rt = "";
        String message = "RECHSOLD" + " " + mpin + " " + "TODAY";
        String encryptedData = encrypt(iccid, message);
        char c = (char) encryptedData.length();
        rt = iccid + " " + c + encryptedData + "/" + baseID;
        return rt;
    }
    public String createReportCommand(String iccid, String mpin,String baseID) {
        String rt = "";
        String message = "RECHSOLD" + " " + mpin + " " +
                "REPORT" ;
        String encryptedData = encrypt(iccid, message);
        char c = (char) encryptedData.length();
        // Only this builder trims iccid and baseID. Padding on the ICCID in the other builders
        // would shift decrypt0's fixed offsets.
        rt = iccid.trim() + " " + c + encryptedData + "/" + baseID.trim();
        return rt;
    }
    public String createInvQueryCommand(String iccid, String mpin,String baseID) {
        String rt = "";

        String message = "BALANCE" + " " + mpin;
        String encryptedData = encrypt(iccid, message);
        char c = (char) encryptedData.length();
        rt = iccid + " " + c + encryptedData + "/" + baseID;
        return rt;
    }

    /**
     * The old MPIN lands in the MPIN slot and the new one is the third word, so decrypt0 reports
     * the new MPIN inside parameters.
     */
    public String createChangeMPINCommand(String iccid, String oldMPIN, String newMPIN,String baseID) {
        String rt = "";

        String message = "CHGMPIN" + " " + oldMPIN + " " + newMPIN ;
        String encryptedData = encrypt(iccid, message);
        char c = (char) encryptedData.length();
        rt = iccid + " " + c + encryptedData  + "/" + baseID ;
        return rt;
    }

    /**
     * Static state used only by the byte-array decrypt overload, which fills these lazily.
     */
    private static DESKeyTransform dktKeymaker = null;
    private static Crypto3DES decoder = null;
    /**
     * Key bytes for the static decryption path, separate from the per-instance zmk string that
     * encrypt and the String decrypt use.
     */
    private static byte[] _zmk = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private String zmk = "00000000000000000000000000000000";
}
