/*
 * Fills one CategoryRecip from the children of a category node: id, klucz, nazwa, and the
 * Base64-encoded smartobj and zdjecie. Each field is optional, and a bad id or bad Base64 is
 * logged as a warning and skipped, leaving that field unset.
 */
package com.belvifen.smart3.xml;

import android.util.Base64;
import android.util.Log;

import com.belvifen.smart3.itms.CategoryRecip;

import org.w3c.dom.Node;

/**
 * Parser of category recipes
 */
public class XmlCategoryDataParser extends XmlDataParser
{
	/**
	 * Constructor
	 */
	public XmlCategoryDataParser(String xmlString)
	{
		// Only the Node constructor fills the category, so after this one getCategoryRicep returns
		// null.
		super(xmlString);
	}
	
	/**
	 * Constructor
	 */
	public XmlCategoryDataParser(Node data)
	{
		super(data);
		try
		{
			category = new CategoryRecip();
			
			Node obj = getForName("id", data);
			if (obj != null)
			{
				try
				{
					// The text is not trimmed, so " 5" fails just as "abc" does; the warning is
					// logged and the id stays unset.
					category.setId(Integer.parseInt(obj.getTextContent()));
				}
				catch (Exception e)
				{
					Log.w(getClass().getName(), e.getMessage());
				}
			}
			obj = getForName("klucz", data);
			if (obj != null)
				category.setKlucz(obj.getTextContent());
			
			obj = getForName("nazwa", data);
			if (obj != null)
				category.setNazwa(obj.getTextContent());
			
			obj = getForName("smartobj", data);
			if (obj != null)
			{
				String smartobj = obj.getTextContent();
				try
				{
					// The decoded bytes are turned into text with the platform's default charset.
					category.setSmartobj(new String(Base64.decode(smartobj, Base64.NO_WRAP)));
				}
				catch (IllegalArgumentException e)
				{
					Log.w(getClass().getName(), e.toString());
				}
			}
			obj = getForName("zdjecie", data);
			if (obj != null)
			{
				String image = obj.getTextContent();
				try
				{
					category.setImage(Base64.decode(image, Base64.NO_WRAP));
				}
				catch (IllegalArgumentException e)
				{
					Log.w(getClass().getName(), e.toString());
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	private CategoryRecip category;
	
	/**
	 * Gets category of recipes
	 * @return Category of recipes
	 */
	public CategoryRecip getCategoryRicep()
	{
		try
		{
			return category;
		}
		catch (Exception e)
		{
		}
		return null;
	}

}
