/*
 * Toolbar view with a back icon, title, menu button, right button and indicator image, inflated
 * from a layout. When XML attributes are present they set the title, title color, visibility of
 * both buttons and the indicator, the right-button text and the indicator image. A back click
 * calls the registered OnBackClickListener or, without one, finishes the hosting context. The
 * other setters change the child views directly.
 */
package com.obtazo.swiftlink.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtazo.swiftlink.R;

public class CustomToolbar extends LinearLayout {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private Button mBtnMenu;
    private Button mBtnRight;
    private ImageView mIvIndicator;

    public CustomToolbar(Context context) {
        super(context);
        init(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_toolbar, this);
        mIvBack = (ImageView) view.findViewById(R.id.iv_back);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mBtnMenu = (Button) view.findViewById(R.id.btn_menu);
        mBtnRight = (Button) view.findViewById(R.id.btn_right);
        mIvIndicator = (ImageView) view.findViewById(R.id.iv_indicator);
        if (attrs != null) {
            // Indices follow the order of R.styleable.CustomToolbar entries, not attribute names.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar);
            String title = ta.getString(5);
            if (title != null) {
                mTvTitle.setText(title);
            }
            // With no color attribute the title uses the white resource; a zero id leaves the
            // layout's color.
            int titleColorId = ta.getResourceId(6, R.color.white);
            if (titleColorId != 0) {
                mTvTitle.setTextColor(getResources().getColor(titleColorId));
            }
            boolean menuVisible = ta.getBoolean(3, false);
            // Both buttons are hidden unless their attributes say otherwise.
            mBtnMenu.setVisibility(menuVisible ? VISIBLE : GONE);
            boolean rightVisible = ta.getBoolean(4, false);
            mBtnRight.setVisibility(rightVisible ? VISIBLE : GONE);
            String rightText = ta.getString(1);
            if (rightText != null) {
                mBtnRight.setText(rightText);
            }
            boolean indicatorVisiable = ta.getBoolean(2, false);
            mIvIndicator.setVisibility(indicatorVisiable ? VISIBLE : GONE);
            // The -1 default and the positive check apply the image only when a real drawable
            // resource was given.
            int indicatorDrawableRes = ta.getResourceId(0, -1);
            if (indicatorDrawableRes > 0) {
                mIvIndicator.setImageResource(indicatorDrawableRes);
            }
            ta.recycle();
        }
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the context is cast to Activity and finished, so the toolbar
                // must be created with an Activity context or the cast throws ClassCastException.
                if (mOnBackClickListener == null) {
                    ((Activity) context).finish();
                } else {
                    mOnBackClickListener.onBackClick();
                }
            }
        });
    }

    /**
     * 显示返回键
     *
     * @param visiable
     */
    public void showBack(boolean visiable) {
        mIvBack.setVisibility(visiable ? VISIBLE : GONE);
    }

    /**
     * 设置title的文本
     *
     * @param title
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setTitle(int titleId) {
        mTvTitle.setText(titleId);
    }

    /**
     * 显示指示图标
     *
     * @param visiable
     * @param drawableRes
     */
    public void showIndicator(boolean visiable, int drawableRes) {
        mIvIndicator.setVisibility(visiable ? VISIBLE : GONE);
        // Hiding leaves the previous image in place; drawableRes is applied only when showing.
        if (visiable) {
            mIvIndicator.setImageResource(drawableRes);
        }
    }

    private OnBackClickListener mOnBackClickListener;

    /**
     * 设置返回按钮的监听器
     *
     * @param listener
     */
    public void setOnBackClickListener(OnBackClickListener listener) {
        // Passing null restores the default of finishing the activity.
        this.mOnBackClickListener = listener;
    }

    /**
     * 设置菜单按钮的监听器
     *
     * @param listener
     */
    public void setOnMenuClickListener(OnClickListener listener) {
        // Setting a listener does not change visibility, so a button hidden by its attributes
        // stays hidden.
        mBtnMenu.setOnClickListener(listener);
    }

    /**
     * 设置右侧按钮的监听器
     *
     * @param listener
     */
    public void setOnRightClickListener(OnClickListener listener) {
        mBtnRight.setOnClickListener(listener);
    }

    /**
     * 设置右侧按钮文本
     *
     * @param text
     */
    public void setRightText(String text) {
        mBtnRight.setText(text);
    }

    public void setRightText(int textId) {
        mBtnRight.setText(textId);
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    /**
     * Gives callers direct access for changes the setters do not cover.
     */
    public Button getRightButton() {
        return mBtnRight;
    }
}
