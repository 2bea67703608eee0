package com.client.rxcamview.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.client.rxcamview.R;
import com.gc.materialdesign.views.ButtonFloatText;

public class ButtonFloatTextLayout extends LinearLayout{
	private ButtonFloatText buttonFloatText;
	public ButtonFloatTextLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public ButtonFloatTextLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}

	public ButtonFloatTextLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * The layout is attached to this view before the lookup. The button is forced to a square
	 * whose width and height both take the y20 dimension.
	 */
	private void initView(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.button_float_text, this, true);
		buttonFloatText = (ButtonFloatText)findViewById(R.id.playback_day_btn);
		int side = getResources().getDimensionPixelOffset(R.dimen.y20);
        LayoutParams layoutParams = new LayoutParams(side, side);
        buttonFloatText.setLayoutParams(layoutParams);
        
	}
	
	public ButtonFloatText getButtonFloatText() {
		return buttonFloatText;
	}
	
}
