/*
 * Presents an available app update: version, formatted size and scrollable release notes, with
 * install and cancel buttons. The NewVersionInfo must be set with setNewVersionInfo before the
 * view is created, or be restored from saved state under "newVersionInfo". Both buttons log
 * analytics events. Install checks write-storage permission, fetches version info from the server
 * again, and passes the newest download URL to the system download manager. For a mandatory
 * update, cancelling or starting the download finishes the host activity instead of just
 * dismissing the dialog.
 */
package com.obtazo.swiftlink.ui;

import android.Manifest;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.httpclient.NetRequestError;
import com.obtazo.swiftlink.httpclient.NetRequestListener;
import com.obtazo.swiftlink.httpclient.NetRequestResult;
import com.obtazo.swiftlink.server.APShareWebServer;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.settings.entity.NewVersionInfo;
import com.obtazo.swiftlink.util.FileUtil;
import com.obtazo.swiftlink.util.JsonConvert;
import com.obtazo.swiftlink.util.PermissionUtil;
import com.obtazo.swiftlink.util.SpaceFormatUtil;

public class NewVersionDialog extends DialogFragment {
    private NewVersionInfo mNewVersionInfo;
    private Button mOk;
    private Button mCancel;
    private ProgressBar mProgressBar;

    private DialogInterface.OnDismissListener mOnDismissListener;

    private boolean mIsShowing = false;

    public NewVersionDialog() {
    }

    public void setNewVersionInfo(NewVersionInfo newVersionInfo) {
        mNewVersionInfo = newVersionInfo;
    }

    public NewVersionInfo getNewVersionInfo() {
        return mNewVersionInfo;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view;

        Window window = getDialog().getWindow();

        view = inflater.inflate(R.layout.dialog_new_version, (ViewGroup)window.findViewById(android.R.id.content), false);

        // Full width, height wraps the content
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setDimAmount(0.35f);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The saved copy is used only when nothing was set directly. mNewVersionInfo must be
        // non-null past this point, because the next lines read from it.
        if (mNewVersionInfo == null && savedInstanceState != null) {
            mNewVersionInfo = savedInstanceState.getParcelable("newVersionInfo");
        }

        TextView versionText = view.findViewById(R.id.tv_version_number);
        versionText.setText(mNewVersionInfo.getVersion());

        TextView sizeText = view.findViewById(R.id.tv_size);
        sizeText.setText(SpaceFormatUtil.toString(mNewVersionInfo.getSize()));

        TextView newFeatureNotesText = view.findViewById(R.id.tv_release_note);
        newFeatureNotesText.setMovementMethod(ScrollingMovementMethod.getInstance());
        newFeatureNotesText.setText(mNewVersionInfo.getReleaseNotes());

        mCancel = view.findViewById(R.id.btn_cancel);
        mCancel.setOnClickListener(mOnClickListener);
        // For a mandatory update the cancel button is relabelled to exit, matching the click
        // handler, which then finishes the activity.
        if(mNewVersionInfo.isMandatory()) {
            mCancel.setText(R.string.btn_exit_app);
        }

        mOk = view.findViewById(R.id.btn_ok);
        mOk.setOnClickListener(mOnClickListener);

        mProgressBar = view.findViewById(R.id.progressBar);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A recreated fragment is built with the no-argument constructor, so the info survives
        // only through this bundle entry.
        outState.putParcelable("newVersionInfo", mNewVersionInfo);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Back presses and outside touches cannot close the dialog. Only the two buttons act.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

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

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if(id == R.id.btn_cancel) {
                UMengManager.sendEvent("Upgrade_Cancel");
                GAManager.getInstance().sendHitEvent(
                        "Application",
                        "Upgrade Cancel",
                        null);

                if(mNewVersionInfo.isMandatory()) {
                    getActivity().finish();
                } else {
                    NewVersionDialog.this.dismiss();
                }
            } else if(id == R.id.btn_ok) {
                UMengManager.sendEvent("Upgrade_Install");
                GAManager.getInstance().sendHitEvent(
                        "Application",
                        "Upgrade Install",
                        null);

                // The download starts only when the permission check returns true. Otherwise this
                // click does nothing further.
                if(PermissionUtil.checkAndRequestOrToast(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.error_store_file_no_permission)) {
                    downloadApk(mNewVersionInfo.getDownloadUrl());
                }
            }
        }
    };

    /**
     * Shows the progress bar while the version request runs. The url argument is the fallback if
     * the fresh request yields nothing usable.
     */
    private void downloadApk(final String url) {

        mProgressBar.setVisibility(View.VISIBLE);

        APShareWebServer.getNewVersionInfoAsync(new NetRequestListener() {
            @Override
            public void onNetRequestResult(NetRequestResult result) {

                // The response can arrive after the fragment has been detached, and then
                // getActivity would not be usable, so everything is skipped.
                if(NewVersionDialog.this.isAdded()) {

                    mProgressBar.setVisibility(View.GONE);

                    // The URL is replaced, and the stored settings updated through
                    // mNewVersionInfo.update, only when all of these hold: the network result is
                    // Ok, the server response exists with code 0, the JSON is non-null, and it
                    // parses. Any failure keeps the original url.
                    String downloadUrl = url;
                    if(result.mNetErrorCode == NetRequestError.Ok) {
                        if(result.mServerResponse != null && result.mServerResponse.mCode == 0) {
                            if(result.mServerResponse.mJsonResult != null) {
                                NewVersionInfo newVersionInfo = JsonConvert.fromJson(result.mServerResponse.mJsonResult, NewVersionInfo.class);
                                if (newVersionInfo != null) {
                                    SettingManager.getInstance().setNewVersionInfo(mNewVersionInfo.update(newVersionInfo));
                                    downloadUrl = newVersionInfo.getDownloadUrl();
                                }
                            }
                        }
                    }

                    // The download is requested whatever the outcome of the version request, as an
                    // APK MIME type saved to the public Downloads directory.
                    FileUtil.downloadFileByManager(getActivity().getApplicationContext(), downloadUrl, "application/vnd.android.package-archive", Environment.DIRECTORY_DOWNLOADS);
                    if(mNewVersionInfo.isMandatory()) {
                        getActivity().finish();
                    } else {
                        NewVersionDialog.this.dismiss();
                    }
                }
            }
        });
    }

    public boolean isShowing() {
        return mIsShowing;
    }
}
