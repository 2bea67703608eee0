/*
 * Activity screen for adding a new camera recorder or editing a stored one. It collects a name,
 * either a DDNS/P2P id or an IP address, a port, a user and a password, and checks them. It writes
 * a dvr_usr row and channelinfo rows, then logs in on a background thread through DevicesManager.
 * Login outcomes come back as Messages to ProcessHandler, which onResume registers with
 * DevicesManager; they update the status text and, on success, may broadcast a play-video intent
 * and finish. mCurrDevice holds the values being edited, and mOldEyeHomeDevice holds the values as
 * loaded or last saved. Comparing the two decides whether to log in again, rebuild channel rows or
 * drop favorites.
 */
package com.client.rxcamview.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.BottomLineEditText;
import com.client.rxcamview.customwidget.HeadLayout;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.decode.CaptureActivity;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.viewdata.LoginRsp;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Runs in one of two modes, chosen by the launch bundle: editing an existing device, or creating a
 * new one. After the first successful save of a new device it switches to edit mode, so later
 * saves update the same row.
 */
public class DeviceAddActivity extends AppBaseActivity {
	private static final String TAG = DeviceAddActivity.class.getSimpleName();

	/**
	 * True when a stored device was loaded in onCreate. saveDeviceInfo also sets it after a save,
	 * so it selects between the UPDATE and INSERT paths and controls whether the port field gets
	 * the 9000 default.
	 */
	private boolean isFromDevice = false;

	/**
	 * Set by spinner position 0 or by the stored device's useDDNSid flag. It decides which address
	 * field is validated, which SQL statement is written and which fields isLoginMsgSame compares.
	 */
	private boolean isDDNSMode = false;// support ddns or not

	private String mDeviceName = "";

	private Spinner mLoginModeSpinner = null;

	private String mDeviceDDNSID;

	private String mDeviceIP = "";

	private String mDevicePushID;

	private int mDevicePort = 0;

	private String mUsrName = "";

	private String mUsrPassword = "";

	private int mChnum = 0;

	/**
	 * Database id of the device. It is filled from the loaded device, or by getDeviceDBid after an
	 * insert, where -1 means the lookup found no row.
	 */
	private int mCurrDvrId;

	private BottomLineEditText mDeviceNameText;
	private BottomLineEditText mDeviceDDNSidText;
	private BottomLineEditText mDeviceIPText;
	private BottomLineEditText mDevicePortText;
	private BottomLineEditText mDevicePushIdText;

	private BottomLineEditText mUsrNameText;
	private BottomLineEditText mUsrPasswordText;
	private BottomLineEditText mChnumText;
	private TextView mDevConnStatusText;

	private ImageButton mDdnsidOpenCameraBut;
	private ImageButton mPushIdOpenCameraBut;
	private ImageButton mIPOpenCameraBut;

	private TableRow mLoginModeRow;
	private TableRow mLoginPushIdRow;
	private TableRow mLoginAddressRow;
	private TableRow mLoginPortRow;

	private TableRow mLoginPushIDRow;

	private ArrayAdapter<String> mLoginModeSpinnerAdapter = null;

	private Handler mLocalHandler = null;

	/**
	 * The working copy: the form values are copied into it on save, and login threads and handler
	 * messages are matched against its dvr id.
	 */
	EyeHomeDevice mCurrDevice;

	private DevicesManager mDevManager;

	private SCDevice mSCDevice;

	private DBhelper mDBhelper;

	/**
	 * Read from the "devices_count" preferences. The default name suffix is this value plus one,
	 * so a count of 2 proposes dvr_def_name + "3".
	 */
	private int mDevicesCount = 0;

	/**
	 * Snapshot of the last loaded or saved values. isLoginMsgSame, saveDeviceInfo's channel and
	 * favorite logic, and progressLoginSuccessful all compare against it.
	 */
	private EyeHomeDevice mOldEyeHomeDevice;

	private boolean isFromChannelSet = false;

	/**
	 * isPasswordChanged is set once a new password comes back from the update page. While
	 * onPasswordChanging is true, progressLoginSuccessful does not open the live page.
	 */
	private boolean isPasswordChanged, onPasswordChanging;

	private ProgressDialog mWaitDialog;
	/**
	 * Set only when a save starts a login or reuses an existing one. progressLoginSuccessful
	 * broadcasts the play intent and finishes only while it is true.
	 */
	private boolean toLivePlayPage;

	/**
	 * Screen size in pixels, read in onCreate and onConfigurationChanged; only the width is handed
	 * to the edit texts.
	 */
	private int mWidth = 0;
	private int mHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.deviceadd);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mWidth = metric.widthPixels;
		mHeight = metric.heightPixels;

		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(this);
		}
		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(this);
		}

		// Must run before initDeviceInfo, which writes into the views and the spinner that this
		// call looks up.
		initView();

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		mOldEyeHomeDevice = new EyeHomeDevice();

		if (bundle != null) {
			// A true "source" flag means the screen was opened from channel settings for a new
			// device. Otherwise the "devicename" extra names a stored device to edit.
			isFromChannelSet = bundle.getBoolean("source", false);
			if (!isFromChannelSet) {
				isFromDevice = true;
				mDeviceName = bundle.getString("devicename");
				initDeviceInfo(mDeviceName);
			}

		}

		mSCDevice = SCDevice.getInstance();

		mSCDevice.init();

		// A new device starts empty. The spinner listener and resetPortText read and write this
		// object, so it must exist before the user interacts.
		if (!isFromDevice) {
			mCurrDevice = new EyeHomeDevice();
		}

		mDevManager.setPlayHandler(null);

		setHeadListener();

	}

	@Override
	protected void onResume() {
		// A fresh handler is created and registered on each resume. onPause clears the field, and
		// every sender checks it for null, so messages produced while the screen is paused are
		// dropped.
		application.addActivity(this);
		initBroadcastReceiver();
		mLocalHandler = new ProcessHandler(this);
		mDevManager.setAddDevHandler(mLocalHandler);

		super.onResume();
	}

	@Override
	protected void onPause() {
		mLocalHandler = null;
		super.onPause();
	}

	/**
	 * Shows or hides the port row according to the id typed. Ids that are empty or shorter than 2
	 * characters show the row and return without classifying. Otherwise AppUtil.checkDDNSIDType
	 * picks the type: TYPE_DDNSID and P2P_TYPE_LANGTAO clear and hide the port, and any other type
	 * shows it. A new device gets the default 9000 whenever the row reappears. For example, typing
	 * "A" leaves the stored p2p type untouched.
	 */
	private void resetPortText(String ddnsid) {
		if (ddnsid.equals("") || (ddnsid.length() < 2)) {
			if (mLoginPortRow.getVisibility() == View.GONE) {
				if (isFromDevice == false) {
					mDevicePortText.setText("9000");
				}
				mLoginPortRow.setVisibility(View.VISIBLE);
			}
			return;
		}
		int type = AppUtil.checkDDNSIDType(ddnsid);

		// these id types connect without a port
		if (type == ApplicationAttr.TYPE_DDNSID || type == ApplicationAttr.P2P_TYPE_LANGTAO) {

			if (mLoginPortRow.getVisibility() == View.VISIBLE) {

				mDevicePortText.setText("");
				mLoginPortRow.setVisibility(View.GONE);

			}

		} else {
			if (mLoginPortRow.getVisibility() == View.GONE) {
				if (isFromDevice == false) {
					mDevicePortText.setText("9000");
				}
				mLoginPortRow.setVisibility(View.VISIBLE);

			}

		}
		// The stored type later drives checkDataCorrect's port rule and loginDevice's choice of
		// thread body.
		mCurrDevice.setP2pType(type);
	}

	

	

	/**
	 * Handles two kinds of result. A scanner result with RESULT_OK carries decoded text and a
	 * scan_id telling which field to fill. A password-update result carries the new password and
	 * device name.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (RESULT_OK == resultCode) {

			// A missing scan_id gives 0, which matches none of the three requests, so nothing is
			// filled.
			int id = data.getIntExtra("scan_id", 0);
			String textCode = data.getExtras().getString(
					"decode_content");
			if (id == Intents.SCAN_IP_REQ) {
				mDeviceIPText.setText(textCode);
			} else if (id == Intents.SCAN_DEVICE_ID_REQ) {
				mDeviceDDNSidText.setText(textCode);

			} else if (id == Intents.SCAN_PUSH_ID_REQ) {

				mDevicePushIdText.setText(textCode);
			}

		} else if (Intents.UPDATE_PASSWORD == resultCode) {
			// password was changed on the password edit page
			Bundle bundle = data.getExtras();
			String passwd = bundle.getString("passwd");
			String deviceName = bundle.getString("devicename");
			// Both values are escaped before being concatenated into the SQL text below.
			String escapePasswd = AppUtil.sqliteEscape(passwd);
			String escapeDeviceName = AppUtil.sqliteEscape(deviceName);

			// Persists the new password for the row with that device name, then mirrors it into
			// the field and the device and logs in again.
			mDBhelper.getSqlDB().execSQL(
					"update dvr_usr set usrpwd='" + escapePasswd
							+ "' where devicename='" + escapeDeviceName + "'");

			mUsrPasswordText.setText(passwd);
			mUsrPassword = passwd;
			mCurrDevice.setUsrPassword(passwd);
			isPasswordChanged = true;
			onPasswordChanging = false;

			loginDevice();

		} else {
			// Any other result while a password change was pending cancels the pending flags.
			if (onPasswordChanging) {
				isPasswordChanged = false;
				onPasswordChanging = false;
			}
		}

		// Cleared after any retry login has been started. That login finishes asynchronously, so
		// its success updates the status but does not open playback.
		toLivePlayPage = false;

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets the header title from the mode. Undo closes the screen. Save is rate-limited: a click
	 * less than 3000 ms after the last accepted one is ignored. mBeforeClickTime starts at 0, so
	 * the first click always passes; with clicks at 10000 ms and 12500 ms, the second is ignored.
	 */
	private void setHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.deviceadd_head);
		if (isFromChannelSet) {
		}
		int titleId;
		if(!isFromDevice){
			titleId=R.string.title_config_new_devices;
		}else{
			titleId=R.string.title_edit_device;
			
		}
		mHead.setTitle(R.string.undo, titleId,
				R.string.bt_save, 0);

		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DeviceAddActivity.this.finish();

			}
		});
		mHead.mNextTextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				long curTime = Calendar.getInstance().getTimeInMillis();
				if (curTime - mBeforeClickTime > 3 * 1000) {
					// Before saving, the status switches to "disconnected" unless the device is
					// logged in with unchanged login details.
					if (!isLoginMsgSame()) {
						mDevConnStatusText
								.setText(R.string.msg_device_disconnect);
					}
					doSaveDevice();
					mBeforeClickTime = curTime;
				}

			}
		});

	}

	private long mBeforeClickTime = 0;

	/**
	 * saveDeviceInfo returns -1 on failed validation or a duplicate name. If the device is already
	 * logged in with the same details, it posts ADD_DEV_LOGIN_SUCCESSFUL at once, so no new
	 * network login is made and playback opens. Otherwise a valid save starts loginDevice. In both
	 * branches toLivePlayPage is set first so the success path will finish the screen.
	 */
	private void doSaveDevice() {

		int res = saveDeviceInfo();
		if (res == -1) {
			mDevConnStatusText.setText(R.string.msg_connect_failed);
		}
		if (isLoginMsgSame() && res != -1 && mLocalHandler != null) {

			toLivePlayPage = true;
			Message message = mLocalHandler.obtainMessage();
			message.what = Intents.ADD_DEV_LOGIN_SUCCESSFUL;
			message.arg2 = mCurrDevice.getDvrId();
			mLocalHandler.sendMessage(message);

		} else {

			if (res != -1) {
				toLivePlayPage = true;
				loginDevice();
			}

		}

	}

	/**
	 * ID mode: shows the id row and hides the IP row. With an empty id the port row is shown;
	 * otherwise resetPortText decides from the id type.
	 */
	private void showDDNS() {

		mLoginModeRow.setVisibility(View.VISIBLE);
		mLoginAddressRow.setVisibility(View.GONE);
		if (mDeviceDDNSidText == null
				|| "".equals(mDeviceDDNSidText.getText().toString().trim())) {
			mLoginPortRow.setVisibility(View.VISIBLE);
		} else {
			resetPortText(mDeviceDDNSidText.getText().toString().trim());
		}
	}

	/**
	 * IP mode always needs a port, so the port row is always shown.
	 */
	private void showDevIP() {

		mLoginModeRow.setVisibility(View.GONE);
		mLoginAddressRow.setVisibility(View.VISIBLE);

		mLoginPortRow.setVisibility(View.VISIBLE);

	}

	/**
	 * Finds the views, fills the defaults and wires the listeners.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {

		mDeviceNameText = (BottomLineEditText) this
				.findViewById((R.id.dev_name_text));
		SharedPreferences sp = this.getSharedPreferences("devices_count",
				Context.MODE_PRIVATE);
		// The suggested name uses the stored count plus one; saveDeviceInfo increments the count
		// only if this default is kept.
		mDevicesCount = sp.getInt("count", 0);
		String devName = this.getString(R.string.dvr_def_name)
				+ (mDevicesCount + 1);

		mDeviceNameText.setText(devName);
		mLoginModeSpinner = (Spinner) this
				.findViewById((R.id.dev_login_mode_spinner));

		mLoginModeSpinnerAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, getResources().getStringArray(
						R.array.loginModeArray));
		mLoginModeSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mLoginModeSpinner.setAdapter(mLoginModeSpinnerAdapter);
		mLoginModeSpinner.setSelection(0);
		mLoginModeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					// Position 0 is the ID mode and any other position is the IP mode. A non-empty
					// stored id or IP is put back into its field when the mode is re-selected.
					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int position, long id) {
						if (position == 0) {
							if (!"".equals(mCurrDevice.getDdnsid())) {
								mDeviceDDNSidText.setText(mCurrDevice
										.getDdnsid());
							}
							showDDNS();
							isDDNSMode = true;
						} else {
							if (!"".equals(mCurrDevice.getDeviceIP())) {
								mDeviceIPText.setText(mCurrDevice
										.getDeviceIP());
							}
							showDevIP();
							isDDNSMode = false;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		mLoginModeRow = (TableRow) this.findViewById(R.id.login_ddns_id_row);
		mLoginAddressRow = (TableRow) this.findViewById(R.id.dev_ip_text_row);
		mLoginPortRow = (TableRow) this.findViewById(R.id.dev_port_text_row);

		mDeviceDDNSidText = (BottomLineEditText) this
				.findViewById(R.id.dev_ddns_id_text);
		mDeviceDDNSidText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String ddnsid = s.toString();
				resetPortText(ddnsid);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mLoginPushIDRow = (TableRow) this.findViewById(R.id.login_push_id_row);
		mDevicePushIdText = (BottomLineEditText) this
				.findViewById((R.id.dev_push_id_text));
		// The push id row is always hidden. checkDataCorrect falls back to the DDNS id when this
		// field is empty.
		mLoginPushIDRow.setVisibility(View.GONE);

		mDeviceIPText = (BottomLineEditText) this.findViewById((R.id.dev_ip_text));
		mDevicePortText = (BottomLineEditText) this
				.findViewById((R.id.dev_port_text));
		// Default port for new devices. initDeviceInfo overwrites it for stored ones.
		mDevicePortText.setText("9000");
		mDevicePortText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String str = s.toString();

				// Only warns for values above 65535. The text is left as typed and is parsed again
				// in checkDataCorrect.
				if (!str.equals("") && Integer.parseInt(str) > 65535) {
					Toast.makeText(DeviceAddActivity.this,
							R.string.label_client_port_placeholder,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mUsrNameText = (BottomLineEditText) this
				.findViewById(R.id.dev_username_text);
		mUsrPasswordText = (BottomLineEditText) this
				.findViewById(R.id.dev_passwd_text);

		mChnumText = (BottomLineEditText) this
				.findViewById(R.id.dev_chnum_text);
		mDevConnStatusText = (TextView) this
				.findViewById(R.id.dev_connect_status_text);

		mDdnsidOpenCameraBut = (ImageButton) this
				.findViewById(R.id.ddns_id_opencamerabut);
		mDdnsidOpenCameraBut.setOnClickListener(openCameraButListener);

		mPushIdOpenCameraBut = (ImageButton) this
				.findViewById(R.id.push_id_opencamerabut);
		mPushIdOpenCameraBut.setOnClickListener(openCameraButListener);

		mIPOpenCameraBut = (ImageButton) this
				.findViewById(R.id.ip_opencamerabut);
		mIPOpenCameraBut.setOnClickListener(openCameraButListener);

		// Spinner dialog that the user cannot cancel. The handler dismisses it on failure, on a
		// no-rights result or on an explicit dismiss message, and progressLoginSuccessful
		// dismisses it on success.
		mWaitDialog = new ProgressDialog(this);
		mWaitDialog.setMessage(getResources().getString(
				R.string.msg_wait_check_password));
		mWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mWaitDialog.setCancelable(false);
		mWaitDialog.setCanceledOnTouchOutside(false);
		setEditTextsWidth();
	}

	/**
	 * Passes the current screen width to every input so their layout follows rotation.
	 */
	private void setEditTextsWidth() {

		mDeviceNameText.setmWidth(mWidth);

		mDeviceDDNSidText.setmWidth(mWidth);
		mDevicePushIdText.setmWidth(mWidth);
		mDeviceIPText.setmWidth(mWidth);
		mDevicePortText.setmWidth(mWidth);
		mUsrNameText.setmWidth(mWidth);
		mUsrPasswordText.setmWidth(mWidth);
		mChnumText.setmWidth(mWidth);
		
	}

	// opens the QR scanner; the scan id tells which field receives the result
	View.OnClickListener openCameraButListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(DeviceAddActivity.this,
					CaptureActivity.class);
			switch (v.getId()) {
			case R.id.ddns_id_opencamerabut:
				intent.putExtra("scan_id", Intents.SCAN_DEVICE_ID_REQ);
				break;
			case R.id.ip_opencamerabut:
				intent.putExtra("scan_id", Intents.SCAN_IP_REQ);
				break;
			case R.id.push_id_opencamerabut:
				intent.putExtra("scan_id", Intents.SCAN_PUSH_ID_REQ);
				break;
			default:
				break;
			}

			// Every scan uses request code 100. onActivityResult tells the targets apart only by
			// the scan_id that comes back in the result data.
			DeviceAddActivity.this.startActivityForResult(intent, 100);
		}

	};

	/**
	 * Resets the channel field to its placeholder, then logs in on a new thread. The thread first
	 * polls every second, asking any login already running for this device to stop, until none is
	 * running. Then it calls deviceLogin. Only failure is posted from here, as ADD_DEV_CON_FAIL
	 * with NetMsgLoginFail and the device's dvr id. Both branches run this way.
	 */
	private void loginDevice() {
		mChnumText.setHint(R.string.label_channel_num_placeholder);
		mChnumText.setText("");
		mChnumText.setTextColor(DeviceAddActivity.this.getResources().getColor(
				R.color.mainbg));
		// ID mode with TYPE_DDNSID clears the stop flag before logging in and treats exactly -1 as
		// failure.
		if (isDDNSMode && mCurrDevice.getP2pType() == ApplicationAttr.TYPE_DDNSID) {

			new Thread() {
				public void run() {

					while (mCurrDevice.isLoginThreadRunning()) {
						mCurrDevice.setLoginThreadStop(true);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {

						}
					}
					mCurrDevice.setLoginThreadStop(false);
					if (mDevManager.deviceLogin(mCurrDevice) == -1) {
						if (mLocalHandler != null) {
							Message msg = mLocalHandler.obtainMessage();
							msg.what = Intents.ADD_DEV_CON_FAIL;
							msg.arg1 = PlayInfo.NetMsgLoginFail.getValue();

							msg.arg2 = mCurrDevice.getDvrId();

							mLocalHandler.sendMessage(msg);
						}

					}
				}

			}.start();

		} else {
			new Thread() {
				public void run() {

					while (mCurrDevice.isLoginThreadRunning()) {
						mCurrDevice.setLoginThreadStop(true);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {

						}
					}
					// This branch treats any negative return as failure.
					if (mDevManager.deviceLogin(mCurrDevice) < 0) {
						if (mLocalHandler != null) {
							Message msg = mLocalHandler.obtainMessage();
							msg.what = Intents.ADD_DEV_CON_FAIL;
							msg.arg1 = PlayInfo.NetMsgLoginFail.getValue();

							msg.arg2 = mCurrDevice.getDvrId();

							mLocalHandler.sendMessage(msg);
						}
					}
				}
			}.start();
		}
		// Runs on the UI thread right after the thread is started, so the status shows
		// "connecting" while the login is in progress.
		mDevConnStatusText.setText(R.string.msg_connect_start);
	}

	/**
	 * Acts only when the message is for the current device. It fills the login response from
	 * SCDevice if it is missing and takes the channel count from it. For an edited device it also
	 * refreshes the snapshot. Then, if a save asked for playback and no password change is
	 * pending, it broadcasts DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO with the name and channel count and
	 * finishes.
	 */
	private void progressLoginSuccessful(int dvrId) {
		if (mCurrDevice.getDvrId() == dvrId) {
			if (mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}

			mDevConnStatusText.setText(R.string.msg_device_connect);

			if (mCurrDevice.getLoginRsp() == null) {
				LoginRsp loginRsp = mSCDevice.getLoginRsp(mCurrDvrId);
				mCurrDevice.setLoginRsp(loginRsp);
			}
			if (mCurrDevice.getLoginRsp() != null) {
				mCurrDevice.setChannelNum(mCurrDevice.getLoginRsp()
						.getChannelNum());

			}

			// A count of 0 leaves the channel field showing its placeholder.
			if (mCurrDevice.getChannelNum() > 0) {

				if (isFromDevice) {
					mOldEyeHomeDevice.setChannelNum(mCurrDevice
							.getChannelNum());
					mOldEyeHomeDevice.setDvrId(mCurrDvrId);
					mOldEyeHomeDevice.setDeviceName(mCurrDevice
							.getDeviceName());
					mOldEyeHomeDevice.setLogined(mCurrDevice
							.isLogined());
				}
				mChnumText
						.setText(String.valueOf(mCurrDevice.getChannelNum()));
				mChnumText.setTextColor(DeviceAddActivity.this.getResources()
						.getColor(R.color.item_text_color));

			}

			if (isPasswordChanged || onPasswordChanging) {
				
			}
			if (!onPasswordChanging) {
				if (toLivePlayPage) {
					Intent liveIntent = new Intent();
					liveIntent
							.setAction("com.client.rxcamviewhd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO");
					Bundle liveBundle = new Bundle();
					liveBundle.putString("name",
							mCurrDevice.getDeviceName());
					liveBundle.putInt("count", mCurrDevice.getChannelNum());
					liveIntent.putExtras(liveBundle);
					LocalBroadcastManager.getInstance(getApplicationContext())
							.sendBroadcast(liveIntent);

					if (isFromChannelSet) {
						// Tells the channel settings caller that a device was added.
						setResult(Intents.DEVICE_ADD);
					}

					finish();
				}

			}

		}

	}

	/**
	 * Returns 0 when the form is valid and -1 otherwise, showing a toast with the first problem.
	 * It also copies the field values into the m* fields that saveDeviceInfo writes.
	 */
	private int checkDataCorrect() {
		int result = -1;
		mDeviceName = mDeviceNameText.getText().toString().trim();
		// The name must be non-empty and must not be "ERROR" in any letter case.
		if ("".equals(mDeviceName)|| "ERROR".equalsIgnoreCase(mDeviceName)) {
			Toast.makeText(DeviceAddActivity.this,
					R.string.label_device_name_placeholder,
					Toast.LENGTH_SHORT).show();
		} else {

			if (isDDNSMode) {
				mDeviceDDNSID = mDeviceDDNSidText.getText().toString().trim();
				// In ID mode the id must be non-empty and pass AppUtil.checkStrIsNumChar.
				if (mDeviceDDNSID.length() == 0
						|| !AppUtil.checkStrIsNumChar(mDeviceDDNSID)) {
					Toast.makeText(DeviceAddActivity.this,
							R.string.push_notsupport, Toast.LENGTH_SHORT)
							.show();
					return result;
				}

			} else {
				mDeviceIP = mDeviceIPText.getText().toString().trim();

				if (mDeviceIP.length() == 0) {
					Toast.makeText(DeviceAddActivity.this,
							R.string.label_ip_address_placeholder,
							Toast.LENGTH_SHORT).show();
					return result;
				}

			}

			// In IP mode the id may never have been read, so it is set to empty for the push-id
			// fallback below.
			if (mDeviceDDNSID == null) {
				mDeviceDDNSID = "";
			}
			mDevicePushID = mDevicePushIdText.getText().toString().trim();

			// In ID mode the push id is always the DDNS id. In IP mode an empty push field falls
			// back to the id, which may be empty.
			if (isDDNSMode) {
				mDevicePushID = mDeviceDDNSID;
			}
			if ((mDevicePushID == null) || "".equals(mDevicePushID)) {
				mDevicePushID = mDeviceDDNSID;
			}

			String portText = mDevicePortText.getText().toString().trim();
			// Port rule in ID mode: for TYPE_DDNSID and P2P_TYPE_LANGTAO the port may be empty and
			// is not parsed, so mDevicePort keeps its earlier value, 0 on a fresh screen. For
			// example, a LANGTAO id with an empty port passes. Any other id type needs a port.
			if (isDDNSMode) {

				if ("".equals(portText)
						&& (mCurrDevice.getP2pType() != ApplicationAttr.TYPE_DDNSID && mCurrDevice
								.getP2pType() != ApplicationAttr.P2P_TYPE_LANGTAO)) {
					Toast.makeText(DeviceAddActivity.this,
							R.string.label_client_port_placeholder,
							Toast.LENGTH_SHORT).show();
					return result;
				}
				if (mCurrDevice.getP2pType() != ApplicationAttr.TYPE_DDNSID
						&& mCurrDevice.getP2pType() != ApplicationAttr.P2P_TYPE_LANGTAO) {
					mDevicePort = Integer.parseInt(portText);
				}

			} else {

				if ("".equals(portText)) {
					Toast.makeText(DeviceAddActivity.this,
							R.string.label_client_port_placeholder,
							Toast.LENGTH_SHORT).show();
					return result;
				}

				mDevicePort = Integer.parseInt(portText);
			}

			mUsrName = mUsrNameText.getText().toString().trim();
			// An empty user name fails with a toast and the result stays -1.
			if ("".equals(mUsrName)) {

				
				
				Toast.makeText(DeviceAddActivity.this, R.string.label_user_name_placeholder,
						Toast.LENGTH_SHORT).show();
			} else {
				mUsrPassword = mUsrPasswordText.getText().toString().trim();
				if (mUsrPassword != null) {
					if ("".equals(mUsrPassword)) {
					}
					if (mUsrPassword.length() == 0) {
					}
					// Reaching this point means the form is valid; an empty password is accepted.
					result = 0;
				} else {
					showPasswdError();
				}
			}
		}

		return result;
	}

	/**
	 * Builds the password-length message around the fixed number 6.
	 */
	private void showPasswdError() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(getString(R.string.limit_password_length_before));
		stringBuffer.append(6);
		stringBuffer.append(getString(R.string.limit_password_length_after));
		Toast.makeText(DeviceAddActivity.this, stringBuffer.toString(),
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Counts dvr_usr rows with this name. If there is at least one, it posts
	 * ADD_DEV_DUPLICATE_NAME so the handler shows a toast, and returns true. A failed query leaves
	 * the cursor null and counts as not a duplicate. The cursor is closed on both paths.
	 */
	private boolean isDeviceNameDuplicate(String name) {

		boolean duplicate = true;

		String escapeStr = AppUtil.sqliteEscape(name);
		String isNameExistStr = "select count(*) from dvr_usr where devicename='"
				+ escapeStr + "'";

		Cursor cur = null;
		try {
			cur = mDBhelper.getSqlDB().rawQuery(isNameExistStr, null);
		} catch (Exception e) {

		}

		if (cur != null && cur.getCount() >= 1) {
			cur.moveToFirst();

			if (cur.getInt(0) >= 1) {
				if (cur != null) {
					cur.close();
				}
				if (mLocalHandler != null) {
					mLocalHandler
							.sendEmptyMessage(Intents.ADD_DEV_DUPLICATE_NAME);
				}
				return duplicate;
			}

		}
		if (cur != null) {
			cur.close();
		}

		duplicate = false;

		return duplicate;
	}

	/**
	 * Returns the id of the first row with this name, or -1 when there is none.
	 */
	private int getDeviceDBid(String name) {
		String escapeStr = AppUtil.sqliteEscape(name);

		int id = -1;

		Cursor cur = mDBhelper.getSqlDB().rawQuery(
				"select id from dvr_usr where devicename='" + escapeStr + "'",
				null);

		if (cur != null && cur.getCount() >= 1) {
			cur.moveToFirst();
			id = cur.getInt(0);
		}
		if (cur != null) {
			cur.close();
		}
		return id;
	}

	/**
	 * Returns 0 when the device was written and -1 on invalid input or a duplicate name.
	 */
	private int saveDeviceInfo() {
		int result = -1;

		result = checkDataCorrect();
		if (result != -1) {
			String escapeDeviceName = AppUtil.sqliteEscape(mDeviceName);
			String escapeUsrName = AppUtil.sqliteEscape(mUsrName);

			String escapeUsrPassword = AppUtil.sqliteEscape(mUsrPassword);

			if (isFromDevice) {
				// The duplicate check runs only for a rename; keeping the same name would
				// otherwise match the device's own row.
				if ((!mDeviceName.equals(mOldEyeHomeDevice.getDeviceName()))
						&& isDeviceNameDuplicate(mDeviceName)) {
					return -1;
				}

				// The channel count is taken from the device, not from the text field.
				mChnum = mCurrDevice.getChannelNum();

				String updateDVRStr;

				// ID mode sets the id and useddnsid=1 and leaves deviceip as it is. IP mode writes
				// the IP, clears ddnsid and sets useddnsid=0. Both modes match the row by the
				// current dvr id.
				if (isDDNSMode) {
					updateDVRStr = "update dvr_usr set devicename='"
							+ escapeDeviceName + "',deviceport="
							+ mDevicePort + ",usrname='" + escapeUsrName
							+ "',usrpwd='" + escapeUsrPassword + "',chnum="
							+ mChnum + ",ddnsid='" + AppUtil.sqliteEscape(mDeviceDDNSID)
							+ "',pushid='" + AppUtil.sqliteEscape(mDevicePushID) + "',useddnsid=1 where id='"
							+ mCurrDevice.getDvrId() + "'";

					mCurrDevice.setDdnsid(mDeviceDDNSID);
					mCurrDevice.setUseDDNSid(true);

				} else {
					updateDVRStr = "update dvr_usr set devicename='"
							+ escapeDeviceName + "',deviceip='" + AppUtil.sqliteEscape(mDeviceIP)
							+ "',deviceport=" + mDevicePort + ",usrname='"
							+ escapeUsrName + "',usrpwd='"
							+ escapeUsrPassword + "',chnum=" + mChnum
							+ ", ddnsid='',useddnsid=0 ,pushid='"
							+ AppUtil.sqliteEscape(mDevicePushID) + "' where id='"
							+ mCurrDevice.getDvrId() + "'";

					mCurrDevice.setDeviceIP(mDeviceIP);
					mCurrDevice.setUseDDNSid(false);
				}

				mDBhelper.getSqlDB().execSQL(updateDVRStr);

				// When the name or the channel count changed, the channel rows under the old name
				// are deleted and recreated under the new name, numbered 1 to mChnum, with the
				// index in two columns. A count of 4 gives rows 1 to 4.
				if ((!mDeviceName.equals(mOldEyeHomeDevice.getDeviceName()))
						|| (mChnum != mOldEyeHomeDevice.getChannelNum())) {

					mDBhelper.getSqlDB().execSQL(
							"delete from channelinfo where devicename='"
									+ AppUtil.sqliteEscape(mOldEyeHomeDevice
											.getDeviceName()) + "';");

					for (int channelIndex = 1; channelIndex <= mChnum; channelIndex++) {
						mDBhelper
								.getSqlDB()
								.execSQL(
										"insert into channelinfo values(null,'"
												+ escapeDeviceName + "', '"
												+ channelIndex + "', '"
												+ channelIndex + "', '','','','','','');");
					}
				}

				// If the IP or the DDNS id differs from the snapshot, the old name's favorites are
				// deleted. Otherwise they are moved to the new name.
				if ((!mCurrDevice.getDeviceIP().equals(mOldEyeHomeDevice
						.getDeviceIP()))
						|| (!mCurrDevice.getDdnsid().equals(mOldEyeHomeDevice
								.getDdnsid()))) {

					mDBhelper.deleteAllFavorites(mOldEyeHomeDevice
							.getDeviceName());

				} else {
					mDBhelper.updateFavorite(mDeviceName,
							mOldEyeHomeDevice.getDeviceName());
				}

				isFromDevice = true;
				mCurrDevice.setPushId(mDevicePushID);
				mCurrDevice.setDeviceName(mDeviceName);
				mCurrDevice.setDevicePort(mDevicePort);
				mCurrDevice.setUsrName(mUsrName);
				mCurrDevice.setUsrPassword(mUsrPassword);
				mCurrDevice.setChannelNum(mChnum);

				// The snapshot takes only the name, count, id and push id. Its address, port, user
				// and password stay as loaded, so isLoginMsgSame keeps comparing against those
				// values.
				mOldEyeHomeDevice.setDeviceName(mDeviceName);
				mOldEyeHomeDevice.setChannelNum(mChnum);
				mOldEyeHomeDevice.setDvrId(mCurrDvrId);
				mOldEyeHomeDevice.setPushId(mDevicePushID);

			} else {

				if (isDeviceNameDuplicate(mDeviceName)) {
					return -1;
				}

				String saveDVRStr;
				if (isDDNSMode) {

					// Positional insert. The values follow the column order: null id, name, ip,
					// port, user, password, channel count, ddnsid, use-ddnsid flag, push id, then
					// two zeros. ID mode leaves ip empty and sets the flag to 1; IP mode leaves
					// ddnsid empty and sets the flag to 0.
					saveDVRStr = "insert into dvr_usr values(null,'"
							+ escapeDeviceName + "','','"
							+ String.valueOf(mDevicePort) + "','"
							+ escapeUsrName + "','" + escapeUsrPassword
							+ "','" + String.valueOf(mChnum) + "','"
							+ AppUtil.sqliteEscape(mDeviceDDNSID) + "','1','"
							+ AppUtil.sqliteEscape(mDevicePushID) + "','0','0'); ";
					mCurrDevice.setDdnsid(mDeviceDDNSID);
					mCurrDevice.setUseDDNSid(true);
				} else {

					saveDVRStr = "insert into dvr_usr values(null,'"
							+ escapeDeviceName + "','" + AppUtil.sqliteEscape(mDeviceIP) + "','"
							+ String.valueOf(mDevicePort) + "','"
							+ escapeUsrName + "','" + escapeUsrPassword
							+ "','" + String.valueOf(mChnum) + "','','0','"
							+ AppUtil.sqliteEscape(mDevicePushID) + "','0','0'); ";
					mCurrDevice.setDeviceIP(mDeviceIP);
					mCurrDevice.setUseDDNSid(false);
				}
				// If the insert throws, AppUtil.copyDatabase runs and the insert is retried once.
				// A second failure propagates.
				try {
					mDBhelper.getSqlDB().execSQL(saveDVRStr);
				} catch (Exception e) {
					AppUtil.copyDatabase(this, true);
					mDBhelper.getSqlDB().execSQL(saveDVRStr);
				}
				// mChnum is 0 on this path, so the delete clears any rows left under this name and
				// the loop adds none.
				mDBhelper.getSqlDB().execSQL(
						"delete from channelinfo where devicename='"
								+ escapeDeviceName + "';");
				for (int channelIndex = 1; channelIndex <= mChnum; channelIndex++) {
					mDBhelper.getSqlDB().execSQL(
							"insert into channelinfo values(null,'"
									+ escapeDeviceName + "', '" + channelIndex
									+ "', '" + channelIndex + "', '','','','','','');");
				}
				mCurrDevice.setPushId(mDevicePushID);
				mCurrDevice.setDeviceName(mDeviceName);
				mCurrDevice.setDevicePort(mDevicePort);
				mCurrDevice.setUsrName(mUsrName);
				mCurrDevice.setUsrPassword(mUsrPassword);
				mCurrDevice.setChannelNum(0);

				// The new row's id is read back by name; the device gets it only when a row is
				// found.
				mCurrDvrId = getDeviceDBid(mDeviceName);
				if (mCurrDvrId != -1) {
					mCurrDevice.setDvrId(mCurrDvrId);
				}
				mDevManager.insertDevice(mCurrDevice);

				isFromDevice = true;

				mOldEyeHomeDevice.setDeviceName(mDeviceName);
				mOldEyeHomeDevice.setChannelNum(0);
				mOldEyeHomeDevice.setDvrId(mCurrDvrId);
				mOldEyeHomeDevice.setPushId(mDevicePushID);

				// The counter advances only when the kept name is the suggested dvr or nvr default
				// with suffix count+1. For example, with a count of 2, keeping dvr_def_name + "3"
				// stores 3, while a custom name leaves 2.
				if ((mDeviceName.equals(this.getString(R.string.dvr_def_name)
						+ (mDevicesCount + 1)) || (mDeviceName
						.equals(this.getString(R.string.nvr_def_name) + (mDevicesCount + 1))))) {
					SharedPreferences sharedPreferences = this
							.getSharedPreferences("devices_count",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("count", mDevicesCount + 1);
					editor.commit();
				}

			}

			result = 0;
		}

		return result;
	}

	/**
	 * Loads the stored device by name and fills the form and the mode from it. A stored port of 0
	 * is shown as an empty field. All loaded values are copied into the snapshot, and the status
	 * shows whether the device is already logged in.
	 */
	private void initDeviceInfo(String deviceName) {

		if (isFromDevice) {

			mCurrDevice = mDevManager.getEyeHomeDeviceByDevName(deviceName);

			mCurrDvrId = mCurrDevice.getDvrId();
			mDeviceNameText.setText(mCurrDevice.getDeviceName());
			if (mCurrDevice.isUseDDNSid()) {
				isDDNSMode = true;
				mLoginModeSpinner.setSelection(0);
				if (!"".equals(mCurrDevice.getDdnsid())) {
					mDeviceDDNSidText.setText(mCurrDevice.getDdnsid());
				}
				showDDNS();
			} else {
				isDDNSMode = false;
				mLoginModeSpinner.setSelection(1);
				mDeviceIPText.setText(mCurrDevice.getDeviceIP());
				showDevIP();
			}
			mDevicePushIdText.setText(mCurrDevice.getPushId());
			if (mCurrDevice.getDevicePort() != 0) {
				mDevicePortText.setText(String.valueOf(mCurrDevice
						.getDevicePort()));
			} else {
				mDevicePortText.setText("");
			}

			mUsrNameText.setText(mCurrDevice.getUsrName());

			mUsrPasswordText.setText(mCurrDevice.getUsrPassword());
			mChnumText.setText(String.valueOf(mCurrDevice.getChannelNum()));
			mChnumText.setTextColor(getResources().getColor(
					R.color.item_text_color));

			mOldEyeHomeDevice.setDeviceName(deviceName);
			mOldEyeHomeDevice.setChannelNum(mCurrDevice.getChannelNum());
			mOldEyeHomeDevice.setDvrId(mCurrDevice.getDvrId());
			mOldEyeHomeDevice.setPushId(mCurrDevice.getPushId());
			mOldEyeHomeDevice.setDeviceIP(mCurrDevice.getDeviceIP());
			mOldEyeHomeDevice.setDevicePort(mCurrDevice.getDevicePort());
			mOldEyeHomeDevice.setDdnsid(mCurrDevice.getDdnsid());
			mOldEyeHomeDevice.setUsrName(mCurrDevice.getUsrName());
			mOldEyeHomeDevice.setUsrPassword(mCurrDevice.getUsrPassword());
			if (mCurrDevice.isLogined()) {
				mDevConnStatusText.setText(R.string.msg_device_connect);
			} else {
				mDevConnStatusText.setText(R.string.msg_device_disconnect);
			}

		}
	}

	/**
	 * Static, and holds the activity only through a weak reference, so queued messages do not keep
	 * a destroyed screen alive; messages that arrive after it is gone are ignored. A "close"
	 * boolean in the message data decides whether the NO_PRODUCT_NAME and CON_FAIL cases dismiss
	 * the wait dialog.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<DeviceAddActivity> mWeakReference;

		public ProcessHandler(DeviceAddActivity deviceAddActivity) {
			mWeakReference = new WeakReference<DeviceAddActivity>(
					deviceAddActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			final DeviceAddActivity mDeviceAddActivity = mWeakReference.get();
			if (mDeviceAddActivity != null) {

				boolean isDismiss = msg.getData().getBoolean("close", false);
				EyeHomeDevice eyeHomeDevice = null;
				switch (msg.what) {
				// device name already exists
				case Intents.ADD_DEV_DUPLICATE_NAME:
					Toast.makeText(mDeviceAddActivity,
							R.string.msg_device_name_exist, Toast.LENGTH_LONG)
							.show();
					break;
				// device asks for a password update
				case Intents.ADD_DEV_LOGIN_NORIGHT:
					if (mDeviceAddActivity.mWaitDialog != null
							&& mDeviceAddActivity.mWaitDialog.isShowing()) {
						mDeviceAddActivity.mWaitDialog.dismiss();
					}

					eyeHomeDevice = mDeviceAddActivity.mDevManager
							.getEyeHomeDeviceByDvrID(msg.arg2);
					if (eyeHomeDevice != null) {
						mDeviceAddActivity.mDevManager.deviceLogout(
								eyeHomeDevice.getDvrId(),
								eyeHomeDevice.isUseDDNSid(),
								eyeHomeDevice.getP2pType(),
								eyeHomeDevice.getDdnsid(), false);
					}
			
					if (eyeHomeDevice != null) {
						eyeHomeDevice.setLogined(false);
						eyeHomeDevice.setConnectStatus(-1);
					}
					if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
						mDeviceAddActivity.mDevConnStatusText
								.setText(R.string.msg_set_urmet_password);
						mDeviceAddActivity.mDevConnStatusText.setOnClickListener(new PasswordEditClickListener(mDeviceAddActivity));
					}

					break;
				// login result reported by the device
				case Intents.ADD_DEV_CON_SUCCESSFUL:
					final int dvrId = msg.arg2;

					final int res = msg.getData().getInt("res");
					new Thread() {
						@Override
						public void run() {
							if (res == 1) {

								EyeHomeDevice device = mDeviceAddActivity.mDevManager
										.getEyeHomeDeviceByDvrID(dvrId);
								if (device != null) {
									device.setLogined(true);
								}
								if (mDeviceAddActivity.mLocalHandler != null) {

									Message message = mDeviceAddActivity.mLocalHandler
											.obtainMessage();
									message.what = Intents.ADD_DEV_LOGIN_SUCCESSFUL;
									message.arg2 = dvrId;
									mDeviceAddActivity.mLocalHandler
											.sendMessage(message);

								}
							} else if (res == 2 || res == 3) {
								if (mDeviceAddActivity.mLocalHandler != null) {

									Message message = mDeviceAddActivity.mLocalHandler
											.obtainMessage();
									message.what = Intents.ADD_DEV_LOGIN_NORIGHT;
									message.arg2 = dvrId;

									mDeviceAddActivity.mLocalHandler
											.sendMessage(message);

								}

							} else if (res == 4) {
								if (mDeviceAddActivity.mLocalHandler != null) {
									Message message = mDeviceAddActivity.mLocalHandler
											.obtainMessage();
									message.what = Intents.ADD_DEV_NO_PRODUCT_NAME;

									message.arg2 = dvrId;

									mDeviceAddActivity.mLocalHandler
											.sendMessage(message);

								}
							} else {
								if (mDeviceAddActivity.mLocalHandler != null) {
									Message message = mDeviceAddActivity.mLocalHandler
											.obtainMessage();
									message.what = Intents.ADD_DEV_CON_FAIL;
									message.arg1 = PlayInfo.NetMsgLoginFail
											.getValue();

									message.arg2 = dvrId;

									mDeviceAddActivity.mLocalHandler
											.sendMessage(message);
								}

							}
							super.run();
						}

					}.start();


					break;
				// login successful
				case Intents.ADD_DEV_LOGIN_SUCCESSFUL:
					mDeviceAddActivity
					.progressLoginSuccessful(msg.arg2);



					break;
				// invalid login
				case Intents.ADD_DEV_NO_PRODUCT_NAME:
					if (isDismiss && mDeviceAddActivity.mWaitDialog != null
							&& mDeviceAddActivity.mWaitDialog.isShowing()) {
						mDeviceAddActivity.mWaitDialog.dismiss();
					}
					// Status text changes only for the device shown on this screen.
					if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
						mDeviceAddActivity.mDevConnStatusText
								.setText(R.string.invalid_login);
					}



					break;
				// connection or login failure, detailed in arg1
				case Intents.ADD_DEV_CON_FAIL:
					if (isDismiss && mDeviceAddActivity.mWaitDialog != null
							&& mDeviceAddActivity.mWaitDialog.isShowing()) {
						mDeviceAddActivity.mWaitDialog.dismiss();
					}
					eyeHomeDevice = mDeviceAddActivity.mDevManager
							.getEyeHomeDeviceByDvrID(msg.arg2);

					if (msg.arg1 == PlayInfo.NetMsgLoginPasswordError
							.getValue()) {

						if (eyeHomeDevice != null) {
							mDeviceAddActivity.mDevManager.deviceLogout(
									eyeHomeDevice.getDvrId(),
									eyeHomeDevice.isUseDDNSid(),
									eyeHomeDevice.getP2pType(),
									eyeHomeDevice.getDdnsid(), false);
						}

						if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
							mDeviceAddActivity.mDevConnStatusText
									.setText(R.string.msg_connect_passworderror);
						}
					} else if (msg.arg1 == PlayInfo.NetMsgLoginNoUserName
							.getValue()) {
						if (eyeHomeDevice != null) {
							mDeviceAddActivity.mDevManager.deviceLogout(
									eyeHomeDevice.getDvrId(),
									eyeHomeDevice.isUseDDNSid(),
									eyeHomeDevice.getP2pType(),
									eyeHomeDevice.getDdnsid(), false);
						}

						if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
							mDeviceAddActivity.mDevConnStatusText
									.setText(R.string.msg_connect_nousername);
						}
					} else if (msg.arg1 == PlayInfo.NetMsgLoginFail.getValue()) {
						if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
							mDeviceAddActivity.mDevConnStatusText
									.setText(R.string.connect_fail);
						}
					} else if (msg.arg1 == PlayInfo.NetMsgOverMaxUser
							.getValue()) {
						if (eyeHomeDevice != null) {
							mDeviceAddActivity.mDevManager.deviceLogout(
									eyeHomeDevice.getDvrId(),
									eyeHomeDevice.isUseDDNSid(),
									eyeHomeDevice.getP2pType(),
									eyeHomeDevice.getDdnsid(), false);
						}
						if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
							mDeviceAddActivity.mDevConnStatusText
									.setText(R.string.msg_device_user_count);
						}

					} else if (msg.arg1 == PlayInfo.NetMsgConnectStart
							.getValue()) {

						if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
							mDeviceAddActivity.mDevConnStatusText
									.setText(R.string.msg_connect_start);
						}

					} else if (msg.arg1 == PlayInfo.NetMsgConnectFail
							.getValue()) {

						if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
							mDeviceAddActivity.mDevConnStatusText
									.setText(R.string.connect_fail);
						}
					}
					if (eyeHomeDevice != null) {
						eyeHomeDevice.setLogined(false);
						eyeHomeDevice.setConnectStatus(msg.arg1);
					}

					break;
				// Lets other code close the wait dialog without a login result.
				case Intents.ADD_DEV_DISMISS_WAITDIALOG:
					if (mDeviceAddActivity.mWaitDialog != null
							&& mDeviceAddActivity.mWaitDialog.isShowing()) {
						mDeviceAddActivity.mWaitDialog.dismiss();
					}

					break;
					
				default:
					break;

				}

			}


		}


	}

	/**
	 * Measures the screen again after rotation and passes the new width to the inputs.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mWidth = metric.widthPixels;
		mHeight = metric.heightPixels;
		setEditTextsWidth();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		// Clearing the handler makes running login threads and workers drop their result messages.
		mLocalHandler = null;
		super.onDestroy();
	}

	/**
	 * True only when the device is logged in and the password, port, user and address match the
	 * snapshot. The address is the DDNS id in ID mode and the IP in IP mode. For example, changing
	 * only the password makes it false, so a save starts a new login.
	 */
	private boolean isLoginMsgSame() {
		if (isDDNSMode) {
			return (mCurrDevice.isLogined()
					&& mCurrDevice.getDdnsid().equals(mOldEyeHomeDevice.getDdnsid())
					&& mCurrDevice.getUsrPassword().equals(
							mOldEyeHomeDevice.getUsrPassword())
							&& mCurrDevice.getDevicePort() == mOldEyeHomeDevice.getDevicePort()
							&& mCurrDevice.getUsrName().equals(
									mOldEyeHomeDevice.getUsrName()));
		} else {
			return (mCurrDevice.isLogined()
					&& mCurrDevice.getDeviceIP().equals(mOldEyeHomeDevice.getDeviceIP())
					&& mCurrDevice.getUsrPassword().equals(
							mOldEyeHomeDevice.getUsrPassword())
							&& mCurrDevice.getDevicePort() == mOldEyeHomeDevice.getDevicePort()
							&& mCurrDevice.getUsrName().equals(
									mOldEyeHomeDevice.getUsrName()));
		}
	}


}
