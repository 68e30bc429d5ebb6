/*
 * Scans Android source and manifest text with regular expressions, adding one ItemObject per
 * suspicious match to the shared static listItemFound. Each item carries a code string, a label,
 * the file path, a TracerUtil.getLine position and a FAIL or WARNING level. Each process method
 * takes a file path and that file's full text and runs on its own. Entries pile up across calls,
 * since nothing shown clears the list.
 */
package com.jalrolix.security.process;

import com.jalrolix.audit.def.ItemObject;
import com.jalrolix.security.config.ModuleConfig;
import com.jalrolix.security.util.TracerUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProcessAndroidVulnParam{
    /**
     * Appended to by every scanner and never cleared here.
     */
    public static List<ItemObject> listItemFound = new ArrayList<>();
    private static ModuleConfig config = new ModuleConfig();
    /**
     * Both lists are loaded once, when the class initializes, from these config keys. Each entry
     * is searched for as a substring of the lowercased logging arguments.
     */
    private static List<String> listLoggingFail = config.readConfig("methods_Logging_fail");
    private static List<String> listLoggingWarning = config.readConfig("methods_Logging_warning");
    public static void main(String[] args) throws IOException {
        String tesst = "    case Constants.NEW_MENU.ID_MENU_PAY_TARIFF:\n" +
                "                    new Handler().postDelayed(new Runnable() {\n" +
                "                        @Override\n" +
                "                        public void run() {\n" +
                "                            replaceFragment(new RechangeFragmentContainer(), mCurrentBackStackName, Log.makeLogTag(RechangeFragmentContainer.class));\n" +
                "                            trackingEvent(R.string.ga_category_menu, R.string.ga_action_mn_retariff, Utilities.fixPhoneNumbTo0(mToken.getPhoneNumber()));\n" +
                "                            mCurrentBackStackName = Log.makeLogTag(RechangeFragmentContainer.class);\n" +
                "                            mCurrentPosition = Constants.NEW_MENU.ID_MENU_PAY_TARIFF;\n" +
                "                        }\n" +
                "                    }, 100);\n" +
                "\n" +
                "                    break;";
        String regex = "Log\\.[^;]*;";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(tesst);
        while (matcher.find()) {
            String content = matcher.group().toLowerCase();
            if (content.contains("makeLogTag")){

            }
        }
    }
    /**
     * Reads the whole file into memory and decodes it with the given charset.
     */
    private static String readFile(File file, Charset encoding) throws IOException {
        byte[] encoded = Files.readAllBytes(file.toPath());
        return new String(encoded, encoding);
    }
    public static void processTapjackingVul(String filePath, String code) {
        // [^>]* stops at the first '>', so a tag ending in /> is captured whole. Any Button tag
        // whose text lacks filterTouchesWhenObscured adds a FAIL item with code 403.
        String regex ="<Button[^>]*>";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(code);
        while (matcher.find()) {
            String content = matcher.group();
            if(!content.contains("filterTouchesWhenObscured")){
                listItemFound.add(new ItemObject("403","Button",filePath, TracerUtil.getLine(code,matcher.start()), "FAIL" ));
            }
        }
    }

    public static void processXSSVul(String filePath, String code) {
        // Tìm tham số javascript enable
        String regex ="setJavaScriptEnabled[^)]*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(code);
        int index = 0;
        String contentBefore;
        while (matcher.find()) {
            contentBefore = code.substring(index,matcher.start());
            index = matcher.start();
            String[]  contentBeforeLines = contentBefore.split("\\n");
            if (contentBeforeLines[contentBeforeLines.length - 1].contains("//") || contentBeforeLines[contentBeforeLines.length - 1].contains("/*")){
                continue;
            }
            String content = matcher.group();
            // The regex stops before the first ')', so setJavaScriptEnabled(true yields text
            // containing true and a WARNING with code 402. A variable argument such as
            // setJavaScriptEnabled(enabled) is not flagged.
            if(content.contains("true")){
                listItemFound.add(new ItemObject("402","WebView",filePath, TracerUtil.getLine(code,matcher.start()), "WARNING" ));
            }
        }
    }

    public static void processSharedPreferencesVul(String filePath, String code) {
        // The '.' after [^)]* consumes the first ')', then [^;]* runs to the next semicolon. So
        // getSharedPreferences("p", MODE_WORLD_READABLE); is captured in full except for the ';'.
        String regex ="getSharedPreferences[^)]*.[^;]*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(code);
        int index = 0;
        String contentBefore;
        while (matcher.find()) {
            contentBefore = code.substring(index,matcher.start());
            index = matcher.start();
            String[]  contentBeforeLines = contentBefore.split("\\n");
            if (contentBeforeLines[contentBeforeLines.length - 1].contains("//") || contentBeforeLines[contentBeforeLines.length - 1].contains("/*")){
                continue;
            }
            String content = matcher.group();
            // For getSharedPreferences("p", Context.MODE_WORLD_READABLE) this gives two pieces,
            // and the last one trims to Context.MODE_WORLD_READABLE, which adds a FAIL item with
            // code 102 below.
            String[] param = content.split("\\)")[0].split(",");
            String tracerParam = "";
            if(param.length > 1){
                // Takes the last comma piece before the first ")", the mode argument;
                // getSharedPreferences("p", 0) gives "0", which passes because any "0" counts.
                tracerParam = param[param.length - 1];
                tracerParam = tracerParam.replaceAll("\\s+", "");
            }else {
                tracerParam = content;
            }
            if(!tracerParam.contains("MODE_PRIVATE") && !tracerParam.contains("0")){
                listItemFound.add(new ItemObject("102","SharedPreferences",filePath, TracerUtil.getLine(code,matcher.start()), "FAIL" ));
            }
        }

    }
    public static void processDebugVul(String filePath, String code) {
        String regex ="<application[^>]*>";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(code);
        while (matcher.find()) {
            String content = matcher.group();
            // Whitespace is removed first, so android:debuggable = "true" written with spaces also
            // adds a FAIL item with code 602.
            if(content.replaceAll("\\s+", "").contains("android:debuggable=\"true\"")){
                listItemFound.add(new ItemObject("602","DeBug",filePath, TracerUtil.getLine(code,matcher.start()), "FAIL" ));
            }
        }
    }
    public static void processLoggingVul(String filePath, String code) {
        // Captures from Log. up to the first semicolon, so a call that spans several lines is
        // taken whole.
        String regex ="Log\\.[^;]*;";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(code);
        int index = 0;
        String contentBefore;
        while (matcher.find()) {
            contentBefore = code.substring(index,matcher.start());
            index = matcher.start();
            String[]  contentBeforeLines = contentBefore.split("\\n");
            if (contentBeforeLines[contentBeforeLines.length - 1].contains("//") || contentBeforeLines[contentBeforeLines.length - 1].contains("/*")){
                continue;
            }
            // Lowercased before every later test, so config entries are compared with lowercase
            // text. Tag helpers and size or length expressions are then ignored.
            String content = matcher.group().toLowerCase();
            if(content.contains("makelogtag") || content.contains(".size()") || content.contains(".length")){
                continue;
            }
            // For Log.d(TAG, "token=" + token); the pieces after the first are joined without
            // commas, whitespace is removed and the trailing ); is dropped, giving "token="+token.
            String[] param = content.split(",");
            String tracerParam = "";
            if(param.length > 1){
                for (int i = 0; i < param.length; i++) {
                    if(i != 0){
                        tracerParam = tracerParam + param[i];
                    }
                }
                tracerParam = tracerParam.replaceAll("\\s+", "");
                tracerParam = tracerParam.substring(0,tracerParam.length() -  2);
            }else {
                // A call with one argument keeps its whole text, including log. and the closing
                // );.
                tracerParam = content;
            }
            // A message with a quote but no + is taken as a plain literal and skipped, so
            // Log.d("x") never reaches the config checks.
            if(tracerParam.contains("\"") && !tracerParam .contains("+")){
                continue;
            }
            // Each matching entry adds its own item, so one call can produce several FAIL items
            // and also WARNING items, all with code 601.
            for (String method: listLoggingFail) {
                if(tracerParam.contains(method)){
                    listItemFound.add(new ItemObject("601",tracerParam,filePath, TracerUtil.getLine(code,matcher.start()), "FAIL" ));
                }
            }
            for (String method: listLoggingWarning) {
                if(tracerParam.contains(method)){
                    listItemFound.add(new ItemObject("601",tracerParam,filePath, TracerUtil.getLine(code,matcher.start()), "WARNING" ));
                }
            }
        }
    }
    private boolean isComment(String code,int index,int start){
        String contentBefore = code.substring(index,start);
        String[]  contentBeforeLines = contentBefore.split("\\n");
        if (contentBeforeLines[contentBeforeLines.length - 1].contains("//") || contentBeforeLines[contentBeforeLines.length - 1].contains("/*")){
            return true;
        }else {
            return false;
        }
    }

}
