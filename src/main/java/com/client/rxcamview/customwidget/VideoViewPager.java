/*
 * Pager for video pages that hands gestures to the current page instead of intercepting them. It
 * does this when that page reports a touch in progress, or when it is scaled to full with
 * mNextView equal to 1. initVideoPageView must supply the page list; until then it behaves like a
 * plain ViewPager. Exceptions from the superclass's touch handling are swallowed, and the event is
 * then reported as not handled.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

public class VideoViewPager extends ViewPager{
	private final static String TAG = VideoViewPager.class.getSimpleName();
	private List <MultiViewLayout> pageViews;

	public VideoViewPager(Context context) {
		super(context);
	}
	
	public VideoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@Override  
    public boolean onTouchEvent(MotionEvent ev) {  
        boolean result = false;
        try {  
        	result = super.onTouchEvent(ev);
        } catch (Exception e) { 
        } 
        
        return result;
    }  
		  
	@Override   
	public boolean onInterceptTouchEvent(MotionEvent ev) { 
	    boolean result = false;  
	    
	    // The size check keeps get() from going out of range when the current item has no matching
	    // page in the list.
	    if((pageViews != null) && (pageViews.size() > getCurrentItem())) {
    		MultiViewLayout currView = pageViews.get(getCurrentItem());
    		// Returning false here keeps the pager from stealing the gesture, so the page handles
    		// it.
    		if (currView.isOnTouch) {
    			return result;
    		}
    		
    		if (currView.isScaledToFull && currView.mNextView==1) {
    			return result;
    		}
	    }
	    
	    try { 
	       result = super.onInterceptTouchEvent(ev); 
	    } catch (Exception e) { 
	    } 
	    
	    return result;
	}	

	public void initVideoPageView(List <MultiViewLayout> pageViews){
		this.pageViews = pageViews;
	}
}
