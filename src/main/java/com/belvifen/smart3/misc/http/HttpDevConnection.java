/*
 * Builds the requests the app sends to the server about the paired device. Each public method
 * collects fields as byte arrays in a fixed order, hands them with a command name to the shared
 * HttpConnection instance, and returns either the raw reply or the ret value parsed from its XML.
 * Most calls read the device id, client id and session key from SettingsSingleton, so they depend
 * on loguj having stored a session key first. Failures of any kind are swallowed and come back as
 * an empty string or false, never as an exception. The two opakuj_IS variants only assemble an
 * envelope into a caller's buffer and do no network work.
 */
package com.belvifen.smart3.misc.http;

import android.util.Base64;

import com.belvifen.cpperp4g.CppERP4G;
import com.belvifen.smart3.OvenSingleton;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.xml.XmlClientKeyParser;
import com.belvifen.smart3.xml.XmlDataParser;
import com.belvifen.smart3.xml.XmlSessionDataParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class HttpDevConnection {

    // Pobranie do aplikacji pełnego numeru id pieca
    static public String get_dev_id(String ovenID) {

        try {
            List<byte[]> list = new ArrayList<>();
            list.add(ovenID.getBytes());

            HttpConnection httpCon = HttpConnection.getInstance();
            httpCon.send("SMART2_POBIERZ_ID", list);

            return httpCon.getResponse();
        } catch (Exception e) {
            return "";
        }
    }


    // WYSŁANIE PROFILU KLIENTA
    static public String wyslij_profil2(String cnid, String dlid, String nazwa, String ulica, String miasto, String kod, String tel, String email, String latitude, StringBuilder cm, String altitude, String accuracy, String speed, String bearing, String dokladnosc_long, String status_gps, String data_odbioru_nfc) {

        String odp = "";
        String retMsg = "";

        try {
            List<byte[]> list = new ArrayList<byte[]>();
            // A missing device id is sent as a single space, so every later field keeps its
            // position.
            if (SettingsSingleton.getInstance().getOven_id() == null) {
                list.add(" ".getBytes());
            } else {
                list.add(SettingsSingleton.getInstance().getOven_id());
            }

            list.add(SettingsSingleton.getInstance().getPersonal().getClientID().getBytes());

            // cnid fills both the third and the fourth field, and the sixth field is a single
            // space.
            list.add(cnid.getBytes());
            list.add(cnid.getBytes());
            list.add(dlid.getBytes());
            list.add(" ".getBytes());
            list.add(nazwa.getBytes());
            list.add(ToolsFunction.getLangKode().getBytes());

            list.add(ulica.getBytes());
            list.add(miasto.getBytes());
            list.add(kod.getBytes());
            list.add(tel.getBytes());
            // The version field is the config's application version followed directly by
            // getAppVer, with no separator.
            list.add((SettingsSingleton.getInstance().getConfig().getApplicationVer()
                    + SettingsSingleton.getInstance().getAppVer()).getBytes());
            list.add(email.getBytes());
            list.add(latitude.getBytes());
            list.add(altitude.getBytes());
            list.add(accuracy.getBytes());
            list.add(speed.getBytes());
            list.add(bearing.getBytes());
            list.add(dokladnosc_long.getBytes());
            list.add(status_gps.getBytes());
            list.add(data_odbioru_nfc.getBytes());

            HttpConnection httpCon = HttpConnection.getInstance();
            httpCon.send("WYSLIJ_PROFIL2", list);
            odp = httpCon.getResponse();

            // The reply is parsed before cm is touched, so a parser constructor that throws leaves
            // cm as the caller passed it.
            XmlClientKeyParser xmlCrypt = new XmlClientKeyParser(odp);
            if (cm.length() > 0) {
                cm.delete(0, cm.length());
            }
            cm.append(xmlCrypt.getClient_id());
            // A failure to store the new client id is ignored; cm and the returned message are
            // still set.
            try {
                SettingsSingleton.getInstance().getPersonal().setClientID(cm.toString());
            } catch (Exception e) {
            }
            retMsg = xmlCrypt.getRetMsg();
        } catch (Exception e) {
            return "";
        }

        return retMsg;
    }

    // WYSYŁANIE ZGŁOSZENIA
    static public String wyslij_zgloszenie(String temat, String opis, String imie, String pin, String numer_partnera, String tag) {

        String odp = "";
        String appVer;
        String retMsg = "";

        try {
            List<byte[]> list = new ArrayList<byte[]>();
            if (SettingsSingleton.getInstance().getOven_id() == null) {
                list.add(" ".getBytes());
            } else {
                list.add(SettingsSingleton.getInstance().getOven_id());
            }

            list.add(SettingsSingleton.getInstance().getPersonal().getClientID().getBytes());

            list.add(temat.getBytes());
            list.add(opis.getBytes());
            list.add(imie.getBytes());
            list.add(tag.getBytes());
            list.add(numer_partnera.getBytes());
            list.add(ToolsFunction.getLangKode().getBytes());

            // Example: config version 1.2 and app version 7 give "1.27 v". Because the value
            // always ends with v, trim can only strip leading whitespace here.
            appVer = SettingsSingleton.getInstance().getConfig().getApplicationVer() + SettingsSingleton.getInstance().getAppVer() + " v";
            try {
                appVer = appVer.trim();
            } catch (Exception e) {
            }
            list.add(appVer.getBytes());

            HttpConnection httpCon = HttpConnection.getInstance();
            httpCon.send("WYSLIJ_ZGLOSZENIE", list);
            odp = httpCon.getResponse();

            XmlDataParser xmlParser = new XmlDataParser(odp);
            retMsg = xmlParser.getRetMsg();
        } catch (Exception e) {
            return "";
        }

        return retMsg;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////    ELEMENTY LOGOWANIA DO PIECA Z APLIKACJĄ    /////////////
    //////////////////////////////////////////////////////////////////////////////////////////

    // ZALOGUJ SIE I POBIERZ SESJE
    static public boolean loguj(String cnid, String password, SettingsSingleton settingsSingleton) {
        String odp1, odp2;
        String pass_hash;
        boolean rv = false;

        try {
            if (settingsSingleton.getSessionKey() != null) {
                // The emptiness check runs first, so an empty key skips the network round trip to
                // CZY_AKTYWNA_SESJA.
                if (!settingsSingleton.getSessionKey().isEmpty() && czy_aktywna_sesja(settingsSingleton).equalsIgnoreCase("OK")) {
                    return true;
                }
            }

            // uzyskaj losowy klucz
            odp1 = loguj1(cnid, settingsSingleton);

            XmlSessionDataParser xmlSD = new XmlSessionDataParser(odp1);

            // uzyskaj hasz hasła hasło + klucz losowy
            pass_hash = hash_pass(settingsSingleton.getConfig().getPassword(), xmlSD.getRnd());

            // uzyskanie połączenia
            odp2 = loguj2(pass_hash, xmlSD.getSession(), settingsSingleton);
            if (odp2.equalsIgnoreCase("OK")) {
                settingsSingleton.setSessionKey(xmlSD.getSession());
                rv = true;
            } else {
                rv = false;
            }
        } catch (Exception e) {
            rv = false;
        }

        return rv;
    }

    // SPRAWDZANIE OTWARTOŚCI SESJI
    static public String czy_aktywna_sesja(SettingsSingleton settingsSingleton) {

        String retMsg = "";

        try {
            List<byte[]> list = new ArrayList<byte[]>();
            list.add(settingsSingleton.getOven_id());
            list.add(settingsSingleton.getPersonal().getClientID().getBytes());
            list.add(settingsSingleton.getSessionKey().trim().getBytes());

            HttpConnection httpCon = HttpConnection.getInstance();
            httpCon.send("CZY_AKTYWNA_SESJA", list);
            String odp = httpCon.getResponse();

            XmlDataParser xmlParser = new XmlDataParser(odp);
            retMsg = xmlParser.getRetMsg();
        } catch (Exception e) {
            return "";
        }

        return retMsg;
    }
    // SPRAWDZANIE OTWARTOŚCI SESJI

    // USUŃ ZGODĘ RODO
    static public String smart3_rodo_zapomnij(SettingsSingleton settingsSingleton) {

        String retMsg = "";

        try {
            List<byte[]> list = new ArrayList<byte[]>();
            list.add(settingsSingleton.getOven_id());
            list.add(settingsSingleton.getPersonal().getClientID().getBytes());
            list.add(settingsSingleton.getSessionKey().trim().getBytes());

            HttpConnection httpCon = HttpConnection.getInstance();
            httpCon.send("SMART3_RODO_ZAPOMNIJ", list);
            String odp = httpCon.getResponse();

            XmlDataParser xmlParser = new XmlDataParser(odp);
            retMsg = xmlParser.getRetMsg();
        } catch (Exception e) {
            return "";
        }

        return retMsg;
    }
    // USUŃ ZGODĘ RODO

    // ZALOGUJ SIĘ PKT. 1
    static public String loguj1(String cnid, SettingsSingleton settingsSingleton) {

        try {
            List<byte[]> list = new ArrayList<byte[]>();
            list.add(settingsSingleton.getOven_id());
            list.add(cnid.getBytes());
            list.add(settingsSingleton.getMacAppDecode().getBytes());

            HttpConnection httpCon = HttpConnection.getInstance();
            httpCon.send("LOGUJ", list);

            return httpCon.getResponse();
        } catch (Exception e) {
            return "";
        }
    }
    // ZALOGUJ SIĘ PKT. 1

    // ZALOGUJ SIĘ PKT. 2
    static public String loguj2(String password, String session, SettingsSingleton settingsSingleton) {

        String retMsg = "";

        try {
            List<byte[]> list = new ArrayList<byte[]>();
            list.add(settingsSingleton.getOven_id());
            list.add(session.getBytes());
            list.add(password.getBytes());

            HttpConnection httpCon = HttpConnection.getInstance();
            httpCon.send("LOGUJ2", list);
            String odp2 = httpCon.getResponse();

            XmlDataParser xmlRet = new XmlDataParser(odp2);
            retMsg = xmlRet.getRetMsg();
        } catch (Exception e) {
            return "";
        }

        return retMsg;
    }
    // ZALOGUJ SIĘ PKT. 2

    // HASZOWANIE HASŁA
    static public String hash_pass(String pass, String rnd) {

        try {
            int hash = 0;
            byte[] buf = pass.getBytes();
            for (int idx = 0; idx < buf.length; ++idx) {
                // & 0xFF makes bytes above 127, such as parts of multibyte characters, count as
                // 128..255 instead of negative. The sum wraps silently past Integer.MAX_VALUE for
                // very long input.
                hash += (buf[idx] & 0xFF) + idx * 2;
            }
            byte[] c = CppERP4G.hashLiteHash2(rnd.getBytes(), hash, 1);
            return Base64.encodeToString(c, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    // WYLOGUJ SIE I USUŃ SESJĘ
    static public String wyloguj() {
        try {
            List<byte[]> list = new ArrayList<byte[]>();
            list.add(SettingsSingleton.getInstance().getOven_id());
            list.add(SettingsSingleton.getInstance().getSessionKey().trim().getBytes());

            HttpConnection httpCon = HttpConnection.getInstance();
            httpCon.send("WYLOGUJ", list);

            return httpCon.getResponse();
        } catch (Exception e) {
            return "";
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////    ELEMENTY LOGOWANIA DO PIECA Z APLIKACJĄ    /////////////
    //////////////////////////////////////////////////////////////////////////////////////////

////////////////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////      KOMUNIKACJA Z PIECEM     ////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////

    // ZAŁADUJ DANE NA SERWER
    static public String http_dev_request(byte[] buf, int size, String sessionKey) {

        String response;
        byte hash_len;

        try {
            if (sessionKey == null || sessionKey.length() == 0) {
                SettingsSingleton.getInstance().setWyslanoKomunikatWAN_dev_request(-1);
                return "<VFP><p1><ret>ERR</ret></p1></VFP>";
            }

            // This is the first byte of the untrimmed key, read as a signed byte. A key starting
            // with "A" gives 65, so the seeds below are 68 and 70.
            hash_len = sessionKey.getBytes()[0];

            List<byte[]> list = new ArrayList<byte[]>();
            list.add(SettingsSingleton.getInstance().getOven_id());
            list.add(SettingsSingleton.getInstance().getPersonal().getClientID().getBytes());
            list.add(Base64.encodeToString(buf, Base64.NO_WRAP).getBytes());
            list.add(Integer.toString(size).getBytes());
            list.add(sessionKey.trim().getBytes());
            list.add(Base64.encode(CppERP4G.hashLiteHash2(SettingsSingleton.getInstance().getConfig().getMacModemDecode(), (hash_len + 3), 1), Base64.NO_WRAP));
            list.add(Base64.encode(CppERP4G.hashLiteHash2(SettingsSingleton.getInstance().getMacAppDecode().getBytes(), (hash_len + 5), 1), Base64.NO_WRAP));

            HttpConnection httpCon = HttpConnection.getInstance();
            httpCon.send("SMART2_G358_REQUEST", list);
            response = httpCon.getResponse();
        } catch (Exception e) {
            return "";
        }

        // indexOf must be above 0, so the OK marker counts only after the first character, as
        // inside the <VFP><p1> wrapper. toUpperCase makes the match ignore case.
        if (response.toUpperCase().indexOf("<RET>OK</RET>") > 0) {
            try {
                SettingsSingleton.getInstance().setWyslanoKomunikatWAN_dev_request(2);  // zgłoszenie o załadowaniu danych na serwer
            } catch (Exception e) {
            }
        } else {
            try {
                SettingsSingleton.getInstance().setWyslanoKomunikatWAN_dev_request(-1); // wyzerowanie bo błąd wysyłania do serwera
            } catch (Exception e) {
            }
        }

        return response;
    }
    // ZAŁADUJ DANE NA SERWER

    // ZGŁOŚ WYJŚCIE Z GEOFENCE
    static public String htte_geofence_exit() {

        byte hash_len;

        try {

            String sessionKey_internal = SettingsSingleton.getInstance().getSessionKey();

            if (sessionKey_internal == null || sessionKey_internal.length() == 0) {
                return "<VFP><p1><ret>ERR</ret></p1></VFP>";
            }

            hash_len = sessionKey_internal.getBytes()[0];

            List<byte[]> list = new ArrayList<byte[]>();
            list.add(SettingsSingleton.getInstance().getOven_id());
            list.add(SettingsSingleton.getInstance().getPersonal().getClientID().getBytes());
            list.add(SettingsSingleton.getInstance().getPersonal().getClientID().getBytes());

            HttpConnection httpCon = HttpConnection.getInstance();
            httpCon.send("GEOFANCE_EXIT", list);

            return httpCon.getResponse();
        } catch (Exception e) {
            return "";
        }
    }


    // POBIERZ STAN URZĄDZENIA
    static public String http_dev_state(SettingsSingleton settingsSingleton) {

        String response = "<VFP><p1><ret>ERR</ret></p1></VFP>";
        byte hash_len;

        try {

            String sessionKey_internal = settingsSingleton.getSessionKey();

            if (sessionKey_internal == null || sessionKey_internal.isEmpty()) {
                return response;
            }

            hash_len = sessionKey_internal.getBytes()[0];

            List<byte[]> list = new ArrayList<byte[]>();
            list.add(settingsSingleton.getOven_id());
            list.add(settingsSingleton.getPersonal().getClientID().getBytes());
            list.add(sessionKey_internal.trim().getBytes());
            list.add(Base64.encode(CppERP4G.hashLiteHash2(settingsSingleton.getConfig().getMacModemDecode(), (hash_len + 3), 1), Base64.NO_WRAP));
            list.add(Base64.encode(CppERP4G.hashLiteHash2(settingsSingleton.getMacAppDecode().getBytes(), (hash_len + 5), 1), Base64.NO_WRAP));


            HttpConnection httpCon = HttpConnection.getInstance();
            httpCon.send("SMART2_G358_STATE", list);
            response = httpCon.getResponse();

        } catch (Exception e) {
            return "";
        }

        return response;
    }
    // POBIERZ STAN URZĄDZENIA

    // OPAKUJ KOMENDĘ OBSŁUGI KLIENTA - INNY SERVICE
    static public int opakuj_IS(String serviceName, ByteArrayBuffer argName, ByteArrayBuffer argVal, ByteArrayBuffer out, int cpo) {
        try {
            ByteArrayBuffer buf = new ByteArrayBuffer(10);
            String reqbuf = String.format("%03d", 2);
            try {
                ByteArrayBuffer bufMD5 = new ByteArrayBuffer(10);
                if (SettingsSingleton.getInstance().getOven_id() != null) {
                    bufMD5.append(SettingsSingleton.getInstance().getOven_id(), 0, SettingsSingleton.getInstance().getOven_id().length);
                }
                byte tmp[] = ("IS" + reqbuf).getBytes();
                bufMD5.append(tmp, 0, tmp.length);
                byte md5[] = CppERP4G.hashLite2(bufMD5.toByteArray(), 1);

                tmp = ("<" + serviceName + ">").getBytes();
                buf.append(tmp, 0, tmp.length);
                buf.append(md5, 0, md5.length);         // skrót z oven_id + ISnnn
                tmp = ("</" + serviceName + ">").getBytes();
                buf.append(tmp, 0, tmp.length);
                // cpo of 100 is sent as 0, so <data=100> never appears; other values, such as 5,
                // give <data=5>.
                if (cpo == 100) {
                    cpo = 0;
                }
                tmp = ("<data=" + Integer.toString(cpo) + ">").getBytes();
                buf.append(tmp, 0, tmp.length);

                ByteArrayBuffer tmpargs = new ByteArrayBuffer(0);
                tmpargs.append("<".getBytes(), 0, "<".getBytes().length);
                tmpargs.append(argName.buffer(), 0, argName.length());
                tmpargs.append(">".getBytes(), 0, ">".getBytes().length);
                tmpargs.append(argVal.buffer(), 0, argVal.length());
                tmpargs.append("</".getBytes(), 0, "</".getBytes().length);
                tmpargs.append(argName.buffer(), 0, argName.length());
                tmpargs.append(">".getBytes(), 0, ">".getBytes().length);

                byte[] tmpargsmd5 = CppERP4G.hashLite2(tmpargs.toByteArray(), 1);
                buf.append(tmpargsmd5, 0, tmpargsmd5.length);

                tmp = ("</data>").getBytes();
                buf.append(tmp, 0, tmp.length);
            } catch (Exception e) {
            }
            out.append(buf.buffer(), 0, buf.length());

            return 1;
        } catch (Exception e) {
        }
        return 0;
    }


    // OPAKUJ KOMENDĘ OBSŁUGI KLIENTA - INNY SERVICE
    static public int opakuj_IS(String serviceName, String[] argName, String[] argVal, ByteArrayBuffer out, int cpo) {
        int i;
        try {
            String tmp = "";

            if (argName == null || argVal == null || argName.length == 0 || (argName.length != argVal.length)) {
                return -1;
            }

            ByteArrayBuffer buf = new ByteArrayBuffer(10);
            String reqbuf = String.format("%03d", 2);
            try {
                ByteArrayBuffer bufMD5 = new ByteArrayBuffer(10);
                if (SettingsSingleton.getInstance().getOven_id() != null) {
                    bufMD5.append(SettingsSingleton.getInstance().getOven_id(), 0, SettingsSingleton.getInstance().getOven_id().length);
                }
                byte[] tmpMd = ("IS" + reqbuf).getBytes();
                bufMD5.append(tmpMd, 0, tmpMd.length);
                byte md5[] = CppERP4G.hashLite2(bufMD5.toByteArray(), 1);

                tmp = ("<" + serviceName + ">");
                buf.append(tmp.getBytes(), 0, tmp.getBytes().length);
                buf.append(md5, 0, md5.length);         // skrót z oven_id + ISnnn
                tmp = ("</" + serviceName + ">");
                buf.append(tmp.getBytes(), 0, tmp.getBytes().length);
                if (cpo == 100) {
                    cpo = 0;
                }
                tmp = ("<data=" + Integer.toString(cpo) + ">");
                buf.append(tmp.getBytes(), 0, tmp.getBytes().length);

                ByteArrayBuffer tmpargs = new ByteArrayBuffer(0);
                for (i = 0; i < argName.length; ++i) {
                    tmp = "<";
                    tmpargs.append(tmp.getBytes(), 0, tmp.getBytes().length);
                    tmpargs.append(argName[i].getBytes(), 0, argName[i].getBytes().length);
                    tmp = (">");
                    tmpargs.append(tmp.getBytes(), 0, tmp.getBytes().length);
                    tmpargs.append(argVal[i].getBytes(), 0, argVal[i].getBytes().length);
                    tmp = ("</");
                    tmpargs.append(tmp.getBytes(), 0, tmp.getBytes().length);
                    tmpargs.append(argName[i].getBytes(), 0, argName[i].getBytes().length);
                    tmp = (">");
                    tmpargs.append(tmp.getBytes(), 0, tmp.getBytes().length);
                }

                byte[] tmpargsmd5 = CppERP4G.hashLite2(tmpargs.toByteArray(), 1);
                buf.append(tmpargsmd5, 0, tmpargsmd5.length);

                tmp = ("</data>");
                buf.append(tmp.getBytes(), 0, tmp.getBytes().length);
            } catch (Exception e) {
            }
            out.append(buf.buffer(), 0, buf.length());

            return 1;
        } catch (Exception e) {
        }
        return 0;
    }
    // OPAKUJ KOMENDĘ OBSŁUGI KLIENTA - INNY SERVICE

    // POBIERANIE TEKSTU NA DANY KOD
    static public String getTextFormalny(String kodTxt) {

        String odp = "";

        try {
            List<byte[]> list = new ArrayList<byte[]>();
            list.add(SettingsSingleton.getInstance().getOven_id());
            list.add(ToolsFunction.getLangKode().getBytes()); // wybrany jezyk
            list.add(kodTxt.getBytes());

            HttpConnection httpCon = HttpConnection.getInstance();
            if (httpCon.send("FORMALNE", list)) {
                odp = httpCon.getResponse();
            }
        } catch (Exception e) {
            return "";
        }

        return odp;
    }

    // Szybkie sprawdzenie czy istnieje nowsza wersja pieca na serwerze
    static public String dostepnaWersjaNaSerwerze() {
        try {
            List<byte[]> list = new ArrayList<byte[]>();
            list.add(SettingsSingleton.getInstance().getOven_id());
            list.add(OvenSingleton.getInstance().getOven().geticKod_urzadzenia_aktualizacja().getBytes());
            list.add(OvenSingleton.getInstance().getOven().geticWersja_urzadzenia_aktualizacja().getBytes());
            list.add(OvenSingleton.getInstance().getOven().geticWersja_hard_aktualizacja().getBytes());
            list.add(OvenSingleton.getInstance().getOven().geticWersja_soft_aktualizacja().getBytes());
            list.add(OvenSingleton.getInstance().getOven().geticNumer_serii_aktualizacja().getBytes());

            HttpConnection httpCon = HttpConnection.getInstance();
            httpCon.send("SMART3_DOSTEPNA_WERSJA_OPROGRAMOWANIA", list);

            return httpCon.getResponse();
        } catch (Exception e) {
            return "Brak połączenia";
        }
    }


}
