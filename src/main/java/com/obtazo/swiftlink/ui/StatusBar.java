/*
 * Draws a horizontal rounded progress bar showing a current value out of a maximum. The fill
 * colour changes at 70% and 90% of the maximum. The starting values and colours come from the
 * StatusBar styleable. update checks new values and then redraws.
 */
package com.obtazo.swiftlink.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obtazo.swiftlink.R;

public class StatusBar extends View {
    private long mMinValue = 0;
    private long mMaxValue = 100;
    private long mCurrentValue = 0;

    private int mNormalColor;
    private int mNervousColor;
    private int mWarningColor;
    private int mBackgroundColor;

    private Paint mPaint;

    public StatusBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        getAttr(context, attrs);
    }

    public StatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        getAttr(context, attrs);
    }

    public StatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        getAttr(context, attrs);
    }

    private void getAttr(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusBar);
        // Attributes are read by raw index, so these indices must match the attribute order in
        // R.styleable.StatusBar. The maximum and current values are read as dimension pixel sizes.
        // Background defaults to a light grey and the three fill colours default to 0, which is
        // fully transparent.
        mMaxValue = typedArray.getDimensionPixelSize(1, 100);
        mCurrentValue = typedArray.getDimensionPixelSize(5, 0);
        mBackgroundColor = typedArray.getColor(0, 0xffdbdbdb);
        mNormalColor = typedArray.getColor(4, 0);
        mNervousColor = typedArray.getColor(3, 0);
        mWarningColor = typedArray.getColor(6, 0);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth();

        // Draw background frame
        mPaint.setColor(mBackgroundColor);
        RectF backgroundRect = new RectF();
        backgroundRect.left = 0.0f;
        backgroundRect.top = 0.0f;
        backgroundRect.right = w;
        backgroundRect.bottom = this.getHeight();
        // The corner radius is a fixed 50 px on both axes, not scaled by density.
        canvas.drawRoundRect(backgroundRect, 50.0f, 50.0f, mPaint);

        /*** Draw current value ***/

        // Very small non-zero values still get a minimal visible bar.
        float percent = (float)mCurrentValue / (float)mMaxValue;

        final float MINI_VALUE = 0.02f;
        if(percent > 0.0f && percent < MINI_VALUE){
            percent = MINI_VALUE;
        }

        RectF valueRect = new RectF();
        valueRect.left = 0.0f;
        valueRect.top = 0.0f;
        valueRect.right = w * percent;
        valueRect.bottom = this.getHeight();
        mPaint.setColor(getColor());
        canvas.drawRoundRect(valueRect, 50.0f, 50.0f, mPaint);
    }

    private int getColor() {
        int color = 0;
        // The thresholds are truncated to int. With a maximum of 100, values 0 to 70 use the
        // normal colour, 71 to 90 the nervous colour, and 91 to 100 the warning colour. Anything
        // outside 0 to maximum gets colour 0.
        int normalValue = (int)(mMaxValue * 0.7);
        int nervousValue = (int)(mMaxValue * 0.9);
        if(mCurrentValue >= 0 && mCurrentValue <= normalValue) {
            color = mNormalColor;
        } else if(mCurrentValue > normalValue && mCurrentValue <= nervousValue) {
            color = mNervousColor;
        } else if(mCurrentValue > nervousValue && mCurrentValue <= mMaxValue) {
            color = mWarningColor;
        }

        return color;
    }

    public void update(long currentValue, long maxValue) {
        // A current value below mMinValue (0), a current value above the new maximum, or a maximum
        // of 0 or less is ignored and the old state kept. This stops update from setting a zero
        // divisor for onDraw. For example, update(120, 100) changes nothing.
        if(currentValue < mMinValue || currentValue > maxValue || maxValue <= 0) {
            return;
        }

        mCurrentValue = currentValue;
        mMaxValue = maxValue;
        invalidate();
    }
}
