package com.client.rxcamview.viewdata;

/**
 * A saved snapshot or recording. imageName is the bare file name in
 * ApplicationAttr.getSnapshotImageDir(); time is the save time in millis as a String.
 */
public class MediaInfo {

	private String mName;
	private String mImageName;
	private int mChannel;
	private String mTime;
	private boolean mSelect = false;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getImageName() {
		return mImageName;
	}

	public void setImageName(String imageName) {
		mImageName = imageName;
	}

	public int getChannel() {
		return mChannel;
	}

	public void setChannel(int channel) {
		mChannel = channel;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		mTime = time;
	}

	public boolean isSelect() {
		return mSelect;
	}
}
