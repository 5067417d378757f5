/*
 * AppCompat edit text that offers only the context constructor and adds no behavior.
 */
package com.obtazo.swiftlink.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;

public class MessageEditText extends AppCompatEditText {

    public MessageEditText(Context context) {
        super(context);
    }
}
