/*
 * Exposes a native library, loaded once when the class is initialized, through static wrappers
 * that forward a byte array and a mode to one of three native functions. The wrappers either fix
 * the key at 0 or pass the caller's key through.
 */
package com.belvifen.cpperp4g;

public class  CppERP4G  {
	
	static
	{
	  // If the library cannot be found, class initialization fails, and no wrapper or native
	  // method can be called.
	  System.loadLibrary("cppERP4G");
	}

	/**
	 * mode is passed as the native mode, and the key is always 0.
	 */
	public static byte[] hashLite(byte[] dane, int mode){
		return hashLiteHash( dane,0,mode );
	}
    /**
     * Same key-0 call as hashLite, but routed to the second native function.
     */
    public static byte[] hashLite2(byte[] dane, int mode){
        return hashLiteHash2( dane,0,mode );
    }
    public static byte[] hashLiteWifi(byte[] dane, int key, int mode){
        return hashLiteHash2( dane,key,mode );
    }
    public static byte[] hashLiteWifiEasy(byte[] dane, int key, int mode){
        return hashLiteWiFiEasyHash( dane,key, mode);
    }

    public static native byte[] hashLiteHash(byte[] dane, int key, int mode );
    public static native byte[] hashLiteHash2(byte[] dane, int key, int mode );
    public static native byte[] hashLiteWiFiEasyHash(byte[] dane, int key, int mode );
    }
