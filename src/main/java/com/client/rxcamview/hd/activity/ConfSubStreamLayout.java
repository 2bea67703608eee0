/*
 * The same stream page with its type fixed to CONF_SUB_STREAM; a "stream_type" in the resume
 * bundle still replaces it.
 */
package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.os.Handler;

import com.client.rxcamview.customwidget.Intents;

/**
 * Sub stream settings of a DVR.
 */
public class ConfSubStreamLayout extends ConfStreamLayout {

	public ConfSubStreamLayout(Context context, Handler handler) {
		super(context, handler, Intents.CONF_SUB_STREAM);
	}
}
