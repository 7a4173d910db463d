/*
 * Holds the app's connection, server and device settings in plain mutable fields, seeds them with
 * defaults in the constructor and serializes them all into one XML string through getXmlConfig.
 * Each accessor wraps its single read or write in a try/catch whose fallback is 0, an empty
 * string, false or null. Setters store whatever they receive without checks, so the getters and
 * getXmlConfig report exactly the last values set. The connection type can be set from an enum
 * constant name or from the enum itself, and the two paths treat bad input differently.
 */
package com.belvifen.smart3.misc;

import android.text.TextUtils;
import android.util.Base64;

public class SmartConfig {
    /**
     * String fields with no preset value start as an empty string rather than null, so a fresh
     * object serializes to empty elements instead of the text null. connType starts as NONE, which
     * keeps getConnType and getXmlConfig from failing on a new instance. Of the six preset HTTP
     * addresses, the last three reuse the first three hosts on a second port.
     */
    public SmartConfig()
    {
        try {
            lang = "EN";
            tcpPort = 7776;
            udpPort = 7777;
            httpAdres = "https://server-a.example:6663/AMICASMART";
            httpAdres1 = "https://server-b.example:6663/AMICASMART";
            httpAdres2 = "https://server-c.example:6663/AMICASMART";
            httpAdres3 = "https://server-a.example:7770/AMICASMART";
            httpAdres4 = "https://server-b.example:7770/AMICASMART";
            httpAdres5 = "https://server-c.example:7770/AMICASMART";
            internetAdres = "8.8.8.8:53";
            httpTimeout = 4990;
            tcpTimeout = 3000;
            trybDemo = 0;
            connType = Connection.ConnectionType.NONE;
            password = "";
            isPasword = 0;
            appType = "ANDROID";
            helpType = "TECH_PARAM_ONLY";
            applicationVer = "SMART3.ANDROID.LAN.0.0.0.1";
            macModem = "";
            hardwareID = "";
            udpIP = "";
            alarmAfter = 20;
            txtZgoda1 = "";
            txtZgoda2 = "";
            txtZgoda3 = "";
            wifiSSID = "";
            wifiPass = "";
            latitude = 0;
            longitude = 0;
        }
        catch (Exception ex)
        {

        }
    }
    private int tcpPort;
    private int udpPort;
    private int httpTimeout;
    private int tcpTimeout;
    /**
     * An int kept apart from password; nothing in this class links the two.
     */
    private int isPasword;
    private int alarmAfter;
    private int trybDemo;
    private String lang;
    /**
     * Six base addresses, written out as http through http5; nothing in this class chooses among
     * them or checks their format.
     */
    private String httpAdres;
    private String httpAdres1;
    private String httpAdres2;
    private String httpAdres3;
    private String httpAdres4;
    private String httpAdres5;
    private String internetAdres;
    /**
     * Starts as NONE and becomes null only through setConnectionType(null), after which
     * getConnType and getXmlConfig both return an empty string.
     */
    private Connection.ConnectionType connType;
    private String udpIP;
    private String macModem;
    private String hardwareID;
    private String password;
    private String appType;
    private String helpType;
    private String applicationVer;
    private String txtZgoda1;
    private String txtZgoda2;
    private String txtZgoda3;
    private String wifiSSID;
    private String wifiPass;

    private double latitude;
    private double longitude;

    /**
     * Not set in the constructor and not part of the XML output; it changes only through setToSave
     * and is read only through isToSave.
     */
    private boolean toSave = false;

    public String getLang(){
        try {
            return lang;
        }
        catch (Exception ex) {
            return "";
        }
    }
    /**
     * Any string, including null, is stored; a null lang makes the lang element read null.
     */
    public void setLang(String l){
        try {
            lang = l;
        }
        catch (Exception ex) {
        }
    }

    public int getTcpPort(){
        try {
            return tcpPort;
        }
        catch (Exception ex) {
            return 0;
        }
    }
    /**
     * Any int is stored, including zero or negative values, and it reaches the XML as its decimal
     * text; setUdpPort behaves the same way.
     */
    public void setTcpPort(int tcp){
        try {
            tcpPort = tcp;
        }
        catch (Exception ex) {
        }
    }
    public int getUdpPort(){
        try {
            return udpPort;
        }
        catch (Exception ex) {
            return 0;
        }
    }
    public void setUdpPort(int udp){
        try {
            udpPort = udp;
        }
        catch (Exception ex) {
        }
    }

    public String getUdpIP(){
        try {
            return udpIP;
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * No address parsing happens here; the string goes into udp_ip unescaped.
     */
    public void setUdpIP(String ip){
        try {
            udpIP = ip;
        }
        catch (Exception ex) {
        }
    }


    /**
     * Returns udpIP to the constructor's empty default, so getXmlConfig then writes an empty
     * udp_ip element.
     */
    public void setDefaultUdpIP() {
        try {
            udpIP = "";
        }
        catch (Exception ex) {
        }
    }


    public String getHttpAdres(){
        try {
            return httpAdres;
        }
        catch (Exception ex) {
            return "";
        }
    }
    public void setHttpAdres(String adres){
        try {
            httpAdres = adres;
        }
        catch (Exception ex) {
        }
    }



    public String getHttpAdres1(){
        try {
            return httpAdres1;
        }
        catch (Exception ex) {
            return "";
        }
    }
    public void setHttpAdres1(String adres){
        try {
            httpAdres1 = adres;
        }
        catch (Exception ex) {
        }
    }

    public String getHttpAdres2(){
        try {
            return httpAdres2;
        }
        catch (Exception ex) {
            return "";
        }
    }
    public void setHttpAdres2(String adres){
        try {
            httpAdres2 = adres;
        }
        catch (Exception ex) {
        }
    }

    public String getHttpAdres3(){
        try {
            return httpAdres3;
        }
        catch (Exception ex) {
            return "";
        }
    }
    public void setHttpAdres3(String adres){
        try {
            httpAdres3 = adres;
        }
        catch (Exception ex) {
        }
    }


    public String getHttpAdres4(){
        try {
            return httpAdres4;
        }
        catch (Exception ex) {
            return "";
        }
    }
    public void setHttpAdres4(String adres){
        try {
            httpAdres4 = adres;
        }
        catch (Exception ex) {
        }
    }

    public String getHttpAdres5(){
        try {
            return httpAdres5;
        }
        catch (Exception ex) {
            return "";
        }
    }
    public void setHttpAdres5(String adres){
        try {
            httpAdres5 = adres;
        }
        catch (Exception ex) {
        }
    }

    /**
     * host:port that the registration and contact screens connect to as an internet check.
     */
    public String getInternetAdres(){
        try {
            return internetAdres;
        }
        catch (Exception ex) {
            return "";
        }
    }
    /**
     * Stored as given without parsing the host:port form; getXmlConfig writes it unescaped into
     * internet_adres.
     */
    public void setInternetAdres(String adres){
        try {
            internetAdres = adres;
        }
        catch (Exception ex) {
        }
    }

    public int getHttpTimeout(){
        try {
            return httpTimeout;
        }
        catch (Exception ex) {
            return 0;
        }
    }

    /**
     * No range check: zero or negative values are stored and serialized unchanged in http_timeout,
     * and setTcpTimeout works the same way.
     */
    public void setHttpTimeout(int timeout){
        try {
            httpTimeout = timeout;
        }
        catch (Exception ex) {
        }
    }

    public int getTcpTimeout(){
        try {
            return tcpTimeout;
        }
        catch (Exception ex) {
            return 0;
        }
    }

    public void setTcpTimeout(int timeout){
        try {
            tcpTimeout = timeout;
        }
        catch (Exception ex) {
        }
    }

    public String getTxtZgoda1() {
        try {
            return txtZgoda1;
        }
        catch (Exception ex) {
            return "";
        }
    }
    /**
     * Any text is accepted; characters such as < and & are escaped only later, when getXmlConfig
     * writes txt_zgoda1.
     */
    public void setTxtZgoda1(String poZgode){
        try {
            txtZgoda1 = poZgode;
        }
        catch (Exception ex) {
        }
    }

    public String getTxtZgoda2() {
        try {
            return txtZgoda2;
        }
        catch (Exception ex) {
            return "";
        }
    }
    public void setTxtZgoda2(String poZgode){
        try {
            txtZgoda2 = poZgode;
        }
        catch (Exception ex) {
        }
    }

    public String getTxtZgoda3() {
        try {
            return txtZgoda3;
        }
        catch (Exception ex) {
            return "";
        }
    }
    public void setTxtZgoda3(String poZgode){
        try {
            txtZgoda3 = poZgode;
        }
        catch (Exception ex) {
        }
    }

    public int getTrybDemo(){
        try {
            return trybDemo;
        }
        catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Any int is stored and written out as tryb_demo.
     */
    public void setTrybDemo(int tryb){
        try {
            trybDemo = tryb;
        }
        catch (Exception ex) {
        }
    }

    public double getLatitude() {
        try {
            return latitude;
        }
        catch (Exception ex) {
            return 0;
        }
    }

    public void setLatitude(double lat) {
        try {
            latitude = lat;
        }
        catch (Exception ex) {
        }
    }

    public double getLongitude() {
        try {
            return longitude;
        }
        catch (Exception ex) {
            return 0;
        }
    }

    public void setLongitude(double lon) {
        try {
            longitude = lon;
        }
        catch (Exception ex) {
        }
    }


    /**
     * Builds the whole config as one <smart><obj>…</obj></smart> string in a fixed element order,
     * including password and wifiPass. The password, consent texts and Wi-Fi name and password are
     * XML-escaped; other values are concatenated as they stand. A null String field appears as the
     * text "null". If connType is null, its toString throws and the method returns "" instead of a
     * partial document.
     */
    public String getXmlConfig() {
        try {
            StringBuffer buff = new StringBuffer();

            buff.append("<smart>");
            buff.append("<obj>");
            buff.append("<lang>"+lang+"</lang>");
            buff.append("<tcp_port>"+tcpPort+"</tcp_port>");
            buff.append("<udp_port>"+udpPort+"</udp_port>");
            buff.append("<udp_ip>"+udpIP+"</udp_ip>");
            buff.append("<http>"+httpAdres+"</http>");
            buff.append("<http1>"+httpAdres1+"</http1>");
            buff.append("<http2>"+httpAdres2+"</http2>");
            buff.append("<http3>"+httpAdres3+"</http3>");
            buff.append("<http4>"+httpAdres4+"</http4>");
            buff.append("<http5>"+httpAdres5+"</http5>");
            buff.append("<internet_adres>"+internetAdres+"</internet_adres>");
            buff.append("<http_timeout>"+httpTimeout+"</http_timeout>");
            buff.append("<tcp_timeout>"+tcpTimeout+"</tcp_timeout>");
            buff.append("<tryb_demo>"+trybDemo+"</tryb_demo>");
            buff.append("<comm_mode>"+ connType.toString() +"</comm_mode>");
            // String.valueOf turns a null password into the four characters null before htmlEncode
            // runs, so the escape call itself never receives null.
            buff.append("<password>"+TextUtils.htmlEncode(String.valueOf(password))+"</password>");
            // is_password comes from its own int field and is not derived from whether password is
            // empty.
            buff.append("<is_password>"+isPasword+"</is_password>");
            buff.append("<alarm_after>"+alarmAfter+"</alarm_after>");
            buff.append("<app_type>"+appType+"</app_type>");
            buff.append("<help_type>"+helpType+"</help_type>");
            buff.append("<application_version>"+applicationVer+"</application_version>");
            buff.append("<MAC_MODEM>"+macModem+"</MAC_MODEM>");
            buff.append("<hardware_id>"+hardwareID+"</hardware_id>");
            // txt_zgoda1 to txt_zgoda3 are escaped like the password, so for example A&B is
            // written as A&amp;B.
            buff.append("<txt_zgoda1>"+TextUtils.htmlEncode(String.valueOf(txtZgoda1))+"</txt_zgoda1>");
            buff.append("<txt_zgoda2>"+TextUtils.htmlEncode(String.valueOf(txtZgoda2))+"</txt_zgoda2>");
            buff.append("<txt_zgoda3>"+TextUtils.htmlEncode(String.valueOf(txtZgoda3))+"</txt_zgoda3>");
            buff.append("<wifi_ssid>"+TextUtils.htmlEncode(String.valueOf(wifiSSID))+"</wifi_ssid>");
            buff.append("<wifi_pass>"+TextUtils.htmlEncode(String.valueOf(wifiPass))+"</wifi_pass>");
            // Double.toString writes the default 0 as 0.0 and a value such as 52.25 as 52.25.
            buff.append("<latitude>"+Double.toString(latitude)+"</latitude>");
            buff.append("<longitude>"+Double.toString(longitude)+"</longitude>");
            buff.append("</obj>");
            buff.append("</smart>");

            return buff.toString();
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns the enum's toString text, the same text written to comm_mode; when connType is null
     * the NullPointerException is caught and an empty string comes back.
     */
    public String getConnType(){
        try {
            return connType.toString();
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns the stored constant itself, which is null only after setConnectionType(null).
     */
    public Connection.ConnectionType getConnectionType(){
        try {
            return connType;
        }
        catch (Exception ex) {
            return null;
        }
    }
    /**
     * Enum.valueOf needs an exact, case-sensitive constant name: setConnType("WAN") selects WAN,
     * while "wan", an unknown name or null throws, the exception is caught and connType keeps its
     * previous value.
     */
    public void setConnType(String type){
        try {
             connType = Connection.ConnectionType.valueOf(type);
        }
        catch (Exception ex) {
        }
    }

    /**
     * Unlike setConnType, this stores null as given, which later makes getConnType and
     * getXmlConfig return empty strings.
     */
    public void setConnectionType(Connection.ConnectionType type){
        try {
            connType = type;
        }
        catch (Exception ex) {
        }
    }

    public String getPassword(){
        try {
            return password;
        }
        catch (Exception ex) {
            return "";
        }
    }
    /**
     * Stored in plain form, with only the XML output escaping it; isPasword is not updated here.
     */
    public void setPassword(String pass){
        try {
            password = pass;
        }
        catch (Exception ex) {
        }
    }

    public int getIsPasword(){
        try {
            return isPasword;
        }
        catch (Exception ex) {
            return 0;
        }
    }
    public void setIsPasword(int is){
        try {
            isPasword = is;
        }
        catch (Exception ex) {
        }
    }

    public String getAppType(){
        try {
            return appType;
        }
        catch (Exception ex) {
            return "";
        }
    }
    public void setAppType(String atype){
        try {
            appType = atype;
        }
        catch (Exception ex) {
        }
    }

    public String getHelpType(){
        try {
            return helpType;
        }
        catch (Exception ex) {
            return "";
        }
    }
    public void setHelpType(String htype){
        try {
            helpType = htype;
        }
        catch (Exception ex) {
        }
    }

    public String getApplicationVer(){
        try {
            return applicationVer;
        }
        catch (Exception ex) {
            return "";
        }
    }
    public void setApplicationVer(String aver){
        try {
            applicationVer = aver;
        }
        catch (Exception ex) {
        }
    }



    public int getAlarmAfter(){
        try {
            return alarmAfter;
        }
        catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Any int is kept unchanged and written as alarm_after.
     */
    public void setAlarmAfter(int al){
        try {
            alarmAfter = al;
        }
        catch (Exception ex) {
        }
    }

    public String getMacModem(){
        try {
            return macModem;
        }
        catch (Exception ex) {
            return "";
        }
    }
    /**
     * Decodes macModem as Base64 with NO_WRAP on every call; if decoding throws, for instance on
     * text that is not valid Base64, the caught exception yields null.
     */
    public byte[] getMacModemDecode(){
        try {
           return Base64.decode(macModem, Base64.NO_WRAP);
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * The text is kept as given; getMacModem returns it unchanged and getMacModemDecode interprets
     * it as Base64.
     */
    public void setMacModem(String mac){
        try {
            macModem = mac;
        }
        catch (Exception ex) {
        }
    }

    public String getHardwareID(){
        try {
            return hardwareID;
        }
        catch (Exception ex) {
            return "";
        }
    }
    /**
     * Stored as given and later written to hardware_id unescaped.
     */
    public void setHardwareID(String hardwareid){
        try {
            hardwareID = hardwareid;
        }
        catch (Exception ex) {
        }
    }

    public String getWifiSSID() {
        try {
            return wifiSSID;
        }
        catch (Exception ex) {
            return "";
        }
    }

    public void setWifiSSID(String wifiSSID) {
        try {
            this.wifiSSID = wifiSSID;
        }
        catch (Exception ex) {
        }
    }

    public String getWifiPass() {
        try {
            return wifiPass;
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Kept as given; getXmlConfig escapes it with htmlEncode and writes it to wifi_pass next to
     * wifi_ssid.
     */
    public void setWifiPass(String wifiPass) {
        try {
            this.wifiPass = wifiPass;
        }
        catch (Exception ex) {
        }
    }

    public boolean isToSave() {
        try {
            return toSave;
        }
            catch (Exception ex) {
                return false;
            }
    }

    public void setToSave(boolean toSave) {
        try {
            this.toSave = toSave;
        }
        catch (Exception ex) {
        }
    }

}
