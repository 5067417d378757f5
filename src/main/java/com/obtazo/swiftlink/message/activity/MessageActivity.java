/*
 * Screen for one conversation with a paired client. It reads the peer's ClientInfo from saved
 * state or the intent and finishes if there is none. Otherwise it registers for message events,
 * loads history ten messages at a time and tracks connection status for the toolbar icon. Text
 * goes out from the editor; files and pictures come back from the file browser or the camera and
 * are sent through MessageUIWrapper. Binder callbacks are moved onto the UI thread before they
 * touch the adapter. onPause and onDestroy undo what onResume and process set up.
 */
package com.obtazo.swiftlink.message.activity;

import android.Manifest;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.adapter.MessageAdapter;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.message.MessageListener;
import com.obtazo.swiftlink.message.MessageManager;
import com.obtazo.swiftlink.message.MessageQueryListener;
import com.obtazo.swiftlink.message.MessageUIWrapper;
import com.obtazo.swiftlink.message.entity.Message;
import com.obtazo.swiftlink.message.entity.MessageError;
import com.obtazo.swiftlink.message.entity.MessageStatus;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.SocketStatus;
import com.obtazo.swiftlink.socket.SocketStatusListener;
import com.obtazo.swiftlink.ui.ActivityBase;
import com.obtazo.swiftlink.ui.CustomToolbar;
import com.obtazo.swiftlink.ui.PullToRefreshListView;
import com.obtazo.swiftlink.ui.toolpanel.util.KPSwitchConflictUtil;
import com.obtazo.swiftlink.ui.toolpanel.util.KeyboardUtil;
import com.obtazo.swiftlink.ui.toolpanel.widget.KPSwitchPanelLinearLayout;
import com.obtazo.swiftlink.util.DialogUtil;
import com.obtazo.swiftlink.util.FileUtil;
import com.obtazo.swiftlink.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Key used both for the incoming intent extra and for saved state.
     */
    public static final String KEY_CLIENT_INFO = "key_client_info";
    /**
     * Saved-state key for the path of a photo the camera is writing, so the path survives
     * recreation while the camera app runs.
     */
    private static final String KEY_PHOTO_PATH = "key_photo_path";
    public static final int MAX_SELECT_COUNT = 50;
    /**
     * Request codes for startActivityForResult; onActivityResult here handles only the file
     * browser and camera codes.
     */
    public static final int REQUEST_FILE_BROWSER = 1;
    public static final int REQUEST_PHOTO_CAMERA = REQUEST_FILE_BROWSER + 1;
    public static final int REQUEST_SET_DEFAULT_SMS = REQUEST_PHOTO_CAMERA + 1;
    public static final int REQUEST_ENABLE_NOTIFICATION = REQUEST_SET_DEFAULT_SMS + 1;
    private static final int SELECT_TAKE_PHOTO = 0;
    private static final int SELECT_SEND_PHOTO = SELECT_TAKE_PHOTO + 1;
    private static final int SELECT_SEND_FILE = SELECT_SEND_PHOTO + 1;

    private PullToRefreshListView mLstMessage;
    private EditText mEdtMessageContent;
    private Button mBtnSendMessage;
    private Button mBtnAdd;
    private KPSwitchPanelLinearLayout mPanelMessageTool;
    private MessageAdapter mAdapter;
    private NewMessageCallback mMessageListener = new NewMessageCallback();
    private MessageQueryCallback mQueryCallback = new MessageQueryCallback();
    private CustomToolbar mCustomToolbar;
    private MessageUIWrapper mMessageUIWrapper = null;
    /**
     * Registered in process and removed in onDestroy. It may be called on a Binder thread, so the
     * icon change is posted to the UI thread.
     */
    private SocketStatusListener.Stub mLocalSocketStatusListener = new SocketStatusListener.Stub() {
        @Override
        public void onStatusChanged(final SocketStatus status, SocketError error) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //if status == Connected, it means this is a local connection
                    if (status == SocketStatus.Connected) {
                        mCustomToolbar.showIndicator(true, R.drawable.local_connection);
                    } else if (SocketManager.getInstance().getStatus(false) == SocketStatus.Connected &&
                            PairManager.getInstance().isOnline()) {
                        mCustomToolbar.showIndicator(true, R.drawable.img_cloud);

                    } else {
                        mCustomToolbar.showIndicator(true, R.drawable.img_offline);
                    }
                }
            });

        }
    };
    private ClientInfo mClientInfo;
    /**
     * Set just before the camera launches and read when its result arrives.
     */
    private String mPhotoPath;

    @Override
    protected void initData() {
        super.initData();
        mMessageUIWrapper = new MessageUIWrapper();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        mCustomToolbar = (CustomToolbar) findViewById(R.id.tool_bar);
        mCustomToolbar.showBack(true);

        mLstMessage = (PullToRefreshListView) findViewById(R.id.lstMessage);
        mBtnAdd = (Button) findViewById(R.id.btnAdd);
        mEdtMessageContent = (EditText) findViewById(R.id.edtMessageContent);
        mBtnSendMessage = (Button) findViewById(R.id.btnSendMessage);
        mPanelMessageTool = (KPSwitchPanelLinearLayout) findViewById(R.id.panelMessageTool);
        // Restores the peer and any pending photo path after recreation; process then prefers this
        // ClientInfo over the intent's.
        if (savedInstanceState != null) {
            mClientInfo = (ClientInfo) savedInstanceState.getParcelable(KEY_CLIENT_INFO);
            mPhotoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
        }
    }

    @Override
    protected void initViewListener() {
        mBtnSendMessage.setOnClickListener(this);
        mEdtMessageContent.setOnClickListener(this);
        KeyboardUtil.attach(this, mPanelMessageTool, null);

        // Touching the list closes the tool panel and keyboard. Returning false leaves the touch
        // to the list, so scrolling still works.
        mLstMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelMessageTool);
                }
                return false;
            }
        });

        mEdtMessageContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the send button in place of the add button; emptying the
                // editor swaps them back, so exactly one is visible.
                if (s != null && s.length() > 0) {
                    mBtnSendMessage.setVisibility(View.VISIBLE);
                    mBtnAdd.setVisibility(View.GONE);

                } else {
                    mBtnSendMessage.setVisibility(View.GONE);
                    mBtnAdd.setVisibility(View.VISIBLE);
                }
            }
        });

        mEdtMessageContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scrolls to the last row when the editor gains focus. mAdapter stays null until
                // process finds a ClientInfo, hence the check.
                if (hasFocus && mAdapter != null) {
                    mLstMessage.setSelection(mAdapter.getCount());
                }
            }
        });

        KPSwitchConflictUtil.attach(mPanelMessageTool, mBtnAdd, mEdtMessageContent, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean open) {
                // Opening the tool panel takes focus from the editor; closing it gives focus back.
                // The event is then reported to analytics either way.
                if (open) {
                    mEdtMessageContent.clearFocus();
                } else {
                    mEdtMessageContent.requestFocus();
                }

                UMengManager.sendEvent("Message_Board_Add_Button");
                GAManager.getInstance().sendHitEvent("Device", "Message Board Add Button", null);
            }
        });
    }

    @Override
    protected void process() {
        super.process();

        // Saved state wins over the intent extra, so a recreated activity keeps the same peer.
        if (mClientInfo == null) {
            mClientInfo = (ClientInfo) getIntent().getParcelableExtra(KEY_CLIENT_INFO);
        }

        if (mClientInfo != null) {
            mCustomToolbar.setTitle(String.format(getResources().getString(R.string.who_device), mClientInfo.getClientName()));
            MessageManager.getInstance().registerMessageListener(mMessageListener);
            mAdapter = new MessageAdapter(this);
            mLstMessage.setAdapter(mAdapter);
            mLstMessage.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Each pull asks for up to 10 messages anchored on the adapter's oldest item.
                    // MessageQueryCallback ends the refresh when they arrive.
                    MessageManager.getInstance().queryMessage(mAdapter.getOldestItem(), 10, mQueryCallback);
                }
            });

            // First page: a null anchor with the same limit of 10.
            MessageManager.getInstance().queryMessage(null, 10, mQueryCallback);
            SocketManager.getInstance().registerStatusListener(mLocalSocketStatusListener, true, true);

        } else {
            // Without a peer there is nothing to show, so the screen closes before any listener is
            // registered.
            finish();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CLIENT_INFO, mClientInfo);
        outState.putString(KEY_PHOTO_PATH, mPhotoPath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendMessage: {
                // Only an Ok result clears the editor. Text that failed, for example for being too
                // long, stays for editing; the wrapper has already shown the toast.
                String content = mEdtMessageContent.getText().toString();
                MessageError messageError = mMessageUIWrapper.sendTextMessage(content);
                if (messageError == MessageError.Ok) {
                    mEdtMessageContent.setText("");
                    UMengManager.sendEvent("Send_Text");
                    GAManager.getInstance().sendHitEvent("Device", "Send Text", null);
                }
                break;
            }
        }
    }

    /**
     * Builds a DCIM file named from the current time to the second plus .jpg and asks the camera
     * to write there. The path is stored before launching so onActivityResult can find the photo.
     * If external storage isn't mounted a toast shows instead, though the path has already been
     * stored.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), simpleDateFormat.format(new Date()) + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(directory));
        setPhotoPath(directory.getAbsolutePath());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            startActivityForResult(intent, REQUEST_PHOTO_CAMERA);
        } else {
            ToastUtil.getInstance().showShortToast(R.string.no_storage_card);
        }
    }

    public void setPhotoPath(String path) {
        mPhotoPath = path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_FILE_BROWSER: {
                if (resultCode == RESULT_OK) {
                    // Expects the browser to return an ArrayList of File under selected_files. A
                    // file whose MIME type comes back empty is skipped. A type containing image is
                    // sent as a picture; anything else is sent as a file.
                    ArrayList<File> files = (ArrayList<File>) data.getSerializableExtra("selected_files");
                    for (File file : files) {
                        String mimeType = FileUtil.getMimeType(file.getAbsolutePath());
                        if (!TextUtils.isEmpty(mimeType)) {
                            if (mimeType.contains("image")) {
                                mMessageUIWrapper.sendPictureMessage(file);
                            } else {
                                mMessageUIWrapper.sendFileMessage(file);
                            }
                        }
                    }
                }
                break;
            }
            case REQUEST_PHOTO_CAMERA: {
                if (resultCode == RESULT_OK) {
                    // Sending waits for the media-scan callback rather than going out as soon as
                    // the camera returns; the photo is read from mPhotoPath at that point.
                    FileUtil.sendScanFileBroadcast(this, mPhotoPath, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            mMessageUIWrapper.sendPictureMessage(new File(mPhotoPath));
                        }
                    });
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the CAMERA entry matters: a result of -1 shows the no-permission dialog, and any
        // other result opens the camera. Other permissions in the same request are ignored.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == -1) {
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    DialogUtil.showDialogWithOK(this, R.string.error_no_camera_permission, R.string.btn_confirm, null);

                }
            } else {
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    openCamera();
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // On release of Back, a visible tool panel is closed and the key is consumed,
                    // so the activity stays open; otherwise Back is handled normally.
                    if (mPanelMessageTool.getVisibility() == View.VISIBLE) {
                        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelMessageTool);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells MessageManager this peer's chat is on screen; onPause clears it. Both rely on
        // mClientInfo having been set in process.
        MessageManager.getInstance().setChatVisibility(mClientInfo.getUniqueId(), true);
        UMengManager.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageManager.getInstance().setChatVisibility(mClientInfo.getUniqueId(), false);

        UMengManager.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in process. The adapter check covers the case where
        // process finished early without creating one.
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.destroy();
        }

        SocketManager.getInstance().unregisterStatusListener(mLocalSocketStatusListener, true);
        MessageManager.getInstance().unregisterMessageListener(mMessageListener);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_message;
    }

    /**
     * Receives message events from MessageManager over Binder and applies each one to the adapter
     * on the UI thread.
     */
    class NewMessageCallback extends MessageListener.Stub {

        @Override
        public void onMessageSend(final Message message) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A sent message is appended and the list scrolls to the end; a received one
                    // (below) is appended without scrolling.
                    mAdapter.addData(message);
                    if (mAdapter != null) {
                        mLstMessage.setSelection(mAdapter.getCount());
                    }
                }
            });
        }

        @Override
        public void onMessageStatusChanged(final Message message) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A Deleted status removes the row; every other status updates it in place and
                    // may raise an error dialog.
                    if (message != null && message.getStatus() == MessageStatus.Deleted) {
                        mAdapter.deleteMessages(message);
                    } else {
                        mAdapter.updateMessages(message);
                        handleError(message);
                    }
                }
            });
        }

        @Override
        public void onMessageReceived(final Message message) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.addData(message);
                }
            });
        }

        /**
         * Shows a dialog only for a Failed message whose error is FileTooLarge or LackOfTraffic.
         * Other errors, and errors on messages that have not failed, stay silent.
         */
        private void handleError(Message message){
            if(message == null || message.getError() == MessageError.Ok){
                return;
            }

            if (message.getStatus() == MessageStatus.Failed){
                String dialogContent = null;
                switch (message.getError()){
                    case FileTooLarge:{
                        dialogContent = ActivityBase.getErrorString(MessageError.FileTooLarge, null);
                        break;
                    }
                    case LackOfTraffic:{
                        dialogContent = ActivityBase.getErrorString(MessageError.LackOfTraffic, null);
                        break;
                    }
                }
                if(!TextUtils.isEmpty(dialogContent)) {
                    DialogUtil.showDialogWithOK(MessageActivity.this,
                            dialogContent,
                            R.string.btn_ok,
                            null);
                }
            }
        }
    }

    /**
     * Receives each page requested by queryMessage, both the first load and every pull-to-refresh.
     */
    class MessageQueryCallback extends MessageQueryListener.Stub{

        @Override
        public void onResult(final List<Message> result) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adds the batch, then ends the pull-to-refresh spinner; both run on the UI
                    // thread.
                    mAdapter.addData(result);
                    mLstMessage.onRefreshComplete();
                }
            });
        }
    }
}
