/*
 * A serializable value object for one alarm entry, filled once by the constructor. After that,
 * only the selection flag changes, through setSelect.
 */
package com.client.rxcamview.viewdata;

import java.io.Serializable;

/**
 * One received alarm. channel is a String as the push message gives it.
 */
public class AlarmInfo implements Serializable {

	/**
	 * An explicit UID stops the JVM from computing one from the class shape, so a recompiled class
	 * with the same fields can still read objects serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	private String mDeviceName;
	private String mAlarmTypeMsg;
	private String mChannel;
	private String mMsg;
	private long mPlayTime;
	/**
	 * Selection state for list screens, and the only field with a setter.
	 */
	private boolean mSelect;
	private int mPushType;

	public AlarmInfo(String deviceName, String alarmTypeMsg, String channel, String msg,
			boolean playLive, long playTime, int type, boolean select, int pushType) {
		mDeviceName = deviceName;
		mAlarmTypeMsg = alarmTypeMsg;
		mChannel = channel;
		mMsg = msg;
		mPlayTime = playTime;
		mSelect = select;
		mPushType = pushType;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public String getAlarmTypeMsg() {
		return mAlarmTypeMsg;
	}

	public String getChannel() {
		return mChannel;
	}

	public String getMsg() {
		return mMsg;
	}

	public long getPlayTime() {
		return mPlayTime;
	}

	public boolean isSelect() {
		return mSelect;
	}

	public void setSelect(boolean select) {
		mSelect = select;
	}

	public int getPushType() {
		return mPushType;
	}
}
