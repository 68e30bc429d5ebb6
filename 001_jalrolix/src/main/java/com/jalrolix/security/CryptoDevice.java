/*
 * Declares a string-based cipher with encrypt, decrypt and reencrypt calls taking key strings,
 * plus open and close hooks that may throw IOException.
 */
package com.jalrolix.security;

import java.io.IOException;

/**
 * Interface for a data encrypter or decrypter.
 */
public interface CryptoDevice {
    
  void open() throws IOException;
    
    
  void close() throws IOException;
    
    
  String encrypt(String data, String key);
    
    
  String decrypt(String data, String key);
    
    
  String reencrypt(String data, String decryptKey, String encryptKey);
    
    
  /**
   * Crypto3DES returns originalKey unchanged.
   */
  String transformKey(String originalKey, String domainKey);
    
}
