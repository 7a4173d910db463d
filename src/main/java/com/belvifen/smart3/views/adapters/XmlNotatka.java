/*
 * Holds one note's four text values (klucz, tytul, tresc, data), either read from an XML string by
 * looking up nodes of those names through XmlDataParser, or passed in directly. XmlNotatkiList
 * builds one instance from each p node's XML text, and XmlNotatkiAdapter reads the getters to fill
 * list rows.
 */
package com.belvifen.smart3.views.adapters;

import com.belvifen.smart3.xml.XmlDataParser;

import org.w3c.dom.Node;

public class XmlNotatka extends XmlDataParser
{
	private String klucz;

	private String tytul;

	private String tresc;

	private String data;

	public String getKlucz()
	{
		return this.klucz;
	}

	public void setKlucz(String klucz)
	{
		this.klucz = klucz;
	}

	public String getTytul()
	{
		return this.tytul;
	}

	public void setTytul(String tytul)
	{
		this.tytul = tytul;
	}

	public String getTresc()
	{
		return this.tresc;
	}

	public void setTresc(String tresc)
	{
		this.tresc = tresc;
	}

	public String getData()
	{
		return this.data;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	/**
	 * Each of the four fields is set only when getForName returns a node for its name, so a
	 * missing node leaves that field null; an exception part way leaves the later fields null as
	 * well.
	 */
	public XmlNotatka(String nodeXml)
	{
		super(nodeXml);
		try
		{
			XmlDataParser xdp = new XmlDataParser(nodeXml.toString());
			Node node = xdp.getForName("klucz");
			if(node !=  null)
			{
				this.klucz = node.getTextContent();
			}
			
			node = xdp.getForName("tytul");
			if(node !=  null)
			{
				this.tytul = node.getTextContent();
			}
			
			node = xdp.getForName("tresc");
			if(node !=  null)
			{
				this.tresc = node.getTextContent();
			}
			
			node = xdp.getForName("data");
			if(node !=  null)
			{
				this.data = node.getTextContent();
			}
		}
		catch (Exception e) 
		{
		}
	}

	/**
	 * Builds a note without any parsing; the key string is what the superclass constructor
	 * receives.
	 */
	public XmlNotatka(String klucz, String tytul, String tresc, String data)
	{
		super(klucz);
		this.klucz = klucz;
		this.tytul = tytul;
		this.tresc = tresc;
		this.data = data;
	}

	/**
	 * Only hands the node to the superclass, so all four note fields stay null.
	 */
	public XmlNotatka(Node node)
	{
		super(node);
	}
}
