/*
 * Finds risky method calls and JSP parameter uses in a Java web project and files each finding
 * under a baseline head and sub entry. processJavaBaselineWebApp drives it in a fixed order: it
 * checks for struts.xml, loads the method and exception lists, builds the empty baseline tree,
 * then parses every .java file with the ANTLR Java grammar in two passes. The first pass searches
 * for configured methods whose class the file imports; the second searches for the methods the
 * first pass reported as new. JSP findings are then traced through the Struts XML to action
 * classes, and genOutput sorts all items into the tree by their three-character identifier.
 * Findings and paths pass through instance lists and the static fields javaPath, projectPathJava
 * and TraceForCase102.listItemSQL, so runs must not overlap.
 */
package com.jalrolix.security;

import com.jalrolix.audit.def.BaselineHead;
import com.jalrolix.audit.def.BaselineSub;
import com.jalrolix.audit.def.Constant;
import com.jalrolix.audit.def.ItemObject;
import com.jalrolix.audit.def.ModuleScan;
import com.jalrolix.audit.def.ValidateInput;
import com.jalrolix.audit.util.JavaParserUtil;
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
import com.jalrolix.security.process.ProcessJspToVulnParam;
import com.jalrolix.security.process.ProcessPageNameToClass;
import com.jalrolix.security.process.ProcessStrutToXML;
import com.jalrolix.security.process.SearchPageInXMLFile;
import com.jalrolix.security.tracer.TraceForCase102;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

public class JavaBaselineWebApp implements ModuleScan, ValidateInput {

    /**
     * One head per baseline id ending in "00", each holding its subs; rebuilt by
     * initBaselineResult at the start of every run.
     */
    private List<BaselineHead> listBaselineHeads = new ArrayList<>();
    /**
     * Set by validateProjectInput to the chosen struts.xml, or left null when none fits.
     */
    public String strutsXMLPath = null;
    /**
     * True only when validateProjectInput found a usable struts.xml; it decides whether the Struts
     * tracing step runs.
     */
    public boolean validateResult = false;
    public String validateMessage;
    public static List<String> listFindParam = new ArrayList<>();
    public static String javaPath;
    public static String projectPathJava;
    /**
     * Configured method signatures loaded from vulnMethod.txt by readConfigToSetPattern.
     */
    List<MethodSource> listMethod = new ArrayList<>();
    /**
     * Methods reported as new during the first pass; they are the search list for the second pass.
     */
    List<MethodSource> listNewMethod = new ArrayList<>();
    /**
     * Findings of the current run; genOutput copies them into the tree and the list is cleared
     * afterwards.
     */
    List<ItemObject> listItemObjects;
    /**
     * Class names whose methods are searched in every file, whatever that file imports.
     */
    List<String> listSpecialCase;

    /**
     * Expects the project path as the first argument and prints any validation message, then the
     * baseline tree as JSON.
     */
    public static void main(String[] args) throws IOException {
        JavaBaselineWebApp webApp = new JavaBaselineWebApp();
        webApp.processJavaBaselineWebApp(args[0]);
        if (webApp.getValidateMessage() != null) {
            System.out.println(webApp.getValidateMessage());
        }
        System.out.println(ConvertUtils.convertToJson(webApp.getListBaselineHead()));
    }

    /**
     * Validation must run first because strutsXMLPath and validateResult decide the Struts step,
     * and the baseline tree must exist before genOutput fills it.
     */
    public void processJavaBaselineWebApp(String projectPath) throws IOException {
        projectPathJava = projectPath;
        validateProjectInput(projectPath);
        //unmarshal method config
        ModuleConfig config = new ModuleConfig();
        listSpecialCase = config.readConfig("methods_exception_case");
        readConfigToSetPattern();
        //init baseline result object
        initBaselineResult();
        //load all file java need check
        List<String> listAllJava = ModFileUtil.getListPathFileByExtension(projectPath, "java");
        // Per-run lists are reset here so a second call on the same instance does not carry
        // earlier findings; TraceForCase102.listItemSQL is static and shared.
        listItemObjects = new ArrayList<>();
        listNewMethod.clear();
        TraceForCase102.listItemSQL.clear();
        for (String pathJava : listAllJava) {
            // The static javaPath follows the file being parsed, in both passes.
            javaPath = pathJava;
            File file = new File(pathJava);
            String code = readFile(file, Charset.forName("UTF-8"));
            JavaLexer lexer = new JavaLexer(new ANTLRInputStream(code));
            CommonTokenStream tokens = new CommonTokenStream(lexer);
            JavaParser parser = new JavaParser(tokens);
            // The whole file is parsed once and the same tree is walked twice, first for its
            // imports and then for method uses.
            ParserRuleContext tree = parser.compilationUnit();
            ParseTreeWalker walker = new ParseTreeWalker();
            FindImportPackageOfClass findImportListener = new FindImportPackageOfClass(parser);
            walker.walk(findImportListener, tree);
            List<String> listImportPackage = findImportListener.getListImportPackage();
            //filter method inside import package
            List<MethodSource> listUseMethod = new ArrayList<>();
            // Keeps only methods this file can reach through its imports; for example a method of
            // class Statement in package java.sql is kept for import java.sql.Statement or
            // java.sql.*, but not for java.*.
            for (MethodSource tmpMethod : listMethod) {
                if (listSpecialCase.contains(tmpMethod.getClassName())) {
                    listUseMethod.add(tmpMethod);
                    continue;
                }
                String packageName = tmpMethod.getPackageName();
                String className = tmpMethod.getClassName();
                for (String importPackage : listImportPackage) {
                    // A wildcard import "a.b.*" becomes "a.b". Only that package matches, not
                    // its subpackages.
                    if (importPackage.endsWith("*")) {
                        importPackage = importPackage.substring(0, importPackage.lastIndexOf("."));
                        if (packageName.equals(importPackage)) {
                            listUseMethod.add(tmpMethod);
                            break;
                        }
                    } else {
                        // A single-type import must equal package plus class name exactly.
                        if (importPackage.equals(packageName + "." + className)) {
                            listUseMethod.add(tmpMethod);
                            break;
                        }
                    }
                }
            }
            FindUsedMethodInClass findUseMethodListener = new FindUsedMethodInClass(parser, listUseMethod, tree, false);
            walker.walk(findUseMethodListener, tree);
            Map<ParserRuleContext, List<MethodSource>> mapJavaVulnToCheck = findUseMethodListener.getMapJavaVulnToCheck();

            //get list New method sources
            if (findUseMethodListener.getListNewMethodSources() != null && findUseMethodListener.getListNewMethodSources().size() > 0) {
                // Each file's new methods are added, so the second pass looks for all of them.
                listNewMethod.addAll(findUseMethodListener.getListNewMethodSources());
            }
            // First-pass findings for this file are appended to listItemObjects.
            setErrorLevel(mapJavaVulnToCheck, pathJava);
        }

        // The second pass skips the import filter, so new methods are searched in every file; new
        // methods found here are not collected again, so propagation goes one level deep.
        if (listNewMethod != null && listNewMethod.size() > 0) {
            for (String pathJava : listAllJava) {
                javaPath = pathJava;
                File file = new File(pathJava);
                String code = readFile(file, Charset.forName("UTF-8"));
                JavaLexer lexer = new JavaLexer(new ANTLRInputStream(code));
                CommonTokenStream tokens = new CommonTokenStream(lexer);
                JavaParser parser = new JavaParser(tokens);
                ParserRuleContext tree = parser.compilationUnit();
                ParseTreeWalker walker = new ParseTreeWalker();
                FindUsedMethodInClass findUseMethodListener = new FindUsedMethodInClass(parser, listNewMethod, tree, false);
                walker.walk(findUseMethodListener, tree);
                Map<ParserRuleContext, List<MethodSource>> mapJavaVulnToCheck = findUseMethodListener.getMapJavaVulnToCheck();
                setErrorLevel(mapJavaVulnToCheck, pathJava);
            }
        }

        // Items left in TraceForCase102's static list, which was cleared before the first pass,
        // join this run's findings.
        if (TraceForCase102.listItemSQL.size() > 0) {
            listItemObjects.addAll(TraceForCase102.listItemSQL);
        }

        List<String> patternRegexSearch = config.readConfig("xss_jsp_pattern");
        List<String> listAllJsp = ModFileUtil.getListPathFileByExtension(projectPath, "jsp");
        List<ItemObject> listItemJspFound = new ArrayList<>();
        // With no JSP files the JSP list stays empty and the Struts step has nothing to trace.
        if (listAllJsp.size() > 0) {
            ProcessJspToVulnParam processJspToVulnParam = new ProcessJspToVulnParam(listAllJsp, patternRegexSearch, projectPath, validateResult);
            listItemJspFound = processJspToVulnParam.getListItemJspFound();

        }

        // Runs only when validateProjectInput accepted a struts.xml, so strutsXMLPath is non-null
        // here.
        if (validateResult) {
            ProcessStrutToXML processStrutToXML = new ProcessStrutToXML(strutsXMLPath);
            List<String> listDefineXML = processStrutToXML.getListXMLNeedCheck();

            List<String> listAllXML = ModFileUtil.getListPathFileByExtension(projectPath, "xml");
            //find source project path
            int pathSourceIndex = strutsXMLPath.indexOf("WEB-INF");
            String pathSource = "";
            if (pathSourceIndex > 0) {
                pathSource = strutsXMLPath.substring(0, pathSourceIndex);
            } else {
                pathSourceIndex = strutsXMLPath.lastIndexOf(File.separator + "src" + File.separator) + 1;
                pathSource = strutsXMLPath.substring(0, pathSourceIndex);
            }
            //find folder containing struts.xml
            int lastChar = strutsXMLPath.indexOf(File.separator + "struts.xml");
            String javaFolder = strutsXMLPath.substring(0, lastChar);

            for (ItemObject itemJspFound : listItemJspFound) {
                String foundJspPath = itemJspFound.getPathFile();
                //jsp outside WEB-INF: mark source root and relative path with "::"
                if (!foundJspPath.contains("WEB-INF")) {
                    int lengthPathSource = pathSource.length();
                    String pathJspInXML = foundJspPath.substring(lengthPathSource);
                    foundJspPath = pathSource + "::" + pathJspInXML;
                }

                // Maps the page to action items and their Java class paths; the page-name items
                // are then resolved through the Struts XML list and their mappings merged in.
                SearchPageInXMLFile searchPageInXMLFile = new SearchPageInXMLFile(foundJspPath, listAllXML, javaFolder);
                List<ItemObject> listPageNameItem = searchPageInXMLFile.getListPageNameItem();
                Map<ItemObject, String> mapActionItemJavaPath = searchPageInXMLFile.getMapActionItemJavaPath();
                ProcessPageNameToClass processPageNameToClass = new ProcessPageNameToClass(foundJspPath, listPageNameItem, listDefineXML);
                mapActionItemJavaPath.putAll(processPageNameToClass.getMapActionItemJavaPath());
                for (Map.Entry<ItemObject, String> entryMapActionItemPath : mapActionItemJavaPath.entrySet()) {
                    ItemObject tempActionItem = entryMapActionItemPath.getKey();
                    String vulnParam = itemJspFound.getDisplayTxt();
                    // The action item's display text must hold "::"; text without it throws here,
                    // outside the try below.
                    String methodValue = tempActionItem.getDisplayTxt().split("::")[1];
                    // This local javaPath shadows the static field of the same name.
                    String javaPath = entryMapActionItemPath.getValue();

                    File testJavaFile = new File(javaPath);
                    // Mappings whose Java file is not on disk are skipped.
                    if (!testJavaFile.exists()) {
                        continue;
                    }
                    try {
                        // The JSP item becomes FAIL when the parameter is found in the action
                        // class; otherwise it keeps the result it had, and a failed check is
                        // logged without stopping the loop.
                        if (JavaParserUtil.isString(javaPath, vulnParam)) {
                            itemJspFound.setResult("FAIL");
                        }
                    } catch (Exception ex) {
                        Logger.getLogger(JavaBaselineWebApp.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }

            }
        }

        if (listItemJspFound.size() > 0) {
            listItemObjects.addAll(listItemJspFound);
        }
        // All findings are placed into the tree, then the list is emptied for the next run.
        genOutput(listItemObjects);
        listItemObjects.clear();

    }

    /**
     * Each identifier holds a head digit and a two-digit sub, e.g. 102 goes to head 1, sub 2,
     * meaning indexes 0 and 1; identifiers not exactly three characters long are skipped.
     */
    public void genOutput(List<ItemObject> listItemObjects) {
        Iterator<ItemObject> iterItem = listItemObjects.iterator();
        while (iterItem.hasNext()) {
            ItemObject tmpItemObject = iterItem.next();
            String id = tmpItemObject.getIdentify();
            if (id.length() != 3) {
                continue;
            }
            String head = id.substring(0, 1);
            String sub = id.substring(1);
            if (sub.startsWith("0")) {
                sub = sub.substring(1);
            }
            // A non-numeric identifier throws NumberFormatException here, outside the try.
            int headIndex = Integer.parseInt(head);
            int subIndex = Integer.parseInt(sub);
            List<ItemObject> tmpListItemObjects;
            try {
                // Indexes out of range, including head 0, or a sub with a null item list, drop the
                // item silently.
                BaselineHead tmpBaselineHead = listBaselineHeads.get(headIndex - 1);
                BaselineSub tmpBaselineSub = tmpBaselineHead.getListBaselineSub().get(subIndex - 1);
                tmpListItemObjects = tmpBaselineSub.getListItemObject();
                if (tmpListItemObjects == null) {
                    continue;
                }
            } catch (Exception ex) {
                continue;
            }
            tmpListItemObjects.add(tmpItemObject);
            // Stores the same list back on the sub after adding the item.
            listBaselineHeads.get(headIndex - 1).getListBaselineSub().get(subIndex - 1).setListItemObject(tmpListItemObjects);
        }
    }

    @Override
    public void readConfigToSetPattern(String value) {
        // Only the no-argument overload is used by this class.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void readConfigToSetPattern() {
        // Replaces listMethod with the method signatures read from vulnMethod.txt.
        ConfigLoadMethodDeclare config = new ConfigLoadMethodDeclare("vulnMethod.txt");
        listMethod = config.getListMethodSource();
    }

    public List<BaselineHead> getListBaselineHead() {
        return listBaselineHeads;
    }

    /**
     * Picks the first struts.xml that sits at one of three standard locations and has no "build"
     * in its path below the project root; otherwise validateResult stays false with a message.
     */
    public void validateProjectInput(String projectPath) {
        this.strutsXMLPath = null;
        this.validateMessage = null;
        //get struts.xml path list
        List<String> listStrutsXMLFile = ModFileUtil.getPathFileByName(projectPath, "struts.xml");
        if (listStrutsXMLFile.isEmpty()) {
            this.validateResult = false;
            this.validateMessage = "Project did not use Java Struts 2 framework!";
            return;
        }
        //find correct struts.xml path
        for (String strutsXMLFile : listStrutsXMLFile) {
            // Any struts.xml with "build" anywhere in its path inside the project is ignored.
            if (strutsXMLFile.substring(projectPath.length()).contains("build")) {
                continue;
            }
            // Accepted locations end in WEB-INF/classes/struts.xml, src/java/struts.xml or
            // src/main/resources/struts.xml.
            if (strutsXMLFile.contains(File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "struts.xml") || strutsXMLFile.contains(File.separator + "src" + File.separator + "java" + File.separator + "struts.xml") || strutsXMLFile.contains(File.separator + "src" + File.separator + "main" + File.separator + "resources" + File.separator + "struts.xml")) {
                this.strutsXMLPath = strutsXMLFile;
                break;
            }
        }
        if (this.strutsXMLPath == null) {
            this.validateResult = false;
            this.validateMessage = "Project did not use right Examplecorp Java Struts 2 framework!";
            return;
        }
        this.validateResult = true;
    }

    @Override
    public boolean getValidateResult() {
        // Returns true whatever validateProjectInput found; processJavaBaselineWebApp reads the
        // validateResult field itself.
        return true;
    }

    @Override
    public String getValidateMessage() {
        return this.validateMessage;
    }

    //read java file
    private static String readFile(File file, Charset encoding) throws IOException {
        // Reads the whole file into memory and decodes it with the given charset.
        byte[] encoded = Files.readAllBytes(file.toPath());
        return new String(encoded, encoding);
    }

    private void initBaselineResult() {
        listBaselineHeads.clear();
        // Order of Constant.listIdBaseline matters: an id ending in "00" opens a head, and every
        // other id becomes a sub of the latest head, e.g. 100, 101, 102 give head 100 with subs
        // 101 and 102; a first id not ending in "00" throws.
        for (String idBaseline : Constant.listIdBaseline) {
            if (idBaseline.endsWith("00")) {
                List<BaselineSub> resultListBaselineSub = new ArrayList<>();
                BaselineHead tmpBaselineHead = new BaselineHead(idBaseline, "UNKNOWN", resultListBaselineSub);
                listBaselineHeads.add(tmpBaselineHead);
            } else {
                List<ItemObject> resultListItemObject = new ArrayList<>();

                BaselineHead lastBaselineHead = listBaselineHeads.get(listBaselineHeads.size() - 1);
                List<BaselineSub> tmpBaselineSubs = lastBaselineHead.getListBaselineSub();
                BaselineSub tmpBaselineSub = new BaselineSub(idBaseline, "UNKNOWN", resultListItemObject);
                tmpBaselineSubs.add(tmpBaselineSub);
                lastBaselineHead.setListBaselineSub(tmpBaselineSubs);
            }
        }
    }

    /**
     * Adds one item per baseline index of each matched method, using the text of the context's
     * second child and the line where the context starts.
     */
    private void setErrorLevel(Map<ParserRuleContext, List<MethodSource>> mapJavaVulnToCheck, String pathJava) {
        for (Map.Entry<ParserRuleContext, List<MethodSource>> tempJavaVulnToCheck : mapJavaVulnToCheck.entrySet()) {
            ParserRuleContext methodAll = tempJavaVulnToCheck.getKey();
            List<MethodSource> listMethodSource = tempJavaVulnToCheck.getValue();
            for (MethodSource tmpMethod : listMethodSource) {
                for (int baselineIndex : tmpMethod.getListBaselineItem()) {
                    // SQL and XML scan types are reported as FAIL; every other scan type is
                    // reported as WARNING.
                    if (tmpMethod.getScanType() == ConstantCode.ScanType.SQL.intValue()) {
                        ItemObject itemObject = new ItemObject("" + baselineIndex, methodAll.getChild(1).getText(), pathJava, methodAll.start.getLine(), "FAIL");
                        listItemObjects.add(itemObject);
                    } else if (tmpMethod.getScanType() == ConstantCode.ScanType.XML.intValue()) {
                        ItemObject itemObject = new ItemObject("" + baselineIndex, methodAll.getChild(1).getText(), pathJava, methodAll.start.getLine(), "FAIL");
                        listItemObjects.add(itemObject);
                    } else {
                        ItemObject itemObject = new ItemObject("" + baselineIndex, methodAll.getChild(1).getText(), pathJava, methodAll.start.getLine(), "WARNING");
                        listItemObjects.add(itemObject);
                    }
                }
            }
        }
    }

}
