/*
 * Spinner whose click can be taken over: with a listener set, performClick calls it instead of
 * opening the dropdown and reports the click as handled; without one, the default behavior runs.
 */
package com.obtazo.swiftlink.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

public class CustomSpinner extends AppCompatSpinner {
    public interface OnPopWindowOpenListener{
        void onOpenPopWindow();
    }
    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        if(mListener == null){
            return super.performClick();
        }else{
            this.mListener.onOpenPopWindow();
        }
        return true;
    }

    public void setOnPopWindowOpenListener(OnPopWindowOpenListener listener){
        this.mListener = listener;
    }

    /**
     * Null keeps the default dropdown; setting it back to null restores that behavior.
     */
    private OnPopWindowOpenListener mListener;
}
