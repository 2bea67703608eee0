/*
 * Wraps a ChannelSelLayout that lets live view pick channels. onCreate reads the request code and
 * the currently playing list from the intent, then hands both, with a ProcessHandler, to the
 * layout and borrows the layout's head. The layout reports back through the handler. A selection
 * is returned through setResult and the activity finishes; a back message just finishes; an
 * add-device message starts DeviceAddActivity, whose result is passed on to the layout. Every
 * lifecycle call is forwarded to the layout as well.
 */
package com.client.rxcamview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.ChannelSelLayout;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.viewdata.GroupInfo;
import com.client.rxcamview.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Channel picker of live view (LiveActivity, request code 2: one channel, 4: several). The pick
 * goes back as ChannelSelLayout reports it, with the request code as the result code.
 */
public class ChannelSetActivity extends AppBaseActivity {
	private static final String TAG = ChannelSetActivity.class.getSimpleName();

	private ChannelSelLayout mChannelSelLayout;
	private int mRequestCode;
	private List<GroupInfo> mGroupList = new ArrayList<GroupInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.channel_sel_layout);
		// Falls back to 2, a single channel, when the extra is missing.
		mRequestCode = getIntent().getIntExtra("requestCode", 2);
		mChannelSelLayout = (ChannelSelLayout) findViewById(R.id.channel_sel_view);
		mChannelSelLayout.initView(mRequestCode, false, getPlayingList(), mGroupList,
				new ProcessHandler(this), true, true);
		// Borrowed so that the base class's receiver can refresh this head's alarm icon.
		mHead = mChannelSelLayout.getmHead();
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();
		// The base receiver is registered only once, but the layout's onResume runs on every
		// resume.
		mChannelSelLayout.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mChannelSelLayout.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The layout is cleaned up before the base class unregisters its receiver and releases the
		// snack bar.
		mChannelSelLayout.onDestroy();
		application.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the DeviceAddActivity result on to the layout.
		mChannelSelLayout.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The windows playing now, from LiveActivity's "dataList" ("channel:name:stop:index;" each);
	 * the picker ignores taps on them.
	 */
	private List<PlayVideoData> getPlayingList() {
		List<PlayVideoData> list = new ArrayList<PlayVideoData>();
		String dataList = getIntent().getStringExtra("dataList");
		if (dataList != null) {
			// split drops the empty piece after a trailing ';'. An entry with other than four
			// fields is skipped, and only the channel and name are kept: "3:Front:0:1" gives
			// channel 3 and device "Front". A non-numeric channel makes parseInt throw
			// NumberFormatException.
			for (String item : dataList.split(";")) {
				String[] fields = item.split(":");
				if (fields.length == 4) {
					PlayVideoData data = new PlayVideoData();
					data.setChannel(Integer.parseInt(fields[0]));
					data.setDeviceName(fields[1]);
					list.add(data);
				}
			}
		}
		return list;
	}

	/** Extra keys of the result, added by a subclass. */
	protected void putResultExtras(Bundle data) {
	}

	private void sendbackResult(Bundle data) {
		// The subclass hook runs before the extras are copied, so its keys reach the result. The
		// request code doubles as the result code, so the caller can tell 2 from 4.
		putResultExtras(data);
		Intent intent = new Intent();
		intent.putExtras(data);
		setResult(mRequestCode, intent);
		finish();
	}

	static class ProcessHandler extends Handler {
		WeakReference<ChannelSetActivity> mWeakReference;

		public ProcessHandler(ChannelSetActivity activity) {
			mWeakReference = new WeakReference<ChannelSetActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChannelSetActivity activity = mWeakReference.get();
			// Messages arriving after the activity has been collected are dropped.
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// 154: several channels in "sel_list"; 156: one channel
			case Intents.ACTION_PROGRESS_SEL_DEVS:
			case Intents.ACTION_PROGRESS_RESULT:
				activity.sendbackResult(msg.getData());
				break;
			case Intents.ACTION_GOBACK_VIEW:
				activity.finish();
				break;
			// add a device; DeviceAddActivity answers 300 once it has logged in
			case Intents.DEVICE_ADD:
				Intent intent = new Intent(activity, DeviceAddActivity.class);
				// The layout's bundle is passed on unchanged.
				intent.putExtras(msg.getData());
				activity.startActivityForResult(intent, Intents.DEVICE_ADD);
				break;
			default:
				break;
			}
		}
	}
}
