/*
 * Holds one baseline head: its id, result and list of BaselineSub entries. Id and result are set
 * only by the constructor, while the list can be read and replaced.
 */
package com.jalrolix.audit.def;

import java.util.List;

public class BaselineHead {

    private String id;
    private String result;
    private List<BaselineSub> listBaselineSub;

    public BaselineHead(String id, String result, List<BaselineSub> listBaselineSub) {
        this.id = id;
        this.result = result;
        this.listBaselineSub = listBaselineSub;
    }

    public List<BaselineSub> getListBaselineSub() {
        return listBaselineSub;
    }

    public void setListBaselineSub(List<BaselineSub> listBaselineSub) {
        this.listBaselineSub = listBaselineSub;
    }
}
