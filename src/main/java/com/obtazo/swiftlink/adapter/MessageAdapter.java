/*
 * Feeds a ListView with chat messages, choosing one of six row layouts from each message's type
 * (text, picture or file) and from whether it was received or sent, and binding each row through a
 * view holder for that layout. The backing list keeps the newest message at index 0, so getItem
 * and getItemViewType reverse the position and the oldest message appears at the top. getView
 * attaches tap and long-press actions that call MessageManager (copy, delete, download, open,
 * cancel, resend). The inner FileTransferListener is registered in the constructor and removed in
 * destroy, and it posts transfer progress and results back into the list on the UI thread. Rows
 * are refreshed by updating or removing the matching message in place and then calling
 * notifyDataSetChanged.
 */
package com.obtazo.swiftlink.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.clipboard.CopyPasteManager;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.message.MessageFileTransferListener;
import com.obtazo.swiftlink.message.MessageManager;
import com.obtazo.swiftlink.message.entity.ImageSizeInfo;
import com.obtazo.swiftlink.message.entity.Message;
import com.obtazo.swiftlink.message.entity.MessageStatus;
import com.obtazo.swiftlink.message.entity.MessageType;
import com.obtazo.swiftlink.ui.AutolinkSpan;
import com.obtazo.swiftlink.ui.BaseImageView;
import com.obtazo.swiftlink.util.DialogUtil;
import com.obtazo.swiftlink.util.FileUtil;
import com.obtazo.swiftlink.util.Hardware;
import com.obtazo.swiftlink.util.NetStateUtil;
import com.obtazo.swiftlink.util.PermissionUtil;
import com.obtazo.swiftlink.util.SpaceFormatUtil;
import com.obtazo.swiftlink.util.TimeUtil;
import com.obtazo.swiftlink.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageAdapter extends BaseAdapter {

    /**
     * Row view-type ids returned by getItemViewType. They must stay in the range 0 to
     * MESSAGE_TYPE_COUNT - 1 because ListView uses them as indexes into its recycle pools, and
     * each id pairs with exactly one holder class in getView.
     */
    private static final int RECEIVE_TEXT_MESSAGE_TYPE = 0;
    private static final int SEND_TEXT_MESSAGE_TYPE = 1;
    private static final int RECEIVE_PICTURE_MESSAGE_TYPE = 2;
    private static final int SEND_PICTURE_MESSAGE_TYPE = 3;
    private static final int RECEIVE_FILE_MESSAGE_TYPE = 4;
    private static final int SEND_FILE_MESSAGE_TYPE = 5;

    /**
     * Must equal the number of distinct ids above; a smaller value would let ListView index past
     * its pools.
     */
    private static final int MESSAGE_TYPE_COUNT = 6;

    /**
     * Held as an Activity rather than a plain Context because the adapter needs its window manager
     * for display metrics and runOnUiThread for transfer callbacks.
     */
    private Activity mContext;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Stored newest first: single new messages are inserted at index 0 and pages of older messages
     * are appended at the end. setData replaces this reference, after which the caller's list is
     * the same object that this adapter mutates.
     */
    private List<Message> mMessages = new ArrayList<>();

    /**
     * Created and registered in the constructor, unregistered in destroy.
     */
    private FileTransferListener mFileTransferListener = null;

    /**
     * Registers the transfer listener with the MessageManager singleton. The listener is an inner
     * class, so it keeps this adapter and its activity reachable until destroy is called.
     */
    public MessageAdapter(Activity context) {
        mContext = context;
        mDisplayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        mFileTransferListener = new FileTransferListener();
        MessageManager.getInstance().registerMessageFileTransferListener(mFileTransferListener);
    }

    /**
     * Stops transfer callbacks and should be called when the owning screen is torn down. The field
     * is not cleared, so a second call unregisters the same listener again.
     */
    public void destroy() {
        if (mFileTransferListener != null) {
            MessageManager.getInstance().unregisterMessageFileTransferListener(mFileTransferListener);
        }
    }

    /**
     * Takes the given list as the backing list without copying it, so later addData and remove
     * calls change the caller's list too. The list is expected newest first.
     */
    public void setData(List<Message> messages) {
        mMessages = messages;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of older messages to the end of the newest-first list, which places them at
     * the top of the list view. A null or empty page does nothing and skips the refresh.
     */
    public void addData(List<Message> messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }
        mMessages.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Returns the last stored element, which is the oldest message and the top row on screen.
     * Returns null when the list is null or empty.
     */
    public Message getOldestItem() {
        if (mMessages == null || mMessages.size() == 0) {
            return null;
        }

        return mMessages.get(mMessages.size() - 1);
    }

    /**
     * Inserts a single message at index 0, the newest slot, so it appears as the bottom row.
     */
    public void addData(Message message) {
        if (message == null) {
            return;
        }
        mMessages.add(0, message);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to the given message, and refreshes even when nothing
     * matched.
     */
    public void remove(Message message) {
        if (mMessages == null) {
            return;
        }
        mMessages.remove(message);
        notifyDataSetChanged();
    }

    /**
     * ListView keeps one recycle pool per type, so a recycled convertView always comes from the
     * same layout as the row being requested.
     */
    @Override
    public int getViewTypeCount() {
        return MESSAGE_TYPE_COUNT;
    }

    /**
     * Maps the display position to the stored index the same way getItem does; with 5 messages,
     * position 0 reads index 4, the oldest. Every status other than Received counts as sent, so a
     * Failed or Sending message gets the right-hand layout. A type outside Text, Picture and File
     * falls back to the received text row.
     */
    @Override
    public int getItemViewType(int position) {
        int index = mMessages.size() - 1 - position;
        Message message = mMessages.get(index);
        MessageType type = message.getType();
        MessageStatus status = message.getStatus();
        if (type == MessageType.Text && status == MessageStatus.Received) {
            return RECEIVE_TEXT_MESSAGE_TYPE;
        } else if (type == MessageType.Text && status != MessageStatus.Received) {
            return SEND_TEXT_MESSAGE_TYPE;
        } else if (type == MessageType.Picture && status == MessageStatus.Received) {
            return RECEIVE_PICTURE_MESSAGE_TYPE;
        } else if (type == MessageType.Picture && status != MessageStatus.Received) {
            return SEND_PICTURE_MESSAGE_TYPE;
        } else if (type == MessageType.File && status == MessageStatus.Received) {
            return RECEIVE_FILE_MESSAGE_TYPE;
        } else if (type == MessageType.File && status != MessageStatus.Received) {
            return SEND_FILE_MESSAGE_TYPE;
        } else {
            return RECEIVE_TEXT_MESSAGE_TYPE;
        }
    }

    /**
     * A null list, possible after setData(null), is shown as empty.
     */
    @Override
    public int getCount() {
        return mMessages == null ? 0 : mMessages.size();
    }

    /**
     * Reverses the position with index = size - 1 - position, so position 0 is the last stored
     * message. Returns null only when the list itself is null.
     */
    @Override
    public Object getItem(int position) {
        if (mMessages == null) {
            return null;
        }
        int index = mMessages.size() - 1 - position;
        return mMessages.get(index);
    }

    /**
     * Every row reports id 0, so ids are not used to tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Each case either builds the row or reads its holder back from a recycled view, then fills
     * the row with a set...LayoutData method. Building means inflating the outer bubble layout,
     * adding an inflated content layout to messageContainer, and storing the looked-up children in
     * a holder set as the tag. The switch also collects the text view, the content container and
     * the status icon so that the listeners below attach to the current row's views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every listener created below captures this final local, so each click handler acts on
        // the message bound in this call, even after the view is recycled and rebound.
        final Message message = (Message) getItem(position);
        int type = getItemViewType(position);

        ViewGroup viewContent = null;
        TextView txtMessageWords = null;
        ImageView imgMessageStatus = null;
        switch (type) {
            // Sent text rows also keep the status icon and the progress bar used by
            // setSendTextLayoutData.
            case SEND_TEXT_MESSAGE_TYPE:
                SendTextViewHolder sendTextViewHolder;
                if (convertView == null) {
                    sendTextViewHolder = new SendTextViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_right_send, null);
                    TextView txtChatTime = (TextView) convertView.findViewById(R.id.txtChatTime);
                    ViewGroup container = (ViewGroup) convertView.findViewById(R.id.messageContainer);
                    // The content layout is nested into the shared bubble layout's
                    // messageContainer, so one bubble layout serves text, picture and file rows.
                    View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_message_text, null);
                    if (contentView != null) {
                        container.addView(contentView);
                    }

                    txtMessageWords = (TextView) contentView.findViewById(R.id.txtMessageWords);

                    imgMessageStatus = (ImageView) convertView.findViewById(R.id.imgMessageStatus);
                    ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBarMessage);
                    sendTextViewHolder.progressBarMessage = progressBar;
                    sendTextViewHolder.imgMessageStatus = imgMessageStatus;
                    sendTextViewHolder.viewContent = container;
                    sendTextViewHolder.txtMessageWords = txtMessageWords;
                    sendTextViewHolder.txtChatTime = txtChatTime;
                    viewContent = container;
                    // The holder is stored as the tag so a recycled view skips all findViewById
                    // lookups. The cast in the else branch relies on ListView only handing back
                    // views of the same type.
                    convertView.setTag(sendTextViewHolder);
                } else {
                    // For a recycled view, the locals are refilled from the holder so the
                    // listeners below can still be attached.
                    sendTextViewHolder = (SendTextViewHolder) convertView.getTag();
                    viewContent = sendTextViewHolder.viewContent;
                    imgMessageStatus = sendTextViewHolder.imgMessageStatus;
                    txtMessageWords = sendTextViewHolder.txtMessageWords;
                }

                // Binding runs for both fresh and recycled views, so each bind method must set
                // every visible field on each call, or values from the previous message remain.
                setSendTextLayoutData(sendTextViewHolder, message, position);
                break;
            // Received text rows have no status icon or progress bar, so imgMessageStatus stays
            // null and no resend listener is attached.
            case RECEIVE_TEXT_MESSAGE_TYPE:
                ReceiveTextViewHolder receiveTextViewHolder;
                if (convertView == null) {
                    receiveTextViewHolder = new ReceiveTextViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_left_receive, null);
                    TextView txtChatTime = (TextView) convertView.findViewById(R.id.txtChatTime);

                    ViewGroup container = (ViewGroup) convertView.findViewById(R.id.messageContainer);
                    View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_message_text, null);
                    if (contentView != null) {
                        container.addView(contentView);
                    }

                    txtMessageWords = (TextView) contentView.findViewById(R.id.txtMessageWords);

                    receiveTextViewHolder.viewContent = container;
                    receiveTextViewHolder.txtMessageWords = txtMessageWords;
                    receiveTextViewHolder.txtChatTime = txtChatTime;
                    viewContent = container;
                    convertView.setTag(receiveTextViewHolder);
                } else {
                    receiveTextViewHolder = (ReceiveTextViewHolder) convertView.getTag();
                    viewContent = receiveTextViewHolder.viewContent;
                    txtMessageWords = receiveTextViewHolder.txtMessageWords;
                }
                setReceiveTextLayoutData(receiveTextViewHolder, message, position);
                break;
            // Sent picture rows also cache the percent overlay shown during a transfer.
            case SEND_PICTURE_MESSAGE_TYPE:
                SendPictureViewHolder sendPictureViewHolder;
                if (convertView == null) {
                    sendPictureViewHolder = new SendPictureViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_right_send, null);
                    TextView txtChatTime = (TextView) convertView.findViewById(R.id.txtChatTime);
                    TextView txtPercent = (TextView) convertView.findViewById(R.id.txtPercent);
                    ViewGroup container = (ViewGroup) convertView.findViewById(R.id.messageContainer);
                    View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_message_picture, null);
                    if (contentView != null) {
                        container.addView(contentView);
                    }

                    BaseImageView imgView = (BaseImageView) contentView.findViewById(R.id.imgMessagePicture);
                    imgMessageStatus = (ImageView) convertView.findViewById(R.id.imgMessageStatus);
                    ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBarMessage);
                    sendPictureViewHolder.progressBarMessage = progressBar;
                    sendPictureViewHolder.imgMessageStatus = imgMessageStatus;
                    sendPictureViewHolder.viewContent = container;
                    sendPictureViewHolder.imgView = imgView;
                    sendPictureViewHolder.txtChatTime = txtChatTime;
                    sendPictureViewHolder.txtPercent = txtPercent;
                    viewContent = container;
                    convertView.setTag(sendPictureViewHolder);
                } else {
                    sendPictureViewHolder = (SendPictureViewHolder) convertView.getTag();
                    viewContent = sendPictureViewHolder.viewContent;
                    imgMessageStatus = sendPictureViewHolder.imgMessageStatus;
                }
                setSendPictureLayoutData(sendPictureViewHolder, message, position);
                break;
            // Received picture rows have no status icon; their progress display follows the
            // message's progress value instead of its status.
            case RECEIVE_PICTURE_MESSAGE_TYPE:
                ReceivePictureViewHolder receivePictureViewHolder;
                if (convertView == null) {
                    receivePictureViewHolder = new ReceivePictureViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_left_receive, null);
                    TextView txtChatTime = (TextView) convertView.findViewById(R.id.txtChatTime);
                    ViewGroup container = (ViewGroup) convertView.findViewById(R.id.messageContainer);
                    TextView txtPercent = (TextView) convertView.findViewById(R.id.txtPercent);
                    View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_message_picture, null);
                    if (contentView != null) {
                        container.addView(contentView);
                    }

                    BaseImageView imgView = (BaseImageView) contentView.findViewById(R.id.imgMessagePicture);

                    ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBarMessage);
                    receivePictureViewHolder.progressBarMessage = progressBar;
                    receivePictureViewHolder.viewContent = container;
                    receivePictureViewHolder.imgView = imgView;
                    receivePictureViewHolder.txtChatTime = txtChatTime;
                    receivePictureViewHolder.txtPercent = txtPercent;
                    viewContent = container;
                    convertView.setTag(receivePictureViewHolder);
                } else {
                    receivePictureViewHolder = (ReceivePictureViewHolder) convertView.getTag();
                    viewContent = receivePictureViewHolder.viewContent;
                }

                setReceivePictureLayoutData(receivePictureViewHolder, message, position);

                break;
            // Sent file rows take the file name, size, type icon and download/folder icon from the
            // content layout, and the status icon and progress bar from the bubble layout.
            case SEND_FILE_MESSAGE_TYPE:
                SendFileViewHolder sendFileViewHolder;
                if (convertView == null) {
                    sendFileViewHolder = new SendFileViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_right_send, null);

                    ViewGroup container = (ViewGroup) convertView.findViewById(R.id.messageContainer);
                    View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_message_file, null);
                    if (contentView != null) {
                        container.addView(contentView);
                    }

                    TextView txtChatTime = (TextView) convertView.findViewById(R.id.txtChatTime);
                    ImageView imgFileType = (ImageView) contentView.findViewById(R.id.imgFileType);
                    TextView txtFileName = (TextView) contentView.findViewById(R.id.txtFileName);
                    TextView txtFileSize = (TextView) contentView.findViewById(R.id.txtFileSize);
                    TextView txtPercent = (TextView) contentView.findViewById(R.id.txtPercent);
                    ImageView imgFileDownload = (ImageView) contentView.findViewById(R.id.imgFileDownload);

                    imgMessageStatus = (ImageView) convertView.findViewById(R.id.imgMessageStatus);
                    ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBarMessage);
                    sendFileViewHolder.progressBarMessage = progressBar;
                    sendFileViewHolder.txtPercent = txtPercent;
                    sendFileViewHolder.imgFileType = imgFileType;
                    sendFileViewHolder.txtFileName = txtFileName;
                    sendFileViewHolder.txtFileSize = txtFileSize;
                    sendFileViewHolder.imgFileDownload = imgFileDownload;
                    sendFileViewHolder.txtChatTime = txtChatTime;
                    sendFileViewHolder.imgMessageStatus = imgMessageStatus;
                    sendFileViewHolder.viewContent = container;
                    viewContent = container;
                    convertView.setTag(sendFileViewHolder);
                } else {
                    sendFileViewHolder = (SendFileViewHolder) convertView.getTag();
                    viewContent = sendFileViewHolder.viewContent;
                    imgMessageStatus = sendFileViewHolder.imgMessageStatus;
                }

                setSendFileLayoutData(sendFileViewHolder, message, position);
                break;
            // Received file rows do the same lookups as sent file rows, minus the status icon.
            case RECEIVE_FILE_MESSAGE_TYPE:
                ReceiveFileViewHolder receiveFileViewHolder;
                if (convertView == null) {
                    receiveFileViewHolder = new ReceiveFileViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_left_receive, null);

                    ViewGroup container = (ViewGroup) convertView.findViewById(R.id.messageContainer);
                    View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_message_file, null);
                    if (contentView != null) {
                        container.addView(contentView);
                    }

                    TextView txtChatTime = (TextView) convertView.findViewById(R.id.txtChatTime);
                    ImageView imgFileType = (ImageView) contentView.findViewById(R.id.imgFileType);
                    TextView txtFileName = (TextView) contentView.findViewById(R.id.txtFileName);
                    TextView txtFileSize = (TextView) contentView.findViewById(R.id.txtFileSize);
                    TextView txtPercent = (TextView) contentView.findViewById(R.id.txtPercent);
                    ImageView imgFileDownload = (ImageView) contentView.findViewById(R.id.imgFileDownload);

                    ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBarMessage);
                    receiveFileViewHolder.progressBarMessage = progressBar;
                    receiveFileViewHolder.imgFileType = imgFileType;
                    receiveFileViewHolder.txtPercent = txtPercent;
                    receiveFileViewHolder.txtFileName = txtFileName;
                    receiveFileViewHolder.txtFileSize = txtFileSize;
                    receiveFileViewHolder.imgFileDownload = imgFileDownload;
                    receiveFileViewHolder.txtChatTime = txtChatTime;
                    receiveFileViewHolder.viewContent = container;
                    viewContent = container;
                    convertView.setTag(receiveFileViewHolder);
                } else {
                    receiveFileViewHolder = (ReceiveFileViewHolder) convertView.getTag();
                    viewContent = receiveFileViewHolder.viewContent;
                }

                setReceiveFileLayoutData(receiveFileViewHolder, message, position);
                break;
        }

        //文本长按listener
        if (txtMessageWords != null) {
            // Only text rows set txtMessageWords, so only text rows get this listener. Returning
            // true consumes the long press, so no click follows it.
            txtMessageWords.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Uses a keyed tag, which leaves the plain tag slot untouched.
                    v.setTag(R.id.txtMessageWords, true);
                    if (message.getType() == MessageType.Text) {
                        //TODO 上下文菜单
                        DialogUtil.showSingleChoiceDialog(mContext, "", R.array.message_text_action, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Indexes follow the order of the items in
                                // R.array.message_text_action: 0 copies the content to the
                                // clipboard and 1 deletes the message through MessageManager,
                                // which takes a list.
                                if (which == 0) {
                                    //copy text to clipboard
                                    CopyPasteManager.getInstance().copyToClipboard(message.getContent());
                                } else if (which == 1) {
                                    //delete current message
                                    List<Message> list = new ArrayList<Message>();
                                    list.add(message);
                                    MessageManager.getInstance().deleteMessage(list);
                                }

                            }
                        });
                    }
                    return true;
                }
            });
        }

        //文件或图片长按listener
        if (viewContent != null) {
            // A tap on a picture or file bubble opens it when it has a local path. Without a local
            // path, it starts a download only when no transfer is under way (progress -1) and the
            // storage read permission check returns true. Taps on text bubbles are ignored.
            viewContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message == null) {
                        return;
                    }

                    if (message.getType() == MessageType.Picture || message.getType() == MessageType.File) {
                        if (!TextUtils.isEmpty(message.getFileLocalPath())) {
                            FileUtil.openFile(mContext, message.getFileMimeType(), message.getFileLocalPath());
                        } else if (message.getProgress() == -1) {
                            if (PermissionUtil.checkAndRequestOrToast(mContext, "android.permission.READ_EXTERNAL_STORAGE",
                                    R.string.error_no_permission_read_file)) {
                                MessageManager.getInstance().downloadMessage(message, null);
                            }
                        }
                    }
                }
            });

            // Long press always returns true to consume the event, and text bubbles get no menu
            // here. A picture or file that is idle (progress -1) or fully transferred (progress
            // equal to file size) offers deletion. A file still transferring offers cancellation.
            // A picture in mid-transfer gets no menu.
            viewContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (message == null) {
                        return true;
                    }

                    //TODO 弹出file操作列表
                    if (message.getType() == MessageType.Text) {

                    } else if ((message.getProgress() == -1 || message.getProgress() == message.getFileSize()) && (message.getType() == MessageType.Picture || message.getType() == MessageType.File)) {
                        DialogUtil.showSingleChoiceDialog(mContext, "", R.array.message_file_action, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only item 0 of R.array.message_file_action is handled, and it
                                // deletes the message.
                                if (which == 0) {
                                    //delete current message
                                    List<Message> list = new ArrayList<Message>();
                                    list.add(message);
                                    MessageManager.getInstance().deleteMessage(list);
                                }

                            }
                        });
                    } else if (message.getType() == MessageType.File && message.getProgress() != -1) {
                        DialogUtil.showSingleChoiceDialog(mContext, "", R.array.message_file_transfer_action, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only item 0 is handled: the transfer is cancelled first, then
                                // the cancel is logged to both analytics managers.
                                if (which == 0) {
                                    //cancel transfer
                                    MessageManager.getInstance().cancelTransferMessage(message);
                                    UMengManager.sendEvent("Cancel_Send_File");
                                    GAManager.getInstance().sendHitEvent("Device", "Cancel Send", null);
                                }

                            }
                        });
                    }

                    return true;
                }
            });
        }

        // Only sent rows set imgMessageStatus, and the bind methods show it only for Failed
        // messages, so tapping it resends the current row's message.
        if (imgMessageStatus != null) {
            imgMessageStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageManager.getInstance().resendMessage(message);
                }
            });
        }

        return convertView;
    }

    /**
     * Matches an http, https or rtsp URL whose last character is not punctuation such as '.', ',',
     * ';', '?' or ':'. setSpan uses it to trim the range of each existing URL span.
     */
    private Pattern mPattern = Pattern.compile("(https?|rtsp)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");

    /**
     * 为链接加上click listener
     */
    private void setSpan(TextView txtMessageWords) {
        // Text that is not Spannable has no spans to replace and is left as it is. Otherwise each
        // URLSpan is replaced by an AutolinkSpan placed at the URL's position in the text.
        if (txtMessageWords.getText() instanceof Spannable) {
            Spannable span = (Spannable) txtMessageWords.getText();
            URLSpan[] localURLSpan = span.getSpans(0, span.length(), URLSpan.class);
            for (int i = 0; i < localURLSpan.length; i++) {
                String url = localURLSpan[i].getURL();
                // The range comes from the first occurrence of the URL string in the text, not
                // from the span's own start and end.
                int start = span.toString().indexOf(url);
                int end = start + url.length();
                Matcher m = mPattern.matcher(url);
                while (m.find()) {
                    end = start + m.end(0);
                    url = m.group();
                }

                // When the URL does not occur verbatim in the text, its scheme is stripped and the
                // remainder is searched for instead. The range then covers only the visible text,
                // while the new span still carries the full URL.
                if (start == -1) {
                    // search the text for the url without its scheme
                    String searchUrl;
                    if (url.contains("http://")) {
                        searchUrl = url.replace("http://", "");
                    } else if (url.contains("https://")) {
                        searchUrl = url.replace("https://", "");
                    } else if (url.contains("rtsp://")) {
                        searchUrl = url.replace("rtsp://", "");
                    } else {
                        searchUrl = url;
                    }

                    start = span.toString().indexOf(searchUrl);
                    end = start + searchUrl.length();
                }

                // A URL that still cannot be found keeps its original URLSpan.
                if (start != -1) {
                    span.removeSpan(localURLSpan[i]);
                    // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after the link extend the
                    // span, but not text inserted before it.
                    span.setSpan(new AutolinkSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
    }

    /**
     * The failure icon is visible only for Failed and the spinner only while Transferring or
     * Sending, so every other status hides both. The item is also set as the status icon's tag.
     */
    private void setSendTextLayoutData(SendTextViewHolder holder, Message item, int position) {
        setChatTime(holder.txtChatTime, item, position);

        holder.txtMessageWords.setText(item.getContent());
        setSpan(holder.txtMessageWords);
        MessageStatus status = item.getStatus();
        holder.imgMessageStatus.setVisibility(status == MessageStatus.Failed ? View.VISIBLE : View.GONE);
        holder.imgMessageStatus.setTag(item);
        if (status == MessageStatus.Transferring || status == MessageStatus.Sending) {
            holder.progressBarMessage.setVisibility(View.VISIBLE);
        } else {
            holder.progressBarMessage.setVisibility(View.GONE);
        }

    }

    /**
     * Received text shows only the time header and the linkified content.
     */
    private void setReceiveTextLayoutData(ReceiveTextViewHolder holder, Message item, int position) {
        setChatTime(holder.txtChatTime, item, position);

        holder.txtMessageWords.setText(item.getContent());
        setSpan(holder.txtMessageWords);
    }

    /**
     * The picture is drawn from the local file at the size chosen by getImageSizeInfo. Those
     * numbers are in dp and are converted with Hardware.dp2px for the view's layout params.
     */
    private void setSendPictureLayoutData(SendPictureViewHolder holder, Message item, int position) {
        setChatTime(holder.txtChatTime, item, position);

        String filePath = item.getFileLocalPath();
        ImageSizeInfo imageSizeInfo = getImageSizeInfo(item);
        holder.imgView.setImageOverride(filePath, imageSizeInfo.getWidth(), imageSizeInfo.getHeight());
        MessageStatus status = item.getStatus();
        holder.imgMessageStatus.setVisibility(status == MessageStatus.Failed ? View.VISIBLE : View.GONE);
        holder.imgMessageStatus.setTag(item);

        holder.imgView.setLayoutParams(new LinearLayout.LayoutParams(Hardware.dp2px(mContext, imageSizeInfo.getWidth()), Hardware.dp2px(mContext, imageSizeInfo.getHeight())));

        if (status == MessageStatus.Transferring || status == MessageStatus.Sending) {
            // The size and progress guard keeps a zero or negative value out of the division.
            // Otherwise the percent is truncated; for example, 512 of 2048 bytes gives 25%.
            if (item.getFileSize() > 0 && item.getProgress() >= 0) {
                int percent = (int) (item.getProgress() / (double) item.getFileSize() * 100);

                holder.txtPercent.setText(percent + "%");
            } else {
                holder.txtPercent.setText("0%");
            }

            holder.progressBarMessage.setVisibility(View.VISIBLE);
            holder.txtPercent.setVisibility(View.VISIBLE);
            // The percent label gets the same box as the picture so that it covers it.
            holder.txtPercent.setLayoutParams(new FrameLayout.LayoutParams(Hardware.dp2px(mContext, imageSizeInfo.getWidth()), Hardware.dp2px(mContext, imageSizeInfo.getHeight())));
        } else {
            holder.progressBarMessage.setVisibility(View.GONE);
            holder.txtPercent.setVisibility(View.GONE);
        }

    }

    /**
     * A non-empty local path is shown from disk; otherwise the image is loaded from the download
     * URL. Any progress above -1 shows the spinner and percent overlay.
     */
    private void setReceivePictureLayoutData(ReceivePictureViewHolder holder, Message item, int position) {
        setChatTime(holder.txtChatTime, item, position);

        String filePath = item.getFileLocalPath();
        ImageSizeInfo imageSizeInfo = getImageSizeInfo(item);
        if (!TextUtils.isEmpty(filePath)) {
            holder.imgView.setImageOverride(filePath, imageSizeInfo.getWidth(), imageSizeInfo.getHeight());
        } else {
            holder.imgView.setRemoteImage(item.getFileDownloadUrl(), 0);
        }

        holder.imgView.setLayoutParams(new LinearLayout.LayoutParams(Hardware.dp2px(mContext, imageSizeInfo.getWidth()), Hardware.dp2px(mContext, imageSizeInfo.getHeight())));

        if (item.getProgress() > -1) {
            holder.progressBarMessage.setVisibility(View.VISIBLE);
            holder.txtPercent.setVisibility(View.VISIBLE);
            // Truncated percent; for example, progress 300 of 1200 gives 25.
            int percent = (int) (item.getProgress() / (double) item.getFileSize() * 100);
            holder.txtPercent.setText(percent + "%");
            holder.txtPercent.setLayoutParams(new FrameLayout.LayoutParams(Hardware.dp2px(mContext, imageSizeInfo.getWidth()), Hardware.dp2px(mContext, imageSizeInfo.getHeight())));
        } else {
            holder.progressBarMessage.setVisibility(View.GONE);
            holder.txtPercent.setVisibility(View.GONE);
        }
    }

    /**
     * Computes a display box in dp for a picture message, and never returns null. A width or
     * height that is missing or not positive gives 100 x 100. Otherwise the stored size is swapped
     * for orientations other than 0 and 180, each side is raised to at least 100, and if either
     * side exceeds 180 the box is scaled so its longer side is 180, keeping the ratio with integer
     * division.
     */
    @NonNull
    private ImageSizeInfo getImageSizeInfo(Message item) {
        ImageSizeInfo imageSizeInfo = new ImageSizeInfo();
        boolean isValidSize = item.getWidth() > 0;
        isValidSize = isValidSize && item.getHeight() > 0;
        int maxSize = 180;
        int minSize = 100;
        int width = maxSize;
        int height = maxSize;

        if (isValidSize) {
            int orientation = item.getOrientation();
            // An orientation of 1 is treated like 0, so it causes no swap.
            if (orientation == 1) {
                orientation = 0;
            }

            // Any orientation other than 0 or 180, such as 90 or 270, swaps the sides; for
            // example, 400 x 300 at 90 becomes 300 x 400.
            width = item.getWidth();
            height = item.getHeight();
            // swap the dimensions for rotated images
            if (orientation != 0 && orientation != 180) {
                width = item.getHeight();
                height = item.getWidth();
            }

            // A side below 100 becomes 100 and larger sides are kept for the scaling below. For
            // example, 150 x 120 stays and 50 x 160 becomes 100 x 160.
            width = (width >= minSize ? width : minSize);
            height = (height >= minSize ? height : minSize);
            if (width < minSize) {
                width = minSize;
            }

            if (height < minSize) {
                height = minSize;
            }

            // Scaling happens after the 100 floor, so a side can end up below 100: 1000 x 120
            // becomes 180 x 21 (120 * 180 / 1000), and 400 x 300 becomes 180 x 135. A box with
            // both sides at most 180 is kept as it is.
            if (width > maxSize || height > maxSize) {
                if (width >= height) {
                    height = (height * maxSize / width);
                    width = maxSize;
                } else {
                    width = (width * maxSize / height);
                    height = maxSize;
                }
            }
        } else {
            // An unknown size falls back to the square minimum.
            width = minSize;
            height = minSize;
        }

        imageSizeInfo.setWidth(width);
        imageSizeInfo.setHeight(height);
        return imageSizeInfo;
    }

    /**
     * The type icon comes from the MIME type, the name from the message content, and the size is
     * formatted. The row shows a download icon when there is no local path and a folder icon when
     * there is. The status icon and spinner follow the same rules as sent text, plus a truncated
     * percent while Sending or Transferring. Unlike the other sent rows, the status icon gets no
     * tag here.
     */
    private void setSendFileLayoutData(SendFileViewHolder holder, Message item, int position) {
        setChatTime(holder.txtChatTime, item, position);

        int icon = FileUtil.getMimeTypeIcon(item.getFileMimeType());
        holder.imgFileType.setImageResource(icon);
        holder.txtFileName.setText(item.getContent());

        holder.txtFileSize.setText(SpaceFormatUtil.toStringFloat(item.getFileSize()));
        int downloadIcon = TextUtils.isEmpty(item.getFileLocalPath()) ? R.mipmap.icon_download : R.mipmap.icon_folder;
        holder.imgFileDownload.setImageResource(downloadIcon);

        MessageStatus status = item.getStatus();
        holder.imgMessageStatus.setVisibility(status == MessageStatus.Failed ? View.VISIBLE : View.GONE);
        if (status == MessageStatus.Transferring || status == MessageStatus.Sending) {
            holder.progressBarMessage.setVisibility(View.VISIBLE);
            holder.txtPercent.setVisibility(View.VISIBLE);

            if (item.getFileSize() > 0 && item.getProgress() >= 0) {
                int percent = (int) (item.getProgress() / (double) item.getFileSize() * 100);
                holder.txtPercent.setText(percent + "%");
            } else {
                holder.txtPercent.setText("0%");
            }
        } else {
            holder.progressBarMessage.setVisibility(View.GONE);
            holder.txtPercent.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the same fields as the sent file row, but shows the progress overlay whenever progress
     * is above -1 rather than according to status.
     */
    private void setReceiveFileLayoutData(ReceiveFileViewHolder holder, Message item, int position) {
        setChatTime(holder.txtChatTime, item, position);

        int icon = FileUtil.getMimeTypeIcon(item.getFileMimeType());
        holder.imgFileType.setImageResource(icon);
        holder.txtFileName.setText(item.getContent());
        holder.txtFileSize.setText(SpaceFormatUtil.toStringFloat(item.getFileSize()));
        int downloadIcon = TextUtils.isEmpty(item.getFileLocalPath()) ? R.mipmap.icon_download : R.mipmap.icon_folder;
        holder.imgFileDownload.setImageResource(downloadIcon);

        if (item.getProgress() > -1) {
            holder.progressBarMessage.setVisibility(View.VISIBLE);
            holder.txtPercent.setVisibility(View.VISIBLE);
            int percent = (int) (item.getProgress() / (double) item.getFileSize() * 100);
            holder.txtPercent.setText(percent + "%");
        } else {
            holder.progressBarMessage.setVisibility(View.GONE);
            holder.txtPercent.setVisibility(View.GONE);
        }
    }

    /**
     * Decides whether a row shows a time header. The top row always shows its message's time,
     * passing 0 as the previous time. Any other row passes the time of the row above, and a null
     * result from TimeUtil hides the header.
     */
    private void setChatTime(TextView txtChatTime, Message item, int position) {
        int ln = mMessages.size();
        if (position == 0) {
            String time = TimeUtil.getChatTimeString(item.getDateTime(), 0);
            txtChatTime.setVisibility(View.VISIBLE);
            txtChatTime.setText(time);
        } else {
            // Position - 1 is the row just above, which is the next older stored message.
            // previousItem is null only when the list is null, in which case 0 is used.
            Message previousItem = (Message) getItem(position - 1);
            long previousTime = previousItem != null ? previousItem.getDateTime() : 0;
            String time = TimeUtil.getChatTimeString(item.getDateTime(), previousTime);
            if (time != null) {
                txtChatTime.setVisibility(View.VISIBLE);
                txtChatTime.setText(time);
            } else {
                txtChatTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新Message的状态
     */
    public boolean updateMessages(Message message) {
        // Finds the first stored message equal to the incoming one and calls update on that stored
        // instance, so the row keeps the adapter's own object. Returns false without a refresh
        // when nothing matches.
        for (int i = 0; i < mMessages.size(); i++) {
            if (mMessages.get(i).equals(message)) {
                mMessages.get(i).update(message);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first equal message, refreshes and returns true. Unlike remove, nothing is
     * refreshed when there is no match.
     */
    public boolean deleteMessages(Message message) {
        for (int i = 0; i < mMessages.size(); i++) {
            if (mMessages.get(i).equals(message)) {
                mMessages.remove(i);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Each holder caches the child views of one row layout. getView casts the tag to the holder
     * for the row's type, so each holder class must pair with exactly one view-type id.
     */
    class ReceiveTextViewHolder {
        ViewGroup viewContent;
        TextView txtMessageWords;
        TextView txtChatTime;
    }

    /**
     * Only the sent holders keep the status icon, which is the only view given the resend
     * listener.
     */
    class SendTextViewHolder {
        ViewGroup viewContent;
        ImageView imgMessageStatus;
        TextView txtMessageWords;
        TextView txtChatTime;
        ProgressBar progressBarMessage;
    }

    /**
     * txtPercent overlays the picture during a transfer and is hidden otherwise.
     */
    class ReceivePictureViewHolder {
        BaseImageView imgView;
        ViewGroup viewContent;
        TextView txtChatTime;
        TextView txtPercent;
        ProgressBar progressBarMessage;
    }

    class SendPictureViewHolder {
        ViewGroup viewContent;
        ImageView imgMessageStatus;
        BaseImageView imgView;
        TextView txtChatTime;
        TextView txtPercent;
        ProgressBar progressBarMessage;
    }

    /**
     * Here txtPercent is found in the file content layout rather than in the bubble layout.
     */
    class ReceiveFileViewHolder {
        ViewGroup viewContent;
        TextView txtPercent;
        ImageView imgFileType;
        TextView txtFileName;
        TextView txtFileSize;
        ImageView imgFileDownload;
        TextView txtChatTime;
        ProgressBar progressBarMessage;
    }

    class SendFileViewHolder {
        ViewGroup viewContent;
        ImageView imgMessageStatus;
        TextView txtPercent;
        ImageView imgFileType;
        TextView txtFileName;
        TextView txtFileSize;
        ImageView imgFileDownload;
        TextView txtChatTime;
        ProgressBar progressBarMessage;
    }

    /**
     * Receives transfer callbacks through the MessageFileTransferListener.Stub binder interface.
     * Every UI change is posted with runOnUiThread, so the list and notifyDataSetChanged are only
     * touched on the UI thread. One instance serves all messages, so its two fields are shared by
     * every transfer.
     */
    class FileTransferListener extends MessageFileTransferListener.Stub {
        /**
         * Percent at the last refresh the throttle allowed; -1 after onFinished marks that
         * progress should be ignored. Read and written only inside runnables on the UI thread.
         */
        private double mCurrentPercent = 0;
        /**
         * Becomes true once an initial 0% update has been shown; onFinished resets it to false.
         */
        private boolean isInited = false;

        /**
         * Null messages are ignored. The log call and the runnable post run on the calling thread,
         * everything else on the UI thread.
         */
        @Override
        public void onProgress(final Message message) throws RemoteException {
            if (message == null) {
                return;
            }

            Log.i("+++++++++++++onProgress", "updateMessages:" + message.getProgress());
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // While isInited is false, the baseline is reset to 0 on every call. This also
                    // clears a -1 left by onFinished, so the -1 only blocks progress while
                    // isInited is still true. isInited only becomes true through the 0% branch
                    // below, so a transfer whose first report is above 0% keeps being compared
                    // against 0.
                    if (!isInited) {
                        mCurrentPercent = 0;
                    }
                    // Drops non-negative progress that arrives after a finish mark.
                    if (message.getProgress() >= 0 && mCurrentPercent == -1) {
                        return;
                    }
                    Log.i("++++++runOnUiThread", "updateMessages:" + message.getProgress());
                    // Percent as a double; for example, 300 of 1000 bytes gives 30.0.
                    double percent = (double) message.getProgress() / (double) message.getFileSize() * 100;
                    double deltaPercent = percent - mCurrentPercent;
                    // A refresh happens only when the percent is above 0 and at least 5 points
                    // above the baseline. For example, from a baseline of 6, 10% is skipped, and
                    // 11% refreshes and becomes the new baseline.
                    if (percent > 0 && deltaPercent >= 5) {//5%更新进度
                        mCurrentPercent = percent;
                        updateMessages(message);
                    } else {
                        // The first 0% report refreshes the row once, so its progress overlay
                        // appears, and marks the listener as initialised.
                        if (!isInited && percent == 0) {
                            updateMessages(message);
                            isInited = true;
                        }
                    }
                }
            });
        }

        /**
         * Called when a transfer ends. It posts the finish mark, sends analytics on the calling
         * thread, then posts a UI update that resets isInited, refreshes the row and shows a toast
         * for the error.
         */
        @Override
        public void onFinished(final Message message) throws RemoteException {
            // Posted before the null check, so later progress is dropped even when message is null.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCurrentPercent = -1;
                }
            });
            if (message == null) {
                return;
            }
            Log.i("+++++++++++++onFinished", "updateMessages:" + message.getProgress());

            // Both analytics managers get the same data: the network type, MIME type and file
            // size.
            UMengManager.sendTransferEventData("Download_File", NetStateUtil.getInstance().getNetType(), message.getFileMimeType(), message.getFileSize());
            GAManager.getInstance().sendTransferGAData("Download file", NetStateUtil.getInstance().getNetType(), message.getFileMimeType(), message.getFileSize());

            // Posted after the finish-mark runnable, so on the UI thread mCurrentPercent becomes
            // -1 before isInited is cleared.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isInited = false;
                    Log.i("runOnUiThreadonFinished", "updateMessages:" + message.getProgress());
                    // updateMessages returns false without a refresh if the message is no longer
                    // in the list, and the toast below is shown either way.
                    updateMessages(message);
                    switch (message.getError()) {
                        // Success shows no toast.
                        case Ok:

                            break;
                        case ClientNetworkFailed:
                            ToastUtil.getInstance().showShortToast(R.string.error_check_phone_network);
                            break;
                        case ServerNetworkFailed:
                            // Which message is shown for a server-side failure depends on
                            // FileUtil.isFromServer for the download URL.
                            if (FileUtil.isFromServer(message.getFileDownloadUrl())) {
                                ToastUtil.getInstance().showShortToast(R.string.error_server_connection_unavailable);
                            } else {
                                ToastUtil.getInstance().showShortToast(R.string.error_check_computer_network);
                            }
                            break;
                        case NotEnoughSpace:
                            ToastUtil.getInstance().showShortToast(R.string.error_no_enough_space);
                            break;
                        case NoPermission:
                            ToastUtil.getInstance().showShortToast(R.string.error_store_file_no_permission);
                            break;
                        case FileNotExist:
                            ToastUtil.getInstance().showShortToast(R.string.error_file_not_exist);
                            break;
                        case Cancelled:
                            ToastUtil.getInstance().showShortToast(R.string.already_cancel_download);
                            break;
                        // Any error value not listed above gets the generic message.
                        default:
                            ToastUtil.getInstance().showShortToast(R.string.error_unknown);
                            break;
                    }
                }
            });
        }
    }
}
