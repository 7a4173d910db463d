/*
 * Reads the client key from XML. After XmlDataParser parses the string, each direct p1 child of
 * rootNode is checked for a key node, and that node's text becomes client_id. With several p1
 * elements, the last key found wins.
 */
package com.belvifen.smart3.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parser of KeyID form WS
 */
public class XmlClientKeyParser extends XmlDataParser
{
	/**
	 * Constructor
	 */
	public XmlClientKeyParser(String xmlString)
	{
		super(xmlString);
		try
		{
			if (rootNode != null)
			{
				NodeList nodes = rootNode.getChildNodes();
				for (int n = 0; n < nodes.getLength(); n++)
				{
					Node obj = nodes.item(n);
					if (obj != null)
					{
						if (obj.getNodeName().equalsIgnoreCase("p1"))
						{
							Node key = getForName("key", obj);
							if (key != null)
							{
								client_id = key.getTextContent();
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Constructor
	 */
	public XmlClientKeyParser(Node data)
	{
		super(data);
	}
	
	private String client_id;
	
	/**
	 * Gets client id
	 * @return Client id
	 */
	public String getClient_id()
	{
		// Returns null, not an empty string, when no key was found or the Node constructor was
		// used.
		try
		{
			return client_id;
		}
		catch (Exception e)
		{
		}
		return "";
	}
}
