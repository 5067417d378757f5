// Stand-in for com.mining.app.zxing.interfaces.OnDecodeFinishListener from a QR scanner library
// that no package registry serves: told by ScanView when a code has been read, with the zxing
// result and the picture it was read from.
package com.mining.app.zxing.interfaces;

import android.graphics.Bitmap;

import com.google.zxing.Result;

public interface OnDecodeFinishListener {
    void onDecodeFinish(Result result, Bitmap barcode);
}
