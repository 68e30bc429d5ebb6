/*
 * Declares an interface that has no members of its own.
 */
package com.jalrolix.security.object;

public interface IMethod {
}
