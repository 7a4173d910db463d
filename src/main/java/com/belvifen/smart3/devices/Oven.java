package com.belvifen.smart3.devices;

import com.belvifen.smart3.itms.OvenState;

import java.util.Calendar;

/**
 * The oven: the live state read from the device (OvenSingleton.getOven()) and one stage of a
 * program (OvenEtaps holds a list of them). Multi-byte values in the device memory are 16-bit
 * little-endian words.
 */
public class Oven extends Device {

	/* ID block (cmd 258), read as 26 bytes from 100, sometimes 14 */
	public static final int ADR_ID = 100;
	public static final int ADR_VER_SOFT = 102;
	public static final int ADR_MODUL_WIFI = 104;
	public static final int ADR_VER_HARD = 106;
	public static final int ADR_ZEGAR = 124;

	/* state block (cmd 258), 77 bytes from 128 */
	public static final int ADR_STAN = 128;
	public static final int STAN_SIZE = 77;
	public static final int ADR_TRYB_STEROWANIA = 129;
	public static final int ADR_FUNKCJA_GRZANIA = 130;
	public static final int ADR_FUNKCJA_GRZANIA_USTAWIONA = 132;
	public static final int ADR_TEMP_PIEKARNIKA = 134;
	public static final int ADR_ZADANA_TEMP_PIEKARNIKA = 136;
	public static final int ADR_TEMP_SONDY = 138;
	public static final int ADR_ZADANA_TEMP_SONDY = 140;
	public static final int ADR_ZADANY_CZAS_PIECZENIA = 142;
	public static final int ADR_CZAS_TRWANIA_PROGRAMU = 144;
	public static final int ADR_CZAS_ROZPOCZECIA_GRZANIA = 146;
	public static final int ADR_GODZINA_ZAKONCZENIA = 148;
	public static final int ADR_PROGRAM_GOTOWY = 150;
	public static final int ADR_ETAP_PROGRAMU = 152;
	public static final int ADR_SZYBKI_ROZGRZEW = 154;
	public static final int ADR_KATALIZATOR = 155;
	public static final int ADR_OSWIETLENIE = 158;
	public static final int ADR_KONTROLA_RODZICIELSKA = 160;
	public static final int ADR_BLOKADA_DRZWI = 162;
	public static final int ADR_DRZWI = 164;
	public static final int ADR_CZUJNIK_WODY = 166;
	public static final int ADR_STATUS_TEMP_SONDY = 168;
	public static final int ADR_CZUJNIKI_TEMP = 170;
	public static final int ADR_KONFIGURACJA = 172;
	public static final int ADR_ALARMY = 174;
	public static final int ADR_STEROWANIE_WIFI = 176;

	/**
	 * The state block as {address, bytes}: loadData(byte[]) reads data[address - ADR_STAN],
	 * loadData(OvenState) the field p<address>.
	 */
	public static final int[][] TAB_STAN = { { ADR_STAN, 1 }, { ADR_TRYB_STEROWANIA, 1 },
			{ ADR_FUNKCJA_GRZANIA, 2 }, { ADR_FUNKCJA_GRZANIA_USTAWIONA, 2 }, { ADR_TEMP_PIEKARNIKA, 2 },
			{ ADR_ZADANA_TEMP_PIEKARNIKA, 2 }, { ADR_TEMP_SONDY, 2 }, { ADR_ZADANA_TEMP_SONDY, 2 },
			{ ADR_ZADANY_CZAS_PIECZENIA, 2 }, { ADR_CZAS_TRWANIA_PROGRAMU, 2 }, { ADR_CZAS_ROZPOCZECIA_GRZANIA, 2 },
			{ ADR_GODZINA_ZAKONCZENIA, 2 }, { ADR_PROGRAM_GOTOWY, 2 }, { ADR_ETAP_PROGRAMU, 2 },
			{ ADR_SZYBKI_ROZGRZEW, 1 }, { ADR_KATALIZATOR, 1 }, { ADR_OSWIETLENIE, 2 },
			{ ADR_KONTROLA_RODZICIELSKA, 2 }, { ADR_BLOKADA_DRZWI, 2 }, { ADR_DRZWI, 2 }, { ADR_CZUJNIK_WODY, 2 },
			{ ADR_STATUS_TEMP_SONDY, 2 }, { ADR_CZUJNIKI_TEMP, 2 }, { ADR_KONFIGURACJA, 2 }, { ADR_ALARMY, 2 },
			{ ADR_STEROWANIE_WIFI, 2 } };

	/* common block (cmd 258), 40 bytes from 228; writes use the same layout, 0xFFFF leaves a field */
	public static final int ADR_COMMON = 228;
	public static final int COMMON_SIZE = 40;
	public static final int ADR_COMMON_ZASILANIE = 228;
	public static final int ADR_COMMON_BLOKADA = 230;
	public static final int ADR_COMMON_OSWIETLENIE = 232;
	public static final int ADR_COMMON_ALARMY = 234;
	public static final int ADR_COMMON_SUMA = 266;

	/* update block (cmd 1), 10 bytes from 190; AKT_* are offsets in it */
	public static final int ADR_AKTUALIZACJA = 190;
	public static final int AKTUALIZACJA_SIZE = 10;
	public static final int AKT_STATUS = 0;
	public static final int AKT_POSTEP = 1;
	public static final int AKT_POLE_STERUJACE = 2;
	public static final int AKT_KOD_URZADZENIA = 3;
	public static final int AKT_WERSJA_URZADZENIA = 4;
	public static final int AKT_WERSJA_HARD = 5;
	public static final int AKT_WERSJA_SOFT = 6;
	public static final int AKT_NUMER_SERII = 8;

	public static final int NIE_USTAWIONO = 65535;

	/* live state */
	private int iVer_soft;
	private boolean amicaIN;
	private int iDifferentTime = Integer.MAX_VALUE;
	private int iStan_piekarnika;
	private int iTryb_sterowania;
	private int iFunkcja_grzania;
	private int iFunkcja_grzania_ustawiona;
	private int iTemp_piekarnika;
	private int iZadana_temp_piekarnika;
	private int iTemp_sondy;
	private int iZadana_temp_sondy = NIE_USTAWIONO;
	private int iZadany_czas_pieczenia = NIE_USTAWIONO;
	private int iCzas_trwania_programu;
	private int iCzas_rozpoczecia_grzania_minuty;
	private int iZadana_godzina_zakonczenia_minuty = NIE_USTAWIONO;
	private int iZadana_godzina_zakonczenia = NIE_USTAWIONO;
	private int iUstawiony_program_gotowy;
	private int iEtap_programu;
	private int iStatus_szybkiego_rozgrzewu;
	private int iStatus_katalizatora;
	private int iStatus_oswietlenia;
	private int iKontrola_rodzicielska;
	private int iStatus_blokady_drzwi;
	private int iStatus_drzwi;
	private int iStatus_czujnika_wody;
	private int iStatus_temp_sondy;
	private int iCzujniki_temp;
	private int iKonfiguracja;
	private int iAlarmy;
	private int iSterowanieWiFi;
	private String err = "";

	/* update */
	private int iStatus_aktualizacji;
	private int iPostep_procesu;
	private int iPole_sterujace;
	private String icKod_urzadzenia_aktualizacja = "";
	private String icWersja_urzadzenia_aktualizacja = "";
	private String icWersja_hard_aktualizacja = "";
	private String icWersja_soft_aktualizacja = "";
	private String icNumer_serii_aktualizacja = "";

	/* stage */
	private String etapName = "";
	private boolean userName;
	private boolean sonda;
	private int waga = NIE_USTAWIONO;
	private int waga_min = NIE_USTAWIONO;
	private int waga_max = NIE_USTAWIONO;

	public Oven() {
	}

	/**
	 * Copies the stage fields.
	 */
	public Oven(Oven o) {
		try {
			iEtap_programu = o.iEtap_programu;
			iFunkcja_grzania_ustawiona = o.iFunkcja_grzania_ustawiona;
			iZadana_temp_piekarnika = o.iZadana_temp_piekarnika;
			iZadana_temp_sondy = o.iZadana_temp_sondy;
			iZadany_czas_pieczenia = o.iZadany_czas_pieczenia;
			iZadana_godzina_zakonczenia = o.iZadana_godzina_zakonczenia;
			iStatus_szybkiego_rozgrzewu = o.iStatus_szybkiego_rozgrzewu;
			iStatus_katalizatora = o.iStatus_katalizatora;
			iTemp_piekarnika = o.iTemp_piekarnika;
			iTemp_sondy = o.iTemp_sondy;
			etapName = o.etapName;
			userName = o.userName;
			sonda = o.sonda;
			waga = o.waga;
			waga_min = o.waga_min;
			waga_max = o.waga_max;
		} catch (Exception e) {
		}
	}

	private static int word(byte[] b, int i) {
		return (b[i] & 0xff) + ((b[i + 1] & 0xff) * 256);
	}

	/**
	 * The state block read at ADR_STAN (data[i] = address ADR_STAN + i).
	 */
	public void loadData(byte[] data) {
		for (int[] t : TAB_STAN) {
			try {
				int i = t[0] - ADR_STAN;
				setStan(t[0], t[1] == 1 ? (data[i] & 0xff) : word(data, i));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The state block as the server sends it (P<address>).
	 */
	public void loadData(OvenState st) {
		for (int[] t : TAB_STAN) {
			try {
				setStan(t[0], OvenState.class.getField("p" + t[0]).getInt(st));
			} catch (Exception e) {
			}
		}
	}

	private void setStan(int adres, int val) {
		switch (adres) {
		case ADR_STAN: iStan_piekarnika = val; break;
		case ADR_TRYB_STEROWANIA: iTryb_sterowania = val; break;
		case ADR_FUNKCJA_GRZANIA: iFunkcja_grzania = val; break;
		case ADR_FUNKCJA_GRZANIA_USTAWIONA: iFunkcja_grzania_ustawiona = val; break;
		case ADR_TEMP_PIEKARNIKA: iTemp_piekarnika = val; break;
		case ADR_ZADANA_TEMP_PIEKARNIKA: iZadana_temp_piekarnika = val; break;
		case ADR_TEMP_SONDY: iTemp_sondy = val; break;
		case ADR_ZADANA_TEMP_SONDY: iZadana_temp_sondy = val; break;
		case ADR_ZADANY_CZAS_PIECZENIA: iZadany_czas_pieczenia = val; break;
		case ADR_CZAS_TRWANIA_PROGRAMU: iCzas_trwania_programu = val; break;
		case ADR_CZAS_ROZPOCZECIA_GRZANIA: iCzas_rozpoczecia_grzania_minuty = val; break;
		case ADR_GODZINA_ZAKONCZENIA:
			iZadana_godzina_zakonczenia_minuty = val;
			iZadana_godzina_zakonczenia = val * 60;
			break;
		case ADR_PROGRAM_GOTOWY: iUstawiony_program_gotowy = val; break;
		case ADR_ETAP_PROGRAMU: iEtap_programu = val; break;
		case ADR_SZYBKI_ROZGRZEW: iStatus_szybkiego_rozgrzewu = val; break;
		case ADR_KATALIZATOR: iStatus_katalizatora = val; break;
		case ADR_OSWIETLENIE: iStatus_oswietlenia = val; break;
		case ADR_KONTROLA_RODZICIELSKA: iKontrola_rodzicielska = val; break;
		case ADR_BLOKADA_DRZWI: iStatus_blokady_drzwi = val; break;
		case ADR_DRZWI: iStatus_drzwi = val; break;
		case ADR_CZUJNIK_WODY: iStatus_czujnika_wody = val; break;
		case ADR_STATUS_TEMP_SONDY: iStatus_temp_sondy = val; break;
		case ADR_CZUJNIKI_TEMP: iCzujniki_temp = val; break;
		case ADR_KONFIGURACJA: iKonfiguracja = val; break;
		case ADR_ALARMY: iAlarmy = val; break;
		case ADR_STEROWANIE_WIFI: iSterowanieWiFi = val; break;
		}
	}

	/**
	 * The ID block read at ADR_ID, 26 bytes (with the oven clock) or 14.
	 */
	public void load_ovenID(byte[] data) {
		try {
			setDev_id(word(data, 0));
			iVer_soft = word(data, ADR_VER_SOFT - ADR_ID);
			amicaIN = word(data, ADR_MODUL_WIFI - ADR_ID) == 1;
			if (data.length >= ADR_ZEGAR - ADR_ID + 2) {
				Calendar now = Calendar.getInstance();
				iDifferentTime = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - word(data, ADR_ZEGAR - ADR_ID);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The common block read at ADR_COMMON.
	 */
	public void load_ovenCommon(byte[] data) {
		try {
			iStan_piekarnika = word(data, ADR_COMMON_ZASILANIE - ADR_COMMON) > 0 ? 1 : 0;
			iKontrola_rodzicielska = word(data, ADR_COMMON_BLOKADA - ADR_COMMON) > 0 ? 1 : 0;
			iStatus_oswietlenia = word(data, ADR_COMMON_OSWIETLENIE - ADR_COMMON) > 0 ? 100 : 0;
			iAlarmy = word(data, ADR_COMMON_ALARMY - ADR_COMMON);
		} catch (Exception e) {
		}
	}

	/**
	 * The update block read at ADR_AKTUALIZACJA (cmd 1).
	 */
	public void load_updateData_aktualizacja(byte[] data) {
		try {
			iStatus_aktualizacji = data[AKT_STATUS] & 0xff;
			iPostep_procesu = data[AKT_POSTEP] & 0xff;
			iPole_sterujace = data[AKT_POLE_STERUJACE] & 0xff;
			icKod_urzadzenia_aktualizacja = String.valueOf(data[AKT_KOD_URZADZENIA] & 0xff);
			icWersja_urzadzenia_aktualizacja = String.valueOf(data[AKT_WERSJA_URZADZENIA] & 0xff);
			icWersja_hard_aktualizacja = String.valueOf(data[AKT_WERSJA_HARD] & 0xff);
			icWersja_soft_aktualizacja = String.format("%07d", word(data, AKT_WERSJA_SOFT));
			icNumer_serii_aktualizacja = String.valueOf(word(data, AKT_NUMER_SERII));
		} catch (Exception e) {
		}
	}

	public void setErr(String err) {
		this.err = err;
	}

	/**
	 * Takes the lowest pending alarm off the list and gives its number (1-based), 0 if none.
	 */
	public int clearAlarm() {
		for (int n = 0; n < 16; n++) {
			if (((iAlarmy >> n) & 1) == 1) {
				iAlarmy &= ~(1 << n);
				return n + 1;
			}
		}
		return 0;
	}

	public int getiAlarmy() { return iAlarmy; }
	public int getAlarm(int n) { return (iAlarmy >> (n - 1)) & 1; }
	public int getStatusCzujnikaTemp(int i) { return (iCzujniki_temp >> i) & 1; }
	public int getDeviceConfigPos(int pos) { return (iKonfiguracja >> pos) & 1; }
	public boolean isAmicaIN() { return amicaIN; }
	public int getiVer_soft() { return iVer_soft; }
	public int getiDifferentTime() { return iDifferentTime; }

	public int getiStan_piekarnika() { return iStan_piekarnika; }
	public int getiTryb_sterowania() { return iTryb_sterowania; }
	public int getiFunkcja_grzania() { return iFunkcja_grzania; }
	public void setiFunkcja_grzania(int v) { iFunkcja_grzania = v; }
	public int getiFunkcja_grzania_ustawiona() { return iFunkcja_grzania_ustawiona; }
	public void setiFunkcja_grzania_ustawiona(int v) { iFunkcja_grzania_ustawiona = v; }
	public int getiTemp_piekarnika() { return iTemp_piekarnika; }
	public void setiTemp_piekarnika(int v) { iTemp_piekarnika = v; }
	public int getiZadana_temp_piekarnika() { return iZadana_temp_piekarnika; }
	public void setiZadana_temp_piekarnika(int v) { iZadana_temp_piekarnika = v; }
	public int getiTemp_sondy() { return iTemp_sondy; }
	public void setiTemp_sondy(int v) { iTemp_sondy = v; }
	public int getiZadana_temp_sondy() { return iZadana_temp_sondy; }
	public void setiZadana_temp_sondy(int v) { iZadana_temp_sondy = v; }
	public int getiZadany_czas_pieczenia() { return iZadany_czas_pieczenia; }
	public void setiZadany_czas_pieczenia(int v) { iZadany_czas_pieczenia = v; }
	public int getiCzas_trwania_programu() { return iCzas_trwania_programu; }
	public int getiCzas_rozpoczecia_grzania_minuty() { return iCzas_rozpoczecia_grzania_minuty; }
	public int getiZadana_godzina_zakonczenia_minuty() { return iZadana_godzina_zakonczenia_minuty; }
	public int getiZadana_godzina_zakonczenia() { return iZadana_godzina_zakonczenia; }
	public void setiZadana_godzina_zakonczenia(int v) { iZadana_godzina_zakonczenia = v; }
	public int getiUstawiony_program_gotowy() { return iUstawiony_program_gotowy; }
	public int getiEtap_programu() { return iEtap_programu; }
	public void setiEtap_programu(int v) { iEtap_programu = v; }
	public int getiStatus_szybkiego_rozgrzewu() { return iStatus_szybkiego_rozgrzewu; }
	public void setiStatus_szybkiego_rozgrzewu(int v) { iStatus_szybkiego_rozgrzewu = v; }
	public int getiStatus_katalizatora() { return iStatus_katalizatora; }
	public void setiStatus_katalizatora(int v) { iStatus_katalizatora = v; }
	public int getiStatus_oswietlenia() { return iStatus_oswietlenia; }
	public void setiStatus_oswietlenia(int v) { iStatus_oswietlenia = v; }
	public int getiKontrola_rodzicielska() { return iKontrola_rodzicielska; }
	public int getiStatus_blokady_drzwi() { return iStatus_blokady_drzwi; }
	public int getiStatus_drzwi() { return iStatus_drzwi; }
	public int getiStatus_czujnika_wody() { return iStatus_czujnika_wody; }
	public int getiStatus_temp_sondy() { return iStatus_temp_sondy; }
	public int getiSterowanieWiFi() { return iSterowanieWiFi; }

	public int getiStatus_aktualizacji() { return iStatus_aktualizacji; }
	public int getiPostep_procesu() { return iPostep_procesu; }
	public int getiPole_sterujace() { return iPole_sterujace; }
	public String geticKod_urzadzenia_aktualizacja() { return icKod_urzadzenia_aktualizacja; }
	public String geticWersja_urzadzenia_aktualizacja() { return icWersja_urzadzenia_aktualizacja; }
	public String geticWersja_hard_aktualizacja() { return icWersja_hard_aktualizacja; }
	public String geticWersja_soft_aktualizacja() { return icWersja_soft_aktualizacja; }
	public String geticNumer_serii_aktualizacja() { return icNumer_serii_aktualizacja; }

	public String getEtapName() { return etapName; }
	public void setEtapName(String v) { etapName = (v == null) ? "" : v; }
	public boolean isUserName() { return userName; }
	public boolean isSonda() { return sonda; }
	public void setSonda(boolean v) { sonda = v; }
	public int getWaga() { return waga; }
	public void setWaga(int v) { waga = v; }
	public int getWaga_min() { return waga_min; }
	public void setWaga_min(int v) { waga_min = v; }
	public int getWaga_max() { return waga_max; }
	public void setWaga_max(int v) { waga_max = v; }

	/**
	 * One stage as SaxOvenProgram reads it; funkcja is written one lower, the parser adds 1.
	 */
	public String getEtapXML() {
		try {
			return "<r><funkcja>" + (iFunkcja_grzania_ustawiona - 1) + "</funkcja><czas>" + iZadany_czas_pieczenia
					+ "</czas><temp_komory>" + iZadana_temp_piekarnika + "</temp_komory><nazwa>"
					+ etapName.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</nazwa><temp_sondy>"
					+ iZadana_temp_sondy + "</temp_sondy><jest_sonda>" + sonda + "</jest_sonda><waga>" + waga
					+ "</waga><waga_min>" + waga_min + "</waga_min><waga_max>" + waga_max + "</waga_max><godz_end>"
					+ iZadana_godzina_zakonczenia + "</godz_end><rozgrzew>" + iStatus_szybkiego_rozgrzewu
					+ "</rozgrzew><katalizator>" + iStatus_katalizatora + "</katalizator></r>";
		} catch (Exception e) {
			return "";
		}
	}
}
