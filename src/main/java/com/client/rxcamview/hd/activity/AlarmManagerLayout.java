/*
 * Lists all stored devices with a switch each for push alarms, and starts
 * PushRegisterIntentService to enable or disable push when the user flips one. groupList holds
 * device names in list order; each row and each switch change looks its device up again by name
 * through DevicesManager. onResume rebuilds the names, attaches the adapter and prepares the wait
 * dialog; progressReceive shows that dialog while a bind or unbind is running. While it is
 * showing, getView leaves the switches as they are instead of resetting them to the stored push
 * state.
 */
package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.ProgressDialog;
import com.client.rxcamview.customwidget.Switch;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.service.PushRegisterIntentService;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.util.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public class AlarmManagerLayout extends LinearLayout {

	private static final String TAG = AlarmManagerLayout.class.getSimpleName();
	private Context mContext;
	private DevicesManager devManager;

	private ListView listView;

	/**
	 * Row position doubles as an index here, and the names are used as keys into DevicesManager.
	 */
	private List<String> groupList = new ArrayList<String>();

	private ProgressDialog mWaitDialog;

	private DeviceAdapter deviceAdapter;

	/**
	 * Shared by every row; the position comes from the switch's tag, which getView sets each time
	 * it binds a row.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int position = (Integer) buttonView.getTag();
			EyeHomeDevice dev = devManager
					.getEyeHomeDeviceByDevName(groupList.get(position));
			// Turning push on for a device that is not logged in is refused; turning it off still
			// goes ahead.
			if (!dev.isLogined() && isChecked) {
				Toast.makeText(mContext, R.string.msg_connect_failed,
						Toast.LENGTH_SHORT).show();
				return;
			}

			// push type 1 is the Baidu push channel
			if (dev.getLoginRsp() != null
					&& dev.getLoginRsp().getPushType() != Intents.PUSH_TYPE_TK) {
				// The Baidu channel needs the app bound and a non-empty baiduToken; otherwise the
				// change is dropped and the list is redrawn, so getView puts the switch back to
				// isUsedPush().
				if (dev.getLoginRsp() != null
						&& dev.getLoginRsp().getPushType() == Intents.PUSH_TYPE_BD) {
					if (!Utils.hasBind(mContext)
							|| PushRegisterIntentService.baiduToken == null
							|| PushRegisterIntentService.baiduToken.equals("")) {
						Toast.makeText(mContext, R.string.baidu_init_error_msg,
								Toast.LENGTH_SHORT).show();
						if (deviceAdapter != null) {
							deviceAdapter.notifyDataSetChanged();
						}
						return;
					}
				} else {
					// For other push types that are not the TK type, the list is redrawn but the
					// request is still sent.
					if (deviceAdapter != null) {
						deviceAdapter.notifyDataSetChanged();
					}
				}
			} else if (dev.getPushId() == null || dev.getPushId().equals("")
					|| dev.getPushId().equals("null")) {
				// Reached for the TK type or when there is no login response: the device needs a
				// push id that is not null, empty or the text "null".
				Toast.makeText(mContext, R.string.push_notsupport,
						Toast.LENGTH_SHORT).show();
				if (deviceAdapter != null) {
					deviceAdapter.notifyDataSetChanged();
				}
				return;
			}
			Intent intent = new Intent(mContext,
					PushRegisterIntentService.class);
			Bundle extras = new Bundle();
			// For Baidu the push id sent is the MAC address from the login response, converted to
			// a UTF-8 string; every other case sends the stored pushId.
			if (dev.getLoginRsp() != null && dev.getLoginRsp().getPushType() == Intents.PUSH_TYPE_BD) {
				extras.putString("pushid", AppUtil.byteToUTF8Str(dev
						.getLoginRsp().getMacAddr()));
			} else {
				extras.putString("pushid", dev.getPushId());
			}
			extras.putInt("dvrId", dev.getDvrId());
			// Push type 0 is sent when the device has no login response.
			extras.putInt("pushtype", dev.getLoginRsp() != null
					? dev.getLoginRsp().getPushType() : 0);
			extras.putString("devicename", dev.getDeviceName());
			// The service is started only when the asked state differs from isUsedPush(); checking
			// a device that already uses push sends nothing.
			if (isChecked) {
				if (!dev.isUsedPush()) {
					intent.putExtras(extras);
					intent.setAction("com.raysharp.intent.action.ENABLE_DEVICE_PUSH");
					mContext.startService(intent);
				}
			} else {
				if (dev.isUsedPush()) {
					extras.putBoolean("del_flag", false);
					intent.putExtras(extras);
					intent.setAction("com.raysharp.intent.action.DISABLE_DEVICE_PUSH");
					mContext.startService(intent);
				}
			}
		};
	};

	/**
	 * This constructor neither inflates the layout nor sets mContext, devManager or listView.
	 */
	public AlarmManagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlarmManagerLayout(Context context) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.alarm_manager, this, true);
		mContext = context;
		devManager = DevicesManager.getInstance(context);
		listView = (ListView) findViewById(R.id.alarmlistview);
	}

	/**
	 * Rebuilt from scratch in the order getAllDevices returns; a null result leaves the list
	 * empty.
	 */
	private void getDevices() {
		groupList.clear();
		EyeHomeDevice[] devices = devManager.getAllDevices();
		if (devices != null) {
			for (int i = 0; i < devices.length; i++) {
				groupList.add(devices[i].getDeviceName());
			}
		}
	}

	/**
	 * Does nothing until onResume has created the adapter.
	 */
	private void changeState() {
		if (deviceAdapter != null) {
			deviceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Must run before getView or progressReceive, because both use mWaitDialog, which is created
	 * here. The adapter and the wait dialog are created once and reused.
	 */
	public void onResume() {
		if (deviceAdapter == null) {
			deviceAdapter = new DeviceAdapter(mContext);
		}
		listView.setAdapter(deviceAdapter);
		getDevices();
		changeState();
		checkPlayServices();
		initWaitDialog();
	}

	/**
	 * Checks whether Google Play Services are available and shows a toast if
	 * they are not.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(mContext);
		if (resultCode != ConnectionResult.SUCCESS) {
			Toast.makeText(mContext, R.string.no_play_services,
					Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Start actions show the wait dialog and end actions dismiss it; while it shows, getView does
	 * not reset switch states.
	 */
	public void progressReceive(Intent intent) {
		if (intent.getAction().equals(
				"com.raysharp.intent.action.DEVICE_BIND_START")
				|| intent
						.getAction()
						.equals("com.raysharp.intent.action.DEVICE_UNBIND_START")) {
			mWaitDialog.show();
		}
		if (intent.getAction().equals(
				"com.raysharp.intent.action.DEVICE_BIND_END")
				|| intent
						.getAction()
						.equals("com.raysharp.intent.action.DEVICE_UNBIND_END")) {
			mWaitDialog.dismiss();
		}
	}

	/**
	 * Adds the device's name only if it is not already listed; for example with ["A","B"], a
	 * device named "C" is appended, while "A" leaves the list unchanged but still redraws. An
	 * unknown dvrId changes nothing and does not redraw.
	 */
	public void refreshDevicesData(int dvrId) {
		boolean isIn = false;
		int size = groupList.size();
		EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(dvrId);
		if (eyeHomeDevice != null) {
			if (size != 0) {
				for (int i = 0; i < size; i++) {
					String devName = groupList.get(i);
					if (eyeHomeDevice.getDeviceName().equals(devName)) {
						isIn = true;
						break;
					}
				}
				if (!isIn)
					groupList.add(eyeHomeDevice.getDeviceName());
			} else {
				groupList.add(eyeHomeDevice.getDeviceName());
			}
			if (deviceAdapter != null) {
				deviceAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Rows are bound straight from groupList, so the list must be refreshed after groupList
	 * changes.
	 */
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

		/**
		 * Returns the position itself, not the device or its name.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			TextView deviceText;
			TextView deviceipText;

			ImageView devStatusImg;

			Switch pushSwitcher;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; its child views are
			// cached in a ViewHolder kept in the row's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.alarm_listview_item,
						null);
				holder = new ViewHolder();
				holder.devStatusImg = (ImageView) convertView
						.findViewById(R.id.device_status_img);
				holder.deviceText = (TextView) convertView
						.findViewById(R.id.alarm_device_name_text);
				holder.deviceipText = (TextView) convertView
						.findViewById(R.id.alarm_deviceip);
				holder.pushSwitcher = (Switch) convertView
						.findViewById(R.id.alarm_push_switch);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// recycled rows must point at their current position
			holder.pushSwitcher.setTag(position);
			// Looked up by name on every bind, so each name in groupList must still match a
			// device.
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(groupList
					.get(position));
			holder.deviceText.setText(dev.getDeviceName());
			String addressText = "";
			if (!dev.isUseDDNSid()) {
				addressText = mContext.getString(R.string.label_ip_address) + ":"
						+ dev.getDeviceIP();
			} else {
				addressText = mContext.getString(R.string.label_device_id) + ":"
						+ dev.getPushId();
			}
			holder.deviceipText.setText(addressText);
			// The switch is usable and the online icon shown only while the device is logged in.
			if (dev.isLogined()) {
				holder.pushSwitcher.setEnabled(true);
				holder.devStatusImg.setBackgroundResource(R.drawable.list_device);
			} else {
				holder.pushSwitcher.setEnabled(false);
				holder.devStatusImg
						.setBackgroundResource(R.drawable.list_device_off);
			}
			// The listener is removed before setChecked so that this sync does not fire
			// onCheckedChanged and start the service; for example a recycled row left checked for
			// a device with isUsedPush() false is unchecked silently.
			if (!mWaitDialog.isShowing()
					&& holder.pushSwitcher.isChecked() != dev.isUsedPush()) {
				holder.pushSwitcher.setOnCheckedChangeListener(null);
				holder.pushSwitcher.setChecked(dev.isUsedPush());
			}
			// Attached again after any sync so that later user changes reach the shared listener.
			holder.pushSwitcher
					.setOnCheckedChangeListener(onCheckedChangeListener);
			return convertView;
		}
	}

	/**
	 * Created once on the first onResume and reused after that.
	 */
	private void initWaitDialog() {
		if (mWaitDialog == null) {
			mWaitDialog = new ProgressDialog(mContext);
			mWaitDialog.setMsgText(0);
		}
	}
}
