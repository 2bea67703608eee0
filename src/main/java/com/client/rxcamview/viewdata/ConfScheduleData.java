package com.client.rxcamview.viewdata;

/**
 * One channel's record schedule: per week day (0-6), bit h set means hour h is recorded.
 * The arrays are edited in place.
 */
public class ConfScheduleData {

	private final int[] mNormalHourList = new int[7];
	private final int[] mMotionHourList = new int[7];
	private final int[] mAlarmHourList = new int[7];

	public int[] getNormalHourList() {
		return mNormalHourList;
	}

	public int[] getMotionHourList() {
		return mMotionHourList;
	}

	public int[] getAlarmHourList() {
		return mAlarmHourList;
	}
}
