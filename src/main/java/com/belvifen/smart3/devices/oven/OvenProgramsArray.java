/*
 * A list of OvenProgram entries that also carries one section title, which stays null until
 * setSectionTitle stores a value.
 */
package com.belvifen.smart3.devices.oven;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class OvenProgramsArray extends ArrayList<OvenProgram> {
	
	private String sectionTitle;
	
	
	public String getSectionTitle() {
		try {
			return sectionTitle;
		}catch (Exception e) {return "";}
	}
	
	public void setSectionTitle(String sectionTitle) {
		try {
			this.sectionTitle = sectionTitle;
		}catch (Exception e) {}
	}
	

}
