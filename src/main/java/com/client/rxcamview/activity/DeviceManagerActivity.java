/*
 * Lists the saved devices through DeviceDataAdapter in the shared recordmanager layout. Both the
 * head's add button and a row tap start DeviceAddActivity; the tap also adds the device's name as
 * "devicename". A long press asks the adapter to confirm a deletion. Each onResume reloads the
 * adapter and registers mLoginReceiver for DEVICE_LOGIN_FINISH_ACTION until onPause.
 */
package com.client.rxcamview.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.HeadLayout;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.hd.customadapter.DeviceDataAdapter;

/**
 * The saved devices with their login state. The head's add button and a tap open
 * DeviceAddActivity (new, or the tapped device to edit); a long press deletes after asking.
 */
public class DeviceManagerActivity extends AppBaseFragment {
	private static final String TAG = DeviceManagerActivity.class.getSimpleName();

	private View mParentView;
	private DeviceDataAdapter mDeviceDataAdapter;

	// Redraws the online icons when a device logs in or out
	private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only redraws the rows; unlike onResume, it does not reload the list.
			mDeviceDataAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParentView = inflater.inflate(R.layout.recordmanager, container, false);
		return mParentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHead = (HeadLayout) mParentView.findViewById(R.id.remoteplayback_head);
		mHead.setTitle(R.string.home, R.string.title_menu_device, 0, R.drawable.adddev);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).getResideMenu().openMenu(R.drawable.menu_device);
			}
		});
		mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), DeviceAddActivity.class));
			}
		});

		mDeviceDataAdapter = new DeviceDataAdapter(getActivity());
		ListView listView = (ListView) mParentView.findViewById(R.id.recordmainlistview);
		listView.setAdapter(mDeviceDataAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), DeviceAddActivity.class);
				// The device name is the only key passed to the editor.
				intent.putExtra("devicename", ((EyeHomeDevice) mDeviceDataAdapter.getItem(position)).getDeviceName());
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				mDeviceDataAdapter.showDelDialog(position);
				// Consumes the long press so no click follows it.
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so devices added, edited or deleted in DeviceAddActivity show
		// up on return.
		mDeviceDataAdapter.refreshList();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver,
				new IntentFilter(ApplicationAttr.DEVICE_LOGIN_FINISH_ACTION));
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
		super.onPause();
	}
}
