package com.client.rxcamview.network;

import java.io.Serializable;

/**
 * The logged-in user's rights. A User* value of 0 means no such right. The channel masks have one
 * bit per channel: channels 33 to 63 are read from EX[0], all others from the base mask.
 */
public class UserRightParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public int UserPreview;
	public int UserPlayBack;
	public int UserPtzControl;

	public long PreviewChannel;
	public long PlayBackChannel;
	public long PtzControlChannel;

	public long[] PreviewChannelEX = new long[1];
	public long[] PlayBackChannelEX = new long[1];
	public long[] PtzControlChannelEX = new long[1];
}
