package com.client.rxcamview.customwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * On/off switch of the per-device push.
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
