/*
 * Keeps UserDevice entries in an ArrayList, adds them with a merge on key, finds one by adres, and
 * writes the list to a file as XML. addUserDevice and getByAdres both scan from index 0, so the
 * first matching entry wins. saveAsXML builds the whole document in memory and then replaces the
 * file contents. Errors are caught inside each method and nothing is reported to the caller.
 */
package com.belvifen.smart3.itms;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class UserDeviceList extends ArrayList<UserDevice> {

	/**
	 * Merges by key. An entry with an equal key gets name, adres, dateCheck, type, dateUpdate,
	 * devideId and folder copied over, and it keeps everything else, including ns, versions and
	 * device. Otherwise the given object itself is appended. A null key matches no entry.
	 */
	public void addUserDevice(UserDevice p_userDevice) {
		try {
			for (int i = 0; i < this.size(); i++) {
				if (p_userDevice.getKey() != null && p_userDevice.getKey().equals(this.get(i).getKey())) {
					this.get(i).setName(p_userDevice.getName());
					this.get(i).setAdres(p_userDevice.getAdres());
					this.get(i).setDateCheck(p_userDevice.getDateCheck());
					this.get(i).setType(p_userDevice.getType());
					this.get(i).setDateUpdate(p_userDevice.getDateUpdate());
					this.get(i).setDevideId(p_userDevice.getDevideId());
					this.get(i).setFolder(p_userDevice.getFolder());
					return;
				}
			}
			this.add(p_userDevice);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns the first entry whose adres equals p_adres. It returns null when no entry matches,
	 * and also on an empty list.
	 */
	public UserDevice  getByAdres(int p_adres) {
		try {
			for (int i = 0; i < this.size(); i++) {
				if (this.get(i).getAdres() == p_adres) 
					return this.get(i);	
			}
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * Entries with a null or empty key are left out. Each kept entry becomes an obj element with
	 * key, adres, name, type, ns, folder, hard_version and device_id, each on its own line. A null
	 * string field is written as the text null. The FileWriter opens with append false, so earlier
	 * contents are overwritten, and the finally block closes it even when the write fails.
	 */
	public void saveAsXML(File cfgFile) {
		try {
			String xmlString = "<smart>";
			int ilosc=0;
			for (int i = 0; i < this.size(); i++) {
				if (this.get(i).getKey() != null && !this.get(i).getKey().isEmpty()) {
					xmlString +="\n <obj>";
					xmlString +="\n <key>"+escapeXml(this.get(i).getKey())+"</key>";
					xmlString +="\n <adres>"+this.get(i).getAdres()+"</adres>";
					xmlString +="\n <name>"+escapeXml(this.get(i).getName())+"</name>";
					xmlString +="\n <type>"+escapeXml(this.get(i).getType())+"</type>";
					xmlString +="\n <ns>"+escapeXml(this.get(i).getNs())+"</ns>";
					xmlString +="\n <folder>"+escapeXml(this.get(i).getFolder())+"</folder>";
					xmlString +="\n <hard_version>"+escapeXml(this.get(i).getHardVersion())+"</hard_version>";
					xmlString +="\n <device_id>"+escapeXml(this.get(i).getDevideId())+"</device_id>";
					xmlString +="\n </obj>";
					ilosc++;
				} 
			}
			xmlString +="</smart>";
			// the file is written only when at least one device has a key
			if (ilosc > 0) {
				FileWriter fWriter=null;
				try { 
					fWriter = new FileWriter(cfgFile, false);
					fWriter.write(xmlString );
					fWriter.flush();
				}catch (IOException e) {
				}finally {
					try {
						if (fWriter != null)
							fWriter.close();
					} catch (IOException e) {
					}
				}
			 }
		}catch (Exception e) {}
	}

	/**
	 * Works like Personal.escapeXml: the five special characters become entities, and null becomes
	 * the text null. For example, x>y gives x&gt;y.
	 */
	private static String escapeXml(String text) {
		String s = String.valueOf(text);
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
