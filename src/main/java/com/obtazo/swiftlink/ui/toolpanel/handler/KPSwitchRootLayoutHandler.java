package com.obtazo.swiftlink.ui.toolpanel.handler;

import android.view.View;
import android.view.ViewGroup;

import com.obtazo.swiftlink.ui.toolpanel.IPanelConflictLayout;
import com.obtazo.swiftlink.ui.toolpanel.util.KeyboardUtil;

/**
 * Used by a root layout that the window resizes for the keyboard. Before each measure it compares
 * the new height with the last one: a drop of at least a keyboard's height means the keyboard came
 * up, so the panel below is hidden; a rise means it went, so a panel waiting to show is shown. Both
 * happen before the children are measured, so the screen does not jump.
 */
public class KPSwitchRootLayoutHandler {
    private final View mTargetRootView;
    private final int mMinKeyboardHeight;
    private IPanelConflictLayout mPanelLayout;
    private int mOldWidth = -1;
    private int mOldHeight = -1;

    public KPSwitchRootLayoutHandler(View rootView) {
        mTargetRootView = rootView;
        mMinKeyboardHeight = KeyboardUtil.getMinKeyboardHeight(rootView.getContext());
    }

    public void handleBeforeMeasure(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // The first pass and a new width (rotation) only record the size.
        if (width != mOldWidth) {
            mOldWidth = width;
            mOldHeight = height;
            return;
        }

        int offset = mOldHeight - height;
        mOldHeight = height;
        if (Math.abs(offset) < mMinKeyboardHeight) {
            return;
        }

        IPanelConflictLayout panelLayout = getPanelLayout(mTargetRootView);
        if (panelLayout == null) {
            return;
        }

        if (offset > 0) {
            // The keyboard came up and takes the panel's place.
            if (panelLayout.isVisible()) {
                panelLayout.handleHide();
            }
        } else {
            // The keyboard went; the panel shows if it was asked for meanwhile.
            panelLayout.handleShow();
        }
    }

    private IPanelConflictLayout getPanelLayout(View view) {
        if (mPanelLayout != null) {
            return mPanelLayout;
        }
        if (view instanceof IPanelConflictLayout) {
            mPanelLayout = (IPanelConflictLayout) view;
            return mPanelLayout;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                IPanelConflictLayout found = getPanelLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
