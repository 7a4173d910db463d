/*
 * Holds one snapshot of a device: identifying strings, a state code, two dates, a long run of
 * public int fields named by number, and a DeviceState that maps int addresses to int values.
 * Every field is public and is read or written directly, with no accessors. The constructor only
 * creates the empty DeviceState, so every other field starts at its Java default.
 */
package com.belvifen.smart3.itms;

import java.util.ArrayList;
import java.util.Date;

public class OvenState {
	
	public String key;
	public String ns;
	public  String ref_time;
	public int state;
	public Date date_create;
	public Date date_change;

	public DeviceState deviceState;
	

	public int p100;
	public int p102;
	public int p104;
	public int p106;
	public int p110;
	public int p120;
	public int p121;
	public int p122;
	public int p123;
	public int p124;
	public int p125;
	public int p126;
	public int p128;
	public int p129;
	public int p130;
	public int p132;
	public int p134;
	public int p136;
	public int p138;
	public int p140;
	public int p142;
	public int p144;
	public int p146;
	public int p148;
	public int p150;
	public int p152;
	public int p154;
	public int p155;
	public int p156;
	public int p158;
	public int p160;
	public int p162;
	public int p164;
	public int p166;
	public int p168;
	public int p170;
	public int p172;
	public int p174;
	public int p176;
	public int p178;
	public int p182;
	public int p184;
	public int p186;
	public int p188;
	public int p190;
	public int p197;
	public int p198;
	public int p199;
	public int p200;
	public int p204;
	public int p208;
	public int p211;
	public int p232_1;
	public int p232_2;
	public int p232_3;
	public int p2400;
	public int p2402;
	public int p2404;
	public int p2406;
	public int p300;
	public int p301;
	
	public OvenState() {
		try{
			deviceState = new DeviceState();
		}catch (Exception e) {}
	}
	
	 /**
	  * DeviceState is an inner, non-static class, so each instance needs an enclosing OvenState to
	  * be created.
	  */
	 public class DeviceState {
		
		// parallel lists: value at index i belongs to the address at index i
		public ArrayList<Integer> adres; 
		public ArrayList<Integer> value;
		
		public DeviceState() {
			try{
				 adres = new ArrayList<Integer>();
				 value = new ArrayList<Integer>();
			}catch (Exception e) {}
		}
		 
		/**
		 * Upserts one pair. A new address is appended to adres, and its value is inserted at the
		 * same index, which is the last one because adres.add appends. A known address has its
		 * value replaced in place. Example: add(5,1) then add(5,7) leaves one entry, 5 mapped to
		 * 7.
		 */
		public void add(int p_adres,int p_val) {
			try{
				int ind = adres.indexOf(p_adres);
				if (ind < 0){
					adres.add(p_adres);
					ind = adres.indexOf(p_adres);
					value.add(ind, p_val);
				}else value.set(ind, p_val);
			}catch (Exception e) {}
		}
		 
		/**
		 * Looks the address up with a linear scan of adres and returns the value at the same
		 * index, or -1 for an address never added. A stored value of -1 looks the same to the
		 * caller as a missing address.
		 */
		public int getForAdres(int p_adres) {
			try{
				int ind = adres.indexOf(p_adres);
				if (ind > -1){
					return value.get(ind);
				}else return -1;
			}catch (Exception e) {return 0;}
		}
		
	}

}
