/*
 * Turns an XML string into notes: each node returned for the name p is written back to its own XML
 * text and handed to XmlNotatka, which reads its fields. The results go into the static
 * lista_notatek, which is shared by every instance and replaced on each parse from a string.
 */
package com.belvifen.smart3.views.adapters;

import com.belvifen.smart3.xml.XmlDataParser;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlNotatkiList extends XmlDataParser
{
	/**
	 * Each string constructor replaces this with a new list, so only the latest parse is kept; the
	 * Node constructor leaves it unchanged.
	 */
	public static List<XmlNotatka> lista_notatek;
	
	public XmlNotatkiList(String nodeXml)
	{
		super(nodeXml);
		try 
		{
			lista_notatek = new ArrayList<XmlNotatka>();
			XmlDataParser xdp = new XmlDataParser(nodeXml.toString());
			NodeList nodeList = xdp.getListForName("p");
			if(nodeList != null)
			{
				for(int i=0;i<nodeList.getLength(); i++)
				{
					Node node = nodeList.item(i);
					if(node != null)
					{
						// If writing a node out throws, the loop stops and the notes already added
						// stay in the list.
						lista_notatek.add(new XmlNotatka(getOuterXml(node)));
					}
				}
			}
		} 
		catch (Exception e) 
		{
		}
	}

	/**
	 * Writes the node, with its own tag and all children, as text through an identity Transformer;
	 * the XML declaration is left out, so the result is just the fragment, such as <p>...</p>,
	 * ready to be parsed on its own.
	 */
	public static String getOuterXml(Node node) throws TransformerException 
	{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");       

		StringWriter buffer = new StringWriter();
		transformer.transform(new DOMSource(node), new StreamResult(buffer));

		return buffer.toString();
	}

	public XmlNotatkiList(Node node)
	{
		super(node);
	}
}
