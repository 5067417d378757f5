/*
 * Screen for a phone with no pairing yet. It offers a link to the PC app download, a scan button
 * that reads a pairing QR code and logs in through PairManager, and a refresh button that looks up
 * an existing pairing. Both requests show a non-cancelable progress dialog. The lookup runs on a
 * new thread and the QR login answers through a callback. Each posts back through the host
 * activity and checks that the fragment is still added before it dismisses the dialog and shows a
 * toast. Scanning needs a network and the camera permission, and a permission grant can also start
 * the scanner.
 */
package com.obtazo.swiftlink.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obtazo.swiftlink.APShareException;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.pair.activity.ScanActivity;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.service.CommonResultListener;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.util.DialogUtil;
import com.obtazo.swiftlink.util.NetStateUtil;
import com.obtazo.swiftlink.util.PermissionUtil;
import com.obtazo.swiftlink.util.ToastUtil;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class PairFragment extends Fragment {
    private Logger Log4j = Logger.getLogger(PairFragment.class);
    /**
     * Only request code handled in onActivityResult.
     */
    private static final int REQUEST_SCAN = 0;

    /**
     * Created in onActivityCreated, so it is null before that, and onDetach checks for null.
     */
    private ProgressDialog mProgressDialog;

    private TextView mTxtDownload;

    public static PairFragment newInstance() {
        PairFragment fragment = new PairFragment();
        return fragment;
    }

    public PairFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pair, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mTxtDownload = (TextView)view.findViewById(R.id.txtDownload);
        String text = getString(R.string.download_pc_app);
        // Finds the link text inside the string resource. The end index is the start plus the
        // text's length (16 characters), so the span covers exactly that substring.
        int startIndex = text.indexOf("download.example");
        int endIndex = startIndex + "download.example".length();
        SpannableString htmlText = new SpannableString(text);

        // Overriding updateDrawState colors the link with colorPrimary and drops the underline.
        htmlText.setSpan(new URLSpan("https://download.example") {
             @Override
             public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                 ds.setUnderlineText(false);  // remove underline
             }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTxtDownload.setText(htmlText);
        // Without LinkMovementMethod the URLSpan would be drawn but would not react to taps.
        mTxtDownload.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Not cancelable, so the user cannot dismiss it while a request runs. It is dismissed in
        // the result paths or when the fragment detaches.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.please_wait));
        mProgressDialog.setCancelable(false);

        // Both buttons are looked up through the host activity's view hierarchy, not through the
        // fragment's own view.
        Button btnScan = (Button)getActivity().findViewById(R.id.btnScan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scanning is blocked when no network is available, since the login that follows a
                // scan goes over the network.
                if (!NetStateUtil.getInstance().isNetAvailable()) {
                    ToastUtil.getInstance().showShortToast(R.string.error_no_network);
                    return;
                }

                //go to scan activity call back to deal with the scan result
                toQRScanActivity();
            }
        });

        Button btnRefresh = (Button)getActivity().findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before the thread starts. PairManager.getPairedDevices runs
                // off the UI thread, and an APShareException leaves clientInfo null, which shows
                // the not-paired toast.
                mProgressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        ClientInfo clientInfo = null;
                        try {
                            clientInfo = PairManager.getPairedDevices();
                        } catch (APShareException e) {
                            e.printStackTrace();
                        }

                        final Activity activity = getActivity();
                        // A detached fragment returns here without dismissing. onDetach has
                        // already closed the dialog in that case.
                        if (!isAdded() || activity == null) {
                            return;
                        }

                        // Copied into a final local so the inner Runnable can read it.
                        final ClientInfo finalClientInfo = clientInfo;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                                if (finalClientInfo == null) {
                                    ToastUtil.getInstance().showShortToast(R.string.do_not_paired);
                                } else {
                                    // A pairing was found, so its IPs and port are given to
                                    // SocketManager.
                                    SocketManager.getInstance().setLocalIpsAndPort(finalClientInfo.getIps(),finalClientInfo.getPort(),true);
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unlike the PC screen, this has no tap debounce. A false permission check starts nothing, and
     * the grant path in onRequestPermissionsResult opens the scanner.
     */
    private void toQRScanActivity() {
        if (PermissionUtil.checkCameraPermission(this)) {
            Intent intent = new Intent(getActivity(), ScanActivity.class);
            startActivityForResult(intent, REQUEST_SCAN);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions,
                                           @NonNull int[] grantResults) {
        // Walks permissions and grantResults in parallel and ignores requestCode. A CAMERA denial
        // shows a dialog, and a CAMERA grant opens the scanner with REQUEST_SCAN.
        for (int i=0 ; i<grantResults.length ; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    DialogUtil.showDialogWithOK(getActivity(),R.string.error_no_camera_permission,
                            R.string.btn_confirm, null);
                }
            } else {
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(getActivity(), ScanActivity.class);
                    startActivityForResult(intent, REQUEST_SCAN);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SCAN: {
                if (resultCode == Activity.RESULT_OK) {
                    // The "result" extra must be JSON with a string "unique_id" and a long
                    // "timestamp". An empty text or a JSONException shows the scan-again toast.
                    Bundle bundle = data.getExtras();
                    String text = bundle.getString("result");
                    if (TextUtils.isEmpty(text)){
                        ToastUtil.getInstance().showShortToast(R.string.toast_scan_qr_code_again);
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(text);
                        String uniqueId = json.getString("unique_id");
                        long timestamp = json.getLong("timestamp");
                        // The dialog is shown only after parsing succeeds, so bad scan text never
                        // leaves it on screen.
                        mProgressDialog.show();
                        PairManager.getInstance().LoginByQRCode(uniqueId, timestamp, new CommonResultListener.Stub() {
                            @Override
                            public void onResult(final int errorCode) throws RemoteException {
                                final Activity activity = getActivity();
                                if (!isAdded() || activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Dismissed first so that every error code, known or not,
                                        // closes the dialog.
                                        mProgressDialog.dismiss();

                                        String result = "OK";
                                        // 0 shows success, 200 no network, 201 service error, and
                                        // 101 expired code. Other codes keep the "OK" label with
                                        // no toast. The label goes to both analytics managers.
                                        switch (errorCode) {
                                            case 0:
                                                ToastUtil.getInstance().showShortToast(R.string.login_qr_code_successful);
                                                break;
                                            case 200:
                                                result = "No_Network_Error";
                                                ToastUtil.getInstance().showShortToast(R.string.error_no_network);
                                                break;
                                            case 201:
                                                result = "Access_Service_Error";
                                                ToastUtil.getInstance().showShortToast(R.string.error_access_service_error);
                                                break;
                                            case 101:
                                                result = "QRCode_Expired_Error";
                                                ToastUtil.getInstance().showShortToast(R.string.qr_code_expired);
                                                break;
                                        }
                                        UMengManager.sendQRCodeEventData(result);
                                        GAManager.getInstance().sendQRCodeEventData(result);
                                    }
                                });
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.getInstance().showShortToast(R.string.toast_scan_qr_code_again);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log4j.info("--------------onAttach");
    }

    @Override
    public void onDetach() {
        // The result paths return early once isAdded is false, so a dialog still showing at detach
        // would stay on screen if it were not dismissed here.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDetach();
    }
}
