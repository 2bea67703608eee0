package com.client.rxcamview.hd.customwigdet;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;

import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.hd.mediamanager.PlayVideoViewerManager;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.PlayVideoData;

import java.util.List;

/**
 * 平板的视频窗口页: the phone page (grid shapes, tap, drag to swap) driven by the
 * PlayVideoViewerManager, and the drop target of the device list (DragExpandableListView).
 */
public class MultiViewLayout extends com.client.rxcamview.customwidget.MultiViewLayout
		implements DragExpandableListView.DragPositionListener {

	private static final String TAG = MultiViewLayout.class.getSimpleName();

	/** true while the app is full screen: a tap then toggles the full-screen tool bar (142) */
	public boolean isShowFullBar = false;

	private PlayVideoViewerManager mManager;
	// 拖动经过的窗口
	private VideoViewerLayout mHoverView;

	public MultiViewLayout(Context context, Handler handler, int pageIndex, int showViews,
			List<PlayVideoData> data, DragGridViewAdapter adapter, PlayVideoViewerManager manager) {
		super(context, pageIndex, showViews, data);
		init(context, handler, data, adapter, manager);
	}

	/** Binds the page again after the fragment made a new adapter and handler. */
	public void init(Context context, Handler handler, List<PlayVideoData> data,
			DragGridViewAdapter adapter, PlayVideoViewerManager manager) {
		mHandler = handler;
		mPlayVideoDataList = data;
		mManager = manager;
		setAdapter(adapter);
	}

	@Override
	public void resizeDragItem(int showViews) {
		setHoverView(null);
		super.resizeDragItem(showViews);
	}

	/** 0 device list shown, 1 PTZ panel shown, 2 both hidden, 3 full screen */
	public void setShowType(int showType) {
		requestLayout();
		mHandler.sendMessage(mHandler.obtainMessage(Intents.ACTION_REFRESH_VIDEO_VIEW_RESET_SIZE, mPageIndex, 0));
	}

	@Override
	protected void onWindowClick(int position) {
		mManager.itemPositionClick(position);
	}

	// 双击: 多窗口时单窗口显示, 单窗口时回到原来的窗口数
	@Override
	protected void onWindowDoubleClick(int pos) {
		if (mShowViews != 1) {
			mManager.selectedModeAndRefreshViews(1, true, true, true);
		} else {
			mManager.selectedModeAndRefreshViews(mManager.getOldShowViews(), true, false, true);
		}
	}

	@Override
	protected void onWindowsExchanged(int from, int to) {
		mManager.exchangeTimeBarDate(from, to);
		mManager.setOldCurrPosition(from);
		mManager.setCurrPosition(to);
		mManager.setSelectedVideoViewsBGColor();
	}

	@Override
	protected void onWindowTapConfirmed() {
		if (isShowFullBar) {
			mHandler.sendEmptyMessage(Intents.ACTION_SET_TOOL_BAR_STATE);
		}
	}

	private void setHoverView(VideoViewerLayout view) {
		if (mHoverView != null) {
			mHoverView.setForeground(null);
		}
		mHoverView = view;
		if (mHoverView != null) {
			mHoverView.setForeground(new ColorDrawable(0x6633b5e5));
		}
	}

	/** x is relative to the left edge of the page; a negative x is still over the list. */
	@Override
	public void draggingToPosition(int x, int y, boolean isGroup, int count) {
		if (x < 0) {
			setHoverView(null);
			return;
		}
		mManager.onViewDragging(isGroup, count);
		int pos = pointToPosition(x, y);
		setHoverView(pos == -1 ? null : (VideoViewerLayout) getWindow(pos));
	}

	/** A group comes with count > 1 and channel 0; the manager fills the page from its first window. */
	@Override
	public void draggedToPosition(int x, int y, String deviceName, int channel, int count,
			boolean isSync) {
		setHoverView(null);
		int pos = pointToPosition(x, y);
		if (pos == -1) {
			return;
		}
		if (isSync) {
			mManager.onViewStopDragSync(deviceName, channel, count, getCurrPageIndex() + pos, -1, true);
		} else {
			mManager.onViewStopDrag(deviceName, channel, count, getCurrPageIndex() + pos, -1, true);
		}
	}

	/** 个人收藏: the channels play in the page's windows in list order. */
	public void draggedToPosition(int x, int y, List<ChildInfo> favourites) {
		setHoverView(null);
		if (pointToPosition(x, y) == -1) {
			return;
		}
		int size = Math.min(favourites.size(), mShowViews);
		for (int i = 0; i < size; i++) {
			ChildInfo childInfo = favourites.get(i);
			mManager.onViewStopDrag(childInfo.getDeviceName(), childInfo.getChannel(), 1,
					getCurrPageIndex() + i, -1, true);
		}
	}
}
