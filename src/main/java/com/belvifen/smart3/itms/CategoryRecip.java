/*
 * Holds one category's fields as a plain holder: an int id, an image as raw bytes and three
 * strings, each with a getter and setter that pass values through unchanged. Nothing is set at
 * construction, so id starts at 0 and the strings and the image start null.
 */
package com.belvifen.smart3.itms;

@SuppressWarnings("serial")
public class CategoryRecip {

	private int  id;
	private byte[] image;
	private String klucz;
	private String nazwa;
	private String smartobj;
	
	
	public int getId() {
		try {
			return id;
		}catch (Exception e) {return 0;}
	}
	public void setId(int id) {
		try {
			this.id = id;
		}catch (Exception e) {}
	}
	public String getKlucz() {
		try {
			return klucz;
		}catch (Exception e) {return "";}
	}
	public void setKlucz(String klucz) {
		try {
			this.klucz = klucz;
		}catch (Exception e) {}
	}
	public String getNazwa() {
		try {
			return nazwa;
		}catch (Exception e) {return "";}
	}
	public void setNazwa(String nazwa) {
		try {
			this.nazwa = nazwa;
		}catch (Exception e) {}
	}
	public String getSmartobj() {
		try {
			return smartobj;
		}catch (Exception e) {return "";}
	}
	public void setSmartobj(String smartobj) {
		try {
			this.smartobj = smartobj;
		}catch (Exception e) {}
	}
	public byte[] getImage() {
		try {
			return image;
		}catch (Exception e) {return null;}
	}
	/**
	 * Stores the caller's array reference itself, so later changes to that array also show through
	 * getImage.
	 */
	public void setImage(byte[] image) {
		try {
			this.image = image;
		}catch (Exception e) {}
	}
	
	
}
