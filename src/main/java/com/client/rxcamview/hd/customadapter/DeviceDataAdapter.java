/*
 * Shows the devices known to DevicesManager, copied into a local list at construction and again on
 * refreshList, and handles deleting one. A delete starts in showDelDialog, whose PromptDialog is
 * given this adapter's ProcessHandler. The handler's delete case disables push through
 * PushRegisterIntentService when the device has a usable push id. It then runs delAndLogout on a
 * new thread and removes the row at once. delAndLogout renames the device's pictures and videos to
 * a numbered default name, deletes its database record, logs it out, strips it from saved
 * live-view data and drops it from DevicesManager.
 */
package com.client.rxcamview.hd.customadapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.hd.customwigdet.PromptDialog;
import com.client.rxcamview.service.PushRegisterIntentService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DeviceDataAdapter extends BaseAdapter  {
	private static final String TAG = DeviceDataAdapter.class.getSimpleName();
	private Context mContext;
	private List<EyeHomeDevice> mDevicesInfoList;
	private DevicesManager mDevicesManager;
	private DBhelper mDBhelper;
	private Handler mHandler;

	public DeviceDataAdapter(Context c)
	{
		mContext = c;
		if(mDevicesManager == null){
			mDevicesManager = DevicesManager.getInstance(mContext);
		}

		if(mDBhelper == null){
			mDBhelper = DBhelper.getInstance(mContext);
		}
		mDevicesInfoList = loadDevicesInfo();
		mHandler = new ProcessHandler(this);
	}

	/**
	 * Runs on a background thread started by ProcessHandler.
	 */
	private void delAndLogout(EyeHomeDevice deviceInfo){
		if(mDBhelper != null){
			SharedPreferences sharedPreferences = mContext.getSharedPreferences("del_dvr_name_count", 0); 
			int count = sharedPreferences.getInt("count", 0);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("count", count + 1);
			// The incremented count is committed before the name is built, so each delete that
			// reaches this point consumes its own number.
			editor.commit();
			// zero-pad the counter to 8 digits for the renamed device
			String countStr = String.valueOf(count + 1);
			for(int i = countStr.length(); i < 8; i++){
				countStr = "0" + countStr;
			}
			// For example, a stored count of 41 becomes the suffix "00000042", appended to the
			// dvr_def_name string.
			String devName = mContext.getString(R.string.dvr_def_name) + countStr;
			// Pictures and videos move from the old device name to the generated one before
			// delDevice removes the device record.
			mDBhelper.updataPictureName(devName, deviceInfo.getDeviceName());
			mDBhelper.updataVideoName(devName, deviceInfo.getDeviceName());
			mDBhelper.delDevice(deviceInfo.getDeviceName());
		}
		// Logout, live-data cleanup and removal from DevicesManager run whether or not a DBhelper
		// exists.
		mDevicesManager.deviceLogout(deviceInfo);
		deleteLiveStatus(deviceInfo.getDeviceName());
		mDevicesManager.deleteDevices(deviceInfo);
	}
	
	private void deleteLiveStatus(String name){
		SharedPreferences saveLiveContent = mContext.getSharedPreferences("live", 0);
		String data = saveLiveContent.getString("datalist", "").trim();
		// Nothing is written when no live data is stored.
		if (!data.equalsIgnoreCase("")) {
			// Stored data is a ';'-separated list. An entry is dropped when it contains name
			// anywhere, and each kept entry is written back followed by ';'; for example, "a;b;"
			// without b becomes "a;".
			String[] dataArray = data.split(";");
			int size = dataArray.length;
			StringBuffer newData = new StringBuffer();
			for (int i = 0; i < size; i++) {
				if (!dataArray[i].contains(name)) {
					newData.append(dataArray[i]);
					newData.append(";");
				}
			}
			SharedPreferences.Editor editor = saveLiveContent.edit();
			editor.putString("datalist", newData.toString());
			editor.commit();
		}
	}

	private ViewHolder mViewHolder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
		{
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.device_item_info,
					null);
			mViewHolder.mItemImg = (ImageView)convertView.findViewById(R.id.item_img);
			mViewHolder.mTVItemName = (TextView)convertView.findViewById(R.id.item_device_name);
			mViewHolder.mTVItemInfo = (TextView)convertView.findViewById(R.id.item_info);
			convertView.setTag(mViewHolder); 
		}
		else
		{
			mViewHolder = (ViewHolder)convertView.getTag();
		}

		EyeHomeDevice deviceInfo = (EyeHomeDevice)getItem(position);
		mViewHolder.mTVItemName.setText(deviceInfo.getDeviceName());	
		String strItemInfoStr;

		if(!deviceInfo.isUseDDNSid()){
			strItemInfoStr = mContext.getString(R.string.label_ip_address) + ":";
			strItemInfoStr += deviceInfo.getDeviceIP() + ":" + deviceInfo.getDevicePort() + ",";
			strItemInfoStr +=  mContext.getString(R.string.label_channels_count) + ":";  
			strItemInfoStr += deviceInfo.getChannelNum();
		}else{
			strItemInfoStr = mContext.getString(R.string.label_device_id) + ":";
			strItemInfoStr += deviceInfo.getDdnsid() + ",";
			strItemInfoStr +=  mContext.getString(R.string.label_channels_count) + ":";  
			strItemInfoStr += deviceInfo.getChannelNum();
		}
		// Logged-in devices get the normal icon; all others get the off icon.
		if(deviceInfo.isLogined()){
			mViewHolder.mItemImg.setImageResource(R.drawable.list_device);
		}else{
			mViewHolder.mItemImg.setImageResource(R.drawable.list_device_off);
		}
		mViewHolder.mTVItemInfo.setText(strItemInfoStr);
		return convertView;
	}

	public void showDelDialog(int pos) {
		// Intents.ACTION_DELETE_DEVICE is the code ProcessHandler matches to carry out the delete.
		new PromptDialog(mContext,pos,mHandler,R.string.bt_delete,R.string.msg_confirm_delete_devices,Intents.ACTION_DELETE_DEVICE).show();
	}
	
	@Override
	public int getCount() {
		return mDevicesInfoList == null ? 0 : mDevicesInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDevicesInfoList == null ? null : mDevicesInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}

	public void addDeviceInfo(EyeHomeDevice deviceInfo)
	{
		// Appends without notifyDataSetChanged, so the caller must redraw. A later refreshList
		// replaces this list with a fresh copy.
		mDevicesInfoList.add(deviceInfo);
	}

	public class ViewHolder
	{
		public ImageView mItemImg;
		public TextView mTVItemName;
		public TextView mTVItemInfo;
	}


	private List<EyeHomeDevice> loadDevicesInfo()
	{
		List<EyeHomeDevice> devicesInfoList = new ArrayList<EyeHomeDevice>();
		// The manager's array is copied into a new ArrayList, so removing rows here does not
		// change it. A null array gives a null list, which getCount treats as empty.
		EyeHomeDevice[] eyeHomeDevices = mDevicesManager.getAllDevices();

		if(eyeHomeDevices == null)
		{
			devicesInfoList = null;
		}
		else
		{
			for(int i = 0; i < eyeHomeDevices.length; i++)
			{
				devicesInfoList.add(eyeHomeDevices[i]);
			}
		}
		
		return devicesInfoList;
	}

	public void refreshList(){
		mDevicesInfoList = loadDevicesInfo();
		notifyDataSetChanged();
	}
	
	static class ProcessHandler extends Handler{
		WeakReference<DeviceDataAdapter> mWeakReference;
		
		public ProcessHandler(DeviceDataAdapter deviceDataAdapter){
			mWeakReference = new WeakReference<DeviceDataAdapter>(deviceDataAdapter);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final DeviceDataAdapter mDeviceDataAdapter = mWeakReference.get();
			switch(msg.what){
			case Intents.ACTION_DELETE_DEVICE:
				final EyeHomeDevice deviceInfo  = (EyeHomeDevice)mDeviceDataAdapter.getItem(msg.arg1);
				// Push is disabled only when the device has push enabled and a push id that is
				// neither empty nor the text "null". The service receives the push id, DVR id,
				// push type, name and a delete flag.
				if(deviceInfo.getPushId() != null && !deviceInfo.getPushId().equals("") && !deviceInfo.getPushId().equals("null") && deviceInfo.isUsedPush()){
					Intent intent = new Intent(mDeviceDataAdapter.mContext,PushRegisterIntentService.class);
					intent.setAction("com.raysharp.intent.action.DISABLE_DEVICE_PUSH");
					Bundle data = new Bundle();
					data.putString("pushid", deviceInfo.getPushId());
					data.putInt("dvrId",deviceInfo.getDvrId());
					data.putInt("pushtype", deviceInfo.getLoginRsp().getPushType());
					data.putString("devicename", deviceInfo.getDeviceName());
					data.putBoolean("del_flag", true);
					intent.putExtras(data);
					mDeviceDataAdapter.mContext.startService(intent);
					// The flag is cleared at once, without waiting for the service to finish.
					deviceInfo.setUsedPush(false);
				}
				// The database, logout and preference work run on a separate thread so the
				// handler's thread is not blocked.
				new Thread(){
					@Override
					public void run() {
						mDeviceDataAdapter.delAndLogout(deviceInfo);
						super.run();
					}
				}.start();
				// The row is removed by object rather than index and the list is redrawn
				// immediately, without waiting for the background delete.
				mDeviceDataAdapter.mDevicesInfoList.remove(deviceInfo);
				mDeviceDataAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
}
