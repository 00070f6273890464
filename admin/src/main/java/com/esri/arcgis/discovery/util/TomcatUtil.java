/*
 * Inspects a web server's conf/server.xml for SSL connectors and rewrites http URLs as https.
 */
package com.esri.arcgis.discovery.util;

import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TomcatUtil {
    // The number of connectors in the web server's conf/server.xml that have SSL enabled.
    public static int isSSLEnabled(String webServerHomeDir) throws Exception {
        NodeList connectors = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(webServerHomeDir, "conf" + File.separator + "server.xml"))
                .getElementsByTagName("Connector");
        int count = 0;
        for (int i = 0; i < connectors.getLength(); i++) {
            // A connector counts only when SSLEnabled is "true" in any letter case; a connector
            // without the attribute does not count.
            if ("true".equalsIgnoreCase(((Element) connectors.item(i)).getAttribute("SSLEnabled"))) {
                count++;
            }
        }
        return count;
    }

    public static String convertToHttpsURL(String url) {
        return url.replaceFirst("(?i)^http:", "https:");
    }
}
