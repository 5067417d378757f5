// Stand-in for com.google.android.mms.smil.SmilHelper, an MMS helper that android-all does not hold
// and no package registry serves. createSmilDocument builds the SMIL presentation of an MMS body as
// a DOM document: a layout with an image region above a text region, and one par (slide) per part,
// holding a text, img, audio or video element by the part's content type (ref for other types)
// whose src is the part's content location.
package com.google.android.mms.smil;

import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class SmilHelper {
    private static final String REGION_IMAGE = "Image";
    private static final String REGION_TEXT = "Text";
    private static final String SLIDE_DURATION = "5000ms";

    private SmilHelper() {
    }

    public static Document createSmilDocument(PduBody pb) {
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }

        Element smil = document.createElement("smil");
        document.appendChild(smil);

        Element head = document.createElement("head");
        smil.appendChild(head);
        Element layout = document.createElement("layout");
        head.appendChild(layout);
        Element rootLayout = document.createElement("root-layout");
        rootLayout.setAttribute("width", "100%");
        rootLayout.setAttribute("height", "100%");
        layout.appendChild(rootLayout);
        layout.appendChild(region(document, REGION_IMAGE, "0%", "80%"));
        layout.appendChild(region(document, REGION_TEXT, "80%", "20%"));

        Element body = document.createElement("body");
        smil.appendChild(body);
        for (int i = 0; i < pb.getPartsNum(); i++) {
            PduPart part = pb.getPart(i);
            String contentType = new String(part.getContentType());
            String tag;
            String region = null;
            if (contentType.startsWith("text/")) {
                tag = "text";
                region = REGION_TEXT;
            } else if (contentType.startsWith("image/")) {
                tag = "img";
                region = REGION_IMAGE;
            } else if (contentType.startsWith("video/")) {
                tag = "video";
                region = REGION_IMAGE;
            } else if (contentType.startsWith("audio/")) {
                tag = "audio";
            } else {
                tag = "ref";
            }

            Element media = document.createElement(tag);
            media.setAttribute("src", new String(part.getContentLocation()));
            if (region != null) {
                media.setAttribute("region", region);
            }
            Element par = document.createElement("par");
            par.setAttribute("dur", SLIDE_DURATION);
            par.appendChild(media);
            body.appendChild(par);
        }
        return document;
    }

    private static Element region(Document document, String id, String top, String height) {
        Element region = document.createElement("region");
        region.setAttribute("id", id);
        region.setAttribute("left", "0%");
        region.setAttribute("top", top);
        region.setAttribute("width", "100%");
        region.setAttribute("height", height);
        region.setAttribute("fit", "meet");
        return region;
    }
}
