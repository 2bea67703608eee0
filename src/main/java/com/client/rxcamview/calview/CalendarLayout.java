/*
 * Wraps one CalendarView and feeds every touch to a GestureDetector. A tap is translated to view
 * coordinates for CalendarView.touchCellAtPoint, and a true result fires the day listener. A
 * mostly horizontal fling moves the shown month by one.
 */
package com.client.rxcamview.calview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds the month grid: a tap picks a day, a sideways swipe shows the next (to the left) or the
 * previous month.
 */
public class CalendarLayout extends FrameLayout {

	public interface OnDayClickListener {
		void onDayClick();
	}

	private CalendarView mCalendarView;
	private OnDayClickListener mDayClickListener;
	private GestureDetector mGestureDetector;

	public CalendarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCalendarView = new CalendarView(context);
		addView(mCalendarView);

		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						// Claiming the down event makes dispatchTouchEvent return true, so the
						// move and up events that taps and flings need keep arriving.
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						// Converts to CalendarView coordinates; the listener runs only when a day
						// cell was hit, after any month change that hit caused.
						if (mCalendarView.touchCellAtPoint(
								(int) e.getX() - mCalendarView.getLeft(),
								(int) e.getY() - mCalendarView.getTop())
								&& mDayClickListener != null)
							mDayClickListener.onDayClick();
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (Math.abs(velocityX) > Math.abs(velocityY)) {
							// Negative velocityX is a leftward swipe, so it gives +1 month.
							mCalendarView.addMonth(velocityX < 0 ? 1 : -1);
							return true;
						}
						return false;
					}
				});
	}

	public CalendarView getMainView() {
		return mCalendarView;
	}

	public void setDayClickListener(OnDayClickListener listener) {
		mDayClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector is the left operand, so it sees every event even when a child already
		// handled it.
		return mGestureDetector.onTouchEvent(ev) || handled;
	}
}
