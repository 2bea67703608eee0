package com.client.rxcamview.viewdata;

/**
 * A posted alarm notification: tag deviceName, id alarmIndex.
 */
public class NotificationInfo {
	public String deviceName;
	public String channel;
	public int alarmIndex;

	public NotificationInfo(String deviceName, String channel, int alarmIndex) {
		this.deviceName = deviceName;
		this.channel = channel;
		this.alarmIndex = alarmIndex;
	}
}
