package com.jalrolix.security.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrolix.audit.def.ItemObject;
import com.jalrolix.request.ConvertUtils;
import com.jalrolix.security.config.ModuleConfig;
import com.jalrolix.security.process.ProcessAndroidVulnParam;

import java.util.Collections;

import org.junit.Test;

public class TracerUtilTest {

    @Test
    public void tracerSqlCutsEachRawQueryToItsSql() {
        assertEquals("db.rawQuery(\"select x\");", TracerUtil.tracerSql("db.rawQuery(\"select x\", null);"));
        assertEquals("db.rawQuery(\"a\" + b);", TracerUtil.tracerSql("db.rawQuery(\"a\" + b, args);"));
        assertEquals("db.rawQuery(sql);\nc.rawQuery(q);", TracerUtil.tracerSql("db.rawQuery(sql, null);\nc.rawQuery(q, null);"));
        assertEquals("db.rawQuery(sql);", TracerUtil.tracerSql("db.rawQuery(sql, new String[] {\"a\", \"b\"});"));
        assertEquals("db.rawQuery(\"select x\");", TracerUtil.tracerSql("db.rawQuery(\"select x\"\n    , null);"));
    }

    @Test
    public void getLineCountsLinesBeforeTheStart() {
        String code = "a\nb\nc";
        assertEquals(1, TracerUtil.getLine(code, 0));
        assertEquals(2, TracerUtil.getLine(code, 2));
        assertEquals(3, TracerUtil.getLine(code, 5));
    }

    @Test
    public void resultJsonAndSettings() {
        assertEquals("[{\"identify\":\"402\",\"displayTxt\":\"q\",\"pathFile\":\"A.java\",\"line\":3,\"result\":\"FAIL\"}]",
                ConvertUtils.convertToJson(Collections.singletonList(new ItemObject("402", "q", "A.java", 3, "FAIL"))));
        assertTrue(new ModuleConfig().readConfig("no_such_key").isEmpty());
        assertTrue(new ModuleConfig().readConfig("methods_Logging_fail").contains("password"));
    }

    @Test
    public void scratchMainsRun() throws Exception {
        TracerUtil.main(new String[0]);
        ProcessAndroidVulnParam.main(new String[0]);
    }
}
