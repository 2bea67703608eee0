/*
 * Subclasses supply the record type T and hooks that fetch and save the whole list on a worker
 * thread and move one record between form fields and object. Fetch and save run on plain threads
 * and report through ProcessHandler, which dismisses the wait dialog and either toasts or rebuilds
 * the spinner via resetView. Edits live only in mDatas: before switching channel, saving or
 * copying, the shown channel's fields are stored into its record. Nothing reaches the device until
 * doSave.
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
import android.widget.Spinner;
import android.widget.Toast;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.ProgressDialog;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.network.SCDevice;
import com.gc.materialdesign.views.ButtonIconText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the per-channel settings pages (live view, streams): one record per channel,
 * fetched on resume and refresh, shown for the channel the spinner picks (position p is channel
 * p), copied to other channels through the host's copy picker (911, answered by setResult) and
 * saved all together. The layout must hold conf_channel_spinner, conf_copy_channel_btn,
 * conf_refresh_btn and conf_save_btn.
 */
public abstract class ConfChannelBaseLayout<T> extends LinearLayout {
	private static final String TAG = ConfChannelBaseLayout.class.getSimpleName();

	private Spinner mChannelSpinner;
	private ButtonIconText mCopyChannelBtn;

	protected Context mContext;
	protected SCDevice mScDevice;
	private DevicesManager mDevManager;
	private EyeHomeDevice mCurrEyeHomeDevice;
	/**
	 * The host's handler, used here only to ask it to show the copy picker.
	 */
	private Handler mHandler;
	/**
	 * Bound to the looper of the thread running the constructor; receives worker results.
	 */
	private Handler mLocalHandler;
	protected ProgressDialog waitDialog;

	/**
	 * Replaced as a whole on each successful fetch; edits change its records in place.
	 */
	private ArrayList<T> mDatas;
	/** The channel whose record the fields show; -1 until a fetch succeeds. */
	private int mCurrChannelPos = -1;
	/** The last copy selection, handed back to the picker. */
	private ArrayList<Integer> mCopySelChannelList;

	public ConfChannelBaseLayout(Context context, Handler handler, int layoutId) {
		super(context, null);
		// Attached to this layout so the findViewById calls below find the page's views.
		LayoutInflater.from(context).inflate(layoutId, this, true);
		mContext = context;
		mHandler = handler;
		mLocalHandler = new ProcessHandler(this);
		mDevManager = DevicesManager.getInstance(mContext);
		mScDevice = SCDevice.getInstance();

		waitDialog = new ProgressDialog(mContext);
		waitDialog.setCancelable(true);

		mChannelSpinner = (Spinner) findViewById(R.id.conf_channel_spinner);
		mChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Skips the shown channel: after resetView, the listener's later call with
				// position 0 matches mCurrChannelPos 0 and does nothing.
				if (position != mCurrChannelPos) {
					selectChannel(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mCopyChannelBtn = (ButtonIconText) findViewById(R.id.conf_copy_channel_btn);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.conf_copy_channel_btn) {
					doCopyChannels();
				} else if (v.getId() == R.id.conf_refresh_btn) {
					refreshView();
				} else if (v.getId() == R.id.conf_save_btn) {
					doSave();
				}
			}
		};
		mCopyChannelBtn.setOnClickListener(listener);
		findViewById(R.id.conf_refresh_btn).setOnClickListener(listener);
		findViewById(R.id.conf_save_btn).setOnClickListener(listener);
	}

	/** Worker thread; null on failure. */
	protected abstract ArrayList<T> getParameter(int dvrId);

	/** Worker thread; > 0 on success. */
	protected abstract int setParameter(int dvrId, ArrayList<T> all);

	protected abstract void showData(T data);

	/** Writes the fields into data. */
	protected abstract void storeData(T data);

	/** What "copy to channels" copies. */
	protected abstract void copyData(T from, T to);

	/** The page's title id: SettingFragment finds the page again by it. */
	protected abstract int getCopyFlag();

	/**
	 * Custom layout for the closed spinner, platform layout for the drop-down.
	 */
	protected ArrayAdapter<String> newSpinnerAdapter(List<String> items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.custom_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	public void onResume(String devname) {
		// May be null; refreshView then shows connect_fail via isConnected.
		mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(devname);
		refreshView();
	}

	/** The device is logged in; otherwise says so. Shared by the configuration pages. */
	static boolean isConnected(Context context, EyeHomeDevice device) {
		if (device != null && device.isLogined()) {
			return true;
		}
		Toast.makeText(context, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		return false;
	}

	private void refreshView() {
		if (!isConnected(mContext, mCurrEyeHomeDevice)) {
			return;
		}
		// Dropped because it holds positions of the old list.
		mCopySelChannelList = null;
		waitDialog.show();
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		new Thread() {
			@Override
			public void run() {
				ArrayList<T> datas = getParameter(dvrId);
				// arg1 is 1 with a list, 0 when getParameter returned null.
				mLocalHandler.sendMessage(mLocalHandler.obtainMessage(Intents.ACTION_GET_CONF_LIVE_DATA, datas != null ? 1 : 0, 0, datas));
			}
		}.start();
	}

	private void resetView(ArrayList<T> datas) {
		mDatas = datas;
		// Reset first so selectChannel(0) does not store the old fields into the new list's
		// record.
		mCurrChannelPos = -1;
		List<String> channels = new ArrayList<String>();
		String channelPrefix = mContext.getString(R.string.conf_dev_channel_name_text);
		// Names are 1-based: position 0 shows the prefix followed by 1.
		for (int i = 1; i <= datas.size(); i++) {
			channels.add(channelPrefix + i);
		}
		mChannelSpinner.setAdapter(newSpinnerAdapter(channels));
		// The copy button appears only with at least two channels.
		mCopyChannelBtn.setVisibility(datas.size() > 1 ? VISIBLE : GONE);
		// An empty list leaves mCurrChannelPos at -1, which blocks copy and save.
		if (datas.size() > 0) {
			mChannelSpinner.setSelection(0);
			selectChannel(0);
		}
	}

	private void selectChannel(int pos) {
		// Editing channel 1 and picking channel 3 writes the fields into record 1, then shows
		// record 3.
		if (mCurrChannelPos >= 0) {
			storeData(mDatas.get(mCurrChannelPos));
		}
		mCurrChannelPos = pos;
		showData(mDatas.get(pos));
	}

	private void doCopyChannels() {
		// -1 means no data has been loaded.
		if (!isConnected(mContext, mCurrEyeHomeDevice) || mCurrChannelPos < 0) {
			return;
		}
		// arg1 0: pick channels; the answer comes back through setResult(10001, …)
		Message msg = mHandler.obtainMessage();
		msg.what = Intents.SHOW_CONF_COPY_LAYOUT;
		msg.arg1 = Intents.TYPE_OF_COPY_CHANNEL;
		// arg2 is the channel count; obj is the last selection to preselect.
		msg.arg2 = mDatas.size();
		msg.obj = mCopySelChannelList;
		Bundle data = new Bundle();
		// Lets the host route the answer back to this page.
		data.putInt("flag", getCopyFlag());
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	private void doSave() {
		if (!isConnected(mContext, mCurrEyeHomeDevice) || mCurrChannelPos < 0) {
			return;
		}
		// The shown fields are otherwise written back only on a channel switch.
		storeData(mDatas.get(mCurrChannelPos));
		waitDialog.show();
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		// The whole list is sent, including channels edited earlier.
		final ArrayList<T> datas = mDatas;
		new Thread() {
			@Override
			public void run() {
				int res = setParameter(dvrId, datas);
				mLocalHandler.sendMessage(mLocalHandler.obtainMessage(Intents.ACTION_SAVE_CONF_DATA, res, 0));
			}
		}.start();
	}

	/** 10001: copies the shown channel's record to the selected channel positions (not yet saved). */
	public void setResult(int resultCode, ArrayList<Integer> selList) {
		// Other codes are ignored, as are answers before data has loaded.
		if (resultCode != Intents.COPY_CHANNELS || mCurrChannelPos < 0) {
			return;
		}
		mCopySelChannelList = selList;
		T curr = mDatas.get(mCurrChannelPos);
		// Stores the shown fields first so unsaved edits are what get copied.
		storeData(curr);
		if (selList != null) {
			for (int pos : selList) {
				// With four channels and channel 0 shown, a selection of 0, 2 and 5 copies only to
				// 2.
				if (pos != mCurrChannelPos && pos < mDatas.size()) {
					copyData(curr, mDatas.get(pos));
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void handleLocalMessage(Message msg) {
		// Dismissed for every result, success or failure.
		waitDialog.dismiss();
		// arg1 holds setParameter's return; any other message is a fetch result.
		if (msg.what == Intents.ACTION_SAVE_CONF_DATA) {
			Toast.makeText(mContext, msg.arg1 > 0 ? R.string.msg_save_success : R.string.msg_save_failed,
					Toast.LENGTH_SHORT).show();
		} else if (msg.arg1 == 0) {
			Toast.makeText(mContext, R.string.msg_refresh_failed, Toast.LENGTH_SHORT).show();
		} else {
			resetView((ArrayList<T>) msg.obj);
		}
	}

	/**
	 * Weak reference, so results for a collected layout are dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<ConfChannelBaseLayout<?>> mWeakReference;

		public ProcessHandler(ConfChannelBaseLayout<?> layout) {
			mWeakReference = new WeakReference<ConfChannelBaseLayout<?>>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			ConfChannelBaseLayout<?> layout = mWeakReference.get();
			if (layout != null) {
				layout.handleLocalMessage(msg);
			}
		}
	}
}
