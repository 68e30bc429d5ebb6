/*
 * Serializes any object to a JSON string with Gson, and main prints the JSON of one small sample
 * scan result.
 */
package com.jalrolix.request;

import com.google.gson.Gson;
import com.jalrolix.audit.def.ItemObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConvertUtils {

    /**
     * Builds one result with one scan holding one item; the member and ticket lists are set to
     * empty lists, so they print as [] rather than being left out.
     */
    public static void main(String[] args) {
        ObjectResultVulne data = new ObjectResultVulne();
        data.setProjectOwner("sample_owner");
        data.setProjectMember(new ArrayList<>());
        data.setTicket(new ArrayList<>());
        List<Scan> scans = new ArrayList<>();
        Scan s1 = new Scan();
        s1.setNo(1);
        ItemObject ob1 = new ItemObject("identify", "displayText", "path file", 1, "result");
        List<ItemObject> is = new ArrayList<>();
        is.add(ob1);
        s1.setResultItems(is);
        s1.setScantime(new Date());
        s1.setTotal(1);
        s1.setTotal(10);
        scans.add(s1);
        data.setScans(scans);
        String jsonItem = convertToJson(data);
        System.out.println("json: " + jsonItem);

    }

    public static String convertToJson(Object data) {
        // A default Gson is made on each call, and by default it leaves fields that are null out
        // of the output.
        Gson gson = new Gson();
        return gson.toJson(data);
    }
}
