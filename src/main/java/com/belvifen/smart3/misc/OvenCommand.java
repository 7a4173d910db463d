/*
 * Builds the data frames for oven write commands and computes values over them. Each builder
 * (setCommonCmd, setFunctions, setEtapsCmd, both setProgramCmd methods and setFunkcjaGrzania)
 * starts from a buffer that createByteArray fills with 0xFF. It writes 16-bit values through
 * ToolsFunction.ShortToByteArray at fixed byte offsets, then stores the buffer with setDane and
 * sets the command to 1 and the address to 0x00e4 (setCommonCmd) or 0x010c (all others). A field
 * that is skipped or never written therefore stays 0xFF 0xFF. Each successful builder call
 * replaces the data, command and address, and a builder that throws leaves the earlier ones in
 * place; getCRC and getCheckSum read whatever data is stored at that moment.
 */
package com.belvifen.smart3.misc;

import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.devices.Oven;
import com.belvifen.smart3.devices.oven.OvenEtaps;
import com.belvifen.smart3.devices.oven.OvenFunction;
import com.belvifen.smart3.devices.oven.OvenProgram;

import java.util.Date;

public class OvenCommand {

	/**
	 * Marker for "leave this field out". Builders that test for it skip the write, so the field
	 * keeps the 0xFF 0xFF fill from createByteArray.
	 */
	public static int CMD_NASTAW_POMINIETY = 0xFFFF;
	public static int CMD_WLACZ = 100;
	public static int CMD_WYLACZ = 0;

	/**
	 * Target address. It starts as 0x0064 and every builder replaces it.
	 */
	private int nAdress;
	/**
	 * Frame bytes. This is null until a builder or setDane stores an array, and while it is null
	 * both getCRC and getCheckSum return 0.
	 */
	private byte[] bDane;
	private boolean bBackData;
	private int nCmd;
	private Date createData;
	/**
	 * Stage number recorded by setFunkcjaGrzania. The method clamps it to at least 1.
	 */
	private int nEtap;

	/**
	 * Defaults: no data, address 0x0064, command 1, and a creation time taken when the object is
	 * made.
	 */
	public OvenCommand() {

		try {
			this.bDane = null;
			this.nAdress = 0x0064;// 100;
			this.bBackData = false;
			this.nCmd = 0x0001;
			this.createData = new Date();
		} catch (Exception ex) {
		}

	}

	public int getAdress() {
		try {
			return nAdress;

		} catch (Exception ex) {
			return 0;
		}
	}

	public void setAdress(int val) {

		try {
			this.nAdress = val;
		} catch (Exception ex) {
		}
	}

	/**
	 * Returns the stored array itself, not a copy, so changes the caller makes also change what
	 * getCRC and getCheckSum read.
	 */
	public byte[] getDane() {
		try {
			return bDane;
		} catch (Exception ex) {
			return null;
		}
	}

	public void setDane(byte[] val) {

		try {
			this.bDane = val;
		} catch (Exception ex) {
		}
	}

	public boolean isBackData() {
		try {
			return bBackData;
		} catch (Exception ex) {
			return false;
		}
	}

	public void setBackData(boolean val) {
		try {
			this.bBackData = val;
		} catch (Exception ex) {
		}
	}

	public Date getCreateData() {
		try {
			return createData;
		} catch (Exception ex) {
			return null;
		}
	}

	public void setCreateData(Date val) {
		try {
			this.createData = val;
		} catch (Exception ex) {
		}
	}

	public int getCmd() {
		try {
			return nCmd;
		} catch (Exception ex) {
			return 0;
		}
	}

	public void setCmd(int val) {
		try {
			this.nCmd = val;
		} catch (Exception ex) {
		}
	}

	/**
	 * Builds a 38-byte frame with Zasilanie at bytes 0-1, Blokada at 2-3, Oswietlenie at 4-5 and
	 * the alarm bit at 6-7. Bytes 8 to 37 always stay 0xFF.
	 */
	public void setCommonCmd(int Zasilanie, int Blokada, int Oswietlenie, int alarm) {
		try {

			byte[] bTab = createByteArray(38);
			byte[] bnTab;

			if (Zasilanie != CMD_NASTAW_POMINIETY)
			{

				bnTab = ToolsFunction.ShortToByteArray(Zasilanie, true);

				bTab[0] = bnTab[0];
				bTab[1] = bnTab[1];
			}

			if (Blokada != CMD_NASTAW_POMINIETY) {
				bnTab = ToolsFunction.ShortToByteArray(Blokada, true);

				bTab[2] = bnTab[0];
				bTab[3] = bnTab[1];
			}

			if (Oswietlenie != CMD_NASTAW_POMINIETY) {
				bnTab = ToolsFunction.ShortToByteArray(Oswietlenie, true);

				bTab[4] = bnTab[0];
				bTab[5] = bnTab[1];
			}

			if (alarm > 0) {
				// The alarm to acknowledge is sent as a single set bit, so alarm 3 gives 1 << 2 = 0x0004.
				// Zero or a negative value leaves the field at 0xFFFF.
				int val = 1 << (alarm - 1);

				bnTab = ToolsFunction.ShortToByteArray(val, true);

				bTab[6] = bnTab[0];
				bTab[7] = bnTab[1];
			}

			setDane(bTab);
			setCmd(0x0001);
			setAdress(0x00e4);
		} catch (Exception ex) {
		}
	}

	/**
	 * Builds a 64-byte frame with 0xFE 0xFF at bytes 0-1, 0xfffe at 2-3 and 0 at 4-5.
	 * nFunkcje_aktywne goes at 8-9 and nFunkcje_ogolne at 10-11, and every other byte keeps the
	 * fill.
	 */
	public void setFunctions(int nFunkcje_aktywne, int nFunkcje_ogolne) {

		try {

			byte[] bTab = createByteArray(64);

			bTab[0] = (byte) 0xFE;
			bTab[1] = (byte) 0xFF;

			byte[] bnTab = ToolsFunction.ShortToByteArray(0xfffe, true);

			bTab[2] = bnTab[0];
			bTab[3] = bnTab[1];

			bnTab = ToolsFunction.ShortToByteArray(0, true);

			bTab[4] = bnTab[0];
			bTab[5] = bnTab[1];

			bnTab = ToolsFunction.ShortToByteArray(nFunkcje_aktywne, true);

			bTab[8] = bnTab[0];
			bTab[9] = bnTab[1];

			bnTab = ToolsFunction.ShortToByteArray(nFunkcje_ogolne, true);

			bTab[10] = bnTab[0];
			bTab[11] = bnTab[1];

			setDane(bTab);
			setCmd(0x0001);
			setAdress(0x010c);
		} catch (Exception ex) {
		}
	}

	/**
	 * Encodes a whole multi-stage program. The header sits in bytes 0-13 and up to three stage
	 * blocks follow, 10 bytes apart: stage 1 at 14-21, stage 2 at 24-31, stage 3 at 34-41. Each
	 * block holds function, oven temperature, probe temperature and time. Bytes 6-7 are never
	 * written and stay 0xFFFF.
	 */
	public void setEtapsCmd(OvenEtaps Program, int nFunkcje_ogolne, boolean bSonda) {
		try {

			byte[] bTab = createByteArray(64);

			byte[] bnTab = ToolsFunction.ShortToByteArray(0xfffe, true);

			// Without a ready program, bytes 0-1 get the 0xfffe encoded just above.
			if (Program.getiProgramGotowy() > 0) {

				bnTab = ToolsFunction.ShortToByteArray(Program.getiProgramGotowy(), true);

			}
			bTab[0] = bnTab[0];
			bTab[1] = bnTab[1];

			// When there is no ready program, bnTab still holds the 0xfffe encoding, so bytes 2-3
			// also become 0xfffe rather than a weight.
			if (Program.getiProgramGotowy() > 0) {

				bnTab = ToolsFunction.ShortToByteArray(Program.getiWagaProgramuGotowego(), true);

			}
			bTab[2] = bnTab[0];
			bTab[3] = bnTab[1];

			bnTab = ToolsFunction.ShortToByteArray(nFunkcje_ogolne, true);

			bTab[4] = bnTab[0];
			bTab[5] = bnTab[1];

			bnTab = ToolsFunction.ShortToByteArray(Program.getiSzybkieRozgrzewanie(), true);

			bTab[8] = bnTab[0];
			bTab[9] = bnTab[1];

			bnTab = ToolsFunction.ShortToByteArray(Program.getiKatalizator(), true);

			bTab[10] = bnTab[0];
			bTab[11] = bnTab[1];

			bnTab = ToolsFunction.ShortToByteArray(Program.getCountEtaps(), true);

			bTab[12] = bnTab[0];
			bTab[13] = bnTab[1];

			// Etap 1
			Oven myStep = Program.getEtap(1);
			int nFunkcja;
			// A ready program number above 0 and below OvenFunction.NASTAW_USERA is sent as the
			// stage-1 function in place of the step's own heating function.
			if (Program.getiProgramGotowy() > 0 && Program.getiProgramGotowy() < OvenFunction.NASTAW_USERA) {
				nFunkcja = Program.getiProgramGotowy();
			} else {
				nFunkcja = myStep.getiFunkcja_grzania_ustawiona();
			}

			bnTab = ToolsFunction.ShortToByteArray(nFunkcja, true);

			bTab[14] = bnTab[0];
			bTab[15] = bnTab[1];

			bnTab = ToolsFunction.ShortToByteArray(myStep.getiZadana_temp_piekarnika(), true);

			bTab[16] = bnTab[0];
			bTab[17] = bnTab[1];

			// Without a probe, the probe temperature fields (18-19, 28-29, 38-39) keep 0xFFFF.
			if (bSonda) {
				bnTab = ToolsFunction.ShortToByteArray(myStep.getiZadana_temp_sondy(), true);

				bTab[18] = bnTab[0];
				bTab[19] = bnTab[1];
			}

			bnTab = ToolsFunction.ShortToByteArray(myStep.getiZadany_czas_pieczenia(), true);

			bTab[20] = bnTab[0];
			bTab[21] = bnTab[1];

			// Etap 2
			myStep = Program.getEtap(2);

			// Stages 2 and 3 are optional, and a missing one leaves its block at 0xFF. Stage 1 is
			// not checked, so a null stage 1 throws, the catch swallows it and no new frame is
			// stored.
			if (myStep != null) {
				bnTab = ToolsFunction.ShortToByteArray(myStep.getiFunkcja_grzania_ustawiona(), true);

				bTab[24] = bnTab[0];
				bTab[25] = bnTab[1];

				bnTab = ToolsFunction.ShortToByteArray(myStep.getiZadana_temp_piekarnika(), true);

				bTab[26] = bnTab[0];
				bTab[27] = bnTab[1];

				if (bSonda) {
					bnTab = ToolsFunction.ShortToByteArray(myStep.getiZadana_temp_sondy(), true);

					bTab[28] = bnTab[0];
					bTab[29] = bnTab[1];
				}

				bnTab = ToolsFunction.ShortToByteArray(myStep.getiZadany_czas_pieczenia(), true);

				bTab[30] = bnTab[0];
				bTab[31] = bnTab[1];
			}

			// Etap 3
			myStep = Program.getEtap(3);

			if (myStep != null) {
				bnTab = ToolsFunction.ShortToByteArray(myStep.getiFunkcja_grzania_ustawiona(), true);

				bTab[34] = bnTab[0];
				bTab[35] = bnTab[1];

				bnTab = ToolsFunction.ShortToByteArray(myStep.getiZadana_temp_piekarnika(), true);

				bTab[36] = bnTab[0];
				bTab[37] = bnTab[1];

				if (bSonda) {
					bnTab = ToolsFunction.ShortToByteArray(myStep.getiZadana_temp_sondy(), true);

					bTab[38] = bnTab[0];
					bTab[39] = bnTab[1];
				}

				bnTab = ToolsFunction.ShortToByteArray(myStep.getiZadany_czas_pieczenia(), true);

				bTab[40] = bnTab[0];
				bTab[41] = bnTab[1];
			}

			setDane(bTab);
			setCmd(0x0001);
			setAdress(0x010c);
		} catch (Exception ex) {
		}

	}

	/**
	 * Sets one program parameter. Bytes 0-1 hold 0xFE 0xFF, 2-3 hold nNr and 4-5 hold nPozycja.
	 * nWartosc goes into one slot chosen by the parameter code.
	 */
	public void setProgramCmd(int nParametr, int nWartosc, int nNr, int nPozycja) {

		try {

			byte[] bTab = createByteArray(64);

			bTab[0] = (byte) 0xFE;
			bTab[1] = (byte) 0xFF;

			byte[] bnTab = ToolsFunction.ShortToByteArray(nNr, true);

			bTab[2] = bnTab[0];
			bTab[3] = bnTab[1];

			bnTab = ToolsFunction.ShortToByteArray(nPozycja, true);

			bTab[4] = bnTab[0];
			bTab[5] = bnTab[1];

			// Wartość ustawiona
			bnTab = ToolsFunction.ShortToByteArray(nWartosc, true);

			// kod parametru wyznacza pozycję wartości w ramce
			switch (nParametr) {

			// Every listed code maps to byte offset nParametr - 268. For example, 294 gives bytes
			// 26-27, the stage-2 oven temperature slot in setEtapsCmd's layout. Any other code,
			// including 290 and 300, writes no value, but the header is still stored.
			case 274:
				bTab[6] = bnTab[0];
				bTab[7] = bnTab[1];
				break;

			case 276:
				bTab[8] = bnTab[0];
				bTab[9] = bnTab[1];
				break;

			case 278:
				bTab[10] = bnTab[0];
				bTab[11] = bnTab[1];
				break;

			case 280:
				bTab[12] = bnTab[0];
				bTab[13] = bnTab[1];
				break;

			case 282:
				bTab[14] = bnTab[0];
				bTab[15] = bnTab[1];
				break;

			case 284:
				bTab[16] = bnTab[0];
				bTab[17] = bnTab[1];
				break;

			case 286:
				bTab[18] = bnTab[0];
				bTab[19] = bnTab[1];
				break;

			case 288:
				bTab[20] = bnTab[0];
				bTab[21] = bnTab[1];
				break;

			case 292:
				bTab[24] = bnTab[0];
				bTab[25] = bnTab[1];
				break;

			case 294:
				bTab[26] = bnTab[0];
				bTab[27] = bnTab[1];
				break;

			case 296:
				bTab[28] = bnTab[0];
				bTab[29] = bnTab[1];
				break;

			case 298:
				bTab[30] = bnTab[0];
				bTab[31] = bnTab[1];
				break;

			case 302:
				bTab[34] = bnTab[0];
				bTab[35] = bnTab[1];
				break;

			case 304:
				bTab[36] = bnTab[0];
				bTab[37] = bnTab[1];
				break;

			case 306:
				bTab[38] = bnTab[0];
				bTab[39] = bnTab[1];
				break;

			case 308:
				bTab[40] = bnTab[0];
				bTab[41] = bnTab[1];
				break;
			}

			setDane(bTab);
			setCmd(0x0001);
			setAdress(0x010c);
		} catch (Exception ex) {
		}
	}

	/**
	 * Encodes an OvenProgram. Its number goes at bytes 0-1, 0xFE 0xFF at 2-3 (the reverse of the
	 * other builders' bytes 0-3), 0 at 4-5 and the stage count at 12-13. Then up to three stages
	 * follow in the same 10-byte blocks as setEtapsCmd.
	 */
	public void setProgramCmd(OvenProgram my_program) {

		try {

			byte[] bTab = createByteArray(64);

			// A number that is not an integer string throws NumberFormatException, which is
			// caught, so nothing is stored.
			int nNumer = Integer.parseInt(my_program.getNumber());
			byte[] bnTab = ToolsFunction.ShortToByteArray(nNumer, true);

			bTab[0] = bnTab[0];
			bTab[1] = bnTab[1];

			bTab[2] = (byte) 0xFE;
			bTab[3] = (byte) 0xFF;

			bnTab = ToolsFunction.ShortToByteArray(0, true);

			bTab[4] = bnTab[0];
			bTab[5] = bnTab[1];

			// The count is the full list size, while the loop below encodes only the first three
			// entries.
			bnTab = ToolsFunction.ShortToByteArray(my_program.getControl().size(), true);

			bTab[12] = bnTab[0];
			bTab[13] = bnTab[1];

			for (int i = 0; i < 3; i++) {
				if (i < my_program.getControl().size()) {
					// The stride is 10 bytes per stage. For example, i = 2 puts the function at
					// 34-35 and the time at 40-41.
					int nExt = i * 10;
					Oven row_oven = my_program.getControl().get(i);
					if (row_oven.getiFunkcja_grzania_ustawiona() != OvenCommand.CMD_NASTAW_POMINIETY) {

						int nFunkcja = row_oven.getiFunkcja_grzania_ustawiona();
						// A heating function of 0 is sent as 1.
						if (nFunkcja == 0)
							nFunkcja = 1;

						bnTab = ToolsFunction.ShortToByteArray(nFunkcja, true);
						bTab[14 + nExt] = bnTab[0];
						bTab[15 + nExt] = bnTab[1];

					}

					if (row_oven.getiZadana_temp_piekarnika() != OvenCommand.CMD_NASTAW_POMINIETY) {

						bnTab = ToolsFunction.ShortToByteArray(row_oven.getiZadana_temp_piekarnika(), true);

						bTab[16 + nExt] = bnTab[0];
						bTab[17 + nExt] = bnTab[1];

					}

					if (row_oven.getiZadana_temp_sondy() != OvenCommand.CMD_NASTAW_POMINIETY) {
						bnTab = ToolsFunction.ShortToByteArray(row_oven.getiZadana_temp_sondy(), true);

						bTab[18 + nExt] = bnTab[0];
						bTab[19 + nExt] = bnTab[1];
					}

					if (row_oven.getiZadany_czas_pieczenia() != OvenCommand.CMD_NASTAW_POMINIETY) {
						bnTab = ToolsFunction.ShortToByteArray(row_oven.getiZadany_czas_pieczenia(), true);

						bTab[20 + nExt] = bnTab[0];
						bTab[21 + nExt] = bnTab[1];

					}
				}
			}

			setDane(bTab);
			setCmd(0x0001);
			setAdress(0x010c);
		} catch (Exception ex) {
		}

	}

	/**
	 * Builds a single-stage setting. Bytes 0-1 hold 0xFE 0xFF, 2-3 hold 0xffff, 4-5 hold 1, 6-7
	 * hold the end hour, 8-9 hold quick heating, 10-11 hold the catalyst and 12-13 hold the stage
	 * count. The stage fields go into the block picked by etap.
	 */
	public void setFunkcjaGrzania(int etap, int funkcja, int zadana_temp_piekarnika, int zadana_temp_sondy,
			int nCzas_pieczenia, int szybkie_rozgrzewanie, int zadana_godzina_zakonczenia, int nKatalizator) {

		try {

			// The end hour survives only when the settings flag equals 1. If reading the settings
			// throws, the passed value is kept.
			int status = SettingsSingleton.getInstance().getCzyZmienialemOstatnioGodzineZakonczenia();

			if (status != 1) {
				zadana_godzina_zakonczenia = 0;
			}

		} catch (Exception ex) {
		}

		// Tworze obiekt w zależności od wartości
		try {
			// Stage numbers below 1, such as 0 or -2, are treated as 1.
			nEtap = etap;
			if (etap < 1)
				nEtap = 1;

			byte[] bTab = createByteArray(64);

			bTab[0] = (byte) 0xFE;
			bTab[1] = (byte) 0xFF;

			byte[] bnTab = ToolsFunction.ShortToByteArray(0xffff, true);

			bTab[2] = bnTab[0];
			bTab[3] = bnTab[1];

			bnTab = ToolsFunction.ShortToByteArray(1, true);

			bTab[4] = bnTab[0];
			bTab[5] = bnTab[1];

			// An end hour of 0, including one zeroed above, is sent as 0xffff.
			if (zadana_godzina_zakonczenia == 0) {
				bnTab = ToolsFunction.ShortToByteArray(0xffff, true);
			} else {
				bnTab = ToolsFunction.ShortToByteArray(zadana_godzina_zakonczenia, true);
			}

			bTab[6] = bnTab[0];
			bTab[7] = bnTab[1];

			// This field is written only when it is positive and not the skip marker, so 0 or a
			// negative value leaves 0xFFFF. The catalyst field below follows the same rule.
			if (szybkie_rozgrzewanie != CMD_NASTAW_POMINIETY) {
				if (szybkie_rozgrzewanie > 0) {
					bnTab = ToolsFunction.ShortToByteArray(szybkie_rozgrzewanie, true);

					bTab[8] = bnTab[0];
					bTab[9] = bnTab[1];

				}
			}

			if (nKatalizator != CMD_NASTAW_POMINIETY) {
				if (nKatalizator > 0) {
					bnTab = ToolsFunction.ShortToByteArray(nKatalizator, true);

					bTab[10] = bnTab[0];
					bTab[11] = bnTab[1];

				}
			}

			int nExtraPostion = 0;

			// Stage 2 shifts by 10 and stage 3 by 20. Stage 1 and any stage above 3 use offset 0.
			// For example, etap 3 puts the oven temperature at bytes 36-37, and etap 5 puts it at
			// 16-17.
			switch (nEtap) {
			case 2:
				nExtraPostion = 10;
				break;
			case 3:
				nExtraPostion = 20;
				break;
			}

			// The stage count is always 1 here, whichever stage block is filled.
			bnTab = ToolsFunction.ShortToByteArray(1, true);

			bTab[12] = bnTab[0];
			bTab[13] = bnTab[1];

			if (funkcja != CMD_NASTAW_POMINIETY) {
				bnTab = ToolsFunction.ShortToByteArray(funkcja, true);

				bTab[14 + nExtraPostion] = bnTab[0];
				bTab[15 + nExtraPostion] = bnTab[1];

			}

			if (zadana_temp_piekarnika != CMD_NASTAW_POMINIETY) {
				bnTab = ToolsFunction.ShortToByteArray(zadana_temp_piekarnika, true);

				bTab[16 + nExtraPostion] = bnTab[0];
				bTab[17 + nExtraPostion] = bnTab[1];

			}

			if (zadana_temp_sondy != CMD_NASTAW_POMINIETY) {
				bnTab = ToolsFunction.ShortToByteArray(zadana_temp_sondy, true);

				bTab[18 + nExtraPostion] = bnTab[0];
				bTab[19 + nExtraPostion] = bnTab[1];

			}

			if (nCzas_pieczenia != CMD_NASTAW_POMINIETY) {
				bnTab = ToolsFunction.ShortToByteArray(nCzas_pieczenia, true);

				bTab[20 + nExtraPostion] = bnTab[0];
				bTab[21 + nExtraPostion] = bnTab[1];

			}

			setDane(bTab);
			setCmd(0x0001);
			setAdress(0x010c);
		} catch (Exception ex) {
		}

	}

	/**
	 * Every byte starts as 0xFF, so any 16-bit field a builder does not write reads as 0xFFFF. A
	 * negative size throws inside the try and null is returned.
	 */
	private byte[] createByteArray(int nSize) {

		try {
			byte[] bTab = new byte[nSize];

			for (int i = 0; i < nSize; i++)

			{
				bTab[i] = (byte) 0xff;
			}

			return bTab;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Reads the last two bytes as a little-endian value, low byte first. For example, a frame
	 * ending in 0x34 0x12 gives 0x1234. Frames of two bytes or fewer, and null data, give 0.
	 */
	public int getCRC() {
		int crc = 0;
		try {
			int nSize = bDane.length;

			if (nSize > 2) {
				crc = (bDane[nSize - 2] & 0xFF) + ((bDane[nSize - 1] & 0xFF) * 256);
			}

		} catch (Exception ex) {
		}

		return crc;
	}

	/**
	 * Adds the frame as little-endian 16-bit words, keeps the sum to 16 bits after each addition
	 * and inverts it at the end. For example, bytes 01 00 02 00 sum to 3, and 3 ^ 0xffff = 0xfffc.
	 * Null data gives 0.
	 */
	public int getCheckSum() {
		int nSum = 0;

		try {
			for (int i = 0; i < bDane.length; i += 2) {
				int val_1 = ((bDane[i]) & 0xff);
				int val_2 = ((bDane[i + 1]) & 0xff) * 256;
				nSum = nSum + val_1 + val_2;
				nSum = nSum & 0xffff;
			}

			nSum = nSum ^ 0xffff;

		} catch (Exception ex) {
		}

		return nSum;
	}

	public void setUpdateCmd() {
	}
}
