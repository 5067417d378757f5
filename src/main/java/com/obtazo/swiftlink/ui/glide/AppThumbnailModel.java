/*
 * Holds the package name that the matching loader passes to its fetcher.
 */
package com.obtazo.swiftlink.ui.glide;

public class AppThumbnailModel {
    private String mPackageName;

    public AppThumbnailModel(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
