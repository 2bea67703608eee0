/*
 * Lists every stored device by name and passes a tapped one to the owner's handler. onResume
 * creates the adapter once, reloads the names from DevicesManager and refreshes the list. Each row
 * looks its device up by name again to show its address and login state. Tapping a logged-in
 * device sends SHOW_CONF_DEV_LAYOUT with the name under the Bundle key "devicename".
 */
package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ConfSelDeviceLayout extends LinearLayout {
	private ListView listView = null;
	private DeviceAdapter deviceAdapter = null;
	/**
	 * Device names in the order getAllDevices returns them; list positions index this list
	 * directly.
	 */
	private List<String> groupList = new ArrayList<String>();
	private List<Integer> deviceIDList = new LinkedList<Integer>();
	private Context mContext;
	private Handler mHandler;
	
	/**
	 * 数据库管理实例
	 * */
	private DevicesManager devManager = null;
	/**
	 * Name of the last tapped device.
	 */
	private String deviceName = "";

	/**
	 * 数据库助手
	 * */
	private DBhelper helper = null;
	
	/**
	 * Inflates the devicemanager layout and sets up the item click; the list gets no adapter until
	 * onResume.
	 */
	public ConfSelDeviceLayout(Context context, Handler handler) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.devicemanager, this, true);
		mContext = context;
		mHandler = handler;
		
		// 获取数据库管理实例
		if (devManager == null) {
			devManager = DevicesManager.getInstance(mContext);
		}
		//数据库实例
		if (helper == null) {
			helper = DBhelper.getInstance(mContext);
		}
		selectChildEvent();
	}
	
	/**
	 * Inflates nothing and sets no handler or managers.
	 */
	public ConfSelDeviceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void selectChildEvent() {
		listView = (ListView) findViewById(R.id.devicelistview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int groupPosition, long id) {
				// Taps on an unknown or logged-out device, or when there is no handler, are
				// ignored without a message.
				deviceName = groupList.get(groupPosition);
				EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(deviceName);
				if(mHandler!=null && dev!=null && dev.isLogined()) { 
					Message message = mHandler.obtainMessage();
					message.what = Intents.SHOW_CONF_DEV_LAYOUT;
					Bundle data = new Bundle();
					data.putString("devicename", deviceName);
					message.setData(data);
					mHandler.sendMessage(message);
				}
			}
		});

	}

	/**
	 * 查找所有设备
	 * */
	private void getDevices() {
		// Cleared first so repeated resumes do not duplicate names; a null array leaves the list
		// empty.
		groupList.clear();
		EyeHomeDevice[] devices = devManager.getAllDevices();
		if (devices != null) {
			for (int i = 0; i < devices.length; i++) {
				groupList.add(devices[i].getDeviceName());
			}
		}
	}

	/**
	 * Refreshes rows only after onResume has created the adapter.
	 */
	public void changeState() {
		if(deviceAdapter != null) {
			deviceAdapter.notifyDataSetChanged();
		}
	}

	protected void onResume() {
		// The adapter is created once; later resumes only reload the names and notify.
		if (deviceAdapter == null) {
			deviceAdapter = new DeviceAdapter(mContext);
			listView.setAdapter(deviceAdapter);
		}
		getDevices();
		changeState();
	}

	protected void onStop() {
	}

	class DeviceAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public DeviceAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return groupList.size();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a device.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated once and its views are cached in a ViewHolder tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				// 使用自定义的布局文件作为layout
				convertView = mInflater.inflate(
						R.layout.multiselect_listview_item, null);
				holder = new ViewHolder();
				holder.devStatusImg = (ImageView) convertView.findViewById(R.id.device_status_img);
				holder.deviceText = (TextView) convertView
						.findViewById(R.id.multiselect_listview_name_text);
				holder.deviceipText = (TextView) convertView
						.findViewById(R.id.multiselect_listview_deviceip);
				holder.deviceportText = (TextView) convertView
						.findViewById(R.id.multiselect_listview_deviceport);
				holder.arrowImage = (ImageView) convertView.findViewById(R.id.multiselect_listview_img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag(); // 视图重用显示数据
			}
			
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(
					groupList.get(position));
			// A name with no stored device still shows the name, with a blank address and the
			// offline icon.
			if (dev == null) {
				holder.deviceText.setText(groupList.get(position));
				holder.deviceipText.setText("");
				holder.deviceportText.setText("");
				holder.devStatusImg.setImageResource(R.drawable.list_device_off);
				holder.arrowImage.setVisibility(View.VISIBLE);
				return convertView;
			}
			holder.deviceText.setText(dev.getDeviceName());
			// A DDNS device shows the labelled id and no port; other devices show their IP and
			// port.
			if (dev.isUseDDNSid()) {
				holder.deviceipText.setText(mContext
						.getString(R.string.label_device_id)
						+ ":" + dev.getDdnsid());
				holder.deviceportText.setText("");
			} else {
				holder.deviceipText.setText(dev.getDeviceIP());
				holder.deviceportText.setText(String.valueOf(dev.getDevicePort()));
			}
			
			// The status icon follows the login state each time the row is drawn.
			if (dev.isLogined()) {
				holder.devStatusImg.setImageResource(R.drawable.list_device);
			} else {
				holder.devStatusImg.setImageResource(R.drawable.list_device_off);
			}

			holder.arrowImage.setVisibility(View.VISIBLE);
			return convertView;

		}

		class ViewHolder {
			ImageView devStatusImg;
			TextView deviceText;
			TextView deviceipText;
			TextView deviceportText;
			ImageView arrowImage;
		}
	}
}
