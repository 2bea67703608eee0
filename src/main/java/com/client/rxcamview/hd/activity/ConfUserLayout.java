/*
 * Fetches the device's user list on a worker thread and shows the names. The reply comes back
 * through ProcessHandler. ProcessHandler dismisses the wait dialog and, on success, has resetView
 * replace the user data and refill the name list the adapter reads. A tap hands the current user
 * data to the host only when isEditable is true. A device that is not connected just gets an empty
 * list.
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
import android.widget.Toast;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.ProgressDialog;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.viewdata.ConfUserData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's users, for an admin: tapping user p sends 918 with "position" p, "user_list" and
 * "devicename", and the host opens ConfUserEditLayout with them.
 */
public class ConfUserLayout extends LinearLayout {
	private static final String TAG = ConfUserLayout.class.getSimpleName();

	/**
	 * Replaced on each reset and put into the tap's bundle as a Serializable.
	 */
	private ArrayList<ConfUserData> mConfUserDatas = new ArrayList<ConfUserData>();
	/**
	 * The adapter's backing list: it is cleared and refilled, never replaced, so the adapter keeps
	 * seeing it.
	 */
	private List<String> mUserNames = new ArrayList<String>();
	private ArrayAdapter<String> mUserAdapter;
	/** False for the read-only list. */
	protected boolean isEditable = true;

	private Context mContext;
	private SCDevice mScDevice;
	private DevicesManager mDevManager;
	private String mCurrDeviceName;
	private Handler mHandler;
	private Handler mLocalHandler;
	protected ProgressDialog waitDialog;

	public ConfUserLayout(Context context, Handler handler) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.conf_user, this, true);
		mContext = context;
		mHandler = handler;
		// Created on the constructing thread, which is where fetch replies are handled.
		mLocalHandler = new ProcessHandler(this);
		mDevManager = DevicesManager.getInstance(mContext);
		mScDevice = SCDevice.getInstance();

		waitDialog = new ProgressDialog(mContext);
		waitDialog.setCancelable(true);
		ListView userListView = (ListView) findViewById(R.id.conf_user_listview);
		mUserAdapter = new ArrayAdapter<String>(mContext, R.layout.custom_spinner_item, mUserNames);
		userListView.setAdapter(mUserAdapter);
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The read-only subclass sets this to false in its constructor, so taps do nothing
				// there.
				if (!isEditable) {
					return;
				}
				Message msg = mHandler.obtainMessage(Intents.SHOW_CONF_USER_EDIT_LAYOUT);
				Bundle data = new Bundle();
				data.putInt("position", position);
				data.putSerializable("user_list", mConfUserDatas);
				data.putString("devicename", mCurrDeviceName);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		});
	}

	public void onResume(String devname) {
		// Kept so the tap's bundle can name the device even when the fetch fails.
		mCurrDeviceName = devname;
		EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDevName(devname);
		if (!ConfChannelBaseLayout.isConnected(mContext, dev)) {
			// When not connected, the list is emptied at once, with no dialog and no fetch.
			resetView(new ArrayList<ConfUserData>());
			return;
		}
		waitDialog.show();
		final int dvrId = dev.getDvrId();
		new Thread() {
			@Override
			public void run() {
				ArrayList<ConfUserData> users = mScDevice.getUserList(dvrId);
				// arg1 is 1 when a list came back and 0 for null.
				mLocalHandler.sendMessage(mLocalHandler.obtainMessage(Intents.ACTION_GET_CONF_USER_DATA,
						users != null ? 1 : 0, 0, users));
			}
		}.start();
	}

	private void resetView(ArrayList<ConfUserData> users) {
		mConfUserDatas = users;
		// Names follow the order of the new data, so a row's position is also its index into
		// mConfUserDatas.
		mUserNames.clear();
		for (ConfUserData user : users) {
			mUserNames.add(AppUtil.byteToUTF8Str(user.getUserName()));
		}
		mUserAdapter.notifyDataSetChanged();
	}

	static class ProcessHandler extends Handler {
		WeakReference<ConfUserLayout> mWeakReference;

		public ProcessHandler(ConfUserLayout layout) {
			mWeakReference = new WeakReference<ConfUserLayout>(layout);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ConfUserLayout layout = mWeakReference.get();
			if (layout == null) {
				return;
			}
			// Every reply dismisses the dialog; the fetch result is the only message sent here, so
			// msg.what is not checked.
			layout.waitDialog.dismiss();
			if (msg.arg1 == 0) {
				Toast.makeText(layout.mContext, R.string.msg_refresh_failed, Toast.LENGTH_SHORT).show();
			} else {
				layout.resetView((ArrayList<ConfUserData>) msg.obj);
			}
		}
	}
}
