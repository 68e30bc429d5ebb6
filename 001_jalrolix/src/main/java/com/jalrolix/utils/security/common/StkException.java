package com.jalrolix.utils.security.common;

/**
 * A generic exception in the STK Layer.
 */
public class StkException extends Exception {

    /**
     * Checked exception, so STK callers must catch or declare it.
     */
    private static final long serialVersionUID = 1L;


    /**
     * Constructor.
     * 
     * @param message the message
     * @param cause the cause
     */
    public StkException(String message, Throwable cause) {
        super(message, cause);
    }


    /**
     * Constructor.
     * 
     * @param message the message
     */
    public StkException(String message) {
        super(message);
    }

}
