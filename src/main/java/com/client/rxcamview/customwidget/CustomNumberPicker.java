package com.client.rxcamview.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * One digit (0-9) of a PTZ preset number.
 */
public class CustomNumberPicker extends NumberPicker {

	public CustomNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinValue(0);
		setMaxValue(9);
	}
}
