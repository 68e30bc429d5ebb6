/*
 * Scans an Android project for risky code and files it under mobile baseline items. The scan
 * method reads every .java file as UTF-8, runs text checks on it, and parses it with ANTLR. It
 * then keeps the configured method sources that the file's imports reach, and walks the tree to
 * find where they are used. Method sources newly reported by that walk start a second pass over
 * all Java files. XML files and manifests get their own checks. genOutput then sorts every finding
 * into the head and sub that its three-digit identifier names, and these are rebuilt from
 * Constant.listIdBaselineMobile at each run.
 */
package com.jalrolix.security;

import com.jalrolix.audit.def.BaselineMobileHead;
import com.jalrolix.audit.def.BaselineMobileSub;
import com.jalrolix.audit.def.Constant;
import com.jalrolix.audit.def.ItemObject;
import com.jalrolix.audit.util.ModFileUtil;
import com.jalrolix.request.ConvertUtils;
import com.jalrolix.security.antlr.JavaLexer;
import com.jalrolix.security.antlr.JavaParser;
import com.jalrolix.security.config.ConfigLoadMethodDeclare;
import com.jalrolix.security.config.ModuleConfig;
import com.jalrolix.security.constant.ConstantCode;
import com.jalrolix.security.finder.FindImportPackageOfClass;
import com.jalrolix.security.finder.FindUsedMethodInClass;
import com.jalrolix.security.object.MethodSource;
import com.jalrolix.security.process.ProcessAndroidVulnParam;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

public class JavaBaselineMobileApp {

    /**
     * Result tree: one head per baseline id ending in "00", each holding a sub for every id after
     * it up to the next head.
     */
    private List<BaselineMobileHead> listBaselineMobileHeads = new ArrayList<BaselineMobileHead>();

    public List<BaselineMobileHead> getListBaselineMobileHeads() {
        return listBaselineMobileHeads;
    }

    public void setListBaselineMobileHeads(List<BaselineMobileHead> listBaselineMobileHeads) {
        this.listBaselineMobileHeads = listBaselineMobileHeads;
    }

    public String strutsXMLPath = null;
    public boolean validateResult = false;
    public String validateMessage;

    /**
     * Configured method sources, loaded by readConfigToSetPattern and matched against each file's
     * imports.
     */
    List<MethodSource> listMethod = new ArrayList<MethodSource>();
    /**
     * Method sources reported as new by the first pass; cleared at each run and searched for in
     * the second pass.
     */
    List<MethodSource> listNewMethod = new ArrayList<MethodSource>();

    /**
     * Every finding of one run, replaced by a new list at the start of each run.
     */
    List<ItemObject> listItemObjects;

    /**
     * Class names from the "methods_exception_case" config; their methods are checked in every
     * file, whatever it imports.
     */
    List<String> listSpecialCase;

    /**
     * args[0] is the project root; prints the filled baseline heads as JSON.
     */
    public static void main(String[] args) throws IOException {
        JavaBaselineMobileApp mobileApp = new JavaBaselineMobileApp();
        mobileApp.JavaBaselineMobileApp(args[0]);
        System.out.println(ConvertUtils.convertToJson(mobileApp.getListBaselineMobileHeads()));
    }

    /**
     * Runs the whole scan of projectPath and leaves its results in listBaselineMobileHeads; the
     * special cases and method sources must load before the file loop uses them.
     */
    public void JavaBaselineMobileApp(String projectPath) throws IOException {
        ModuleConfig config = new ModuleConfig();
        listSpecialCase = config.readConfig("methods_exception_case");
        this.readConfigToSetPattern();
        //khoi tao baseline
        initBaselineResult();

        List<String> listAllJava = ModFileUtil.getListPathFileByExtension(projectPath, "java");

        listItemObjects = new ArrayList<ItemObject>();
        listNewMethod.clear();
        // listItemFound is static and shared, so it is cleared here to keep findings of an earlier
        // run out of this one.
        ProcessAndroidVulnParam.listItemFound.clear();

        for (String pathJava : listAllJava) {
            File file = new File(pathJava);
            String code = readFile(file, Charset.forName("UTF-8"));

            // Text checks run on the raw source, once per file, before any parsing.
            ProcessAndroidVulnParam.processLoggingVul(pathJava, code);
            ProcessAndroidVulnParam.processXSSVul(pathJava, code);
            ProcessAndroidVulnParam.processSharedPreferencesVul(pathJava, code);

            JavaLexer lexer = new JavaLexer(new ANTLRInputStream(code));
            CommonTokenStream tokens = new CommonTokenStream(lexer);
            JavaParser parser = new JavaParser(tokens);
            // One parse per file; the same tree and parser serve both listeners below.
            ParserRuleContext tree = parser.compilationUnit();

            // Specify our entry point
            ParseTreeWalker walker = new ParseTreeWalker();
            FindImportPackageOfClass findImportListener = new FindImportPackageOfClass(parser);
            walker.walk(findImportListener, tree);
            List<String> listImportPackage = findImportListener.getListImportPackage();
            // Method sources this file can reach, each added at most once because every match
            // breaks or continues.
            List<MethodSource> listUseMethod = new ArrayList<MethodSource>();

            for (MethodSource tmpMethod : listMethod) {

                //Xu ly truong hop dac biet
                if (listSpecialCase.contains(tmpMethod.getClassName())) {
                    listUseMethod.add(tmpMethod);
                    continue;
                }

                String packageName = tmpMethod.getPackageName();
                String className = tmpMethod.getClassName();

                for (String importPackage : listImportPackage) {

                    // A wildcard import keeps a method when its package is the text before ".*",
                    // e.g. "android.util.*" keeps package "android.util".
                    if (importPackage.endsWith("*")) {
                        importPackage = importPackage.substring(0, importPackage.lastIndexOf("."));
                        if (packageName.equals(importPackage)) {
                            listUseMethod.add(tmpMethod);
                            break;
                        }
                        continue;
                    }

                    // A single-type import keeps a method when it names its exact class, e.g.
                    // "android.util.Log" for package "android.util" and class "Log".
                    if (importPackage.equals(packageName + "." + className)) {
                        listUseMethod.add(tmpMethod);
                        break;
                    }
                }
            }

            // Looks for uses of only the reachable methods; the map pairs a tree context with the
            // method sources found there.
            FindUsedMethodInClass findUseMethodListener = new FindUsedMethodInClass(parser, listUseMethod, tree, true);
            walker.walk(findUseMethodListener, tree);
            Map<ParserRuleContext, List<MethodSource>> mapJavaVulnToCheck = findUseMethodListener.getMapJavaVulnToCheck();
            // Each file's new method sources are added, so the second pass looks for all of them.
            if (findUseMethodListener.getListNewMethodSources() != null && findUseMethodListener.getListNewMethodSources().size() > 0) {
                listNewMethod.addAll(findUseMethodListener.getListNewMethodSources());
            }
            // Findings become items at once, tagged with this file's path.
            setErrorLevel(mapJavaVulnToCheck, pathJava);
        }
        // This second pass runs only when the first pass found new method sources. It rescans
        // every Java file for calls of those methods, and adds its findings to those from the
        // first pass.
        if (listNewMethod != null && listNewMethod.size() > 0) {
            // The second pass skips the text checks and the import filter, and the new method
            // sources it reports are not collected, so no third pass follows.
            for (String pathJava : listAllJava) {
                File file = new File(pathJava);
                String code = readFile(file, Charset.forName("UTF-8"));

                JavaLexer lexer = new JavaLexer(new ANTLRInputStream(code));
                CommonTokenStream tokens = new CommonTokenStream(lexer);
                JavaParser parser = new JavaParser(tokens);
                ParserRuleContext tree = parser.compilationUnit();

                // Specify our entry point
                ParseTreeWalker walker = new ParseTreeWalker();
                FindUsedMethodInClass findUseMethodListener = new FindUsedMethodInClass(parser, listNewMethod, tree, true);
                walker.walk(findUseMethodListener, tree);
                Map<ParserRuleContext, List<MethodSource>> mapJavaVulnToCheck = findUseMethodListener.getMapJavaVulnToCheck();
                setErrorLevel(mapJavaVulnToCheck, pathJava);
            }
        }

        //Kiem tra nhung file xml khac
        List<String> listXMLFile = ModFileUtil.getListPathFileByExtension(projectPath, "xml");

        // Every .xml file in the project goes to the tapjacking check.
        for (String pathXml : listXMLFile) {
            File file = new File(pathXml);
            String code = readFile(file, Charset.forName("UTF-8"));

            ProcessAndroidVulnParam.processTapjackingVul(pathXml, code);
        }

        List<String> listManifestXMLFile = ModFileUtil.getPathFileByName(projectPath, "AndroidManifest.xml");

        for (String pathXml : listManifestXMLFile) {
            // Any manifest whose path inside the project contains "build" anywhere is skipped,
            // not only manifests under a build directory.
            if (pathXml.substring(projectPath.length()).contains("build")) {
                continue;
            }
            File file = new File(pathXml);
            String code = readFile(file, Charset.forName("UTF-8"));

            ProcessAndroidVulnParam.processDebugVul(pathXml, code);
        }

        // Findings from the text and XML checks join the tree-based ones only after all checks
        // have run.
        listItemObjects.addAll(ProcessAndroidVulnParam.listItemFound);

        genOutput(listItemObjects);
    }

    public void readConfigToSetPattern() {
        ConfigLoadMethodDeclare config = new ConfigLoadMethodDeclare("vulnMethod_Android.txt");
        listMethod = config.getListMethodSource();
    }

    private static String readFile(File file, Charset encoding)
            throws IOException {
        byte[] encoded = Files.readAllBytes(file.toPath());
        return new String(encoded, encoding);
    }

    /**
     * For each context and each of its method sources, adds one item per baseline index, e.g.
     * baseline items [301, 305] give items "301" and "305". Each item uses the context's second
     * child as text and its start line. SQL and XML scan types give FAIL, and any other type gives
     * WARNING.
     */
    private void setErrorLevel(Map<ParserRuleContext, List<MethodSource>> mapJavaVulnToCheck, String pathJava) {
        for (Map.Entry<ParserRuleContext, List<MethodSource>> tempJavaVulnToCheck : mapJavaVulnToCheck.entrySet()) {
            ParserRuleContext methodAll = tempJavaVulnToCheck.getKey();
            List<MethodSource> listMethodSource = tempJavaVulnToCheck.getValue();
            for (MethodSource tmpMethod : listMethodSource) {
                for (int baselineIndex : tmpMethod.getListBaselineItem()) {
                    if (tmpMethod.getScanType() == ConstantCode.ScanType.SQL.intValue()) {//sql
                        ItemObject itemObject = new ItemObject(baselineIndex + "", methodAll.getChild(1).getText(), pathJava, methodAll.start.getLine(), "FAIL");
                        listItemObjects.add(itemObject);
                    } else if (tmpMethod.getScanType() == ConstantCode.ScanType.XML.intValue()) {//xml
                        ItemObject itemObject = new ItemObject(baselineIndex + "", methodAll.getChild(1).getText(), pathJava, methodAll.start.getLine(), "FAIL");
                        listItemObjects.add(itemObject);
                    } else {
                        ItemObject itemObject = new ItemObject(baselineIndex + "", methodAll.getChild(1).getText(), pathJava, methodAll.start.getLine(), "WARNING");
                        listItemObjects.add(itemObject);
                    }
                }
            }
        }

    }

    int counter = 0;

    /**
     * Files each item under a head and sub chosen from its three-character identifier: the first
     * digit picks the head and the last two pick the sub. For example, "305" becomes head 3 and
     * sub "05", then "5", which gives head list index 2 and sub index 4. Identifiers of any other
     * length are skipped.
     */
    public void genOutput(List<ItemObject> listItemObjects) {
        for (ItemObject itemObject : listItemObjects) {
            String id = itemObject.getIdentify();
            if (id.length() != 3) {
                continue;
            }
            String head = id.substring(0, 1);
            String sub = id.substring(1);
            if (sub.startsWith("0")) {
                sub = sub.substring(1);
            }

            int headIndex = Integer.parseInt(head);
            int subIndex = Integer.parseInt(sub);
            List<ItemObject> tmpListItemObjects;
            // A head or sub that is not there throws and the item is dropped. For example, "300"
            // gives sub "0" and index -1, so identifiers of heads never receive items.
            try {
                tmpListItemObjects = listBaselineMobileHeads.get(headIndex - 1).getListBaselineMobileSub().get(subIndex - 1).getListItemObject();
                if (tmpListItemObjects == null) {
                    continue;
                }
            } catch (Exception ex) {
                //do nothing
                continue;
            }
            tmpListItemObjects.add(itemObject);

            listBaselineMobileHeads.get(headIndex - 1).getListBaselineMobileSub().get(subIndex - 1).setListItemObject(tmpListItemObjects);
        }
    }

    /**
     * Builds the tree from the ids in order: an id ending "00" opens a head, and any other id adds
     * a sub to the last head. For example, "100", "101", "102", "200" give head 100 with subs 101
     * and 102, and head 200 with no subs. The list must start with a head id, since a sub needs a
     * head before it.
     */
    private void initBaselineResult() {
        // reset list
        listBaselineMobileHeads.clear();

        for (String idBaseline : Constant.listIdBaselineMobile) {
            if (idBaseline.endsWith("00")) {//if baseline identify '00'
                List<BaselineMobileSub> resultListBaselineSub = new ArrayList<>();
                BaselineMobileHead tmpBaselineHead = new BaselineMobileHead(idBaseline, "UNKNOWN", resultListBaselineSub);
                listBaselineMobileHeads.add(tmpBaselineHead);
                continue;
            }
            // Each sub starts with an empty, non-null item list, so genOutput can add to it.
            List<ItemObject> resultListItemObject = new ArrayList<>();
            BaselineMobileHead lastBaselineHead = listBaselineMobileHeads.get(listBaselineMobileHeads.size() - 1);
            List<BaselineMobileSub> tmpBaselineSubs = lastBaselineHead.getListBaselineMobileSub();
            BaselineMobileSub tmpBaselineSub = new BaselineMobileSub(idBaseline, "UNKNOWN", resultListItemObject);
            tmpBaselineSubs.add(tmpBaselineSub);
            lastBaselineHead.setListBaselineSub(tmpBaselineSubs);
        }
    }

}
