/*
 * Holds the shared oven model and its stages, plus a function array and a user-programs array that
 * stay null until they are assigned. It also keeps a FIFO queue of outgoing oven commands.
 * addOvenCommand appends unless the command repeats the last queued one, and getOvenCommand
 * removes the oldest entry but hands it out only while it is fresh.
 */
package com.belvifen.smart3;

import android.util.Log;

import com.belvifen.smart3.devices.Oven;
import com.belvifen.smart3.devices.oven.OvenEtaps;
import com.belvifen.smart3.devices.oven.OvenFunctionArray;
import com.belvifen.smart3.devices.oven.OvenProgramsArray;
import com.belvifen.smart3.misc.OvenCommand;

import java.util.ArrayList;
import java.util.Date;

public class OvenSingleton
{
	private static OvenSingleton INSTANCE = new OvenSingleton();
	private Oven oven;
	private OvenEtaps ovenEtaps;
	private OvenFunctionArray functionArray;
	private OvenProgramsArray userProgeams;
	/**
	 * Used as a FIFO queue: appended at the end and removed from index 0.
	 */
	ArrayList<OvenCommand> commandQueue= new ArrayList<OvenCommand>();
	
	private OvenSingleton()
	{
		// If either constructor throws, the exception is swallowed and the remaining fields stay
		// null.
		try
		{
	    	oven = new Oven();
			ovenEtaps = new OvenEtaps();
    	}catch(Exception e){}
	}
	
	public static OvenSingleton getInstance()
	{	
		try
		{
			synchronized (OvenSingleton.class)
			{
				return INSTANCE;
	    	}
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public Oven getOven()
	{
		try
		{
	    	return oven;
		}catch(Exception e){return null;}
	}
	
	public OvenEtaps getOvenEtaps()
	{
		try
		{
	    	return ovenEtaps;
		}catch(Exception e){return null;}
	}
	
	public void setOvenEtaps(OvenEtaps etaps)
	{
		try
		{
			ovenEtaps= etaps;
		}catch(Exception e){}
	}
	
	public void addOvenCommand( OvenCommand cmd )
	{
		if( cmd == null) 
			return;
		try
		{
			// Only the last entry is compared, by address and checksum. For example, the sequence
			// A, B, A is accepted in full, while A followed by another A with the same checksum
			// drops the second A.
			if((commandQueue.size() > 0)&&(commandQueue.get(commandQueue.size()-1).getAdress() == cmd.getAdress())&&(commandQueue.get(commandQueue.size()-1).getCheckSum() == cmd.getCheckSum()) )
			{
				Log.d("****************** Cmd", "Zdublowana komenda na adres "+cmd.getAdress());
				return;
			}
			else
				commandQueue.add( cmd );
		}catch(Exception e){}
	}

	public OvenCommand getOvenCommand()
	{
		try
		{
			if(commandQueue.isEmpty() == false)
			{
				OvenCommand cmd= commandQueue.remove(0);
				// Commands older than 4000 ms are removed and discarded. For example, one created
				// 3000 ms ago is returned, but one created 4500 ms ago yields null even if newer
				// commands wait behind it, so the caller must call again to reach them.
				if( (new Date().getTime()-cmd.getCreateData().getTime()) <= 4000 )
					return cmd;
				else
					return null;
			}
			else
				return null;
		}catch(Exception e){return null;}
	}

	public OvenFunctionArray getFunctionArray()
	{
		try
		{
			return functionArray;
		}catch(Exception e){return null;}
	}

	public void setFunctionArray(OvenFunctionArray functionArray)
	{
		try
		{
			// Remains null until this setter is called.
			this.functionArray = functionArray;
		}catch(Exception e){}
	}

	public OvenProgramsArray getUserProgeams()
	{
		try
		{
			return userProgeams;
		}catch(Exception e){return null;}
	}

}
