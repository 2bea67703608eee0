/*
 * Builds a side menu from the string array str_arr_setting, keeping the entries that match the
 * device, favorites or alarm titles and pairing each with a normal and a highlighted icon. getView
 * draws each entry and highlights the one whose name matches the string resource in mSelectedTag.
 * On the alarm row it shows an unread count badge read from PNotificationService's static state.
 * The list is built once in the constructor. getView reads the selection on each bind, so the list
 * must be redrawn after setmSelectedTag for a new highlight to show.
 */
package com.client.rxcamview.hd.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.AlarmMsgTextLayout;
import com.client.rxcamview.service.PNotificationService;

import java.util.ArrayList;
import java.util.List;

public class SettingItemInfoAdapter extends BaseAdapter {
    private static final String TAG = SettingItemInfoAdapter.class.getSimpleName();
    private Context mContext;

    private LayoutInflater mInflater;
    private ViewHolder mViewHolder;
    /**
     * String resource id of the selected entry's title; -1 means nothing is selected, and getView
     * only changes backgrounds and icons while it is positive.
     */
    private int mSelectedTag = -1;
    List<SettingItem> itemList;

    public SettingItemInfoAdapter(Context c) {

        this.mContext = c;
        // getSettingItemList reads resources through mContext, so the context must be assigned
        // before this call.
        itemList = getSettingItemList();
        mInflater = LayoutInflater.from(mContext);
    }

    public class ViewHolder {
        public ImageView mItemImg;
        public TextView mTVItemName;
        public AlarmMsgTextLayout alarmCountIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mViewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.setting_item_info, null);

            mViewHolder.mItemImg = (ImageView) convertView.findViewById(R.id.setting_item_img);
            mViewHolder.mTVItemName = (TextView) convertView.findViewById(R.id.setting_item_name);
            mViewHolder.alarmCountIcon = (AlarmMsgTextLayout) convertView
                    .findViewById(R.id.alarm_msg_count_icon_layout);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

        }
        SettingItem item = (SettingItem) getItem(position);
        // The row's view id becomes its normal icon resource id, so code holding the row view can
        // tell which entry it is.
        convertView.setId(item.itemImag);
        mViewHolder.mTVItemName.setText(item.itemName);

        // With no selection set, background and icon are left alone here, so a row keeps whatever
        // the layout or an earlier bind gave it.
        if (mSelectedTag > 0) {
            // Matched by name, case-insensitively, against the resolved title; for example
            // mSelectedTag = R.string.title_favorites highlights the favorites row and shows
            // setting_myfavorites_on.
            if (item.itemName.equalsIgnoreCase(mContext.getString(mSelectedTag))) {
                convertView.setBackgroundResource(R.color.live_list_sel_bg_color);
                mViewHolder.mItemImg.setImageResource(item.itemImageOn);
            } else {
                convertView.setBackgroundResource(R.color.transparent);
                mViewHolder.mItemImg.setImageResource(item.itemImag);
            }
        }

        // The alarm row is recognised by its icon id, not by its position.
        if (R.drawable.menu_alarm == item.itemImag) {
            // The badge shows only when the static alarm list exists and getAlarmListNotSel is
            // above zero; a count of 3 shows "3", while 0 hides the badge.
            if (PNotificationService.mAlarmInfoList != null
                    && PNotificationService.getAlarmListNotSel() > 0) {
                mViewHolder.alarmCountIcon.setVisibility(View.VISIBLE);
                mViewHolder.alarmCountIcon.getButtonFloatText().getTextView()
                        .setText(String.valueOf(PNotificationService.getAlarmListNotSel()));
            } else {
                mViewHolder.alarmCountIcon.setVisibility(View.GONE);
            }
        } else {
            // Other rows hide the badge explicitly because a recycled view may come from the alarm
            // row.
            mViewHolder.alarmCountIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return (itemList == null) ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return (itemList == null) ? null : itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id -1.
        return -1;
    }

    private List<SettingItem> getSettingItemList() {
        List<SettingItem> itemList = new ArrayList<SettingItem>();

        // Menu order follows the order of the entries in the string array.
        String[] items = mContext.getResources().getStringArray(R.array.str_arr_setting);
        SettingItem item = null;
        for (int i = 0; i < items.length; i++) {
            if (mContext.getString(R.string.title_menu_device).equals(items[i])) {
                item = new SettingItem(items[i], R.drawable.setting_devicemanage,
                        R.drawable.setting_devicemanage_on);
            } else if (mContext.getString(R.string.title_favorites).equals(items[i])) {
                item = new SettingItem(items[i], R.drawable.setting_myfavorites,
                        R.drawable.setting_myfavorites_on);
            } else if (mContext.getString(R.string.title_menu_alarm).equals(items[i])) {
                item = new SettingItem(items[i], R.drawable.menu_alarm, R.drawable.menu_alarm_on);
            } else if (mContext.getString(R.string.title_menu_help).equals(items[i])) {
                // Help and config-view titles set item to null, so those entries are left out of
                // the menu.
                item = null;
            } else if (mContext.getString(R.string.title_config_view).equals(items[i])) {
                item = null;
            }
            if (item != null) {
                itemList.add(item);
            }
        }
        return itemList;
    }

    public class SettingItem {
        public String itemName;
        public int itemImag;
        /**
         * Private, but getView can read it because SettingItem is an inner class of the adapter.
         */
        private int itemImageOn;

        public SettingItem(String itemName, int itemImag, int itemImageOn) {
            this.itemName = itemName;
            this.itemImag = itemImag;
            this.itemImageOn = itemImageOn;
        }
    }

    public int getmSelectedTag() {
        return mSelectedTag;
    }

    public void setmSelectedTag(int mSelectedTag) {
        this.mSelectedTag = mSelectedTag;
    }
}
