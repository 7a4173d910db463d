/*
 * Parses an XML string with SAX into a list of OvenFunction objects, one per obj element, taking
 * the number from its key child, the name from text and the heating function from desc. The String
 * constructor runs the whole parse and drives the callbacks below. startDocument creates the list,
 * and startElement and endElement switch flags that tell characters which buffer to append to.
 * Each closing obj builds and stores one object. Results are read afterwards with getFunction or
 * getFunctions; every callback swallows its own exceptions, so a bad element is dropped rather
 * than ending the parse.
 */
package com.belvifen.smart3.xml;

import com.belvifen.smart3.devices.oven.OvenFunction;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** This class parsers Oven's hearting function from XML file
 * 
 *
 */
public class SaxOvenFunction extends DefaultHandler {

	/**
	 * Constructor
	 */
	public SaxOvenFunction()
	{
		
	}
	
	/**
	 * Constructor
	 * @param xmlString		XML from which function are parsed
	 */
	public SaxOvenFunction(String xmlString)
	{
		// Any failure is swallowed; a null xmlString fails before startDocument runs, so functions
		// then stays null.
		try
		{
			// Line breaks become spaces, so a desc written over two lines as "a\nb" is stored as
			// "a b".
			xmlString = xmlString.replace("\n", " ");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			disableExternalEntities(spf);
			try
			{
				SAXParser sp = spf.newSAXParser();
				sp.parse(new ByteArrayInputStream(xmlString.getBytes("UTF-8")), this);
			} 
			catch (ParserConfigurationException e)
			{
			} 
			catch (SAXException e)
			{
			} 
			catch (IOException e)
			{
			}
		}
		catch (Exception e)
		{
			
		}
	}

	/**
	 * Each feature is set in its own try, so a parser that rejects one still gets the others
	 * switched off.
	 */
	private static void disableExternalEntities(SAXParserFactory spf)
	{
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for (String feature : features)
		{
			try
			{
				spf.setFeature(feature, false);
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Any external entity or DTD the document references is replaced with empty content, so
	 * nothing is read beyond the given string.
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
	{
		return new InputSource(new StringReader(""));
	}
	
	@Override
	public void startDocument() throws SAXException
	{
		try
		{
			super.startDocument();
			// A fresh list for each parse; with only the no-argument constructor, functions stays
			// null.
			functions = new ArrayList<OvenFunction>();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void endDocument() throws SAXException
	{
		try
		{
			super.endDocument();
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Gets oven's cooking function
	 * @param index 	Index of function
	 * @return Oven's function
	 */
	public OvenFunction getFunction(int index)
	{
		try
		{
			// An index outside the list, or a null list, throws here; the exception is caught and
			// null is returned.
			return functions.get(index);
		}
		catch (Exception e)
		{
		}
		return null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		try
		{
			super.startElement(uri, localName, qName, attributes);
			if (qName.equals("obj"))
			{
				// Buffers start empty for each obj, so text from the previous object cannot carry
				// over.
				keyBuff = "";
				textBuff = "";
				descBuff = "";
			}
			if (qName.equals("key"))
			{
				bKey = true;
			}
			if (qName.equals("text"))
			{
				bText = true;
			}
			if (qName.equals("desc"))
			{
				bDesc = true;
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		try
		{
			super.endElement(uri, localName, qName);
			if (qName.equals("obj"))
			{
				OvenFunction func = new OvenFunction();
				// The key must be plain digits: "12" gives 12, but " 12" or an empty key throws,
				// which skips the add and the resets, so that obj is left out of the list.
				func.setNumber(Integer.parseInt(keyBuff));
				func.setFunctionName(textBuff);
				func.setFunkcjaGrzania(descBuff);
				functions.add(func);
				keyBuff = "";
				textBuff = "";
				descBuff = "";
			}
			if (qName.equals("key"))
			{
				bKey = false;
			}
			if (qName.equals("text"))
			{
				bText = false;
			}
			if (qName.equals("desc"))
			{
				bDesc = false;
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		try
		{
			super.characters(ch, start, length);
			if (bKey)
			{
				keyBuff = keyBuff + new String(ch, start, length);
			}
			if (bText)
			{
				// Key, text and desc are appended because one text node may arrive in several
				// characters calls.
				textBuff = textBuff + new String(ch, start, length);
			}
			if (bDesc)
			{
				descBuff = descBuff + new String(ch, start, length);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Per-object text collected by characters; each matching b flag is true only between a key,
	 * text or desc start tag and its end tag.
	 */
	String keyBuff;
	String textBuff;
	String descBuff;
	boolean bKey;
	boolean bText;
	boolean bDesc;

	ArrayList<OvenFunction> functions;

	/**
	 * Gets hearting functions of oper, and return them as collection of type {@link OvenFunction}.
	 * @return Collection of type {@link OvenFunction}.
	 */
	public ArrayList<OvenFunction> getFunctions()
	{
		try
		{
			// Returns the list field itself, which is null if no parse has started.
			return functions;
		}
		catch (Exception e)
		{
		}
		return null;
	}
}
