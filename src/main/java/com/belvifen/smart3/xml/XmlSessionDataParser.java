/*
 * Reads a session string and an rnd value from the ses and rnd tags inside each root child named
 * p1, in any letter case. When several p1 children hold a tag, the last one wins.
 */
package com.belvifen.smart3.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlSessionDataParser extends XmlDataParser{

    private String session;
    private String rnd;

    public XmlSessionDataParser(String xmlData){
        super(xmlData);

        try {
            Node nodeP;
            // When rootNode is null, getChildNodes throws, the catch below swallows it, and both
            // values stay null.
            NodeList nodes = rootNode.getChildNodes();
            for(int i = 0; i < nodes.getLength(); i++){
                nodeP = nodes.item(i);
                if(nodeP != null){
                    if(nodeP.getNodeName().equalsIgnoreCase("p1")) {
                        Node node = getForName("ses", nodeP);
                        if(node != null) session = node.getTextContent();
                        node = getForName("rnd", nodeP);
                        if(node != null) rnd = node.getTextContent();
                        }
                }
            }
        }catch (Exception e){}
    }

    public XmlSessionDataParser(Node data){
        super(data);
    }

    /**
     * Returns null rather than the empty string below when no ses tag was found.
     */
    public String getSession(){
        try{
            return session;
        }catch (Exception e){}
        return "";
    }

    public String getRnd(){
        try{
            return rnd;
        }catch (Exception e){}
        return "";
    }
}
