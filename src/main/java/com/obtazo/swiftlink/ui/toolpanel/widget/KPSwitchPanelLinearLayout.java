package com.obtazo.swiftlink.ui.toolpanel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obtazo.swiftlink.ui.toolpanel.IPanelConflictLayout;
import com.obtazo.swiftlink.ui.toolpanel.IPanelHeightTarget;

/**
 * A panel that takes the keyboard's place at the bottom of the screen. It follows the keyboard's
 * height, and a request to show it while the keyboard is up is held until the keyboard has gone,
 * so that panel and keyboard are never shown together.
 */
public class KPSwitchPanelLinearLayout extends LinearLayout implements IPanelHeightTarget, IPanelConflictLayout {

    private boolean mIsKeyboardShowing = false;
    /**
     * Set when the panel was asked to show while the keyboard was up.
     */
    private boolean mShowAfterKeyboard = false;
    private boolean mIgnoreRecommendHeight = false;

    public KPSwitchPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE && mIsKeyboardShowing) {
            // Shown by handleShow once the keyboard has gone.
            mShowAfterKeyboard = true;
            return;
        }
        mShowAfterKeyboard = false;
        super.setVisibility(visibility);
    }

    @Override
    public void refreshHeight(int newHeight) {
        if (mIgnoreRecommendHeight || newHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight));
        } else if (layoutParams.height != newHeight) {
            layoutParams.height = newHeight;
            requestLayout();
        }
    }

    @Override
    public void onKeyboardShowing(boolean isShowing) {
        mIsKeyboardShowing = isShowing;
        // Covers windows whose root is not resized by the keyboard, where handleShow never comes.
        if (!isShowing && mShowAfterKeyboard) {
            handleShow();
        }
    }

    @Override
    public boolean isKeyboardShowing() {
        return mIsKeyboardShowing;
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Called by the root layout's handler when the keyboard has gone: shows the panel if that was
     * asked for meanwhile.
     */
    @Override
    public void handleShow() {
        if (mShowAfterKeyboard) {
            mShowAfterKeyboard = false;
            super.setVisibility(VISIBLE);
        }
    }

    /**
     * Called by the root layout's handler when the keyboard has come up: the keyboard takes the
     * panel's place.
     */
    @Override
    public void handleHide() {
        mShowAfterKeyboard = false;
        super.setVisibility(GONE);
    }

    @Override
    public void setIgnoreRecommendHeight(boolean ignore) {
        mIgnoreRecommendHeight = ignore;
    }
}
