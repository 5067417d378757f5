/*
 * Compound view of an edit field plus a "current/30" counter, inflated into this layout. After
 * each edit it counts the text's length in bytes, turns the counter to a warning color above 30,
 * and passes the length and text to an optional listener. Input is never cut short; the limit only
 * changes colors.
 */
package com.obtazo.swiftlink.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtazo.swiftlink.R;

public class CounterEditText extends LinearLayout {
    private EditText mEditTxtContent;
    private TextView mTxtCurrentLength;
    private TextView mTxtMaxLength;
    private Context mContext;

    /**
     * This constructor inflates the layout without attributes.
     */
    public CounterEditText(Context context) {
        super(context);
        init(context, null);
    }

    public CounterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.counter_edit_text, this);
        mEditTxtContent = (EditText) view.findViewById(R.id.editTxtContent);
        mTxtCurrentLength = (TextView) view.findViewById(R.id.txtCurrentLength);
        mTxtMaxLength = (TextView) view.findViewById(R.id.txtMaxLength);
        // This label matches the 30 used in the color check below; change both together.
        mTxtMaxLength.setText("/30");
        mEditTxtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String content = editable.toString();
                    // getBytes uses the platform default charset, UTF-8 on Android, so "ab" counts
                    // 2 while two Chinese characters count 6.
                    int length = content.getBytes().length;
                    mTxtCurrentLength.setText(length + "");
                    // 30 bytes is still within the limit; 31 turns both labels to the warning
                    // color.
                    if (length <= 30) {
                        mTxtCurrentLength.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        mTxtMaxLength.setTextColor(mContext.getResources().getColor(R.color.subtitle_color));
                    } else {
                        mTxtCurrentLength.setTextColor(mContext.getResources().getColor(R.color.neroWarningColor));
                        mTxtMaxLength.setTextColor(mContext.getResources().getColor(R.color.neroWarningColor));
                    }
                    // Also fires for programmatic changes made through setText.
                    if (mOnTextLengthChanged != null) {
                        mOnTextLengthChanged.changed(length, content);
                    }
                }
            }
        });
    }

    public void setText(String text) {
        mEditTxtContent.setText(text);
        // Moves the cursor to the end of the new text (a null text leaves the field empty).
        mEditTxtContent.setSelection(mEditTxtContent.length());
    }


    public String getText() {
        // Returns the field text as typed, even past the 30-byte limit.
        return mEditTxtContent.getText().toString();
    }

    public void setOnTextLengthChanged(OnTextLengthChanged onTextLengthChanged) {
        this.mOnTextLengthChanged = onTextLengthChanged;
    }

    private OnTextLengthChanged mOnTextLengthChanged;

    /**
     * Receives the byte count, not the character count, together with the full text.
     */
    public interface OnTextLengthChanged {
        void changed(int length, String content);
    }
}
