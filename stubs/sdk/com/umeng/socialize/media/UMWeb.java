// Stand-in for com.umeng.socialize.media.UMWeb from the UMeng social SDK, which no package
// registry serves: a web link card to share (address, title, thumbnail, description). It only
// holds the values.
package com.umeng.socialize.media;

public class UMWeb {
    private final String mUrl;
    private String mTitle;
    private UMImage mThumb;
    private String mDescription;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public String toString() {
        return "UMWeb(" + mUrl + ", title=" + mTitle + ", thumb=" + mThumb
                + ", description=" + mDescription + ")";
    }
}
