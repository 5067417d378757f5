/*
 * Shows one button per PanelItem in a grid, reusing recycled item views through a holder so the
 * button lookup runs only when a view is first inflated. Each bind sets the item's text and top
 * drawable and sends clicks to that item's onClick with the owning activity. The list passed in is
 * stored by reference, not copied.
 */
package com.obtazo.swiftlink.message.entity.panel.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.message.entity.panel.PanelItem;

import java.util.ArrayList;

public class PanelGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Activity mContext;
    /**
     * The initializer is always replaced in the constructor, so passing a null itemList makes
     * getCount throw.
     */
    private ArrayList<PanelItem> mGridItemList = new ArrayList<>();
    private DisplayMetrics mDisplayMetrics;

    public PanelGridViewAdapter(Activity c, ArrayList<PanelItem> itemList) {
        mContext = c;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mGridItemList = itemList;
    }

    public int getCount() {
        return mGridItemList.size();
    }

    public Object getItem(int position) {
        return mGridItemList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying an
        // item.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final PanelItem panelItem = (PanelItem) getItem(position);

        if (convertView == null) {
            // A null parent means the item layout's own layout params are not applied against the
            // grid.
            convertView = mInflater.inflate(R.layout.item_panel, null);
            holder = new ViewHolder();
            holder.btnView = (Button) convertView
                    .findViewById(R.id.btnPanel);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Text, icon and listener are set on every call because a recycled view still carries the
        // previous item's values.
        holder.btnView.setText(panelItem.getTextResId());
        holder.btnView.setCompoundDrawablesWithIntrinsicBounds(0,
                panelItem.getDrawableTopImageResId(), 0, 0);
        // A new listener is made on each bind so it captures this position's item and replaces the
        // one from the recycled view.
        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelItem.onClick(mContext);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public Button btnView;
    }
}
