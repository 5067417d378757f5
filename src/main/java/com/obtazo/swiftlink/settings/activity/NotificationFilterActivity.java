/*
 * Lists every app in SettingManager's notification filter list with its icon, name and a checkbox,
 * where a checked box means that app's notifications are mirrored. Unchecking a box blocks the app
 * through SettingManager.filterAppNotification and reports a block event keyed by package name.
 * Checking it unblocks the app without sending an event.
 */
package com.obtazo.swiftlink.settings.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.notification.entity.NotificationAppFilter;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.ui.BaseImageView;

import java.util.List;

public class NotificationFilterActivity extends AppCompatActivity {

    /**
     * Fetched once in onCreate; FilterAdapter takes its count, items and positions from this list.
     */
    private List<NotificationAppFilter> mAppFilters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_filter);
        mAppFilters = SettingManager.getInstance().getNotificationAppFilters();
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(new FilterAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengManager.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengManager.onPause(this);
    }

    private class FilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAppFilters.size();
        }

        @Override
        public NotificationAppFilter getItem(int i) {
            return mAppFilters.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions serve as ids, so an id matches the same app only while the list keeps its
            // order.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflate and look up the child views only for a new row; a recycled row reuses the
            // ViewHolder kept in its tag.
            if (view == null) {
                view = LayoutInflater.from(NotificationFilterActivity.this).inflate(R.layout.item_notification_filter, viewGroup, false);
                holder = new ViewHolder();
                holder.icon = view.findViewById(R.id.iv_icon);
                holder.name = view.findViewById(R.id.tv_app_name);
                holder.checkBox = view.findViewById(R.id.cbx);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final NotificationAppFilter entry = getItem(i);
            holder.icon.setAppImage(entry.getPackageName(), R.mipmap.icon_files_apk);
            holder.name.setText(entry.getAppName());
            // Detach the listener of a recycled row so it does not fire for the previous entry
            holder.checkBox.setOnCheckedChangeListener(null);
            // The box shows the inverse of the filtered flag: an entry with isFiltered true starts
            // unchecked.
            holder.checkBox.setChecked(!entry.isFiltered());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Stores the inverse of the new checked state, so unchecking (b false) filters
                    // the package and checking clears its filter.
                    SettingManager.getInstance().filterAppNotification(entry.getPackageName(), !b);
                    if (!b) {
                        UMengManager.sendEvent("Block_Notification", "App Name", entry.getPackageName());
                    }
                }
            });
            return view;
        }

        /**
         * Holds a row's child views so that getView calls findViewById only once per inflated row.
         */
        private class ViewHolder {
            BaseImageView icon;
            TextView name;
            CheckBox checkBox;
        }
    }
}
