/*
 * Loads a per-channel half-hour record schedule from the connected device on a worker thread,
 * shows one channel and day at a time in the grid, and sends the whole list back on save. The
 * replies to both background calls come back through ProcessHandler on the thread that built the
 * layout. That handler dismisses the wait dialog, then either rebuilds the channel spinner or
 * shows the save result. Copy requests go out to the host handler, and the host answers through
 * setResult, which overwrites other channels or days in place. Grid edits reach the data only
 * through flushGrid, so showDay, doSave and setResult each flush before reading or replacing the
 * shown day.
 */
package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.client.rxcamview.R;
import com.client.rxcamview.cellview.HalfHourView;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.ProgressDialog;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.viewdata.ConfHalfHourScheduleData;
import com.gc.materialdesign.views.ButtonIconText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Half-hour record schedule of an NVR. The channel and week spinners pick the day the
 * HalfHourView shows; the view edits that day's arrays of mConfScheduleDatas in place, and
 * flushGrid writes its cells into them before a switch, a copy or a save.
 */
public class ConfScheduleHalfHourLayout extends LinearLayout {
	private static final String TAG = ConfScheduleHalfHourLayout.class.getSimpleName();

	private Spinner mScheduleChannelSpinner;
	private Spinner mScheduleWeekSpinner;
	private HalfHourView mHalfHourView;

	/** One per channel; null until a fetch succeeds. */
	private ArrayList<ConfHalfHourScheduleData> mConfScheduleDatas;
	/** The last copy selections, handed back to the picker. */
	private ArrayList<Integer> mCopySelChannelList;
	/**
	 * Null after each refresh, so the picker is then handed null; setResult stores whatever list
	 * it was given.
	 */
	private ArrayList<Integer> mCopySelWeekList;

	private Context mContext;
	private SCDevice mScDevice;
	private DevicesManager mDevManager;
	private EyeHomeDevice mCurrEyeHomeDevice;
	/**
	 * Host handler; receives the copy-picker request built in doCopy.
	 */
	private Handler mHandler;
	/**
	 * Receives the worker-thread results; it is created in the constructor, so its messages run on
	 * that thread's looper.
	 */
	private Handler mLocalHandler;
	/**
	 * Shown before each background fetch or save and dismissed by ProcessHandler on either reply.
	 */
	protected ProgressDialog waitDialog;

	/**
	 * Holds the layout only weakly, so a reply that arrives after the layout is gone is dropped
	 * instead of keeping the layout alive.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<ConfScheduleHalfHourLayout> mWeakReference;

		public ProcessHandler(ConfScheduleHalfHourLayout layout) {
			mWeakReference = new WeakReference<ConfScheduleHalfHourLayout>(layout);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ConfScheduleHalfHourLayout layout = mWeakReference.get();
			if (layout == null) {
				return;
			}
			// Dismissed first, for both replies, so a failed fetch does not leave the dialog up.
			layout.waitDialog.dismiss();
			switch (msg.what) {
			case Intents.ACTION_GET_CONF_SCHEDULE_DATA:
				// arg1 is 0 when the device returned no list; the current data and grid are then
				// left as they were.
				if (msg.arg1 == 0) {
					Toast.makeText(layout.mContext, R.string.msg_refresh_failed, Toast.LENGTH_SHORT).show();
				} else {
					layout.resetView((ArrayList<ConfHalfHourScheduleData>) msg.obj);
				}
				break;
			case Intents.ACTION_SAVE_CONF_DATA:
				// arg1 carries the device's result; only a positive value counts as saved.
				Toast.makeText(layout.mContext, msg.arg1 > 0 ? R.string.msg_save_success : R.string.msg_save_failed,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	public ConfScheduleHalfHourLayout(Context context, Handler handler) {
		super(context, null);
		// Inflating into this layout must come before initView, whose findViewById calls look up
		// the inflated children.
		LayoutInflater.from(context).inflate(R.layout.conf_schedule_half_hour, this, true);
		mContext = context;
		mHandler = handler;
		mLocalHandler = new ProcessHandler(this);
		mDevManager = DevicesManager.getInstance(mContext);
		mScDevice = SCDevice.getInstance();
		initView();
	}

	private void initView() {
		waitDialog = new ProgressDialog(mContext);
		waitDialog.setCancelable(true);

		mScheduleChannelSpinner = (Spinner) findViewById(R.id.schedule_channel_spinner);
		mScheduleWeekSpinner = (Spinner) findViewById(R.id.schedule_week_spinner);
		mHalfHourView = (HalfHourView) findViewById(R.id.half_hour_view);

		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < HalfHourView.HOURS_SIZE; i++) {
			// Only even columns get a label, the hour i/2: i=0 gives "0", i=5 gives "", i=6 gives
			// "3".
			titles.add(i % 2 == 0 ? String.valueOf(i / 2) : "");
		}
		mHalfHourView.setWeekTitle(titles);
		mHalfHourView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// a tap toggles the cell; a drag is taken over by the scroll view (cancel)
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mHalfHourView.getCellAtPoint((int) event.getX(), (int) event.getY());
					mHalfHourView.onTouchCellRefresh();
				}
				// Returning true consumes every event, down and move included, so nothing else
				// handles touches on the grid.
				return true;
			}
		});

		ButtonIconText copyWeekBtn = (ButtonIconText) findViewById(R.id.schedule_copy_week_btn);
		ButtonIconText copyChannelBtn = (ButtonIconText) findViewById(R.id.schedule_copy_channel_btn);
		ButtonIconText refreshBtn = (ButtonIconText) findViewById(R.id.schedule_ref_channels_info);
		ButtonIconText saveBtn = (ButtonIconText) findViewById(R.id.schedule_save_channels_info);
		// One listener serves all four buttons and dispatches on the clicked view's id.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.schedule_copy_week_btn) {
					doCopy(Intents.TYPE_OF_COPY_WEEK);
				} else if (v.getId() == R.id.schedule_copy_channel_btn) {
					doCopy(Intents.TYPE_OF_COPY_CHANNEL);
				} else if (v.getId() == R.id.schedule_ref_channels_info) {
					refreshView();
				} else if (v.getId() == R.id.schedule_save_channels_info) {
					doSave();
				}
			}
		};
		copyWeekBtn.setOnClickListener(listener);
		copyChannelBtn.setOnClickListener(listener);
		refreshBtn.setOnClickListener(listener);
		saveBtn.setOnClickListener(listener);

		ArrayAdapter<String> weekSpinnerAdapter = new ArrayAdapter<String>(mContext,
				R.layout.custom_spinner_item, getResources().getStringArray(R.array.schedule_week_arr_sel));
		weekSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The week choices are fixed here; the channel spinner gets its adapter only after a
		// fetch, in resetView.
		mScheduleWeekSpinner.setAdapter(weekSpinnerAdapter);
		mScheduleChannelSpinner.setOnItemSelectedListener(onItemSelectedListener);
		// Both spinners share one listener, so a change of channel or of day goes through
		// showDay's flush-then-load.
		mScheduleWeekSpinner.setOnItemSelectedListener(onItemSelectedListener);
	}

	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			showDay();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/** "devicename". Every resume reloads the schedule from the device. */
	public void onResume(Bundle data) {
		// Looked up again on each resume, so a different device name switches the page to that
		// device.
		mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(data.getString("devicename"));
		refreshView();
	}

	private void refreshView() {
		if (!ConfChannelBaseLayout.isConnected(mContext, mCurrEyeHomeDevice)) {
			return;
		}
		// A new fetch replaces the channel list, so the old copy selections are dropped.
		mCopySelChannelList = null;
		mCopySelWeekList = null;
		waitDialog.show();
		// Read on the UI thread and captured as final for the worker.
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		new Thread() {
			@Override
			public void run() {
				ArrayList<ConfHalfHourScheduleData> datas = mScDevice.getHalfHourScheduleParameter(dvrId);
				// arg1 is 1 only when a list came back, so the handler passes resetView a non-null
				// list.
				mLocalHandler.sendMessage(mLocalHandler.obtainMessage(Intents.ACTION_GET_CONF_SCHEDULE_DATA,
						datas != null ? 1 : 0, 0, datas));
			}
		}.start();
	}

	private void resetView(ArrayList<ConfHalfHourScheduleData> datas) {
		mConfScheduleDatas = datas;
		List<String> channels = new ArrayList<String>();
		String channelPrefix = mContext.getString(R.string.conf_dev_channel_name_text);
		// Names are 1-based: with 4 channels the spinner shows the prefix followed by 1 to 4.
		for (int i = 1; i <= datas.size(); i++) {
			channels.add(channelPrefix + i);
		}
		ArrayAdapter<String> channelSpinnerAdapter = new ArrayAdapter<String>(mContext,
				R.layout.custom_spinner_item, channels);
		channelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mScheduleChannelSpinner.setAdapter(channelSpinnerAdapter);
		mScheduleChannelSpinner.setSelection(0);
		mScheduleWeekSpinner.setSelection(0);
		// Called directly rather than left to the spinner listeners, so the first channel's first
		// day is loaded as soon as the data arrive.
		showDay();
	}

	/** Writes the grid's cells into the arrays of the day it shows. */
	private void flushGrid() {
		mHalfHourView.getNormalHourBytes();
		mHalfHourView.getMotionHourBytes();
		mHalfHourView.getAlarmHourBytes();
	}

	/** Shows the day of the spinners' channel and week. */
	private void showDay() {
		int channelPos = mScheduleChannelSpinner.getSelectedItemPosition();
		int weekPos = mScheduleWeekSpinner.getSelectedItemPosition();
		// Nothing is shown before the first fetch, or while the channel spinner has no items and
		// reports position -1.
		if (mConfScheduleDatas == null || channelPos < 0 || channelPos >= mConfScheduleDatas.size() || weekPos < 0) {
			return;
		}
		// Must come before the load below: it saves the edits of the day being left before the
		// grid takes the new day's arrays.
		flushGrid();
		ConfHalfHourScheduleData data = mConfScheduleDatas.get(channelPos);
		mHalfHourView.setHourCellDataAndRefreshUI(data.getNormalHalfHours()[weekPos],
				data.getMotionHalfHours()[weekPos], data.getAlarmHalfHours()[weekPos]);
	}

	/** type Intents.TYPE_OF_COPY_CHANNEL or TYPE_OF_COPY_WEEK; answered by setResult. */
	private void doCopy(int type) {
		if (!ConfChannelBaseLayout.isConnected(mContext, mCurrEyeHomeDevice) || mConfScheduleDatas == null) {
			return;
		}
		// The host opens the copy picker; its answer comes back through setResult.
		Message msg = mHandler.obtainMessage();
		msg.what = Intents.SHOW_CONF_COPY_LAYOUT;
		msg.arg1 = type;
		// The channel count for a channel copy, 0 for a week copy.
		msg.arg2 = type == Intents.TYPE_OF_COPY_CHANNEL ? mConfScheduleDatas.size() : 0;
		// The previous selection of that kind, or null after a refresh.
		msg.obj = type == Intents.TYPE_OF_COPY_CHANNEL ? mCopySelChannelList : mCopySelWeekList;
		Bundle data = new Bundle();
		data.putInt("flag", R.string.lable_record_schedule);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	private void doSave() {
		if (!ConfChannelBaseLayout.isConnected(mContext, mCurrEyeHomeDevice) || mConfScheduleDatas == null) {
			return;
		}
		// Pushes the shown day's latest grid edits into the list before the list is sent.
		flushGrid();
		waitDialog.show();
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		final ArrayList<ConfHalfHourScheduleData> datas = mConfScheduleDatas;
		new Thread() {
			@Override
			public void run() {
				int res = mScDevice.setHalfHourScheduleParameter(dvrId, datas);
				mLocalHandler.sendMessage(mLocalHandler.obtainMessage(Intents.ACTION_SAVE_CONF_DATA, res, 0));
			}
		}.start();
	}

	/**
	 * 10001 copies the shown channel's week to the selected channel positions, 10002 the shown day
	 * to the selected days (0-6) of that channel; not yet saved.
	 */
	public void setResult(int resultCode, ArrayList<Integer> selList) {
		if (mConfScheduleDatas == null || selList == null) {
			return;
		}
		// Flushes first so a copy carries grid edits not yet written to the arrays.
		flushGrid();
		int channelPos = mScheduleChannelSpinner.getSelectedItemPosition();
		int weekPos = mScheduleWeekSpinner.getSelectedItemPosition();
		ConfHalfHourScheduleData curr = mConfScheduleDatas.get(channelPos);
		if (resultCode == Intents.COPY_CHANNELS) {
			mCopySelChannelList = selList;
			for (int pos : selList) {
				// Skips the shown channel and any position past the list: with channel 0 shown,
				// list [0, 2, 5] and 4 channels, only channel 2 is overwritten.
				if (pos != channelPos && pos < mConfScheduleDatas.size()) {
					for (int day = 0; day < 7; day++) {
						copyDay(curr, day, mConfScheduleDatas.get(pos), day);
					}
				}
			}
		} else if (resultCode == Intents.COPY_WEEK) {
			mCopySelWeekList = selList;
			for (int day : selList) {
				// The shown day is skipped, as the shown channel is above, so the arrays the grid
				// is showing are never overwritten and the view stays in step.
				if (day != weekPos) {
					copyDay(curr, weekPos, curr, day);
				}
			}
		}
	}

	/**
	 * Copies HALF_HOURS entries of each layer into the target's existing arrays, so those arrays
	 * keep their identity; from and to are the same object when days of one channel are copied.
	 */
	private static void copyDay(ConfHalfHourScheduleData from, int fromDay, ConfHalfHourScheduleData to, int toDay) {
		int size = ConfHalfHourScheduleData.HALF_HOURS;
		System.arraycopy(from.getNormalHalfHours()[fromDay], 0, to.getNormalHalfHours()[toDay], 0, size);
		System.arraycopy(from.getMotionHalfHours()[fromDay], 0, to.getMotionHalfHours()[toDay], 0, size);
		System.arraycopy(from.getAlarmHalfHours()[fromDay], 0, to.getAlarmHalfHours()[toDay], 0, size);
	}
}
