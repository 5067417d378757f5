package com.obtazo.swiftlink.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obtazo.swiftlink.APShareApplication;

/**
 * Shows toasts with the application context. Callable from any thread and from either process:
 * on the main thread the toast is shown at once, otherwise it is posted to the main looper.
 */
public class ToastUtil {
    private static volatile ToastUtil _instance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static ToastUtil getInstance() {
        if (_instance == null) {
            synchronized (ToastUtil.class) {
                if (_instance == null) {
                    _instance = new ToastUtil();
                }
            }
        }
        return _instance;
    }

    private ToastUtil() {
    }

    public void showShortToast(int resId) {
        show(APShareApplication.getInstance().getString(resId), Toast.LENGTH_SHORT);
    }

    public void showShortToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public void showLongToast(int resId) {
        show(APShareApplication.getInstance().getString(resId), Toast.LENGTH_LONG);
    }

    public void showLongToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private void show(final String text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(APShareApplication.getInstance(), text, duration).show();
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(APShareApplication.getInstance(), text, duration).show();
                }
            });
        }
    }
}
