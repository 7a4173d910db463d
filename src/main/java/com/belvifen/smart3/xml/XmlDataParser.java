/*
 * Parses an XML response string into a DOM document and reads the text of a "ret" element, plus
 * the text of an "err" element when "ret" reads "err" in any letter case. Lookups walk the tree
 * depth-first and compare element names without regard to case. getForName returns the first
 * matching element. getListForName returns the whole child list that holds the first match.
 * Subclasses call a constructor first and then read rootNode. A failed parse prints a message and
 * leaves doc and rootNode null, so every later lookup finds nothing.
 */
package com.belvifen.smart3.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlDataParser {
	public final static int BASE_DATA = 0;
	int parserType;
	/**
	 * Text of the first "ret" element. It is "" when the element is absent or parsing failed, and
	 * null after the Node constructor.
	 */
	String retNod;
	/**
	 * Filled only when retNod equals "err" ignoring case; otherwise it stays "" (or null after the
	 * Node constructor).
	 */
	String errNod;
	Document doc;
	/**
	 * Searches begin at this node's children, never at the node itself.
	 */
	Node rootNode;

	public int getParserType() {
		return parserType;
	}

	public void setParserType(int parserType) {
		try {
			this.parserType = parserType;
		} catch (Exception e) {
		}
	}

	public XmlDataParser(String responseXmlData) {
		try {
			retNod = "";
			errNod = "";
			DocumentBuilderFactory factory = null;
			DocumentBuilder builder = null;
			try {
				factory = DocumentBuilderFactory.newInstance();
				// keep external entities unresolved where the parser supports it
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException unsupported) {
				}
				builder = factory.newDocumentBuilder();
				// The string is turned into UTF-8 bytes before parsing. A null string throws
				// NullPointerException, which the generic catch below reports, leaving doc null.
				doc = builder.parse(new ByteArrayInputStream(
						responseXmlData.getBytes("UTF-8")));
				rootNode = doc.getDocumentElement();
				if (rootNode != null) {
					// Searching from rootNode looks only below the document element, so a root
					// element that is itself named "ret" is not matched.
					Node rNode = getForName("ret");
					if (rNode != null) {
						retNod = rNode.getTextContent();
						if (retNod.equalsIgnoreCase("err")) {
							Node eNode = getForName("err");
							if (eNode != null) {
								errNod = eNode.getTextContent();
							}
						}
					}
				}
			} catch (FactoryConfigurationError ex) {
				System.out.println("Błąd w przetwarzaniu "
						+ "FactoryConfigurationError: " + ex.getMessage());
			} catch (ParserConfigurationException pce) {
				System.out.println("Błąd w przetwarzaniu "
						+ "ParserConfigurationException: " + pce.getMessage());
			} catch (SAXException ex) {
				System.out.println("Błąd w przetwarzaniu " + "SAXException: "
						+ ex.getMessage());
			} catch (IOException ex) {
				System.out.println("Błąd w przetwarzaniu " + "IOException: "
						+ ex.getMessage());
			} catch (Exception ex) {
				System.out.println("Błąd w przetwarzaniu: " + ex.getMessage());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Skips parsing entirely, so the getters fall back to "" for the null retNod and errNod.
	 */
	public XmlDataParser(Node node) {
		this.rootNode = node;
	}

	/**
	 * Parents that are not elements, or null parents, give null without any search.
	 */
	public Node getForName(String name, Node parentNode) {
		Node node;
		try {
			node = null;
			// A text node or null parent gives null.
			if (parentNode != null && parentNode.getNodeType() == Node.ELEMENT_NODE) {
				node = getForName(name, parentNode.getChildNodes());
			}
			return node;
		} catch (Exception e) {
			return null;
		}
	}

	public Node getForName(String name) {
		try {
			return getForName(name, rootNode);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Each element child has its own name checked first, then its subtree is searched before the
	 * next sibling. For children <a><x/></a><x/>, a search for "x" returns the x nested in a.
	 * Non-element nodes are skipped.
	 */
	public Node getForName(String name, NodeList parentNodeList) {
		Node node;
		Node subNode;
		node = null;
		if (parentNodeList != null) {
			try {
				for (int i = 0; i < parentNodeList.getLength(); i++) {
					subNode = parentNodeList.item(i);
					if (subNode.getNodeType() == Node.ELEMENT_NODE) {
						if (subNode.getNodeName().equalsIgnoreCase(name)) {
							node = subNode;
							break;
						}
						node = getForName(name, subNode);
						if (node != null)
							break;
					}
				}
			} catch (Exception e) {
			}
		}
		return node;
	}

	public String getRetMsg() {
		try {
			if (retNod != null)
				return retNod;
			else
				return "";
		} catch (Exception e) {
			return "";
		}
	}

	public String getErrMsg() {
		try {
			if (errNod != null)
				return errNod;
			else
				return "";
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Returns the parent's entire child list, not only the matching elements, so callers must
	 * filter by name. For <r><a/><item/><item/></r>, a search for "item" gives the list a, item,
	 * item.
	 */
	public NodeList getListForName(String name, Node parentNode) {
		NodeList nodeList;
		org.w3c.dom.NodeList nodes;
		Node subNode;
		nodeList = null;
		if (parentNode != null) {
			try {
				nodes = parentNode.getChildNodes();
				if (nodes == null)
					return null;
				for (int i = 0; i < nodes.getLength(); i++) {
					subNode = nodes.item(i);
					if (subNode.getNodeType() == Node.ELEMENT_NODE) {
						if (subNode.getNodeName().equalsIgnoreCase(name)) {
							nodeList = nodes;
							break;
						}
						// Only element children are descended into; the first subtree that yields
						// a list ends the search.
						nodeList = getListForName(name, subNode);
						if (nodeList != null)
							break;
					}
				}

			} catch (Exception e) {
			}
		}
		return nodeList;
	}

	public NodeList getListForName(String name) {
		try {
			return getListForName(name, rootNode);
		} catch (Exception e) {
			return null;
		}
	}

}
