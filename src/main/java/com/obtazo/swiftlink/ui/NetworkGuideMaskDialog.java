/*
 * Shows a full-screen, half-dimmed guide overlay whose arrow image is placed relative to a status
 * position supplied by the caller. The caller sets the position with setStatusPosition before the
 * dialog is shown, and onViewCreated turns it into margins on the arrow. updateStatusPosition
 * moves the arrow afterwards, once the view exists. The close button turns off the network-status
 * guide flag on the application instance and dismisses the dialog. show and onDismiss keep
 * mIsShowing in step so callers can poll isShowing, and onDismiss also forwards to an optional
 * listener.
 */
package com.obtazo.swiftlink.ui;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.util.Hardware;

public class NetworkGuideMaskDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set to true in show and back to false in onDismiss.
     */
    private boolean mIsShowing = false;
    private ImageView mImgMaskArrow;

    private Button mBtnClose;
    private Intent mShareContentIntent = null;

    /**
     * Pixel position of the status indicator, read only once, when onViewCreated runs. Changing it
     * later has no effect, so use updateStatusPosition for that.
     */
    private int mStatusX = 0;
    private int mStatusY = 0;
    private boolean mHasMessage = false;

    private DialogInterface.OnDismissListener mOnDismissListener;

    public NetworkGuideMaskDialog() {
    }

    /**
     * Must be called before the view is created to take effect.
     */
    public void setStatusPosition(int x, int y, boolean hasMessage) {
        mStatusX = x;
        mStatusY = y;
        mHasMessage = hasMessage;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view;

        Window window = getDialog().getWindow();

        // The view is inflated against the window's content view only to get matching layout
        // params, and is not attached there. The DialogFragment attaches the returned view itself.
        view = inflater.inflate(R.layout.dialog_network_mask_guide, (ViewGroup)window.findViewById(android.R.id.content), false);

        // Match parent for filling full screen
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both axes are set after inflation so the mask covers the whole screen behind a
        // transparent background.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);
        window.setDimAmount(0.5f);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImgMaskArrow = view.findViewById(R.id.imgMaskArrow);
        mBtnClose = view.findViewById(R.id.btnClose);
        // The existing MarginLayoutParams are reused when the parent supplies them. Otherwise the
        // params are wrapped, keeping width and height, so that setMargins has an object to act
        // on.
        ViewGroup.LayoutParams statusViewLayoutParams_ = mImgMaskArrow.getLayoutParams();
        ViewGroup.MarginLayoutParams statusViewMarginLayoutParams;
        if(statusViewLayoutParams_ instanceof ViewGroup.MarginLayoutParams) {
            statusViewMarginLayoutParams = (ViewGroup.MarginLayoutParams) statusViewLayoutParams_;
        } else {
            statusViewMarginLayoutParams = new ViewGroup.MarginLayoutParams(statusViewLayoutParams_);
        }

        // The arrow's left margin is x minus 80 dp and its top margin is y plus 30 dp when there
        // is a message, or x minus 75 dp and y plus 40 dp when there is not, each dp value
        // converted by Hardware.dp2px. A small x gives a negative left margin.
        if(mHasMessage) {
            statusViewMarginLayoutParams.setMargins(mStatusX - Hardware.dp2px(getActivity(), 80), mStatusY + Hardware.dp2px(getActivity(), 30), 0, 0);
        } else {
            statusViewMarginLayoutParams.setMargins(mStatusX - Hardware.dp2px(getActivity(), 75), mStatusY + Hardware.dp2px(getActivity(), 40), 0, 0);
        }
        mImgMaskArrow.setLayoutParams(statusViewMarginLayoutParams);

        mBtnClose.setOnClickListener(this);
    }

    /**
     * Does nothing until onViewCreated has set mImgMaskArrow. It does not store the new values in
     * mStatusX and mStatusY, so a recreated view goes back to the position last given to
     * setStatusPosition.
     */
    public void updateStatusPosition(int statusX, int statusY, boolean hasMessage) {
        if(mImgMaskArrow == null) {
            return;
        }

        ViewGroup.LayoutParams statusViewLayoutParams_ = mImgMaskArrow.getLayoutParams();
        ViewGroup.MarginLayoutParams statusViewMarginLayoutParams;
        if(statusViewLayoutParams_ instanceof ViewGroup.MarginLayoutParams) {
            statusViewMarginLayoutParams = (ViewGroup.MarginLayoutParams) statusViewLayoutParams_;
        } else {
            statusViewMarginLayoutParams = new ViewGroup.MarginLayoutParams(statusViewLayoutParams_);
        }

        if(hasMessage) {
            statusViewMarginLayoutParams.setMargins(statusX - Hardware.dp2px(getActivity(), 80), statusY + Hardware.dp2px(getActivity(), 30), 0, 0);
        } else {
            statusViewMarginLayoutParams.setMargins(statusX - Hardware.dp2px(getActivity(), 75), statusY + Hardware.dp2px(getActivity(), 40), 0, 0);
        }
        mImgMaskArrow.setLayoutParams(statusViewMarginLayoutParams);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Back presses and outside touches cannot dismiss the dialog, so the close button is the
        // only way out.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void setShareIntent(Intent intent) { mShareContentIntent = intent; }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        mIsShowing = false;

        if(mOnDismissListener != null) {
            // The listener gets null rather than the dialog interface.
            mOnDismissListener.onDismiss(null);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        mIsShowing = true;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.btnClose) {
            // The guide flag is cleared before dismissing, so it is already off when the dismiss
            // listener runs.
            APShareApplication.getInstance().setShowNetworkStatusGuide(false);
            this.dismiss();
        }
    }
}
