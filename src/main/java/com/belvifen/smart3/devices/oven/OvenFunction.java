/*
 * Holds one oven program's settings: name, number, heating mode, preheat flag, bake time, chamber
 * and probe temperatures, weight range and weight, weight category and oven type. Every
 * constructor except the no-argument one hands its arguments to loadValues, which can derive the
 * weight category from the program number. getCzasPieczenia resolves the stored bake time, either
 * passing it through or looking minutes up in the static tables by category and weight. Every
 * method and constructor catches any exception and then either does nothing or returns a fallback
 * such as 0, false, "" or null.
 */
package com.belvifen.smart3.devices.oven;

public class OvenFunction
{
	//Tabela grzania
    public static String FUN_GRZANIA_TAB[] =
	     {
	          "brak",
              "GG+GD",
	          "GG+GD+W",
	          "GO",
              "GO+GG+W",
              "GO+GG",
              "GW+W",
              "GW+W+GD",
              "GG",
              "GD",
              "W",
		      "GO+R",
		      "GO+GG+R"
	     };
    
    
    //I - rodzaj mięsa, II - waga
	static int[][] tCzasPracyGotoweMieso =
	{
		{ 94,97,101,104,107,110,113,116,119,122,125,128,131,134,137,140,143,146,150,153,156,159,162,165 ,168,171,174},
		{ 99,102,105,109,112,115,119,122,125,128,132,135,138,142,145,148,152,155,158,161,165,168,171,175 ,178,181,185},
		{ 94,97,100,103,106,109,112,115,118,121,124,127,130,133,136,139,142,145,148,151,154,157,160,163 ,166,169,172},
		{ 94,97,100,103,106,109,112,115,118,121,124,127,130,133,136,139,142,145,148,151,154,157,160,163 ,166,169,172}
		
	};
	/**
	 * Row count of tCzasPracyGotoweMieso, used as a clamp. The row is typ.ordinal() - 1, so
	 * WIEPRZOWINA through JAGNIECINA map to rows 0 to 3.
	 */
	static int tCzasPracyGotoweMieso_I_Length = 4;
	/**
	 * Column count of tCzasPracyGotoweMieso. A weight offset past the last column is clamped to
	 * column 26.
	 */
	static int tCzasPracyGotoweMieso_II_Length = 27;

	//I - program liczony od NISKA_TEMP_START_IDX, II - waga
	static int[][] tCzasPracyGotoweNiskaTmp = {{320,358,395,430,465,500,540,575,610,645,685,720},
													   {335,375,410,450,485,525,560,600,635,675,710,750},
													   {325,360,390,435,470,510,545,580,620,655,690,730},
													   {325,360,400,430,470,505,540,580,615,650,686,722},
													   {335,375,410,450,490,525,560,600,635,675,710,750},
													   {335,375,410,450,490,525,560,600,635,675,710,750},
													   {335,375,410,450,485,525,560,600,635,675,710,750},
													   {350,390,425,465,505,540,580,620,660,700,735,775},
													   {350,390,425,465,505,540,580,620,660,700,735,775},
													   {325,360,390,435,470,510,545,580,620,655,690,730}};
	/**
	 * Row and column counts of tCzasPracyGotoweNiskaTmp, used to clamp the program-number row and
	 * the weight column.
	 */
	static int tCzasPracyGotoweNiskaTemp_I_Length = 10;
	static int tCzasPracyGotoweNiskaTemp_II_Length = 12;
	/**
	 * Program number that maps to row 0 of tCzasPracyGotoweNiskaTmp, so programs 36 to 45 cover
	 * the ten rows. This table is read only when typ is NISKA_TEMP, which must be set through
	 * setTyp or the typed constructor; setTypByNo maps 36 to 45 to meat categories instead.
	 */
	static int NISKA_TEMP_START_IDX = 36;
	
	//Drób - kurczak, kaczka, indyk, gęś
	static int[] tCzasPracyGotoweDrobKurczak = {55,60,65,70,75,80,85,90,95,100,105,110,114,118,122,126,130,134,138,142,146,150};
	/**
	 * Each poultry table is indexed directly by (iWaga - iZakresWagi[0]) % 100 and clamped to its
	 * last entry. The tables hold 22, 14, 29 and 49 entries, for chicken, duck, goose and turkey.
	 */
	static int[] tCzasPracyGotoweDrobKaczka = {86,90,94,98,102,106,110,114,118,122,126,131,135,140};
	static int[] tCzasPracyGotoweDrobGes = {91,94,97,100,103,106,109,112,115,118,121,124,127,130,133,136,138,142,145,148,151,154,158,160,162,164,166,168,170};
	static int[] tCzasPracyGotoweDrobIndyk= {115,120,125,130,135,140,145,150,155,160,165,170,175,180,184,192,196,200,204,207,210,213,216,219,222,226,229,231,235,238,241,244,247,250,253,258,260,262,264,266,268,270,272,274,276,278,280,281,282};

	
	//Owoce parowe
	static int[][] tCzasPracyGotoweParoweWaga = 
		{
				{18,22,26},		//jabłka
				{25,28,30}			//gruszki
						
		};
	/**
	 * Row 0 is apples and row 1 is pears. Both are indexed by weight offset modulo 500 and clamped
	 * to column 2.
	 */
	static int tCzasPracyGotoweParoweWaga_I_Length = 2;
	static int tCzasPracyGotoweParoweWaga_II_Length = 3;
	
	//Stale funkcji specjalnych
	public static int NASTAW_USERA = 65534;
	/**
	 * Marker for a skipped setting. getCzasPieczenia returns 0 when the bake time holds it.
	 * loadValues treats a weight at or above it as no weight given.
	 */
	public static int NASTAW_POMINIETY = 65535;
	/**
	 * Marker meaning the bake time is computed from the weight category and weight rather than
	 * stored as minutes.
	 */
	public static int NASTAW_OD_WAGI = 43690;
	/**
	 * Default chamber temperature limits, used by the no-argument constructor and by the
	 * constructors that take no limits.
	 */
	public static int TEMP_KOMORY_MAX = 280;
	public static int TEMP_KOMORY_MIN = 30;
	
	/**
	 * Declaration order matters: getCzasPieczenia uses ordinal() - 1 as the meat table row, so
	 * WIEPRZOWINA to JAGNIECINA must stay at ordinals 1 to 4.
	 */
	public static enum WagaTyp
	{
		BRAK,
		WIEPRZOWINA,
		WOLOWINA,
		CIELECINA,
		JAGNIECINA,
		KURCZAK,
		KACZKA,
		GES,
		INDYK,
		JABLKO,
		GRUSZKA,
		NISKA_TEMP,
	}

	public static enum OvenType
	{
		NONE,
		G359,
		G373
	}

	private boolean bRozgrzewanie;
	private boolean bSonda;
	private boolean bRozen;
	private boolean bParowy;
	private String functionName;
	private String funkcjaGrzania;
	private int iNumber;
	private int iCzasPieczenia;
	private int iTempKomora;
	private int iTempSonda;
	private int iWaga;
	/**
	 * Index 0 is the range minimum, subtracted from iWaga to get the table offset. loadValues
	 * replaces this array with the caller's reference, so later setZakresWagi calls write into
	 * that array.
	 */
	private int iZakresWagi[] =  new int[2];
	private int iTempKomoraMin;
	private int iTempKomoraMax;
	private WagaTyp typ;
    private OvenType ovenType;

	/**
	 * Marks bake time, temperatures and weight as NASTAW_POMINIETY, so getCzasPieczenia returns 0
	 * until a time is set. The spit flag starts true.
	 */
	public OvenFunction()
	{
		try
		{
			setFunctionName("");
			setNumber(0);
			setFunkcjaGrzania("");
			setRozgrzewanie(false);
			setCzasPieczenia(NASTAW_POMINIETY);
			setTempKomora(NASTAW_POMINIETY);
			setTempSonda(NASTAW_POMINIETY);
			setSonda(false);
			setZakresWagi(NASTAW_POMINIETY,NASTAW_POMINIETY);
			setWaga(NASTAW_POMINIETY);
			setTyp(WagaTyp.BRAK);
			setTempKomoraMin(TEMP_KOMORY_MIN);
			setTempKomoraMax(TEMP_KOMORY_MAX);
			setRozen(true);
			setParowy(false);
		}
		catch (Exception e)
		{
			;
		}
	}

	/**
	 * typ is reset to BRAK first, so loadValues derives it from iNumber when a real weight is
	 * given.
	 */
	public OvenFunction(String functionName, int iNumber, String funkcjaGrzania, boolean bRozgrzewanie, int iCzasPieczenia, int iTempKomora, int iTempSonda, boolean bSonda, int[] iZakresWagi, int iWaga, int iTempKomoraMin, int iTempKomoraMax, OvenType ovenType, boolean bRozen)
	{
		try
		{
			typ = WagaTyp.BRAK;
			loadValues(functionName, iNumber, funkcjaGrzania, bRozgrzewanie,
					iCzasPieczenia, iTempKomora, iTempSonda, bSonda,
					iZakresWagi, iWaga, iTempKomoraMin, iTempKomoraMax, ovenType, bRozen);
		}
		catch (Exception e)
		{
			;
		}
	}

	/**
	 * Same as the constructor above, but uses TEMP_KOMORY_MIN and TEMP_KOMORY_MAX as the chamber
	 * limits.
	 */
	public OvenFunction(String functionName, int iNumber, String funkcjaGrzania, boolean bRozgrzewanie, int iCzasPieczenia, int iTempKomora, int iTempSonda, boolean bSonda, int[] iZakresWagi, int iWaga, OvenType ovenType, boolean bRozen)
	{
		try
		{
			typ = WagaTyp.BRAK;
			loadValues(functionName, iNumber, funkcjaGrzania, bRozgrzewanie,
					iCzasPieczenia, iTempKomora, iTempSonda, bSonda,
					iZakresWagi, iWaga, TEMP_KOMORY_MIN, TEMP_KOMORY_MAX, ovenType, bRozen);
		}
		catch (Exception e)
		{
			;
		}
	}

	/**
	 * typ is set before loadValues, so loadValues can derive it from the program number when it
	 * is BRAK and a weight below NASTAW_POMINIETY is given. Otherwise the typ passed in stays.
	 */
	public OvenFunction(String functionName, int iNumber, String funkcjaGrzania, boolean bRozgrzewanie, int iCzasPieczenia, int iTempKomora, int iTempSonda, boolean bSonda, int[] iZakresWagi, int iWaga, WagaTyp typ, OvenType ovenType, boolean bRozen)
	{
		try
		{
		    this.typ = typ;
		    loadValues(functionName, iNumber, funkcjaGrzania, bRozgrzewanie,
					   iCzasPieczenia, iTempKomora, iTempSonda, bSonda,
					   iZakresWagi, iWaga, TEMP_KOMORY_MIN, TEMP_KOMORY_MAX, ovenType, bRozen);			    
		}
		catch (Exception e)
		{
			;
		}		
	}

	/**
	 * Copies every argument into its field; bParowy is not among them and keeps its current value.
	 * It must run after typ is set, because the derivation check below reads typ.
	 */
	private void loadValues(String functionName, int iNumber, String funkcjaGrzania, boolean bRozgrzewanie, int iCzasPieczenia, int iTempKomora, int iTempSonda, boolean bSonda, int[] iZakresWagi, int iWaga, int iTempKomoraMin, int iTempKomoraMax, OvenType ovenType, boolean bRozen)
	{
		try
		{
			this.functionName = functionName;
			this.iNumber = iNumber;
			this.funkcjaGrzania = funkcjaGrzania;
			this.bRozgrzewanie = bRozgrzewanie;
			this.iCzasPieczenia = iCzasPieczenia;
			this.iTempKomora = iTempKomora;
			this.iTempKomoraMin = iTempKomoraMin;
			this.iTempKomoraMax = iTempKomoraMax;
			this.iTempSonda = iTempSonda;
			this.bSonda = bSonda;
			this.iZakresWagi = iZakresWagi;
			this.iWaga = iWaga;
			this.ovenType = ovenType;			

			this.bRozen = bRozen;

			// typ is taken from the program number only when a real weight is given and no typ was.
			if (iWaga < NASTAW_POMINIETY && (typ == null || typ == WagaTyp.BRAK))
			{
				setTypByNo(iNumber);
			}
		}
		catch (Exception e)
		{
			;
		}
	}

	public WagaTyp getTyp()
	{
		try
		{
		    return typ;	
		}
		catch (Exception e)
		{
			return null;
		}		
	}

	public void setTyp(WagaTyp typ)
	{
		try
		{
			this.typ = typ;
		}
		catch (Exception e)
		{
			;
		}
	}

	/**
	 * Programs 14 to 17 map to the four meats and 18 to 21 to the four poultry types, in enum
	 * order. Programs 36 to 45 map to meat types. Any other number gives BRAK, which leaves a
	 * NASTAW_OD_WAGI time unresolved in getCzasPieczenia.
	 */
	public void setTypByNo(int no)
	{
		try
		{
			//Rodzaj wagi wg numeru programu
			switch (no)
			{
			case 14:
				typ = WagaTyp.WIEPRZOWINA;
				break;
			case 15:
				typ = WagaTyp.WOLOWINA;
				break;
			case 16:
				typ = WagaTyp.CIELECINA;
				break;
			case 17:
				typ = WagaTyp.JAGNIECINA;
				break;
			case 18:
				typ = WagaTyp.KURCZAK;
				break;
			case 19:
				typ = WagaTyp.KACZKA;
				break;
			case 20:
				typ = WagaTyp.GES;
				break;
			case 21:
				typ = WagaTyp.INDYK;
				break;
			case 36:
				typ = WagaTyp.WIEPRZOWINA;
				break;
			case 37:
				typ = WagaTyp.WOLOWINA;
				break;
			case 38:
				typ = WagaTyp.WOLOWINA;
				break;
			case 39:
				typ = WagaTyp.INDYK;
				break;
			case 40:
				typ = WagaTyp.WIEPRZOWINA;
				break;
			case 41:
				typ = WagaTyp.CIELECINA;
				break;
			case 42:
				typ = WagaTyp.WOLOWINA;
				break;
			case 43:
				typ = WagaTyp.WOLOWINA;
				break;
			case 44:
				typ = WagaTyp.WOLOWINA;
				break;
			case 45:
				typ = WagaTyp.WIEPRZOWINA;
				break;
			default:
				typ = WagaTyp.BRAK;
			}
		}
		catch (Exception e)
		{
			;
		}
	}

	public String getFunctionName()
	{
		try
		{
			return functionName;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public void setFunctionName(String functionName)
	{
		try
		{
			this.functionName = functionName;
		}
		catch (Exception e)
		{
			;
		}
	}

	public int getNumber()
	{
		try
		{
			return iNumber;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public void setNumber(int iNumber)
	{
		try
		{
			this.iNumber = iNumber;
		}
		catch (Exception e)
		{
			;
		}
	}

	/**
	 * Searches from index 1, so "brak" at index 0 is never matched; for example "GO" returns 3. An
	 * unmatched string, including "brak" or "", returns 1. A null funkcjaGrzania throws inside the
	 * loop, and the catch returns 0.
	 */
	public int getRealFuncjaGrzania()
	{
		int ret = 1;

		try
		{
			for (int i=1; i<FUN_GRZANIA_TAB.length; i++)
			{
				if (funkcjaGrzania.equals(FUN_GRZANIA_TAB[i]))
				{
					return i;
				}
			}

			return ret;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public String getFunkcjaGrzania()
	{
		try
		{
		    return funkcjaGrzania;	
		}
		catch (Exception e)
		{
			return "";
		}		
	}

	public void setFunkcjaGrzania(String funkcjaGrzania)
	{
		try
		{
			this.funkcjaGrzania = funkcjaGrzania;
		}
		catch (Exception e)
		{
			;
		}
	}

	public boolean isRozgrzewanie()
	{
		try
		{
			return bRozgrzewanie;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public void setRozgrzewanie(boolean bRozgrzewanie)
	{
		try
		{
			this.bRozgrzewanie = bRozgrzewanie;
		}
		catch (Exception e)
		{
			;
		}
	}

	public int getTempKomoraMin()
	{
		try
		{
			return iTempKomoraMin;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public void setTempKomoraMin(int iTempKomoraMin)
	{
		try
		{
			this.iTempKomoraMin = iTempKomoraMin;
		}
		catch (Exception e)
		{
			;
		}
	}

	public int getTempKomoraMax()
	{
		try
		{
			return iTempKomoraMax;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public void setTempKomoraMax(int iTempKomoraMax)
	{
		try
		{
			this.iTempKomoraMax = iTempKomoraMax;
		}
		catch (Exception e)
		{
			;
		}
	}

	/**
	 * Returns minutes: 0 for NASTAW_POMINIETY, the stored value for an ordinary time, or a table
	 * value for NASTAW_OD_WAGI. A weight below iZakresWagi[0] makes a negative index, and a null
	 * typ fails the switch; both exceptions are caught and 0 is returned.
	 */
	public int getCzasPieczenia()
	{
	   int czasPieczenia = 0;
	   int indx = 0;
	   int pIdx1 = 0;
	   int pIdx2 = 0;

		try
		{
			int wyliczonyCzas = iCzasPieczenia;

			//Czas wyliczany z tabel wg rodzaju i wagi
			if (wyliczonyCzas == NASTAW_OD_WAGI)
			{
				switch(typ)
				{
				case WIEPRZOWINA:
				case WOLOWINA:
				case CIELECINA:
				case JAGNIECINA:
					// Worked example: WOLOWINA has ordinal 2, giving row 1. With range minimum 10
					// and weight 15 the offset is 5, so the result is tCzasPracyGotoweMieso[1][5]
					// = 115.
					pIdx1 = ((iWaga - iZakresWagi[0]) % 100);
					if (pIdx1 >= tCzasPracyGotoweMieso_II_Length) pIdx1 = tCzasPracyGotoweMieso_II_Length - 1;
					indx = (typ.ordinal() - 1);
					if (indx < 0)
					{
						indx = 0;
					}
					else if (indx >= tCzasPracyGotoweMieso_I_Length)
					{
						indx = tCzasPracyGotoweMieso_I_Length - 1;
					}
					wyliczonyCzas = tCzasPracyGotoweMieso[indx][pIdx1];
					break;
				case KURCZAK:
					// Example: KURCZAK with minimum 0 and weight 30 is clamped to index 21, which
					// gives 150.
					indx = ((iWaga - iZakresWagi[0]) % 100);
					if (indx >= tCzasPracyGotoweDrobKurczak.length) indx = tCzasPracyGotoweDrobKurczak.length-1;
					wyliczonyCzas = tCzasPracyGotoweDrobKurczak[indx];
					break;
				case KACZKA:
					indx = ((iWaga - iZakresWagi[0]) % 100);
					if (indx >= tCzasPracyGotoweDrobKaczka.length) indx = tCzasPracyGotoweDrobKaczka.length-1;
					wyliczonyCzas = tCzasPracyGotoweDrobKaczka[indx];
					break;
				case GES:
					indx = ((iWaga - iZakresWagi[0]) % 100);
					if (indx >= tCzasPracyGotoweDrobGes.length) indx = tCzasPracyGotoweDrobGes.length-1;
					wyliczonyCzas = tCzasPracyGotoweDrobGes[indx];
					break;
				case INDYK:
					indx = ((iWaga - iZakresWagi[0]) % 100);
					if (indx >= tCzasPracyGotoweDrobIndyk.length) indx = tCzasPracyGotoweDrobIndyk.length - 1;
					wyliczonyCzas = tCzasPracyGotoweDrobIndyk[indx];
					break;
				case JABLKO:
					// Steamed fruit uses modulo 500 rather than 100. For example, apples with an
					// offset of 1 give 22.
					indx = ((iWaga - iZakresWagi[0]) % 500);
					if (indx >= tCzasPracyGotoweParoweWaga_II_Length)
					{
						indx = tCzasPracyGotoweParoweWaga_II_Length - 1;
					}
					wyliczonyCzas = tCzasPracyGotoweParoweWaga[0][indx];
					break;
				case GRUSZKA:
					indx = ((iWaga - iZakresWagi[0]) % 500);
					if (indx >= tCzasPracyGotoweParoweWaga_II_Length)
					{
						indx = tCzasPracyGotoweParoweWaga_II_Length - 1;
					}
					wyliczonyCzas = tCzasPracyGotoweParoweWaga[1][indx];
					break;
				case NISKA_TEMP:
					// The row comes from the program number, not the weight. For example, program
					// 38 gives row 2, and a weight offset of 3 then yields 435.
					indx = (iNumber - NISKA_TEMP_START_IDX);
					if (indx < 0)
					{
						indx = 0;
					}
					else if (indx >= tCzasPracyGotoweNiskaTemp_I_Length)
					{
						indx = tCzasPracyGotoweNiskaTemp_I_Length - 1;
					}
					pIdx1 = indx;
					pIdx2 = (iWaga - iZakresWagi[0]) % 100;
					if (pIdx2 >= tCzasPracyGotoweNiskaTemp_II_Length) pIdx2 = tCzasPracyGotoweNiskaTemp_II_Length - 1;
					wyliczonyCzas = tCzasPracyGotoweNiskaTmp[pIdx1][pIdx2];
					break;
				default:
					break;
				}
			}
			
			// A category matching no case leaves wyliczonyCzas at NASTAW_OD_WAGI, and that marker
			// value itself is returned.
			if (iCzasPieczenia != NASTAW_POMINIETY) czasPieczenia = wyliczonyCzas;
		}
		catch (Exception e)
		{
			;
		}

	   return czasPieczenia;
	}

	public int getCzasPieczeniaSec()
	{
		try
		{
			// Converts minutes to seconds, so 115 becomes 6900. A skipped time gives 0.
			return getCzasPieczenia() * 60;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public void setCzasPieczenia(int iCzasPieczenia)
	{
		try
		{
			this.iCzasPieczenia = iCzasPieczenia;
		}
		catch (Exception e)
		{
			;
		}
	}

	public int getTempKomora()
	{
		try
		{
			return iTempKomora;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public void setTempKomora(int iTempKomora)
	{
		try
		{
			this.iTempKomora = iTempKomora;
		}
		catch (Exception e)
		{
			;
		}
	}

	public int getTempSonda()
	{
		try
		{
			return iTempSonda;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public void setTempSonda(int iTempSonda)
	{
		try
		{
			this.iTempSonda = iTempSonda;
		}
		catch (Exception e)
		{
			;
		}
	}

	public boolean isSonda()
	{
		try
		{
			return bSonda;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public void setSonda(boolean bSonda)
	{
		try
		{
			this.bSonda = bSonda;
		}
		catch (Exception e)
		{
			;
		}
	}

	/**
	 * Returns the stored array itself, so changes the caller makes to it change this object's
	 * range.
	 */
	public int[] getZakresWagi()
	{
		try
		{
			return iZakresWagi;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Writes into the current array. If loadValues stored a null array, the write throws and the
	 * catch leaves the range unset.
	 */
	public void setZakresWagi(int min, int max)
	{
		try
		{
			iZakresWagi[0] = min;
			iZakresWagi[1] = max;
		}
		catch (Exception e)
		{
			;
		}
	}

	public int getWaga()
	{
		try
		{
			return iWaga;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public void setWaga(int iWaga)
	{
		try
		{
			this.iWaga = iWaga;
		}
		catch (Exception e)
		{
			;
		}
	}

	/**
	 * Returns functionName unchanged, which is null if a constructor was given null.
	 */
	public String toString()
	{
		try
		{
			return functionName;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public OvenType getOvenType()
	{
		try
		{
			return ovenType;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public void setOvenType(OvenType ovenType)
	{
		try
		{
			this.ovenType = ovenType;
		}
		catch (Exception e)
		{
			;
		}
	}

	public boolean isRozen()
	{
		try
		{
			return bRozen;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public void setRozen(boolean bRozen)
	{
		try
		{
			this.bRozen = bRozen;
		}
		catch (Exception e)
		{
			;
		}
	}

	public boolean isParowy()
	{
		try
		{
			return bParowy;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public void setParowy(boolean bParowy)
	{
		try
		{
			this.bParowy = bParowy;
		}
		catch (Exception e)
		{
			;
		}
	}
}
