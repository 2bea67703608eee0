/*
 * A per-channel row model that can pass between components as a Parcelable. writeToParcel and the
 * private Parcel constructor mirror each other field by field, and CREATOR is what the platform
 * calls to rebuild an instance. After a round trip, getMediaInfoList returns null. Flags start as
 * not selected, online, not stopped and not a favourite.
 */
package com.client.rxcamview.viewdata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One channel of a device in the channel lists, or one channel's media in the snapshot browser.
 * channel is 0-based. The parcel carries everything but the media list.
 */
public class ChildInfo implements Parcelable {

	private String mDeviceName;
	private String mName;
	private int mChannel;
	private int mDvrId;
	private boolean mSelect = false;
	private boolean mOnline = true;
	private boolean mStop = false;
	/** 1 means favourite. */
	private int mFavoriteFlag = 0;
	private List<MediaInfo> mMediaInfoList;

	/**
	 * This constructor leaves mDvrId at 0 until setDvrId is called.
	 */
	public ChildInfo(String deviceName, String name, int channel, List<MediaInfo> mediaInfoList) {
		mDeviceName = deviceName;
		mName = name;
		mChannel = channel;
		mMediaInfoList = mediaInfoList;
	}

	/**
	 * Reads must follow the exact order of writeToParcel: the two strings, then the ints.
	 * Reordering either side shifts every later field.
	 */
	private ChildInfo(Parcel in) {
		mDeviceName = in.readString();
		mName = in.readString();
		mChannel = in.readInt();
		mDvrId = in.readInt();
		// Booleans travel as ints, so any non-zero value reads as true, matching the 1 or 0
		// written in writeToParcel.
		mSelect = in.readInt() != 0;
		mOnline = in.readInt() != 0;
		mStop = in.readInt() != 0;
		mFavoriteFlag = in.readInt();
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public String getName() {
		return mName;
	}

	public int getChannel() {
		return mChannel;
	}

	public int getDvrId() {
		return mDvrId;
	}

	public void setDvrId(int dvrId) {
		mDvrId = dvrId;
	}

	public boolean isSelect() {
		return mSelect;
	}

	public void setSelect(boolean select) {
		mSelect = select;
	}

	public boolean isOnline() {
		return mOnline;
	}

	public void setOnline(boolean online) {
		mOnline = online;
	}

	public boolean isStop() {
		return mStop;
	}

	public void setStop(boolean stop) {
		mStop = stop;
	}

	public int getFavoriteFlag() {
		return mFavoriteFlag;
	}

	public void setFavoriteFlag(int favoriteFlag) {
		mFavoriteFlag = favoriteFlag;
	}

	/** The list given to the constructor; may be null. */
	public List<MediaInfo> getMediaInfoList() {
		return mMediaInfoList;
	}

	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mDeviceName);
		dest.writeString(mName);
		dest.writeInt(mChannel);
		dest.writeInt(mDvrId);
		dest.writeInt(mSelect ? 1 : 0);
		dest.writeInt(mOnline ? 1 : 0);
		dest.writeInt(mStop ? 1 : 0);
		dest.writeInt(mFavoriteFlag);
	}

	/**
	 * Parcelable requires this static field; the platform looks it up by name to unparcel the
	 * class.
	 */
	public static final Creator<ChildInfo> CREATOR = new Creator<ChildInfo>() {
		@Override
		public ChildInfo createFromParcel(Parcel in) {
			return new ChildInfo(in);
		}

		@Override
		public ChildInfo[] newArray(int size) {
			return new ChildInfo[size];
		}
	};
}
