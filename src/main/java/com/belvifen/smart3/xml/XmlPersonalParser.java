/*
 * Builds a Personal record from XML text. It finds an obj element below the parsed root and copies
 * that element's child tags into the record through setters. Text tags are copied as given. age
 * and the five is_zgoda flags are converted with Integer.parseInt, and a number that fails to
 * parse is logged at debug level and skipped. getPersonal returns the filled record.
 */
package com.belvifen.smart3.xml;

import android.util.Log;

import com.belvifen.smart3.itms.Personal;

import org.w3c.dom.Node;

public class XmlPersonalParser extends XmlDataParser {

    Personal personal;

    public XmlPersonalParser(String xmlData){
        super(xmlData);

        try {
            personal = new Personal();
            // Without an obj element, no setter runs and getPersonal returns the empty Personal
            // created above.
            Node nodeObj = getForName("obj", rootNode);
            if(nodeObj != null){
                Node node = getForName("name", nodeObj);
                if(node != null) personal.setName(node.getTextContent());
                node = getForName("age", nodeObj);
                // Only NumberFormatException is caught here, so "abc" is logged and skipped. Any
                // other exception jumps to the outer catch, and none of the tags after it are
                // read.
                if(node != null) try{
                    personal.setAge(Integer.parseInt(node.getTextContent()));
                }catch (NumberFormatException e){Log.d(getClass().getName(), e.toString());}
                node = getForName("street", nodeObj);
                if(node != null) personal.setStreet(node.getTextContent());
                node = getForName("city", nodeObj);
                if(node != null) personal.setCity(node.getTextContent());
                node = getForName("email", nodeObj);
                if(node != null) personal.setEmail(node.getTextContent());
                node = getForName("phone", nodeObj);
                if(node != null) personal.setPhone(node.getTextContent());
                node = getForName("client_id", nodeObj);
                if(node != null) personal.setClientID(node.getTextContent());
                node = getForName("firebase_id", nodeObj);
                if(node != null) personal.setFirebaseID(node.getTextContent());
                node = getForName("is_zgoda1", nodeObj);
                // The consent flags use the same int conversion: "1" gives 1, while "true" fails
                // and the setter is not called.
                if(node != null) try{
                    personal.setZgoda1(Integer.parseInt(node.getTextContent()));
                }catch (NumberFormatException e){Log.d(getClass().getName(), e.toString());}
                node = getForName("is_zgoda2", nodeObj);
                if(node != null) try{
                    personal.setZgoda2(Integer.parseInt(node.getTextContent()));
                }catch (NumberFormatException e){Log.d(getClass().getName(), e.toString());}
                node = getForName("is_zgoda3", nodeObj);
                if(node != null) try{
                    personal.setZgoda3(Integer.parseInt(node.getTextContent()));
                }catch (NumberFormatException e){Log.d(getClass().getName(), e.toString());}
                node = getForName("is_zgoda_wan", nodeObj);
                if(node != null) try{
                    personal.setZgodaWan(Integer.parseInt(node.getTextContent()));
                }catch (NumberFormatException e){Log.d(getClass().getName(), e.toString());}
                node = getForName("is_zgoda_push", nodeObj);
                if(node != null) try{
                    personal.setZgodaPush(Integer.parseInt(node.getTextContent()));
                }catch (NumberFormatException e){Log.d(getClass().getName(), e.toString());}
                node = getForName("android_ver", nodeObj);
                if(node != null) personal.setAndroidVer(node.getTextContent());
                node = getForName("imei", nodeObj);
                if(node != null) personal.setImei(node.getTextContent());
                node = getForName("password", nodeObj);
                if(node != null) personal.setPassword(node.getTextContent());
            }
        }catch (Exception e){}
    }

    /**
     * personal is not created here, so getPersonal returns null for an object built from a Node.
     */
    public XmlPersonalParser(Node data){
        super(data);
    }

    public Personal getPersonal(){
        try{
            return personal;
        }catch (Exception e){}
        return null;
    }
}
