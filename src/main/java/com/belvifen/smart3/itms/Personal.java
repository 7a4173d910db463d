/*
 * Holds a user's profile: contact strings, age, several int flags, device identifiers and a
 * password, and turns them into one XML string. The setters for clientID, firebaseID and
 * androidVer turn null into an empty string, setImei ignores null, and the other setters store
 * what they get. getXmlPersonal reads the fields directly and passes each string field through
 * escapeXml. getClientID64 returns clientID Base64-encoded.
 */
package com.belvifen.smart3.itms;

import android.util.Base64;

@SuppressWarnings("serial")
public class Personal {
	
	private String name;
	private int age;
	private String street;
	private String city;
	private String email;
	private String phone;
	private String clientID;
	private String firebaseID;
	private int  zgoda1;
	private int zgoda2;
	private int zgoda3;
	private int zgodaWan;
	private int zgodaPush;
	private String androidVer;
	private String imei;
	private String password;
	

	/**
	 * Every String field starts empty. zgodaPush is not set here and keeps Java's default 0.
	 */
	public Personal() {
		try{
			name = "";
			age=0;
			street = "";
			city = "";
			email = "";
			phone = "";
			clientID = "";
			firebaseID="";
			zgoda1 = 0;
			zgoda2 = 0;
			zgoda3 = 0;
			zgodaWan = 0;
			androidVer="";
			imei="";
			password = "";
			
			
			
		}catch (Exception e) {}
	}


	public String getName() {
		try{
			return name;
		}catch (Exception e) {return "";}
	}

	public void setName(String name) {
		try{
			this.name = name;
		}catch (Exception e) {}
	}
	
	
	
	public String getPassword() {
		try{
			return password;
		}catch (Exception e) {return "";}
	}


	/**
	 * Accepts null as given. getXmlPersonal then writes the text null into the password element.
	 */
	public void setPassword(String password) {
		try{
			this.password = password;
		}catch (Exception e) {}
	}



	public int getAge() {
		try{
			return age;
		}catch (Exception e) {return 0;}
	}


	public void setAge(int age) {
		try{
			this.age = age;
		}catch (Exception e) {}
	}


	public String getStreet() {
		try{
			return street;
		}catch (Exception e) {return "";}
	}


	public void setStreet(String street) {
		try{
			this.street = street;
		}catch (Exception e) {}
	}


	public String getCity() {
		try{
			return city;
		}catch (Exception e) {return "";}
	}


	public void setCity(String city) {
		try{
			this.city = city;
		}catch (Exception e) {}
	}


	public String getEmail() {
		try{
			return email;
		}catch (Exception e) {return "";}
	}


	public void setEmail(String email) {
		try{
			this.email = email;
		}catch (Exception e) {}
	}


	public String getPhone() {
		try{
			return phone;
		}catch (Exception e) {return "";}
	}


	public void setPhone(String phone) {
		try{
			this.phone = phone;
		}catch (Exception e) {}
	}


	public String getClientID() {
		try{
			return clientID;
		}catch (Exception e) {return "";}
	}
	
	/**
	 * clientID is never null here, because the constructor sets it empty and setClientID replaces
	 * null with an empty string. getBytes uses the platform default charset, and NO_WRAP keeps
	 * line breaks out of the result. For example, abc gives YWJj.
	 */
	public String getClientID64(){
		try{
			return Base64.encodeToString(clientID.getBytes(), Base64.NO_WRAP);
		}catch (Exception e) {return "";}
	}


	public void setClientID(String clientID) {
		try{
			if (clientID != null)
				this.clientID = clientID;
			else this.clientID="";
		}catch (Exception e) {}
	}


	public String getFirebaseID() {
		try{
			return firebaseID;
		}catch (Exception e) {return "";}
	}


	public void setFirebaseID(String firebaseID) {
		try{
			if (firebaseID != null)
				this. firebaseID = firebaseID;
			else this. firebaseID = "";
		}catch (Exception e) {}
	}


	public String getAndroidVer() {
		try{
			return androidVer;
		}catch (Exception e) {return "";}
	}


	public void setAndroidVer(String androidVer) {
		try{
			if (androidVer != null)
				this.androidVer = androidVer;
			else this.androidVer = "";
		}catch (Exception e) {}
	}


	public String getImei() {
		try{
			return imei;
		}catch (Exception e) {return "";}
	}


	/**
	 * Unlike the other identifier setters, null leaves the previous imei in place instead of
	 * clearing it to an empty string.
	 */
	public void setImei(String imei) {
		try{
			if (imei != null)
				this.imei = imei;
			
		}catch (Exception e) {}
	}


	/**
	 * Returns an int, not a boolean. Whatever setZgoda1 stored comes back unchanged, and
	 * getXmlPersonal writes it as a decimal number.
	 */
	public int isZgoda1() {
		try{
			return zgoda1;
		}catch (Exception e) {return 0;}
	}


	public void setZgoda1(int zgoda1) {
		try{
			this.zgoda1 = zgoda1;
		}catch (Exception e) {}
	}


	public int isZgoda2() {
		try{
			return zgoda2;
		}catch (Exception e) {return 0;}
	}


	public void setZgoda2(int zgoda2) {
		try{
			this.zgoda2 = zgoda2;
		}catch (Exception e) {}
	}


	public int isZgoda3() {
		try{
			return zgoda3;
		}catch (Exception e) {return 0;}
	}


	public void setZgoda3(int zgoda3) {
		try{
			this.zgoda3 = zgoda3;
		}catch (Exception e) {}
	}


	public int isZgodaWan() {
		try{
			return zgodaWan;
		}catch (Exception e) {return 0;}
	}


	public void setZgodaWan(int zgodaWan) {
		try{
			this.zgodaWan = zgodaWan;
		}catch (Exception e) {}
	}
	
	public int isZgodaPush() {
		try{
			return zgodaPush;
		}catch (Exception e) {return 0;}
	}


	public void setZgodaPush(int zgodaPush) {
		try{
			this.zgodaPush = zgodaPush;
		}catch (Exception e) {}
	}
	

	/**
	 * Builds one smart/obj document with no whitespace between elements. Elements appear in a
	 * fixed order: name, age, street, city, email, phone, client_id, firebase_id, the five
	 * is_zgoda flags, android_ver, imei and password. String fields are escaped and int fields are
	 * written as decimals. Example: name a&b and age 3 give <name>a&amp;b</name><age>3</age>.
	 */
	public String getXmlPersonal() {
		try{
			StringBuffer xmlString=new StringBuffer();
			xmlString.append("<smart><obj>");
			xmlString.append("<name>"+escapeXml(name)+"</name>");
			xmlString.append("<age>"+age+"</age>");
			xmlString.append("<street>"+escapeXml(street)+"</street>");
			xmlString.append("<city>"+escapeXml(city)+"</city>");
			xmlString.append("<email>"+escapeXml(email)+"</email>");
			xmlString.append("<phone>"+escapeXml(phone)+"</phone>");
			xmlString.append("<client_id>"+escapeXml(clientID)+"</client_id>");
			xmlString.append("<firebase_id>"+escapeXml(firebaseID)+"</firebase_id>");
			xmlString.append("<is_zgoda1>"+zgoda1+"</is_zgoda1>");
			xmlString.append("<is_zgoda2>"+zgoda2+"</is_zgoda2>");
			xmlString.append("<is_zgoda3>"+zgoda3+"</is_zgoda3>");
			xmlString.append("<is_zgoda_wan>"+zgodaWan+"</is_zgoda_wan>");
			xmlString.append("<is_zgoda_push>"+zgodaPush+"</is_zgoda_push>");
			xmlString.append("<android_ver>"+escapeXml(androidVer)+"</android_ver>");
			xmlString.append("<imei>"+escapeXml(imei)+"</imei>");
			xmlString.append("<password>"+escapeXml(password)+"</password>");
			xmlString.append("</obj></smart>");
			return xmlString.toString();
		}catch (Exception e) {return "";}
	}

	/**
	 * Escapes the five XML special characters. String.valueOf turns null into the four characters
	 * null, so a null field is written as that text rather than as an empty element. Example:
	 * a&b<c becomes a&amp;b&lt;c.
	 */
	private static String escapeXml(String text) {
		String s = String.valueOf(text);
		// The initial capacity is the unescaped length, and the builder grows when entities add
		// characters.
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	

}
