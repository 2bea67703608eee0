/*
 * Fills a form of text fields with one device's information, fetched away from the UI thread.
 * onResume looks the device up by the name in the Bundle and, if it is logged in, shows a wait
 * dialog and starts a worker thread that calls initConfInfoData. The worker stores the result in
 * mConfInfoData and posts ACTION_GET_CONF_INFO_DATA to ProcessHandler. The handler runs on the
 * thread that built the layout, closes the dialog, copies the data into the fields through
 * resetInfo and shows a toast when the fetch returned nothing.
 */
package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.ProgressDialog;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.viewdata.ConfInfoData;

import java.lang.ref.WeakReference;

public class ConfInfoLayout extends LinearLayout {
	private static final String TAG = ConfInfoLayout.class.getSimpleName();
	
	private Handler mHandler = null;
	/**
	 * Receives the worker's result; created in the constructor with no Looper argument, so it
	 * delivers on the constructing thread's Looper.
	 */
	private Handler localHandler = null;
	private Context mContext = null;
	/**
	 * Written by the worker thread and read by resetInfo only after the result message arrives;
	 * null when the last fetch returned nothing.
	 */
	private ConfInfoData mConfInfoData = null;

	private DevicesManager devManager = null;
	/**
	 * Set in onResume and read by the worker for the DVR id it queries.
	 */
	private EyeHomeDevice mCurrEyeHomeDevice;

	private EditText mDeviceNameEditText = null;
	private EditText mDeviceIDEditText = null;
	private EditText mDeviceTypeEditText = null;
	private EditText mHardwareVerEditText = null;
	private EditText mSoftwareVerEditText = null;
	private EditText mIEClientVerEditText = null;
	private EditText mIPClientVerEditText = null;
	private EditText mMACAddressEditText = null;
	private EditText mHHDCapacityEditText = null;
	private EditText mVideoFormatEditText = null;
	private EditText mClientPortEditText = null;
	private EditText mHTTPPortEditText = null;
	private EditText mP2PIDEditText = null;
	
	/**
	 * Cancelable, so the user can close it while the fetch is still running; the handler dismisses
	 * it on both outcomes.
	 */
	protected ProgressDialog waitDialog;
    public SCDevice scDevice;

	public ConfInfoLayout(Context context, Handler handler) {
		super(context, null);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.conf_info, this, true);
		mContext = context;
		mHandler = handler;
		localHandler = new ProcessHandler(this);
		if (devManager == null) {
			devManager = DevicesManager.getInstance(mContext);
		}
        if (scDevice == null) {
            scDevice = SCDevice.getInstance();
        }
		initView();
	}

	public ConfInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initView() {
		waitDialog = new ProgressDialog(mContext);
        waitDialog.setCancelable(true);
		mDeviceNameEditText = (EditText) findViewById(R.id.info_device_name_edittext);
		mDeviceIDEditText = (EditText) findViewById(R.id.info_device_id_edittext);
		mDeviceTypeEditText = (EditText) findViewById(R.id.info_device_type_edittext);
		mHardwareVerEditText = (EditText) findViewById(R.id.info_hardware_ver_edittext);
		mSoftwareVerEditText = (EditText) findViewById(R.id.info_software_ver_edittext);
		mIEClientVerEditText = (EditText) findViewById(R.id.info_ie_client_ver_edittext);
		mIPClientVerEditText = (EditText) findViewById(R.id.info_ip_client_ver_edittext);
		mMACAddressEditText = (EditText) findViewById(R.id.info_mac_addr_edittext);
		mHHDCapacityEditText = (EditText) findViewById(R.id.info_hhd_capacity_edittext);
		mVideoFormatEditText = (EditText) findViewById(R.id.info_video_format_edittext);
		mClientPortEditText = (EditText) findViewById(R.id.info_client_port_edittext);
		mHTTPPortEditText = (EditText) findViewById(R.id.info_http_port_edittext);
		mP2PIDEditText = (EditText) findViewById(R.id.info_p2p_id_edittext);
	}

	/**
	 * Only the "devicename" key is read; a null Bundle or name does nothing and leaves the fields
	 * as they were.
	 */
	public void onResume(Bundle data) {
		if (data != null) {
			String mCurrDeviceName = data.getString("devicename");
			if (mCurrDeviceName != null) {
			    mCurrEyeHomeDevice = devManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
				// A device that is not found or not logged in gets a toast and no fetch.
				if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()) {
				    Toast.makeText(mContext, R.string.connect_fail, Toast.LENGTH_SHORT).show();
				} else {
		            waitDialog.show();
		            // The fetch runs off the calling thread; views are touched only from the
		            // handler.
		            new Thread() {
		                public void run() {
		                    int res = initConfInfoData();
		                    Message msg = localHandler.obtainMessage();
		                    msg.what = Intents.ACTION_GET_CONF_INFO_DATA;
		                    msg.arg1 = res;
		                    localHandler.sendMessage(msg);
		                }
		            }.start();
				}
			}
		}
	}
	
	/**
	 * 初始化信息结构
	 */
	private int initConfInfoData() {
	    // Returns 1 when getInfoParameter gave data and 0 otherwise, including when scDevice is
	    // null; the handler reads this from arg1.
	    int result = 0;
        if (scDevice != null) {
            // A null return also clears any earlier data, so resetInfo then leaves the fields
            // showing their old text.
            mConfInfoData = scDevice.getInfoParameter(mCurrEyeHomeDevice.getDvrId());
            if (mConfInfoData != null) {
                result = 1;
            }
        }
        return result;
	}

	private void resetInfo() {
		if (mConfInfoData != null) {
			mDeviceNameEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getDeviceName()));
			String deviceId = String.valueOf(mConfInfoData.getDeviceId());
			// Left-pads the id with zeros to six characters: 42 becomes 000042, while 1234567 is
			// shown as is.
			if (deviceId.length() < 6) {
				String padding = "";
				int size = (6 - deviceId.length());
				for (int i = 0; i < size; i++) {
					padding += "0";
				}
				deviceId = padding + deviceId;
			}
			mDeviceIDEditText.setText(deviceId);
			mDeviceTypeEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getDeviceType()));
			mHardwareVerEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getHardwareVer()));
			mSoftwareVerEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getSoftwareVer()));
			mIEClientVerEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getIeClientVer()));
			mIPClientVerEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getIpAddr()));
			mMACAddressEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getMacAddress()));
			mHHDCapacityEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getHddStatus()));
			// Any positive value selects info_video_format_nal; zero or below selects
			// info_video_format_pal.
			int videoFormat = mConfInfoData.getTvSystem();
			if (videoFormat > 0) {
				mVideoFormatEditText.setText(R.string.info_video_format_nal);
			} else {
				mVideoFormatEditText.setText(R.string.info_video_format_pal);
			}
			mClientPortEditText.setText(String.valueOf(mConfInfoData.getPort()));
			mHTTPPortEditText.setText(String.valueOf(mConfInfoData.getWebPort()));
			mP2PIDEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getP2pUID()));
		}
	}
	
    static class ProcessHandler extends Handler {
        /**
         * Weak, so a pending message does not keep the layout alive; once the layout is collected
         * the message is dropped.
         */
        WeakReference<ConfInfoLayout>   mWeakReference;

        public ProcessHandler(ConfInfoLayout confInfoActivity) {
            mWeakReference = new WeakReference<ConfInfoLayout>(confInfoActivity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            ConfInfoLayout mConfInfoActivity = mWeakReference.get();
            if (mConfInfoActivity == null) {
                return;
            }
            int what = msg.what;
            switch (what) {
                case Intents.ACTION_GET_CONF_INFO_DATA:
                    // Dismissal and refresh run on both outcomes; after a failed fetch resetInfo
                    // does nothing because mConfInfoData is null.
                    mConfInfoActivity.waitDialog.dismiss();
                    mConfInfoActivity.resetInfo();
                    // arg1 carries initConfInfoData's result, where 0 means no data was received.
                    if (msg.arg1 == 0) {
                        Toast.makeText(mConfInfoActivity.mContext, R.string.msg_refresh_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
