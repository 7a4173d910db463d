/*
 * Builds a UserDeviceList from a device response. After the base parse, each direct child of the
 * root named "obj" (any case) becomes one UserDevice. Each field of that device is filled from the
 * first descendant element carrying that field's name. A missing element leaves that field as
 * UserDevice's default. A numeric or date value that fails to parse is logged and skipped, and the
 * device is still added. The Node constructor builds no devices.
 */
package com.belvifen.smart3.xml;

import android.util.Log;

import com.belvifen.smart3.itms.UserDevice;
import com.belvifen.smart3.itms.UserDeviceList;

import java.text.SimpleDateFormat;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlDevicesParser extends XmlDataParser {
	/**
	 * Created at declaration, so getDeviceList returns an empty list rather than null when parsing
	 * fails or the Node constructor is used.
	 */
	UserDeviceList deviceList = new UserDeviceList();

	public XmlDevicesParser(String responseXmlData) {
		super(responseXmlData);
		int i;
		Node tNode;
		SimpleDateFormat dateFormat;
		try {
			if (rootNode == null)
				return;
			NodeList nList = rootNode.getChildNodes();
			for (i = 0; i < nList.getLength(); i++) {
				Node child = nList.item(i);
				// Only direct children of the root are devices; whitespace text nodes fail the
				// name test and are skipped.
				if (child == null || !child.getNodeName().equalsIgnoreCase("obj"))
					continue;
				UserDevice tdev = new UserDevice();
				// The search covers all descendants of this obj, so a "key" nested in another
				// child of obj also matches.
				tNode = getForName("key", child);
				if (tNode != null)
					tdev.setKey(tNode.getTextContent());
				tNode = getForName("adres", child);
				if (tNode != null)
					try {
						// parseInt does not trim, so text with surrounding whitespace throws; the
						// exception is logged and the field is left unset.
						tdev.setAdres(Integer.parseInt(tNode.getTextContent()));
					} catch (Exception e) {
						Log.w(getClass().getName(), e.getMessage());
					}
				tNode = getForName("name", child);
				if (tNode != null)
					tdev.setName(tNode.getTextContent());
				tNode = getForName("type", child);
				if (tNode != null)
					tdev.setType(tNode.getTextContent());
				tNode = getForName("ns", child);
				if (tNode != null)
					tdev.setNs(tNode.getTextContent());
				tNode = getForName("folder", child);
				if (tNode != null)
					tdev.setFolder(tNode.getTextContent());
				tNode = getForName("hard_version", child);
				if (tNode != null)
					tdev.setHardVersion(tNode.getTextContent());
				tNode = getForName("soft_version", child);
				if (tNode != null)
					tdev.setSoftVersion(tNode.getTextContent());
				tNode = getForName("server_version", child);
				if (tNode != null)
					tdev.setServerVersion(tNode.getTextContent());
				tNode = getForName("date_check", child);
				if (tNode != null) {
					// Day-month-year separated by hyphens, parsed after trimming; SimpleDateFormat
					// is lenient by default, so an out-of-range day rolls into the next month
					// instead of failing.
					dateFormat = new SimpleDateFormat("dd-MM-yyyy");
					try {
						tdev.setDateCheck(dateFormat.parse(tNode.getTextContent().trim()));
					} catch (Exception e) {
						Log.w(getClass().getName(), e.getMessage());
					}
				}
				tNode = getForName("soft_size", child);
				if (tNode != null)
					try {
						tdev.setSoftSize(Integer.parseInt(tNode.getTextContent()));
					} catch (Exception e) {
						Log.w(getClass().getName(), e.getMessage());
					}
				tNode = getForName("device_id", child);
				if (tNode != null)
					tdev.setDevideId(tNode.getTextContent());
				tNode = getForName("data", child);
				if (tNode != null)
					tdev.setDataBlob(tNode.getTextContent());
				tNode = getForName("date_update", child);
				if (tNode != null) {
					dateFormat = new SimpleDateFormat("dd-MM-yyyy");
					try {
						tdev.setDateUpdate(dateFormat.parse(tNode.getTextContent().trim()));
					} catch (Exception e) {
						Log.w(getClass().getName(), e.getMessage());
					}
				}
				tNode = getForName("is_critical", child);
				if (tNode != null)
					try {
						tdev.setIsCritical(Integer.parseInt(tNode.getTextContent()));
					} catch (Exception e) {
						Log.w(getClass().getName(), e.getMessage());
					}
				tNode = getForName("is_to_update", child);
				if (tNode != null)
					try {
						tdev.setIsToUpdate(Integer.parseInt(tNode.getTextContent()));
					} catch (Exception e) {
						Log.w(getClass().getName(), e.getMessage());
					}
				tNode = getForName("is_updated", child);
				if (tNode != null)
					try {
						tdev.setIsUpdated(Integer.parseInt(tNode.getTextContent()));
					} catch (Exception e) {
						Log.w(getClass().getName(), e.getMessage());
					}
				// Added even when none of the fields were found.
				deviceList.add(tdev);
			}
		} catch (Exception e) {
		}
	}

	public XmlDevicesParser(Node node) {
		super(node);
	}

	public UserDeviceList getDeviceList() {
		return deviceList;
	}

}
