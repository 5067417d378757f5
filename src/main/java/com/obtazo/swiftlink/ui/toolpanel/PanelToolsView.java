/*
 * Builds the paged tool panel: a ViewPager of grids holding eight tool items per page, with a row
 * of dots beneath it. init inflates the layout and collects the tool items in a fixed order. It
 * then splits them into pages through getPanelPageAdapter and adds a listener that redraws the
 * dots whenever the page changes. getPanelPageAdapter fills mPanelPageItems, which initIndicator
 * reads, so the adapter must be built before the first dot update. The view needs an Activity
 * context.
 */
package com.obtazo.swiftlink.ui.toolpanel;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.message.entity.panel.AppPanelItem;
import com.obtazo.swiftlink.message.entity.panel.CameraPanelItem;
import com.obtazo.swiftlink.message.entity.panel.DingTalkPanelItem;
import com.obtazo.swiftlink.message.entity.panel.DownloadPanelItem;
import com.obtazo.swiftlink.message.entity.panel.FilePanelItem;
import com.obtazo.swiftlink.message.entity.panel.ImagePanelItem;
import com.obtazo.swiftlink.message.entity.panel.MusicPanelItem;
import com.obtazo.swiftlink.message.entity.panel.PanelItem;
import com.obtazo.swiftlink.message.entity.panel.PanelPageItem;
import com.obtazo.swiftlink.message.entity.panel.QQPanelItem;
import com.obtazo.swiftlink.message.entity.panel.RecentPanelItem;
import com.obtazo.swiftlink.message.entity.panel.VideoPanelItem;
import com.obtazo.swiftlink.message.entity.panel.WeChatPanelItem;
import com.obtazo.swiftlink.message.entity.panel.adapter.PanelGridViewAdapter;
import com.obtazo.swiftlink.message.entity.panel.adapter.PanelPagerAdapter;

import java.util.ArrayList;

public class PanelToolsView extends LinearLayout {
    /**
     * Held as an Activity because init casts the given context; any other context type fails with
     * a ClassCastException.
     */
    private Activity mContext;
    private LayoutInflater mInflater;
    private ViewPager mViewPager;
    private LinearLayout mLinearLayout;
    /**
     * Rebuilt from scratch on each dot update, with one ImageView per page.
     */
    private ImageView[] mIndicator;
    /**
     * Grid capacity of one page; getPanelPageAdapter cuts the item list into chunks of this size.
     */
    private static final int OnePageItemCount = 8;
    /**
     * One entry per page; its size is also the number of dots drawn.
     */
    private ArrayList<PanelPageItem> mPanelPageItems;

    public PanelToolsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = (Activity) context;
        // Inflates into this view, so the pager and dot row below are found among its children.
        LayoutInflater.from(context).inflate(R.layout.layout_panel_tool, this);
        mInflater = LayoutInflater.from(context);
        mLinearLayout = (LinearLayout) findViewById(R.id.indicator_points);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setPageMargin(0);

        // Items are collected in this order, which sets their order across the pages; each one
        // enters the list through its own addTo.
        ArrayList<PanelItem> panelItems = new ArrayList<>();

        ImagePanelItem imagePanelItem = new ImagePanelItem();
        imagePanelItem.addTo(panelItems);

        CameraPanelItem cameraPanelItem = new CameraPanelItem();
        cameraPanelItem.addTo(panelItems);

        VideoPanelItem videoPanelItem = new VideoPanelItem();
        videoPanelItem.addTo(panelItems);

        MusicPanelItem musicPanelItem = new MusicPanelItem();
        musicPanelItem.addTo(panelItems);

        WeChatPanelItem weChatPanelItem = new WeChatPanelItem();
        weChatPanelItem.addTo(panelItems);

        QQPanelItem qqPanelItem = new QQPanelItem();
        qqPanelItem.addTo(panelItems);

        DingTalkPanelItem dingTalkPanelItem = new DingTalkPanelItem();
        dingTalkPanelItem.addTo(panelItems);

        RecentPanelItem recentPanelItem = new RecentPanelItem();
        recentPanelItem.addTo(panelItems);

        DownloadPanelItem downloadPanelItem = new DownloadPanelItem();
        downloadPanelItem.addTo(panelItems);

        FilePanelItem fileItem = new FilePanelItem();
        fileItem.addTo(panelItems);

        AppPanelItem appPanelItem = new AppPanelItem();
        appPanelItem.addTo(panelItems);

        PanelPagerAdapter panelPageAdapter = getPanelPageAdapter(panelItems);
        mViewPager.setAdapter(panelPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int selectIndex) {
                // Skips indices outside the page list before the dots are redrawn.
                if (selectIndex < 0 || selectIndex >= mPanelPageItems.size()) {
                    return;
                }
                initIndicator(selectIndex);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Marks the first page as selected when the view is first built.
        initIndicator(0);
    }

    private void initIndicator(int selectIndex) {
        final int length = mPanelPageItems.size();
        // With one page there are no dots to draw, so the row is left untouched.
        if (length <= 1) {
            return;
        }
        mIndicator = new ImageView[length];
        // Clears the old dots so each call leaves exactly one per page.
        mLinearLayout.removeAllViewsInLayout();
        for (int i = 0; i < mIndicator.length; i++) {
            // Sizes are in pixels: each dot is 20 by 20 with 8 pixels on either side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(8, 0, 8, 0);
            ImageView imageView = new ImageView(mContext);
            mIndicator[i] = imageView;
            if (i == selectIndex) {
                // The selected dot's drawable depends on its index, through
                // getForceIndicatorColor.
                int drawableId = getForceIndicatorColor(selectIndex);
                mIndicator[i].setBackgroundResource(drawableId);
            } else {
                mIndicator[i].setBackgroundResource(R.drawable.tour_point_normal);
            }
            mLinearLayout.addView(imageView, params);
        }
    }

    private PanelPagerAdapter getPanelPageAdapter(ArrayList<PanelItem> panelItems) {
        // Null or empty input gives no adapter and leaves mPanelPageItems unset.
        if (panelItems == null || panelItems.size() <= 0) {
            return null;
        }
        int pageItemSize = panelItems.size();
        // Rounds up: 11 items give 11 % 8 = 3, so 11 / 8 + 1 = 2 pages, while 16 items give
        // exactly 2.
        int pageNum = pageItemSize % OnePageItemCount == 0 ? pageItemSize / OnePageItemCount :
                pageItemSize / OnePageItemCount + 1;
        mPanelPageItems = new ArrayList<>();
        for (int i = 0; i < pageNum; i++) {
            ArrayList<PanelItem> tempPanelItem = new ArrayList<>();
            for (int j = 0; j < OnePageItemCount; j++) {
                int currentPos = OnePageItemCount * i + j;
                // Ends the last page at the end of the list; with 11 items, page 1 takes only
                // positions 8 to 10.
                if (currentPos > pageItemSize - 1) {
                    break;
                }
                tempPanelItem.add(panelItems.get(OnePageItemCount * i + j));
            }
            // Each page gets its own grid adapter over its slice of the items.
            PanelGridViewAdapter panelGridViewAdapter = new PanelGridViewAdapter(mContext, tempPanelItem);
            mPanelPageItems.add(new PanelPageItem(panelGridViewAdapter));
        }

        if (mPanelPageItems != null && mPanelPageItems.size() > 0) {
            return new PanelPagerAdapter(mContext, mPanelPageItems);
        } else {
            return null;
        }
    }

    private int getForceIndicatorColor(int selectIndex) {
        int drawble = R.drawable.tour_point_normal;
        // Only pages 0 and 1 get the highlight drawable; from index 2 on, a selected dot looks
        // like the others.
        if (selectIndex == 0 || selectIndex == 1) {
            drawble = R.drawable.message_panel_indicator;
            return drawble;
        }
        return drawble;
    }
}
