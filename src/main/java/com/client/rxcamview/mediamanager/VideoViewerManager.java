/*
 * Base DataObserver for the viewer managers: both callbacks have empty bodies, so subclasses
 * override only what they need and their super calls add nothing. It also holds the grid adapter
 * given through setVideoViewerAdapter.
 */
package com.client.rxcamview.mediamanager;

import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.util.DataObserver;

public abstract class VideoViewerManager implements DataObserver {
	/**
	 * Equals 600,000; no shown code reads it.
	 */
	protected static final int EXECUTE_TIME = 10 * 60 * 1000;
	protected DragGridViewAdapter dragAdapter;

	public void setVideoViewerAdapter(DragGridViewAdapter dragAdapter) {
		this.dragAdapter = dragAdapter;
	}
	
	@Override
	public void viewUpdate(int Device_Id, int Channel, long record_time_min) {
		
	}
	@Override
	public void viewInfoUpdate(int ServiceType, int MsgType, int ErrCode,
			int Device_Id, int Channel, long record_time_min) {
		
	}
	

}
