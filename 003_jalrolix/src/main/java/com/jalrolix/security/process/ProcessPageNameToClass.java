package com.jalrolix.security.process;

import com.jalrolix.audit.def.ItemObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Document;

/**
 * Actions in the Struts config files whose result is one of the page names (Tiles results) map to
 * their class's .java file, taken beside the folder of the XML that declares them. jspPath is not
 * used.
 */
public class ProcessPageNameToClass {

    private Map<ItemObject, String> mapActionItemJavaPath = new HashMap<>();

    public ProcessPageNameToClass(String jspPath, List<ItemObject> pageNames, List<String> definedXml) {
        for (String xml : definedXml) {
            Document doc = ProcessStrutToXML.parse(xml);
            if (doc != null) {
                SearchPageInXMLFile.mapActions(doc, value -> pageNames.stream().anyMatch(page -> page.getDisplayTxt().equals(value.trim())),
                        new File(xml).getParent(), xml, mapActionItemJavaPath);
            }
        }
    }

    public Map<ItemObject, String> getMapActionItemJavaPath() {
        return mapActionItemJavaPath;
    }
}
