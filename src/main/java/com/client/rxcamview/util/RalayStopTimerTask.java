package com.client.rxcamview.util;

import java.util.TimerTask;

/**
 * Stops the viewing of a device reached through a P2P relay after 10 minutes. Callers override
 * run() and schedule the task; TimerTaskManager keeps one per DDNS id.
 */
public abstract class RalayStopTimerTask extends TimerTask {

	private final String mDdnsid;

	public RalayStopTimerTask(String ddnsid) {
		mDdnsid = ddnsid;
	}

	public String getDdnsid() {
		return mDdnsid;
	}
}
