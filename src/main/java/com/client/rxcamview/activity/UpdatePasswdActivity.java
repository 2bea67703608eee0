/*
 * Checks the two typed passwords on the UI thread, then sends the new password for the device
 * given by "dvrId" from a worker thread. The worker posts one of two messages to ProcessHandler,
 * which runs on the main thread and either returns the result and finishes or shows the failure
 * text. Cancel returns RESULT_CANCELED.
 */
package com.client.rxcamview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.network.SCDevice;

import java.lang.ref.WeakReference;

/**
 * Sets a new password on the device (the screen version of the tablet's UpdatePasswdDialog). On
 * success the result is pwdReqCode (200) with "passwd", "devicename" and "channel".
 */
public class UpdatePasswdActivity extends AppBaseActivity {
	private static final String TAG = UpdatePasswdActivity.class.getSimpleName();

	private EditText mPasswdEditText;
	private EditText mCheckPasswordEditText;
	private TextView mShowErrorTextView;

	private int mDvrId;
	private int mPwdReqCode;
	private int mChannel;
	private String mDeviceName;
	/**
	 * Holds the password that was sent; it is set before the worker starts, so sendbackResult
	 * returns exactly that value.
	 */
	private String mPasswd;

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_passwd_dialog);
		// Created on the main thread, so its messages are handled there, where the views may be
		// touched.
		mHandler = new ProcessHandler(this);

		Intent intent = getIntent();
		// Missing extras fall back to -1 for the device id, Intents.UPDATE_PASSWORD for the result
		// code and 0 for the channel.
		mDvrId = intent.getIntExtra("dvrId", -1);
		mPwdReqCode = intent.getIntExtra("pwdReqCode", Intents.UPDATE_PASSWORD);
		mChannel = intent.getIntExtra("channel", 0);
		mDeviceName = intent.getStringExtra("devicename");

		mPasswdEditText = (EditText) findViewById(R.id.update_password);
		mCheckPasswordEditText = (EditText) findViewById(R.id.update_check_password);
		mShowErrorTextView = (TextView) findViewById(R.id.show_error);

		findViewById(R.id.updatepasswd_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.updatepasswd_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePasswd();
			}
		});
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		// With the field null, a worker that finishes after destruction drops its result instead
		// of posting it.
		mHandler = null;
		super.onDestroy();
	}

	/**
	 * The checks of UpdatePasswdDialog, then the reset on a worker thread.
	 */
	private void updatePasswd() {
		final String passwd = mPasswdEditText.getText().toString();
		String checkPasswd = mCheckPasswordEditText.getText().toString();
		// Empty fields and the value "000000" are refused with the placeholder message before any
		// device call.
		if (passwd.equals("") || passwd.equalsIgnoreCase("000000") || checkPasswd.equals("")) {
			showError(R.string.label_password_placeholder);
			return;
		}
		// Mismatched entries never reach the device.
		if (!passwd.equals(checkPasswd)) {
			showError(R.string.msg_change_password);
			return;
		}
		mShowErrorTextView.setVisibility(View.GONE);
		mPasswd = passwd;
		new Thread() {
			@Override
			public void run() {
				// A return value of 0 counts as success; any other value is a failure.
				int result = SCDevice.getInstance().resetUserPassword(mDvrId, passwd);
				// Read once into a local, so the null check and the send use the same reference
				// even if onDestroy clears the field meanwhile.
				Handler handler = mHandler;
				if (handler != null) {
					handler.sendEmptyMessage(result == 0 ? Intents.ACTION_UPDATE_PASSWD_SUCCESS
							: Intents.ACTION_UPDATE_PASSWD_FAIL);
				}
			}
		}.start();
	}

	private void showError(int resId) {
		mShowErrorTextView.setText(resId);
		mShowErrorTextView.setVisibility(View.VISIBLE);
	}

	private void sendbackResult() {
		Intent data = new Intent();
		data.putExtra("passwd", mPasswd);
		data.putExtra("devicename", mDeviceName);
		data.putExtra("channel", mChannel);
		// The caller must match the result code against the pwdReqCode it sent, because RESULT_OK
		// is never set here.
		setResult(mPwdReqCode, data);
		finish();
	}

	static class ProcessHandler extends Handler {
		/**
		 * Weak, so a pending message does not keep a finished activity alive; a cleared reference
		 * makes handleMessage drop the message.
		 */
		WeakReference<UpdatePasswdActivity> mWeakReference;

		public ProcessHandler(UpdatePasswdActivity activity) {
			mWeakReference = new WeakReference<UpdatePasswdActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UpdatePasswdActivity activity = mWeakReference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case Intents.ACTION_UPDATE_PASSWD_SUCCESS:
				activity.sendbackResult();
				break;
			case Intents.ACTION_UPDATE_PASSWD_FAIL:
				activity.showError(R.string.msg_change_password_failed);
				break;
			default:
				break;
			}
		}
	}
}
