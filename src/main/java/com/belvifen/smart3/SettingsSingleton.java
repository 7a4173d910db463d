/*
 * Stores app-wide settings: charset names, folder names, the TCP port, and many public static
 * flags that any code can read or write. Instance fields hold window metrics, configuration,
 * identifiers, the session key and preset lists. The single instance is created eagerly; its
 * constructor fills the defaults, a fresh TCPConnection, and a SmartConfig set to port 7779.
 * Getters and setters wrap plain field access in try/catch and fall back to 0, false, "", -1 or
 * null. Several getter/setter pairs read and write static fields, so all callers share those
 * values.
 */
package com.belvifen.smart3;

import android.util.Base64;
import android.util.Log;

import com.belvifen.smart3.itms.ListaNastaw;
import com.belvifen.smart3.itms.Personal;
import com.belvifen.smart3.misc.SmartConfig;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.misc.tcpudp.TCPConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SettingsSingleton
{
	/**
	 * Charset names in the form Java accepts for String encoding and decoding calls.
	 */
	public static final String ISO_8859_1 = "ISO8859_1";
	public static final String ISO_8859_2 = "ISO8859_2";
	public static final String WIN_1252 = "Cp1252";
	public static final String WIN_1250 = "Cp1250";
	public static final String UTF_CODE8 = "UTF-8";
	public static final String UTF_CODE = "UTF-16LE";
	public static final String USERFOLDER = "userFolder";
	public static final String ZIPFOLDER = "zipFolder";
	/**
	 * Copied into the SmartConfig by the constructor below.
	 */
	public static final int PORT_TCP = 7779;
	/**
	 * Created during class initialization, so the constructor runs once, before getInstance is
	 * first used.
	 */
	private static SettingsSingleton INSTANCE = new SettingsSingleton();
	public static final String USER_RECIPES_DIR = "USER";
	/**
	 * Instance-level flag with a plain getter and setter, false until set.
	 */
	private boolean czyPolaczylemSMARTin= false;
	private boolean czyWyslalemWifiSettings= false;
	/**
	 * Public static and mutable, so code can change these directly without going through the
	 * getters and setters below, which wrap the same static values.
	 */
	public static String czyJestInternet="1";
	public static int czyZmienialemOstatnioGodzineZakonczenia= 0;
	/**
	 * Defaults to 20, and the getter falls back to 0 if it throws.
	 */
	public static int ileMinutjestZadane= 20;
	public static boolean wynikPolaczenia=false;
	public static int czyZmianialemStan= 0;
	public static int czyOtworzylemProgramWlasnyEdit= 0;
	/**
	 * -1 means no preset is chosen. The getter also returns -1 on failure.
	 */
	public static int ktoryNastawWczytac= -1;
	public static int wyslanoKomunikatWAN_dev_request= 0;
	public static int ileRazySprawdzacWAN= 0;
	public static int stanPiekarnikaON_OFF_rozkaz= 0;
	/**
	 * -1 for no function selected, matching the other -1 defaults.
	 */
	public static int wybranaFunkcjaPiekarnika_rozkaz=-1;
	public static int zadanaTempPiekarnika_rozkaz=0;
	public static int czyNacisnalemPrzyciskON_OFF= 0;
	public static int czyZmienilemFunkcjePiekarnika= 0;
	public static int czyZmienilemTemperature= 0;
	public int czyJuzPokazalemKomunikatOSterowaniu= 0;
	
	public int getWyslanoKomunikatWAN_dev_request()
	{
		try{return wyslanoKomunikatWAN_dev_request;}catch(Exception e){return 0;}
	}
	public void setWyslanoKomunikatWAN_dev_request(int x)
	{
		try{wyslanoKomunikatWAN_dev_request= x;}catch(Exception e){}
	}
	public boolean getczyPolaczylemSMARTin()
	{
		try{return czyPolaczylemSMARTin;}catch(Exception e){return false;}
	}
	public void setczyPolaczylemSMARTin(boolean b)
	{
		try{czyPolaczylemSMARTin= b;}catch(Exception e){}
	}

	
	/**
	 * Deletes depth-first: every child goes before its directory, because File.delete does not
	 * remove a directory that still has entries. The first failure returns false and leaves the
	 * rest of the tree in place. A plain file skips the loop and is deleted directly. A null dir
	 * reaches dir.delete(), throws, and yields false through the catch; the same happens if list()
	 * returns null.
	 */
	public static boolean deleteDir(File dir) 
	{
		try
		{		
			if (dir != null && dir.isDirectory()) 
		    {
		        String[] children = dir.list();
		        for (int i = 0; i < children.length; i++) 
		        {
		            boolean success = deleteDir(new File(dir, children[i]));
		            if (!success) 
		            	return false;
		        }
		    }
			
		    // For a directory this runs only after every child has been removed.
		    return dir.delete();
		}catch(Exception e){return false;}
	}

	private String lastWiFiSSID;
	private String firmDir;
	private int windowWidth;
	private SmartConfig config;
	private String macApp;
	private String appVer;
	private TCPConnection tspConn;
	private int startKomunikat;
	private int windowHeigth;
	private byte[] oven_id;
	private Personal personal;
	private float displayDensity;
	private String SessionKey;
	private File userDir;
	private HashMap<String, String> textList;//lista tekstów
	/**
	 * Starts empty, but setListaNastaw can replace it with any list, including null.
	 */
	ArrayList<ListaNastaw> listaNastaw= new ArrayList<ListaNastaw>();
	
	 private SettingsSingleton()
	 {
		 try
		 {
			 // Defaults: window size and density are 0 until the UI sets them, and the app version
			 // is "0.0.0".
			 firmDir= "Amica";
			 setWindowHeigth(0);
			 setWindowWidth(0);
			 setDisplayDensity(0);
			 tspConn= new TCPConnection();
			 appVer= "0.0.0";
			 config= new SmartConfig();
			 // The shared config starts on PORT_TCP; setConfig can later replace the whole object.
			 config.setTcpPort(PORT_TCP);
			 personal= new Personal();
		 }catch(Exception e){}
	 };
	 
	 public static SettingsSingleton getInstance()
	 {
		try
		{
		    synchronized (SettingsSingleton.class)
		    {
			    return INSTANCE;
			}
		}catch(Exception e){return null;}
	 }
	 
	 public TCPConnection getTspConn()
	 {
		try{return tspConn;}catch(Exception e){return null;}
	 }

	public int getWindowWidth()
	{
		try{return windowWidth;}catch(Exception e){return 0;}
	}

	public void setWindowWidth(int windowWidth)
	{
		try{this.windowWidth = windowWidth;}catch(Exception e){}
	}
	
	public int getCzyOtworzylemProgramWlasnyEdit()
	{
		try{return czyOtworzylemProgramWlasnyEdit;}catch(Exception e){return 0;}
	}

	public void setCzyOtworzylemProgramWlasnyEdit(int czyWYkonywalosieCoswOkienkuEdit)
	{
		try{SettingsSingleton.czyOtworzylemProgramWlasnyEdit = czyWYkonywalosieCoswOkienkuEdit;}catch(Exception e){}
	}
	
	public int getKtoryNastawWczytac()
	{
		try{return ktoryNastawWczytac;}catch(Exception e){return -1;}
	}

	public void setKtoryNastawWczytac(int p)
	{
		try{ktoryNastawWczytac = p;}catch(Exception e){}
	}

	public boolean getWynikPolaczenia()
	{
		try{return wynikPolaczenia;}catch(Exception e){return false;}
	}

	public void setWynikPolaczenia(boolean wynikPolaczenia)
	{
		try{SettingsSingleton.wynikPolaczenia = wynikPolaczenia;}catch(Exception e){}
	}
	
	public int getCzyZmianialemStan()
	{
		try{return czyZmianialemStan;}catch(Exception e){return 0;}
	}

	public void setCzyZmianialemStan(int czyZmianialemStan)
	{
		try{SettingsSingleton.czyZmianialemStan = czyZmianialemStan;}catch(Exception e){}
	}


	public int getCzyZmienialemOstatnioGodzineZakonczenia()
	{
		try{return czyZmienialemOstatnioGodzineZakonczenia;}catch(Exception e){return 0;}
	}

	public void setCzyZmienialemOstatnioGodzineZakonczenia(int czyZmienialemOstatnioGodzineZakonczenia)
	{
		try{SettingsSingleton.czyZmienialemOstatnioGodzineZakonczenia = czyZmienialemOstatnioGodzineZakonczenia;}catch(Exception e){}
	}
	
	public int getileMinutjestZadane()
	{
		try{return ileMinutjestZadane;}catch(Exception e){return 0;}
	}

	public void setIleMinutjestZadane(int ileMinutjestZadane)
	{
		try{SettingsSingleton.ileMinutjestZadane = ileMinutjestZadane;}catch(Exception e){}
	}

	public int getWindowHeigth()
	{
		try{return windowHeigth;}catch(Exception e){return 0;}
	}

	public void setWindowHeigth(int windowHeigth)
	{
		try{this.windowHeigth = windowHeigth;}catch(Exception e){}
	}

	public float getDisplayDensity()
	{
		try{return displayDensity;}catch(Exception e){return 0;}
	}

	public void setDisplayDensity(float displayDensity)
	{
		try{this.displayDensity = displayDensity;}catch(Exception e){}
	}

	public String getAppVer()
	{
		try{return appVer;}catch(Exception e){return "";}
	}

	public void setAppVer(String appVer)
	{
		try{this.appVer = appVer;}catch(Exception e){}
	}

	public String getMacApp()
	{
		try{return macApp;}catch(Exception e){return "";}
	}
	
	public String getMacAppDecode()
	{
		try{
			// Decodes macApp from Base64 without line wrapping and builds a String in the platform
			// default charset. A null or malformed value throws, and the catch returns "".
			return new String(android.util.Base64.decode(macApp, android.util.Base64.NO_WRAP));
		}catch(Exception e){return "";}
	}

	public void setMacApp(String macApp)
	{
		try{this.macApp = macApp;}catch(Exception e){}
	}

	public SmartConfig getConfig()
	{
		try{return config;}catch(Exception e){return null;}
	}

	public void setConfig(SmartConfig config)
	{
		try{this.config = config;}catch(Exception e){}
	}

	public int getStartKomunikat()
	{
		try{return startKomunikat;}catch(Exception e){return 0;}
	}

	public void setStartKomunikat(int startKomunikat)
	{
		try{this.startKomunikat = startKomunikat;}catch(Exception e){}
	}

	public byte[] getOven_id()
	{
		try{return oven_id;}catch(Exception e){return null;}
	}
	
	public String getID()
	{
		// Turns the raw id bytes into text using the platform default charset; a null id gives "".
		try{if(oven_id != null)return new String(oven_id);else return "";}catch(Exception e){}
		return "";
	}
	
	public String getID64()
	{
		// NO_WRAP keeps the output on one line. For example, a 3-byte id encodes to 4 characters,
		// and 4 bytes encode to 8 characters with padding.
		try{if(oven_id != null)return android.util.Base64.encodeToString(oven_id, android.util.Base64.NO_WRAP);else return "";}catch(Exception e){}
		return "";
	}

	public void setOven_id(byte[] oven_id)
	{
		try
		{
			// Logs the id through ToolsFunction.byteToString, then stores the caller's array
			// reference itself, so later changes to that array show up here.
			Log.d("$$$$$$$$$$$$$$$ Oven ID", "Oven ID: "+((oven_id == null)?"null":ToolsFunction.byteToString(oven_id)));
			this.oven_id = oven_id;
		}catch(Exception e){}
	}

	public String getSessionKey()
	{
		try{return SessionKey;}catch(Exception e){return "";}
	}

	public void setSessionKey(String sessionKey)
	{
		try{SessionKey = sessionKey;}catch(Exception e){}
	}

	public Personal getPersonal()
	{
		try{return personal;}catch(Exception e){return null;}
	}

	public void setPersonal(Personal personal)
	{
		try{this.personal = personal;}catch(Exception e){}
	}
	
	public ArrayList<ListaNastaw> getListaNastaw()
	{
		// Returns the same list on both paths.
		try{return listaNastaw;}catch(Exception e){return listaNastaw;}
	}
	
	public void setListaNastaw(ArrayList<ListaNastaw> lista)
	{
		try{listaNastaw = lista;}catch(Exception e){}
	}

	public String getLangDir()
	{
		try
		{
			// Uses the configured language when it is non-empty and falls back to "EN" when the
			// config is missing or the language is empty. If getLang returns null, isEmpty throws
			// and the method returns "".
			if(getConfig() != null && getConfig().getLang().isEmpty() == false)
				return getConfig().getLang();
			else
				return "EN";
		}catch(Exception e){return "";}
	}

	public File getUserDir()
	{
		try{return userDir;}catch(Exception e){return null;}
	}

	public void setUserDir(File userDir)
	{
		try{this.userDir = userDir;}catch(Exception e){}
	}
	
	public String getLastWiFiSSID()
	{		
		try{return lastWiFiSSID;}catch(Exception e){return "";}
	}
	
	public void setLastWiFiSSID(String s)
	{
		// Holds whatever was last stored; nothing in this class reads the network to fill it.
		try{lastWiFiSSID=s;}catch(Exception e){}
	}
}
