/*
 * Builds a list of recipe categories from XML. The String constructor lets XmlDataParser parse the
 * text, then turns each direct child of rootNode named p1, in any letter case, into a
 * CategoryRecip through XmlCategoryDataParser.
 */
package com.belvifen.smart3.xml;

import com.belvifen.smart3.itms.CategoryRecip;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlCategorisDataParser extends XmlDataParser
{
	/**
	 * Leaves the list null, so the count is 0 and getCategory gives null.
	 */
	public XmlCategorisDataParser(Node data)
	{
		super(data);
	}
	
	public XmlCategorisDataParser(String xmlString)
	{
		super(xmlString);
		try
		{
			categories = new ArrayList<CategoryRecip>();
			NodeList nodes = rootNode.getChildNodes();
			for (int n = 0; n < nodes.getLength(); n++)
			{
				Node obj = nodes.item(n);
				if (obj != null)
				{
					if (obj.getNodeName().equalsIgnoreCase("p1"))
						categories.add(new XmlCategoryDataParser(obj).getCategoryRicep());
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	
	private ArrayList<CategoryRecip> categories;
	
	public int getCountCategories() 
	{
		try
		{
			return categories.size();
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	/**
	 * An index out of range gives null instead of an exception.
	 */
	public CategoryRecip getCategory(int n)
	{
		try
		{
			return categories.get(n);
		}
		catch (Exception e)
		{
		}
		return null;
	}
}
