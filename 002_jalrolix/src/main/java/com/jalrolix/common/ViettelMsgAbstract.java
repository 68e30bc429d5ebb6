/*
 * Gives messages a Hashtable property store and builds each typed accessor on top of it under a
 * fixed key. Setters write through setProperty, which drops null keys and values. Getters read
 * back through getProperty and turn whatever was stored into the requested type. When a value is
 * absent or cannot be parsed, getters fall back to a default: -1 for the numbers, true for
 * direction and null for the client id. Subclasses must supply clone and the other members this
 * class leaves out.
 */
package com.jalrolix.common;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class ViettelMsgAbstract implements ViettelMsg {

    /**
     * Single store behind every typed accessor; Hashtable refuses null keys and values, which is
     * why setProperty filters them out.
     */
    protected Hashtable<String, Object> properties = new Hashtable<String, Object>();
    public static final String PROPERTY_DIRECTION = "direction";
    public static final String PROPERTY_JOB_ID = "job_id";
    public static final String PROPERTY_CHANNEL_ID = "channel_id";
    public static final String PROPERTY_CLIENT_ID = "client_id";
    public static final String PROPERTY_SYSTEM_TRACE = "system_trace";

    public ViettelMsgAbstract() {
    }

    @Override
    public abstract ViettelMsg clone();

    @Override
    public void clearProperties() {
        properties.clear();
    }

    @Override
    public Enumeration<String> getPropertyKeys() {
        return properties.keys();
    }

    @Override
    public Object getProperty(String key) {
        // A null key makes Hashtable.containsKey throw a NullPointerException rather than return
        // null.
        if (properties.containsKey(key)) {
            return properties.get(key);
        }
        return null;
    }

    @Override
    public void setProperty(String key, Object value) {
        // Null input is logged and ignored, so calling setClientId(null) leaves any earlier client
        // id in place rather than clearing it.
        if (key == null || value == null) {
            TransUtilsLogger.warn("nul value [key=" + key + ",value=" + value + "]");
        } else {
            properties.put(key, value);
        }
    }

    @Override
    public void setProperties(Hashtable<String, Object> params) {
        properties.putAll(params);
    }

    @Override
    public Hashtable<String, Object> getProperties() {
        // Returns the live table, so changes the caller makes to it change this message.
        return properties;
    }

    @Override
    public long getId() {
        // Accepts either a stored Long or any value whose text parses as a long: the string "42"
        // gives 42, while "abc" or a missing key gives -1.
        if (getProperty(PROPERTY_JOB_ID) != null) {
            if (getProperty(PROPERTY_JOB_ID) instanceof Long) {
                return (Long) getProperty(PROPERTY_JOB_ID);
            } else {
                try {
                    return Long.parseLong(getProperty(PROPERTY_JOB_ID).toString());
                } catch (NumberFormatException ex) {
                }
            }
        }
        return -1;
    }

    @Override
    public int getChannelId() {
        // Uses the Integer fast path for values stored by setChannelId; other types are parsed
        // from their text, and "7" gives 7 while "x" gives -1.
        if (getProperty(PROPERTY_CHANNEL_ID) != null) {
            if (getProperty(PROPERTY_CHANNEL_ID) instanceof Integer) {
                return (Integer) getProperty(PROPERTY_CHANNEL_ID);
            } else {
                try {
                    return Integer.parseInt(getProperty(PROPERTY_CHANNEL_ID).toString());
                } catch (NumberFormatException ex) {
                }
            }
        }
        return -1;
    }

    @Override
    public boolean getDirection() {
        if (getProperty(PROPERTY_DIRECTION) != null) {
            // Boolean.parseBoolean accepts only "true" in any letter case; any other stored text
            // reads as false, and only a missing key gives the default true.
            return Boolean.parseBoolean(getProperty(PROPERTY_DIRECTION).toString());
        }
        return true;
    }

    @Override
    public String getClientId() {
        if (getProperty(PROPERTY_CLIENT_ID) != null) {
            return getProperty(PROPERTY_CLIENT_ID).toString();
        }
        return null;
    }

    @Override
    public void setId(Long id) {
        setProperty(PROPERTY_JOB_ID, id);
    }

    @Override
    public void setChannelId(int channelId) {
        // The int is autoboxed to an Integer, so getChannelId returns it through the instanceof
        // branch.
        setProperty(PROPERTY_CHANNEL_ID, channelId);
    }

    @Override
    public void setDirection(boolean direction) {
        setProperty(PROPERTY_DIRECTION, direction);
    }

    @Override
    public void setClientId(String clientId) {
        setProperty(PROPERTY_CLIENT_ID, clientId);
    }
    
    @Override
    public long getSystemTrace() {
        // Always parsed from the value's text; unlike getId, a value that cannot be parsed is also
        // logged before -1 is returned.
        long result = -1;
        if (getProperty(PROPERTY_SYSTEM_TRACE) != null) {
            try {
                result = Long.parseLong(getProperty(PROPERTY_SYSTEM_TRACE).toString());
            } catch(NumberFormatException ex) {
                TransUtilsLogger.warn("cannot parse system trace: " + ex);
            }
        }
        return result;
    }

    @Override
    public void setSystemTrace(long systemTrace) {
        setProperty(PROPERTY_SYSTEM_TRACE, systemTrace);
    }
    
    @Override
    public Enumeration<String> getKeys() {
        // Callers needing the property keys have to use getPropertyKeys, because this method
        // always throws.
        throw new UnsupportedOperationException("Not implemented in ViettelMessageAbstract yet.");
    }
}
