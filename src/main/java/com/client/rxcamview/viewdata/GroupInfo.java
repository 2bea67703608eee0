package com.client.rxcamview.viewdata;

import java.util.ArrayList;
import java.util.List;

/**
 * A device (or the favourites group) with its channels. The child list is never null and callers
 * edit it in place.
 */
public class GroupInfo {

	private String mDeviceName;
	private int mDvrId;
	private boolean mFavorite = false;
	private boolean mSelect = false;
	private final List<ChildInfo> mListChilds = new ArrayList<ChildInfo>();

	public GroupInfo(String deviceName) {
		mDeviceName = deviceName;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public List<ChildInfo> getListChilds() {
		return mListChilds;
	}

	public int getDvrId() {
		return mDvrId;
	}

	public void setDvrId(int dvrId) {
		mDvrId = dvrId;
	}

	public boolean isFavorite() {
		return mFavorite;
	}

	public void setFavorite(boolean favorite) {
		mFavorite = favorite;
	}

	public boolean isSelect() {
		return mSelect;
	}

	public void setSelect(boolean select) {
		mSelect = select;
	}
}
