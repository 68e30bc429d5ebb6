package com.jalrolix.audit.def;

import java.util.List;

/**
 * A sub of the Android baseline; the same as a web one.
 */
public class BaselineMobileSub extends BaselineSub {

    public BaselineMobileSub(String id, String result, List<ItemObject> listItemObject) {
        super(id, result, listItemObject);
    }
}
