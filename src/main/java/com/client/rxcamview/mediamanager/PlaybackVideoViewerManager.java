/*
 * Observer for record playback and search events that turns callbacks into messages on the
 * supplied handler. View updates become ACTION_REFRESH_VIDEO_VIEW with device, channel and time.
 * Info callbacks are routed by ServiceType: 2 maps record-play message types to Intents codes, and
 * the search day and month done values post search results.
 */
package com.client.rxcamview.mediamanager;

import android.os.Handler;
import android.os.Message;

import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.client.rxcamview.viewdata.SearchDeviceDaysData;

public class PlaybackVideoViewerManager extends VideoViewerManager {
	@SuppressWarnings("unused")
	private static final String TAG = PlaybackVideoViewerManager.class.getSimpleName();
	/**
	 * May be null, in which case no messages are sent.
	 */
	private Handler mHandler;

	public PlaybackVideoViewerManager(Handler mHandler) {
		super();
		this.mHandler = mHandler;
	}
	
	@Override
	public void viewUpdate(int Device_Id, int Channel, long record_time_min){
		
		if(mHandler != null){
			Message message = mHandler.obtainMessage();
			message.what = Intents.ACTION_REFRESH_VIDEO_VIEW;
			message.obj = new PlayVideoData(Device_Id, Channel, record_time_min );
			mHandler.sendMessage(message);
		}
		
		super.viewUpdate(Device_Id, Channel, record_time_min);
	}
	
	@Override
	public void viewInfoUpdate(int ServiceType, int MsgType, int ErrCode, int Device_Id, int Channel, long record_time_min){
		super.viewInfoUpdate(ServiceType, MsgType, ErrCode, Device_Id, Channel, record_time_min);
		
		// ServiceType is compared against both the literal 2 and PlayInfo values; the first branch
		// that matches wins, so order matters if those values overlap.
		if (ServiceType == 2) {
			processPlayRecordAction(ServiceType, MsgType, ErrCode, Device_Id, Channel, record_time_min);
		}else if(ServiceType == PlayInfo.NetMsgSearchDayDone.getValue()){
			processSearchDayRes(ServiceType, MsgType, ErrCode, Device_Id, Channel, record_time_min);
		}else if(ServiceType == PlayInfo.NetMsgSearchMonthDone.getValue()){
			if(mHandler != null){
				Message msg = mHandler.obtainMessage();
				msg.what = 207;
				// MsgType, not Channel, is passed to SearchDeviceDaysData along with the device id
				// and time.
				msg.obj = new SearchDeviceDaysData(Device_Id, MsgType, record_time_min);
				mHandler.sendMessage(msg);
			}
		}
	}
	

	/**
	 * Only device id, channel and time reach the handler; MsgType and ErrCode are dropped.
	 */
	private void processSearchDayRes(int ServiceType, int MsgType, int ErrCode, int Device_Id, int Channel, long record_time_min) {
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = Intents.ACTION_SEARCH_DAY_DONE;
			msg.obj = new PlayVideoData(Device_Id, Channel, record_time_min);
			mHandler.sendMessage(msg);
		}
		
	}

	private void processPlayRecordAction(int ServiceType, int MsgType, int ErrCode, int Device_Id, int Channel, long record_time_min) {
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			
			if (MsgType == PlayInfo.NetMsgRecordPlayClosed.getValue()) {
				msg.what = Intents.NET_MSG_RECORD_PLAY_CLOSED;
			} else if(MsgType == PlayInfo.NetMsgRecordPlayNoData.getValue()) {
				msg.what = Intents.NET_MSG_RECORD_PLAY_NO_DATA;
			} else if (MsgType == PlayInfo.NetMsgRecordPlayWaitLogin.getValue()) {
				msg.what = Intents.NET_MSG_RECORD_PLAY_WAIT_LOGIN;
			} else if (MsgType == PlayInfo.NetMsgRecordPlayOpenStream.getValue()) {
				msg.what = Intents.NET_MSG_RECORD_PLAY_OPEN_STREAM;
			} else if (MsgType == PlayInfo.NetMsgRecordPlayOpenStreamSuccess.getValue()) {
				msg.what = Intents.NET_MSG_RECORD_PLAY_OPEN_STREAM_SUCCESS;
			} else if (MsgType == PlayInfo.NetMsgRecordPlayOpenStreamFail.getValue()) {
				msg.what = Intents.NET_MSG_RECORD_PLAY_OPEN_STREAM_FAIL;
			} else if (MsgType == PlayInfo.NetMsgRecordPlayMutexPlayback.getValue()) {
				msg.what = Intents.NET_MSG_RECORD_PLAY_MUTEX_PLAYBACK;
			}
			
			msg.obj = new PlayVideoData(Device_Id, Channel, record_time_min);
			mHandler.sendMessage(msg);
		}
	}

}
