/*
 * URL span that draws its link in the paint's link color without an underline, and can skip one
 * click when the view is tagged.
 */
package com.obtazo.swiftlink.ui;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.obtazo.swiftlink.R;

public class AutolinkSpan extends URLSpan {
    public AutolinkSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(final View view) {
        // A tag under this id marks one click to swallow. It is cleared first, so the next click
        // opens the URL.
        if (view.getTag(R.id.txtMessageWords) != null) {
            view.setTag(R.id.txtMessageWords, null);
            return;
        }
        super.onClick(view);
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
