/*
 * Gives the outcome of an input check and its message.
 */
package com.jalrolix.audit.def;

public interface ValidateInput {

    boolean getValidateResult();

    String getValidateMessage();
}
