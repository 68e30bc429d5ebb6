package com.jalrolix.security;

/**
 * Turns seed data (e.g. an ICCID) into key bytes.
 */
public interface KeySeed {

  byte[] transform(String data);

}
