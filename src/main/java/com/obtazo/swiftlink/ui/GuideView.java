package com.obtazo.swiftlink.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Full-screen dim mask laid over the activity's content view, with a transparent hole around a
 * target view and a custom guide view placed next to the hole. Built through {@link Builder}.
 */
public class GuideView extends FrameLayout {

    /**
     * Where the custom guide view sits relative to the target.
     */
    public enum Direction {
        BOTTOM
    }

    /**
     * Shape of the transparent hole around the target.
     */
    public enum MyShape {
        CIRCULAR
    }

    private static final int MASK_COLOR = 0xCC000000;

    private View mTargetView;
    private View mCustomGuideView;
    private Direction mDirection = Direction.BOTTOM;
    private MyShape mShape = MyShape.CIRCULAR;
    private int mRadius;
    private boolean mOnclickExit = true;

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMaskPath = new Path();
    private int mCenterX;
    private int mCenterY;

    private GuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        mMaskPaint.setColor(MASK_COLOR);
        mMaskPath.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * Adds the mask over the content view of the activity the builder was given. The hole is placed
     * when the mask is laid out, so a target that is placed in the same pass is found.
     */
    public void show() {
        ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        if (mCustomGuideView != null) {
            addView(mCustomGuideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int[] targetLocation = new int[2];
        int[] maskLocation = new int[2];
        mTargetView.getLocationInWindow(targetLocation);
        getLocationInWindow(maskLocation);
        mCenterX = targetLocation[0] - maskLocation[0] + mTargetView.getWidth() / 2;
        mCenterY = targetLocation[1] - maskLocation[1] + mTargetView.getHeight() / 2;

        if (mCustomGuideView != null) {
            LayoutParams params = (LayoutParams) mCustomGuideView.getLayoutParams();
            switch (mDirection) {
                case BOTTOM:
                    params.topMargin = mCenterY + mRadius;
                    break;
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Removes the mask; does nothing when it is not shown.
     */
    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Even-odd filling of the whole area plus the hole leaves the hole unpainted.
        mMaskPath.reset();
        mMaskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        switch (mShape) {
            case CIRCULAR:
                mMaskPath.addCircle(mCenterX, mCenterY, mRadius, Path.Direction.CW);
                break;
        }
        canvas.drawPath(mMaskPath, mMaskPaint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that the guide view does not handle stop here, so the screen below cannot be
        // used while the mask is up. They close the mask only when exit on click is set.
        if (event.getAction() == MotionEvent.ACTION_UP && mOnclickExit) {
            hide();
        }
        return true;
    }

    public static class Builder {
        private final GuideView mGuideView;

        private Builder(Context context) {
            mGuideView = new GuideView(context);
        }

        /**
         * The context must be the Activity whose content view the mask covers.
         */
        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            mGuideView.mTargetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            mGuideView.mCustomGuideView = view;
            return this;
        }

        public Builder setDirction(Direction direction) {
            mGuideView.mDirection = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            mGuideView.mShape = shape;
            return this;
        }

        /**
         * Radius of the hole, in pixels.
         */
        public Builder setRadius(int radius) {
            mGuideView.mRadius = radius;
            return this;
        }

        public Builder setOnclickExit(boolean exit) {
            mGuideView.mOnclickExit = exit;
            return this;
        }

        public GuideView build() {
            return mGuideView;
        }
    }
}
