/*
 * Keeps one process-wide connection to the oven, built on an OvenConnectionThread run on its own
 * Thread. setContext must come first: startOvenConnection reads the current Wi-Fi SSID through
 * that Context and starts the worker only when an SSID is visible. stopOvenConnection stops the
 * worker and clears the started flag, so a later start can run again. The remaining methods
 * delegate to the worker object, and every method swallows exceptions, returning a fixed fallback
 * when no worker exists or a call throws.
 */
package com.belvifen.smart3;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.belvifen.smart3.misc.tcpudp.OvenConnectionThread;

public class ConnectionSingleton
{
	private static ConnectionSingleton INSTANCE = new ConnectionSingleton();
	/**
	 * Guard against double starts. It is set before the SSID check, so a call that finds no
	 * network still blocks later starts until stopOvenConnection clears it.
	 */
	boolean isStarted= false;
	Context context= null;
	OvenConnectionThread ovenConnThr;
	Thread deviceConnectionThr;
	
	private ConnectionSingleton()
	{
	}
	
	public static ConnectionSingleton getInstance()
	{	
		try
		{
			synchronized (ConnectionSingleton.class)
			{
				return INSTANCE;
			}
		}catch(Exception e){return null;}
	}
	
	public void setContext(Context ctx)
	{
		try
		{
			context= ctx;
		}catch(Exception e){}
	}
	
	public void startOvenConnection()
	{
		try
		{
			// Returning here leaves isStarted false, so the start can be retried once setContext
			// has supplied a Context.
			if(context == null)
				return;
			
			if(isStarted == false)
			{
				isStarted= true;
				// A worker left from an earlier start is stopped, and its TCP side closed, before
				// it is replaced. The 100 ms pause gives it time to wind down.
				if(ovenConnThr != null)
				{
					ovenConnThr.stop();
					ovenConnThr.stopTCP();
					try{Thread.sleep(100);}catch(Exception e){}
				}
				
				String ssid= null;
	    		WifiManager WMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    		if(WMan != null)
	    		{
		    		try
		    		{
		    			ssid = WMan.getConnectionInfo().getSSID();
		    		}catch(Exception e){}
	    		}
	        	// With a null or empty SSID no worker is created, yet isStarted stays true.
	        	if(ssid != null && ssid.isEmpty() == false)
	        	{
					Log.d(">>>>>>>>>>>>>>> Start nasłuchu WIFI <<<<<<<<<<<<", ">>>>>>>>>>>>>>>>> Widoczna sieć: "+ssid);
	
					ovenConnThr= new OvenConnectionThread(context);
					deviceConnectionThr= new Thread(ovenConnThr);
					deviceConnectionThr.start();
	        	}
			}
		}catch(Exception e){}
	}
	
	public void stopOvenConnection()
	{
		try
		{
			// The worker fields are not cleared, so the delegating methods below keep calling the
			// stopped worker object.
			isStarted = false;
			if(ovenConnThr != null)
			{
				ovenConnThr.stop();
				ovenConnThr.stopTCP();
			}
			
			if(deviceConnectionThr != null)
			{
				deviceConnectionThr.interrupt();			
				Thread.sleep(100);
			}
		}catch(Exception e){}
	}
	
	public void activateWAN()
	{
		try
		{
			if(ovenConnThr != null)
				ovenConnThr.activateWAN();
		}catch(Exception e){}
	}
	
	/**
	 * Returns the worker's code, -2 when no worker exists, or 0 when the call throws. The next
	 * three methods follow the same scheme.
	 */
	public Integer uruchomProcesPobieraniaOprogramowania_aktualizacja()
	{
		try
		{
			if(ovenConnThr != null)
			{
				return ovenConnThr.uruchomProcesPobieraniaOprogramowania_aktualizacja();
			}
			else
				return -2;
		}catch(Exception e){}
		return 0;
	}
	
	public Integer wznowProcesPobieraniaOprogramowania_aktualizacja()
	{
		try
		{
			if(ovenConnThr != null)
			{
				return ovenConnThr.wznowProcesPobieraniaOprogramowania_aktualizacja();
			}
			else
				return -2;
		}catch(Exception e){}
		return 0;
	}
	
	public Integer zatrzymajProcesPobieraniaOprogramowania_aktualizacja()
	{
		try
		{
			if(ovenConnThr != null)
			{
				return ovenConnThr.zatrzymajProcesPobieraniaOprogramowania_aktualizacja();
			}
			else
				return -2;
		}catch(Exception e){}
		return 0;
	}
	
	public Integer uruchomWewnetrznaAktualizacje()
	{
		try
		{
			if(ovenConnThr != null)
			{
				return ovenConnThr.uruchomProcesWewnetrznejAktualizacji();
			}
			else
				return -2;
		}catch(Exception e){}
		return 0;
	}
	
	/**
	 * False when no worker exists or the call throws. The WAN and access-point methods below
	 * behave the same way.
	 */
	public boolean isLANConnected()
	{
		try
		{
			if(ovenConnThr != null)
			{
				return ovenConnThr.isLANConnected();
			}
		}catch(Exception e){}
		return false;
	}

	
	public boolean isWANConnected()
	{
		try
		{
			if(ovenConnThr != null)
			{
				return ovenConnThr.isWANConnected();
			}
		}catch(Exception e){}
		return false;
	}

	
	public boolean activateAP()
	{
		try
		{
			if(ovenConnThr != null)
			{
				return ovenConnThr.activateAP();
			}
		}catch(Exception e){}
		return false;
	}
	
	public boolean deactivateAP()
	{
		try
		{
			if(ovenConnThr != null)
			{
				return ovenConnThr.deactivateAP();
			}
		}catch(Exception e){}
		return false;
	}
	
	public boolean isConnected()
	{
		try
		{
			// True when either link is up. Each check already falls back to false without a
			// worker.
			if(isLANConnected() || isWANConnected())
				return true;
		}catch(Exception e){}
		return false;
	}
}
