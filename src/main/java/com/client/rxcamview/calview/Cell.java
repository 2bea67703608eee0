package com.client.rxcamview.calview;

import android.graphics.Rect;

/**
 * One day of the month grid: its date (month 1-12), its screen rectangle and whether it belongs
 * to the previous, current or next month.
 */
public class Cell {

	private int mYear;
	private int mMonth;
	private int mDayOfMonth;
	/** CalendarView.PREVIOUS_MOUNT, CURRENT_MOUNT or NEXT_MOUNT */
	private int mMonthType;
	private Rect mBound;

	Cell(int year, int month, int dayOfMonth, int monthType, Rect bound) {
		mYear = year;
		mMonth = month;
		mDayOfMonth = dayOfMonth;
		mMonthType = monthType;
		mBound = bound;
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	int getMonthType() {
		return mMonthType;
	}

	Rect getBound() {
		return mBound;
	}

	boolean isSameDay(Cell cell) {
		return cell != null && cell.mYear == mYear && cell.mMonth == mMonth
				&& cell.mDayOfMonth == mDayOfMonth;
	}
}
