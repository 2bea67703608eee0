/*
 * Wraps a ViewPager so that paging can be switched off and touch errors are contained. Once the
 * flag is set, both touch methods return false, so the pager neither swipes nor takes touches from
 * its children. Otherwise they delegate to ViewPager, and any exception counts as an unhandled
 * event.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FullVideoViewPager extends ViewPager {
	
	private static final String TAG = FullVideoViewPager.class.getSimpleName();

	public FullVideoViewPager(Context context) {
		super(context);
	}

	public FullVideoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private boolean isNoScroll = false;
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		/*
		 * 屏蔽手势等处理
		 */
		if (isNoScroll) {
			return false;
		} else {
			try {
				return super.onTouchEvent(ev);
			} catch (Exception e) {

			}
			// Reached only when the superclass threw; the exception is dropped and the event is
			// reported as not consumed.
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isNoScroll) {
			return false;
		} else {
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (Exception e) {
			}
			return false;
		}
	}

	public void setNoScroll(boolean isnoScroll) {
		this.isNoScroll = isnoScroll;
	}
	
}
