/*
 * Holds a device identifier and a stanDevice value, both read from fixed positions in a settings
 * byte array counted from STARTBYTE. Calling setSetting fills both fields in one step, and any
 * read failure leaves the value as 0.
 */
package com.belvifen.smart3.devices;

import java.math.BigInteger;

public class Device {
	
	/*constants */
	public static final int STARTBYTE=100;	
	
	/*vars */
	private int dev_id;
	private int stanDevice;

	/*getter and setter */
	public int getDev_id() {
		try {
			return dev_id;
		} catch (Exception e) {
			return 0;
		}
	}
	public void setDev_id(int dev_id) {
		try {
			this.dev_id = dev_id;
		} catch (Exception e) {
		}
	}	
	public void setDev_id(byte data[]) {
		try {			
			this.dev_id = getIntFromByte(data, STARTBYTE, 2);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Copies up to length bytes starting at begin, stopping early at the end of the array, then
	 * reads the copy as a big-endian signed number. For example, bytes 0x01 0x02 give 258, and a
	 * single 0xFF gives -1. If the array is too short, the missing tail bytes stay zero. Null
	 * data, or a length of 0 (BigInteger rejects an empty array), returns 0.
	 */
	protected int getIntFromByte(byte data[], int begin, int length){
		int out=0;
		if (data!=null)
		try{
				byte buff[]=new byte[length];
				int k=0;
				for (int i=begin;i<data.length;i++){
					if (i<(begin+length)){
						buff[k]=data[i];
						k++;
					}else{
						break;
					}
				}
				out=new BigInteger(buff).intValue();
			}catch (Exception e2){}
		return out;
	}
	
	public int getStanDevice() {
		try {
			return stanDevice;
		} catch (Exception e) {
			return 0;
		}
	}
	public void setStanDevice(int stanDevice) {
		try {
			this.stanDevice = stanDevice;
		} catch (Exception e) {
		}
	}
	
	public void setStanDevice(byte data[]) {
		try {			
			// Reads one byte at offset STARTBYTE+28, so the result ranges from -128 to 127.
			this.stanDevice = getIntFromByte(data, STARTBYTE+28, 1);		
		} catch (Exception e) {

		}
	}
	
	
	public void setSetting(byte[] data) {		
		try{
			setDev_id(data);
			setStanDevice(data);
		}catch(Exception e){}
	}

	
}
