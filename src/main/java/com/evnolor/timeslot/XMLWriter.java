/*
 * Saves a list of laps and a total time as an XML file in the layout that XMLFileItem reads.
 * writeXmlFile builds a DOM whose StopwatchInfo root holds the save date, the total and the lap
 * count. It adds one lap element per item under a Laps child, then serialises the document,
 * indented, into the given file. Parser, transformer and I/O failures are printed instead of
 * thrown.
 */
package com.evnolor.timeslot;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLWriter {

    public void writeXmlFile(ArrayList<TimeSpotItem> arrayList, Long total, File file) {

        try {

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

            // root element
            Document doc = dBuilder.newDocument();
            Element rootElement = doc.createElement("StopwatchInfo");
            // The date is the moment of saving and is not taken from the laps.
            rootElement.setAttribute("date", TSLib.Date2Str(new Date()));
            // A null total throws NullPointerException, which neither catch below handles.
            rootElement.setAttribute("total", total.toString());
            rootElement.setAttribute("laps", String.valueOf(arrayList.size()));
            doc.appendChild(rootElement);

            Element rootLaps = doc.createElement("Laps");
            rootElement.appendChild(rootLaps);

            for (TimeSpotItem ts: arrayList) {

                Element lap = doc.createElement("lap");

                // Both the display strings and the raw values are written, and the reader rebuilds
                // each item from the v_ values alone.
                lap.setAttribute("npp", ts.npp);
                lap.setAttribute("session", ts.session);
                lap.setAttribute("total", ts.total);

                lap.setAttribute("v_npp", Long.toString(ts.vNpp));
                lap.setAttribute("v_session", Long.toString(ts.vSession));
                lap.setAttribute("v_total", Long.toString(ts.vTotal));

                // Exercise, set and type are always written, so for these files the reader always
                // takes the six-value TimeSpotItem constructor.
                lap.setAttribute("exercise", Integer.toString(ts.nExercise));
                lap.setAttribute("set", Integer.toString(ts.nSet));
                lap.setAttribute("type", Integer.toString(ts.typeExercise));

                rootLaps.appendChild(lap);
            }

            // write the content into xml file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();

            transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
            // This Apache transformer key sets four spaces per nesting level, and it applies only
            // together with INDENT set to yes.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            DOMSource source = new DOMSource(doc);

            try {
                FileWriter fileWriter = new FileWriter(file);

                try {
                    StreamResult result = new StreamResult(fileWriter);
                    transformer.transform(source, result);
                } finally {
                    // The writer is closed even when transform throws. IOExceptions from opening
                    // or closing the file are printed below.
                    fileWriter.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }


        } catch (TransformerException e) {
            System.out.println("Error outputting document");
        } catch (ParserConfigurationException e) {
            System.out.println("Error building document");
        }
    }

    public ArrayList<TimeSpotItem> readXMLFile() {

        return null;

    }
}
