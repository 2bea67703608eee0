package com.client.rxcamview.viewdata;

import java.util.ArrayList;
import java.util.List;

/**
 * A device and the channels of it shown on the current page.
 */
public class DvrInfo {

	private String mDvrName;
	private int mDvrID;
	public List<Integer> channelList = new ArrayList<Integer>();

	public String getDvrName() {
		return mDvrName;
	}

	public void setDvrName(String dvrName) {
		mDvrName = dvrName;
	}

	public int getDvrID() {
		return mDvrID;
	}

	public void setDvrID(int dvrID) {
		mDvrID = dvrID;
	}

	public List<Integer> getChannelList() {
		return channelList;
	}
}
