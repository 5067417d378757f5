/*
 * Holds one app's notification filter setting (package name, display name and a filtered flag) and
 * lets it be passed as a Parcel. Identity rests on the package name alone, so collections treat
 * entries for the same package as one.
 */
package com.obtazo.swiftlink.notification.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationAppFilter implements Parcelable {
    private String mPackageName;
    private String mAppName;
    /**
     * Starts false, so a filter made by either constructor does not filter until setFiltered(true)
     * is called.
     */
    private boolean mIsFiltered = false;

    public NotificationAppFilter() {
    }

    public NotificationAppFilter(String packageName, String appName) {
        this.mPackageName = packageName;
        this.mAppName = appName;
    }

    public boolean isFiltered() {
        return mIsFiltered;
    }

    public void setFiltered(boolean mIsFiltered) {
        this.mIsFiltered = mIsFiltered;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    /**
     * Uses only the package name, matching equals, so filters that differ in app name or flag
     * still collide and compare equal.
     */
    public int hashCode() {
        return mPackageName.hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof NotificationAppFilter)) {
            return false;
        }
        return mPackageName.equals(((NotificationAppFilter) o).getPackageName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes flag, package, then app name; the Parcel constructor must read in exactly this
        // order or the fields shift.
        dest.writeByte(this.mIsFiltered ? (byte) 1 : (byte) 0);
        dest.writeString(this.mPackageName);
        dest.writeString(this.mAppName);
    }

    protected NotificationAppFilter(Parcel in) {
        this.mIsFiltered = in.readByte() != 0;
        this.mPackageName = in.readString();
        this.mAppName = in.readString();
    }

    public static final Creator<NotificationAppFilter> CREATOR = new Creator<NotificationAppFilter>() {
        @Override
        public NotificationAppFilter createFromParcel(Parcel source) {
            return new NotificationAppFilter(source);
        }

        @Override
        public NotificationAppFilter[] newArray(int size) {
            return new NotificationAppFilter[size];
        }
    };
}
