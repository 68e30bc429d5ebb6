/*
 * Checked exception for this package, built from a message and optionally an underlying cause.
 */
package com.jalrolix.security.common;

public class StkException extends Exception {
	private static final long serialVersionUID = 1L;
	public StkException(String message, Throwable cause) {
		super(message, cause);
	}

	public StkException(String message) {
		super(message);
	}
}
