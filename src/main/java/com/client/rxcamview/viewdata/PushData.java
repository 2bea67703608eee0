/*
 * Carries one push entry as three strings (device name, push id, company id) plus a delete flag.
 * The flag is a public field that can be set directly as well as through its getter and setter.
 */
package com.client.rxcamview.viewdata;

public class PushData {
	private String mDeviceName;
	private String mPushId;
	private String mCompanyId;
	public boolean mDelFlag = false;

	/**
	 * Leaves mDelFlag at its default false; use the four-argument form to set it at construction.
	 */
	public PushData(String deviceName, String pushId, String companyId) {
		mDeviceName = deviceName;
		mPushId = pushId;
		mCompanyId = companyId;
	}

	/**
	 * The strings are stored as given, with no null or empty check.
	 */
	public PushData(String deviceName, String pushId, String companyId, boolean del) {
		mDeviceName = deviceName;
		mPushId = pushId;
		mCompanyId = companyId;
		mDelFlag = del;
	}

	public String getmDeviceName() {
		return mDeviceName;
	}

	public void setmDeviceName(String mDeviceName) {
		this.mDeviceName = mDeviceName;
	}

	public String getmPushId() {
		return mPushId;
	}

	public void setmPushId(String mPushId) {
		this.mPushId = mPushId;
	}

	public String getmCompanyId() {
		return mCompanyId;
	}

	public void setmCompanyId(String mCompanyId) {
		this.mCompanyId = mCompanyId;
	}

	public boolean ismDelFlag() {
		return mDelFlag;
	}

	public void setmDelFlag(boolean mDelFlag) {
		this.mDelFlag = mDelFlag;
	}
}
