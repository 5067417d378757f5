/*
 * Shows the one paired PC as the only row of a PairedPCAdapter list, with its name, whether it is
 * reached over the local socket or online through the server, and its latest message, plus a
 * scanner entry and a tappable warning bar. State comes in from singletons: SocketManager reports
 * local and remote connection status, MessageManager delivers query results and new messages, and
 * PairManager reports online state. Each callback posts to the UI thread through the host activity
 * before it touches the adapter. The ClientInfo given to updatePCStatus(ClientInfo) is cached and
 * reused by the no-argument refresh, by item clicks and by the message screen launch. Listeners
 * are registered in onActivityCreated and removed in onDestroy.
 */
package com.obtazo.swiftlink.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.adapter.PairedPCAdapter;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.message.MessageListener;
import com.obtazo.swiftlink.message.MessageManager;
import com.obtazo.swiftlink.message.MessageQueryListener;
import com.obtazo.swiftlink.message.activity.MessageActivity;
import com.obtazo.swiftlink.message.entity.Message;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.pair.activity.ScanActivity;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.pair.entity.PairedPCInfo;
import com.obtazo.swiftlink.service.CommonResultListener;
import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.SocketStatus;
import com.obtazo.swiftlink.socket.SocketStatusListener;
import com.obtazo.swiftlink.ui.ActivityBase;
import com.obtazo.swiftlink.ui.GuideView;
import com.obtazo.swiftlink.ui.NetworkGuideMaskDialog;
import com.obtazo.swiftlink.util.DialogUtil;
import com.obtazo.swiftlink.util.PermissionUtil;
import com.obtazo.swiftlink.util.ToastUtil;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for its own views and as item and status-view listener for its adapter,
 * so every UI event of the row lands in this class.
 */
public class PCFragment extends Fragment implements View.OnClickListener,
        PairedPCAdapter.OnItemClickListener, PairedPCAdapter.OnStatusViewListener{

    private Logger Log4j = Logger.getLogger(PCFragment.class);
    /**
     * Request codes tell onActivityResult whether it is returning from the scanner or from the
     * message screen.
     */
    private static final int REQUEST_SCAN_QRCODE = 0;
    private static final int REQUEST_SEND_MESSAGE = 1;

    private LinearLayout mLayoutScanner;
    private ListView mlstPairedPC;
    private View mLayoutWarning;
    private TextView mTxtWarning;

    /**
     * Time in milliseconds of the last accepted scanner tap. Starting at 0 lets the first tap
     * through, since the current time minus 0 is far above the 1000 ms window.
     */
    private long mEventRaiseTime = 0;
/**
 * Warning texts filled in onStart and shown by the remote status listener. They are null until
 * onStart has run.
 */
private String mDisconnectHint = null;
    private String mNoNetworkHint = null;

    private PairedPCAdapter mAdapter;
    /**
     * Client last given to updatePCStatus(ClientInfo). It stays null until a non-null client
     * arrives, and item clicks refuse to open messages while it is null.
     */
    private ClientInfo mClientInfo = null;

    private NetworkGuideMaskDialog mNetworkGuideMaskDialog = null;

    public static PCFragment newInstance() {
        PCFragment fragment = new PCFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pc, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views are bound here. The scanner row and the warning bar both use this fragment as
        // listener, and onClick tells them apart by id.
        mLayoutScanner = (LinearLayout)view.findViewById(R.id.layoutScanner);
        mlstPairedPC = (ListView)view.findViewById(R.id.lstPairedPC);
        mLayoutWarning = view.findViewById(R.id.layoutWarning);
        mTxtWarning = (TextView)view.findViewById(R.id.txtWarning);

        mLayoutScanner.setOnClickListener(this);
        mLayoutWarning.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter needs the host activity as context, so it is built here and not in
        // onViewCreated.
        mAdapter = new PairedPCAdapter(getActivity());
        mAdapter.setOnItemClickListener(PCFragment.this);
        mAdapter.setOnStatusViewListener(PCFragment.this);
        mlstPairedPC.setAdapter(mAdapter);


        // If updatePCStatus(ClientInfo) ran before the adapter existed, the client was cached but
        // never shown. This call shows it, and it does nothing while no client is cached.
        updatePCStatus();
        // Registration comes after the adapter exists, because setNetworkStatus, run by the status
        // callbacks, uses mAdapter without a null check.
        registerStatusListener();
    }

    @Override
    public void onStart() {
        super.onStart();

        // getString needs an attached context, so the hints are resolved only while the fragment
        // is added.
        if (!isAdded()) {
            return;
        }

        // Each hint is resolved for its socket error through ActivityBase, with a string resource
        // passed as the default text.
        mDisconnectHint = ActivityBase.getErrorString(SocketError.ServerClosed, getString(R.string.error_server_connection_unavailable));
        mNoNetworkHint = ActivityBase.getErrorString(SocketError.ClientNetworkDown, getString(R.string.error_network_unavailable));

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the row from the cached client. It reuses item 0 or makes a new PairedPCInfo,
     * clears both flags, and then sets them. A local connection wins and sets only the local flag.
     * Otherwise, with the server connected, the online flag follows mClientInfo.isOnline(). For
     * example, local Disconnected, remote Connected and client online gives online true and local
     * false. The row is stored, then one message is queried, and the result arrives in
     * MessageQueryCallback.
     */
    public void updatePCStatus() {
        if (mClientInfo == null) {
            return;
        }

        if (mAdapter == null) {
            return;
        }

        PairedPCInfo pc = (PairedPCInfo)mAdapter.getItem(0);
        if (pc == null) {
            pc = new PairedPCInfo();
        }

        pc.setClientName(mClientInfo.getClientName());
        // Both flags are reset first because item 0 may be reused, and a flag left over from an
        // earlier state would otherwise stay set.
        pc.setOnline(false);
        pc.setLocal(false);

        // getStatus(true) is checked before getStatus(false), so a live local link hides the
        // server-online state.
        if(SocketManager.getInstance().getStatus(true) == SocketStatus.Connected) {
            pc.setLocal(true);
        } else if (SocketManager.getInstance().getStatus(false) == SocketStatus.Connected) {
            //server connected
            if (mClientInfo.isOnline()) {
                pc.setOnline(true);
            }
        }

        mAdapter.setData(pc, false);

        //refresh latest messages
        MessageManager.getInstance().queryMessage(null, 1, mQueryCallback);
    }

    /**
     * Same refresh as the no-argument overload, but it first caches a non-null argument. A null
     * argument keeps the old cache and returns without a refresh. A call before the adapter exists
     * only caches the client.
     */
    public void updatePCStatus(ClientInfo clientInfo) {
        if (clientInfo != null) {
            mClientInfo = clientInfo;
        }

        if (clientInfo == null) {
            return;
        }

        if (mAdapter == null) {
            return;
        }


        PairedPCInfo pc = (PairedPCInfo)mAdapter.getItem(0);
        if (pc == null) {
            pc = new PairedPCInfo();
        }
        pc.setClientName(mClientInfo.getClientName());
        pc.setOnline(false);
        pc.setLocal(false);

        if(SocketManager.getInstance().getStatus(true) == SocketStatus.Connected) {
            pc.setLocal(true);
        } else if (SocketManager.getInstance().getStatus(false) == SocketStatus.Connected) {
            //server connected
            if (mClientInfo.isOnline()) {
                pc.setOnline(true);
            }
        }

        mAdapter.setData(pc, false);

        //refresh latest messages
        MessageManager.getInstance().queryMessage(null, 1, mQueryCallback);
    }

    /**
     * The boolean after each listener selects the local (true) or remote (false) socket, the same
     * choice getStatus makes.
     */
    public void registerStatusListener() {
        MessageManager.getInstance().registerMessageListener(mMessageListener);
        SocketManager.getInstance().registerStatusListener(mLocalSocketStatusListener,true,false);
        SocketManager.getInstance().registerStatusListener(mRemoteSocketStatusListener,false,false);
    }

    /**
     * Unregistering needs the same listener instances and the same local or remote flags that were
     * used to register.
     */
    public void unregisterStatusListener() {
        MessageManager.getInstance().unregisterMessageListener(mMessageListener);
        SocketManager.getInstance().unregisterStatusListener(mLocalSocketStatusListener, true);
        SocketManager.getInstance().unregisterStatusListener(mRemoteSocketStatusListener, false);
    }

    /**
     * Shows or hides the warning bar. Its text changes only when content is non-empty, so a hide
     * call with null keeps the previous text. A null hint, as before onStart, shows the bar with
     * whatever text it had.
     */
    public void showAnchorToast(boolean isShow, String content) {
        mLayoutWarning.setVisibility(isShow == true ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(content)) {
            mTxtWarning.setText(content);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated, so the singletons keep no callbacks
        // into a destroyed fragment.
        unregisterStatusListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutScanner:
                toQRCodeScanActivity();
                break;
            case R.id.layoutWarning:
                retryConnection();
                break;
        }
    }

    /**
     * A tap on the warning bar asks SocketManager to try the connection again. The outcome comes
     * back through the status listeners.
     */
    private void retryConnection() {
        //retry server connection
        SocketManager.getInstance().notifySocket();
    }

    private void toQRCodeScanActivity() {
        // Debounces taps with a 1000 ms window. A tap at 5000 is accepted, one at 5600 is ignored
        // (600 < 1000), and one at 6100 is accepted. Ignored taps do not move the timestamp.
        if (System.currentTimeMillis() - mEventRaiseTime < 1000) {
            return;
        }
        mEventRaiseTime = System.currentTimeMillis();

        // If the camera check returns false, nothing starts here. onRequestPermissionsResult
        // starts the scanner when a CAMERA grant is reported.
        if (PermissionUtil.checkCameraPermission(PCFragment.this)) {
            Intent intent = new Intent(getActivity(), ScanActivity.class);
            startActivityForResult(intent, REQUEST_SCAN_QRCODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions,
                                           @NonNull int[] grantResults) {
        // permissions and grantResults are read as parallel arrays, and requestCode is ignored. A
        // CAMERA denial shows a dialog, and a CAMERA grant opens the scanner with the scan request
        // code. Empty arrays do nothing.
        for (int i=0 ; i<grantResults.length ; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    DialogUtil.showDialogWithOK(getActivity(),R.string.error_no_camera_permission,
                            R.string.btn_confirm, null);
                }
            } else {
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(getActivity(), ScanActivity.class);
                    startActivityForResult(intent, REQUEST_SCAN_QRCODE);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_SCAN_QRCODE: {
                if (resultCode == Activity.RESULT_OK) {
                    // The scanner returns its text in the "result" extra. It must parse as JSON
                    // with a string "unique_id" and a long "timestamp". Plain text or a missing
                    // key throws JSONException, which shows the scan-again toast.
                    Bundle bundle = intent.getExtras();
                    String text = bundle.getString("result");
                    Log4j.debug(text);

                    if (TextUtils.isEmpty(text)) {
                        ToastUtil.getInstance().showShortToast(R.string.toast_scan_qr_code_again);
                        return;
                    }

                    try {
                        JSONObject json = new JSONObject(text);
                        String uniqueId = json.getString("unique_id");
                        long timestamp = json.getLong("timestamp");

                        // The login result comes back through a callback, so the fragment may
                        // already be detached, and the callback may run off the UI thread. Both
                        // are handled before any toast.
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
                                        // Error codes map to analytics labels and toasts. 0 shows
                                        // success, 200 no network, 201 service error, and 101
                                        // expired code. Any other code keeps the label "OK" and
                                        // shows no toast. The label then goes to both analytics
                                        // managers.
                                        String result = "OK";
                                        switch (errorCode) {
                                            case 0:
                                                ToastUtil.getInstance().showShortToast(R.string.login_qr_code_successful);
                                                break;
                                            case 200:
                                                result = "No_Network_Error";
                                                ToastUtil.getInstance().showShortToast(R.string.error_network_unavailable);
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
            } break;
            // On return from the message screen, whatever the result code, the latest message is
            // queried again so the row shows what was just sent.
            case REQUEST_SEND_MESSAGE: {
                //refresh latest message after sending out
                MessageManager.getInstance().queryMessage(null, 1, mQueryCallback);
            } break;
        }
    }

    @Override
    public void onItemClick(PairedPCInfo pc) {
        // Opening messages needs the cached client. It goes to MessageActivity under
        // "key_client_info", and the return is handled as REQUEST_SEND_MESSAGE.
        if (mClientInfo == null) {
            ToastUtil.getInstance().showShortToast(R.string.error_unknown);
            return;
        }
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        intent.putExtra("key_client_info", mClientInfo);
        startActivityForResult(intent, REQUEST_SEND_MESSAGE);
    }

    /**
     * Takes the first element of the query result as the latest message. A null or empty list
     * passes null to the adapter. The adapter check covers a result that arrives before the
     * adapter is built.
     */
    private class MessageQueryCallback extends MessageQueryListener.Stub {
        @Override
        public void onResult(final List<Message> messages) throws RemoteException {
            final Activity activity = getActivity();
            if (!isAdded() || activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Message lastMessage = null;
                    if (messages != null && messages.size() > 0) {
                        lastMessage = messages.get(0);
                    }
                    if (mAdapter != null) {
                        mAdapter.setLatestMessage(lastMessage, true);
                    }
                }
            });
        }
    }

    /**
     * A sent and a received message both replace the row's latest message. Status changes are
     * ignored.
     */
    private class NewMessageCallback extends MessageListener.Stub {
        @Override
        public void onMessageSend(final Message msg) throws RemoteException {
            final Activity activity = getActivity();
            if (!isAdded() || activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (msg != null) {
                        if (mAdapter != null) {
                            mAdapter.setLatestMessage(msg, true);
                        }
                    }
                }
            });
        }

        @Override
        public void onMessageReceived(final Message msg) throws RemoteException {
            final Activity activity = getActivity();
            if (!isAdded() || activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (msg != null) {
                        if (mAdapter != null) {
                            mAdapter.setLatestMessage(msg, true);
                        }
                    }
                }
            });
        }

        @Override
        public void onMessageStatusChanged(Message msg) throws RemoteException {

        }
    }

    /**
     * One instance of each callback is kept so the object registered is the same one unregistered
     * in onDestroy.
     */
    private MessageQueryCallback mQueryCallback = new MessageQueryCallback();
    private NewMessageCallback mMessageListener = new NewMessageCallback();

    /**
     * Server-link listener. Any status other than Disconnected hides the warning bar. A disconnect
     * with ClientNetworkDown shows the no-network hint, and one with ServerNetworkDown or
     * ServerClosed shows the disconnect hint. Other errors leave the bar as it is. The row's
     * network state is refreshed in every case.
     */
    private SocketStatusListener.Stub mRemoteSocketStatusListener = new SocketStatusListener.Stub() {
        @Override
        public void onStatusChanged(final SocketStatus status, final SocketError error) throws RemoteException {
            final Activity activity = getActivity();
            if (!isAdded() || activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the posted Runnable because the fragment can detach
                    // between posting and running.
                    if (!isAdded()) {
                        return;
                    }

                    if (status != SocketStatus.Disconnected) {
                        showAnchorToast(false, null);
                    } else {
                        if (error == SocketError.ClientNetworkDown) {
                            showAnchorToast(true, mNoNetworkHint);
                        } else if (error == SocketError.ServerNetworkDown || error == SocketError.ServerClosed) {
                            showAnchorToast(true, mDisconnectHint);
                        }
                    }

                    //refresh network status
                    setNetworkStatus();

                }
            });
        }
    };

    /**
     * Local-link listener. It only refreshes the row's network state, and the warning bar is left
     * alone.
     */
    private SocketStatusListener.Stub mLocalSocketStatusListener = new SocketStatusListener.Stub() {
        @Override
        public void onStatusChanged(SocketStatus status, SocketError error) {
            final Activity activity = getActivity();
            if (!isAdded() || activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //refresh network status
                    setNetworkStatus();
                }
            });
        }
    };

    /**
     * Same precedence as updatePCStatus, but it changes the existing row's flags in place, and
     * online state comes from PairManager.isOnline() and not from the cached client. With no
     * connection at all, both flags end false.
     */
    private void setNetworkStatus() {
        if(SocketManager.getInstance().getStatus(true) == SocketStatus.Connected) {
            mAdapter.setIsLocal(null, true, true);
        } else if (SocketManager.getInstance().getStatus(false) == SocketStatus.Connected) {
            //server connected
            boolean online = PairManager.getInstance().isOnline();
            if (online) {
                mAdapter.setIsOnlineOrLocal(null, true, false, true);
            } else {
                mAdapter.setIsOnlineOrLocal(null, false, false, true);
            }
        } else {
            mAdapter.setIsOnlineOrLocal(null, false, false, true);
        }
    }

    /**
     * The adapter reports a tap on the row's status view, which opens the one-time guide.
     */
    @Override
    public void onStatusChanged(View view) {
        showGuideMask(view);
    }

    /**
     * The application flag is cleared before the guide is built, so the guide appears at most once
     * while that flag stays false. Later calls do nothing.
     */
    private void showGuideMask(View targetView) {
        if(APShareApplication.getInstance().isShowNetworkStatusGuide()){

            APShareApplication.getInstance().setShowNetworkStatusGuide(false);

            // The guide body is inflated without a parent. GuideView places it, and its close
            // button is wired after show().
            View customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_network_mask_guide,null);

            final GuideView guideView = GuideView.Builder
                    .newInstance(getActivity())
                    .setTargetView(targetView)
                    .setCustomGuideView(customView)
                    .setDirction(GuideView.Direction.BOTTOM)
                    .setShape(GuideView.MyShape.CIRCULAR)
                    .setRadius(100)
                    .setOnclickExit(false)
                    .build();

            guideView.show();

            Button closeButton = (Button) customView.findViewById(R.id.btnClose);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only the close button hides the guide here.
                    guideView.hide();
                }
            });

        }

    }
}
