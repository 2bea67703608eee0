/*
 * Turns the horizontal scroll offset of a playback time bar into the selected time and redraws the
 * progress bar. When the manager reports sync mode, the same offset is also pushed to up to four
 * sibling bars. Releasing a touch starts a 20 ms polling loop through a weakly held handler. Once
 * two checks in a row see the same offset, the viewer's dragging flag is cleared. If the finger
 * actually moved, a play-by-drag-time message carrying this bar's index goes to the activity
 * handler. The five-argument init must run before any touch or scroll, because the manager and
 * handler it stores are dereferenced in those paths.
 */
package com.client.rxcamview.hd.timebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.client.rxcamview.hd.mediamanager.PlayVideoViewerManager;
import com.client.rxcamview.timebar.ActionType;
import com.client.rxcamview.timebar.TimeBarUtil;
import com.client.rxcamview.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;

public class TimeBarHorizontalScrollView extends HorizontalScrollView {
	@SuppressWarnings("unused")
	private static final String TAG = TimeBarHorizontalScrollView.class.getSimpleName();
	private ShowTimeProgressBar mShowTimeProgressBar;
	private Handler mHandler;
	private TimeBarUtil mTimeBarUtil;
	/**
	 * When true, onScrollChanged only records the offset and skips time selection and syncing;
	 * every touch resets it to false.
	 */
	private boolean isRefresh = false;
	private int mIndex = 0;

	/**
	 * Latest horizontal offset from onScrollChanged, recorded even while isRefresh is set, so the
	 * polling loop also sees non-touch movement.
	 */
	private int mCurrPosX;
	/**
	 * Offset seen at the previous poll; when it equals mCurrPosX, scrolling is treated as stopped.
	 */
	private int mOldPosX;

	/**
	 * ProcessHandler created in the no-argument init; it runs the stop-detection polls.
	 */
	private Handler localHandler;

	private PlayVideoViewerManager mPlaybackVideoViewerManager;

	public TimeBarHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public TimeBarHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimeBarHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init() {
		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch makes the following scroll changes count as user selection again,
				// undoing a prior setRefresh(true).
				TimeBarHorizontalScrollView.this.isRefresh = false;
				if (event.getAction() == MotionEvent.ACTION_UP) {

					// The up x is compared with the down x after scrolling stops, so a tap with no
					// movement does not trigger a drag-play message.
					syncUpX = event.getX();
					sendMessageDelayed();

					// Only a bar that received ACTION_DOWN has this flag set, so only the touched
					// bar forwards its index to the manager here.
					if(isFirstSyncView){
						mPlaybackVideoViewerManager.sendMessageDelayedAll(mIndex);
					}
					
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {

					syncDownX = event.getX();
					isFirstSyncView = true;

				}

				// Returning false leaves the event to HorizontalScrollView, so normal scrolling
				// and flinging still happen.
				return false;
			}
		});
		localHandler = new ProcessHandler(this);
	}

	public void sendMessageDelayed() {
		if (localHandler != null) {
			// What code 0 is the only one ProcessHandler acts on; each call schedules one check 20
			// ms later.
			localHandler.sendMessageDelayed(localHandler.obtainMessage(0), 20);
		}
	}

	// Re-checks the scroll position every 20 ms; once it no longer changes,
	// the drag is finished and the activity handler is notified.
	private void sendMsgAfterStopScroll() {
			// Example after a fling released at offset 500: poll one sees curr 520 and old 0, so
			// it reschedules and sets old to 520; poll two sees 540 and sets old to 540; poll
			// three sees 540 again and stops.
			if (mCurrPosX == mOldPosX) {
			if (mHandler != null) {
				PlayVideoData playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(mIndex );
				playVideoData.setDragingTimeBar(false);
				
				// A zero difference between up and down x means a tap, so the dragging flag is
				// cleared but no play message is sent.
				if( (syncUpX-syncDownX != 0) && isFirstSyncView) {
								
				Message msg = mHandler.obtainMessage();
				msg.what = ActionType.PLAY_VIDEO_BY_DRAG_TIME;

				if(isFirstSyncView) {
					msg.arg1 = mIndex;
				}
					mHandler.sendMessage(msg);
					
					// Zeroing both positions keeps a later release without a matching press from
					// reusing stale coordinates.
					syncUpX = 0;
					syncDownX = 0;
				}
		
			}
			// Cleared once scrolling stops, so later polls or programmatic scrolls on this bar
			// cannot resend the drag message.
			isFirstSyncView = false;
		} else {
			sendMessageDelayed();
			mOldPosX = mCurrPosX;
		}

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		mCurrPosX = l;
		if (!isRefresh) {
			if (mTimeBarUtil != null) {
				// The raw pixel offset is handed to TimeBarUtil as the selected time.
				mTimeBarUtil.setSelectTime(l);
				mShowTimeProgressBar.invalidate();
				// The flag stays set until the polling loop sees the offset settle.
				mPlaybackVideoViewerManager.getPlayVideoData(mIndex).setDragingTimeBar(true);

				// Each sibling gets isRefresh cleared before scrollTo, so its own onScrollChanged
				// also updates its selected time.
				if (mPlaybackVideoViewerManager.isSync()) {
					if (viewOne != null) {
						viewOne.setRefresh(false);
						viewOne.scrollTo(l, t);
					}

					if (viewTwo != null) {
						viewTwo.setRefresh(false);
						viewTwo.scrollTo(l, t);
					}

					if (viewThree != null) {
						viewThree.setRefresh(false);
						viewThree.scrollTo(l, t);
					}

					if (viewFour != null) {
						viewFour.setRefresh(false);
						viewFour.scrollTo(l, t);
					}

				}
			}
		}

	}

	@Override
	public void fling(int velocityX) {
		super.fling(velocityX);

	}

	public boolean isRefresh() {
		return isRefresh;
	}

	/**
	 * Setting true makes scroll changes skip selection and syncing until the next touch on this
	 * bar.
	 */
	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	/**
	 * The index identifies this bar's viewer in the manager and is sent as arg1 of the drag-play
	 * message.
	 */
	public void init(ShowTimeProgressBar showTimeProgressBar, Handler mHandler, TimeBarUtil timeBarUtil, int index,
			PlayVideoViewerManager PlaybackVideoViewerManager) {
		this.mShowTimeProgressBar = showTimeProgressBar;
		this.mHandler = mHandler;
		this.mTimeBarUtil = timeBarUtil;
		this.mIndex = index;
		this.mPlaybackVideoViewerManager = PlaybackVideoViewerManager;
	}

	public void setmTimeBarUtil(TimeBarUtil mTimeBarUtil) {
		this.mTimeBarUtil = mTimeBarUtil;
	}

	public int getmIndex() {
		return mIndex;
	}

	private TimeBarHorizontalScrollView viewOne;
	private TimeBarHorizontalScrollView viewTwo;
	private TimeBarHorizontalScrollView viewThree;
	private TimeBarHorizontalScrollView viewFour;
	
	private boolean isFirstSyncView = false;
	private float syncDownX = 0;
	private float syncUpX = 0;
	
	/**
	 * A weak reference lets pending delayed messages run without keeping a detached view alive;
	 * once the view is collected, the message is dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<TimeBarHorizontalScrollView> mWeakReference;

		public ProcessHandler(TimeBarHorizontalScrollView timeBarHorizontalScrollView) {
			mWeakReference = new WeakReference<TimeBarHorizontalScrollView>(timeBarHorizontalScrollView);
		}

		@Override
		public void handleMessage(Message msg) {
			TimeBarHorizontalScrollView mTimeBarHorizontalScrollView = mWeakReference.get();
			if (mTimeBarHorizontalScrollView == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				mTimeBarHorizontalScrollView.sendMsgAfterStopScroll();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Any of the four may be null; null entries are skipped during sync scrolling.
	 */
	public void setTimeBarView(TimeBarHorizontalScrollView viewOne, TimeBarHorizontalScrollView viewTwo,
			TimeBarHorizontalScrollView viewThree, TimeBarHorizontalScrollView viewFour) {
		this.viewOne = viewOne;
		this.viewTwo = viewTwo;
		this.viewThree = viewThree;
		this.viewFour = viewFour;
	}

}
