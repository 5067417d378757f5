package com.obtazo.swiftlink.ui.toolpanel.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.obtazo.swiftlink.ui.toolpanel.IPanelHeightTarget;

/**
 * Shows and hides the soft keyboard, and watches a window for the keyboard coming and going.
 */
public class KeyboardUtil {

    /**
     * A visible-frame change smaller than this is a bar (status, navigation), not the keyboard.
     */
    private static final int MIN_KEYBOARD_HEIGHT_DP = 100;

    /**
     * The last keyboard height seen, so a panel can take the keyboard's place at the same size.
     * 0 until the keyboard has been seen once.
     */
    private static int sKeyboardHeight = 0;

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int getMinKeyboardHeight(Context context) {
        return (int) (MIN_KEYBOARD_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Watches the activity's window. Each time the keyboard's height changes the target gets
     * refreshHeight, and each time the keyboard shows or hides the target and the listener (which
     * may be null) get onKeyboardShowing. A height seen earlier is applied to the target at once.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, IPanelHeightTarget target,
                                                                 OnKeyboardShowingListener listener) {
        View contentView = activity.findViewById(android.R.id.content);
        if (sKeyboardHeight > 0) {
            target.refreshHeight(sKeyboardHeight);
        }
        KeyboardStatusListener globalLayoutListener = new KeyboardStatusListener(contentView, target, listener);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        return globalLayoutListener;
    }

    private static class KeyboardStatusListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View mContentView;
        private final IPanelHeightTarget mTarget;
        private final OnKeyboardShowingListener mListener;
        private final int mMinKeyboardHeight;
        private final Rect mFrame = new Rect();
        /**
         * The lowest visible bottom edge seen at this width: the window's bottom with no keyboard.
         */
        private int mMaxBottom = 0;
        private int mLastWidth = -1;
        private boolean mLastShowing = false;

        KeyboardStatusListener(View contentView, IPanelHeightTarget target, OnKeyboardShowingListener listener) {
            mContentView = contentView;
            mTarget = target;
            mListener = listener;
            mMinKeyboardHeight = getMinKeyboardHeight(contentView.getContext());
        }

        @Override
        public void onGlobalLayout() {
            mContentView.getWindowVisibleDisplayFrame(mFrame);
            // A new width (rotation, window resize) starts the measuring over.
            if (mFrame.width() != mLastWidth) {
                mLastWidth = mFrame.width();
                mMaxBottom = 0;
            }
            if (mFrame.bottom > mMaxBottom) {
                mMaxBottom = mFrame.bottom;
            }

            int keyboardHeight = mMaxBottom - mFrame.bottom;
            boolean showing = keyboardHeight > mMinKeyboardHeight;
            if (showing && keyboardHeight != sKeyboardHeight) {
                sKeyboardHeight = keyboardHeight;
                mTarget.refreshHeight(keyboardHeight);
            }

            if (showing != mLastShowing) {
                mLastShowing = showing;
                mTarget.onKeyboardShowing(showing);
                if (mListener != null) {
                    mListener.onKeyboardShowing(showing);
                }
            }
        }
    }
}
