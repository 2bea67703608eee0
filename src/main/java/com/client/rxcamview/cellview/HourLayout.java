package com.client.rxcamview.cellview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolls the 24-hour record schedule grid sideways; a tap (not a scroll) toggles the hour cell
 * under the finger. The context must be an Activity, as HourView needs.
 */
public class HourLayout extends HorizontalScrollView {

	private HourView mHourView;
	private GestureDetector mGestureDetector;

	public HourLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHourView = new HourView(context);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < HourView.HOURS_SIZE; i++) {
			titles.add(String.valueOf(i));
		}
		mHourView.setWeekTitle(titles);
		addView(mHourView);

		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						mHourView.getCellAtPoint(
								(int) e.getX() + getScrollX() - mHourView.getLeft(),
								(int) e.getY() + getScrollY() - mHourView.getTop());
						mHourView.onTouchCellRefresh();
						return true;
					}
				});
	}

	public HourView getMainView() {
		return mHourView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
