/*
 * Observer for live preview events that turns callbacks into messages on the supplied handler.
 * Each view update becomes ACTION_REFRESH_VIDEO_VIEW carrying a PlayVideoData of device, channel
 * and time. Info callbacks with service type 1 have their PlayInfo preview message type mapped to
 * the matching Intents code.
 */
package com.client.rxcamview.mediamanager;

import android.os.Handler;
import android.os.Message;

import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.viewdata.PlayVideoData;

public class LiveVideoViewerManager extends VideoViewerManager {
	@SuppressWarnings("unused")
	private static final String TAG = LiveVideoViewerManager.class.getSimpleName();
	/**
	 * May be null, in which case callbacks send nothing but still reach the superclass.
	 */
	private Handler mHandler;

	public LiveVideoViewerManager(Handler mHandler) {
		super();
		this.mHandler = mHandler;
	}

	@Override
	public void viewUpdate(int Device_Id, int Channel, long record_time_min) {
		if (mHandler != null) {
			Message message = mHandler.obtainMessage();
			message.what = Intents.ACTION_REFRESH_VIDEO_VIEW;
			message.obj = new PlayVideoData(Device_Id, Channel, record_time_min);
			mHandler.sendMessage(message);
		}

		// The superclass body is empty, so this call adds no behavior.
		super.viewUpdate(Device_Id, Channel, record_time_min);
	}

	@Override
	public void viewInfoUpdate(int ServiceType, int MsgType, int ErrCode, int Device_Id, int Channel, long record_time_min) {
		super.viewInfoUpdate(ServiceType, MsgType, ErrCode, Device_Id, Channel, record_time_min);

		// Info callbacks with any other service type are ignored here.
		if (ServiceType == 1) {
			processPreviewAction(ServiceType, MsgType, ErrCode, Device_Id, Channel, record_time_min);
		}
	}

	/**
	 * ServiceType and ErrCode are received but do not affect the message; only MsgType picks the
	 * code.
	 */
	private void processPreviewAction(int ServiceType, int MsgType, int ErrCode, int Device_Id, int Channel, long record_time_min) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();

			if (MsgType == PlayInfo.NetMsgPreviewWaitLogin.getValue()) {
				msg.what = Intents.NET_MSG_PREVIEW_WAIT_LOGIN;
			} else if (MsgType == PlayInfo.NetMsgPreviewOpenStream.getValue()) {
				msg.what = Intents.NET_MSG_PREVIEW_OPEN_STREAM;
			} else if (MsgType == PlayInfo.NetMsgPreviewOpenStreamSuccess.getValue()) {
				msg.what = Intents.NET_MSG_PREVIEW_OPEN_STREAM_SUCCESS;
			} else if (MsgType == PlayInfo.NetMsgPreviewOpenStreamFail.getValue()) {
				msg.what = Intents.NET_MSG_PREVIEW_OPEN_STREAM_FAIL;
			} else if (MsgType == PlayInfo.NetMsgPreviewStreamClosed.getValue()) {
				msg.what = Intents.NET_MSG_PREVIEW_STREAM_CLOSED;
			} else if (MsgType == PlayInfo.NetMsgPreviewDevOffLine.getValue()) {
				msg.what = Intents.NET_MSG_PREVIEW_DEV_OFF_LIVE;
			} else if (MsgType == PlayInfo.NetMsgPreviewDevOnLine.getValue()) {
				msg.what = Intents.NET_MSG_PREVIEW_DEV_ON_LIVE;
			} else if (MsgType == PlayInfo.NetMsgPreviewCloseVideo.getValue()) {
				msg.what = Intents.NET_MSG_PREVIEW_CLOSE_VIDEO;
			} else if (MsgType == PlayInfo.NetMsgPreviewMaxPrevNumErr.getValue()) {
				msg.what = Intents.NET_MSG_PREVIEW_MAX_PREV_NUM_ERR;
			}

			msg.obj = new PlayVideoData(Device_Id, Channel, record_time_min);
			mHandler.sendMessage(msg);
		}

	}

}
