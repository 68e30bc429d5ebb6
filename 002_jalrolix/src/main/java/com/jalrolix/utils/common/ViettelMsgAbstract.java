package com.jalrolix.utils.common;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class ViettelMsgAbstract implements ViettelMsg {

    protected Hashtable<String, Object> properties = new Hashtable<String, Object>();

    public static final String PROPERTY_DIRECTION = "direction";
    public static final String PROPERTY_JOB_ID = "job_id";
    public static final String PROPERTY_CHANNEL_ID = "channel_id";
    public static final String PROPERTY_CLIENT_ID = "client_id";
    public static final String PROPERTY_SYSTEM_TRACE = "system_trace";

    /**
     * Clone a new object of this class
     * @return. A clone object
     */
    @Override
    public abstract ViettelMsg clone();


    /**
     * Removes all of the properties of this message. Once invoked, this
     * message will have no properties.
     */
    @Override
    public void clearProperties() {
        properties.clear();
    }

    /**
     * Get list of properties's keys
     * @return. Enumeration of keys
     */
    @Override
    public Enumeration<String> getPropertyKeys() {
        return properties.keys();
    }

    @Override
    public Object getProperty(String key) {
        if (properties.containsKey(key)) {
            return properties.get(key);
        }
        return null;
    }

    /**
     * Set a property if key != null and value != null
     * @param key
     * @param value
     */
    @Override
    public void setProperty(String key, Object value) {
        if (key != null && value != null) {
            properties.put(key, value);
        } else {
            TransUtilsLogger.warn("nul value [key=" + key + ",value=" + value + "]");
        }
    }

    /**
     * Set list of properties
     * @param params
     */
    @Override
    public void setProperties(Hashtable<String, Object> params) {
        properties.putAll(params);
    }

    /**
     * Get all properties
     * @return. Map of keys
     */
    @Override
    public Hashtable<String, Object> getProperties() {
        return properties;
    }

    /**
     * Get id of this message
     * @return. Id of message; -1 if message has no id
     */
    @Override
    public long getId() {
        if (getProperty(ViettelMsgAbstract.PROPERTY_JOB_ID) != null) {
            if (getProperty(ViettelMsgAbstract.PROPERTY_JOB_ID) instanceof Long) {
                return (Long) getProperty(ViettelMsgAbstract.PROPERTY_JOB_ID);
            } else {
                try {
                    return Long.parseLong(getProperty(ViettelMsgAbstract.PROPERTY_JOB_ID).toString());
                } catch (NumberFormatException nfe) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Get channel id of this message
     * @return. channelId of message
     */
    @Override
    public int getChannelId() {
        if (getProperty(ViettelMsgAbstract.PROPERTY_CHANNEL_ID) != null) {
            if (getProperty(ViettelMsgAbstract.PROPERTY_CHANNEL_ID) instanceof Integer) {
                return (Integer) getProperty(ViettelMsgAbstract.PROPERTY_CHANNEL_ID);
            } else {
                try {
                    return Integer.parseInt(getProperty(ViettelMsgAbstract.PROPERTY_CHANNEL_ID).toString());
                } catch (NumberFormatException nfe) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     *
     * @return direction of job, parsed from the direction property. Return
     * true if the property is not set
     */
    @Override
    public boolean getDirection() {
        if (getProperty(ViettelMsgAbstract.PROPERTY_DIRECTION) != null) {
            return Boolean.parseBoolean(getProperty(ViettelMsgAbstract.PROPERTY_DIRECTION).toString());
        }
        return true;
    }

    /**
     * Getter client id
     * @return .client id
     */
    @Override
    public String getClientId() {
        if (getProperty(ViettelMsgAbstract.PROPERTY_CLIENT_ID) != null) {
            return getProperty(ViettelMsgAbstract.PROPERTY_CLIENT_ID).toString();
        }
        return null;
    }

    /**
     * Set id of this message
     * @param id
     */
    @Override
    public void setId(Long id) {
        setProperty(ViettelMsgAbstract.PROPERTY_JOB_ID, id);
    }

    /**
     * Set channel id of this message
     * @param channelId
     */
    @Override
    public void setChannelId(int channelId) {
        setProperty(ViettelMsgAbstract.PROPERTY_CHANNEL_ID, channelId);
    }

    /**
     * Set direction of message
     * @param direction. direction of message
     */
    @Override
    public void setDirection(boolean direction) {
        setProperty(ViettelMsgAbstract.PROPERTY_DIRECTION, direction);
    }


    /**
     * Set client id
     * @param clientId. Client id
     */
    @Override
    public void setClientId(String clientId) {
        setProperty(ViettelMsgAbstract.PROPERTY_CLIENT_ID, clientId);
    }

    /**
     * Getter system trace message
     * @return - system trace id of message. return -1 if message has't system trace
     */
    @Override
    public long getSystemTrace() {
        long result = -1;
        if (getProperty(ViettelMsgAbstract.PROPERTY_SYSTEM_TRACE) != null) {
            try {
                result = Long.parseLong(getProperty(ViettelMsgAbstract.PROPERTY_SYSTEM_TRACE).toString());
            } catch (NumberFormatException nfe) {
                TransUtilsLogger.warn("cannot parse system trace: " + nfe);
            }
        }
        return result;
    }

    /**
     * Setter system trace message
     * @param systemTrace - system trace id of message
     */
    @Override
    public void setSystemTrace(long systemTrace) {
        setProperty(ViettelMsgAbstract.PROPERTY_SYSTEM_TRACE, systemTrace);
    }

    /**
     * Not supported; always throws UnsupportedOperationException
     * @return
     */
    @Override
    public Enumeration<String> getKeys() {
        throw new java.lang.UnsupportedOperationException("Not implemented in ViettelMessageAbstract yet.");
    }

}
