/*
 * Parses an XML oven program with SAX into an OvenEtaps collection, turning each r element into
 * one Oven stage. The String constructor runs the parse: startDocument creates the empty
 * collection, and startElement resets the per-stage buffers at each r and raises a flag for each
 * known field tag. characters appends text to every buffer whose flag is up. endElement lowers the
 * flags and, at the closing r, converts the buffers into the stage and adds it, copying the first
 * stage's settings onto the collection itself. All callbacks swallow exceptions, and getOvenEtaps
 * returns the result.
 */
package com.belvifen.smart3.xml;

import com.belvifen.smart3.devices.Oven;
import com.belvifen.smart3.devices.oven.OvenEtaps;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser of XML that include program of oven
 */
public class SaxOvenProgram extends DefaultHandler
{
	/**
	 * Each flag is true only between the start and end tag of one field, so text outside those
	 * tags is ignored.
	 */
	private boolean bFunkcja;
	private boolean bCzas;
	private boolean bTempKomory;
	private boolean bName;
	private boolean bTempSondy;
	private boolean bJestSonda;
	private boolean bWaga;
	private boolean bWagaMin;
	private boolean bWagaMax;
	private boolean bGodzEnd;
	private boolean bRozgrz;
	private boolean bKataliz;

	/**
	 * Text of the current stage's fields, reset to empty at each r start so values never carry
	 * over between stages; etapBuff is the stage being built.
	 */
	private String funkcjaBuff;
	private String czasBuff;
	private String nameBuff;
	private String tempKomoryBuff;
	private String tempSondyBuff;
	private String jestSondaBuff;
	private String wagaBuff;
	private String wagaMin;
	private String wagaMax;
	private String godzEndBuff;
	private String rozgrzBuff;
	private String katalizBuff;
	private Oven etapBuff;

	/**
	 * Constructor
	 */
	public SaxOvenProgram()
	{
	}

	/**
	 * Constructor
	 * @param xmlString		XML string that is parsed
	 */
	public SaxOvenProgram(String xmlString)
	{
		// Failures are swallowed; a null xmlString fails before startDocument, leaving etaps null.
		try
		{
			// Line breaks become spaces, so a nazwa written over two lines is kept with a single
			// space at the break.
			xmlString = xmlString.replace("\n", " ");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			disableExternalEntities(spf);
			try
			{
				SAXParser sp = spf.newSAXParser();
				sp.parse(new ByteArrayInputStream(xmlString.getBytes("UTF-8")), this);
			}
			catch (ParserConfigurationException e)
			{
			}
			catch (SAXException e)
			{
			}
			catch (IOException e)
			{
			}
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Each feature is set in its own try, so a parser that rejects one still gets the others
	 * switched off.
	 */
	private static void disableExternalEntities(SAXParserFactory spf)
	{
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for (String feature : features)
		{
			try
			{
				spf.setFeature(feature, false);
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * External entities and DTDs resolve to empty content, so the parse reads only the given
	 * string.
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
	{
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startDocument() throws SAXException
	{
		try
		{
			super.startDocument();
			// A new collection for each parse, so the size() == 1 test in endElement picks out the
			// first stage of this document.
			etaps = new OvenEtaps();
			etaps.clear();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void endDocument() throws SAXException
	{
		try
		{
			super.endDocument();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Null until a parse starts; the no-argument constructor alone never sets it.
	 */
	OvenEtaps etaps;

	/**
	 * Gets parsed oven's program as collection of type {@link OvenEtaps}.
	 * @return Stages of oven's program
	 */
	public OvenEtaps getOvenEtaps()
	{
		try
		{
			return etaps;
		}
		catch (Exception e)
		{
		}
		return null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		try
		{
			super.startElement(uri, localName, qName, attributes);
			if (qName.equals("r"))
			{
				funkcjaBuff = "";
				czasBuff = "";
				nameBuff = "";
				tempKomoryBuff = "";
				tempSondyBuff = "";
				jestSondaBuff = "";
				wagaBuff = "";
				wagaMin = "";
				wagaMax = "";
				godzEndBuff = "";
				rozgrzBuff = "";
				katalizBuff = "";
				// A new Oven for each r, so each stage added to etaps is a separate object.
				etapBuff = new Oven();
			}
			if (qName.equals("funkcja"))
			{
				bFunkcja = true;
			}
			if (qName.equals("czas"))
			{
				bCzas = true;
			}
			if (qName.equals("temp_komory"))
			{
				bTempKomory = true;
			}
			if (qName.equals("nazwa"))
			{
				bName = true;
			}
			if (qName.equals("temp_sondy"))
			{
				bTempSondy = true;
			}
			if (qName.equals("jest_sonda"))
			{
				bJestSonda = true;
			}
			if (qName.equals("waga"))
			{
				bWaga = true;
			}
			if (qName.equals("waga_min"))
			{
				bWagaMin = true;
			}
			if (qName.equals("waga_max"))
			{
				bWagaMax = true;
			}
			if (qName.equals("godz_end"))
			{
				bGodzEnd = true;
			}
			if (qName.equals("rozgrzew"))
			{
				bRozgrz = true;
			}
			if (qName.equals("katalizator"))
			{
				bKataliz = true;
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		try
		{
			super.endElement(uri, localName, qName);
			if (qName.equals("r"))
			{
				// Stored one higher than the XML value: funkcja 0 gives 1 and 4 gives 5; a missing
				// or non-numeric funkcja parses as 0 and gives 1.
				etapBuff.setiFunkcja_grzania_ustawiona(parseInt(funkcjaBuff) + 1);
				// czas, nazwa and temp_komory are always set, with 0 for absent or bad numbers;
				// the optional fields below are set only when their text is non-empty, otherwise
				// the Oven keeps its own value.
				etapBuff.setiZadany_czas_pieczenia(parseInt(czasBuff));
				etapBuff.setEtapName(nameBuff);
				etapBuff.setiZadana_temp_piekarnika(parseInt(tempKomoryBuff));
				if (!tempSondyBuff.isEmpty())
					etapBuff.setiZadana_temp_sondy(parseInt(tempSondyBuff));
				// Compared without trimming: "True" gives true, but " true" or an empty value
				// gives false.
				etapBuff.setSonda(jestSondaBuff.toLowerCase().equals("true"));
				if (!wagaBuff.isEmpty())
					etapBuff.setWaga(parseInt(wagaBuff));
				if (!wagaMin.isEmpty())
					etapBuff.setWaga_min(parseInt(wagaMin));
				if (!wagaMax.isEmpty())
					etapBuff.setWaga_max(parseInt(wagaMax));
				if (!godzEndBuff.isEmpty())
					etapBuff.setiZadana_godzina_zakonczenia(parseInt(godzEndBuff));
				if (!rozgrzBuff.isEmpty())
					etapBuff.setiStatus_szybkiego_rozgrzewu(parseInt(rozgrzBuff));
				if (!katalizBuff.isEmpty())
					etapBuff.setiStatus_katalizatora(parseInt(katalizBuff));

				etaps.add(etapBuff);
				// Only the first stage sets the program-level preheat, catalyst, weight and probe
				// values; later stages do not change them.
				if (etaps.size() == 1)
				{
					etaps.setiSzybkieRozgrzewanie(etapBuff.getiStatus_szybkiego_rozgrzewu());
					etaps.setiKatalizator(etapBuff.getiStatus_katalizatora());
					etaps.setiWagaProgramuGotowego(etapBuff.getWaga());
					etaps.setTermosonda(etapBuff.isSonda());
				}
			}
			if (qName.equals("funkcja"))
			{
				bFunkcja = false;
			}
			if (qName.equals("czas"))
			{
				bCzas = false;
			}
			if (qName.equals("temp_komory"))
			{
				bTempKomory = false;
			}
			if (qName.equals("nazwa"))
			{
				bName = false;
			}
			if (qName.equals("temp_sondy"))
			{
				bTempSondy = false;
			}
			if (qName.equals("jest_sonda"))
			{
				bJestSonda = false;
			}
			if (qName.equals("waga"))
			{
				bWaga = false;
			}
			if (qName.equals("waga_min"))
			{
				bWagaMin = false;
			}
			if (qName.equals("waga_max"))
			{
				bWagaMax = false;
			}
			if (qName.equals("godz_end"))
			{
				bGodzEnd = false;
			}
			if (qName.equals("rozgrzew"))
			{
				bRozgrz = false;
			}
			if (qName.equals("katalizator"))
			{
				bKataliz = false;
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		try
		{
			super.characters(ch, start, length);
			// One element's text may arrive in several calls, so it is appended rather than
			// assigned; if field tags were nested, every raised flag would receive the same text.
			if (bFunkcja)
			{
				funkcjaBuff = funkcjaBuff + new String(ch, start, length);
			}
			if (bCzas)
			{
				czasBuff = czasBuff + new String(ch, start, length);
			}
			if (bName)
			{
				nameBuff = nameBuff + new String(ch, start, length);
			}
			if (bTempKomory)
			{
				tempKomoryBuff = tempKomoryBuff + new String(ch, start, length);
			}
			if (bTempSondy)
			{
				tempSondyBuff = tempSondyBuff + new String(ch, start, length);
			}
			if (bJestSonda)
			{
				jestSondaBuff = jestSondaBuff + new String(ch, start, length);
			}
			if (bWaga)
			{
				wagaBuff = wagaBuff + new String(ch, start, length);
			}
			if (bWagaMin)
			{
				wagaMin = wagaMin + new String(ch, start, length);
			}
			if (bWagaMax)
			{
				wagaMax = wagaMax + new String(ch, start, length);
			}
			if (bGodzEnd)
			{
				godzEndBuff = godzEndBuff + new String(ch, start, length);
			}
			if (bRozgrz)
			{
				rozgrzBuff = rozgrzBuff + new String(ch, start, length);
			}
			if (bKataliz)
			{
				katalizBuff = katalizBuff + new String(ch, start, length);
			}
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Lenient conversion: any failure, including null, empty or "12a", returns 0 instead of
	 * throwing, and " 7" also gives 0 because the text is not trimmed.
	 */
	private int parseInt(String text)
	{
		int p = 0;
		try {p = Integer.parseInt(text);} catch (Exception e) {}
		return p;
	}
}
