/*
 * Checked exception with the four usual Exception constructors, each passing its message, cause or
 * both straight to Exception.
 */
package com.jalrolix.utils.service.iso;

/**
 * Separate from com.jalrolix.service.iso.ISOException; catching one misses the other.
 */
public class ISOException extends Exception {

    private static final long serialVersionUID = -777216335204861186L;


    public ISOException() {
        super();
    }


    public ISOException(String s) {
        super(s);
    }


    public ISOException(Throwable e) {
        super(e);
    }


    public ISOException(String message, Throwable cause) {
        super(message, cause);
    }
}
