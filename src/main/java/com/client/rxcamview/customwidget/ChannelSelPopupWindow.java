/*
 * Hosts a ChannelSelLayout in a PopupWindow half the screen wide and full height. The constructor
 * inflates channel_sel_layout, finds channel_sel_view and sizes the window from the display
 * metrics, casting the context to Activity. showWindow places the window, while dismiss and
 * isShowing check its showing state first.
 */
package com.client.rxcamview.customwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.client.rxcamview.R;

public class ChannelSelPopupWindow {
	private static String TAG = ChannelSelPopupWindow.class.getSimpleName();

	private final Context mContext;
	private Handler mHandler;
	private PopupWindow popupWindow;
	private ChannelSelLayout mChannelSelLayout;
	private View view;
	private Handler mLocalHandler;
	
	public ChannelSelPopupWindow(Context context, Handler handler){
		mContext = context;
		mHandler = handler;
		
		view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.channel_sel_layout, null);
		mChannelSelLayout = (ChannelSelLayout)view.findViewById(R.id.channel_sel_view);
		
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		int w = metric.widthPixels;// 宽
		int h = metric.heightPixels;// 高
		
		// Not focusable and not outside-touchable; the empty BitmapDrawable gives it a background.
		popupWindow = new PopupWindow(view, w/2, h);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	
	public void showWindow(View parent, int left) {
		// Gravity 0 with offsets 0,0 anchors the popup at the top-left of the parent's window.
		popupWindow.showAtLocation(parent, 0, 0, 0);		
	}
	
	public void dismiss(){
		if (popupWindow.isShowing())
			popupWindow.dismiss();
	}
	
	public boolean isShowing(){
		return (popupWindow!=null)?popupWindow.isShowing():false;
	}
}
