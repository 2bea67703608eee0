/*
 * A modal password-change dialog that asks for the new password twice, checks the entries and
 * reports the result to a Handler supplied by the caller. With isUserEdit true it only hands the
 * confirmed password back. Otherwise it calls SCDevice resetUserPassword on a worker thread and,
 * when the result is 0, sends a bundle that echoes the stored device, channel and position values.
 * Any change to the dialog's own views goes through ProcessHandler, which runs on the thread that
 * built the dialog, so the worker thread never touches views. Cancel asks the caller to stop one
 * video or all videos before the dialog closes.
 */
package com.client.rxcamview.hd.customwigdet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.network.SCDevice;
import com.gc.materialdesign.views.ButtonIconText;

import java.lang.ref.WeakReference;

public class UpdatePasswdDialog extends Dialog {
	private static final String TAG = UpdatePasswdDialog.class
			.getSimpleName();
	private EditText mPasswdEditText;
	private EditText mCheckPasswordEditText;
	private ButtonIconText mOkBtn;
	private ButtonIconText mCancelBtn;
	private TextView mShowErrorTextView;
	private Handler mHandler;
	private int deviceId;
	private int channel;
	private int position;
	private int count;
	private String deviceName;
	private Context mContext;
	private Handler localHandler;
	private boolean isNotOnlyShowTime;
	private boolean isUserEdit = false;
	
	/**
	 * Constructor for device-reset mode, whose stored values are sent back in the success bundle.
	 * The window width is 60% of the display width, so a 1280 px wide display gives a 768 px
	 * dialog. The context must be an Activity, or the cast throws ClassCastException.
	 */
	public UpdatePasswdDialog(Context context, int deviceId, String deviceName, int channel, int count, int position, boolean isNotOnlyShowTime, Handler mHandler) {
		super(context, R.style.updatepasswdDialog);
		this.mContext = context;
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		this.channel = channel;
		this.position = position;
		this.count = count;
		this.isNotOnlyShowTime = isNotOnlyShowTime;
		this.mHandler = mHandler;
		setContentView(R.layout.update_passwd_dialog);
		// Handler() with no Looper binds to the constructing thread's Looper, so the dialog must
		// be created on a thread that has one, normally the main thread.
		this.localHandler = new ProcessHandler(this);
		initView();
		
		setCanceledOnTouchOutside(false);
		
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		Display display = ((Activity) context).getWindowManager()
		.getDefaultDisplay();
		wl.width = (int) (display.getWidth() * 0.6);
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		getWindow().setAttributes(wl);
	}

	/**
	 * Constructor for user-edit mode. It sets no deviceId, channel, count or position, so they
	 * stay 0 and Cancel takes the ACTION_STOP_ALL_VIDEOS branch.
	 */
	public UpdatePasswdDialog(Context context, boolean isUserEdit, Handler mHandler) {
		super(context, R.style.updatepasswdDialog);
		this.mContext = context;
		this.mHandler = mHandler;
		this.isUserEdit = isUserEdit;
		setContentView(R.layout.update_passwd_dialog);
		this.localHandler = new ProcessHandler(this);
		initView();
		
		setCanceledOnTouchOutside(false);
		
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		Display display = ((Activity) context).getWindowManager()
		.getDefaultDisplay();
		wl.width = (int) (display.getWidth() * 0.6);
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		getWindow().setAttributes(wl);
	}

	@Override
	public void show() {
		super.show();
	}

	private void initView() {
		mPasswdEditText = (EditText) findViewById(R.id.update_password);
		mCheckPasswordEditText = (EditText) findViewById(R.id.update_check_password);
		mShowErrorTextView = (TextView) findViewById(R.id.show_error);
		mShowErrorTextView.setVisibility(View.GONE);
		
		mOkBtn = (ButtonIconText)findViewById(R.id.updatepasswd_ok);
		mCancelBtn = (ButtonIconText)findViewById(R.id.updatepasswd_cancel);
		
		
		
		// When count is 1, only the video at position is stopped; any other count stops all
		// videos. The dialog is dismissed even when mHandler is null.
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					if (count == 1) {
						Message msg = mHandler.obtainMessage();
						msg.what = Intents.ACTION_STOP_SEL_VIDEO;
						msg.arg1 = position;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Intents.ACTION_STOP_ALL_VIDEOS);
					}
				}
				dismiss();
			}
		});
		
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String passwd = mPasswdEditText.getText().toString();
				final String checkPasswd = mCheckPasswordEditText.getText().toString();
				// The checks run in order and the first one that fails sets the error text and
				// returns. An empty first entry, or one equal to "000000", gets the placeholder
				// hint.
				if (passwd == null || passwd.equals("") || passwd.equalsIgnoreCase("000000")) {
					mShowErrorTextView.setText(R.string.label_password_placeholder);
					mShowErrorTextView.setVisibility(View.VISIBLE);
					return;
				}
				
				if (checkPasswd == null || checkPasswd.equals("")) {
					mShowErrorTextView.setText(R.string.label_password_placeholder);
					mShowErrorTextView.setVisibility(View.VISIBLE);
					return;
				}
				
				// Both entries are present but differ, so nothing is sent and the dialog stays
				// open.
				if (!passwd.equals(checkPasswd)) {
					mShowErrorTextView.setText(R.string.msg_change_password);
					mShowErrorTextView.setVisibility(View.VISIBLE);
					return;
				} else {
					// No device call is made in this mode: the caller is notified at once, and
					// dismissal is posted through localHandler.
					if (isUserEdit) {
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = Intents.ACTION_UPDATE_PASSWD_SUCCESSFUL;
							Bundle bundle = new Bundle();
							bundle.putString("passwd", passwd);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
						if (localHandler != null) {
							localHandler.sendEmptyMessage(Intents.ACTION_DISMISS_UPDATE_PASSWD_DIALOG);
						}
					} else {
						// The device call runs off the UI thread, and its results come back only
						// through the two handlers. checkPasswd equals passwd at this point.
						new Thread() {

						public void run() {
							int result = SCDevice.getInstance().resetUserPassword(deviceId, checkPasswd);
							// Only 0 counts as success. Any other result shows the failure text
							// and leaves the dialog open so the user can try again.
							if (result == 0) {
								if (mHandler != null) {
									Message msg = mHandler.obtainMessage();
									msg.what = Intents.ACTION_UPDATE_PASSWD_SUCCESSFUL;
									Bundle bundle = new Bundle();
									bundle.putString("passwd", passwd);
									bundle.putString("deviceName", deviceName);
									bundle.putInt("channel", channel);
									bundle.putInt("count", count);
									bundle.putInt("position", position);
									bundle.putBoolean("isNotOnlyShowTime", isNotOnlyShowTime);
									msg.setData(bundle);
									mHandler.sendMessage(msg);
								}
								if (localHandler != null) {
									localHandler.sendEmptyMessage(Intents.ACTION_DISMISS_UPDATE_PASSWD_DIALOG);
								}
							} else {
								if (localHandler != null) {
									localHandler.sendEmptyMessage(Intents.ACTION_UPDATE_PASSWD_FAIL);
								}
							}
						}
				
						}.start();
					}
					return;
				}
			}
		});
	}
	
	/**
	 * A weak reference keeps queued messages from holding the dialog in memory. A message that
	 * arrives after the dialog has been collected is ignored.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<UpdatePasswdDialog> mWeakReference;

		public ProcessHandler(UpdatePasswdDialog updatePasswdDialog) {
			mWeakReference = new WeakReference<UpdatePasswdDialog>(
					updatePasswdDialog);
		}

		@Override
		public void handleMessage(Message msg) {
			UpdatePasswdDialog mUpdatePasswdDialog = mWeakReference.get();
			if (mUpdatePasswdDialog == null) {
				return;
			}

			switch (msg.what) {
			case Intents.ACTION_UPDATE_PASSWD_FAIL:
				mUpdatePasswdDialog.mShowErrorTextView.setText(R.string.msg_change_password_failed);
				mUpdatePasswdDialog.mShowErrorTextView.setVisibility(View.VISIBLE);
				break;
			case Intents.ACTION_DISMISS_UPDATE_PASSWD_DIALOG:
				mUpdatePasswdDialog.dismiss();
				break;

			default:
				break;
			}
		}
	}
}
