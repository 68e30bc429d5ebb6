/*
 * Holds one command keyed by an ICCID, with a command name, an MPIN and a space-separated
 * parameter string.
 */
package com.jalrolix.security;

public class STKCommand {

    private String ICCID ;
    private String command ;
    private String params;
    private String MPIN ;

    public void setICCID(String iccId) {
        this.ICCID = iccId;
    }

    /**
     * @return the iCCID
     */
    public String getICCID() {
        return ICCID;
    }
    
    public void setCommand(String command){
        this.command = command;
    }
    
      public void setMPIN (String mPIN){
        this.MPIN = mPIN;
    }
    
    public String getCommand() {
        return this.command;
    }
    
    public String getMPIN() {
        return this.MPIN;
    }

    public String getParameters (){
        return this.params;
    }

    /**
     * Splits on single spaces, so two spaces in a row give an empty entry; returns null instead of
     * an empty array when params is null or empty.
     */
    public String[] getParams(){
        if (this.params != null && !this.params.isEmpty())
        return this.params.split(" ");

        return null;
    }

    public void setParameters(String params){
        this.params = params;
    }

    /**
     * Prints asterisks in place of the MPIN; the parameters are printed as stored.
     */
    public String toString()
    { return ICCID + " " + command + " ****** " + params;}

}
