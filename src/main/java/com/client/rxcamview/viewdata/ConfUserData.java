package com.client.rxcamview.viewdata;

import java.io.Serializable;

/**
 * A user account of the device. userName is a C string buffer.
 */
public class ConfUserData implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] mUserName;

	public byte[] getUserName() {
		return mUserName;
	}

	public void setUserName(byte[] userName) {
		mUserName = userName;
	}
}
