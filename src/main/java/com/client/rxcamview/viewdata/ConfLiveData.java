package com.client.rxcamview.viewdata;

/**
 * One channel's live view settings: its name and whether the picture shows the name and the time.
 */
public class ConfLiveData {

	private String mChannelName = "";
	private boolean mShowName;
	private boolean mShowTime;

	public String getChannelName() {
		return mChannelName;
	}

	public void setChannelName(String channelName) {
		mChannelName = channelName;
	}

	public boolean isShowName() {
		return mShowName;
	}

	public void setShowName(boolean showName) {
		mShowName = showName;
	}

	public boolean isShowTime() {
		return mShowTime;
	}

	public void setShowTime(boolean showTime) {
		mShowTime = showTime;
	}
}
