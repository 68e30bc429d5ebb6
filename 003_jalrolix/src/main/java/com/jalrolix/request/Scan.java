/*
 * Holds one scan's number, scan time, total and list of ItemObject findings, with setters only and
 * no getters.
 */
package com.jalrolix.request;

import com.jalrolix.audit.def.ItemObject;

import java.util.Date;
import java.util.List;

/**
 * One scan: its number, time, total and the findings it gave.
 */
public class Scan {

    private int no;
    private Date scantime;
    private int total;
    /**
     * The list is stored as passed, not copied, so later changes to it show here.
     */
    private List<ItemObject> resultItems;

    public void setNo(int no) {
        this.no = no;
    }

    public void setScantime(Date scantime) {
        this.scantime = scantime;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setResultItems(List<ItemObject> resultItems) {
        this.resultItems = resultItems;
    }
}
