// Stand-in for com.mining.app.zxing.view.ScanView from a QR scanner library that no package
// registry serves: the camera scanning view of layout/activity_scan. The camera is a device and is
// not rebuilt: the view shows nothing, and a picture is handed to it through decode(Bitmap) (by a
// test or the host). decode reads a code from the picture with zxing core and, when it finds one,
// hands the result and the picture to the OnDecodeFinishListener, as a camera frame would.
package com.mining.app.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.interfaces.OnDecodeFinishListener;

public class ScanView extends View {
    private static final String TAG = "ScanView";

    private OnDecodeFinishListener mOnDecodeFinishListener;

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDecodeFinishListener(OnDecodeFinishListener listener) {
        mOnDecodeFinishListener = listener;
    }

    /**
     * Starts scanning. There is no camera to open: pictures arrive through decode(Bitmap).
     */
    public void onStart() {
        Log.d(TAG, "scanning started");
    }

    /**
     * Reads a code from the picture on the calling thread. Returns the result, after handing it
     * to the listener, or null when the picture holds no readable code (the listener is not
     * called, as a camera frame without a code would not call it).
     */
    public Result decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Result result;
        try {
            result = new MultiFormatReader().decode(binaryBitmap);
        } catch (NotFoundException e) {
            Log.d(TAG, "no code found in the picture");
            return null;
        }
        if (mOnDecodeFinishListener != null) {
            mOnDecodeFinishListener.onDecodeFinish(result, bitmap);
        }
        return result;
    }
}
