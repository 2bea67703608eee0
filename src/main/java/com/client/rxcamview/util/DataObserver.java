package com.client.rxcamview.util;

/**
 * Receives the device callbacks that DataUpdater forwards. Calls come from SDK threads.
 */
public interface DataObserver {

	/** One call per decoded frame. */
	void viewUpdate(int dvrId, int channel, long flag);

	/** Every status event of a stream, search or device. */
	void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag);
}
