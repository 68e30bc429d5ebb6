/*
 * Tests the abstract message class of com.jalrolix.utils.common through Msg, whose own abstract
 * methods do nothing. Warnings logged to this package's TransUtilsLogger are counted by an added
 * handler while values are set through typed setters, as strings and as nulls.
 */
package com.jalrolix.utils.common;

import static com.jalrolix.utils.common.ViettelMsgAbstract.*;
import static org.junit.Assert.*;

import java.io.PrintStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class ViettelMsgAbstractTest {

    static class Msg extends ViettelMsgAbstract {
        public void set(String k, Object v) {}
        public Object get(String k) { return null; }
        public String toString(String i) { return null; }
        public ViettelMsg clone() { return null; }
        public ViettelMsg newMessage() { return null; }
        public void dump(PrintStream p, String i) {}
    }

    @Test
    public void parseRulesAndNullsDropped() {
        // The handler is anonymous and may capture only effectively final locals, so the count
        // lives in an array slot.
        int[] warnings = {0};
        Logger.getLogger(TransUtilsLogger.class.getName()).addHandler(new Handler() {
            public void publish(LogRecord r) { warnings[0]++; }
            public void flush() {}
            public void close() {}
        });
        Msg m = new Msg();
        // With nothing set, id, channel and trace are -1, direction is true and the client id is
        // null.
        assertEquals("-1 -1 true -1 null", read(m) + " " + m.getClientId());
        m.setId(7L);
        m.setChannelId(3);
        m.setClientId("c1");
        assertEquals("7 3 true -1 c1", read(m) + " " + m.getClientId());
        setAll(m, "42", "5", "TRUE", "12");
        assertEquals("42 5 true 12", read(m));
        // These strings fail to parse: numeric properties fall back to -1 and "yes" becomes false,
        // unlike "TRUE" earlier.
        setAll(m, "abc", "x", "yes", "t");
        assertEquals("-1 -1 false -1", read(m));
        m.setClientId(null);
        m.setProperty(null, "v");
        assertEquals("c1", m.getClientId());
        assertEquals(5, m.getProperties().size());
        assertEquals(3, warnings[0]);
    }

    private static String read(Msg m) {
        return m.getId() + " " + m.getChannelId() + " " + m.getDirection() + " " + m.getSystemTrace();
    }

    private static void setAll(Msg m, String id, String channel, String direction, String trace) {
        m.setProperty(PROPERTY_JOB_ID, id);
        m.setProperty(PROPERTY_CHANNEL_ID, channel);
        m.setProperty(PROPERTY_DIRECTION, direction);
        m.setProperty(PROPERTY_SYSTEM_TRACE, trace);
    }
}
