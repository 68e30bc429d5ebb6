package com.jalrolix.utils.common;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The Interface ViettelMsg.
 */
public interface ViettelMsg {

    /**
     * Sets a value.
     * 
     * @param key the key
     * @param value the value
     */
    public abstract void set(String key, Object value);


    /**
     * Gets a value.
     * 
     * @param key the key
     * @return the object
     */
    public abstract Object get(String key);


    /**
     * Keys of the property table; implementations may throw from getKeys instead.
     */
    public Enumeration<String> getPropertyKeys();


    public String toString(String indent);


    public Object getProperty(String key);


    public void setProperty(String key, Object value);


    public void setProperties(Hashtable<String, Object> properties);


    public Hashtable<String, Object> getProperties();


    public void clearProperties();


    /**
     * ViettelMsgAbstract reports true when no direction is stored.
     */
    public boolean getDirection();


    public String getClientId();


    /**
     * Takes a boxed Long, so a null id is possible; ViettelMsgAbstract then keeps the old value.
     */
    public void setId(Long id);


    public void setChannelId(int channelId);


    public void setDirection(boolean direction);


    public void setClientId(String clientId);


    /**
     * The id getters return -1 when the value is absent or cannot be parsed.
     */
    public long getId();


    public long getSystemTrace();


    public void setSystemTrace(long systemTrace);


    public int getChannelId();


    /**
     * Redeclared so that copies are typed as ViettelMsg.
     */
    public ViettelMsg clone();


    public ViettelMsg newMessage();


    /**
     * Dump.
     * 
     * @param p the p
     * @param indent the indent
     */
    public void dump(PrintStream p, String indent);


    public Enumeration<String> getKeys();
}
