/*
 * A mutable holder for the device information page. It is filled through its setters and read back
 * through the matching getters, and no field is checked or derived. The byte[] setters store the
 * array reference they are given, so a caller that changes its buffer afterwards changes what the
 * getters return. Every field stays null or 0 until it is set.
 */
package com.client.rxcamview.viewdata;

/**
 * The device information page. The byte[] values are C string buffers; tvSystem > 0 is NTSC,
 * otherwise PAL.
 */
public class ConfInfoData {

	private byte[] mDeviceName;
	private int mDeviceId;
	private byte[] mDeviceType;
	private byte[] mHardwareVer;
	private byte[] mSoftwareVer;
	private byte[] mIeClientVer;
	private byte[] mIpAddr;
	private byte[] mMacAddress;
	private byte[] mHddStatus;
	/**
	 * Only the sign is meaningful to the page: for example, both 1 and 2 read as NTSC, while 0 and
	 * negative values read as PAL.
	 */
	private int mTvSystem;
	/**
	 * Both port fields accept any int; values outside 0-65535 are stored unchanged.
	 */
	private int mPort;
	private int mWebPort;
	private byte[] mP2pUID;

	public byte[] getDeviceName() {
		return mDeviceName;
	}

	public void setDeviceName(byte[] deviceName) {
		mDeviceName = deviceName;
	}

	public int getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(int deviceId) {
		mDeviceId = deviceId;
	}

	public byte[] getDeviceType() {
		return mDeviceType;
	}

	public void setDeviceType(byte[] deviceType) {
		mDeviceType = deviceType;
	}

	public byte[] getHardwareVer() {
		return mHardwareVer;
	}

	public void setHardwareVer(byte[] hardwareVer) {
		mHardwareVer = hardwareVer;
	}

	public byte[] getSoftwareVer() {
		return mSoftwareVer;
	}

	public void setSoftwareVer(byte[] softwareVer) {
		mSoftwareVer = softwareVer;
	}

	public byte[] getIeClientVer() {
		return mIeClientVer;
	}

	public void setIeClientVer(byte[] ieClientVer) {
		mIeClientVer = ieClientVer;
	}

	public byte[] getIpAddr() {
		return mIpAddr;
	}

	public void setIpAddr(byte[] ipAddr) {
		mIpAddr = ipAddr;
	}

	public byte[] getMacAddress() {
		return mMacAddress;
	}

	public void setMacAddress(byte[] macAddress) {
		mMacAddress = macAddress;
	}

	public byte[] getHddStatus() {
		return mHddStatus;
	}

	public void setHddStatus(byte[] hddStatus) {
		mHddStatus = hddStatus;
	}

	public int getTvSystem() {
		return mTvSystem;
	}

	public void setTvSystem(int tvSystem) {
		mTvSystem = tvSystem;
	}

	public int getPort() {
		return mPort;
	}

	public void setPort(int port) {
		mPort = port;
	}

	public int getWebPort() {
		return mWebPort;
	}

	public void setWebPort(int webPort) {
		mWebPort = webPort;
	}

	public byte[] getP2pUID() {
		return mP2pUID;
	}

	public void setP2pUID(byte[] p2pUID) {
		mP2pUID = p2pUID;
	}
}
