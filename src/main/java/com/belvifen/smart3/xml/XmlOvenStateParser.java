/*
 * Turns an XML text into an OvenState. The parent constructor prepares rootNode, then every direct
 * child of the root named p1 (in any letter case) is searched for a fixed list of tags, and their
 * text is copied into the matching OvenState fields. KEY, NS and REF_TIME stay strings,
 * DATE_CREATE and DATE_CHANGE become Date values, and each P-numbered tag becomes an int. All of
 * this runs inside the String constructor, so getOvenState only reads back the finished object.
 * addNodeVal can later add integers to that same object's deviceState.
 */
package com.belvifen.smart3.xml;

import android.util.Log;

import com.belvifen.smart3.itms.OvenState;

import java.text.SimpleDateFormat;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Uses rootNode and getForName from XmlDataParser. Parsing finishes, or stops early, before the
 * constructor returns, so no getter ever sees a half-run parse.
 */
public class XmlOvenStateParser extends XmlDataParser {

    /**
     * Package-private, so classes in the same package can read it directly. It stays null unless
     * the String constructor creates it.
     */
    OvenState ovenState;

    /**
     * Any exception raised outside the per-field handlers below ends parsing without a trace, and
     * the fields set up to that point are kept.
     */
    public XmlOvenStateParser(String xmlData){
        super(xmlData);

        try {
            // Created before the rootNode check, so getOvenState returns an empty, non-null
            // OvenState even when there is no root or no p1 element.
            ovenState = new OvenState();
            // With no root, nothing is read and the empty OvenState from the line above is the
            // result.
            if(rootNode != null){
                Node nodeP;
                // Only direct children of the root are examined, so a p1 nested deeper is not
                // reached.
                NodeList nodes = rootNode.getChildNodes();
                // The list also holds whitespace text nodes between elements. These are named
                // #text, so the p1 check below filters them out.
                for(int i = 0; i < nodes.getLength(); i++){
                    nodeP = nodes.item(i);
                    if(nodeP != null){
                        // The match ignores case, so p1 and P1 both count. Several p1 children are
                        // parsed in turn, and a later one overwrites only the fields it contains.
                        // For example, a second p1 with KEY replaces the first KEY, while a P100
                        // found only in the first p1 survives.
                        if(nodeP.getNodeName().equalsIgnoreCase("p1")) {
                            // Every lookup in this block passes nodeP, the current p1 element, as
                            // the node to search from.
                            Node node = getForName("KEY", nodeP);
                            // Stored exactly as given, without trimming, so spaces or line breaks
                            // around the text end up in key.
                            if(node != null)ovenState.key = node.getTextContent();

                            node = getForName("NS", nodeP);
                            if(node != null)ovenState.ns = node.getTextContent();

                            node = getForName("DATE_CREATE", nodeP);
                            if(node != null) {
                                // Each date field gets its own formatter, since SimpleDateFormat
                                // is not thread-safe and a local instance is never shared. The
                                // pattern stops at minutes, and parsing uses the device's default
                                // time zone and locale.
                                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                try {
                                    // The trim strips line breaks and spaces that indented XML
                                    // places around the text. parse reads from the start of the
                                    // string and may stop before the end, so characters after the
                                    // minutes do not cause a failure. Text that does not match the
                                    // pattern at its start throws ParseException.
                                    ovenState.date_create = dt.parse(node.getTextContent().trim());
                                } catch (Exception e) {
                                    // Only a warning is logged. date_create keeps whatever value
                                    // it had, and the tags after it are still read.
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }

                            // Handled the same way as DATE_CREATE, with its own formatter and its
                            // own handler, and the result goes to date_change.
                            node = getForName("DATE_CHANGE", nodeP);
                            if(node != null) {
                                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                try {
                                    ovenState.date_change = dt.parse(node.getTextContent().trim());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }

                            // Kept as raw text and, unlike the dates, neither parsed nor trimmed.
                            node = getForName("REF_TIME", nodeP);
                            if(node != null) ovenState.ref_time = node.getTextContent();

                            // From here on, each P tag goes through Integer.parseInt on its
                            // untrimmed text. So "120" gives 120 and "-5" gives -5, while "120 "
                            // with a trailing space throws NumberFormatException.
                            node = getForName("P100", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p100 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    // Every P tag has its own handler, so one bad value is logged
                                    // and skipped without stopping the tags after it. The skipped
                                    // field keeps its previous value.
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P102", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p102 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P104", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p104 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P106", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p106 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            // Only the numbers listed are read. A tag such as P108 under p1 is
                            // ignored because no block asks for it.
                            node = getForName("P110", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p110 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            // parseInt accepts a leading plus sign and leading zeros, so "+3"
                            // gives 3 and "007" gives 7.
                            node = getForName("P120", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p120 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P121", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p121 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P122", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p122 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P123", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p123 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            // parseInt reads decimal only, so hexadecimal text such as "0x1F"
                            // fails and the field is left as it was.
                            node = getForName("P124", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p124 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P125", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p125 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P126", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p126 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P128", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p128 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            // Values outside the int range fail rather than wrap: "2147483648"
                            // throws, while "-2147483648" parses to the smallest int.
                            node = getForName("P129", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p129 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P130", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p130 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P132", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p132 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P134", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p134 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P136", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p136 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P138", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p138 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }

                            // The order of these blocks does not affect the result, because each
                            // one reads only from nodeP and writes a field no other block touches.
                            node = getForName("P140", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p140 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }

                            node = getForName("P142", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p142 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P144", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p144 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P146", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p146 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P148", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p148 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P150", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p150 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            // Field names follow the tag numbers one for one. Reading a new tag
                            // means adding a block here and a matching int field in OvenState.
                            node = getForName("P152", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p152 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P154", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p154 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P155", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p155 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            // The log tag is getClass().getName(), the fully qualified class name,
                            // so every field's warning shares one tag. They are told apart only by
                            // the exception message, such as For input string: "abc".
                            node = getForName("P158", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p158 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P160", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p160 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P162", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p162 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            // An empty element such as <P164/> has empty text, which parseInt
                            // rejects, so the field keeps its prior value.
                            node = getForName("P164", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p164 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P166", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p166 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P168", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p168 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P170", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p170 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            // Text with a decimal point, for example "21.5", fails here because
                            // parseInt does not round.
                            node = getForName("P172", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p172 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P174", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p174 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P176", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p176 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P178", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p178 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            // The numbering jumps from P178 to P182, and later from P188 to P197,
                            // so the tags in between are not read.
                            node = getForName("P182", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p182 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P184", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p184 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P186", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p186 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            // A failed value keeps the earlier one, so a later p1 with bad text
                            // cannot clear a field, and the last good value stands.
                            node = getForName("P188", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p188 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P197", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p197 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            node = getForName("P198", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p198 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                            // Last tag read. Anything after it under p1 is ignored, and the loop
                            // moves on to the next child of the root.
                            node = getForName("P199", nodeP);
                            if(node != null){
                                try {
                                    ovenState.p199 = Integer.parseInt(node.getTextContent());
                                } catch (Exception e) {
                                    Log.w(getClass().getName(), e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){}
    }

    /**
     * Keeps the given node through the parent constructor without reading it, and ovenState is not
     * created here, so getOvenState returns null for objects built this way.
     */
    public XmlOvenStateParser(Node data){
        super(data);
    }

    /**
     * Returns the object filled by the String constructor. It is null only when the object was
     * built from a Node or when creating OvenState threw.
     */
    public OvenState getOvenState(){
        try{
            return ovenState;
        }catch (Exception e){}
        return null;
    }

    /**
     * Parses node's text as an int and passes it with dIdx to deviceState.add. A null node does
     * nothing, and a failure such as the text "abc" is logged as a warning.
     */
    public void addNodeVal(Node node, int dIdx){
        if(node != null){
            try{
                // The text is not trimmed, so " 7" fails while "7" yields 7.
                int val = Integer.parseInt(node.getTextContent());
                // dIdx is passed on unchanged. What an out-of-range index does depends on
                // deviceState's add, and any exception it throws lands in the catch below.
                ovenState.deviceState.add(dIdx,  val);
            }catch (Exception e){
                // The inner catch stops an exception raised while logging from leaving this
                // method, so callers never see exceptions from addNodeVal.
                try {
                    Log.w(getClass().getName(), e.getMessage());
                }catch (Exception xx){}
            }
        }
    }
}
