package com.obtazo.swiftlink.sms.entity;

import com.obtazo.swiftlink.sms.receive.MMSAddr;
import com.obtazo.swiftlink.sms.receive.MMSMessage;
import com.obtazo.swiftlink.sms.receive.MMSPart;

import java.util.ArrayList;
import java.util.List;

/**
 * An incoming MMS reduced to what is sent to the PC: sender, date and content parts.
 */
public class SimpleMmsMessage {
    private static final String CONTENT_TYPE_SMIL = "application/smil";

    private String mAddress = "";
    private long mDate;
    private List<SimpleMmsPart> mParts = new ArrayList<>();

    /**
     * mms must not be null. The sender is the FROM address ("" if there is none). The provider
     * stores the date in seconds; it is turned into milliseconds like the SMS and call dates. The
     * SMIL part only lays out the others, so it is left out.
     */
    public static SimpleMmsMessage instanceFrom(MMSMessage mms) {
        SimpleMmsMessage message = new SimpleMmsMessage();
        if (mms.Mmsaddrs != null) {
            for (MMSAddr addr : mms.Mmsaddrs) {
                if (addr.Type != null && addr.Type == MMSAddr.MsgType.FROM && addr.Address != null) {
                    message.mAddress = addr.Address;
                    break;
                }
            }
        }
        message.mDate = mms.Date != null ? mms.Date * 1000 : 0;
        if (mms.Mmsparts != null) {
            for (MMSPart part : mms.Mmsparts) {
                if (CONTENT_TYPE_SMIL.equals(part.Ct)) {
                    continue;
                }
                message.mParts.add(SimpleMmsPart.instanceFrom(part));
            }
        }
        return message;
    }

    public String getAddress() {
        return mAddress;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getDate() {
        return mDate;
    }

    /**
     * Never null.
     */
    public List<SimpleMmsPart> getParts() {
        return mParts;
    }
}
