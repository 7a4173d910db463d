/*
 * Holds one recipe's fields as a plain holder: three ints, nine strings and a change date, each
 * with a getter and setter that pass values through unchanged. The constructor sets the ints to 0
 * and most strings to empty. It leaves smartobj and data_zmiany null, so getSmartobj and
 * getData_zmiany return null on a fresh object.
 */
package com.belvifen.smart3.itms;

import java.util.Date;

@SuppressWarnings("serial")
public class Recipe {
	
	private int rozdzial_id;
	private int best;
	private int ocena;
	private String klucz;
	private String rozdzial;
	private String przepis;
	private String opis;
	private Date data_zmiany;
	private String jezyk;
	private String zdjecie;
	private String skladniki;
	private String smartobj;
	private String komunikat;

	/**
	 * The strings set here read back as empty rather than null until a setter stores null in them.
	 * No constructor argument overrides these starting values.
	 */
	public Recipe() {
		try{
			rozdzial_id=0;
			best=0;
			ocena=0;
			klucz="";
			rozdzial="";
			przepis="";
			opis="";
			jezyk="";
			zdjecie="";
			skladniki="";
			komunikat="";
		}catch (Exception e) {}
	}

	public String getKlucz() {
		try{
			return klucz;
		}catch (Exception e) {return "";}
	}

	public void setKlucz(String klucz) {
		try{
			this.klucz = klucz;
		}catch (Exception e) {}
	}

	public String getRozdzial() {
		try{
			return rozdzial;
		}catch (Exception e) {return "";}
	}

	public void setRozdzial(String rozdzial) {
		try{
			this.rozdzial = rozdzial;
		}catch (Exception e) {}
	}

	public String getPrzepis() {
		try{
			return przepis;
		}catch (Exception e) {return "";}
	}

	public void setPrzepis(String przepis) {
		try{
			this.przepis = przepis;
		}catch (Exception e) {}
	}

	public Date getData_zmiany() {
		try{
			return data_zmiany;
		}catch (Exception e) {return null;}
	}

	/**
	 * Stores the Date reference itself. Changing that Date later, for example through setTime,
	 * also changes what getData_zmiany returns.
	 */
	public void setData_zmiany(Date data_zmiany) {
		try{
			this.data_zmiany = data_zmiany;
		}catch (Exception e) {}
	}

	public String getJezyk() {
		try{
			return jezyk;
		}catch (Exception e) {return "";}
	}

	public void setJezyk(String jezyk) {
		try{
			this.jezyk = jezyk;
		}catch (Exception e) {}
	}

	public int getRozdzial_id() {
		try{
			return rozdzial_id;
		}catch (Exception e) {return 0;}
	}

	public void setRozdzial_id(int rozdzial_id) {
		try{
			this.rozdzial_id = rozdzial_id;
		}catch (Exception e) {}
	}

	public int getBest() {
		try{
			return best;
		}catch (Exception e) {return 0;}
	}

	public void setBest(int best) {
		try{
			this.best = best;
		}catch (Exception e) {}
	}

	public int getOcena() {
		try{
			return ocena;
		}catch (Exception e) {return 0;}
	}

	/**
	 * No range check is made: any int, negative values included, is stored and returned by
	 * getOcena as given.
	 */
	public void setOcena(int ocena) {
		try{
			this.ocena = ocena;
		}catch (Exception e) {}
	}

	public String getOpis() {
		try{
			return opis;
		}catch (Exception e) {return "";}
	}

	public void setOpis(String opis) {
		try{
			this.opis = opis;
		}catch (Exception e) {}
	}

	public String getZdjecie() {
		try{
			return zdjecie;
		}catch (Exception e) {return "";}
	}

	public void setZdjecie(String zdjecie) {
		try{
			this.zdjecie = zdjecie;
		}catch (Exception e) {}
	}

	public String getSkladniki() {
		try{
			return skladniki;
		}catch (Exception e) {return "";}
	}

	public void setSkladniki(String skladniki) {
		try{
			this.skladniki = skladniki;
		}catch (Exception e) {}
	}

	public String getSmartobj() {
		try{
			return smartobj;
		}catch (Exception e) {return "";}
	}

	public void setSmartobj(String smartobj) {
		try{
			this.smartobj = smartobj;
		}catch (Exception e) {}
	}

	public String getKomunikat() {
		try{
			return komunikat;
		}catch (Exception e) {return "";}
	}

	public void setKomunikat(String komunikat) {
		try{
			this.komunikat = komunikat;
		}catch (Exception e) {}
	}
	
}
