/*
 * Describes one day or month search for a device: date parts, device name or id, channel and a
 * flag. Its four constructors each fill a different subset of fields, and every field a
 * constructor skips keeps its default (0, null or false). For example, the (dvrId, days, flag)
 * form leaves year, month and channel at 0 and deviceName null.
 */
package com.client.rxcamview.viewdata;

public class SearchDeviceDaysData {
	private int year;
	private int month;
	private int days;
	private String deviceName;
	private int channel;
	private int dvrId;
	private long flag;
	private boolean isSearchMonth = false;

	/**
	 * Sets only the date and device name; dvrId, channel and flag stay 0.
	 */
	public SearchDeviceDaysData(int year, int month, int days, String deviceName) {
		this.year = year;
		this.month = month;
		this.days = days;
		this.deviceName = deviceName;
	}

	public SearchDeviceDaysData(int dvrId, int days, long flag) {
		this.dvrId = dvrId;
		this.days = days;
		this.flag = flag;
	}

	/**
	 * Leaves year and channel at 0 even though month and the device are set.
	 */
	public SearchDeviceDaysData(int month, int days, String deviceName, int dvrId, long flag) {
		this.month = month;
		this.days = days;
		this.deviceName = deviceName;
		this.dvrId = dvrId;
		this.flag = flag;
	}

	/**
	 * Delegates to the (dvrId, days, flag) constructor, then adds the channel, so year, month and
	 * deviceName stay unset.
	 */
	public SearchDeviceDaysData(int dvrId, int channel, int days, long flag) {
		this(dvrId, days, flag);
		this.channel = channel;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getDvrId() {
		return dvrId;
	}

	public void setDvrId(int dvrId) {
		this.dvrId = dvrId;
	}

	public long getFlag() {
		return flag;
	}

	public void setFlag(long flag) {
		this.flag = flag;
	}

	public boolean isSearchMonth() {
		return isSearchMonth;
	}

	/**
	 * No constructor sets this; it is false until this setter is called.
	 */
	public void setSearchMonth(boolean searchMonth) {
		isSearchMonth = searchMonth;
	}
}
