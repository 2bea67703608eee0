/*
 * Opens the stream settings page inherited from ConfStreamLayout with Intents.CONF_MAIN_STREAM as
 * its type.
 */
package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.os.Handler;

import com.client.rxcamview.customwidget.Intents;

/**
 * Main stream settings of a DVR.
 */
public class ConfMainStreamLayout extends ConfStreamLayout {

	public ConfMainStreamLayout(Context context, Handler handler) {
		super(context, handler, Intents.CONF_MAIN_STREAM);
	}
}
