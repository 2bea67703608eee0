/*
 * Turns horizontal scrolling of the time bar into a selected time and detects when a drag has come
 * to rest. Unless isRefresh is set, each scroll change passes the new offset to
 * TimeBarUtil.setStartCalendar and redraws the linked ShowTimeProgressBar. A touch listener
 * reports movement to the play handler as SCROLLING_TIME_BAR. On release it starts a
 * ProcessHandler poll that compares scroll offsets 800 ms apart until they match, then sends
 * PLAY_VIDEO_BY_DRAG_TIME. The three-argument init should run before scrolling, because the time
 * display view is used whenever a TimeBarUtil is set.
 */
package com.client.rxcamview.timebar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.lang.ref.WeakReference;

public class TimeBarHorizontalScrollView extends HorizontalScrollView {
    private static final String TAG = TimeBarHorizontalScrollView.class.getSimpleName();
	private TimeBarUtil mTimeBarUtil;	//时间轴显示工具类
	/**滚动控件的动作**/
	private Handler mPlayHandler;
	/**滚动条手机触碰时搜集数据**/
	private Handler localHandler;
	private ShowTimeProgressBar mShowTimeProgressBar;
	private boolean isRefresh = false;
	/**
	 * lastX, syncDownX and syncUpX are static, so all instances share them.
	 */
	private static int lastX = 0;
	/**
	 * True between press and release; while set, the settle poll stops rescheduling itself.
	 */
	private boolean isOnTouchDown = false;
	// 按下屏幕和抬起屏幕时X坐标
	public static float syncDownX = 0;
	public static float syncUpX = 0;
    public TimeBarHorizontalScrollView(Context context) {
        super(context);
        init();
    }
    public TimeBarHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public TimeBarHorizontalScrollView(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                // On release, records the x position and schedules the first settle check 10 ms
                // later, with the touched view as the message object.
                if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
                    isOnTouchDown = false;
                    syncUpX = paramMotionEvent.getX();
                    if (localHandler != null) {
                        localHandler.sendMessageDelayed(localHandler.obtainMessage(
                                ProcessHandler.HAWK_EVENT_SYN, paramView), 10);
                    }
                } else if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // On press, cancels any pending settle check and lets scrolling update the
                    // selected time again.
                    syncDownX = paramMotionEvent.getX();
                    if (localHandler != null) {
                        localHandler.removeMessages(ProcessHandler.HAWK_EVENT_SYN);
                    }
                    isRefresh = false;
                    isOnTouchDown = true;
                } else {
                    // Every other action, such as a move, reports scrolling to the play handler,
                    // once per event rather than once per drag.
                    if (mPlayHandler != null) {
                        mPlayHandler.sendEmptyMessage(ActionType.SCROLLING_TIME_BAR);
                    }
                    isRefresh = false;
                }
                // Returning false leaves normal scrolling and flinging to HorizontalScrollView.
                return false;
            }
        });
        localHandler = new ProcessHandler(this);
    }
	/***
	 * overScroll处理
	 */
	private void sendOverScrolledEvent() {
		// Asks the player to play from the time the bar settled on, and lets scroll changes update
		// the time again.
		if (mPlayHandler != null) {
			mPlayHandler.sendEmptyMessage(ActionType.PLAY_VIDEO_BY_DRAG_TIME);
		}
		isRefresh = false;
	}
    /**
     * 时间轴滚动监听
     * @param l
     * @param t
     * @param oldl
     * @param oldt
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // While isRefresh is true, scrolling leaves the selected time unchanged; l is the new
        // horizontal scroll offset in pixels.
        if (isRefresh == false && mTimeBarUtil != null) {
            mTimeBarUtil.setStartCalendar(l);
            mShowTimeProgressBar.invalidate();
        }
    }
    public void init(ShowTimeProgressBar mShowTimeProgressBar, Handler mPlayHandler,
					 TimeBarUtil mTimeBarUtil) {
		this.mShowTimeProgressBar = mShowTimeProgressBar;
		this.mPlayHandler = mPlayHandler;
		this.mTimeBarUtil = mTimeBarUtil;
	}
    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
    }
    public boolean isRefresh() {
        return isRefresh;
    }
    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
    /**
	 * 手机滑动时刻度调整控制
	 * 
	 */
	static class ProcessHandler extends Handler {
		/**
		 * Holds the view weakly, and messages that arrive after it has been collected are ignored.
		 */
		WeakReference<TimeBarHorizontalScrollView> mWeakReference;
		public ProcessHandler(TimeBarHorizontalScrollView localTimeBarHorizontalScrollView) {
			this.mWeakReference = new WeakReference<TimeBarHorizontalScrollView>(localTimeBarHorizontalScrollView);
		}
		@Override
		public void handleMessage(Message paramMessage) {
			TimeBarHorizontalScrollView mTimeBarHorizontalScrollView = mWeakReference.get();
			if (mTimeBarHorizontalScrollView != null) {
				switch (paramMessage.what) {
				case HAWK_EVENT_SYN:
					View localHorizontalScrollView = (View) paramMessage.obj;
					// The bar counts as settled when the offset is unchanged since the last check
					// and the finger moved between press and release; offsets of 500 and then 500
					// again 800 ms later send the play event.
					if ((lastX == localHorizontalScrollView.getScrollX())
							&& ((syncUpX - syncDownX) != 0)) {
						mTimeBarHorizontalScrollView.sendOverScrolledEvent();
					} else {
						lastX = localHorizontalScrollView.getScrollX();
						// Otherwise the offset is saved and checked again after 800 ms, unless a
						// new press is in progress.
						if (mTimeBarHorizontalScrollView.localHandler != null && !mTimeBarHorizontalScrollView.isOnTouchDown) {
							this.sendMessageDelayed(this.obtainMessage(HAWK_EVENT_SYN, localHorizontalScrollView), 800L);
						}
					}
					break;
				}
			}
		}
		public static final int HAWK_EVENT_SYN = 405;
	}
	public void setmTimeBarUtil(TimeBarUtil mTimeBarUtil) {
		this.mTimeBarUtil = mTimeBarUtil;
	}
}
