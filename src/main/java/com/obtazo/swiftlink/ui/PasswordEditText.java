/*
 * EditText that reports changes in its text length to an optional OnTextChanged listener. Every
 * constructor installs the same TextWatcher, whose afterTextChanged compares the new length with
 * the last one reported.
 */
package com.obtazo.swiftlink.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class PasswordEditText extends AppCompatEditText {
    /**
     * The length last reported to the listener, starting at 0.
     */
    private int mCurrentLength = 0;
    private OnTextChanged mOnTextChanged = null;

    public PasswordEditText(Context context) {
        super(context);
        setOnTextChange();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTextChange();
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTextChange();
    }

    public void setOnTextChanged(OnTextChanged onTextChanged) {
        mOnTextChanged = onTextChanged;
    }
    private void setOnTextChange() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = (s == null ? 0 : s.length());

                // A change is reported only when a listener is set and the length differs.
                // Replacing "abc" with "abd" reports nothing. Typing "abc" before a listener is
                // set leaves this at 0, so the next edit to "abcd" reports 4.
                if(mOnTextChanged != null && mCurrentLength != len) {
                    mOnTextChanged.OnLengthChanged(len);
                    mCurrentLength = len;
                }
            }
        });
    }

    public interface OnTextChanged {
        void OnLengthChanged(int length);
    }
}
