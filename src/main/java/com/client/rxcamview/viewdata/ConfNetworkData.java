/*
 * A plain mutable holder for the network settings page; the setters store values without checking
 * them.
 */
package com.client.rxcamview.viewdata;

/**
 * The device's network settings.
 */
public class ConfNetworkData {

	/**
	 * The strings start empty rather than null, so a page can show them before anything is set; a
	 * setter can still store null.
	 */
	private String mIpAddr = "";
	private String mNetMask = "";
	private String mGateway = "";
	private String mDns = "";
	/**
	 * The ports start at 0 and have no range check.
	 */
	private int mPort;
	private int mWebPort;

	public String getIpAddr() {
		return mIpAddr;
	}

	public void setIpAddr(String ipAddr) {
		mIpAddr = ipAddr;
	}

	public String getNetMask() {
		return mNetMask;
	}

	public void setNetMask(String netMask) {
		mNetMask = netMask;
	}

	public String getGateway() {
		return mGateway;
	}

	public void setGateway(String gateway) {
		mGateway = gateway;
	}

	public String getDns() {
		return mDns;
	}

	public void setDns(String dns) {
		mDns = dns;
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
}
