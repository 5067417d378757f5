/*
 * Button that disables itself after a click and counts down once per second before re-enabling.
 * Clicks reach one internal listener, which calls the caller's listener and then starts the timer
 * unless manual mode was set in XML; in manual mode the caller calls startTimer itself. A Timer
 * thread sends message 1 to a main-thread Handler every second. The Handler updates the text,
 * lowers the remaining time and, once it drops below zero, restores the button and stops the
 * timer.
 */
package com.obtazo.swiftlink.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import com.obtazo.swiftlink.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTimerButton extends AppCompatButton implements View.OnClickListener {
    /**
     * Countdown length in milliseconds, 60 seconds.
     */
    private long duration = 60 * 1000L;
    private long temp_duration;
    private String clickBeffor, clickAfter;
    private boolean mIsManual = false;
    private TimerTask mTask;
    private Timer mTimer;
    private Context mContext;

    public CountDownTimerButton(Context context) {
        super(context);
        this.mContext = context;
        clickBeffor = mContext.getString(R.string.resend);
        clickAfter = mContext.getString(R.string.resend_after);
        setText(clickBeffor);
        setOnClickListener(this);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CountDownTimerButton);
        clickBeffor = typedArray.getString(1);
        clickAfter = typedArray.getString(0);
        mIsManual = typedArray.getBoolean(2, false);
        typedArray.recycle();
        setText(clickBeffor);
        setOnClickListener(this);
    }

    private OnClickListener mOnClickListener;

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only this button itself is registered with the superclass; any other listener is stored
        // and called from onClick, so callers cannot replace the countdown behavior.
        if (!(l instanceof CountDownTimerButton)) {
            mOnClickListener = l;
        } else {
            super.setOnClickListener(l);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
        if(!mIsManual) {
            startTimer();
        }
    }

    public void startTimer() {
        // Cancelling the old timer and pending ticks first keeps a restart from running two
        // countdowns.
        stopTimer();
        mHandler.removeMessages(1);
        temp_duration = duration;
        setEnabled(false);
        mTimer = new Timer();
        mTask = new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        // Zero delay makes the first tick show the full time at once.
        mTimer.schedule(mTask, 0, 1000);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // clickAfter is a format string taking the whole seconds left. From 60000 the text
            // reads 60, 59, down to 0; after the 0 tick the time is -1000, so the button resets,
            // giving 61 ticks.
            setText(String.format(clickAfter, temp_duration / 1000));
            temp_duration -= 1000L;
            if (temp_duration < 0) {
                setEnabled(true);
                setText(clickBeffor);
                stopTimer();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Resets only while a timer exists, so no tick can update a detached view.
        if (mTimer != null) {
            stopTimer();
            mHandler.removeMessages(1);
            setEnabled(true);
            setText(clickBeffor);
        }
        super.onDetachedFromWindow();
    }

    private void stopTimer() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
