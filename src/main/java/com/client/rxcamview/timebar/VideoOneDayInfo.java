package com.client.rxcamview.timebar;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorded segments of one channel on one day, in ascending start order. month is 1-based.
 */
public class VideoOneDayInfo {

	private int mDvrId;
	private int mChannel;
	private int mYear;
	private int mMonth;
	private int mDay;
	private final List<VideoHourOfDayInfo> mVideoHourOfDayInfoList = new ArrayList<VideoHourOfDayInfo>();

	public VideoOneDayInfo(int dvrId, int channel, int year, int month, int day) {
		mDvrId = dvrId;
		mChannel = channel;
		mYear = year;
		mMonth = month;
		mDay = day;
	}

	/** The live list; callers add to it. */
	public List<VideoHourOfDayInfo> getVideoHourOfDayInfoList() {
		return mVideoHourOfDayInfoList;
	}

	public int getDvrId() {
		return mDvrId;
	}

	public int getChannel() {
		return mChannel;
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDay() {
		return mDay;
	}
}
