package com.jalrolix.utils.security.util;

/**
 * Byte conversions used by the 3DES crypto device and the key seeds.
 */
public class ByteUtils {

  /**
   * Reads an ASCII hex string, two chars a byte.
   */
  public static byte[] stringToBytes(String s) {
    byte[] b = new byte[s.length() / 2];
    stringToBytes(s, b);
    return b;
  }


  /**
   * Reads an ASCII hex string, two chars a byte, into b from its start.
   */
  public static void stringToBytes(String s, byte[] b) {
    for (int i = 0; i < s.length() / 2; i++)
      b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
  }


  /**
   * One byte per char (chars 0-255).
   */
  public static byte[] asciiStringToBytes(String s) {
    byte[] b = new byte[s.length()];
    for (int i = 0; i < b.length; i++)
      b[i] = (byte) s.charAt(i);
    return b;
  }


  /**
   * One char (0-255) per byte.
   */
  public static String bytesToASCIIString(byte[] b) {
    char[] c = new char[b.length];
    for (int i = 0; i < b.length; i++)
      c[i] = (char) (b[i] & 0xff);
    return new String(c);
  }


  /**
   * Sets the low bit of each byte so that it has odd parity.
   */
  public static byte[] ensureDESParity(byte[] b) {
    for (int i = 0; i < b.length; i++) {
      int high = b[i] & 0xfe;
      b[i] = (byte) (high | ((Integer.bitCount(high) & 1) ^ 1));
    }
    return b;
  }
}
