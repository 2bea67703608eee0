package com.client.rxcamview.viewdata;

import java.util.Arrays;

/**
 * One channel's half-hour record schedule: per week day (0-6), 48 ASCII '1'/'0' bytes, byte i for
 * the half hour from i * 30 minutes, as cellview/HalfHourView shows them. Edited in place.
 */
public class ConfHalfHourScheduleData {

	public static final int HALF_HOURS = 48;

	private final byte[][] mNormalHalfHours = new byte[7][HALF_HOURS];
	private final byte[][] mMotionHalfHours = new byte[7][HALF_HOURS];
	private final byte[][] mAlarmHalfHours = new byte[7][HALF_HOURS];

	public ConfHalfHourScheduleData() {
		for (int day = 0; day < 7; day++) {
			Arrays.fill(mNormalHalfHours[day], (byte) '0');
			Arrays.fill(mMotionHalfHours[day], (byte) '0');
			Arrays.fill(mAlarmHalfHours[day], (byte) '0');
		}
	}

	public byte[][] getNormalHalfHours() {
		return mNormalHalfHours;
	}

	public byte[][] getMotionHalfHours() {
		return mMotionHalfHours;
	}

	public byte[][] getAlarmHalfHours() {
		return mAlarmHalfHours;
	}
}
