/*
 * Turns a settings XML string into a SmartConfig. After XmlDataParser parses it, the obj node
 * under rootNode is located, and each known child tag that is present is copied in through the
 * matching setter. Absent tags leave the SmartConfig's own values in place. Most text fields are
 * trimmed and integers are parsed; a bad number is logged at debug level and skipped, so one
 * malformed tag does not stop the rest. The Node constructor parses nothing, so getSmartConfig
 * then returns null.
 */
package com.belvifen.smart3.xml;

import android.util.Log;

import com.belvifen.smart3.misc.SmartConfig;

import org.w3c.dom.Node;

/**
 * Parser settings sent from WS
 */
public class XmlConfigParser extends XmlDataParser
{
	/**
	 * Constructor
	 * @param xmlString		XML settings
	 */
	public XmlConfigParser(String xmlString)
	{
		super(xmlString);
		try
		{
			// Created before the lookups, so even without an obj node the result is a SmartConfig
			// holding only its own values.
			config = new SmartConfig();
			
			Node obj1 = getForName("obj", rootNode);
			// Without an obj node no setting is read.
			if (obj1 != null)
			{
				Node obj = getForName("lang", obj1);
				if (obj != null)
					config.setLang(obj.getTextContent().trim());

				obj = getForName("tcp_port", obj1);
				if (obj != null)
				{
					try
					{
						// Integer text is not trimmed: "8080" gives 8080, but " 8080" throws, is
						// logged, and leaves the port unchanged.
						config.setTcpPort(Integer.parseInt(obj.getTextContent()));
					}
					catch (NumberFormatException e)
					{
						Log.d(getClass().getName(), e.toString());
					}
				}
				
				obj = getForName("udp_port", obj1);
				if (obj != null)
				{
					try
					{
						config.setUdpPort(Integer.parseInt(obj.getTextContent()));
					}
					catch (NumberFormatException e)
					{
						Log.d(getClass().getName(), e.toString());
					}
				}
				
				obj = getForName("http", obj1);
				if (obj != null)
					config.setHttpAdres(obj.getTextContent().trim());
				
				obj = getForName("http1", obj1);
				if (obj != null)
					config.setHttpAdres1(obj.getTextContent().trim());

				obj = getForName("http2", obj1);
				if (obj != null)
					config.setHttpAdres2(obj.getTextContent().trim());
				
				obj = getForName("http3", obj1);
				if (obj != null)
					config.setHttpAdres3(obj.getTextContent().trim());
				
				obj = getForName("http4", obj1);
				if (obj != null)
					config.setHttpAdres4(obj.getTextContent().trim());
				
				obj = getForName("http5", obj1);
				if (obj != null)
					config.setHttpAdres5(obj.getTextContent().trim());
				
				obj = getForName("internet_adres", obj1);
				if (obj != null)
					config.setInternetAdres(obj.getTextContent().trim());
				
				obj = getForName("udp_ip", obj1);
				if (obj != null)
					config.setUdpIP(obj.getTextContent().trim());
				
				obj = getForName("http_timeout", obj1);
				if (obj != null)
				{
					try
					{
						config.setHttpTimeout(Integer.parseInt(obj.getTextContent()));
					}
					catch (NumberFormatException e)
					{
						Log.d(getClass().getName(), e.toString());
					}
				}
				
				obj = getForName("tcp_timeout", obj1);
				if (obj != null)
				{
					try
					{
						config.setTcpTimeout(Integer.parseInt(obj.getTextContent()));
					}
					catch (NumberFormatException e)
					{
						Log.d(getClass().getName(), e.toString());
					}
				}
				
				obj = getForName("tryb_demo", obj1);
				if (obj != null)
				{
					try
					{
						// tryb_demo is read as an integer, so "1" works while "true" is logged and
						// skipped.
						config.setTrybDemo(Integer.parseInt(obj.getTextContent()));
					}
					catch (NumberFormatException e)
					{
						Log.d(getClass().getName(), e.toString());
					}
				}
				
				// Plain string settings such as this are trimmed, so " tcp " is stored as "tcp".
				obj = getForName("comm_mode", obj1);
				if (obj != null)
					config.setConnType(obj.getTextContent().trim());
				
				obj = getForName("password", obj1);
				if (obj != null)
					config.setPassword(obj.getTextContent().trim());
				
				obj = getForName("is_password", obj1);
				if (obj != null)
				{
					try
					{
						config.setIsPasword(Integer.parseInt(obj.getTextContent()));
					}
					catch (NumberFormatException e)
					{
						Log.d(getClass().getName(), e.toString());
					}
				}
				
				obj = getForName("alarm_after", obj1);
				if (obj != null)
				{
					try
					{
						config.setAlarmAfter(Integer.parseInt(obj.getTextContent()));
					}
					catch (NumberFormatException e)
					{
						Log.d(getClass().getName(), e.toString());
					}
				}

				obj = getForName("app_type", obj1);
				if (obj != null)
					config.setAppType(obj.getTextContent().trim());
				
				obj = getForName("help_type", obj1);
				if (obj != null)
					config.setHelpType(obj.getTextContent().trim());
				
				obj = getForName("application_version", obj1);
				if (obj != null)
					config.setApplicationVer(obj.getTextContent().trim());
				
				obj = getForName("MAC_MODEM", obj1);
				if (obj != null)
					config.setMacModem(obj.getTextContent().trim());
				
				obj = getForName("hardware_id", obj1);
				if (obj != null)
					config.setHardwareID(obj.getTextContent().trim());
				
				// The consent texts and the Wi-Fi values are stored untrimmed, keeping any leading
				// or trailing spaces.
				obj = getForName("txt_zgoda1", obj1);
				if (obj != null)
					config.setTxtZgoda1(obj.getTextContent());

				obj = getForName("txt_zgoda2", obj1);
				if (obj != null)
					config.setTxtZgoda2(obj.getTextContent());

				obj = getForName("txt_zgoda3", obj1);
				if (obj != null)
					config.setTxtZgoda3(obj.getTextContent());

				obj = getForName("wifi_ssid", obj1);
				if (obj != null)
					config.setWifiSSID(obj.getTextContent());

				obj = getForName("wifi_pass", obj1);
				if (obj != null)
					config.setWifiPass(obj.getTextContent());


				obj = getForName("latitude", obj1);
				if (obj != null)
				{
					try
					{
						// Double.parseDouble ignores surrounding whitespace, so " 12.5 " parses; a
						// bad value is dropped without logging.
						config.setLatitude(Double.parseDouble(obj.getTextContent()));
					}
					catch (NumberFormatException e)
					{
					}
				}

				obj = getForName("longitude", obj1);
				if (obj != null)
				{
					try
					{
						config.setLongitude(Double.parseDouble(obj.getTextContent()));
					}
					catch (NumberFormatException e)
					{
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
	 * @param xmlNode		XML data with settings
	 */
	public XmlConfigParser(Node xmlNode)
	{
		super(xmlNode);
	}
	
	/**
	 * Package-visible and null unless the String constructor ran.
	 */
	SmartConfig config;
	
	/**
	 * Gets settings from WS
	 * @return Settings from WS
	 */
	public SmartConfig getSmartConfig()
	{
		try
		{
			return config;
		}
		catch (Exception e)
		{
		}
		return null;
	}
}
