package com.client.rxcamview.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.client.rxcamview.R;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;

/**
 * Channel picker of remote playback (RemoteVideoPlayActivity, request code 2: one channel, 4:
 * several): the live picker plus the day to play, today by default.
 */
public class RemotePlaybackSelChannelActivity extends ChannelSetActivity {
	private static final String TAG = RemotePlaybackSelChannelActivity.class.getSimpleName();

	private DatePicker mDatePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the day goes under the channel list, above its confirm button
		mDatePicker = new DatePicker(this);
		mDatePicker.setCalendarViewShown(false);
		View selectLayout = findViewById(R.id.select_chn_layout);
		ViewGroup parent = (ViewGroup) selectLayout.getParent();
		parent.addView(mDatePicker, parent.indexOfChild(selectLayout));
	}

	@Override
	protected void putResultExtras(Bundle data) {
		data.putInt("year", mDatePicker.getYear());
		data.putInt("month", mDatePicker.getMonth() + 1);
		data.putInt("day", mDatePicker.getDayOfMonth());
		// all record types
		data.putInt("alarm_type", 0xFF);
		// a single pick carries no dvrId (each ChildInfo of "sel_list" has its own)
		EyeHomeDevice dev = DevicesManager.getInstance(this).getEyeHomeDeviceByDevName(
				data.getString("devicename"));
		if (dev != null) {
			data.putInt("dvrId", dev.getDvrId());
		}
	}
}
