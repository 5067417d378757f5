/*
 * Holds the details of an available app release (version string, release notes, download URL,
 * size, hash and two flags), filled either by Gson from JSON keys or from a server protobuf entity
 * through fromProto. needUpdate compares the held version with the installed app's version name,
 * and update merges another record into this one in place. The class is Parcelable so it can be
 * passed between Android components, which requires the write order and the read order of its
 * fields to stay identical.
 */
package com.obtazo.swiftlink.settings.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.server.entity.ServerProto;
import com.obtazo.swiftlink.util.AppUtil;

public class NewVersionInfo implements Parcelable {
    @SerializedName("version")
    private String mVersion;

    @SerializedName("release_notes")
    private String mReleaseNotes;

    @SerializedName("download_url")
    private String mDownloadUrl;

    private boolean mMandatory = false;

    /**
     * Starts true, and both update and fromProto set it back to true whenever a new release is
     * taken in.
     */
    private boolean mRemind = true;

    @SerializedName("size")
    private int mSize;

    @SerializedName("hash")
    private String mHash;

    public NewVersionInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; each boolean travels as one
     * byte, with any nonzero value meaning true.
     */
    protected NewVersionInfo(Parcel in) {
        mVersion = in.readString();
        mReleaseNotes = in.readString();
        mDownloadUrl = in.readString();
        mMandatory = in.readByte() != 0;
        mRemind = in.readByte() != 0;
        mSize = in.readInt();
        mHash = in.readString();
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getReleaseNotes() {
        return mReleaseNotes;
    }

    public void setReleaseNotes(String releaseNotes) {
        this.mReleaseNotes = releaseNotes;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public boolean isMandatory() {
        return mMandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mMandatory = mandatory;
    }

    public boolean isRemind() {
        return mRemind;
    }

    public void setRemind(boolean mRemind) {
        this.mRemind = mRemind;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int mSize) {
        this.mSize = mSize;
    }

    public String getHash() {
        return mHash;
    }

    public void setHash(String mHash) {
        this.mHash = mHash;
    }

    /**
     * Passes the installed version name first and the offered version second to
     * AppUtil.compareVersion, and reports an update only for a strictly positive result; zero or a
     * negative result gives false.
     */
    public boolean needUpdate() {
        String curVerName = AppUtil.getVersionName(APShareApplication.getInstance());
        if(AppUtil.compareVersion(curVerName, mVersion) > 0) {
            return true;
        }

        return false;
    }

    /**
     * Uses the same argument order as needUpdate, with the held version first, and returns this
     * for chaining. Equal versions refresh only the download URL; a positive result replaces every
     * field with the other record's values and sets mRemind to true again; a negative result
     * leaves this record unchanged. info must be non-null because its version is read first.
     */
    public NewVersionInfo update(NewVersionInfo info) {
        int res = AppUtil.compareVersion(mVersion, info.getVersion());
        if(res == 0) {
            mDownloadUrl = info.getDownloadUrl();
        } else if(res > 0) {
            this.mVersion = info.getVersion();
            this.mReleaseNotes = info.getReleaseNotes();
            this.mDownloadUrl = info.getDownloadUrl();
            this.mMandatory = info.isMandatory();
            this.mRemind = true;
            this.mSize = info.getSize();
            this.mHash = info.getHash();
        }

        return this;
    }

    /**
     * Copies each field from the protobuf feedback entity into a fresh instance; remind is always
     * set true regardless of the entity.
     */
    public static NewVersionInfo fromProto(ServerProto.VersionCheckFeedbackEntity entity) {
        NewVersionInfo info = new NewVersionInfo();
        info.setVersion(entity.getVersion());
        info.setReleaseNotes(entity.getReleaseNotes());
        info.setDownloadUrl(entity.getDownloadUrl());
        info.setMandatory(entity.getMandatory());
        info.setRemind(true);
        info.setSize(entity.getSize());
        info.setHash(entity.getHash());

        return info;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * This field order is the format the Parcel constructor reads back, so adding or reordering a
     * field needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mVersion);
        dest.writeString(mReleaseNotes);
        dest.writeString(mDownloadUrl);
        dest.writeByte((byte) (mMandatory ? 1 : 0));
        dest.writeByte((byte) (mRemind ? 1 : 0));
        dest.writeInt(mSize);
        dest.writeString(mHash);
    }

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel through the
     * protected constructor.
     */
    public static final Creator<NewVersionInfo> CREATOR = new Creator<NewVersionInfo>() {
        @Override
        public NewVersionInfo createFromParcel(Parcel in) {
            return new NewVersionInfo(in);
        }

        @Override
        public NewVersionInfo[] newArray(int size) {
            return new NewVersionInfo[size];
        }
    };
}
