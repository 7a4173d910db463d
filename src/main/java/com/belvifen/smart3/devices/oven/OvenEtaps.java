/*
 * Keeps an oven program as a list of Oven stages, plus header values read from a device byte
 * buffer. Callers address stages with 1-based numbers, and getProgramXml turns the stages into
 * XML. loadData rebuilds the program from raw bytes, and loadEtaps rebuilds it from another
 * instance. Most errors are caught and ignored, so a failed call leaves the object partly updated
 * or unchanged.
 */
package com.belvifen.smart3.devices.oven;

import com.belvifen.smart3.devices.Oven;

import java.util.ArrayList;

public class OvenEtaps extends ArrayList<Oven>{

	
	/**
	 * Header values, each filled by loadData from a little-endian 16-bit pair at bytes 0 to 13 and
	 * copied by loadEtaps.
	 */
	int iIloscEtapow;
	int iZadanaGodzinaZakończenia;
	int iRozkaz;
	int iKatalizator;
	int iProgramGotowy;
	int iTrybOvebEtaps;
	int iSzybkieRozgrzewanie;
	
	String programTitle;
	int iWagaProgramuGotowego;
	
	boolean isTermosonda;
	
	/**
	 * A 1-based stage number, set to 1 by the constructor. loadData and loadEtaps never change it.
	 */
	int activeEtap;
	

	/**
	 * A new program starts with one default stage, so it is never empty before a load.
	 */
	public OvenEtaps() {
		try {
			add(new Oven());
			activeEtap=1;
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null for any n outside 1 to size(), so callers must check the result.
	 */
	public Oven getEtap(int n) {
		Oven oven = null;
		try {
			if (n <= size() && n >= 1) {
				oven = get(n-1);
			}
		} catch (Exception e) {
		}
		return oven;
	}

	/**
	 * Converts the 1-based number to a list index. An out-of-range number throws, the exception is
	 * caught, and the list stays as it was.
	 */
	public void removeEtap(int n) {
		try {
			n=n-1;
			remove(n);
		} catch (Exception e) {
		}
	}

	public void setEtap(Oven oven) {
		try {
			add(oven);
		} catch (Exception e) {
		}
	}

	/**
	 * Inserts at 1-based position n and shifts later stages back. Valid n runs from 1 to size()+1.
	 */
	public void setEtap(int n, Oven oven) {
		try {
			n=n-1;
			add(n, oven);
		} catch (Exception e) {
		}
	}

	public String getProgramTitle() {
		try {
			return programTitle;
		} catch (Exception e) {
			return "";
		}
	}
	public void setProgramTitle(String programTitle) {
		try {
			this.programTitle = programTitle;
		} catch (Exception e) {
		}
	}

	public int getActiveEtap() {
		try {
			return activeEtap;
		} catch (Exception e) {
			return 0;
		}
	}
	public void setActiveEtap(int activeEtap) {
		try {
			this.activeEtap = activeEtap;
		} catch (Exception e) {
		}
	}
	public int getiWagaProgramuGotowego() {
		try {
			return iWagaProgramuGotowego;
		} catch (Exception e) {
			return 0;
		}
	}
	public void setiWagaProgramuGotowego(int iWagaProgramuGotowego) {
		try {
			this.iWagaProgramuGotowego = iWagaProgramuGotowego;
		} catch (Exception e) {
		}
	}


	public boolean isTermosonda() {
		try {
			return isTermosonda;
		} catch (Exception e) {
			return false;
		}
	}
	public void setTermosonda(boolean isTermosonda) {
		try {
			this.isTermosonda = isTermosonda;
		} catch (Exception e) {
		}
	}

	public int getCountEtaps() {
		try {
			return size();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Each 16-bit value is low byte first, so bytes 3 and 1 give 3 + 1*256 = 259. A buffer shorter
	 * than 22 bytes fails the sum below, and the outer catch then leaves the list and fields
	 * untouched.
	 */
	public void loadData(byte[] b) {
		int iByte = 0;
		try {
			// data is ignored when the bytes 14..21 are all zero
			int iSum14_21 = (b[iByte + 14] & 0xff) + (b[iByte + 15] & 0xff)
					+ (b[iByte + 16] & 0xff) + (b[iByte + 17] & 0xff)
					+ (b[iByte + 18] & 0xff) + (b[iByte + 19] & 0xff)
					+ (b[iByte + 20] & 0xff) + (b[iByte + 21] & 0xff);
			if (iSum14_21 != 0) {
				// Clearing happens only after the check passes, so an all-zero buffer keeps the
				// current stages.
				clear();
				
				try {
					iProgramGotowy = (b[iByte] & 0xff) + ((b[iByte + 1] & 0xff) * 256);
				} catch (Exception e) {
					iProgramGotowy = 0;
				}
				try {
					iWagaProgramuGotowego = (b[iByte + 2] & 0xff)+ ((b[iByte + 3] & 0xff) * 256);
				} catch (Exception e) {
					iWagaProgramuGotowego = 0;
				}
				try {
					iRozkaz = (b[iByte + 4] & 0xff) + ((b[iByte + 5] & 0xff) * 256);
				} catch (Exception e) {
					iRozkaz = 0;
				}
				try {
					iZadanaGodzinaZakończenia = (b[iByte + 6]& 0xff) + ((b[iByte + 7] & 0xff) * 256);
				} catch (Exception e) {
					iZadanaGodzinaZakończenia = 0;
				}
				try {
					iSzybkieRozgrzewanie = (b[iByte + 8] & 0xff) + ((b[iByte + 9] & 0xff) * 256);
				} catch (Exception e) {
					iSzybkieRozgrzewanie = 0;
				}
				
				try {
					iKatalizator = (b[iByte + 10] & 0xff)+ ((b[iByte + 11] & 0xff) * 256);
				} catch (Exception e) {
					iKatalizator = 0;
				}
				try {
					iIloscEtapow = (b[iByte + 12] & 0xff)+ ((b[iByte + 13] & 0xff) * 256);
				} catch (Exception e) {
					iIloscEtapow = 0;
				}
				// Stage records begin right after the 14-byte header.
				iByte = 14;
				
				
				// With i = 0, 10 and 20, the loop reads three 10-byte records at offsets 14, 24
				// and 34, and uses the first 8 bytes of each.
				for (int i = 0; i < 21; i=i+10) {
					try {
						// A stage is added only when its first value is below Oven.NIE_USTAWIONO.
						// If a record runs past the buffer, only that stage is skipped.
						if (((b[i + iByte] & 0xff) + ((b[i + iByte + 1] & 0xff) * 256)) < Oven.NIE_USTAWIONO) {
							Oven iOvenDevice = new Oven();
							// Stage numbers are 0-based here (0, 1, 2), unlike the 1-based
							// accessors.
							iOvenDevice.setiEtap_programu(i / 10);
							iOvenDevice
									.setiFunkcja_grzania_ustawiona((b[i	+ iByte] & 0xff)
											+ ((b[i + iByte + 1] & 0xff) * 256));
							iOvenDevice
									.setiZadana_temp_piekarnika((b[i + iByte + 2] & 0xff)
											+ ((b[i + iByte + 3] & 0xff) * 256));
							iOvenDevice
									.setiZadana_temp_sondy((b[i + iByte + 4] & 0xff)
											+ ((b[i + iByte + 5] & 0xff) * 256));
							iOvenDevice
									.setiZadany_czas_pieczenia((b[i + iByte + 6] & 0xff)
											+ ((b[i + iByte + 7] & 0xff) * 256));
							setEtap(iOvenDevice);
						}
					} catch (Exception e2) {
					}
				}
			}
		} catch (Exception e3) {
		}
	}

	/**
	 * Joins the XML of each stage in list order inside a d element. An empty list gives "<d></d>",
	 * and any failure gives an empty string.
	 */
	public String getProgramXml() {
		try {
			String xml="<d>";
			for (int i=0;i<size();i++){
				xml+=get(i).getEtapXML();
			}
			xml+="</d>";
			return xml;
		}catch(Exception e){
			return "";
		}		
	}

	public int getiSzybkieRozgrzewanie() {
		try {
			return iSzybkieRozgrzewanie;
		} catch (Exception e) {
			return 0;
		}
	}
	public void setiSzybkieRozgrzewanie(int iSzybkieRozgrzewanie) {
		try {
			this.iSzybkieRozgrzewanie = iSzybkieRozgrzewanie;
		} catch (Exception e) {
		}
	}
	public int getiKatalizator() {
		try {
			return iKatalizator;
		} catch (Exception e) {
			return 0;
		}
	}
	public void setiKatalizator(int iKatalizator) {
		try {
			this.iKatalizator = iKatalizator;
		} catch (Exception e) {
		}
	}
	public int getiProgramGotowy() {
		try {
			return iProgramGotowy;
		} catch (Exception e) {
			return 0;
		}
	}
	public void setiProgramGotowy(int iProgramGotowy) {
		try {
			this.iProgramGotowy = iProgramGotowy;
		} catch (Exception e) {
		}
	}
	
	/**
	 * Copies the header fields and isTermosonda, then builds a new Oven from each source stage.
	 * programTitle and activeEtap are not copied. A null argument still clears this list, then
	 * fails and leaves it empty.
	 */
	public void loadEtaps(OvenEtaps oEtaps){
		try{
			clear();
			this.iProgramGotowy=oEtaps.iProgramGotowy;
			this.iWagaProgramuGotowego=oEtaps.iWagaProgramuGotowego;
			this.iRozkaz=oEtaps.iRozkaz;
			this.iZadanaGodzinaZakończenia=oEtaps.iZadanaGodzinaZakończenia;
			this.iSzybkieRozgrzewanie=oEtaps.iSzybkieRozgrzewanie;
			this.iKatalizator=oEtaps.iKatalizator;
			this.iIloscEtapow=oEtaps.iIloscEtapow;
			this.isTermosonda=oEtaps.isTermosonda;
			for (Oven o: oEtaps){
				setEtap(new Oven(o));
			}
		}catch(Exception e){}
	}
}
