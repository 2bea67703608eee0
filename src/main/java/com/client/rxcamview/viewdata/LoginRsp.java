package com.client.rxcamview.viewdata;

import java.io.Serializable;

/**
 * What a device reports at login.
 */
public class LoginRsp implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mChannelNum;
	/** Analog channels come first; channels from this number on are IP channels. */
	private int mAnalogChNum;
	/** 1 when the device supports two-way talk, 0 when not. */
	private int mDualtalkShowTag;
	/** 0 none or TK, 1 Baidu (push id is the MAC), 2 XG: Intents.PUSH_TYPE_*. */
	private int mPushType;
	private byte[] mMacAddr;
	/** 0 DVR, 1 NVR, 2-4 IPC, 6 MDVR. */
	private int mDeviceType;
	/** 1 logged in; 2 or 3: the device asks for the user's password to be set first. */
	private int mResult;

	public int getChannelNum() {
		return mChannelNum;
	}

	public void setChannelNum(int channelNum) {
		mChannelNum = channelNum;
	}

	public int getAnalogChNum() {
		return mAnalogChNum;
	}

	public void setAnalogChNum(int analogChNum) {
		mAnalogChNum = analogChNum;
	}

	public int getDualtalkShowTag() {
		return mDualtalkShowTag;
	}

	public void setDualtalkShowTag(int dualtalkShowTag) {
		mDualtalkShowTag = dualtalkShowTag;
	}

	public int getPushType() {
		return mPushType;
	}

	public void setPushType(int pushType) {
		mPushType = pushType;
	}

	public byte[] getMacAddr() {
		return mMacAddr;
	}

	public void setMacAddr(byte[] macAddr) {
		mMacAddr = macAddr;
	}

	public int getDeviceType() {
		return mDeviceType;
	}

	public void setDeviceType(int deviceType) {
		mDeviceType = deviceType;
	}

	public int getResult() {
		return mResult;
	}

	public void setResult(int result) {
		mResult = result;
	}
}
