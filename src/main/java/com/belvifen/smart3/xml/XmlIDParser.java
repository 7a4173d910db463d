/*
 * Takes the first direct child of the root named "p1" that contains an "id" element and
 * Base64-decodes that element's text with NO_WRAP. ID stays null when no such element exists or
 * the text is empty. Invalid Base64 throws, and the silent catch also leaves ID null.
 */
package com.belvifen.smart3.xml;

import android.util.Base64;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlIDParser extends XmlDataParser {
	byte[] ID;

	public XmlIDParser(String responseXmlData) {
		super(responseXmlData);
		try {
			ID = null;
			if (rootNode == null)
				return;
			NodeList nList = rootNode.getChildNodes();
			for (int i = 0; i < nList.getLength(); i++) {
				Node child = nList.item(i);
				if (child == null || !child.getNodeName().equalsIgnoreCase("p1"))
					continue;
				Node tNode = getForName("id", child);
				if (tNode == null)
					continue;
				String tstr = tNode.getTextContent();
				if (tstr != null && !tstr.isEmpty())
					ID = Base64.decode(tstr, Base64.NO_WRAP);
				// Stops at the first p1 holding an id, even when its text was empty.
				break;
			}
		} catch (Exception e) {
		}
	}

	public XmlIDParser(Node node) {
		super(node);
	}

	public byte[] getID() {
		try {
			return ID;
		} catch (Exception e) {
			return null;
		}
	}

}
