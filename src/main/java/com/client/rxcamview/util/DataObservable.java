package com.client.rxcamview.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each callback to every registered observer. Observers register on the UI thread while
 * callbacks arrive on SDK threads, so the list is copy-on-write.
 */
public class DataObservable {

	private final CopyOnWriteArrayList<DataObserver> mObservers = new CopyOnWriteArrayList<DataObserver>();

	/** A second registration of the same observer is ignored. */
	public void registerObserver(DataObserver observer) {
		if (observer != null) {
			mObservers.addIfAbsent(observer);
		}
	}

	public void unRegisterObserver(DataObserver observer) {
		mObservers.remove(observer);
	}

	public void notifyViewData(int dvrId, int channel, long flag) {
		for (DataObserver observer : mObservers) {
			observer.viewUpdate(dvrId, channel, flag);
		}
	}

	public void notifyViewInfo(int type, int data, int reserve, int dvrId, int channel, long flag) {
		for (DataObserver observer : mObservers) {
			observer.viewInfoUpdate(type, data, reserve, dvrId, channel, flag);
		}
	}
}
