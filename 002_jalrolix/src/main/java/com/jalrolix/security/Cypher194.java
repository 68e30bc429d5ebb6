/*
 * Wraps the StkUtil triple-DES helpers around two fixed static keys. The 24-byte key serves
 * decrypt, encrypt and encryptToSimElico, while the 16-byte key serves the Smartlink encrypt16 and
 * decrypt16. Decrypted bytes become Strings and message Strings become bytes through the platform
 * default charset. encryptToSimElico places the encrypted bytes after a fixed header built with
 * ByteBuffer.
 */
package com.jalrolix.security;

import com.jalrolix.common.shared.ConverterUtil;
import com.jalrolix.security.common.StkException;
import com.jalrolix.security.common.StkUtil;

import utils.ByteBuffer;

public class Cypher194 {
    /**
     * Shared by every call in this class; changing it changes the key used by all of decrypt,
     * encrypt and encryptToSimElico.
     */
    private static byte[] key = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};  // 24-byte 3DES key
    
    private static byte[] key16 = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};  // 16-byte 3DES key

    public static String decrypt(String hexString) throws StkException {
        // The hex text's characters are passed as bytes to hex2byte, and the decrypted bytes
        // become a String through the default charset.
        return new String(StkUtil.decryptTripleDES(ConverterUtil.hex2byte(hexString.getBytes()), key));
    }

    public static String decrypt(byte[] hexStream) throws StkException {
        return new String(StkUtil.decryptTripleDES(hexStream, key));
    }

    public static byte[] encrypt(byte[] hexStream) throws StkException {
        return StkUtil.encryptTripleDES(hexStream, key);
    }
    
    public static byte[] encrypt16(byte[] hexStream) throws StkException {
        // Smartlink variant, paired with decrypt16; data encrypted here must be decrypted through
        // decrypt16, not decrypt, since the two use different keys and helpers.
        return StkUtil.encryptSmartlinkTripleDES(hexStream, key16);
    }
    
    public static String decrypt16(byte[] hexStream) throws StkException {
        return new String(StkUtil.decryptSmartlinkTripleDES(hexStream, key16));
    }   

    public static byte[] encrypt(String msg) throws StkException {
        byte[] data = msg.getBytes();
        return encrypt(data);
    }

    public static byte[] encryptToSimElico(String msg) throws StkException {
        byte[] data = msg.getBytes();
        byte[] encryptData = encrypt(data);
        ByteBuffer byteBuffer = new ByteBuffer();
        byteBuffer.appendShort((short) 624); // CAT-TLV
        byteBuffer.appendByte((byte) 0); // CAT-TLV length
        byteBuffer.appendByte((byte) 0); //comprehensible
        // 14 counts the bytes appended after this field: two single bytes plus six shorts of two
        // bytes each. The cast keeps only the low 8 bits, so the field matches the true count only
        // while encryptData is at most 241 bytes.
        byteBuffer.appendByte((byte) (14 + encryptData.length)); // SMS-PP Download Length += encryptData.length
        byteBuffer.appendByte((byte) 0x0D); // SMS-PP Download TP-MTI (SMS_DELIVER_TYPE)
        byteBuffer.appendByte((byte) 0x00); // SMS-PP Download TP-MMS
        byteBuffer.appendShort((short) 0x0000); // SMS-PP Download TP-PID
        byteBuffer.appendShort((short) 0x0000); // SMS-PP Download TP-DCS
        byteBuffer.appendShort((short) 0x0001); // SMS-PP Download TP-UDL
        byteBuffer.appendShort((short) 0x0000); // SMS-PP Download Padding / TP-OA
        byteBuffer.appendShort((short) 0x0000); // SMS-PP Download TP-OA / TP-SCTS
        byteBuffer.appendShort((short) 0x0000); // SMS-PP Download TP-SCTS / Padding
        // The encrypted payload follows the header unchanged, so the returned buffer is the header
        // followed by encryptData.
        byteBuffer.appendBytes(encryptData);

        return byteBuffer.getBuffer();
    }

    public static void main(String[] arg) throws Exception {
        
        // Round trip through the 16-byte key: encrypts a sample string, prints the result as hex,
        // then decrypts it back with decrypt16.
        byte[] encryptdata = Cypher194.encrypt16("123456".getBytes());
        System.out.println("Encrypt data: " + ConverterUtil.hexString(encryptdata));
        System.out.println("Decrypt: " + Cypher194.decrypt16(encryptdata));        
    }
}
