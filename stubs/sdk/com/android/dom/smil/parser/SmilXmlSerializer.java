// Stand-in for com.android.dom.smil.parser.SmilXmlSerializer, an MMS helper that android-all does
// not hold and no package registry serves: writes a SMIL document (as built by
// com.google.android.mms.smil.SmilHelper) to a stream as UTF-8 XML.
package com.android.dom.smil.parser;

import org.w3c.dom.Document;

import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class SmilXmlSerializer {
    private SmilXmlSerializer() {
    }

    public static void serialize(Document smilDoc, OutputStream out) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(smilDoc), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
    }
}
