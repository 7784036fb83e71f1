/*
 * Wraps a DocumentBuilder set to validate, be namespace-aware, process XIncludes and drop
 * ignorable whitespace, keeping the last parsed DOM so callers can get its root and find children
 * by name; parse must run before getRoot.
 */
package musk;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse XML docs into a DOM tree
 *
 */

public class XMLanalyzer extends DefaultHandler {
	protected DocumentBuilder analyseur;
	protected Document document;
	
	public XMLanalyzer() {
	    DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance();
	    fabrique.setValidating(true);
	    fabrique.setNamespaceAware(true);
	    fabrique.setXIncludeAware(true);
	    fabrique.setExpandEntityReferences(true);
	    fabrique.setCoalescing(false);
	    fabrique.setIgnoringElementContentWhitespace(true);
	    fabrique.setIgnoringComments(false);
	    try {
	    	this.analyseur = fabrique.newDocumentBuilder();
	    } catch (ParserConfigurationException e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * DocumentBuilder reads the string as a URI; the result replaces any earlier document.
	 */
	public void parse(String XMLdoc) throws SAXException, IOException {
		this.document = analyseur.parse(XMLdoc);
	}
	
	public Node getRoot() {
		return this.document.getDocumentElement();
	}
	
	/**
	 * Returns the first direct child whose name equals noeud, or null when none matches or the
	 * lookup throws, as with a null parent.
	 */
	public Node getNode(Node parent, String noeud) {
		try {
			NodeList childList = parent.getChildNodes();
			for(int i=0; i<childList.getLength(); i++) {
				Node node = childList.item(i);
				if(node.getNodeName().equals(noeud)) {
					return node;
				}
			}
		} catch (Exception ex) {
			return null;
		}
		return null;
	}
}
