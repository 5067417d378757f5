/*
 * Shows a small dialog that explains why permissions are needed; it cannot be closed by back
 * presses or outside touches. Pressing OK dismisses it and, on API 23 and above, asks the host
 * activity to request the stored permission array with request code 99. The result therefore goes
 * to the activity, not to this fragment. The array is set with setPermissionArray and kept across
 * recreation under "permissionArray". show and onDismiss keep mIsShowing for isShowing, and
 * onDismiss forwards to an optional listener with a null argument.
 */
package com.obtazo.swiftlink.ui;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obtazo.swiftlink.R;

public class PermissionPromotDialog extends DialogFragment implements View.OnClickListener {
    private boolean mIsShowing = false;

    private DialogInterface.OnDismissListener mOnDismissListener;

    private Button mBtnOK;
    private TextView mTxtPermissionTransfer;
    private TextView mTxtPermissionCall;
    private TextView mTxtPermissionNotification;

    private String[] mArray = null;
    private boolean mIsJumpToSetting = false;

    public PermissionPromotDialog() {
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view;

        Window window = getDialog().getWindow();

        view = inflater.inflate(R.layout.dialog_permission_promot, (ViewGroup)window.findViewById(android.R.id.content), false);

        // Window wraps the content
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setDimAmount(0.35f);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBtnOK = view.findViewById(R.id.btnOK); mBtnOK.setOnClickListener(this);

        mTxtPermissionTransfer = view.findViewById(R.id.txtPermissionTransfer);
        mTxtPermissionCall = view.findViewById(R.id.txtPermissionCall);
        mTxtPermissionNotification = view.findViewById(R.id.txtPermissionNotification);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // The array is restored here, after the view exists, and only when no array was set
        // directly.
        if (mArray == null && savedInstanceState != null) {
            mArray = savedInstanceState.getStringArray("permissionArray");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A recreated fragment is built with the no-argument constructor, so the array survives
        // only through this entry.
        outState.putStringArray("permissionArray", mArray);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        mIsShowing = false;

        if(mOnDismissListener != null) {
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

        if(id == R.id.btnOK) {
            // The dialog is dismissed first, and then the permission request is made.
            this.dismiss();

            // Below API 23 no request is made, since runtime permission requests do not exist
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The host activity's onRequestPermissionsResult must check for request code 99 to
                // handle this result.
                getActivity().requestPermissions(mArray, 99);
            }
        }
    }

    public void setPermissionArray(String[] arrayPermission) {
        mArray = arrayPermission;
    }

}
