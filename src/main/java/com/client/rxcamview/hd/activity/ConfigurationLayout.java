/*
 * Rebuilds the menu on every resume from the logged-in device. It keeps a row table and a title
 * list in the same order, so a clicked position indexes both. Rows exist only while the device is
 * connected; otherwise the menu is empty. A click turns the row's message and stream type into a
 * host message.
 */
package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration menu of one logged-in device, with the pages of its type (DVR, NVR or IPC).
 * A tap sends the page's message with "devicename" and "stream_type" to the host; users (917)
 * carry arg1 1 when the app is logged in as admin.
 */
public class ConfigurationLayout extends LinearLayout {
	private static final String TAG = ConfigurationLayout.class.getSimpleName();

	/** Per row: {title id, message, stream type}. */
	private List<int[]> mItems = new ArrayList<int[]>();
	/**
	 * Titles in the same order as mItems; this is the adapter's backing list, so it is refilled in
	 * place.
	 */
	private List<String> mTitles = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	private Context mContext;
	private Handler mHandler;
	private DevicesManager mDevManager;
	private String mCurrDeviceName;
	/**
	 * Set only on a connected resume, by comparing the device's user name with the admin string.
	 */
	private boolean isAdmin;

	public ConfigurationLayout(Context context, Handler handler) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.conf_configuration, this, true);
		mContext = context;
		mHandler = handler;
		mDevManager = DevicesManager.getInstance(mContext);

		ListView listView = (ListView) findViewById(R.id.conf_menu_listview);
		mAdapter = new ArrayAdapter<String>(mContext, R.layout.custom_spinner_item, mTitles);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mItems directly, relying on mTitles being built in the same
				// order.
				int[] item = mItems.get(position);
				Message msg = mHandler.obtainMessage(item[1]);
				// arg1 is filled for every row, not only for users.
				msg.arg1 = isAdmin ? 1 : 0;
				Bundle data = new Bundle();
				data.putString("devicename", mCurrDeviceName);
				// 0 for rows that are not streams.
				data.putInt("stream_type", item[2]);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		});
	}

	/** "devicename". */
	public void onResume(Bundle data) {
		mCurrDeviceName = data.getString("devicename");
		// Cleared up front, so a device that is not connected leaves an empty menu.
		mItems.clear();
		EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
		if (ConfChannelBaseLayout.isConnected(mContext, dev)) {
			isAdmin = mContext.getString(R.string.user_admin_text).equals(dev.getUsrName());
			// NVRs get 7 rows (info, preview, main, sub, half-hour schedule, network, users); IPC1
			// through IPC3 inclusive get 5; any other type gets the DVR set of 7.
			int type = AppUtil.getDeviceType(dev);
			addItem(R.string.lable_system_info, Intents.SHOW_CONF_INFO_LAYOUT, 0);
			if (type == Intents.DEV_TYPE_NVR) {
				addItem(R.string.lable_preview_set, Intents.SHOW_CONF_NVRLIVE_LAYOUT, 0);
				addItem(R.string.lable_main_stream, Intents.SHOW_CONF_NVRSTREAM_LAYOUT, Intents.CONF_MAIN_STREAM);
				addItem(R.string.lable_sub_stream, Intents.SHOW_CONF_NVRSUBSTREAM_LAYOUT, Intents.CONF_SUB_STREAM);
				addItem(R.string.lable_record_schedule, Intents.SHOW_CONF_HALFHOUR_SCHEDULE_LAYOUT, 0);
			} else if (type >= Intents.DEV_TYPE_IPC1 && type <= Intents.DEV_TYPE_IPC3) {
				addItem(R.string.lable_main_stream, Intents.SHOW_CONF_IPCSTREAM_LAYOUT, Intents.CONF_MAIN_STREAM);
				addItem(R.string.lable_sub_stream, Intents.SHOW_CONF_IPCSUBSTREAM_LAYOUT, Intents.CONF_SUB_STREAM);
			} else {
				addItem(R.string.lable_preview_set, Intents.SHOW_CONF_LIVE_LAYOUT, 0);
				addItem(R.string.lable_main_stream, Intents.SHOW_CONF_MAINSTREAM_LAYOUT, Intents.CONF_MAIN_STREAM);
				addItem(R.string.lable_sub_stream, Intents.SHOW_CONF_SUBSTREAM_LAYOUT, Intents.CONF_SUB_STREAM);
				addItem(R.string.lable_record_schedule, Intents.SHOW_CONF_SCHEDULE_LAYOUT, 0);
			}
			addItem(R.string.lable_network, Intents.SHOW_CONF_NETWORK_LAYOUT, 0);
			addItem(R.string.lable_users, Intents.SHOW_CONF_USER_LAYOUT, 0);
		}
		// Titles are rebuilt from mItems after every change, so both lists keep the same length
		// and order.
		mTitles.clear();
		for (int[] item : mItems) {
			mTitles.add(mContext.getString(item[0]));
		}
		mAdapter.notifyDataSetChanged();
	}

	private void addItem(int titleId, int what, int streamType) {
		// Rows are appended in call order, which is also their order on screen.
		mItems.add(new int[] {titleId, what, streamType});
	}
}
