/*
 * Converts between ASCII hex and bytes: hex2byte reads two digit characters per byte in either
 * case, and hexString writes two upper-case digits per byte.
 */
package com.jalrolix.common.shared;

public class ConverterUtil {

    /**
     * ASCII hex bytes, two a byte, to bytes.
     */
    public static byte[] hex2byte(byte[] asciiHex) {
        byte[] b = new byte[asciiHex.length / 2];
        for (int i = 0; i < b.length; i++) {
            // The high digit is shifted four bits over the low one, so "3F" gives 0x30 | 0x0F =
            // 0x3F; an odd final character is ignored.
            b[i] = (byte) ((Character.digit(asciiHex[2 * i], 16) << 4) | Character.digit(asciiHex[2 * i + 1], 16));
        }
        return b;
    }

    /**
     * Bytes to upper-case hex.
     */
    public static String hexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 prints as "FF", not "FFFFFFFF".
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }
}
