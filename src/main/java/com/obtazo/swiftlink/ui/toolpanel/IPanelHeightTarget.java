/*
 * Declares height refresh, a height query and a keyboard-visibility callback.
 */
package com.obtazo.swiftlink.ui.toolpanel;

public interface IPanelHeightTarget {
    public void refreshHeight(int newHeight);

    public int getHeight();

    public void onKeyboardShowing(boolean isShowing);

}
