/*
 * Base for panel entries: holds label and icon resource ids plus two event keys, lets isDisplay
 * decide whether addTo lists the entry, and sends both events on each tap.
 */
package com.obtazo.swiftlink.message.entity.panel;

import android.app.Activity;

import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;

import java.util.ArrayList;

public abstract class PanelItem {
    private int textResId;
    private int drawableTopImageResId;
    /**
     * Null unless a subclass sets them; onClick passes them on unchanged.
     */
    protected String umengKey = null;
    protected String gaKey = null;

    public PanelItem(int textResId, int drawableTopImageResId) {
        this.textResId = textResId;
        this.drawableTopImageResId = drawableTopImageResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    public int getDrawableTopImageResId() {
        return drawableTopImageResId;
    }

    public void setDrawableTopImage(int drawableTopImageResId) {
        this.drawableTopImageResId = drawableTopImageResId;
    }

    public void addTo(ArrayList<PanelItem> arrayList) {
        // isDisplay runs on each call, letting subclasses refresh state there; repeated calls add
        // duplicates.
        if(isDisplay()) arrayList.add(this);
    }

    public void onClick(Activity activity) {
        UMengManager.sendEvent(umengKey);
        GAManager.getInstance().sendHitEvent("Device", gaKey, null);
    }

    protected boolean isDisplay() {
        return true;
    }
}
