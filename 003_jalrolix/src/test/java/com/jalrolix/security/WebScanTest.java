/*
 * End-to-end checks of processJavaBaselineWebApp on projects written into a temporary folder: a
 * Struts project with an include, Tiles and JSPs; a project without struts.xml; one with
 * struts.xml under src/main/resources; and call matching by declared type and import. findings
 * flattens each result to "id result file:line text". Most checks test membership plus a count,
 * and the short lists are compared whole.
 */
package com.jalrolix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrolix.audit.def.BaselineHead;
import com.jalrolix.audit.def.BaselineSub;
import com.jalrolix.audit.def.ItemObject;
import com.jalrolix.security.tracer.TraceForCase102;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebScanTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The DOCTYPE names a remote DTD, which the XML parser is set not to load, so these files
     * parse offline.
     */
    static final String STRUTS_HEAD = "<?xml version=\"1.0\"?>\n<!DOCTYPE struts PUBLIC \"-//Apache Software Foundation//DTD Struts Configuration 2.5//EN\" \"http://struts.apache.org/dtds/struts-2.5.dtd\">\n<struts>\n";

    static final String DAO = "package demo;\nimport java.sql.*;\nimport javax.xml.parsers.DocumentBuilder;\n"
            + "public class UserDao {\n"
            + "  Connection conn;\n"
            + "  ResultSet byName(String name) throws Exception {\n"
            + "    Statement stmt = conn.createStatement();\n"
            + "    return stmt.executeQuery(\"select * from u where name = '\" + name + \"'\");\n"
            + "  }\n"
            + "  ResultSet all() throws Exception {\n"
            + "    Statement stmt = conn.createStatement();\n"
            + "    String sql = \"select * from u\" + \" order by id\";\n"
            + "    return stmt.executeQuery(sql);\n"
            + "  }\n"
            + "  ResultSet byAge(Statement stmt, int age) throws Exception {\n"
            + "    String sql = \"select * from u\";\n"
            + "    sql += \" where age = \" + age;\n"
            + "    return stmt.executeQuery(sql);\n"
            + "  }\n"
            + "  ResultSet runQuery(String sql) throws Exception {\n"
            + "    Statement stmt = conn.createStatement();\n"
            + "    return stmt.executeQuery(sql);\n"
            + "  }\n"
            + "  Object load(DocumentBuilder builder, String path) throws Exception {\n"
            + "    return builder.parse(path);\n"
            + "  }\n"
            + "}\n";

    static final String CALLER = "package demo;\nimport demo.UserDao;\n"
            + "public class Report {\n"
            + "  UserDao dao; AuditDao audit;\n"
            + "  void run(String city) throws Exception {\n"
            + "    dao.runQuery(\"select * from u where city = '\" + city + \"'\");\n"
            + "    dao.runQuery(\"select count(*) from u\");\n"
            + "    audit.log(\"delete from u where city = '\" + city + \"'\");\n"
            + "  }\n"
            + "}\n";

    @Before
    public void clearStaticResults() {
        // listItemSQL is static, so findings from one test would otherwise show up in the next.
        TraceForCase102.listItemSQL.clear();
    }

    /**
     * Creates missing parent folders and writes the content as UTF-8; MobileScanTest uses it too.
     */
    static void write(File root, String path, String content) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
    }

    /** Each finding as "id result file:line text". */
    static List<String> findings(JavaBaselineWebApp app) {
        List<String> list = new ArrayList<>();
        for (BaselineHead head : app.getListBaselineHead()) {
            for (BaselineSub sub : head.getListBaselineSub()) {
                for (ItemObject item : sub.getListItemObject()) {
                    list.add(item.getIdentify() + " " + item.getResult() + " " + new File(item.getPathFile()).getName() + ":" + item.getLine() + " " + item.getDisplayTxt());
                }
            }
        }
        return list;
    }

    @Test
    public void strutsProjectGivesSqlXmlAndJspFindings() throws Exception {
        File root = folder.getRoot();
        // struts.xml pulls in struts-user.xml. The profile action's Tiles result profile.page
        // leads through tiles.xml to profile.jsp, and the user action, with no method, points at
        // /user.jsp.
        write(root, "src/java/struts.xml", STRUTS_HEAD + "<include file=\"struts-user.xml\"/>\n<package name=\"p\">\n"
                + "<action name=\"profile\" class=\"demo.ProfileAction\" method=\"show\"><result type=\"tiles\">profile.page</result></action>\n</package>\n</struts>\n");
        write(root, "src/java/struts-user.xml", STRUTS_HEAD + "<package name=\"u\">\n<action name=\"user\" class=\"demo.UserAction\"><result>/user.jsp</result></action>\n</package>\n</struts>\n");
        // The fields name, age and bio are the properties the JSPs print.
        write(root, "src/java/demo/UserAction.java", "package demo;\npublic class UserAction {\n  private String name;\n  private int age;\n}\n");
        write(root, "src/java/demo/ProfileAction.java", "package demo;\npublic class ProfileAction {\n  private String bio;\n}\n");
        write(root, "src/java/demo/UserDao.java", DAO);
        write(root, "src/java/demo/Report.java", CALLER);
        // a second wrapper, in a file scanned before UserDao's
        write(root, "src/java/demo/AuditDao.java", "package demo;\nimport java.sql.*;\npublic class AuditDao {\n  Statement st;\n"
                + "  void log(String sql) throws Exception {\n    st.executeUpdate(sql);\n  }\n}\n");
        write(root, "web/user.jsp", "<html>\nHello <s:property value=\"name\"/>\nage ${age}\n</html>\n");
        // The definition matches profile.jsp through its put-attribute value, not through its
        // layout template.
        write(root, "web/WEB-INF/tiles.xml", "<tiles-definitions>\n<definition name=\"profile.page\" template=\"/WEB-INF/layout.jsp\">\n"
                + "<put-attribute name=\"body\" value=\"/WEB-INF/jsp/profile.jsp\"/>\n</definition>\n</tiles-definitions>\n");
        write(root, "web/WEB-INF/jsp/profile.jsp", "<p>\n<s:property value=\"bio\"/>\n</p>\n");

        JavaBaselineWebApp app = new JavaBaselineWebApp();
        app.processJavaBaselineWebApp(root.getPath());
        List<String> found = findings(app);

        // Each assertion prints the whole list on failure, so a mismatch shows every finding.
        assertTrue(found.toString(), found.contains("402 FAIL UserDao.java:8 executeQuery(\"select * from u where name = '\"+name+\"'\")"));
        assertTrue(found.toString(), found.contains("402 FAIL UserDao.java:18 executeQuery(sql)"));
        // Found through runQuery, which became a method source because it passes its parameter to
        // executeQuery.
        assertTrue(found.toString(), found.contains("402 FAIL Report.java:6 runQuery(\"select * from u where city = '\"+city+\"'\")"));
        assertTrue(found.toString(), found.contains("402 FAIL Report.java:8 log(\"delete from u where city = '\"+city+\"'\")"));
        // 418 items show the argument list of builder.parse as their text.
        assertTrue(found.toString(), found.contains("418 FAIL UserDao.java:25 (path)"));
        assertTrue(found.toString(), found.contains("403 FAIL user.jsp:2 name"));
        assertTrue(found.toString(), found.contains("403 WARNING user.jsp:3 age"));
        assertTrue(found.toString(), found.contains("403 FAIL profile.jsp:2 bio"));
        // the literal queries, the wrapper's own call and the literal call of the wrapper give nothing
        assertEquals(found.toString(), 8, found.size());
    }

    @Test
    public void projectWithoutStrutsStillScansItsJava() throws Exception {
        write(folder.getRoot(), "src/demo/UserDao.java", DAO);
        write(folder.getRoot(), "web/a.jsp", "${title}\n");
        JavaBaselineWebApp app = new JavaBaselineWebApp();
        app.processJavaBaselineWebApp(folder.getRoot().getPath());
        // Without struts.xml the validate message is set, yet Java and JSP findings still come
        // through.
        assertEquals("Project did not use Java Struts 2 framework!", app.getValidateMessage());
        List<String> found = findings(app);
        assertTrue(found.toString(), found.contains("402 FAIL UserDao.java:8 executeQuery(\"select * from u where name = '\"+name+\"'\")"));
        assertTrue(found.toString(), found.contains("403 WARNING a.jsp:1 title"));
    }

    @Test
    public void strutsXmlInSrcMainResourcesIsScanned() throws Exception {
        write(folder.getRoot(), "src/main/resources/struts.xml", STRUTS_HEAD + "<package name=\"u\">\n<action name=\"user\" class=\"demo.UserAction\"><result>/user.jsp</result></action>\n</package>\n</struts>\n");
        write(folder.getRoot(), "src/main/webapp/user.jsp", "${name}\n");
        JavaBaselineWebApp app = new JavaBaselineWebApp();
        app.processJavaBaselineWebApp(folder.getRoot().getPath());
        // A struts.xml under src/main/resources counts, so no message is set.
        assertEquals(null, app.getValidateMessage());
        // The whole list is compared, so the JSP item must be the only finding.
        assertEquals("[403 WARNING user.jsp:1 name]", findings(app).toString());
    }

    @Test
    public void callsMatchByImportAndDeclaredType() throws Exception {
        write(folder.getRoot(), "src/x/A.java", "package x;\nimport java.sql.*;\nclass A {\n  Statement st;\n  Other o;\n"
                + "  void f(String n) throws Exception {\n    st.executeUpdate(\"d\" + n);\n    o.executeUpdate(\"d\" + n);\n"
                + "    Runtime rt = Runtime.getRuntime();\n    rt.exec(\"ls \" + n);\n  }\n}\n");
        write(folder.getRoot(), "src/x/B.java", "package x;\nclass B {\n  Statement st;\n  void g(String n) throws Exception {\n    st.executeQuery(\"x\" + n);\n  }\n}\n");
        JavaBaselineWebApp app = new JavaBaselineWebApp();
        app.processJavaBaselineWebApp(folder.getRoot().getPath());
        assertEquals("[402 FAIL A.java:7 executeUpdate(\"d\"+n), 404 WARNING A.java:10 (\"ls \"+n)]", findings(app).toString());
    }
}
