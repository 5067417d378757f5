package com.obtazo.swiftlink.sms.entity;

import com.obtazo.swiftlink.sms.receive.MMSPart;

/**
 * The part fields sent to the PC with an incoming MMS. Content location and type are never null
 * ("" when the provider has none); name and text may be null.
 */
public class SimpleMmsPart {
    private String mName;
    private String mContentLocation;
    private String mContentType;
    private int mId;
    private long mSequence;
    private String mText;

    static SimpleMmsPart instanceFrom(MMSPart part) {
        SimpleMmsPart simplePart = new SimpleMmsPart();
        simplePart.mName = part.Name;
        simplePart.mContentLocation = part.Cl != null ? part.Cl : "";
        simplePart.mContentType = part.Ct != null ? part.Ct : "";
        simplePart.mId = part._ID != null ? part._ID.intValue() : 0;
        simplePart.mSequence = part.Seq != null ? part.Seq : 0;
        simplePart.mText = part.Text;
        return simplePart;
    }

    public String getName() {
        return mName;
    }

    public String getContentLocation() {
        return mContentLocation;
    }

    public String getContentType() {
        return mContentType;
    }

    /**
     * The part's row id in the provider (content://mms/part/<id>).
     */
    public int getId() {
        return mId;
    }

    public long getSequence() {
        return mSequence;
    }

    public String getText() {
        return mText;
    }
}
