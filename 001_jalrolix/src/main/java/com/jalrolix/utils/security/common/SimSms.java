/*
 * Holds one SIM-bound SMS: base ID, counter, ICCID bytes, language code, length and message text,
 * each with a plain getter and setter. The language is meant to be VIETNAMES or ENGLISH, but
 * setLanguage stores any int. The length is stored on its own and is not worked out from
 * msgContent.
 */
package com.jalrolix.utils.security.common;

public class SimSms {

    public static final int VIETNAMES = 0x30;
    public static final int ENGLISH = 0x31;

    String baseID;
    int counter;
    byte[] iccid;
    int language; // VIETNAMES or ENGLISH
    int length;
    String msgContent;


    public void setBaseID(String baseID) {
        this.baseID = baseID;
    }


    public void setCounter(int counter) {
        this.counter = counter;
    }


    public void setIccid(byte[] iccid) {
        this.iccid = iccid;
    }


    public void setLanguage(int language) {
        this.language = language;
    }


    public String getBaseID() {
        return baseID;
    }


    public int getCounter() {
        return counter;
    }


    /**
     * Returns the stored array itself, so a caller that changes its bytes changes this object's
     * ICCID.
     */
    public byte[] getIccid() {
        return iccid;
    }


    public int getLanguage() {
        return language;
    }


    public int getLength() {
        return length;
    }


    public void setLength(int length) {
        this.length = length;
    }


    public String getMsgContent() {
        return msgContent;
    }


    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

}
