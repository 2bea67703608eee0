/*
 * Integer message codes that the time bar's scroll view sends to its play handler.
 */
package com.client.rxcamview.timebar;

/**
 * 滚动控件的动作）
 */
public class ActionType {
	public final static int PLAY_VIDEO_BY_DRAG_TIME = 1001;
	public final static int SCROLLING_TIME_BAR = 1002;
}
