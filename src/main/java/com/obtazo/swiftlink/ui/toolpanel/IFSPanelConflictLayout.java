/*
 * Declares one hook that records the keyboard's state for a given window.
 */
package com.obtazo.swiftlink.ui.toolpanel;

import android.view.Window;

public interface IFSPanelConflictLayout {
    public void recordKeyboardStatus(final Window window);
}
