/*
 * A ViewPager that does not take touch gestures away from the current page's MultiViewLayout while
 * its isOnTouch flag is set, so that page handles the drag instead of a page swipe. The page list
 * comes from initVideoPageView.
 */
package com.client.rxcamview.hd.customwigdet;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

/**
 * 实况界面的横向翻页
 */
public class VideoViewPager extends ViewPager {
	private static final String TAG = VideoViewPager.class.getSimpleName();
	private List<MultiViewLayout> pageViews;

	public VideoViewPager(Context context) {
		super(context);
	}

	public VideoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Before initVideoPageView is called, interception behaves as usual. The list needs an
		// entry for the current item index, or get throws.
		if(pageViews != null){
			MultiViewLayout multiViewLayout = pageViews
					.get(getCurrentItem());
			if (multiViewLayout.isOnTouch) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	public void initVideoPageView(List<MultiViewLayout> videoGroupViews){		
		this.pageViews = videoGroupViews;
	}
}
