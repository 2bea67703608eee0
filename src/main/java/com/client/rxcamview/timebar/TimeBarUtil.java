package com.client.rxcamview.timebar;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Geometry and times of one time bar. The bar covers one day plus three label units before 00:00
 * and after 24:00; six units fill the visible width, so at scroll x = 0 the first time (00:00:00)
 * is under the centre line, and scroll x selects firstTime + x / oneSecWidth seconds.
 * The Calendar getters return the live objects; callers change them in place.
 */
public class TimeBarUtil {
	private static final String TAG = TimeBarUtil.class.getSimpleName();
	/** Label units left of 00:00 and right of 24:00. */
	private static final int SIDE_COUNT = 3;
	/** Seconds per label unit for use types 0-4: 15 min, 30 min, 1 h, 2 h, 4 h. */
	private static final int[] UNIT_SECONDS = {15 * 60, 30 * 60, 60 * 60, 2 * 60 * 60, 4 * 60 * 60};
	private static final int DAY_SECONDS = 24 * 60 * 60;

	private int mUseType;
	private int mVisibleWidth;
	private float mOneTimeWidth;
	private float mRemainOneTimeWidth;
	private float mOneSecWidth;
	private float mTimeBarWidth;

	private final Calendar mStartTime = Calendar.getInstance();
	private final Calendar mFirstTime = Calendar.getInstance();
	private final Calendar mStopCalendar = Calendar.getInstance();
	private final Calendar mSelectTime = Calendar.getInstance();
	private final Calendar mCurrFirstTime = Calendar.getInstance();
	/** Time of label 0, SIDE_COUNT units before the first time. */
	private final Calendar mDrawFirstTime = Calendar.getInstance();

	public TimeBarUtil(int useType) {
		mUseType = clampType(useType);
		setStartDate(Calendar.getInstance());
	}

	/** Phone name of setmUseType. */
	public void init(int useType) {
		setmUseType(useType);
	}

	public void setmUseType(int useType) {
		mUseType = clampType(useType);
		computeWidths();
		updateDrawFirstTime();
	}

	public int getUseType() {
		return mUseType;
	}

	/** The next larger unit (zoom out). */
	public int getNextType() {
		return clampType(mUseType + 1);
	}

	/** The next smaller unit (zoom in). */
	public int getPreviousType() {
		return clampType(mUseType - 1);
	}

	/**
	 * Sets first, start and select to 00:00:00 of that day and stop to 23:59:59. The given
	 * Calendar is only read.
	 */
	public void setStartDate(Calendar day) {
		mFirstTime.setTimeInMillis(day.getTimeInMillis());
		mFirstTime.set(Calendar.HOUR_OF_DAY, 0);
		mFirstTime.set(Calendar.MINUTE, 0);
		mFirstTime.set(Calendar.SECOND, 0);
		mFirstTime.set(Calendar.MILLISECOND, 0);
		long first = mFirstTime.getTimeInMillis();
		mStartTime.setTimeInMillis(first);
		mStopCalendar.setTimeInMillis(first);
		mStopCalendar.set(Calendar.HOUR_OF_DAY, 23);
		mStopCalendar.set(Calendar.MINUTE, 59);
		mStopCalendar.set(Calendar.SECOND, 59);
		mSelectTime.setTimeInMillis(first);
		mCurrFirstTime.setTimeInMillis(first);
		updateDrawFirstTime();
	}

	public void setDate(long first, long start, long stop, long select) {
		mFirstTime.setTimeInMillis(first);
		mStartTime.setTimeInMillis(start);
		mStopCalendar.setTimeInMillis(stop);
		mSelectTime.setTimeInMillis(select);
		mCurrFirstTime.setTimeInMillis(first);
		updateDrawFirstTime();
	}

	/** HD name of setStartCalendar. */
	public void setSelectTime(int scrollX) {
		setStartCalendar(scrollX);
	}

	/**
	 * Selects the time under the centre line at this scroll offset: the first whole second that
	 * the callers' (int) (seconds * getOneSecWidth()) maps back to scrollX. Never past the stop time.
	 */
	public void setStartCalendar(int scrollX) {
		long sec = 0;
		if (mOneSecWidth > 0 && scrollX > 0) {
			sec = Math.min((long) Math.ceil(scrollX / mOneSecWidth), DAY_SECONDS);
			while (sec > 0 && (int) ((sec - 1) * mOneSecWidth) >= scrollX) {
				sec--;
			}
			while (sec < DAY_SECONDS && (int) (sec * mOneSecWidth) < scrollX) {
				sec++;
			}
		}
		long select = mFirstTime.getTimeInMillis() + sec * 1000;
		mSelectTime.setTimeInMillis(Math.min(select, mStopCalendar.getTimeInMillis()));
	}

	public void resetSelectTime() {
		mSelectTime.setTimeInMillis(mFirstTime.getTimeInMillis());
	}

	/** visibleWidth: the width of the scroll view that shows the bar. */
	public void setTimeBarWidth(int visibleWidth) {
		mVisibleWidth = Math.max(visibleWidth, 0);
		computeWidths();
	}

	private void computeWidths() {
		// Whole pixels per unit; the remainder is split between both ends.
		mOneTimeWidth = mVisibleWidth / (SIDE_COUNT * 2);
		mRemainOneTimeWidth = (mVisibleWidth - mOneTimeWidth * SIDE_COUNT * 2) / 2f;
		mOneSecWidth = mOneTimeWidth / UNIT_SECONDS[mUseType];
		mTimeBarWidth = mVisibleWidth + mOneTimeWidth * getDayUnits();
	}

	private void updateDrawFirstTime() {
		mDrawFirstTime.setTimeInMillis(mFirstTime.getTimeInMillis()
				- SIDE_COUNT * UNIT_SECONDS[mUseType] * 1000L);
	}

	private int getDayUnits() {
		return DAY_SECONDS / UNIT_SECONDS[mUseType];
	}

	private static int clampType(int useType) {
		return Math.max(0, Math.min(UNIT_SECONDS.length - 1, useType));
	}

	/** The whole bar width in px. */
	public float getmTimeBarWidth() {
		return mTimeBarWidth;
	}

	/** Pixels per second. */
	public float getOneSecWidth() {
		return mOneSecWidth;
	}

	/** Pixels per label unit. */
	public float getOneTimeWidth() {
		return mOneTimeWidth;
	}

	/** x of label 0. */
	public float getRemainOneTimeWidth() {
		return mRemainOneTimeWidth;
	}

	/** x of the first time (label SIDE_COUNT), half the visible width. */
	public float getStarTimePosition() {
		return mRemainOneTimeWidth + SIDE_COUNT * mOneTimeWidth;
	}

	/** Number of label positions on the bar. */
	public int getAllCount() {
		return getDayUnits() + SIDE_COUNT * 2;
	}

	/** Label position of 24:00, where record segments are cut off. */
	public int getOneDayCount() {
		return getDayUnits() + SIDE_COUNT;
	}

	public Calendar getStartTime() {
		return mStartTime;
	}

	public Calendar getFirstTime() {
		return mFirstTime;
	}

	public Calendar getStopCalendar() {
		return mStopCalendar;
	}

	public Calendar getSelectTime() {
		return mSelectTime;
	}

	/** Start of the first recording drawn; CalendarProgressBar sets it. */
	public Calendar getCurrFirstTime() {
		return mCurrFirstTime;
	}

	public Calendar getDrawFirstTime() {
		return mDrawFirstTime;
	}

	public static int getSecondes(int hour, int minute, int second) {
		return hour * 3600 + minute * 60 + second;
	}

	/**
	 * Device play time (microseconds) to local millis: the device's UTC wall-clock fields are read
	 * as local time.
	 */
	public static long getTimeInMillis(long time) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.setTimeInMillis(time / 1000);
		Calendar local = Calendar.getInstance();
		local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH),
				utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE), utc.get(Calendar.SECOND));
		local.set(Calendar.MILLISECOND, utc.get(Calendar.MILLISECOND));
		return local.getTimeInMillis();
	}

	/** Day of month. */
	public static int getTimeOfDayCalendar2Int(Calendar calendar) {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public static int getTimeOfHourCalendar2Int(Calendar calendar) {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinuteCalendar2Int(Calendar calendar) {
		return calendar.get(Calendar.MINUTE);
	}

	/** Two digits. */
	public static String pad(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/** yyyy-MM-dd */
	public static String getDayOfCalendar2Str(Calendar calendar) {
		return calendar.get(Calendar.YEAR) + "-" + pad(calendar.get(Calendar.MONTH) + 1) + "-"
				+ pad(calendar.get(Calendar.DAY_OF_MONTH));
	}

	/** HH:mm:ss */
	public static String getTimeOfCalendar2Str(Calendar calendar) {
		return pad(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + pad(calendar.get(Calendar.MINUTE)) + ":"
				+ pad(calendar.get(Calendar.SECOND));
	}
}
