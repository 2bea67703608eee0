package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/**
 * Live view settings of an NVR: the same page as the DVR's, opened with a bundle.
 */
public class ConfNVRLiveLayout extends ConfLiveLayout {

	public ConfNVRLiveLayout(Context context, Handler handler) {
		super(context, handler);
	}

	/** "devicename". */
	public void onResume(Bundle data) {
		onResume(data.getString("devicename"));
	}
}
