package com.jalrolix.security.process;

import com.jalrolix.audit.def.ItemObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds what points at one JSP in the project's XML files: Struts actions whose result names it,
 * and Tiles definitions whose template or put-attribute value names it. A value names the JSP when
 * the JSP's path ends with it ("/user.jsp" names "/p/::web/user.jsp").
 */
public class SearchPageInXMLFile {

    private List<ItemObject> listPageNameItem = new ArrayList<>();
    private Map<ItemObject, String> mapActionItemJavaPath = new HashMap<>();

    public SearchPageInXMLFile(String jspPath, List<String> allXml, String javaFolder) {
        String jsp = jspPath.replace("::", "/").replace(File.separatorChar, '/');
        Predicate<String> namesJsp = value -> jsp.endsWith(value.trim().startsWith("/") ? value.trim() : "/" + value.trim());
        for (String xml : allXml) {
            Document doc = ProcessStrutToXML.parse(xml);
            if (doc == null) {
                continue;
            }
            mapActions(doc, namesJsp, javaFolder, xml, mapActionItemJavaPath);
            NodeList definitions = doc.getElementsByTagName("definition");
            for (int i = 0; i < definitions.getLength(); i++) {
                Element definition = (Element) definitions.item(i);
                boolean found = namesJsp.test(definition.getAttribute("template"));
                NodeList puts = definition.getElementsByTagName("put-attribute");
                for (int j = 0; !found && j < puts.getLength(); j++) {
                    found = namesJsp.test(((Element) puts.item(j)).getAttribute("value"));
                }
                if (found) {
                    listPageNameItem.add(new ItemObject(ProcessJspToVulnParam.XSS_ID, definition.getAttribute("name"), xml, 0, "WARNING"));
                }
            }
        }
    }

    /**
     * Each action with a result whose text passes the test maps "name::method" (method "execute"
     * when none is given) to javaFolder/its/class/Name.java.
     */
    static void mapActions(Document doc, Predicate<String> resultTest, String javaFolder, String xml, Map<ItemObject, String> map) {
        NodeList actions = doc.getElementsByTagName("action");
        for (int i = 0; i < actions.getLength(); i++) {
            Element action = (Element) actions.item(i);
            NodeList results = action.getElementsByTagName("result");
            for (int j = 0; j < results.getLength(); j++) {
                if (resultTest.test(results.item(j).getTextContent())) {
                    String method = action.getAttribute("method").isEmpty() ? "execute" : action.getAttribute("method");
                    ItemObject item = new ItemObject(ProcessJspToVulnParam.XSS_ID, action.getAttribute("name") + "::" + method, xml, 0, "WARNING");
                    map.put(item, javaFolder + "/" + action.getAttribute("class").replace('.', '/') + ".java");
                    break;
                }
            }
        }
    }

    public List<ItemObject> getListPageNameItem() {
        return listPageNameItem;
    }

    public Map<ItemObject, String> getMapActionItemJavaPath() {
        return mapActionItemJavaPath;
    }
}
