/*
 * Declares the contract for a message that carries a keyed property table, with typed accessors
 * for a job id, channel id, client id, direction flag and system trace. It also declares cloning,
 * creating a new message and dumping the message to a stream.
 */
package com.jalrolix.common;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

public interface ViettelMsg {

    void set(String name, Object attach);

    Object get(String name);

    Enumeration<String> getPropertyKeys();

    String toString(String delimiter);

    Object getProperty(String key);

    void setProperty(String key, Object value);

    void setProperties(Hashtable<String, Object> params);

    Hashtable<String, Object> getProperties();

    public void clearProperties();

    boolean getDirection();

    String getClientId();

    void setId(Long id);

    void setChannelId(int id);

    void setDirection(boolean direction);

    void setClientId(String clientId);

    long getId();
    
    long getSystemTrace();
    
    void setSystemTrace(long trace);

    int getChannelId();

    public ViettelMsg clone();

    public ViettelMsg newMessage();

    public void dump(PrintStream out, String indent);

    public Enumeration<String> getKeys();
}
