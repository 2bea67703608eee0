package com.client.rxcamview.network;

/**
 * One recorded segment of a day search. type: 1 normal, 2 alarm, 4 motion, 8 IO.
 */
public class SearchChannelObject {
	public int type;
	public int startHour;
	public int startMin;
	public int startSec;
	public int endHour;
	public int endMin;
	public int endSec;
}
