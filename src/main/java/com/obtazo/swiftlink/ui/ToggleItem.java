/*
 * A settings-row view that inflates its own layout and shows or hides each part (title, subtitle,
 * hint text, hint image, title icon, arrow, right button, switch) depending on whether content is
 * given. The two-argument constructor reads the row's XML attributes and passes them through the
 * same public setters, so XML and code follow one set of visibility rules. Checked-state changes
 * of the switch are forwarded to a single OnToggleListener.
 */
package com.obtazo.swiftlink.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtazo.swiftlink.R;

public class ToggleItem extends LinearLayout {

    public interface OnToggleListener {
        /**
         * 切换状态时回调
         *
         * @param toggle  切换按钮
         * @param isToggled 是否开启
         */
        void onToggle(ToggleItem toggle, boolean isToggled);
    }

    private TextView mTxtTitle;
    private TextView mTxtSubTitle;
    private TextView mTxtHint;
    private ImageView mImgTitleIcon;
    private ImageView mImgDirectArrow;
    private Button mBtnRightButton;
    private BaseImageView mImgHint;
    private SwitchCompat mSwitch;

    private OnToggleListener mToggleListener;

    public ToggleItem(Context context) {
        super(context);
        init(context, null);
    }

    public ToggleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root and attaching means the returned view is this layout, so the
        // lookups below search this row's own children.
        View view = inflater.inflate(R.layout.layout_toggle_item, this);
        mTxtTitle = (TextView) view.findViewById(R.id.txtTitle);
        mTxtSubTitle = (TextView) view.findViewById(R.id.txtSubTitle);
        mTxtHint = (TextView) view.findViewById(R.id.txtHint);
        mImgTitleIcon = (ImageView) view.findViewById(R.id.imgTitleIcon);
        mImgDirectArrow = (ImageView) view.findViewById(R.id.imgDirectArrow);
        mBtnRightButton = (Button) view.findViewById(R.id.btn_right);
        mSwitch = (SwitchCompat) view.findViewById(R.id.switchEnable);
        mImgHint = (BaseImageView) view.findViewById(R.id.imgHint);

        // With the one-argument constructor attrs is null, so every part keeps the layout's
        // defaults; the toggle listener is still wired below.
        if (attrs != null) {
            // Indices into the R.styleable.ToggleItem attribute array
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleItem);
            CharSequence title = a.getText(6);
            setTitle(title);
            CharSequence subTitle = a.getText(5);
            setSubTitle(subTitle);
            boolean showSwitch = a.getBoolean(4, false);
            setSwitchVisible(showSwitch);
            // Applied before the internal checked listener is attached, so the initial XML state
            // never reaches onToggle.
            boolean toggled = a.getBoolean(0, false);
            setToggled(toggled);
            boolean showDirectArrow = a.getBoolean(3, false);
            showDirectArrow(showDirectArrow);
            CharSequence hint = a.getText(1);
            setHint(hint);
            int resId = a.getResourceId(2, 0);
            setTitleIcon(resId);
            a.recycle();
        }

        // Bridges the switch to mToggleListener; the null check lets the switch work with no
        // listener registered.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mToggleListener != null) {
                    mToggleListener.onToggle(ToggleItem.this, isChecked);
                }
            }
        });
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mSwitch.setEnabled(enabled);
        mTxtTitle.setEnabled(enabled);
    }

    public void setSwitchVisible(boolean visible) {
        mSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleIcon(int resId) {
        // A resId of 0 hides the icon, and setImageResource(0) also clears any previous image.
        mImgTitleIcon.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
        mImgTitleIcon.setImageResource(resId);
    }

    public void setHint(CharSequence hint) {
        // Empty or null hides the hint and returns early, so the previous text stays in the view
        // while hidden.
        mTxtHint.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(hint)) return;
        mTxtHint.setText(hint);
    }

    public void setImageHint(String imgUrl) {
        // The image is shown even for an empty URL, falling back to the default user drawable.
        mImgHint.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(imgUrl)) {
            mImgHint.setImageWithDefault(imgUrl, R.drawable.me_user);
        } else {
            mImgHint.setImage(R.drawable.me_user);
        }
    }


    public void setImageHint(byte[] imgData) {
        mImgHint.setVisibility(View.VISIBLE);
        // A null array still makes the view visible but leaves whatever image it already had.
        if (imgData != null) {
            mImgHint.setImage(imgData);
        }
    }

    public void setHint(int resId) {
        Resources res = getResources();
        String hint = res.getString(resId);
        setHint(hint);
    }

    public void setRightButton(int resId, OnClickListener listener) {
        Resources res = getResources();
        String title = res.getString(resId);
        // The string is looked up only to decide visibility; an empty resource hides the button
        // and skips both text and listener.
        mBtnRightButton.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(title)) return;
        mBtnRightButton.setText(resId);
        // A null listener keeps any click listener set earlier.
        if (listener != null) {
            mBtnRightButton.setOnClickListener(listener);
        }
    }

    public void setTitle(CharSequence title) {
        // Unlike setHint, the text is always written, so an empty title also clears the old text.
        mTxtTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mTxtTitle.setText(title);
    }

    public void setTitle(int resId) {
        Resources res = getResources();
        String title = res.getString(resId);
        setTitle(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        mTxtSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        mTxtSubTitle.setText(subTitle);
    }

    public void setSubTitle(int resId) {
        Resources res = getResources();
        String subTitle = res.getString(resId);
        setSubTitle(subTitle);
    }

    public void setToggled(boolean isToggled) {
        // setChecked reaches onToggle through the listener set in init, but only when the state
        // actually changes.
        mSwitch.setChecked(isToggled);
    }

    public boolean isToggled() {
        return mSwitch.isChecked();
    }

    public void showDirectArrow(boolean show) {
        mImgDirectArrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnToggleListener(OnToggleListener listener) {
        mToggleListener = listener;
    }
}
