/*
 * Declares keyboard and visibility queries, show and hide handling, and a switch for the
 * recommended height.
 */
package com.obtazo.swiftlink.ui.toolpanel;

public interface IPanelConflictLayout {
    public boolean isKeyboardShowing();

    public boolean isVisible();

    public void handleShow();

    public void handleHide();

    public void setIgnoreRecommendHeight(boolean ignore);

}
