/*
 * Shows a full-screen image whose file path comes from the CAMERA_PHOTO intent extra, decoded at a
 * smaller scale when either side exceeds 600 pixels. The ActivityBase hooks bind the toolbar and
 * image view, route the toolbar's back button to onBackPressed, and in initData decode and display
 * the file. An IOException there is only logged, and the image stays empty.
 */
package com.obtazo.swiftlink.settings.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ui.ActivityBase;
import com.obtazo.swiftlink.ui.CustomToolbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AvatarActivity extends ActivityBase implements View.OnClickListener {
    private CustomToolbar mToolbar;
    private ImageView mImgFullImage;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mToolbar = (CustomToolbar)findViewById(R.id.tool_bar);
        mImgFullImage = (ImageView)findViewById(R.id.imgFullImage);
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        mToolbar.setOnBackClickListener(new CustomToolbar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                AvatarActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        String loc = getIntent().getStringExtra("CAMERA_PHOTO");
        try {
            Bitmap srcbmp = decodeFile(loc);
            mImgFullImage.setImageBitmap(srcbmp);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, only fills outWidth and
     * outHeight; the second decodes the pixels with inSampleSize set to a power of two. The file
     * is opened twice because the first pass consumes its stream.
     */
    public Bitmap decodeFile(String localPathName) throws IOException {
        File localFile = new File(localPathName);
        if (localFile == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        InputStream is = new FileInputStream(localFile);
        BitmapFactory.decodeStream(is, null, options);
        is.close();
        int REQUIRED_SIZE = 600;
        int scale = 1;
        if (options.outHeight > REQUIRED_SIZE || options.outWidth > REQUIRED_SIZE) {
            // scale is 2 raised to log base 0.5 of (600 divided by the longer side), with the
            // exponent rounded. A 2400-pixel side gives 0.25, exponent 2, scale 4, decoded at 600.
            // A 1000-pixel side gives exponent 0.74, rounded to 1, scale 2, decoded at 500. An
            // 800-pixel side rounds to 0 and stays at scale 1.
            scale = (int) Math.pow(
                    2,
                    (int) Math.round(Math.log(REQUIRED_SIZE
                            / (double) Math.max(options.outHeight, options.outWidth))
                            / Math.log(0.5)));
        }

        // A fresh Options object leaves inJustDecodeBounds off, so this pass returns a real
        // bitmap.
        options = new BitmapFactory.Options();
        options.inSampleSize = scale;

        is = new FileInputStream(localFile);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();
        return bitmap;
    }

    @Override
    protected void process() {
        super.process();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_avatar;
    }

    @Override
    public void onClick(View v) {

    }
}
