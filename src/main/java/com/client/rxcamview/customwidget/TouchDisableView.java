package com.client.rxcamview.customwidget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the activity content for ResideMenu. While touch is disabled (menu open) it takes every
 * touch itself, so a tap reaches its own click listener.
 */
public class TouchDisableView extends ViewGroup {

	private View mContent;
	private boolean mTouchDisabled = false;

	public TouchDisableView(Context context) {
		super(context);
	}

	public void setContent(View content) {
		if (mContent != null)
			removeView(mContent);
		mContent = content;
		addView(mContent);
	}

	public void setTouchDisable(boolean disableTouch) {
		mTouchDisabled = disableTouch;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (mContent != null)
			mContent.measure(getChildMeasureSpec(widthMeasureSpec, 0, width),
					getChildMeasureSpec(heightMeasureSpec, 0, height));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mContent != null)
			mContent.layout(0, 0, r - l, b - t);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mTouchDisabled;
	}
}
