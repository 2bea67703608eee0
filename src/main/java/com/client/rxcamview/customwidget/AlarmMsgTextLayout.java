/*
 * Wraps an AlarmButtonFloatText in a LinearLayout. Each constructor inflates
 * alarm_button_float_text into this view, finds the button and fixes its size to a square.
 * getButtonFloatText then gives callers that button.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.client.rxcamview.R;
import com.client.rxcamview.util.AppUtil;
import com.gc.materialdesign.views.AlarmButtonFloatText;

public class AlarmMsgTextLayout extends LinearLayout{
	private AlarmButtonFloatText buttonFloatText;
	public AlarmMsgTextLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public AlarmMsgTextLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}

	public AlarmMsgTextLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.alarm_button_float_text, this, true);
		buttonFloatText = (AlarmButtonFloatText)findViewById(R.id.playback_day_btn);
		// The side starts as the y12 dimension in pixels. When AppUtil.isTable is set, y7 replaces
		// it, and both width and height take the chosen value.
		int side = getResources().getDimensionPixelOffset(R.dimen.y12);
		if(AppUtil.isTable)
			side = getResources().getDimensionPixelOffset(R.dimen.y7);
        LayoutParams layoutParams = new LayoutParams(side, side);
        buttonFloatText.setLayoutParams(layoutParams);
        
	}
	
	public AlarmButtonFloatText getButtonFloatText() {
		return buttonFloatText;
	}
	
}
