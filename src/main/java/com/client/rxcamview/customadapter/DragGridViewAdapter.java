package com.client.rxcamview.customadapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.mediamanager.VideoViewerModule;
import com.gc.materialdesign.views.ButtonIcon;

/**
 * The 108 video windows of the grid pages, in window order. The layouts are the shared ones of
 * VideoViewerModule; each adapter keeps its own order, which exchange() changes on a drag.
 */
public class DragGridViewAdapter extends BaseAdapter {

	private static final String TAG = DragGridViewAdapter.class.getSimpleName();

	private VideoViewerLayout[] mVideoViewerLayouts;

	public DragGridViewAdapter(Context context) {
		mVideoViewerLayouts = VideoViewerModule.getInstance(context).getVideoViewsLayout().clone();
	}

	/**
	 * Phone: each window's plus button gets the touch and click listeners, and each window the
	 * handler for its operation button (153) and PTZ arrows (112-115).
	 */
	public DragGridViewAdapter(Context context, View.OnTouchListener onTouchListener,
			View.OnClickListener onClickListener, Handler handler) {
		this(context);
		for (VideoViewerLayout layout : mVideoViewerLayouts) {
			ButtonIcon plusBtn = layout.getVideoViewer().getmLivePlusImageBtn();
			plusBtn.setOnTouchListener(onTouchListener);
			plusBtn.setOnClickListener(onClickListener);
			layout.setmHandler(handler);
		}
	}

	@Override
	public int getCount() {
		return mVideoViewerLayouts.length;
	}

	@Override
	public Object getItem(int position) {
		return mVideoViewerLayouts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mVideoViewerLayouts[position];
	}

	/** 旋转屏幕后重建每个窗口的云台方向工具 */
	public void initPTZArrowTool() {
		for (VideoViewerLayout layout : mVideoViewerLayouts) {
			layout.initPTZArrowLayout();
		}
	}

	/** Swaps two windows; the plus buttons keep their tags, so getOperationPos still finds them. */
	public void exchange(int from, int to) {
		VideoViewerLayout layout = mVideoViewerLayouts[from];
		mVideoViewerLayouts[from] = mVideoViewerLayouts[to];
		mVideoViewerLayouts[to] = layout;
	}
}
