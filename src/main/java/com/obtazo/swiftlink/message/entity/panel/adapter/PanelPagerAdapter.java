/*
 * Pages a ViewPager through PanelPageItem entries, each page a GridView inflated fresh and backed
 * by the adapter that page item supplies. The page view itself is the page key: instantiateItem
 * adds and returns it, destroyItem removes it, and isViewFromObject compares by identity.
 */
package com.obtazo.swiftlink.message.entity.panel.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.message.entity.panel.PanelPageItem;

import java.util.ArrayList;
import java.util.List;

public class PanelPagerAdapter extends PagerAdapter {
    private Activity mContext;
    private LayoutInflater mInflater;
    private List<PanelPageItem> mPageList;

    public PanelPagerAdapter(Activity c, ArrayList<PanelPageItem> pageList) {
        mContext = c;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPageList = pageList;
    }

    @Override
    public int getCount() {
        return mPageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Nothing is recycled here, so a page destroyed by the pager is inflated again when it
        // comes back into range.
        GridView view = (GridView) mInflater.inflate(R.layout.panel_grid_view, null);
        view.setAdapter(mPageList.get(position).getAdapter());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works only because instantiateItem returns the very view it added to
        // the container.
        return view == object;
    }
}
