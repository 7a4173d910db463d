/*
 * Holds one oven recipe program as filled in by the loader: number, name, folder path, three
 * optional text fields, icon path, szybkinagrzew value and control stages as OvenEtaps. A new
 * instance starts with an empty OvenEtaps and an empty icon path; the other fields stay null until
 * set. Getters return the stored values, except that the szybkinagrzew getter defaults to 0 and
 * getiNumber parses the number.
 */
package com.belvifen.smart3.devices.oven;

public class OvenProgram {
	private String number;
	private String name;
	private String path;
	private String describe;
	private String recipe;
	private String elements;
	private OvenEtaps control;
	private String iconPath;
	private Integer szybkinagrzew;

	public OvenProgram() {
		try {
			control = new OvenEtaps();
			iconPath = "";
		} catch (Exception e) {
		}
	}

	/**
	 * An unset value is reported as 0, so callers cannot tell a missing szybkinagrzew.txt from an
	 * explicit 0.
	 */
	public Integer getSzybkinagrzew() {
		try {
			return szybkinagrzew != null ? szybkinagrzew : 0;
		} catch (Exception e) {

		}
		return 0;
	}

	public void setSzybkinagrzew(Integer szybkinagrzew) {
		try {
			this.szybkinagrzew = szybkinagrzew;
		} catch (Exception e) {

		}
	}

	/**
	 * Returns null, not "", when no number was set.
	 */
	public String getNumber() {
		try {
			return number;
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Parses the string number and gives 0 when it is null or not an integer. For example, asset
	 * folder "22" gives 22, and user programs, stored as "0", give 0.
	 */
	public int getiNumber() {
		int tReturn = 0;
		try {
			tReturn = Integer.parseInt(number);
		} catch (Exception e) {
		}
		return tReturn;
	}

	public void setNumber(String number) {
		try {
			this.number = number;
		} catch (Exception e) {

		}
	}

	public String getName() {
		try {
			return name;
		} catch (Exception e) {

		}
		return "";
	}

	public void setName(String name) {
		try {
			this.name = name;
		} catch (Exception e) {

		}
	}

	public String getPath() {
		try {
			return path;
		} catch (Exception e) {

		}
		return "";
	}

	public void setPath(String path) {
		try {
			this.path = path;
		} catch (Exception e) {

		}
	}

	public String getDescribe() {
		try {
			return describe;
		} catch (Exception e) {

		}
		return "";
	}

	public void setDescribe(String describe) {
		try {
			this.describe = describe;
		} catch (Exception e) {

		}
	}

	public String getRecipe() {
		try {
			return recipe;
		} catch (Exception e) {

		}
		return "";
	}

	public void setRecipe(String recipe) {
		try {
			this.recipe = recipe;
		} catch (Exception e) {

		}
	}

	public String getElements() {
		try {
			return elements;
		} catch (Exception e) {

		}
		return "";
	}

	public void setElements(String elements) {
		try {
			this.elements = elements;
		} catch (Exception e) {

		}
	}

	public OvenEtaps getControl() {
		try {
			return control;
		} catch (Exception e) {

		}
		return null;
	}

	public void setControl(OvenEtaps control) {
		try {
			this.control = control;
		} catch (Exception e) {

		}
	}

	public String getIconPath() {
		try {
			return iconPath;
		} catch (Exception e) {

		}
		return "";
	}

	public void setIconPath(String iconPath) {
		try {
			this.iconPath = iconPath;
		} catch (Exception e) {

		}
	}

}
