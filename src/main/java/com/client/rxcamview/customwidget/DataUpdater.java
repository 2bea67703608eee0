/*
 * Turns network callbacks into observer notifications through one shared DataObservable held by a
 * lazily created singleton. Views register and unregister observers here, and the receiver
 * callbacks pass each message on to all of them.
 */
package com.client.rxcamview.customwidget;

import com.client.rxcamview.network.DataReceiverInterface;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.util.CrashHandler;
import com.client.rxcamview.util.DataObservable;
import com.client.rxcamview.util.DataObserver;

public class DataUpdater implements DataReceiverInterface {

	private DataObservable observable;

	private static final String TAG = DataUpdater.class.getSimpleName();

	private DataUpdater() {
		observable = new DataObservable();
	}

	private static DataUpdater dataUpdater = null;

	/**
	 * Synchronized so that concurrent first calls cannot create two instances with separate
	 * observer lists.
	 */
	public static synchronized DataUpdater getInstance() {
		if (dataUpdater == null)
			dataUpdater = new DataUpdater();
		return dataUpdater;
	}

	public void registerObserver(DataObserver ob) {
		observable.registerObserver(ob);
	}

	public void unRegisterObserver(DataObserver ob) {
		observable.unRegisterObserver(ob);
	}

	@Override
	public void viewUpdate(int type, int handle, long time) {
		observable.notifyViewData(type, handle, time);
	}
	
	@Override
	public void update(int funno, int primary, int second, int third, int fouth,
			long id) {
		// A crash-report message is first written to a file with its primary value as text, and is
		// then still passed to observers like any other message.
		if (funno == PlayInfo.NetMsgCrashReport.getValue()) {
			CrashHandler.saveCrashInfo2File(String.valueOf(primary));
		}
		observable.notifyViewInfo(funno, primary, second, third, fouth, id);
	}

}
