/*
 * One sub of a baseline: its id, result and findings as ItemObject entries. Only the findings list
 * has a getter and a setter, and BaselineMobileSub reuses all of it.
 */
package com.jalrolix.audit.def;

import java.util.List;

public class BaselineSub {

    private String id;
    private String result;
    private List<ItemObject> listItemObject;

    public BaselineSub(String id, String result, List<ItemObject> listItemObject) {
        this.id = id;
        this.result = result;
        this.listItemObject = listItemObject;
    }

    public List<ItemObject> getListItemObject() {
        return listItemObject;
    }

    public void setListItemObject(List<ItemObject> listItemObject) {
        this.listItemObject = listItemObject;
    }
}
