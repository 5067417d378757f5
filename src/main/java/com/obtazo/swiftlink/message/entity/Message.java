/*
 * Holds one chat message and moves it between three forms: protocol entities (the entity
 * constructor for received messages, toEntity for sending), Android parcels (writeToParcel and the
 * Parcel constructor) and, through MessageDatabase, table rows built from the getters and setters.
 * Identity is the message id string: equals, hashCode and update all key on it, while mId is only
 * the database row key.
 */
package com.obtazo.swiftlink.message.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.util.CommonUtil;

public class Message implements Parcelable {
    private long mId;
    private String mMessageId;
    private String mParticipant;
    /**
     * A new message starts as Failed with no error until a status is set.
     */
    private MessageStatus mStatus = MessageStatus.Failed;
    private MessageError mError = MessageError.Ok;
    private String mFileLocalPath;
    /**
     * Left null by the no-argument constructor; toEntity needs it set.
     */
    private MessageType mType;
    private String mContent;
    private long mDateTime;
    private String mFileOriginalPath;
    private String mFileMimeType;
    private String mFileDownloadUrl;
    private long mFileSize;
    private int mWidth;
    private int mHeight;
    private int mOrientation;

    /**
     * -1 until set; parcelled and copied by update but never written to the database.
     */
    private long mProgress = -1;

    /**
     * Lets Android rebuild a Message from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public Message() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one must be
     * mirrored in the other or every later field is read from the wrong position. Enums travel as
     * ordinals, with -1 meaning null.
     */
    protected Message(Parcel in) {
        this.mId = in.readLong();
        this.mMessageId = in.readString();
        this.mParticipant = in.readString();
        int tmpMStatus = in.readInt();
        this.mStatus = tmpMStatus == -1 ? null : MessageStatus.values()[tmpMStatus];
        int tmpMError = in.readInt();
        this.mError = tmpMError == -1 ? null : MessageError.values()[tmpMError];
        this.mFileLocalPath = in.readString();
        int tmpMType = in.readInt();
        this.mType = tmpMType == -1 ? null : MessageType.values()[tmpMType];
        this.mContent = in.readString();
        this.mDateTime = in.readLong();
        this.mFileOriginalPath = in.readString();
        this.mFileMimeType = in.readString();
        this.mFileDownloadUrl = in.readString();
        this.mFileSize = in.readLong();
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
        this.mOrientation = in.readInt();
        this.mProgress = in.readLong();
    }

// build a received message from a protocol entity
    public Message(MessageProto.MessageEntity srcEntity, byte[] seedUUID) {
        // Only content fields come from the entity; the type code goes through fromValue, so an
        // unknown code becomes Text.
        mType = MessageType.fromValue(srcEntity.getTypeValue());
        mContent = srcEntity.getContent();
        mDateTime = srcEntity.getDatetime();
        mFileOriginalPath = srcEntity.getFileOriginalPath();
        mFileMimeType = srcEntity.getMimeType();
        mFileDownloadUrl = srcEntity.getFileDownloadUrl();
        mFileSize = srcEntity.getFileSize();
        mWidth = srcEntity.getWidth();
        mHeight = srcEntity.getHeight();
        mOrientation = srcEntity.getOrientation();

        // mId stays 0, so saveMessage inserts this message; the id is derived from the seed bytes
        // via CommonUtil, the participant is the pair manager's client id and the status is fixed
        // to Received.
        mMessageId = CommonUtil.getUUIDString(seedUUID);
        mParticipant = PairManager.getInstance().getClientId();
        mStatus = MessageStatus.Received;
    }

// convert to a protocol entity
    public MessageProto.MessageEntity toEntity() {
        // Sends only content fields: row id, message id, participant, status, error, local path
        // and progress stay local. mType must be set, and null strings are skipped because
        // protobuf builder setters reject null.
        MessageProto.MessageEntity.Builder builder = MessageProto.MessageEntity.newBuilder();
        // Maps by the numeric code, not the ordinal, matching how the database stores the type.
        builder.setType(MessageProto.MessageType.forNumber(mType.getValue()));
        if (mContent != null) {
            builder.setContent(mContent);
        }
        builder.setDatetime(mDateTime);
        if (mFileOriginalPath != null) {
            builder.setFileOriginalPath(mFileOriginalPath);
        }
        if (mFileMimeType != null) {
            builder.setMimeType(mFileMimeType);
        }
        if (mFileDownloadUrl != null) {
            builder.setFileDownloadUrl(mFileDownloadUrl);
        }
        builder.setFileSize(mFileSize);
        builder.setWidth(mWidth);
        builder.setHeight(mHeight);
        builder.setOrientation(mOrientation);

        return builder.build();
    }

// get and set

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public void setMessageId(String messageId) {
        mMessageId = messageId;
    }

    public String getParticipant() {
        return mParticipant;
    }

    public void setParticipant(String participant) {
        mParticipant = participant;
    }

    public MessageStatus getStatus() {
        return mStatus;
    }

    public void setStatus(MessageStatus status) {
        mStatus = status;
    }

    public MessageError getError() {
        return mError;
    }

    public void setError(MessageError error) {
        this.mError = error;
    }

    public MessageType getType() {
        return mType;
    }

    public void setType(MessageType type) {
        mType = type;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public long getDateTime() {
        return mDateTime;
    }

    public void setDateTime(long dateTime) {
        mDateTime = dateTime;
    }

    public String getFileOriginalPath() {
        return mFileOriginalPath;
    }

    public void setFileOriginalPath(String fileOriginalPath) {
        mFileOriginalPath = fileOriginalPath;
    }

    public String getFileMimeType() {
        return mFileMimeType;
    }

    public void setFileMimeType(String fileMimeType) {
        mFileMimeType = fileMimeType;
    }

    public String getFileDownloadUrl() {
        return mFileDownloadUrl;
    }

    public void setFileDownloadUrl(String fileDownloadUrl) {
        mFileDownloadUrl = fileDownloadUrl;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public String getFileLocalPath() {
        return mFileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        mFileLocalPath = fileLocalPath;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public long getProgress() {
        return mProgress;
    }

    public void setProgress(long progress) {
        mProgress = progress;
    }

// update values
    public void update(Message message) {
        // Copies only delivery state (row id, status, error, local path, download url, progress)
        // from a message with the same id, compared ignoring case; null or a different id leaves
        // this object unchanged.
        if (message != null && message.equals(this)) {
            setId(message.getId());
            setStatus(message.getStatus());
            setError(message.getError());
            setFileLocalPath(message.getFileLocalPath());
            setFileDownloadUrl(message.getFileDownloadUrl());
            setProgress(message.getProgress());
        }
    }

    @Override
    public int hashCode() {
        // Hashes the message id, so mMessageId must be set before a Message goes into a hash set
        // or map.
        return mMessageId.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Compares message ids ignoring case; the other message's id must be non-null.
        if (o != null && o instanceof Message) {
            return ((Message) o).getMessageId().equalsIgnoreCase(mMessageId);
        } else {
            return false;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout that the Parcel constructor reads back.
        dest.writeLong(this.mId);
        dest.writeString(this.mMessageId);
        dest.writeString(this.mParticipant);
        // Null enums are written as -1 so the reader can restore null.
        dest.writeInt(this.mStatus == null ? -1 : this.mStatus.ordinal());
        dest.writeInt(this.mError == null ? -1 : this.mError.ordinal());
        dest.writeString(this.mFileLocalPath);
        dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
        dest.writeString(this.mContent);
        dest.writeLong(this.mDateTime);
        dest.writeString(this.mFileOriginalPath);
        dest.writeString(this.mFileMimeType);
        dest.writeString(this.mFileDownloadUrl);
        dest.writeLong(this.mFileSize);
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
        dest.writeInt(this.mOrientation);
        dest.writeLong(this.mProgress);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
