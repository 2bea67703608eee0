/*
 * Builds a delete button bar by inflating a layout into itself and measuring the button once at
 * construction. The measured width is exposed through a getter, and the button and its background
 * view are exposed for callers to wire up.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.client.rxcamview.R;

public class DeleteBtnViewBar extends LinearLayout {
	
	private static final String TAG = DeleteBtnViewBar.class.getSimpleName();
	private int mWidth;
	
	public DeleteBtnViewBar(Context context) {
		// Delegates so that both constructors inflate the layout and find the views.
		this(context, null);
	}
	
	private Button mLiveDelBtn;
	private View mDelBtnBg;
	private Context context = null;

	public DeleteBtnViewBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        LayoutInflater.from(context).inflate(R.layout.delete_bar_framelayout, this, true);
        this.context = context;
        
        mLiveDelBtn = (Button) findViewById(R.id.live_delete_button);
        mDelBtnBg = findViewById(R.id.live_delete_button_background);
        // An unspecified width spec lets the button report its natural width, not a width imposed
        // by a parent.
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED); 
        int h = getResources().getDimensionPixelOffset(R.dimen.y8);
        mLiveDelBtn.measure(w, h);
        mDelBtnBg.measure(w, h);
        // Measured here, before any layout pass, so getmWidth() returns this value even before the
        // bar is laid out.
        mWidth = mLiveDelBtn.getMeasuredWidth();
	}
	
	public int getmWidth() {
		return mWidth;
	}
	
	public Button getmLiveDelBtn() {
		return mLiveDelBtn;
	}
	
	public View getmDelBtnBg() {
		return mDelBtnBg;
	}

}
