package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.os.Handler;

import com.client.rxcamview.customwidget.Intents;

/**
 * Main or sub stream settings of an NVR, by the "stream_type" it is opened with.
 */
public class ConfNVRStreamLayout extends ConfStreamLayout {

	public ConfNVRStreamLayout(Context context, Handler handler) {
		super(context, handler, Intents.CONF_MAIN_STREAM);
	}
}
