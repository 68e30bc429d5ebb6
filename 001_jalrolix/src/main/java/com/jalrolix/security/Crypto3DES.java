package com.jalrolix.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.jalrolix.utils.security.util.ByteUtils;

/**
 * Triple-DES (3DES) encryption and decryption of data
 * using a symmetric key. Data is encrypted and decrypted 
 * with a 3DES key of 24-bytes length. Default 
 * javax.crypto algorithm is "DESede/CBC/NoPadding". By default, the
 * Initial Vector (IV) is 8 bytes of zero.  However, any byte array the length
 * of the cipher's block size can be set as the IV. When the algorithm
 * uses no padding, input data is padded to a multiple of the block size
 * with the pad byte, which is (byte) 0xff by default.
 */

public class Crypto3DES implements CryptoDevice {

  /**
   * Unparameterized constructor.  Algorithm set to  
   * "DESede/CBC/NoPadding". IV set to 8 byte array 
   * of zeros.  Pad byte set to 0xff.
   */
  public Crypto3DES() {}
    
  /**
   * Parameterized constructor. IV set to 8 byte array 
   * of zeros.  Pad byte set to 0xff.
   *
   * @param algorithm a cipher name.
   */
  public Crypto3DES(String algorithm) {
    setAlgorithm(algorithm);
  }


  /** 
   * Parameterized constructor.  IV set to 8 byte array of zeros. 
   * Algorithm set to "DESede/CBC/NoPadding"
   *
   * @param padByte a byte to use when padding the rightmost 
   * positions in the data.
   */
  public Crypto3DES(byte padByte) {
    setPadByte(padByte);
  }
  

  /** 
   * Parameterized constructor.  Algorithm set to 
   * "DESede/CBC/NoPadding". Pad byte set to 0xff.
   *
   * @param iv an Initial Vector (IV) to use with
   * cipher-block-chaining (CBC).
   */
  public Crypto3DES(byte[] iv) {
    setIV(iv);
  }
    
    
  /** 
   * Parameterized constructor.   IV set to 8 byte array of zeros. 
   *
   * @param algorithm a cipher name.
   * @param padByte a byte to use when padding the rightmost 
   * positions in the data.
   */
  public Crypto3DES(String algorithm, byte padByte) {
    setAlgorithm(algorithm);
    setPadByte(padByte);
  }


  /** 
   * Parameterized constructor.  Pad byte set to 0xff. 
   *
   * @param algorithm a cipher name.
   * @param iv  an Initial Vector (IV) to use with
   * cipher-block-chaining (CBC).
   *
   */
  public Crypto3DES(String algorithm, byte[] iv) {
    setAlgorithm(algorithm);
    setIV(iv);
  }
    
    
  /** 
   * Parameterized constructor.
   *
   * @param algorithm a cipher name.
   * @param padByte a byte to use when padding the rightmost 
   * positions in the data.
   * @param iv  an Initial Vector (IV) to use with
   * cipher-block-chaining (CBC).
   *
   */
  public Crypto3DES(String algorithm, byte padByte, byte[] iv) {
    setAlgorithm(algorithm);
    setPadByte(padByte);
    setIV(iv);
  }
    
    
  /**
   * Nothing to do.
   */
  public void open() throws IOException {
      
  }
    
    
  /**
   * Nothing to do.
   */
  public void close() {
      
  }
    
    
  /**
   * Set javax.crypt algorithm for use in determining
   * proper cipher. The full transformation is used for the cipher;
   * its first part names the key algorithm. Default is "DESede/CBC/NoPadding".
   *
   * @param algorithm a cipher name.
   */
  public void setAlgorithm(String algorithm) {
    if (algorithm == null) return;
    fullAlgorithm = algorithm;
    StringTokenizer st = new StringTokenizer(algorithm, "/");
    this.algorithm = st.nextToken();
  }
    
    
  /**
   * Get javax.crypt algorithm in use.
   */
  public String getAlgorithm() {
    return fullAlgorithm;
  }
    
    
  /**
   * Set the pad byte in use.  Default pad byte is (byte)0xff.
   *
   * @param padByte a byte to use when padding the rightmost 
   * positions in the data.
   */
  public void setPadByte(byte padByte) {
    this.padByte = padByte;
  }
    
    
  /**
   * Get the pad byte in use.
   */
  public byte getPadByte() {
    return padByte;
  }
    
    
  /**
   * Set the Initial Vector (IV) in use.  IV is set 
   * with zero bytes, if necessary and as needed, 
   * to reach the block size of the configured algorithm.  If length required 
   * is less, only leftmost bytes are used.
   * <br> Default algorithm is "DESede/CBC/NoPadding" &#151;
   * default IV length and value is 8 bytes of value zero.
   * 
   * @param iv an Initial Vector (IV) to use when 
   * encrypting or decrypting data.
   */
  public void setIV(String iv) {
    if (iv == null) return;
    setIV(ByteUtils.stringToBytes(iv));
  }
    
    
  /**
   * Set the Initial Vector (IV) in use.  IV is set 
   * with zero bytes, if necessary and as needed, 
   * to reach the block size of the configured algorithm.  If length required 
   * is less, only leftmost bytes are used.
   * <br> Default algorithm is "DESede/CBC/NoPadding" &#151;
   * default IV length and value is 8 bytes of value zero.
   * 
   * @param iv an Initial Vector (IV) to use when 
   * encrypting or decrypting data.
   */
  public void setIV(byte[] iv) {
    int bs = 8;
    try {
      Cipher cipher = Cipher.getInstance(fullAlgorithm);
      bs = cipher.getBlockSize();
    } catch (Exception e) {}
    this.iv = new byte[bs];
    if (iv != null) {
      iv = rightPad(iv, (byte)0, bs);
      System.arraycopy(iv, 0, this.iv, 0, bs);
    }
  }
    
    
  /**
   * Get the Initial Vector (IV) in use.
   */
  public byte[] getIV() {
    return iv;
  }
    
    
  /**
   * Set the buffer length used when calling cipher.update().
   * Default is 1024.
   */
  public void setBufferLength(int bufLen) {
    if (bufLen > 0)
      this.bufLen = bufLen;
  }
    
    
  /**
   * Get the buffer length used when calling cipher.update().
   */
  public int getBufferLength() {
    return bufLen;
  }
    
    
  /**
   * Set the state of debug output.
   */
  public void setDebugOutput(boolean state) {
    this.debugOutput = state;
  }
    
    
  /**
   * Get the state of debug output.
   */
  public boolean getDebugOutput() {
    return debugOutput;
  }
    
    
  /**
   * Converts data to bytes, encrypts data, and returns
   * resulting bytes as an ASCII hex string. 
   *
   * @param data data to be encrypted
   * @param encryptKey key used to encrypt data 
   * @return resulting bytes in ASCII hex string
   * null is returned if the operation fails
   */
  public String encrypt(String data, String encryptKey) {
    try {
      byte[] key = stringTo3DESKey(encryptKey);
      byte[] input = ByteUtils.asciiStringToBytes(data);
      byte[] b = encrypt(input, key);
      data = ByteUtils.bytesToASCIIString(b);
    } catch (Exception e) {
      data = null;
    }
    return data;
  }

    
  /**
   * Encrypts data using key. The key must be a triple
   * DES key. When the algorithm uses no padding, the data is
   * padded with the configured pad byte to a multiple of the
   * cipher-block size.
   *
   * @param data data to be encrypted.
   * @param key DES key used to encrypt data.
   * @return resulting bytes
   * null is returned if the operation fails
   */
  public byte[] encrypt(byte[] data, byte[] key) {
    try {
      Cipher cipher = Cipher.getInstance(fullAlgorithm);
      cipher.init(Cipher.ENCRYPT_MODE,
		  SecretKeyFactory.getInstance(algorithm).
		  generateSecret(new DESedeKeySpec(key)),
		  new IvParameterSpec(getIV()));
      if (fullAlgorithm.toLowerCase().indexOf("nopadding") != -1) {
	int len = data.length;
	int bs = cipher.getBlockSize();
	if (len % bs != 0) {
	  len = data.length + (bs - (data.length % bs));
	  data = rightPad(data, padByte, len);
	}
      }
      data = doCipher(data, cipher);
    } catch (Exception e) {
      data = null;
    }
    return data;
  }
        
        
  /**
   * Converts data to bytes, decrypts data, and returns
   * decrypted data converted back to a string. 
   *
   * @param data ASCII hex string of bytes to be decrypted
   * @param decryptKey key used to decrypt data 
   * @return decrypted data as string 
   * null is returned if the operation fails
   */
  public String decrypt(String data, String decryptKey) {
    try {
      byte[] key = stringTo3DESKey(decryptKey);
      byte[] input = ByteUtils.asciiStringToBytes(data);
      byte[] b = decrypt(input, key);
      data = ByteUtils.bytesToASCIIString(b);
    } catch (Exception e) {
      data = null;
    }
    return data;
  }
    
    
  /**
   * Decrypts data using key. The key must be a triple
   * DES key. When the algorithm uses no padding, trailing pad
   * bytes are stripped.
   *
   * @param data data to be decrypted.
   * @param key key used to decrypt data. 
   * @return data with trailing pad bytes removed
   * null is returned if the operation fails
   */
  public byte[] decrypt(byte[] data, byte[] key) {
    try {
      Cipher cipher = Cipher.getInstance(fullAlgorithm);
      cipher.init(Cipher.DECRYPT_MODE,
		  SecretKeyFactory.getInstance(algorithm).
		  generateSecret(new DESedeKeySpec(key)),
		  new IvParameterSpec(getIV()));
      int numPadBytes = -1;
      // one extra leading byte: its low 3 bits give the number of pad bytes to drop
      if (data.length % cipher.getBlockSize() == 1) {
	numPadBytes = data[0] & 7;
	byte[] txfr = new byte[data.length - 1];
	System.arraycopy(data, 1, txfr, 0, data.length - 1);
	data = txfr;
      }
      data = doCipher(data, cipher);
      if (numPadBytes != -1) {
	byte[] txfr = new byte[data.length - numPadBytes];
	System.arraycopy(data, 0, txfr, 0, txfr.length);
	data = txfr;
      }
      else if (fullAlgorithm.toLowerCase().indexOf("nopadding") != -1)
	data = rightStrip(data, padByte);
    } catch (Exception e) {
      e.printStackTrace();
      data = null;
    }
    return data;
  }
    
    
  /**
   * This method decrypts data with decryptKey and encrypts it 
   * with encryptKey.  Key strings can represent any valid DES key length
   * value 8, 16, or 24 bytes.
   *
   * @param data ASCII hex string of bytes to be converted.
   * @param decryptKey key used to decrypt data. 
   * @param encryptKey key used to encrypt data. 
   * @return resulting data bytes string
   * null is returned if the operation fails
   */
  public String reencrypt(String data, String decryptKey, String encryptKey) {
    data = decrypt(data, decryptKey);
    return encrypt(data, encryptKey);
  }
    
    
  /**
   * This method decrypts data with decryptKey and encrypts it 
   * with encryptKey.  Keys must be triple DES keys.
   *
   * @param data bytes to be converted.
   * @param decryptKey key used to decrypt data. 
   * @param encryptKey key used to encrypt data. 
   * @return resulting data bytes
   * null is returned if the operation fails
   */
  public byte[] reencrypt(byte[] data, byte[] decryptKey, byte[] encryptKey) {
    data = decrypt(data, decryptKey);
    return encrypt(data, encryptKey);
  }
    
    
  /**
   * Returns the original key unchanged.
   */
  public String transformKey(String originalKey, String domainKey) {
    return originalKey;
  }

    
  /**
   * Get a DES key with one byte per char
   * from string encoding in ASCII hex (2-chars per byte). Valid strings 
   * are 16, 32, or 48 characters long (representing 8-, 16, 
   * or 24-byte keys).
   *
   * @param key a DES key represented in an ASCII hex string
   * @return DES triple-key in 24-byte byte array
   * @throws IllegalArgumentException if key string 
   * is not of a valid length.
   */
  public byte[] stringTo3DESKey(String key) throws IllegalArgumentException {
    byte[] b = new byte[24];
    if (key.length() == 16) {
      ByteUtils.stringToBytes(key, b);
      for (int i = 0; i < 8; i++) {
	b[i + 8] = b[i];
	b[i + 16] = b[i];
      }
    }
    else if (key.length() == 32) {
      ByteUtils.stringToBytes(key, b);
      for (int i = 0; i < 8; i++) {
	b[i + 16] = b[i];
      }
    }
    else if (key.length() == 48)
      ByteUtils.stringToBytes(key, b);
    else
      throw new IllegalArgumentException("invalid key");
    b = ByteUtils.ensureDESParity(b);
    return b;
  }
    
    
  protected byte[] doCipher(byte[] data, Cipher cipher)
    throws IOException, 
	   IllegalBlockSizeException, 
	   BadPaddingException {
    ByteArrayInputStream bis = new ByteArrayInputStream(data);
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buffer = new byte[bufLen];
    int bytesRead;
    while ((bytesRead = bis.read(buffer)) != -1)
      bos.write(cipher.update(buffer, 0, bytesRead));
    bos.write(cipher.doFinal());
    return bos.toByteArray();
  }
    
    
  protected byte[] rightPad(byte[] data, byte padByte, int padWidth) {
    int len = data.length;
    if (len < padWidth) {
      byte[] nb = new byte[padWidth];
      System.arraycopy(data, 0, nb, 0, len);
      for (int i = len; i < padWidth; i++)
	nb[i] = padByte;
      data = nb;
    }
    return data;
  }
    
    
  protected byte[] rightStrip(byte[] data, byte padByte) {
    int pos = data.length;
    while (pos > 0 && data[pos -1] == padByte) pos--;
    if (pos != data.length) {
      byte[] nb = new byte[pos];
      System.arraycopy(data, 0, nb, 0, pos);
      data = nb;
    }
    return data;
  }
    
    
  public String toString() {
    return "Crypto3DES";
  }
    
    
  protected String fullAlgorithm = "DESede/CBC/NoPadding";
  protected  String algorithm = "DESede";
  protected  byte padByte = (byte)0xff;
  protected  int bufLen = 1024;
  protected  boolean debugOutput = false;
  protected  byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0};
    
}
