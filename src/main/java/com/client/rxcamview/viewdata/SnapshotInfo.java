/*
 * Public-field holder for one snapshot: channel, device, image path and whether a picture was
 * obtained.
 */
package com.client.rxcamview.viewdata;

public class SnapshotInfo {
	public int channel;
	public String devName;
	public boolean gotPic;
	public String imagepath;
	public int dvrId;
}
