package com.jalrolix.security;

import com.jalrolix.common.shared.ConverterUtil;
import com.jalrolix.security.common.StkException;
import com.jalrolix.security.common.StkUtil;
import com.jalrolix.utils.security.util.ByteUtils;

/**
 * Makes a card's 3DES key from the ZMK and the ICCID: the BCD ICCID's left and
 * right 8 bytes, each DES-encrypted under the matching half of the ZMK (an
 * 8-byte ZMK serves as both halves), give the key (left, right, left).
 */
public class DESKeyTransform {

    public String createKey(String zmkHex, String iccid) throws StkException {
        return ConverterUtil.hexString(createKey(ByteUtils.stringToBytes(zmkHex), iccid.getBytes()));
    }

    /**
     * @param iccid the ICCID as its ASCII bytes
     * @return 24-byte 3DES key
     */
    public byte[] createKey(byte[] zmk, byte[] iccid) throws StkException {
        byte[] seed = new KeySeedBCD().transform(new String(iccid));
        byte[] left = StkUtil.zpkCaculate(StkUtil.getHigh(seed, 8), StkUtil.getHigh(zmk, 8));
        byte[] right = StkUtil.zpkCaculate(StkUtil.getLow(seed, 8), StkUtil.getLow(zmk, 8));
        byte[] key = new byte[24];
        System.arraycopy(left, 0, key, 0, 8);
        System.arraycopy(right, 0, key, 8, 8);
        System.arraycopy(left, 0, key, 16, 8);
        return key;
    }
}
