package com.jalrolix.audit.def;

/**
 * One finding: the baseline id it belongs to, the text shown for it, its file, its line and its
 * result (FAIL or WARNING).
 */
public class ItemObject {

    private String identify;
    private String displayTxt;
    private String pathFile;
    private int line;
    private String result;

    public ItemObject(String identify, String displayTxt, String pathFile, int line, String result) {
        this.identify = identify;
        this.displayTxt = displayTxt;
        this.pathFile = pathFile;
        this.line = line;
        this.result = result;
    }

    public String getIdentify() {
        return identify;
    }

    public String getDisplayTxt() {
        return displayTxt;
    }

    public String getPathFile() {
        return pathFile;
    }

    public int getLine() {
        return line;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
