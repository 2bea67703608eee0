/*
 * Loads one ConfNetworkData record on a worker thread and fills six text fields from it; on save
 * it builds a new record from the fields and sends it on another worker thread. Both results
 * return through ProcessHandler, which dismisses the wait dialog and shows the fields or a toast.
 * It reuses ConfChannelBaseLayout.isConnected, so without a logged-in device neither fetch nor
 * save starts. The layout must hold the refresh and save buttons.
 */
package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.ProgressDialog;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.viewdata.ConfNetworkData;

import java.lang.ref.WeakReference;

/**
 * The device's network settings: address, mask, gateway, DNS and the two ports.
 */
public class ConfNetworkLayout extends LinearLayout {
	private static final String TAG = ConfNetworkLayout.class.getSimpleName();

	private EditText mIpEditText;
	private EditText mMaskEditText;
	private EditText mGatewayEditText;
	private EditText mDnsEditText;
	private EditText mPortEditText;
	private EditText mWebPortEditText;

	private Context mContext;
	private SCDevice mScDevice;
	private DevicesManager mDevManager;
	private EyeHomeDevice mCurrEyeHomeDevice;
	/**
	 * Bound to the constructing thread's looper; receives both worker results.
	 */
	private Handler mLocalHandler;
	protected ProgressDialog waitDialog;

	public ConfNetworkLayout(Context context, Handler handler) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.conf_network, this, true);
		mContext = context;
		mLocalHandler = new ProcessHandler(this);
		mDevManager = DevicesManager.getInstance(mContext);
		mScDevice = SCDevice.getInstance();

		waitDialog = new ProgressDialog(mContext);
		waitDialog.setCancelable(true);
		mIpEditText = (EditText) findViewById(R.id.conf_network_ip_edittext);
		mMaskEditText = (EditText) findViewById(R.id.conf_network_mask_edittext);
		mGatewayEditText = (EditText) findViewById(R.id.conf_network_gateway_edittext);
		mDnsEditText = (EditText) findViewById(R.id.conf_network_dns_edittext);
		mPortEditText = (EditText) findViewById(R.id.conf_network_port_edittext);
		mWebPortEditText = (EditText) findViewById(R.id.conf_network_web_port_edittext);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.conf_refresh_btn) {
					refreshView();
				} else if (v.getId() == R.id.conf_save_btn) {
					doSave();
				}
			}
		};
		findViewById(R.id.conf_refresh_btn).setOnClickListener(listener);
		findViewById(R.id.conf_save_btn).setOnClickListener(listener);
	}

	/** "devicename". */
	public void onResume(Bundle data) {
		// The device is looked up by name on each resume; a null result makes isConnected toast
		// and stop.
		mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(data.getString("devicename"));
		refreshView();
	}

	private void refreshView() {
		if (!ConfChannelBaseLayout.isConnected(mContext, mCurrEyeHomeDevice)) {
			return;
		}
		waitDialog.show();
		// Read before the worker starts, which only uses this id.
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		new Thread() {
			@Override
			public void run() {
				ConfNetworkData data = mScDevice.getNetworkParameter(dvrId);
				// arg1 is 1 with a record, 0 when the fetch returned null.
				mLocalHandler.sendMessage(mLocalHandler.obtainMessage(Intents.ACTION_GET_CONF_NETWORK_DATA,
						data != null ? 1 : 0, 0, data));
			}
		}.start();
	}

	private void resetView(ConfNetworkData data) {
		mIpEditText.setText(data.getIpAddr());
		mMaskEditText.setText(data.getNetMask());
		mGatewayEditText.setText(data.getGateway());
		mDnsEditText.setText(data.getDns());
		// Ports are shown as decimal text.
		mPortEditText.setText(String.valueOf(data.getPort()));
		mWebPortEditText.setText(String.valueOf(data.getWebPort()));
	}

	private void doSave() {
		if (!ConfChannelBaseLayout.isConnected(mContext, mCurrEyeHomeDevice)) {
			return;
		}
		// A new record built only from the fields, not from the last fetched one.
		final ConfNetworkData data = new ConfNetworkData();
		// Address strings are trimmed but not checked here.
		data.setIpAddr(mIpEditText.getText().toString().trim());
		data.setNetMask(mMaskEditText.getText().toString().trim());
		data.setGateway(mGatewayEditText.getText().toString().trim());
		data.setDns(mDnsEditText.getText().toString().trim());
		// Both ports are parsed before anything is sent; empty text, "80a" or a value beyond int
		// range aborts with save-failed and no wait dialog.
		try {
			data.setPort(Integer.parseInt(mPortEditText.getText().toString().trim()));
			data.setWebPort(Integer.parseInt(mWebPortEditText.getText().toString().trim()));
		} catch (NumberFormatException e) {
			Toast.makeText(mContext, R.string.msg_save_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.show();
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		new Thread() {
			@Override
			public void run() {
				// res > 0 is reported as success.
				int res = mScDevice.setNetworkParameter(dvrId, data);
				mLocalHandler.sendMessage(mLocalHandler.obtainMessage(Intents.ACTION_SET_CONF_NETWORK_DATA, res, 0));
			}
		}.start();
	}

	/**
	 * Weak reference, so results for a collected layout are dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<ConfNetworkLayout> mWeakReference;

		public ProcessHandler(ConfNetworkLayout layout) {
			mWeakReference = new WeakReference<ConfNetworkLayout>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			ConfNetworkLayout layout = mWeakReference.get();
			if (layout == null) {
				return;
			}
			// Dismissed before either case, so a failure also clears it.
			layout.waitDialog.dismiss();
			switch (msg.what) {
			case Intents.ACTION_GET_CONF_NETWORK_DATA:
				// 0 means getNetworkParameter returned null.
				if (msg.arg1 == 0) {
					Toast.makeText(layout.mContext, R.string.msg_refresh_failed, Toast.LENGTH_SHORT).show();
				} else {
					layout.resetView((ConfNetworkData) msg.obj);
				}
				break;
			case Intents.ACTION_SET_CONF_NETWORK_DATA:
				Toast.makeText(layout.mContext, msg.arg1 > 0 ? R.string.msg_save_success : R.string.msg_save_failed,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
