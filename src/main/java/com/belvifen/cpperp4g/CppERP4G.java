package com.belvifen.cpperp4g;

public class  CppERP4G  {
	
	static
	{
	  // Runs once when the class is first used. If the native library cannot be loaded, class
	  // initialization fails and none of these methods can be called.
	  System.loadLibrary("cppERP4G");
	}

	/**
	 * offset is passed as the native end index, and the start is always 0.
	 */
	public static byte[] hashLite(byte[] dane, int offset){
		return hashLiteHash( dane,0,offset );
	}
    public static byte[] hashLite2(byte[] dane, int offset){
        return hashLiteHash2( dane,0,offset );
    }
    public static byte[] hashLiteWifi(byte[] dane, int odP, int doP){
        return hashLiteHash2( dane,odP,doP );
    }
    public static byte[] hashLiteWifiEasy(byte[] dane, int odP, int doP){
        return hashLiteWiFiEasyHash( dane,odP, doP);
    }

    public static native byte[] hashLiteHash(byte[] dane, int odP, int doP );
    public static native byte[] hashLiteHash2(byte[] dane, int odP, int doP );
    public static native byte[] hashLiteWiFiEasyHash(byte[] dane, int odP, int doP );
    }
