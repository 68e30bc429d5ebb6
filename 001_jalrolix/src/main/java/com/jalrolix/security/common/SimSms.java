/*
 * Mutable holder for an SMS record made of iccid bytes, a language code, a counter, a base ID, a
 * length and the message text, each set and read through plain accessors.
 */
package com.jalrolix.security.common;

public class SimSms {
    /**
     * Codes for setLanguage; 0x30 and 0x31 are the ASCII digits '0' and '1'.
     */
    public static final int VIETNAMES = 0x30;
    public static final int ENGLISH = 0x31;
    
    /**
     * Fields are package-private, so code in this package can skip the setters; setIccid keeps the
     * caller's array itself rather than a copy.
     */
    byte[] iccid;
    int language;
    int counter;
    String baseID;
    /**
     * Set on its own and never derived from msgContent.
     */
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
