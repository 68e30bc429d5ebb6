package com.jalrolix.service.iso;

/**
 * Checked exception; its serialVersionUID matches the ISOException in
 * com.jalrolix.utils.service.iso, but the two are separate types.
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
