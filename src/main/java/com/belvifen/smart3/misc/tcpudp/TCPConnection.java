/*
 * Runs a framed command-and-reply protocol with one device over the TCP socket owned by a
 * DeviceConnection. initTcpWifi checks the location permission and the Wi-Fi state, then retries
 * initTcpConnectionWifi. That method starts the socket thread, sends a broadcast and, in
 * STD_CONNECTION mode, runs a two-way handshake that sets nKlucz_sesji. Every later operation goes
 * through request_device, which builds an 11-byte header, transforms the frame according to model,
 * sends it and accepts only a reply carrying the same message number. These operations are status
 * reads, writes, chunked uploads, Wi-Fi and AP/LAN settings, and the ID lookup. Callers get int
 * codes, with the last result text left in cRet and cErr, so an init must succeed first for dc and
 * nKlucz_sesji to be set.
 */
package com.belvifen.smart3.misc.tcpudp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.belvifen.cpperp4g.CppERP4G;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.devices.Device;
import com.belvifen.smart3.misc.Connection;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.misc.http.HttpDevConnection;
import com.belvifen.smart3.xml.XmlIDParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.ByteArrayBuffer;

public class TCPConnection {
    /**
     * Set true at the end of a successful initTcpConnectionWifi; cleared by closeTCP or when
     * request_device finds no connected socket after waiting.
     */
    boolean isConnect=false;
    /**
     * Raised by sendDataToDevice for the length of an upload; callers can also read and set it
     * through isBussy and setBussy.
     */
    boolean isBussy=false;
    /**
     * Last result text ("OK", "ERR" or "") and message; request_device receives both as arguments
     * but never assigns them, so only the public operations here change them.
     */
    String cRet="";
    String cErr="";
    /**
     * Counts consecutive failures of getStatus, setAP_LAN_Tryb and write_to_device; each of them
     * resets it to 0 on success.
     */
    int errCount=0;
    /**
     * Copied from initTcpWifi's _model; it chooses whether the handshake runs and which transform
     * send_to_device and recive_from_device apply to every frame.
     */
    int model;
    /**
     * Base64 (NO_WRAP) of the 8 device-id bytes read during the STD_CONNECTION handshake, e.g. 8
     * bytes give 12 characters.
     */
    String mac_modem="";
    public static int BROADCAST_MODE_WIFISETTING=0;
    public static int BROADCAST_MODE_SMART3=1;

    /**
     * Owns the socket; created at most once by initTcpConnectionWifi and run on serverThread, or
     * supplied from outside through setDC.
     */
    DeviceConnection dc;
    /**
     * First byte of the random session key, sign-extended, so it lies in -128..127; it is the key
     * argument for every frame sent after the handshake.
     */
    int nKlucz_sesji;
    /**
     * Message counter placed in bytes 0-1 of each header; request_device increments it before use
     * and wraps it to 0 after 65000.
     */
    int numer_komunikatu;
    Thread serverThread=null;

    boolean isReadDevices;

    /**
     * No socket is opened here; nothing can be sent until initTcpWifi has run.
     */
    public TCPConnection(){
        try {
            numer_komunikatu = 0;
            serverThread=null;
            isReadDevices=false;
        }catch (Exception ex){

        }
    }

    /**
     * Returns 0 on success; -1 for a failed id read, a wrong reply code, a verification failure, a
     * missing socket in the other mode or any exception; -2 when the device's encrypted session
     * key does not match; -3 and -4 when a handshake request fails.
     */
    private int initTcpConnectionWifi(int _Mode) {
        try {
            // dc is created only while null, so repeated init calls, including those after
            // closeTCP, reuse the existing DeviceConnection and only resend the broadcast.
            if(dc==null) {
                dc = new DeviceConnection();
                dc.setTcpPort(SettingsSingleton.PORT_TCP);
                // A thread left from an earlier DeviceConnection is interrupted before the new one
                // is started, so two reader threads never share the port.
                if(serverThread!=null){
                   serverThread.interrupt();
                   serverThread=null;
                }

                serverThread = new Thread(dc);
                serverThread.start();
            }
            {
                //Wysyłamy broadcast
                BroadcastConnection broadcast=new BroadcastConnection();
                // The broadcast is sent on every call, and the 50 ms pause comes before the first
                // request of the handshake.
                broadcast.setStartBc(1);
                broadcast.start();
                Thread.sleep(50);
            }
        }catch (Exception ex){

        }
        try {
            // Only STD_CONNECTION authenticates; any other model just waits for the socket in the
            // else branch.
            if(model == BroadcastConnection.STD_CONNECTION)
            {
                ByteArrayOutputStream baos=new ByteArrayOutputStream();
                // id_device runs with data_key 0 because no session key exists yet.
                String retClient=id_device(baos);
                // Stored after the id request, so settings hold the counter value that already
                // includes that request.
                SettingsSingleton.getInstance().setStartKomunikat(getNumerKomunikatu());
                if(!retClient.equals("OK"))
                    return -1;
                byte[]deviceId=baos.toByteArray();
                mac_modem= Base64.encodeToString(deviceId, Base64.NO_WRAP);
                // plainText is the 8 id bytes followed by 0, 3, 6, …, 21 (for n1 = 8 the byte is
                // 0, for n1 = 15 it is (15-8)*3 = 21); its hash becomes the AES key below.
                byte[]plainText=new byte[16];
                for(int n1=0;n1<8;n1++)
                    plainText[n1]=deviceId[n1];

                for(int n1=8;n1<16;n1++)
                    plainText[n1]=(byte)((n1-8)*3);


                byte[] hashText=CppERP4G.hashLiteHash2(plainText, 777, 1);
                //przygotuj klucz sesji
                SecureRandom r=new SecureRandom();
                r.nextInt(100);
                byte[] klucz_sesji=new byte[16];
                nKlucz_sesji=0;
                for(int n1=0;n1<16;n1++)
                {
                    // nextInt(255) gives 0..254, and the byte cast turns 128..254 into -128..-2;
                    // e.g. a first byte of 200 makes nKlucz_sesji = -56.
                    klucz_sesji[n1]=(byte)r.nextInt(255);
                    if(n1==0)nKlucz_sesji=klucz_sesji[n1];
                }

                // expected device answer: session key encrypted with the device hash
                byte[] cipherText=new byte[16];
                try {
                    Cipher c;
                    c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    SecretKeySpec key = new SecretKeySpec(hashText,"AES");
                    c.init(Cipher.ENCRYPT_MODE, key);
                    // AES/ECB with PKCS5 padding turns the 16-byte key into 32 bytes (one extra
                    // padding block); only the first 16 are compared with the device answer.
                    cipherText=c.doFinal(klucz_sesji);

                }
                catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e){};

                ByteArrayOutputStream keyReply=new ByteArrayOutputStream();
                cRet ="";
                cErr = "";

                try {
                    // Step one writes the session key unencrypted (memtype 1, address 128) with
                    // data_key 0; a write is acknowledged by status code 3 in reply byte 2.
                    if (request_device(cRet, cErr, (byte) 1, 1, keyReply, 128, 16, klucz_sesji, 0) <= 0) {
                        return -4;
                    }
                    // Reply layout mirrors the request header: bytes 0-1 are the message number,
                    // byte 2 is the status code and the payload starts at byte 11.
                    byte[] bBufponera=keyReply.toByteArray();
                    if (bBufponera[2] != 3) {
                        cRet = "ERR";
                        cErr = "Błąd zapisu w urzadzeniu - kod odpowiedzi: " + Integer.toString(bBufponera[2]);
                        return -1;
                    }


                    ByteArrayOutputStream authReply = new ByteArrayOutputStream(11+16);
                    // Step two reads 16 bytes from address 144, now framed with nKlucz_sesji; a
                    // read is answered with status code 2.
                    if (request_device(cRet, cErr, (byte) 0, 1, authReply, 144, 16, klucz_sesji, nKlucz_sesji) <= 0) {
                        return -3;
                    }
                    byte[] bResponse = authReply.toByteArray();
                    if (bResponse[2] != 2) {
                        cRet = "ERR";
                        cErr = "Błąd zapisu w urzadzeniu " + Integer.toString(bResponse[2]);
                        return -1;
                    }
                    {
                        byte[] tbAutor = new byte[16];

                        for (int n1 = 0; n1 < 16; n1++)
                            tbAutor[n1] = bResponse[n1 + 11];
                        boolean bAoutubc=false;
                        // bAoutubc never resets once set, so the method returns -2 at the first
                        // byte that differs from cipherText.
                        for (int n1 = 0; n1 < 16; n1++) {
                            if (tbAutor[n1] != cipherText[n1]) bAoutubc=true;
                            if(bAoutubc==true)
                            {
                                cRet = "ERR";
                                cErr = "Niepoprawna autentykacja urzadzenie (niezgodne AES) " + Integer.toString(bResponse[2]);
                                return -2;
                            }
                        }
                    }
                }
                catch(SocketException ex)
                {
                    return -5;
                }

                //uwierzytelnienie
                {
                    // salt for the port key (all zeros)
                    byte[] hashPort = new byte[16];

                    // The configured port's decimal text is the start of the key material, e.g.
                    // port 5000 gives the 4 bytes "5000" in slots 0-3 and the loop below fills
                    // slots 4-15 from hashPort.
                    byte[] portNumber = Integer.toString(SettingsSingleton.getInstance().getConfig().getTcpPort()).getBytes();
                    byte[] fullHashPORT = new byte[16];
                    for (int n1 = 0; n1 < portNumber.length; n1++)
                        fullHashPORT[n1] = portNumber[n1];
                    for (int n1 = 0; n1 < (16 - portNumber.length); n1++)
                        fullHashPORT[n1 + portNumber.length] = hashPort[n1];
                    byte[] hashPortWynik = CppERP4G.hashLiteHash2(fullHashPORT, 21, 1);

                    ByteArrayOutputStream challengeReply = new ByteArrayOutputStream(11 + 16);
                    try {
                        // Step three reads a 16-byte challenge from address 128 with no payload.
                        if (request_device(cRet, cErr, (byte) 0, 1, challengeReply, 128, 16, null, nKlucz_sesji) > 0) {
                            byte[] bPackUbc = challengeReply.toByteArray();

                            if (bPackUbc[2] != 2) {
                                cRet = "ERR";
                                cErr = "Błąd zapisu w urzadzeniu " + Integer.toString(bPackUbc[2]);
                                return -1;
                            }
                            byte[] tbb = new byte[16];
                            byte[] shaUBC = new byte[16];
                            for (int n1 = 0; n1 < 16; n1++) {
                                shaUBC[n1] = bPackUbc[n1 + 11];
                            }
                            try {
                                Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                                SecretKeySpec key = new SecretKeySpec(hashPortWynik, "AES");
                                c.init(Cipher.ENCRYPT_MODE, key);
                                // tbb becomes 32 bytes because of the padding, but the request
                                // below passes count 16, so send_to_device copies only its first
                                // 16 bytes.
                                tbb = c.doFinal(shaUBC);

                            } catch (NoSuchAlgorithmException e) {
                            } catch (NoSuchPaddingException e) {
                            } catch (InvalidKeyException e) {
                            } catch (IllegalBlockSizeException e) {
                            } catch (BadPaddingException e) {
                            }

                            ByteArrayOutputStream answerReply = new ByteArrayOutputStream(16);
                            // Step four writes the encrypted challenge to address 144; status 3
                            // completes the handshake.
                            if (request_device(cRet, cErr, (byte) 1, 1, answerReply, 144, 16, tbb, nKlucz_sesji) <= 0) {
                                cRet = "ERR";
                                cErr = "Błąd komunikacji z urzadzeniem ";
                            } else {
                                byte[] bPack = answerReply.toByteArray();

                                if (bPack[2] != 3) {
                                    cRet = "ERR";
                                    cErr = "Błąd zapisu w urzadzeniu " + Integer.toString(bPack[2]);
                                    return -1;
                                } else {

                                    cRet = "OK";
                                    cErr = "poprawna autoryzacja serwera ";
                                }
                            }
                        } else {
                            cRet = "ERR";
                            cErr = "Błąd komunikacji z urzadzeniem ";
                        }
                    }
                    catch(SocketException ex)
                    {
                        return -1;
                    }
                    // Catches the communication-failure branches above, which set "ERR" without
                    // returning.
                    if (cRet.equals("ERR")) {
                        return -1;
                    }
                }
            }
            else
            {
                // wait for the device socket to connect
                int nLicznik=0;
                // Polls for a connected socket at most 10 times, 10 ms apart, about 100 ms in
                // total.
                while(!(dc!=null&&dc.getDeviceSock()!=null&&dc.getDeviceSock().isConnected())&&nLicznik<10) {
                    nLicznik++;
                    try{Thread.sleep(10);}catch (Exception ex){};
                }
                if((dc==null||(dc.getDeviceSock()==null||
                        (dc.getDeviceSock()!=null && dc.getDeviceSock().isConnected()==false)
                    ))) return -1;
            }
            // Reached in both modes only after the handshake or the socket check succeeded.
            isConnect=true;


            // The modem address is written to the config, and flagged for saving, only when it
            // differs from the stored one.
            if(SettingsSingleton.getInstance().getConfig().getMacModem().equals(mac_modem)==false)
            {
                SettingsSingleton.getInstance().getConfig().setMacModem(mac_modem);
                SettingsSingleton.getInstance().getConfig().setToSave(true);
            }


        }
        catch (Exception ex){
            return -1;
        }
        return 0;
    }

    /**
     * Copies str's default-charset bytes into bArray, truncating a longer string and zero-filling
     * the rest, e.g. "ab" into 4 bytes gives 'a', 'b', 0, 0.
     */
    private void copyStringToByteArr(String str,byte[] bArray){
        try {
            int k=0;
            for(k=0;k<bArray.length;k++)
            {
                if(k<str.getBytes().length)
                    bArray[k] = str.getBytes()[k];
                else
                    bArray[k]=0;
            }
        }catch (Exception ex){

        }
    }
    private int getIntFromByte(byte b1,byte b2){
        // Little-endian 16-bit value: b1 is the low byte, e.g. 0x34 and 0x12 give 0x1234 = 4660;
        // masking with 0xFF keeps negative bytes from sign-extending.
        return (((int) b1&0xFF)+((int) b2&0xFF)*256);
    }
    /**
     * Reads 12 bytes from address 92; on status 2 it writes payload bytes 11-18 into baos_odp and
     * returns "OK", otherwise "ERR" with baos_odp left untouched.
     */
    private String id_device(final ByteArrayOutputStream baos_odp) {

        String ret="";
        try {
            String idUrzadzenia = "";
            ret = "ERR";
            idUrzadzenia = "nieznany";

            ByteArrayOutputStream baos = new ByteArrayOutputStream(11 + 12);
            if (request_device(ret, idUrzadzenia, (byte) 0, 1, baos, 92, 12, null, 0) > 0) {
                byte[] bb = new byte[8];
                byte[] bBufponera = baos.toByteArray();
                if (bBufponera[2] == 2) {
                    for (int n1 = 0; n1 < 8; n1++) {
                        bb[n1] = bBufponera[n1 + 11];
                    }
                    baos_odp.write(bb, 0, bb.length);
                    ret = "OK";
                }
            }
        }catch (Exception e){

        }
        return ret;
    }
    /**
     * Reads 20 bytes at address ldo with cmdtype 258 and returns payload bytes 11-30 as Base64 (28
     * characters), or "" if the request fails or the status is not 2.
     */
    private String read_dev_id(ByteArrayBuffer base_array,int ldo)
    {
        String wynik="";
        try {
            ByteArrayBuffer baf_config = new ByteArrayBuffer(0);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(11 + 20);
            if (request_device(cRet, cErr, (byte) 0, 258, baos, ldo, 20, null, nKlucz_sesji) > 0) {
                byte[] bBufponera = baos.toByteArray();

                if (bBufponera[2] == 2) {

                    try {
                        if (baf_config.length() > 0)
                            baf_config.clear();
                    } catch (Exception ex) {
                    }
                    baf_config.append(bBufponera, 11, 20);
                    wynik=android.util.Base64.encodeToString(bBufponera, 11,20, android.util.Base64.NO_WRAP);
                }
            }

        }catch (Exception ex){}
        return wynik;
    }

    /**
     * Reads the 20-byte block at address 100, sends its Base64 form through
     * HttpDevConnection.get_dev_id and parses the returned XML with XmlIDParser; the result is
     * null if any stage yields nothing or throws.
     */
    public byte[] get_ID()
    {
        byte[] retb=null;
        try {
            ByteArrayBuffer bafB = new ByteArrayBuffer(16);
            String base64Shareserver;
            base64Shareserver = read_dev_id(bafB, 20 * 5);
            if (base64Shareserver != null && base64Shareserver != "") {
                base64Shareserver= HttpDevConnection.get_dev_id(base64Shareserver);
                if(base64Shareserver!=null&&!base64Shareserver.isEmpty()) {
                    XmlIDParser xml_parser;
                    xml_parser = new XmlIDParser(base64Shareserver);
                    retb = xml_parser.getID();
                }
            }

        }catch (Exception ex){}

        return retb;
    }
    /**
     * Synchronized so one caller's send and receive pair and counter increment never interleave
     * with another's. Returns 1 with the whole reply appended to baos; -1 on a wrong message
     * number; -2 on a missing or 1-byte reply; -3 when sending fails; 0 on an exception. It
     * returns -100, after clearing isConnect and sleeping 100 ms, when no socket connects within
     * about 100 ms.
     */
    private synchronized int request_device(String wyniktxt,String wynikerr,byte memtype, int cmdtype,ByteArrayOutputStream baos,int add,int count,byte[] data,int data_key)throws SocketException
    {
        try {
            int nLicznik = 0;
            String retrec = "";
            byte[] mbBuf;
            while (!(dc != null && dc.getDeviceSock() != null && dc.getDeviceSock().isConnected()) && nLicznik < 10) {
                nLicznik++;
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                };
            }
            if (dc != null && (dc.getDeviceSock() != null && dc.getDeviceSock().isConnected() == true)) {
                // Incremented before use, so the first frame after a reset carries 1, and the
                // value following 65000 is 0.
                numer_komunikatu++;
                if (numer_komunikatu > 65000) numer_komunikatu = 0;
                int numer_kom = numer_komunikatu;
                retrec = send_to_device(numer_kom, memtype, cmdtype, add, count, data, data_key);
                if (retrec == "OK") {
                    try {
                        // Short pause before recive_from_device starts polling.
                        Thread.sleep(5);
                    } catch (Exception ex) {
                    };
                    ByteArrayOutputStream reply = new ByteArrayOutputStream(256);
                    retrec = recive_from_device(reply, data_key);
                    mbBuf = reply.toByteArray();
                    if (retrec == "OK" && mbBuf != null && mbBuf.length > 1) {
                        // the answer must carry the number of the sent message
                        int numer_odp = getIntFromByte(mbBuf[0], mbBuf[1]);
                        if (numer_odp != numer_kom)
                            return -1;
                        // Nothing is written to the caller's stream on a mismatch, so callers only
                        // index a reply after a positive return.
                        baos.write(mbBuf, 0, mbBuf.length);
                        return 1;
                    }
                    return -2;
                }
                return -3;
            }
            isConnect = false;
        }
        catch(Exception ex)
        {
            return 0;
        }
        try {
            Thread.sleep(100);
        } catch (Exception ex) {
        };
        return -100;
    }


    /**
     * Builds the frame: message number (2 bytes LE), memtype, cmdtype (2 LE), address (4 LE),
     * count (2 LE), then the payload. E.g. message 300, memtype 0, cmd 1, address 128, count 16
     * gives 2C 01 00 01 00 80 00 00 00 10 00.
     */
    private String send_to_device(int numer_kom,byte memtype,int cmdtype,int add,int count,byte[] data_to_format,int dataKey)throws SocketException
    {
        String wyniktxt="ERR";
        try {

            int data_count = count;
            // Without data the count still goes into the header as a read length, but the payload
            // stays empty.
            if (data_to_format == null)
                data_count = 0;

            byte byte_numer_komunikatu = (byte) (numer_kom & 0xff);
            byte byte_numer_komunikatu2 = (byte) ((numer_kom & 0xff00) >> 8);

            byte cmdtype_lsb = (byte) (cmdtype & 0xff);
            byte cmdtype_hsb = (byte) ((cmdtype & 0xff00) >> 8);

            byte address_lsb = (byte) (add & 0xff);
            byte address_hsb = (byte) ((add & 0xff00) >> 8);
            byte address_kolejne = (byte) ((add & 0xff0000) >> 16);
            // The shift is arithmetic, yet the byte cast keeps only the low 8 bits, so the top
            // address byte comes out right even for negative addresses.
            byte address_kolejne2 = (byte) ((add & 0xff000000) >> 24);

            byte cont_lsb = (byte) (count & 0xff);
            byte cont_hsb = (byte) ((count & 0xff00) >> 8);

            // 11-byte header followed by the data
            byte[] tby = new byte[11];
            byte[] bufor_koniec = new byte[11 + data_count];


            tby[0] = byte_numer_komunikatu;
            tby[1] = byte_numer_komunikatu2;
            tby[2] = memtype;
            tby[3] = cmdtype_lsb;
            tby[4] = cmdtype_hsb;
            tby[5] = address_lsb;
            tby[6] = address_hsb;
            tby[7] = address_kolejne;
            tby[8] = address_kolejne2;
            tby[9] = cont_lsb;
            tby[10] = cont_hsb;
            int k = 0;
            for (k = 0; k < tby.length; k++)
                bufor_koniec[k] = tby[k];

            // Only count bytes of the data are sent; data shorter than count throws, and the catch
            // returns "", which request_device treats as a send failure.
            if (data_to_format != null)
                for (k = 0; k < data_count; k++)
                    bufor_koniec[k + tby.length] = data_to_format[k];

            byte[] packet = bufor_koniec;

            // STD_CONNECTION passes the whole frame through hashLiteHash2 with the session key
            // byte; EASY_CONNECTION then applies hashLiteWifi; any other model sends the frame
            // unchanged.
            if (model==BroadcastConnection.STD_CONNECTION){
                packet=CppERP4G.hashLiteHash2(bufor_koniec, dataKey, 1);
            }

            byte[] toSendViaSock = model==BroadcastConnection.EASY_CONNECTION ? CppERP4G.hashLiteWifi(packet, 238, 2) : packet;

            // Returns "OK" only when sendViaSock reports true.
            if(dc.sendViaSock(toSendViaSock)) wyniktxt = "OK"; else wyniktxt="ERR";
        }
        catch(Exception ex)
        {
           return "";
        }


        return wyniktxt;
    }
    /**
     * Polls readViaSock up to 150 times, 20 ms apart (about 3 s), and reverses the model's
     * transform on the first non-empty read. It returns "OK" even when nothing arrived; baos then
     * stays empty and request_device's length check reports -2.
     */
    private String recive_from_device(ByteArrayOutputStream baos,int key)
    {
        byte[] buf=new byte[256];
        try {
            int k=0;
            boolean bBreak=false;

            // poll the socket up to 150 times, 20 ms apart
            while(k<150 && bBreak==false){
                buf=dc.readViaSock();
                if(buf==null||buf.length==0)
                {
                    k++;
                    try {
                        Thread.sleep(20);
                    } catch (Exception ex) {
                    }
                }
                else
                    bBreak=true;

            }
            if(buf!=null) {
                // STD_CONNECTION uses mode -1 with the same key byte that framed the request.
                if (model == BroadcastConnection.STD_CONNECTION)
                    buf = CppERP4G.hashLiteHash2(buf, key, -1);
                if (model == BroadcastConnection.EASY_CONNECTION) {
                    buf = CppERP4G.hashLiteHash2(buf, 238, 2);
                }
            }
        } catch (Exception ex) {
            return "ERR";
        }

        if (buf != null) {
            try {
                baos.write(buf, 0, buf.length);
            } catch (Exception ex) {
                return "";
            }
        }
        return "OK";

    }

    public DeviceConnection getDC()
    {
        try {return dc;}catch (Exception ex){}
        return null;
    }
    public void setDC(DeviceConnection setDC)
    {
        try {this.dc = setDC;} catch (Exception ex){};
    }
    /**
     * Lets a caller resume the counter, for example from the value initTcpConnectionWifi stores in
     * settings.
     */
    public void setNumerKomunikatu(int nNr)
    {
        try {this.numer_komunikatu = nNr;} catch (Exception ex){};
    }
    public int getNumerKomunikatu(){
        try {return this.numer_komunikatu;}catch (Exception ex){}
    return 0;
    }
    public String getcRet()
    {
        try {return cRet;}catch (Exception ex){}
        return "";
    }
    public String getcErr()
    {
        try {return cErr;}catch (Exception ex){}
        return "";
    }
    public boolean isBussy()
    {
        try {return this.isBussy;}catch (Exception ex){}
        return false;
    }
    public void setBussy(boolean _bUsed)
    {
        try {this.isBussy = _bUsed;}catch (Exception ex){}
    }


    /**
     * Reads 50 bytes at _address with cmdtype 2 and sets the device state from reply byte 39
     * (payload offset 28). A shorter reply throws inside the swallowed try and leaves the state as
     * it was, and the return value is always 0.
     */
    public int read_device(final Device _device,final int _address){

        int byteRet=0;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(65);
            if (request_device(cRet, cErr, (byte)0, 2, baos, _address, 50, null, nKlucz_sesji) > 0) {
                byte[] bBufponera = baos.toByteArray();

                byte[] tm1=new byte[10];
                for(int i1=0;i1<tm1.length;i1++)
                    if(11+i1<bBufponera.length)
                    tm1[i1]=bBufponera[11+i1];

                _device.setStanDevice(bBufponera[39]);

            }

        }catch (Exception ex){};
        return byteRet;
    }


    public boolean isConnect() {
        try {return this.isConnect;} catch (Exception ex){};
        return false;
    }
    /**
     * Uploads the buffer in frames of an 8-byte header, whose first byte is 1, plus at most 992
     * data bytes, written to address 300 with nConfigDest as cmdtype. Returns 1 when every chunk
     * is confirmed; -1 on a failed write request; -2 on a failed status request or a chunk
     * unconfirmed after 10 attempts; -3 on a socket error. It returns 0 for an empty buffer or an
     * exception.
     */
    public int sendDataToDevice(int nConfigDest,ByteArrayOutputStream baos_Bufor_Buf,Context theContext){
        try {
            isBussy = true;
            byte reg_write = 1;
            int jumpPos = 0;
            int nTestLicznikPetli=0;
            // the buffer is sent in parts of at most 992 bytes after an 8-byte header
            while (true) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream(0);

                byte[] bNaglowek = new byte[8];
                bNaglowek[0] = reg_write;
                baos.write(bNaglowek, 0, bNaglowek.length);
                // An empty source buffer breaks out here on the first pass, so the method returns
                // 0 without sending anything.
                if (baos_Bufor_Buf.size() <= jumpPos)
                    break;
                int l_mozna_jeszcze_wrzucic_kamieni = 992;

                byte[] bTeoBuf=baos_Bufor_Buf.toByteArray();
                int liDlasuba=bTeoBuf.length-jumpPos;
                // E.g. 2500 bytes are sent as chunks of 992, 992 and 516, with jumpPos moving to
                // 992, 1984 and 2500.
                if (liDlasuba < 992) {
                    l_mozna_jeszcze_wrzucic_kamieni = liDlasuba;
                }
                baos.write(bTeoBuf,jumpPos, l_mozna_jeszcze_wrzucic_kamieni);
                jumpPos=jumpPos+l_mozna_jeszcze_wrzucic_kamieni;
                nTestLicznikPetli++;

                if(theContext!=null && nTestLicznikPetli%7==0)
                {
                    theContext.getClass().getName().contains("TransferToOverActivity");
                }

                int nIle_laczymy_razy = 0;
                do {
                    ByteArrayOutputStream writeReply = new ByteArrayOutputStream(0);
                    nIle_laczymy_razy++;
                    try {
                        if (request_device(cRet, cErr, reg_write, nConfigDest, writeReply, 300, baos.toByteArray().length, baos.toByteArray(), nKlucz_sesji) <= 0) {
                            isBussy = false;
                            return -1;
                        }
                        // Without the write acknowledgment (code 3), continue goes to the outer
                        // loop condition and the same chunk is written again, up to 10 attempts.
                        if (writeReply.toByteArray()[2] != 3)
                            continue;

                        // poll the device write status, at most 150 times; a part still unwritten is sent again
                        boolean bDone = false;
                        int nOdpytan = 0;
                        do {
                            ByteArrayOutputStream baos_odp = new ByteArrayOutputStream(0);
                            // Polls 6 bytes at address 296; the write state is reply byte 15
                            // (payload offset 4).
                            if (request_device(cRet, cErr, (byte) 0, nConfigDest, baos_odp, 296, 6, null, nKlucz_sesji) <= 0) {
                                isBussy = false;
                                return -2;
                            }
                            byte[] localbuff = baos_odp.toByteArray();

                            if (localbuff[2] != 2)
                                continue;
                            // State 2 or 0 clears baos, which marks the chunk as written and ends
                            // both loops.
                            if (localbuff[15] == 2 || localbuff[15] == 0) {
                                baos.reset();
                                bDone = true;
                            }
                            // State 1 means the poll is repeated after 2 ms, up to 150 polls per
                            // write.
                            if (localbuff[15] == 1) {
                                try {
                                    Thread.sleep(2);
                                } catch (Exception ex) {
                                }
                            }
                            // State 3 ends polling without clearing baos, so the chunk is resent
                            // 15 ms later unless 10 attempts are already used.
                            if (localbuff[15] != 3)
                                continue;
                            if (nIle_laczymy_razy >= 10)
                                return -2;
                            try {
                                Thread.sleep(15);
                            } catch (Exception ex) {
                            }
                            bDone = true;
                        } while (!bDone && ++nOdpytan < 150);
                    } catch (SocketException ex) {
                        return -3;
                    }
                } while (baos.size() > 0 && nIle_laczymy_razy < 10);
                // A chunk still pending after 10 attempts or 150 polls aborts the whole upload.
                if (baos.size() > 0) {
                    isBussy = false;
                    return -2;
                }
                if (baos_Bufor_Buf.size() <= jumpPos) {
                    isBussy = false;
                    return 1;
                }
            }
            isBussy=false;
            return 0;
        }catch (Exception ex){
            return 0;
        }
    }

    /**
     * Returns -1 without ACCESS_FINE_LOCATION, after asking
     * ToolsFunction.brakUprawnienNaLokalizacje to handle it. It also returns -1 when Wi-Fi is not
     * usable. Otherwise it tries initTcpConnectionWifi up to 4 times, 300 ms apart, and returns 1
     * on the first success or -1.
     */
    public int initTcpWifi(Context context,int _model,int _Mode){
        try{
             if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                 //PERMISSIONS FOR LOCATION
                ToolsFunction.brakUprawnienNaLokalizacje(context);
                return -1;
            }
        }catch (Exception ex){
            return -1;
        }

        try {
            // model is set before the Wi-Fi checks, so it changes even when this call fails.
            model = _model;
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager == null)
                return -1;
            // Below Android 10 the Wi-Fi NetworkInfo must be connected or connecting.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q) //android10 (Build.VERSION_CODES)
            {
                NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mWifi == null || !mWifi.isConnectedOrConnecting())
                    return -1;
            }

            // From Android 10, an empty scan list fails only for the AP connection type, and
            // supplicant state must be COMPLETED; an exception in these checks is ignored and the
            // connection attempt still runs.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
                try {
                    WifiManager wm1 = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    try {
                        if (wm1.getScanResults().size() == 0 && SettingsSingleton.getInstance().getConfig().getConnectionType() == Connection.ConnectionType.AP) {
                            return -1;
                        }
                    } catch (Exception ext) {
                    }

                    if (wm1.getConnectionInfo().getSupplicantState() != SupplicantState.COMPLETED) {
                        return -1;
                    }
                } catch (Exception ex) {

                }
            }

            int nRet = -1;
            int cc = 0;
            while (nRet <= 0 && cc < 4) {
                cc++;
                if (initTcpConnectionWifi(_Mode) >= 0)
                    nRet = 1;
                else {
                    try {
                        Thread.sleep(300);
                    } catch (Exception ex) {
                    }
                }
            }
            return nRet;
        }catch (Exception ex){
            return -1;
        }
    }

    //---------------------- SETTING WiFi
    public int sendWiFiSetting(String ssid,String passwd){
        try{
            Log.d("******Inicjacja WiFiCon","*************** Proba przesłania SSID i Pass ******** "+ssid);
            // SSID padded to 32 bytes, password to 64 bytes
            StringBuilder ssid__=new StringBuilder(ssid);
            // Padding counts encoded bytes, e.g. a 4-byte SSID gets 28 NUL characters to reach 32;
            // an SSID longer than 32 bytes, or a password longer than 64, is sent in full without
            // truncation.
            for(int cltCn=ssid.getBytes().length;cltCn<32;cltCn++)ssid__.append("\0");
            ssid=ssid__.toString();

            StringBuilder pass__=new StringBuilder(passwd);
            for(int cltCn=passwd.getBytes().length;cltCn<64;cltCn++)pass__.append("\0");
            passwd=pass__.toString();

            Log.d("******Inicjacja WiFiCon","***** SSID:"+"'"+ ToolsFunction.byteToString(ssid.getBytes(), 0, ssid.getBytes().length)+"'");
            ByteArrayOutputStream addViaSock = new ByteArrayOutputStream(0);
            addViaSock.write(ssid.getBytes(), 0, ssid.getBytes().length);
            addViaSock.write(passwd.getBytes(), 0, passwd.getBytes().length);
            ByteArrayOutputStream baos_odp = new ByteArrayOutputStream(255);
            try {
                if (request_device(cRet, cErr, (byte) -106, 257, baos_odp, 200, addViaSock.toByteArray().length, addViaSock.toByteArray(), nKlucz_sesji) > 0)
                {
                    byte[] bBufponera = baos_odp.toByteArray();
                    if (bBufponera != null && bBufponera[2] != -109) {
                        cRet = "ERR";
                        cErr = "Błąd zapisu w urzadzeniu " + Integer.toString(bBufponera[2]);
                        return -1;
                    }
                    cRet = "OK";
                    cErr = "poprawna przesłanie SSID i pass";
                }
                else {
                    cRet = "ERR";
                    cErr = "Błąd komunikacji z urzadzeniem ";
                }
            } catch (SocketException ex) {
                return -1;
            }
            if (cRet.equals("ERR"))
            {
                return -1;
            }
        }
        catch (Exception ex){
            return 0;
        }
        return 1;
    }

    /**
     * Reads nCount bytes at nStart with devSelectedViaCP1 as cmdtype and returns the reply length
     * on status 2. The complete reply, header included, is copied to baos before the status check,
     * so baos also holds it on a wrong status; on failure cErr keeps growing with each "|"
     * message.
     */
    public int getStatus(int devSelectedViaCP1, int nStart, int nCount, ByteArrayOutputStream baos) throws IOException {
        try {
            ByteArrayOutputStream baos_odp = new ByteArrayOutputStream(77);

            if (request_device(cRet, cErr, (byte) 0, devSelectedViaCP1, baos_odp, nStart, nCount, null, nKlucz_sesji) <= 0) {
                cRet = "ERR";
                cErr = cErr + "| Błąd komunikacji z urzadzeniem ";
                errCount++;
                return -1;
            } else {
                baos.write(baos_odp.toByteArray());
                byte[] bBufponera = baos_odp.toByteArray();
                if (bBufponera == null || bBufponera[2] != 2) {
                    cRet = "ERR";
                    cErr = cErr + "| Błąd zapisu w urzadzeniu " + Integer.toString(bBufponera[2]);
                    errCount++;
                    return -1;
                } else {
                    cRet = "OK";
                    cErr = "poprawna przesłanie zapytania";

                    errCount = 0;

                    return bBufponera.length;
                }
            }
        }catch (Exception ex){
            return 0;
        }

    }

    /**
     * dc is kept after closing, so the next init reuses it instead of creating a new
     * DeviceConnection and thread.
     */
    public void closeTCP() {
        try {
            if (dc != null) {
                dc.closeSockets();
                isConnect = false;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Writes two identical bytes to address 124 with memtype -31, 90 for true and -91 for false;
     * reply code -29 confirms. Returns the reply length, -1 on failure or a socket error, and 0 on
     * another exception.
     */
    public int setAP_LAN_Tryb(boolean bTryb) {
        try {
            cRet = "";
            cErr = "";
            byte[] bTrybBuf = new byte[2];
            if (bTryb) {
                bTrybBuf[0] = 90;
                bTrybBuf[1] = 90;
            } else {
                bTrybBuf[0] = -91;
                bTrybBuf[1] = -91;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream(255);
            try {
                if (request_device(cRet, cErr, (byte) -31, 1, baos, 124, 2, bTrybBuf, nKlucz_sesji) > 0) {
                    byte[] bBufponera = baos.toByteArray();
                    Log.d("****** Wysyłanie danych", "Odebrano "+ToolsFunction.byteToString(bBufponera,0,bBufponera.length));
                    if (bBufponera != null && bBufponera[2] == -29) {
                        cRet = "OK";
                        cErr = "poprawna przesłanie zapytania";
                        errCount = 0;
                        return bBufponera.length;
                    }
                    cRet = "ERR";
                    cErr = "Błąd zapisu w urzadzeniu " + Integer.toString(bBufponera[2]);
                    errCount++;
                }
            } catch (SocketException soex) {
            }
            return -1;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Writes nCount bytes of objectToSend at nStart with devSelectedViaCP1 as cmdtype; reply code
     * 3 returns the reply length. A failed request returns -1 with cRet left "".
     */
    public int write_to_device(byte[] objectToSend,int nStart,int devSelectedViaCP1,int nCount) {

        try {
            Log.d("********* Save to Oven", "Wysłano: "+ ToolsFunction.byteToString(objectToSend,0,objectToSend.length));
            cRet = "";
            cErr = "";
            ByteArrayOutputStream baos = new ByteArrayOutputStream(77);

            try {
                if (request_device(cRet, cErr, (byte) 1, devSelectedViaCP1, baos, nStart, nCount,  objectToSend, nKlucz_sesji) > 0) {
                    byte[] bBufponera = baos.toByteArray();
                    Log.d("****** Wysyłanie danych", "Odebrano "+ToolsFunction.byteToString(bBufponera,0,bBufponera.length));
                    if (bBufponera != null && bBufponera[2] == 3) {
                        cRet = "OK";
                        cErr = "poprawna przesłanie zapytania";

                        errCount = 0;

                        return bBufponera.length;
                    }
                    cRet = "ERR";
                    cErr = "Błąd zapisu w urzadzeniu " + Integer.toString(bBufponera[2]);
                    errCount++;
                }
            }catch (SocketException soex)
            {
            }
            return -1;
        }

        catch (Exception ex) {
            return 0;
        }

    }


}
