/*
 * Loads one saved stopwatch session from an XML file in the layout that XMLWriter produces.
 * setFile parses the file into a DOM and reads the date, total and lap count from the first
 * StopwatchInfo element. When readLaps is true, it also turns each element under the Laps child
 * into a TimeSpotItem. Any failure is printed and swallowed, so fields set before the failure keep
 * their new values and the rest keep their old ones.
 */
package com.evnolor.timeslot;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLFileItem {

    File file;
    /**
     * laps is the count stored in the file, not the size of arrayTS, and it is filled even when
     * the laps themselves are not read.
     */
    long total, laps =0;
    double colorI;
    Date date, dateOnly;
    /**
     * setFile never clears this list, so a second call with readLaps appends to the laps already
     * loaded.
     */
    ArrayList < TimeSpotItem > arrayTS = new ArrayList <> ();

    public XMLFileItem(File f, boolean readLaps) {
        setFile(f, readLaps);
    }


    public File getFile() {
        return file;
    }

    public void setFile(File f, boolean readLaps) {
        file = f;
        try {
            FileInputStream inStream = new FileInputStream(f);
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so external entities are never resolved
            try {
                // If the parser does not support this feature, the exception is ignored and
                // parsing goes on with default settings.
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc;
            try {
                doc = dBuilder.parse(inStream);
            } finally {
                // The stream is closed whether or not parsing succeeds.
                inStream.close();
            }
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("StopwatchInfo");

            // With no StopwatchInfo element, item(0) is null and the next line throws, which ends
            // in the catch below.
            Element eStopwatchInfo = (Element) nList.item(0);
            date = TSLib.Str2Date(eStopwatchInfo.getAttribute("date"));
            dateOnly = TSLib.Str2DateOnly(eStopwatchInfo.getAttribute("date"));

            // A missing attribute reads as an empty string, which Long.parseLong rejects with
            // NumberFormatException.
            total = Long.parseLong(eStopwatchInfo.getAttribute("total"));
            laps = Long.parseLong(eStopwatchInfo.getAttribute("laps"));

            if (readLaps) {
                Element eElement = (Element) eStopwatchInfo.getElementsByTagName("Laps").item(0);
                // The child nodes include the whitespace text between lap elements, which is why
                // the element-type check below is needed.
                NodeList lapsList = eElement.getChildNodes();

                for (int i = 0; i < lapsList.getLength(); i++) {
                    Node node = lapsList.item(i);

                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element e = (Element) node;

                        // Only the raw v_ values are read, and TimeSpotItem rebuilds the display
                        // strings from them.
                        long vNpp = Long.parseLong(e.getAttribute("v_npp"));
                        long vSession = Long.parseLong(e.getAttribute("v_session"));
                        long vTotal = Long.parseLong(e.getAttribute("v_total"));
                        // A lap without an exercise attribute gets 0 for exercise, set and type. A
                        // lap with it must also carry set and type, or parsing throws.
                        if ( e.hasAttribute("exercise") ) {
                            int nExercise = Integer.parseInt(e.getAttribute("exercise"));
                            int nSet = Integer.parseInt(e.getAttribute("set"));
                            int typeExercise = Integer.parseInt(e.getAttribute("type"));

                            arrayTS.add(new TimeSpotItem(vNpp, vSession, vTotal, nExercise, nSet, typeExercise));
                        } else {
                            arrayTS.add(new TimeSpotItem(vNpp, vSession, vTotal));
                        }


                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
