/*
 * Holds four int settings behind plain getters and setters. The constructor gives each field a
 * default, so a fresh object reports different values than Java's zero defaults for two of the
 * fields.
 */
package com.belvifen.smart3.itms;

@SuppressWarnings("serial")
public class ListaNastaw {

	private int funkcjaPiekarnika;
	private int szybkiRozgrzew;
	private int temperaturaPiekarnika;
	private int czasPracyPiekarnika;
	
	/**
	 * Defaults: funkcjaPiekarnika and szybkiRozgrzew are 0, temperaturaPiekarnika is 180 and
	 * czasPracyPiekarnika is 20. A caller that reads before setting anything gets these four
	 * numbers.
	 */
	public ListaNastaw() {
		try{
			funkcjaPiekarnika=0;
			szybkiRozgrzew=0;
			temperaturaPiekarnika=180;
			czasPracyPiekarnika=20;
			
		}catch (Exception e) {}
	}
	public int getFunkcjaPiekarnika() {
		try{
			return funkcjaPiekarnika;
		}catch (Exception e) {return funkcjaPiekarnika;}
	}
	public void setFunkcjaPiekarnika(int funkcjaPiekarnika) {
		try{
			this.funkcjaPiekarnika = funkcjaPiekarnika;
		}catch (Exception e) {}
	}
	public int getSzybkiRozgrzew() {
		try{
			return szybkiRozgrzew;
		}catch (Exception e) {return szybkiRozgrzew;}
	}
	public void setSzybkiRozgrzew(int szybkiRozgrzew) {
		try{
			this.szybkiRozgrzew = szybkiRozgrzew;
		}catch (Exception e) {}
	}
	public int getTemperaturaPiekarnika() {
		try{
			return temperaturaPiekarnika;
		}catch (Exception e) {return temperaturaPiekarnika;}
	}
	/**
	 * No range check is made: any int, negative values included, is stored as given and returned
	 * by the matching getter.
	 */
	public void setTemperaturaPiekarnika(int temperaturaPiekarnika) {
		try{
			this.temperaturaPiekarnika = temperaturaPiekarnika;
		}catch (Exception e) {}
	}
	public int getCzasPracyPiekarnika() {
		try{
			return czasPracyPiekarnika;
		}catch (Exception e) {return czasPracyPiekarnika;}
	}
	public void setCzasPracyPiekarnika(int czasPracyPiekarnika) {
		try{
			this.czasPracyPiekarnika = czasPracyPiekarnika;
		}catch (Exception e) {}
	}
}
