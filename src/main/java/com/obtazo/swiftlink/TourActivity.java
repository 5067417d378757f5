/*
 * Runs a four-page intro tour in a ViewPager, with a row of dot indicators below it, and the last
 * page's start button leaves the tour for MainActivity. onCreate finds the views, then fills two
 * parallel lists (page layouts and background images), attaches TourPagerAdapter, and draws the
 * dots for page 0. Each page selection rebuilds the whole dot row, so that the selected index gets
 * its page-specific drawable and every other dot gets the normal one. The adapter reads both lists
 * by the same index, so they must stay the same length and in the same order.
 */
package com.obtazo.swiftlink;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TourActivity extends AppCompatActivity {

    private LayoutInflater mInflater;
    private List<Integer> mPageList;
    private List<Integer> mPageImages;
    private ImageView[] mIndicator;
    private LinearLayout mLinearLayout;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);
        init();
        initViewPager();
        initIndicator(0);
    }

    @Override
    public void onBackPressed() {
    }

    public void init() {
        // 获取LayoutInflater对象
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pager = (ViewPager) findViewById(R.id.welcome_pager);
        mLinearLayout = (LinearLayout) findViewById(R.id.indicator_points);
        pager.setPageMargin(0);
    }

    /**
     * Entry i of mPageList and entry i of mPageImages belong to the same page; the adapter looks
     * both up with one position.
     */
    public void initViewPager() {
        mPageList = new ArrayList<>();
        mPageList.add(R.layout.tour_viewpager_notification_1);
        mPageList.add(R.layout.tour_viewpager_callsm_2);
        mPageList.add(R.layout.tour_viewpager_mirror_3);
        mPageList.add(R.layout.tour_viewpager_transfer_4);
        mPageImages = new ArrayList<>();
        mPageImages.add(R.drawable.img_tour_notification_1);
        mPageImages.add(R.drawable.img_tour_callmsm_2);
        mPageImages.add(R.drawable.img_tour_mirror_3);
        mPageImages.add(R.drawable.img_tour_transfer_4);
        pager.setAdapter(new TourPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A position outside 0..size-1 is ignored, so the dot row keeps its last state.
                if (position < 0 || position >= mPageList.size()) {
                    return;
                }
                initIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Throws away the old dots and builds one new ImageView per page each time it is called. The
     * sizes and margins are raw pixel values: 20x20 with 8 on the left and right.
     */
    private void initIndicator(int focus) {
        mIndicator = new ImageView[mPageList.size()];
        mLinearLayout.removeAllViewsInLayout();
        for (int i = 0; i < mIndicator.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(8, 0, 8, 0);
            ImageView imageView = new ImageView(this);
            mIndicator[i] = imageView;
            if (i == focus) {
                int force = getForceIndicatorColor(focus);
                mIndicator[i].setBackgroundResource(force);
            } else {
                mIndicator[i].setBackgroundResource(R.drawable.tour_point_normal);
            }
            mLinearLayout.addView(imageView, params);
        }
    }

    /**
     * Maps a page index to its highlighted dot drawable. For example, focus 2 gives
     * tour_point_force_mirror_3. Any index other than 0 to 3 falls back to the normal dot, so a
     * fifth page would show no highlight until a case is added here.
     */
    private int getForceIndicatorColor(int position) {
        if (position == 0) {
            return R.drawable.tour_point_force_notification_1;
        } else if (position == 1) {
            return R.drawable.tour_point_force_callsm_2;
        } else if (position == 2) {
            return R.drawable.tour_point_force_mirror_3;
        } else if (position == 3) {
            return R.drawable.tour_point_force_transfer_4;
        } else {
            return R.drawable.tour_point_normal;
        }

    }

    class TourPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a plain identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page layout must contain an ImageView with id imgBackground, or the cast and
            // setImageBitmap below fail.
            View view = mInflater.inflate(mPageList.get(position), null);
            ImageView image = (ImageView) view.findViewById(R.id.imgBackground);
            Bitmap bm = readBitMap(TourActivity.this, mPageImages.get(position));
            image.setImageBitmap(bm);
            // Only the transfer page wires the start button, so that layout must contain btnStart.
            // Clicking it clears the show-tour flag, opens MainActivity and finishes this
            // activity.
            if (mPageList.get(position) == R.layout.tour_viewpager_transfer_4) {
                View button = view.findViewById(R.id.btnStart);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        APShareApplication.getInstance().setShowTour(false);
                        Intent intent = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view object that instantiateItem added.
            container.removeView((View) object);
        }

        /**
         * Decodes the resource's raw stream into a 32-bit ARGB bitmap; decodeStream returns null
         * if the data cannot be decoded. The stream is closed in finally whether decoding succeeds
         * or throws, and an error from close is ignored.
         */
        public Bitmap readBitMap(Context context, int resId) {

            BitmapFactory.Options opt = new BitmapFactory.Options();

            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

            InputStream is = context.getResources().openRawResource(resId);

            try {
                return BitmapFactory.decodeStream(is, null, opt);
            } finally {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }

        }
    }
}
