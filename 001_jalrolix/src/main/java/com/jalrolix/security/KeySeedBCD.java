/*
 * Turns a seed string into bytes through ByteUtils.stringToBytes, as Crypto3DES does for IV
 * strings.
 */
package com.jalrolix.security;

import com.jalrolix.utils.security.util.ByteUtils;

public class KeySeedBCD implements KeySeed {

  public byte[] transform(String data) {
    return ByteUtils.stringToBytes(data);
  }
    
  public String toString() {
    return "KeySeedBCD";
  }
    
}
