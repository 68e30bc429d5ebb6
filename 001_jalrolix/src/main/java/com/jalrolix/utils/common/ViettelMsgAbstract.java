/*
 * Stores every message attribute in one Hashtable keyed by strings and builds typed accessors for
 * job id, channel id, direction, client id and system trace on top of getProperty and setProperty.
 * Each setter boxes its value and goes through setProperty, which drops null keys or values with a
 * warning. Each getter accepts either the boxed type or a string it can parse. When the key is
 * absent or cannot be parsed, it returns -1, true for direction, or null for client id. Subclasses
 * supply clone, newMessage, dump and the rest of the interface.
 */
package com.jalrolix.utils.common;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The Class ViettelMsgAbstract.
 */
public abstract class ViettelMsgAbstract implements ViettelMsg {

    /**
     * Hashtable rejects null keys and values, which is why setProperty filters them; getProperties
     * hands out this same map, so a caller's edits change the message.
     */
    protected Hashtable<String, Object> properties = new Hashtable<String, Object>();
    public final static String PROPERTY_DIRECTION = "direction";
    public final static String PROPERTY_JOB_ID = "job_id";
    public final static String PROPERTY_CHANNEL_ID = "channel_id";
    public final static String PROPERTY_CLIENT_ID = "client_id";
    public final static String PROPERTY_SYSTEM_TRACE = "system_trace";


    @Override
    public abstract ViettelMsg clone();

    public void clearProperties() {
        properties.clear();
    }


    public Enumeration<String> getPropertyKeys() {
        return properties.keys();
    }


    public Object getProperty(String key) {
        if (properties.containsKey(key)) {
            return properties.get(key);

        }
        else {
            return null;
        }
    }


    public void setProperty(String key, Object value) {
        // A null id or client id is logged and ignored, so setClientId(null) leaves any earlier
        // client id in place.
        if (key != null && value != null)
            properties.put(key, value);
        else
            TransUtilsLogger.warn("nul value [key=" + key + ",value=" + value + "]");
    }


    /**
     * @param properties properties to add to this message
     */
    public void setProperties(Hashtable<String, Object> properties) {
        // Merges rather than replaces: keys missing from the argument keep their old values.
        this.properties.putAll(properties);
    }


    public Hashtable<String, Object> getProperties() {
        return properties;
    }


    @Override
    public long getId() {
        if (this.getProperty(PROPERTY_JOB_ID) != null) {
            // setId stores a Long, so this branch is the usual one; a string such as "42" put in
            // through setProperty takes the parse path, and "abc" gives -1.
            if (this.getProperty(PROPERTY_JOB_ID) instanceof Long)
                return (Long) this.getProperty(PROPERTY_JOB_ID);
            else
                try {
                    return Long.parseLong(this.getProperty(PROPERTY_JOB_ID).toString());
                } catch (NumberFormatException e) {
                    return -1;
                }
        }
        else
            return -1;
    }


    @Override
    public int getChannelId() {
        if (this.getProperty(PROPERTY_CHANNEL_ID) != null) {
            // setChannelId autoboxes its int to Integer, so values set that way return here
            // without parsing.
            if (this.getProperty(PROPERTY_CHANNEL_ID) instanceof Integer)
                return (Integer) this.getProperty(PROPERTY_CHANNEL_ID);
            else
                try {
                    return Integer.parseInt(this.getProperty(PROPERTY_CHANNEL_ID).toString());
                } catch (NumberFormatException e) {
                    return -1;
                }
        }
        else
            return -1;
    }


    @Override
    public boolean getDirection() {
        if (this.getProperty(PROPERTY_DIRECTION) != null) {
            // Any stored value other than a case-insensitive "true" reads as false, e.g. "yes";
            // only an absent key gives true.
            return Boolean.parseBoolean(this.getProperty(PROPERTY_DIRECTION).toString());
        }
        else
            return true;
    }


    @Override
    public String getClientId() {
        if (this.getProperty(PROPERTY_CLIENT_ID) != null) {
            return this.getProperty(PROPERTY_CLIENT_ID).toString();
        }
        else
            return null;
    }


    @Override
    public void setId(Long id) {
        this.setProperty(PROPERTY_JOB_ID, id);

    }


    @Override
    public void setChannelId(int channelId) {
        this.setProperty(PROPERTY_CHANNEL_ID, channelId);

    }


    @Override
    public void setDirection(boolean direction) {
        this.setProperty(PROPERTY_DIRECTION, direction);

    }


    @Override
    public void setClientId(String clientId) {
        this.setProperty(PROPERTY_CLIENT_ID, clientId);

    }


    @Override
    public long getSystemTrace() {
        long result = -1;
        if (this.getProperty(PROPERTY_SYSTEM_TRACE) != null) {
            try {
                result = Long.parseLong(this.getProperty(PROPERTY_SYSTEM_TRACE).toString());
            } catch (NumberFormatException e) {
                // A value that fails to parse returns -1, the same as an absent key.
                TransUtilsLogger.warn("cannot parse system trace: " + e);
            }
        }
        return result;

    }


    @Override
    public void setSystemTrace(long systemTrace) {
        this.setProperty(PROPERTY_SYSTEM_TRACE, systemTrace);
    }


    @Override
    public Enumeration<String> getKeys() {
        // Callers need getPropertyKeys to list the keys.
        throw new UnsupportedOperationException("Not implemented in ViettelMessageAbstract yet.");
    }
}
