/*
 * Shows an alarm as a dialog anchored to the bottom of the screen that leaves the activity behind
 * it touchable and undimmed. It has a bold title for the alarm type and a second text with the
 * device name, the channel name for pushes other than PUSH_TYPE_BD, and the alarm message. onStart
 * posts a hide runnable for SHOW_TIME milliseconds and onStop removes it, so a pending timer
 * exists only while the bar is shown.
 */
package com.client.rxcamview.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.rxcamview.service.PNotificationService;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.viewdata.AlarmInfo;

/**
 * Bar at the bottom of the screen for an incoming alarm. It hides itself after a few seconds;
 * tapping it plays the alarm the same way as a tap in the alarm list.
 */
public class SnackBar extends Dialog {

	private static final int SHOW_TIME = 5000;

	private Activity mActivity;
	private AlarmInfo mAlarmInfo;
	private Handler mHandler = new Handler();
	private Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			if (isShowing())
				dismiss();
		}
	};

	public SnackBar(Activity activity, AlarmInfo alarmInfo) {
		super(activity);
		setOwnerActivity(activity);
		mActivity = activity;
		mAlarmInfo = alarmInfo;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		// the screen behind stays usable and undimmed
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// 12 dp converted to pixels; at density 2.0 the padding is 24 px on each side.
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xE0323232);
		layout.setPadding(pad, pad, pad, pad);

		TextView titleText = new TextView(activity);
		titleText.setTextColor(Color.WHITE);
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setText(alarmInfo.getAlarmTypeMsg());
		layout.addView(titleText);

		TextView msgText = new TextView(activity);
		msgText.setTextColor(Color.WHITE);
		// a BD alarm's channel is a channel mask
		int channel = alarmInfo.getPushType() == Intents.PUSH_TYPE_BD ? -1 : Integer.parseInt(alarmInfo.getChannel());
		msgText.setText(alarmInfo.getDeviceName() + (channel < 0 ? "" : "  " + AppUtil.getChannelName(activity, channel, 0))
				+ "\n" + alarmInfo.getMsg());
		layout.addView(msgText);

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dismissal goes through onStop, which also cancels the pending hide.
				PNotificationService.openAlarm(mActivity, mAlarmInfo);
				dismiss();
			}
		});
		setContentView(layout);
		// Set after setContentView so the window spans the full width and is only as tall as its
		// two texts.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHandler.postDelayed(mHideRunnable, SHOW_TIME);
	}

	@Override
	protected void onStop() {
		mHandler.removeCallbacks(mHideRunnable);
		super.onStop();
	}
}
