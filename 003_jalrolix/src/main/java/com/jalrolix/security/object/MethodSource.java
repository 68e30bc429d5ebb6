package com.jalrolix.security.object;

import java.util.List;

/**
 * A method to look for: the class that declares it (package and simple name), its name, the scan
 * type that decides how a call is judged (ConstantCode.ScanType) and the baseline ids a call is
 * reported under.
 */
public class MethodSource implements IMethod {

    private String packageName;
    private String className;
    private String methodName;
    private int scanType;
    private List<Integer> listBaselineItem;

    public MethodSource(String packageName, String className, String methodName, int scanType, List<Integer> listBaselineItem) {
        this.packageName = packageName;
        this.className = className;
        this.methodName = methodName;
        this.scanType = scanType;
        this.listBaselineItem = listBaselineItem;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public int getScanType() {
        return scanType;
    }

    public List<Integer> getListBaselineItem() {
        return listBaselineItem;
    }
}
