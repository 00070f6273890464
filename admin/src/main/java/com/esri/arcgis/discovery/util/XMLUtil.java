/*
 * Small DOM and XPath helpers. Both child-text lookups go through childTexts, which scans only
 * direct children, so deeper elements with the same name are not found.
 */
package com.esri.arcgis.discovery.util;

import java.util.ArrayList;
import java.util.List;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLUtil {
    // Text of the first child element with that name; null, or an IllegalArgumentException if required, when there is none.
    public static String getTextContentOfChildElement(Node parent, String childName, boolean required) {
        List<String> texts = childTexts(parent, childName);
        if (texts.isEmpty() && required) {
            throw new IllegalArgumentException("Missing XML element " + childName);
        }
        // When several children match, the first in document order wins.
        return texts.isEmpty() ? null : texts.get(0);
    }

    /**
     * Returns the text of every matching direct child in document order, or an empty array when
     * none matches.
     */
    public static String[] getTextContentOfChildElements(Element parent, String childName) {
        return childTexts(parent, childName).toArray(new String[0]);
    }

    public static Element createElement(Document doc, String name, String text) {
        Element element = doc.createElement(name);
        // With null text the element is left without content.
        if (text != null) {
            element.setTextContent(text);
        }
        return element;
    }

    public static Object runXPathQuery(String xpath, Node context, QName returnType) throws XPathExpressionException {
        // A new XPath object is made on each call; returnType, such as XPathConstants.STRING,
        // decides the class of the returned object.
        return XPathFactory.newInstance().newXPath().evaluate(xpath, context, returnType);
    }

    private static List<String> childTexts(Node parent, String childName) {
        List<String> texts = new ArrayList<String>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            // getNodeName gives the qualified name, prefix included, so a:item does not match
            // item.
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(childName)) {
                // getTextContent joins the text of all descendants, so a child with nested markup
                // gives its concatenated text.
                texts.add(child.getTextContent());
            }
        }
        return texts;
    }
}
