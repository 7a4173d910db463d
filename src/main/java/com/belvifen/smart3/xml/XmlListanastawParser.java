/*
 * Reads the first "obj" element below the root and takes its "wielkosc" value as a count. For each
 * index i below that count, the elements named with suffix i (funkcjaPiekarnika0, szybkiRozgrzew0
 * and so on) fill one ListaNastaw. The finished list goes to SettingsSingleton.
 */
package com.belvifen.smart3.xml;

import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.itms.ListaNastaw;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlListanastawParser  extends XmlDataParser {
	
	ArrayList<ListaNastaw> listaNastaw;
	/**
	 * -1 marks a count that was never read; in that case no list is built and SettingsSingleton is
	 * not touched.
	 */
	Integer wielkosc=-1;
	public XmlListanastawParser(String responseXmlData) 
	{
		super(responseXmlData);
	
		try 
		{
			listaNastaw=new ArrayList<ListaNastaw>();
			
			Node nodeObj = getForName("obj", rootNode);
			if(nodeObj!=null)
			{
				Node nodeWielkosc= getForName("wielkosc", nodeObj);
				if(nodeWielkosc!=null)					
					wielkosc=Integer.parseInt(nodeWielkosc.getTextContent().toString() ) ;
				if(wielkosc>-1)				
				{	
					int liczbaElementow = ((Element) nodeObj).getElementsByTagName("*").getLength();
					// Caps the count at the number of descendant elements of obj, "wielkosc"
					// included. For example, wielkosc 10 with 9 descendants yields 9 items.
					int ile = Math.min(wielkosc, liczbaElementow);
					for(int i=0;i<ile;i++)
					{
						ListaNastaw nastaw = new ListaNastaw();
						
						// The whole-name, case-insensitive match means "funkcjaPiekarnika1" never
						// matches "funkcjaPiekarnika10".
						Node rs= getForName("funkcjaPiekarnika"+i, nodeObj);
						if(rs!=null)							
							nastaw.setFunkcjaPiekarnika(Integer.parseInt( rs.getTextContent() ) );
						
						rs= getForName("szybkiRozgrzew"+i, nodeObj);
						if(rs!=null)							
							nastaw.setSzybkiRozgrzew(Integer.parseInt( rs.getTextContent() ) );						
									
						rs= getForName("temperaturaPiekarnika"+i, nodeObj);
						if(rs!=null)							
							nastaw.setTemperaturaPiekarnika(Integer.parseInt( rs.getTextContent() ) );
						
						rs= getForName("czasPracyPiekarnika"+i, nodeObj);
						if(rs!=null)							
							nastaw.setCzasPracyPiekarnika(Integer.parseInt( rs.getTextContent() ) );
						
						listaNastaw.add(nastaw);
					}
					// Reached only after every item parsed, so a bad number inside the loop leaves
					// SettingsSingleton unchanged.
					SettingsSingleton.getInstance().setListaNastaw(listaNastaw);
				}	
			}			
		}
		catch (Exception e) 
		{			
		}
	}

	public XmlListanastawParser(Node node) 
	{
		super(node);
	}
}
