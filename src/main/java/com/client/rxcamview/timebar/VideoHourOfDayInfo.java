/*
 * Holds one recorded segment: its type, the start clock fields, and the start and end as seconds
 * from midnight. Every value is set in the constructor and only read back afterwards.
 */
package com.client.rxcamview.timebar;

/**
 * One recorded segment of a day. startSeconds and endSeconds count from 00:00:00.
 */
public class VideoHourOfDayInfo {

	private int mType;
	private int mStartHour;
	private int mStartMinute;
	private int mStartSecond;
	private int mStartSeconds;
	private int mEndSeconds;

	/**
	 * startSeconds and endSeconds are stored as passed, not derived from the clock arguments, so
	 * callers must keep the two consistent.
	 */
	public VideoHourOfDayInfo(int type, int startHour, int startMinute, int startSecond,
			int endHour, int endMinute, int endSecond, int startSeconds, int endSeconds) {
		mType = type;
		mStartHour = startHour;
		mStartMinute = startMinute;
		mStartSecond = startSecond;
		mStartSeconds = startSeconds;
		mEndSeconds = endSeconds;
	}

	public int getType() {
		return mType;
	}

	public int getStartHour() {
		return mStartHour;
	}

	public int getStartMinute() {
		return mStartMinute;
	}

	public int getStartSecond() {
		return mStartSecond;
	}

	public int getStartSeconds() {
		return mStartSeconds;
	}

	public int getEndSeconds() {
		return mEndSeconds;
	}
}
