/*
 * Writes a small Android project into a temporary folder, runs the mobile scan on its root and
 * compares every finding, flattened as "id result file:line text", with one expected string, so
 * both the set of findings and the order of heads, subs and items matter.
 */
package com.jalrolix.security;

import static com.jalrolix.security.WebScanTest.write;
import static org.junit.Assert.assertEquals;

import com.jalrolix.audit.def.BaselineMobileHead;
import com.jalrolix.audit.def.BaselineMobileSub;
import com.jalrolix.audit.def.ItemObject;
import com.jalrolix.security.process.ProcessAndroidVulnParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MobileScanTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * android:debuggable has spaces around '='; the same manifest is written under src/main and
     * under build/intermediates, and only one 602 item is expected.
     */
    static final String MANIFEST = "<manifest>\n<application android:label=\"Demo\"\n    android:debuggable = \"true\">\n</application>\n</manifest>\n";

    @Test
    public void androidProjectGivesEachFindingUnderItsBaseline() throws Exception {
        // listItemFound is static and keeps items between runs, so it is emptied first.
        ProcessAndroidVulnParam.listItemFound.clear();
        File root = folder.getRoot();
        write(root, "app/src/main/java/demo/MainActivity.java", "package demo;\n"
                + "import android.database.sqlite.SQLiteDatabase;\nimport android.util.Log;\nimport android.webkit.*;\n"
                + "public class MainActivity {\n"
                + "  SQLiteDatabase db;\n"
                + "  void onCreate(String pin, String phone, String id, WebView web) {\n"
                + "    Log.d(TAG, \"pin \" + pin);\n"
                + "    Log.i(TAG, \"phone \" + phone);\n"
                + "    Log.d(TAG, \"fixed\");\n"
                + "//    Log.d(TAG, \"password \" + pin);\n"
                + "    web.getSettings().setJavaScriptEnabled(true);\n"
                + "    getSharedPreferences(\"p\", MODE_WORLD_READABLE);\n"
                + "    getSharedPreferences(\"p\", MODE_PRIVATE).edit().putString(\"k\", pin).apply();\n"
                + "    db.rawQuery(\"select * from t where id=\" + id, null);\n"
                + "    web.addJavascriptInterface(this, \"app\");\n"
                + "    find(id);\n"
                + "  }\n"
                + "  void find(String sql) {\n"
                + "    db.execSQL(sql);\n"
                + "  }\n"
                + "}\n");
        // Only the pay button lacks filterTouchesWhenObscured, so main.xml:2 is the sole 403 item.
        write(root, "app/src/main/res/layout/main.xml", "<LinearLayout>\n<Button android:id=\"@+id/pay\"/>\n"
                + "<Button android:id=\"@+id/safe\" android:filterTouchesWhenObscured=\"true\"/>\n</LinearLayout>\n");
        write(root, "app/src/main/AndroidManifest.xml", MANIFEST);
        write(root, "app/build/intermediates/AndroidManifest.xml", MANIFEST);

        JavaBaselineMobileApp app = new JavaBaselineMobileApp();
        app.JavaBaselineMobileApp(root.getPath());

        List<String> found = new ArrayList<>();
        for (BaselineMobileHead head : app.getListBaselineMobileHeads()) {
            for (BaselineMobileSub sub : head.getListBaselineMobileSub()) {
                for (ItemObject item : sub.getListItemObject()) {
                    found.add(item.getIdentify() + " " + item.getResult() + " " + new File(item.getPathFile()).getName() + ":" + item.getLine() + " " + item.getDisplayTxt());
                }
            }
        }
        assertEquals("[102 FAIL MainActivity.java:13 SharedPreferences, "
                + "401 FAIL MainActivity.java:15 (\"select * from t where id=\"+id,null), "
                + "401 FAIL MainActivity.java:20 (sql), "
                + "401 FAIL MainActivity.java:17 (id), "
                + "402 WARNING MainActivity.java:12 WebView, "
                + "403 FAIL main.xml:2 Button, "
                + "404 WARNING MainActivity.java:16 (this,\"app\"), "
                + "601 FAIL MainActivity.java:8 \"pin\"+pin, "
                + "601 WARNING MainActivity.java:9 \"phone\"+phone, "
                + "602 FAIL AndroidManifest.xml:2 DeBug]", found.toString());
    }
}
