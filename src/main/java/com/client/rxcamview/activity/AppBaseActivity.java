/*
 * Fetches the CrashApplication in onCreate and tracks whether the activity is resumed. Once a
 * subclass calls initBroadcastReceiver, it listens for two local broadcasts: one shows an alarm
 * SnackBar, the other refreshes the head's alarm icon. The SnackBar lives in a static field shared
 * by all screens, so a new alarm replaces the bar that is showing. onDestroy dismisses the bar
 * only if this activity owns it. Subclasses must set mHead for the icon refresh to have any
 * effect.
 */
package com.client.rxcamview.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.client.rxcamview.customwidget.HeadLayout;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.SnackBar;
import com.client.rxcamview.util.CrashApplication;
import com.client.rxcamview.viewdata.AlarmInfo;

/**
 * Base of the secondary activities: the application, the head bar, and the alarm snack bar shown
 * while the activity is resumed.
 */
public class AppBaseActivity extends Activity {

	/** The one snack bar slot shared by every screen. */
	public static SnackBar mSnackBar;

	protected CrashApplication application;
	protected HeadLayout mHead;

	private LocalBroadcastManager mLocalBroadcastManager;
	private BroadcastReceiver mNotifyReceiver;
	/**
	 * True only between onResume and onPause; alarms received outside that window are dropped, not
	 * queued.
	 */
	private boolean isResumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (CrashApplication) getApplication();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
	}

	@Override
	protected void onPause() {
		isResumed = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mNotifyReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mNotifyReceiver);
			mNotifyReceiver = null;
		}
		// Only the owning activity clears the shared slot, so destroying one screen leaves a bar
		// owned by another.
		if (mSnackBar != null && mSnackBar.getOwnerActivity() == this) {
			mSnackBar.dismiss();
			mSnackBar = null;
		}
		super.onDestroy();
	}

	/**
	 * Registers the alarm receiver once; later calls do nothing.
	 */
	protected void initBroadcastReceiver() {
		if (mNotifyReceiver != null) {
			return;
		}
		// The manager comes from the application context, but the receiver still refers to this
		// activity until onDestroy unregisters it.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		mNotifyReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The only other action in the filter, ACTION_REFRESH_ALARM_MSG, just refreshes
				// the head icon.
				if (Intents.ACTION_SHOW_ALARM_DIALOG.equals(intent.getAction())) {
					showNotificationDialog(intent);
				} else if (mHead != null) {
					mHead.refreshAlarmIcon();
				}
			}
		};
		IntentFilter filter = new IntentFilter(Intents.ACTION_SHOW_ALARM_DIALOG);
		filter.addAction(Intents.ACTION_REFRESH_ALARM_MSG);
		mLocalBroadcastManager.registerReceiver(mNotifyReceiver, filter);
	}

	private void showNotificationDialog(Intent intent) {
		if (!isResumed) {
			return;
		}
		if (mSnackBar != null && mSnackBar.isShowing()) {
			mSnackBar.dismiss();
		}
		// The intent's extras must hold an "alarmInfo" entry.
		mSnackBar = new SnackBar(this, (AlarmInfo) intent.getExtras().getSerializable("alarmInfo"));
		mSnackBar.show();
	}
}
