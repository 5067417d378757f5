package com.obtazo.swiftlink.message.entity;

/**
 * Display size of a picture bubble, in dp.
 */
public class ImageSizeInfo {
    private int mWidth;
    private int mHeight;

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }
}
