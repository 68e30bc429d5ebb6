/*
 * Checked exception that carries only an error message, with no constructor for a cause.
 */
package com.jalrolix.security;

public class Cypher148Exception extends Exception {

    private static final long serialVersionUID = -5896318828184410790L;

	public Cypher148Exception (String strErrorMsg){
        super(strErrorMsg);
    }
}
