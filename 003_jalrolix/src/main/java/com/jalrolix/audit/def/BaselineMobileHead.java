/*
 * The mobile counterpart of BaselineHead, holding BaselineMobileSub entries. Id and result are set
 * only by the constructor and never read here; the setter for the list keeps the name
 * setListBaselineSub.
 */
package com.jalrolix.audit.def;

import java.util.List;

public class BaselineMobileHead {

    private String id;
    private String result;
    private List<BaselineMobileSub> listBaselineMobileSub;

    public BaselineMobileHead(String id, String result, List<BaselineMobileSub> listBaselineMobileSub) {
        this.id = id;
        this.result = result;
        this.listBaselineMobileSub = listBaselineMobileSub;
    }

    public List<BaselineMobileSub> getListBaselineMobileSub() {
        return listBaselineMobileSub;
    }

    public void setListBaselineSub(List<BaselineMobileSub> listBaselineMobileSub) {
        this.listBaselineMobileSub = listBaselineMobileSub;
    }
}
