/*
 * Shows one page's slice of a shared set of window views and turns touches on them into selection,
 * swaps and full-size toggles. The adapter and the PlayVideoData list are both indexed by absolute
 * position, getCurrPageIndex() plus the in-page position, so every method converts through it.
 * getCellRect is the only geometry source: measuring, layout and hit testing all call it, so the
 * cells drawn and the cells touched match. dispatchTouchEvent feeds each event to a
 * GestureDetector, whose listener starts drags and reports taps, double taps and flings, while the
 * dispatcher itself moves and drops the dragged window.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.viewdata.PlayVideoData;

import java.util.List;

/**
 * One page of the video pager: the windows pageIndex*showViews .. +showViews-1 of the adapter,
 * laid out as 1, 4, 6, 8, 9, 16 or 36 windows. Tap selects a window, long-press and drag swaps two
 * windows, double-tap shows one window full size and back (live view posts 119/120 and 151), and
 * a fling in full size moves to the next window (150).
 */
public class MultiViewLayout extends ViewGroup {

	private static final String TAG = MultiViewLayout.class.getSimpleName();

	/**
	 * When true, getCellRect gives the whole page to mFullPos and an empty rect to every other
	 * window, and long-press dragging is off.
	 */
	public boolean isScaledToFull = false;

	/** 1: page just selected; 0: flung back off the first window; 2: flung past the last one */
	public int mNextView = 1;

	/** true while a window is dragged, so the pager leaves the gesture to the page */
	public boolean isOnTouch = false;

	protected int mPageIndex;
	protected int mShowViews;
	protected List<PlayVideoData> mPlayVideoDataList;
	private DragGridViewAdapter mAdapter;
	protected Handler mHandler;

	private OnDragMultiViewListener mOnDragMultiViewListener;
	private boolean isLiveActivity = false;
	private boolean isViewPageScrolling = false;
	// 全屏时显示的窗口(页内位置)
	private int mFullPos = 0;
	// 正在拖动的窗口(页内位置), -1 没有
	private int mDragPos = -1;
	private float mDownX;
	private float mDownY;
	private GestureDetector mGestureDetector;

	public MultiViewLayout(Context context, int pageIndex, int showViews, List<PlayVideoData> data) {
		super(context);
		mPageIndex = pageIndex;
		mShowViews = showViews;
		mPlayVideoDataList = data;
		mGestureDetector = new GestureDetector(context, new GestureListener());
		// Without this, getChildDrawingOrder is not consulted and the dragged window would not be
		// drawn on top.
		setChildrenDrawingOrderEnabled(true);
	}

	public interface OnDragMultiViewListener {
		void itemPositionClick(int position);

		/** the selected window moved to this absolute position by a drag */
		void itemsCountChange(int newCounts);
	}

	public void setLiveActivity(boolean isLiveActivity) {
		this.isLiveActivity = isLiveActivity;
	}

	public void setAdapter(DragGridViewAdapter adapter) {
		mAdapter = adapter;
		// The page gets its children only once an adapter is set, and measure and layout also read
		// windows from it.
		addWindows();
	}

	public void setOnDragMultiViewListener(OnDragMultiViewListener listener) {
		mOnDragMultiViewListener = listener;
	}

	public void setmHandler(Handler handler) {
		mHandler = handler;
	}

	public void resizeDragItem(int showViews) {
		mShowViews = showViews;
		// The old full-size position may lie beyond the new count, so it goes back to the first
		// window; because getCurrPageIndex uses the new count, page 2 moves from windows 8-11 at 4
		// views to 18-26 at 9.
		mFullPos = 0;
		addWindows();
	}

	public int getCurrPageIndex() {
		return mPageIndex * mShowViews;
	}

	public void setViewPageScrolling(boolean isScrolling) {
		isViewPageScrolling = isScrolling;
	}

	public void videoViewClick(int pos) {
		onWindowClick(getCurrPageIndex() + pos);
	}

	public void setViewPagerCurrentItem(int pos) {
		mFullPos = pos;
		requestLayout();
	}

	public VideoViewerLayout obtainView(int index) {
		return (VideoViewerLayout) mAdapter.getItem(index);
	}

	public boolean isUseVideoView(int pos) {
		return mPlayVideoDataList.get(getCurrPageIndex() + pos).isUsed();
	}

	/** Shows one window filling the page; isNotify posts 119 and 151 in live view. */
	public void resizeDragItemByFullScreen(boolean isNotify) {
		isScaledToFull = true;
		// a new full screen starts with no page turn pending
		mNextView = 1;
		requestLayout();
		if (isNotify) {
			notifyFullScreen(Intents.ACTION_RESET_ALL_VIDEO_WINDOWS_FULLSCREEN);
		}
	}

	public void resizeDragItemByNormalScreen() {
		isScaledToFull = false;
		requestLayout();
	}

	protected void onWindowClick(int position) {
		mOnDragMultiViewListener.itemPositionClick(position);
	}

	protected void onWindowDoubleClick(int pos) {
		if (isScaledToFull) {
			resizeDragItemByNormalScreen();
			notifyFullScreen(Intents.ACTION_RESET_ALL_VIDEO_WINDOWS_NORMALSCREEN);
			// the windows that a fling stopped play again (150 resumes its second window)
			for (int i = getCurrPageIndex(); isLiveActivity && i < getCurrPageIndex() + mShowViews; i++) {
				// Only windows that were played but are no longer in use get the message, with
				// arg1 -1 and the absolute index as arg2; the loop condition limits this to live
				// view.
				if (mPlayVideoDataList.get(i).isPlayed() && !mPlayVideoDataList.get(i).isUsed()) {
					mHandler.sendMessage(mHandler.obtainMessage(Intents.ACTION_STOP_PLAY_VIDEO_SCROLL_VIEW, -1, i));
				}
			}
		} else {
			mFullPos = pos;
			resizeDragItemByFullScreen(true);
		}
	}

	protected void onWindowsExchanged(int from, int to) {
		mOnDragMultiViewListener.itemsCountChange(to);
	}

	protected void onWindowTapConfirmed() {
	}

	private void notifyFullScreen(int what) {
		if (isLiveActivity) {
			mHandler.sendEmptyMessage(what);
			// 重新发送视频激活请求
			mHandler.sendEmptyMessage(Intents.ACTION_USE_VIDEO_ACTIVE_SINGLE_CHANNEL);
		}
	}

	// 全屏时左右滑动切换到本页的下一个/上一个窗口
	private void flingToWindow(int step) {
		// step is +1 for a leftward fling and -1 for a rightward one. Stepping past either end of
		// the page leaves mFullPos as it is and only flags a page turn; the parent is read as a
		// ViewPager only when stepping past the last window. Example: 4 windows, mFullPos 3, step
		// +1 gives next 4; on page 0 of 3 mNextView becomes 2, and on page 2, the last, nothing
		// changes.
		int next = mFullPos + step;
		if (next < 0 || next >= mShowViews) {
			// no turn before the first page or after the last one
			if (mPageIndex != (next < 0 ? 0 : ((ViewPager) getParent()).getAdapter().getCount() - 1)) {
				mNextView = next < 0 ? 0 : 2;
			}
			return;
		}
		// Read before mFullPos changes: on page 1 with 4 windows, mFullPos 2 and step +1, the
		// message carries old 6 and new 7, and 7 is then selected.
		int old = getCurrPageIndex() + mFullPos;
		mFullPos = next;
		requestLayout();
		mHandler.sendMessage(mHandler.obtainMessage(Intents.ACTION_STOP_PLAY_VIDEO_SCROLL_VIEW, old, getCurrPageIndex() + next));
		onWindowClick(getCurrPageIndex() + next);
	}

	private void exchangeWindows(int from, int to) {
		int a = getCurrPageIndex() + from;
		int b = getCurrPageIndex() + to;
		// Adapter views and data entries are swapped together, so the window at each absolute
		// index stays paired with its PlayVideoData.
		mAdapter.exchange(a, b);
		PlayVideoData dataA = mPlayVideoDataList.get(a);
		PlayVideoData dataB = mPlayVideoDataList.get(b);
		mPlayVideoDataList.set(a, dataB);
		mPlayVideoDataList.set(b, dataA);
		// the position stays with the slot
		int position = dataA.getPosition();
		dataA.setPosition(dataB.getPosition());
		dataB.setPosition(position);
		requestLayout();
		onWindowsExchanged(a, b);
	}

	protected View getWindow(int pos) {
		return (View) mAdapter.getItem(getCurrPageIndex() + pos);
	}

	private void addWindows() {
		removeAllViews();
		for (int pos = 0; pos < mShowViews; pos++) {
			View view = getWindow(pos);
			// 窗口是共享的, 先从旧的页面移除
			ViewGroup parent = (ViewGroup) view.getParent();
			// A view can have only one parent, and another page may still hold this shared window,
			// so without the removal addView would throw.
			if (parent != null) {
				parent.removeView(view);
			}
			addView(view);
		}
	}

	/**
	 * Rounds the count up to a supported layout: 5 gives 6, 7 gives 8, 10 to 16 give 16, anything
	 * above 16 gives 36, and 0 or less gives 1.
	 */
	private static int getShape(int showViews) {
		if (showViews <= 1) {
			return 1;
		} else if (showViews <= 4) {
			return 4;
		} else if (showViews <= 6) {
			return 6;
		} else if (showViews <= 8) {
			return 8;
		} else if (showViews <= 9) {
			return 9;
		} else if (showViews <= 16) {
			return 16;
		}
		return 36;
	}

	/** 6 and 8 windows: one big window (2x2 of 3x3, 3x3 of 4x4) and small ones right and below */
	private Rect getCellRect(int pos, int width, int height) {
		if (isScaledToFull) {
			return pos == mFullPos ? new Rect(0, 0, width, height) : new Rect();
		}
		int shape = getShape(mShowViews);
		int grid;
		int col;
		int row;
		int span = 1;
		// With 6 (grid 3), windows 1-2 fill column 2 and windows 3-5 fill row 2; with 8 (grid 4),
		// windows 1-3 fill column 3 and windows 4-7 fill row 3.
		if (shape == 6 || shape == 8) {
			grid = shape == 6 ? 3 : 4;
			int big = grid - 1;
			if (pos == 0) {
				col = 0;
				row = 0;
				span = big;
			} else if (pos <= big) {
				col = big;
				row = pos - 1;
			} else {
				col = pos - big - 1;
				row = big;
			}
		} else {
			grid = (int) Math.sqrt(shape);
			col = pos % grid;
			row = pos / grid;
		}
		// Each edge is computed from its own line index, so the cells tile without gaps: width
		// 1000 in grid 3 gives edges 0, 333, 666 and 1000. With fewer windows than the shape, such
		// as 5 in the 6 layout, the last cell stays empty.
		return new Rect(col * width / grid, row * height / grid,
				(col + span) * width / grid, (row + span) * height / grid);
	}

	protected int pointToPosition(int x, int y) {
		// Returns the first cell that holds the point, or -1 in a gap. In full size only mFullPos
		// has a non-empty rect, and Rect.contains is false for an empty rect, so only that window
		// can be hit.
		for (int pos = 0; pos < mShowViews; pos++) {
			if (getCellRect(pos, getWidth(), getHeight()).contains(x, y)) {
				return pos;
			}
		}
		return -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int pos = 0; pos < mShowViews; pos++) {
			View view = getWindow(pos);
			if (view.getParent() == this) {
				Rect rect = getCellRect(pos, width, height);
				view.measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int pos = 0; pos < mShowViews; pos++) {
			View view = getWindow(pos);
			if (view.getParent() == this) {
				Rect rect = getCellRect(pos, r - l, b - t);
				view.layout(rect.left, rect.top, rect.right, rect.bottom);
			}
		}
	}

	// 拖动中的窗口最后画, 显示在其它窗口上面
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Example with 4 children and the dragged one at index 1: draw steps 0, 1, 2 and 3 map to
		// children 0, 2, 3 and 1.
		int drag = mDragPos == -1 ? -1 : indexOfChild(getWindow(mDragPos));
		if (drag < 0) {
			return i;
		}
		if (i == childCount - 1) {
			return drag;
		}
		return i < drag ? i : i + 1;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isViewPageScrolling) {
			// the pager took the gesture: its CANCEL also drops the long press posted at the DOWN
			if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				mGestureDetector.onTouchEvent(ev);
			}
			return super.dispatchTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
		// Events keep reaching the detector during a gesture, so the long press armed at DOWN can
		// fire and start a drag partway through it.
		mGestureDetector.onTouchEvent(ev);
		if (mDragPos != -1) {
			View view = getWindow(mDragPos);
			if (action == MotionEvent.ACTION_MOVE) {
				view.setTranslationX(ev.getX() - mDownX);
				view.setTranslationY(ev.getY() - mDownY);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				view.setTranslationX(0);
				view.setTranslationY(0);
				int from = mDragPos;
				mDragPos = -1;
				isOnTouch = false;
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				// A CANCEL, or a drop on a gap or on the window's own cell, only puts the window
				// back.
				if (action == MotionEvent.ACTION_UP && to != -1 && to != from) {
					exchangeWindows(from, to);
				}
				invalidate();
			}
			return true;
		}
		// The children's result is ignored and true is returned, so this page keeps receiving the
		// rest of each gesture, which double taps and flings need.
		super.dispatchTouchEvent(ev);
		return true;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Fires on the first tap before a double tap is known, so a double tap also selects
			// the window.
			int pos = pointToPosition((int) e.getX(), (int) e.getY());
			if (pos != -1) {
				onWindowClick(getCurrPageIndex() + pos);
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			onWindowTapConfirmed();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			int pos = pointToPosition((int) e.getX(), (int) e.getY());
			if (pos != -1) {
				onWindowDoubleClick(pos);
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int pos = pointToPosition((int) e.getX(), (int) e.getY());
			if (pos == -1 || isScaledToFull || mShowViews == 1) {
				return;
			}
			mDragPos = pos;
			isOnTouch = true;
			onWindowClick(getCurrPageIndex() + pos);
			// the window's own buttons lose this gesture
			MotionEvent cancel = MotionEvent.obtain(e);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			MultiViewLayout.super.dispatchTouchEvent(cancel);
			cancel.recycle();
			invalidate();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Only mostly horizontal flings count, and only in live view at full size; a negative
			// velocity, a leftward fling, moves to the next window.
			if (isLiveActivity && isScaledToFull && Math.abs(velocityX) > Math.abs(velocityY)) {
				flingToWindow(velocityX < 0 ? 1 : -1);
			}
			return true;
		}
	}
}
