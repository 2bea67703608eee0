package com.client.rxcamview.viewdata;

import java.io.Serializable;

/**
 * The status of one channel: online, and which streams (Intents.ABILITY_TYPE_MAINSTREAM,
 * _SUBSTREAM, _SNAPSTREAM) it supports. channel is 0-based.
 */
public class DevChnInfoData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mChannel;
	private boolean mOnline;
	/** Bit type set: stream type supported. */
	private int mStreamMask;

	public int getChannel() {
		return mChannel;
	}

	public void setChannel(int channel) {
		mChannel = channel;
	}

	public boolean isOnline() {
		return mOnline;
	}

	public void setOnline(boolean online) {
		mOnline = online;
	}

	public boolean isSupportStream(int type) {
		return (mStreamMask & (1 << type)) != 0;
	}

	public void setSupportStream(int type, boolean support) {
		mStreamMask = support ? (mStreamMask | (1 << type)) : (mStreamMask & ~(1 << type));
	}
}
