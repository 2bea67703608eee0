/*
 * Presents a checklist of either channel names or weekday names so one setting can be copied to
 * the chosen targets, and reports the choice through the Handler given at construction. onResume
 * must run first: it fills the labels, sets the target count and creates the selection list that
 * row taps, checkboxes and the select-all row then edit. The selection holds zero-based row
 * positions, not the numbers shown in the labels. doCopyAction hands that list, the copy kind and
 * the flag back to the Handler.
 */
package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用于将某一通道中的某项配置复制到其他通道中，其复制的只是本通道的一部分配置
 *
 */
public class ConfCopyChannelLayout extends LinearLayout {
    @SuppressWarnings("unused")
    private static final String TAG = ConfCopyChannelLayout.class.getSimpleName();
    private Handler mHandler = null;
    private Context mContext = null;

    /**
     * Compared against Intents.TYPE_OF_COPY_CHANNEL in onResume and doCopyAction; any other value
     * is treated as weekday mode.
     */
    private int mType = 0; // 0: 按通道复制   其他: 按星期复制
    /**
     * Also the row count select-all works from; set to 7 in weekday mode whatever channelNum was
     * passed.
     */
    private int mChannelNum; // 通道数
    private int mFlag = 0; // 复制配置标志
    /**
     * Zero-based row positions; null until the first onResume, which therefore has to run before
     * any tap reaches this layout.
     */
    private ArrayList<Integer> mSelChannelsList; // 被选中通道号列表

    private ChannelAdapter mChannelAdapter = null;
    private ListView mChannelsListView = null;
    private LinearLayout mConfAllLinearLayout = null;
    /**
     * Row labels read by the adapter; cleared and refilled in place so the adapter keeps pointing
     * at the same list.
     */
    private List<String> mChannelsList = new ArrayList<String>();

    public ConfCopyChannelLayout(Context context, Handler handler) {
        super(context, null);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.conf_copy_channel_view, this, true);
        mContext = context;
        mHandler = handler;

        mConfAllLinearLayout = (LinearLayout) findViewById(R.id.conf_all_channel_layout);
        mChannelsListView = (ListView) findViewById(R.id.conf_copy_channel_listview);

        mConfAllLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selAllChannels();
            }
        });

        mChannelAdapter = new ChannelAdapter(mContext);
        mChannelsListView.setAdapter(mChannelAdapter);
        mChannelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // A tap flips the row's membership; the redraw then sets the checkbox to match.
                if (!mSelChannelsList.contains(position)) {
                    mSelChannelsList.add(position);
                } else if (mSelChannelsList.contains(position)) {
                    // The Integer cast picks remove(Object) and deletes the value; remove(int)
                    // would treat position as an index, so with the list [3] remove(3) would be
                    // out of range.
                    mSelChannelsList.remove((Integer) position);
                }
                mChannelAdapter.notifyDataSetChanged();
            }
        });
    }

    public ConfCopyChannelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts a fresh selection each time, and copies selList in rather than keeping it, so the
     * caller's list is never edited. Example: channel mode with channelNum 4 gives labels prefix+1
     * to prefix+4 on positions 0 to 3.
     */
    public void onResume(int type, int channelNum, int flag, ArrayList<Integer> selList) {
        mSelChannelsList = new ArrayList<Integer>();
        mType = type;
        mFlag = flag;
        if (mType == Intents.TYPE_OF_COPY_CHANNEL) {
            mChannelNum = channelNum;
            mChannelsList.clear();
            String channelPrefix = mContext.getString(R.string.conf_dev_channel_name_text);
            for (int i = 1; i <= mChannelNum; i++) {
                mChannelsList.add(channelPrefix + i);
            }

            if (selList != null) {
                mSelChannelsList.addAll(selList);
            }
        } else {
            // Select-all in this mode selects positions 0 to 6.
            mChannelNum = 7;
            mChannelsList.clear();
            mChannelsList.addAll(Arrays.asList(getResources().getStringArray(R.array.schedule_week_arr_sel)));

            if (selList != null) {
                mSelChannelsList.addAll(selList);
            }
        }
        mChannelAdapter.notifyDataSetChanged();
    }

    /**
     * 执行复制成功事件
     */
    public void doCopyAction() {
        // With no Handler nothing is reported.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = Intents.SHOW_CONF_COPY_LAYOUT_RESULT;
            if (mType == Intents.TYPE_OF_COPY_CHANNEL) {
                msg.arg1 = Intents.COPY_CHANNELS;
            } else {
                msg.arg1 = Intents.COPY_WEEK;
            }
            msg.arg2 = mFlag;
            // The live selection list, not a copy: toggles made before the next onResume still
            // show in the object the receiver got.
            msg.obj = mSelChannelsList;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 选择所有通道
     */
    private void selAllChannels() {
        // The add paths never store a position twice, so a size equal to the count means every row
        // is selected and the tap clears; otherwise all of 0 to mChannelNum-1 are selected.
        // Example: 4 channels with [0,2] becomes [0,1,2,3]; a second tap gives [].
        if (mSelChannelsList.size() == mChannelNum) {
            mSelChannelsList.clear();
        } else {
            mSelChannelsList.clear();
            for (int i = 0; i < mChannelNum; i++) {
                mSelChannelsList.add(i);
            }
        }
        mChannelAdapter.notifyDataSetChanged();
    }

    /**
     * 获取复制配置的开关（标志），该接口主要用于外部调用
     */
    public int getmFlag() {
        return mFlag;
    }

    /**
     * Reads the outer fields directly, so it shows whatever onResume and the toggles last left
     * there.
     */
    class ChannelAdapter extends BaseAdapter {

        @SuppressWarnings("unused")
        private Context mContext;
        private LayoutInflater mInflater;

        public ChannelAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mChannelsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified by position only; labels come from mChannelsList in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final int pos = position;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.conf_channel_item, null);
                holder = new ViewHolder();
                holder.channelNameTextView = (TextView) convertView.findViewById(R.id.conf_live_channel_name);
                holder.channelCheckBox = (CheckBox) convertView.findViewById(R.id.conf_live_channel_checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.channelNameTextView.setText(mChannelsList.get(position));
            // A new listener bound to this position is attached before setChecked below; otherwise
            // a recycled view's old listener would react to that call with the previous row's
            // position and edit the wrong entry. The new listener only restates the current
            // membership, so setChecked leaves the list unchanged.
            holder.channelCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!mSelChannelsList.contains(pos)) {
                            mSelChannelsList.add(pos);
                        }
                    } else {
                        if (mSelChannelsList.contains(pos)) {
                            mSelChannelsList.remove((Integer) pos);
                        }
                    }
                }
            });
            boolean isExist = mSelChannelsList.contains(pos);
            holder.channelCheckBox.setChecked(isExist);
            return convertView;
        }

        class ViewHolder {
            TextView channelNameTextView = null;
            CheckBox channelCheckBox = null;
        }
    }
}
