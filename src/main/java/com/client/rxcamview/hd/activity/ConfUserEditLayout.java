/*
 * Shows one user picked from the list and changes that user's password on the device. onResume
 * must run first, because it sets the user name and the device that changePassword and the button
 * rely on. The password is set on a worker thread. The result comes back through ProcessHandler to
 * onPasswordSaved on the thread that built the layout, which dismisses the wait dialog and, for
 * the app's own login, also updates the saved password.
 */
package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.ProgressDialog;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.hd.customwigdet.UpdatePasswdDialog;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.viewdata.ConfUserData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * One user of the device (from ConfUserLayout's 918): its name, and a new password from
 * UpdatePasswdDialog, which answers the host (136) and the host calls changePassword.
 */
public class ConfUserEditLayout extends LinearLayout {
	private static final String TAG = ConfUserEditLayout.class.getSimpleName();

	private TextView mUserNameTextView;
	private String mUserName;

	private Context mContext;
	private SCDevice mScDevice;
	private DevicesManager mDevManager;
	private EyeHomeDevice mCurrEyeHomeDevice;
	private Handler mHandler;
	private Handler mLocalHandler;
	protected ProgressDialog waitDialog;

	public ConfUserEditLayout(Context context, Handler handler) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.conf_user_edit, this, true);
		mContext = context;
		mHandler = handler;
		// Built on the constructing thread, which is where onPasswordSaved will run.
		mLocalHandler = new ProcessHandler(this);
		mDevManager = DevicesManager.getInstance(mContext);
		mScDevice = SCDevice.getInstance();

		waitDialog = new ProgressDialog(mContext);
		waitDialog.setCancelable(true);
		mUserNameTextView = (TextView) findViewById(R.id.conf_user_name_text);
		findViewById(R.id.conf_user_password_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConfChannelBaseLayout.isConnected(mContext, mCurrEyeHomeDevice)) {
					// The dialog opens only while the device is connected, and it is given the
					// host handler rather than this layout's handler.
					new UpdatePasswdDialog(mContext, true, mHandler).show();
				}
			}
		});
	}

	/** "position", "user_list" and "devicename". */
	@SuppressWarnings("unchecked")
	public void onResume(Bundle data) {
		ArrayList<ConfUserData> users = (ArrayList<ConfUserData>) data.getSerializable("user_list");
		// "position" indexes the list that was sent; the name bytes are turned into a UTF-8
		// string.
		mUserName = AppUtil.byteToUTF8Str(users.get(data.getInt("position")).getUserName());
		mUserNameTextView.setText(mUserName);
		mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(data.getString("devicename"));
	}

	/** Sets the user's password on the device. */
	public void changePassword(final String passwd, String confirm) {
		if (!ConfChannelBaseLayout.isConnected(mContext, mCurrEyeHomeDevice)) {
			return;
		}
		waitDialog.show();
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		// The name and dvrId are copied before the thread starts, so the worker uses the values
		// current at the call.
		final String userName = mUserName;
		new Thread() {
			@Override
			public void run() {
				int res = mScDevice.setUserPassword(dvrId, userName, passwd);
				// The password is sent along as obj so the handler can store it on success.
				mLocalHandler.sendMessage(mLocalHandler.obtainMessage(Intents.ACTION_SAVE_CONF_DATA, res, 0, passwd));
			}
		}.start();
	}

	private void onPasswordSaved(int res, String passwd) {
		waitDialog.dismiss();
		// Only a positive result counts as changed.
		if (res <= 0) {
			Toast.makeText(mContext, R.string.msg_change_password_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// the app's own login: keep the stored password in step for the next login
		if (mUserName.equals(mCurrEyeHomeDevice.getUsrName())) {
			mCurrEyeHomeDevice.setUsrPassword(passwd);
			// Both the in-memory device and the database row for this dvrId are updated.
			DBhelper.getInstance(mContext).updataPasswd(passwd, mCurrEyeHomeDevice.getDvrId());
		}
		Toast.makeText(mContext, R.string.msg_change_password_success, Toast.LENGTH_SHORT).show();
	}

	static class ProcessHandler extends Handler {
		/**
		 * A weak reference, so a late reply after the layout is gone is ignored.
		 */
		WeakReference<ConfUserEditLayout> mWeakReference;

		public ProcessHandler(ConfUserEditLayout layout) {
			mWeakReference = new WeakReference<ConfUserEditLayout>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			ConfUserEditLayout layout = mWeakReference.get();
			// Only the save reply is handled; any other message is ignored.
			if (layout != null && msg.what == Intents.ACTION_SAVE_CONF_DATA) {
				layout.onPasswordSaved(msg.arg1, (String) msg.obj);
			}
		}
	}
}
