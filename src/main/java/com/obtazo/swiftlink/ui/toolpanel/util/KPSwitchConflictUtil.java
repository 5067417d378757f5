package com.obtazo.swiftlink.ui.toolpanel.util;

import android.view.View;

/**
 * Switches between a panel and the soft keyboard so that only one of them holds the bottom of the
 * screen. The panel itself (a KPSwitchPanelLinearLayout) and the root layout's handler finish each
 * switch when the keyboard has actually come or gone.
 */
public class KPSwitchConflictUtil {

    public interface SwitchClickListener {
        /**
         * @param switchToPanel true when the click opened the panel, false when it went back to
         *                      the keyboard
         */
        void onClickSwitch(boolean switchToPanel);
    }

    /**
     * A click on switchView opens the panel when it is not showing, and otherwise goes back to the
     * keyboard on focusView. The listener (may be null) is told which way the click went.
     */
    public static void attach(final View panelLayout, View switchView, final View focusView,
                              final SwitchClickListener switchClickListener) {
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean switchToPanel = switchPanelAndKeyboard(panelLayout, focusView);
                if (switchClickListener != null) {
                    switchClickListener.onClickSwitch(switchToPanel);
                }
            }
        });
    }

    /**
     * Hides the keyboard and the panel, and takes the focus off the focused view.
     */
    public static void hidePanelAndKeyboard(View panelLayout) {
        View focusView = panelLayout.getRootView().findFocus();
        if (focusView != null) {
            KeyboardUtil.hideKeyboard(focusView);
            focusView.clearFocus();
        } else {
            KeyboardUtil.hideKeyboard(panelLayout);
        }
        panelLayout.setVisibility(View.GONE);
    }

    /**
     * @return true when the panel was asked to show, false when the keyboard was
     */
    private static boolean switchPanelAndKeyboard(View panelLayout, View focusView) {
        boolean switchToPanel = panelLayout.getVisibility() != View.VISIBLE;
        if (switchToPanel) {
            // While the keyboard is up the panel only records the request, and shows once the
            // keyboard has gone, so the two never stand one above the other.
            panelLayout.setVisibility(View.VISIBLE);
            KeyboardUtil.hideKeyboard(panelLayout);
        } else {
            // The panel keeps its place until the keyboard has come up (handleHide), so the
            // content above does not jump.
            KeyboardUtil.showKeyboard(focusView);
        }
        return switchToPanel;
    }
}
