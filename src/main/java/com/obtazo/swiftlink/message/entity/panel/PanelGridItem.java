/*
 * Mutable holder pairing a display string with an int drawable value; unlike PanelItem it stores
 * the text itself, not a resource id, and has no tap behaviour.
 */
package com.obtazo.swiftlink.message.entity.panel;

public class PanelGridItem {

    private String text;
    private int drawableTopImage;

    public PanelGridItem(String text, int drawableTopImage) {
        this.text = text;
        this.drawableTopImage = drawableTopImage;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDrawableTopImage() {
        return drawableTopImage;
    }

    public void setDrawableTopImage(int drawableTopImage) {
        this.drawableTopImage = drawableTopImage;
    }
}
