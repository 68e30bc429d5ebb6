package com.jalrolix.security.process;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * struts.xml and the files its include elements name, followed through nested includes. Like
 * Struts, every include path is taken from the folder of struts.xml (the classpath root).
 */
public class ProcessStrutToXML {

    private List<String> listXMLNeedCheck = new ArrayList<>();
    private File folder;

    public ProcessStrutToXML(String strutsXmlPath) {
        folder = new File(strutsXmlPath).getParentFile();
        add(strutsXmlPath);
    }

    private void add(String path) {
        if (listXMLNeedCheck.contains(path) || !new File(path).isFile()) {
            return;
        }
        listXMLNeedCheck.add(path);
        Document doc = parse(path);
        NodeList includes = doc == null ? null : doc.getElementsByTagName("include");
        for (int i = 0; includes != null && i < includes.getLength(); i++) {
            add(new File(folder, ((Element) includes.item(i)).getAttribute("file")).getPath());
        }
    }

    public List<String> getListXMLNeedCheck() {
        return listXMLNeedCheck;
    }

    /**
     * The XML file as a DOM, its DTD not loaded (there may be no network); null when it cannot be
     * read or parsed.
     */
    static Document parse(String path) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(null);
            return builder.parse(new File(path));
        } catch (Exception ex) {
            return null;
        }
    }
}
