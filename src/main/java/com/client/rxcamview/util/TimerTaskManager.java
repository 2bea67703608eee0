package com.client.rxcamview.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The pending relay stop tasks, at most one per DDNS id.
 */
public class TimerTaskManager {

	private static TimerTaskManager mInstance;

	private final Map<String, RalayStopTimerTask> mTasks = new HashMap<String, RalayStopTimerTask>();

	private TimerTaskManager() {
	}

	public static synchronized TimerTaskManager getInstance() {
		if (mInstance == null) {
			mInstance = new TimerTaskManager();
		}
		return mInstance;
	}

	/** A task already held for the same DDNS id is cancelled and replaced. */
	public synchronized void insertTimerTask(RalayStopTimerTask task) {
		RalayStopTimerTask old = mTasks.put(task.getDdnsid(), task);
		if (old != null && old != task) {
			old.cancel();
		}
	}

	public synchronized boolean isTimerTaskExist(String ddnsid) {
		return mTasks.containsKey(ddnsid);
	}

	public synchronized void removeTimerTask(String ddnsid) {
		RalayStopTimerTask task = mTasks.remove(ddnsid);
		if (task != null) {
			task.cancel();
		}
	}

	public synchronized void clearTimerTask() {
		for (RalayStopTimerTask task : mTasks.values()) {
			task.cancel();
		}
		mTasks.clear();
	}
}
