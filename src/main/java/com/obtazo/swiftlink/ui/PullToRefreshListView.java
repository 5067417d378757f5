package com.obtazo.swiftlink.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView that asks for more data when it is pulled down while scrolled to the top. A header
 * row opens as the list is pulled and shows a spinner while the refresh runs, until
 * onRefreshComplete.
 *
 * The pull is read in onTouchEvent, so a listener set with setOnTouchListener that returns false
 * still lets it work.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * The header opens by half the finger's travel.
     */
    private static final float PULL_RATIO = 2f;
    private static final int REFRESH_DISTANCE_DP = 60;

    private OnRefreshListener mOnRefreshListener;
    private FrameLayout mHeaderView;
    private ProgressBar mHeaderProgress;
    private int mRefreshDistance;
    private int mState = STATE_IDLE;
    /**
     * Y where the current pull started, or -1 when no pull is being tracked.
     */
    private float mStartY = -1;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mRefreshDistance = (int) (REFRESH_DISTANCE_DP * density);

        mHeaderView = new FrameLayout(context);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setIndeterminate(true);
        int padding = (int) (8 * density);
        mHeaderProgress.setPadding(0, padding, 0, padding);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderView.addView(mHeaderProgress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addHeaderView(mHeaderView, null, false);
    }

    public void setonRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * Ends a refresh and closes the header. Harmless when no refresh is running.
     */
    public void onRefreshComplete() {
        setState(STATE_IDLE, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_REFRESHING || mOnRefreshListener == null) {
                    break;
                }
                // The down may have gone to a row, or the list may have reached the top during
                // this gesture: the pull then starts here.
                if (mStartY < 0) {
                    if (isAtTop()) {
                        mStartY = ev.getY();
                    }
                    break;
                }
                int pull = (int) ((ev.getY() - mStartY) / PULL_RATIO);
                if (pull > 0 && isAtTop()) {
                    setState(pull >= mRefreshDistance ? STATE_RELEASE_TO_REFRESH : STATE_PULLING, pull);
                } else if (mState != STATE_IDLE) {
                    setState(STATE_IDLE, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                if (mState == STATE_RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setState(STATE_REFRESHING, 0);
                    mOnRefreshListener.onRefresh();
                } else if (mState != STATE_REFRESHING && mState != STATE_IDLE) {
                    setState(STATE_IDLE, 0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
    }

    /**
     * @param pull how far the header is opened while pulling, in pixels
     */
    private void setState(int state, int pull) {
        mState = state;
        mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        mHeaderView.setPadding(0, state == STATE_PULLING || state == STATE_RELEASE_TO_REFRESH ? pull : 0, 0, 0);
    }
}
