package com.client.rxcamview.network;

import com.client.rxcamview.MobileAPI;
import com.client.rxcamview.viewdata.ConfHalfHourScheduleData;
import com.client.rxcamview.viewdata.ConfInfoData;
import com.client.rxcamview.viewdata.ConfLiveData;
import com.client.rxcamview.viewdata.ConfNetworkData;
import com.client.rxcamview.viewdata.ConfScheduleData;
import com.client.rxcamview.viewdata.ConfUserData;
import com.client.rxcamview.viewdata.LoginRsp;
import com.client.rxcamview.viewdata.RemoteChnStatusRptData;

import java.util.ArrayList;

/**
 * The app's access to the devices: each call goes to the device SDK (MobileAPI), whose answers
 * arrive through the DataReceiverInterface given to setDataUpdater. Devices are keyed by dvrId,
 * the database id of the device.
 */
public class SCDevice {

	static MobileAPI mobileApi = MobileAPI.getInstance();

	private static SCDevice scDevice = null;

	private SCDevice() {
	}

	public static synchronized SCDevice getInstance() {
		if (scDevice == null)
			scDevice = new SCDevice();
		return scDevice;
	}

	/** Safe to call again: the SDK starts once. */
	public void init() {
		mobileApi.init();
	}

	public void setDataUpdater(DataReceiverInterface updater) {
		mobileApi.setDataUpdater(updater);
	}

	public void deInitP2P() {
		mobileApi.deInitP2P();
	}

	/** Stops every stream, logs every device out and releases the SDK. */
	public static void destroyAll() {
		mobileApi.destroyAll();
	}

	// login

	/**
	 * Logs in by address and port, or by device ID when useId (port unused). Returns a PlayInfo
	 * code: NetMsgLoginSuccess, or the connect or login failure.
	 */
	public int login(int dvrId, boolean useId, String address, int port, String user, String password) {
		return mobileApi.login(dvrId, useId, address, port, user, password);
	}

	public void logoutDevice(int dvrId) {
		mobileApi.logout(dvrId);
	}

	/** null unless logged in. */
	public LoginRsp getLoginRsp(int dvrId) {
		return mobileApi.getLoginRsp(dvrId);
	}

	/** Fills right; < 0 when not logged in. */
	public int getUserRight(int dvrId, UserRightParam right) {
		return mobileApi.getUserRight(dvrId, right);
	}

	/** PlayInfo.NetTypeP2P or NetTypeP2PRelay for a device reached by ID, else -1. */
	public int getP2pConnectStatus(int dvrId) {
		return mobileApi.getP2pConnectStatus(dvrId);
	}

	/** One entry per channel (online, streams), or null when not logged in. */
	public ArrayList<RemoteChnStatusRptData> getChannelsStatus(int dvrId) {
		return mobileApi.getChannelsStatus(dvrId);
	}

	// live

	/** streamType 0 main, 1 sub, 2 mobile; flag comes back with every event of this stream. */
	public void liveStart(int dvrId, int channel, int streamType, long flag) {
		mobileApi.liveStart(dvrId, channel, streamType, flag);
	}

	public void liveStop(int dvrId, int channel) {
		mobileApi.liveStop(dvrId, channel);
	}

	/** type 0 sound on, -1 muted. */
	public void liveMute(int dvrId, int channel, int type) {
		mobileApi.liveMute(dvrId, channel, type);
	}

	public void liveStartRecord(int dvrId, int channel, String path) {
		mobileApi.liveStartRecord(dvrId, channel, path);
	}

	public void liveStopRecord(int dvrId, int channel) {
		mobileApi.liveStopRecord(dvrId, channel);
	}

	/** Bit i set: channel i is visible. */
	public void sendVideoActiveReq(int dvrId, int channelMask) {
		mobileApi.sendVideoActiveReq(dvrId, channelMask);
	}

	// search and playback (month 1-based)

	public void searchMonth(int dvrId, int channelMask, int year, int month, int recordType, long flag) {
		mobileApi.searchMonth(dvrId, channelMask, year, month, recordType, flag);
	}

	public void searchDay(int dvrId, int channel, int year, int month, int day, int recordType, long flag) {
		mobileApi.searchDay(dvrId, channel, year, month, day, recordType, flag);
	}

	/** The segments of the last day search of that channel, or null. */
	public ArrayList<SearchChannelObject> searchDayDetail(int dvrId, int channel) {
		return mobileApi.searchDayDetail(dvrId, channel);
	}

	public void playStart(int dvrId, int channel, int year, int month, int day, int startHour, int startMin,
			int startSec, int endHour, int endMin, int endSec, boolean isSync, long flag, int alarmType) {
		mobileApi.playStart(dvrId, channel, year, month, day, startHour, startMin, startSec, endHour, endMin,
				endSec, isSync, flag, alarmType);
	}

	public void playStop(int dvrId, int channel, boolean isSync) {
		mobileApi.playStop(dvrId, channel, isSync);
	}

	public void playSeek(int dvrId, int channel, int year, int month, int day, int hour, int min, int sec,
			int endHour, int endMin, int endSec, boolean isSync) {
		mobileApi.playSeek(dvrId, channel, year, month, day, hour, min, sec, endHour, endMin, endSec, isSync);
	}

	public void playPause(int dvrId, int channel) {
		mobileApi.playPause(dvrId, channel);
	}

	public void playResume(int dvrId, int channel) {
		mobileApi.playResume(dvrId, channel);
	}

	public void playSingleFrame(int dvrId, int channel) {
		mobileApi.playSingleFrame(dvrId, channel);
	}

	/** speed 1 normal, 2 to 16 faster, -2 to -16 slower. */
	public void playFF(int dvrId, int channel, int speed) {
		mobileApi.playFF(dvrId, channel, speed);
	}

	/** 0 sound on, 1 or -1 muted. */
	public void playMute(int dvrId, int channel, int mute) {
		mobileApi.playMute(dvrId, channel, mute);
	}

	public void playReplayRecord(int dvrId, int channel) {
		mobileApi.playReplayRecord(dvrId, channel);
	}

	/** Microseconds, the device's wall clock read as UTC (TimeBarUtil.getTimeInMillis); < 0 unknown. */
	public long getPlayTime(int dvrId, int channel) {
		return mobileApi.getPlayTime(dvrId, channel);
	}

	public void playRecordStart(int dvrId, int channel, String path) {
		mobileApi.playRecordStart(dvrId, channel, path);
	}

	public void playRecordStop(int dvrId, int channel) {
		mobileApi.playRecordStop(dvrId, channel);
	}

	public void startPlaySync() {
		mobileApi.startPlaySync();
	}

	public void stopPlaySync(boolean all) {
		mobileApi.stopPlaySync(all);
	}

	public void playPauseSync() {
		mobileApi.playPauseSync();
	}

	public void playResumeSync() {
		mobileApi.playResumeSync();
	}

	public void playSingleFrameSync() {
		mobileApi.playSingleFrameSync();
	}

	public void playFFSync(int speed) {
		mobileApi.playFFSync(speed);
	}

	public long getPlayTimeSync() {
		return mobileApi.getPlayTimeSync();
	}

	// snapshot

	/** Writes the channel's current picture to path; > 0 on success. mode 1 inside snapshotCapture(). */
	public static int snapshot(int dvrId, int channel, String path, int mode) {
		return mobileApi.snapshot(dvrId, channel, path, mode);
	}

	public static void snapshotCapture() {
		mobileApi.snapshotCapture();
	}

	public static void releaseSnapshotCapture() {
		mobileApi.releaseSnapshotCapture();
	}

	// talk

	/** -1 when the device is busy. */
	public int startDualTalk(int dvrId) {
		return mobileApi.startDualTalk(dvrId);
	}

	public void sendRecordData(byte[] data, int len, int dvrId) {
		mobileApi.sendRecordData(data, len, dvrId);
	}

	public void stopDualTalk(int dvrId) {
		mobileApi.stopDualTalk(dvrId);
	}

	// password and configuration

	/** 0 on success. */
	public int resetUserPassword(int dvrId, String password) {
		return mobileApi.resetUserPassword(dvrId, password);
	}

	public ConfInfoData getInfoParameter(int dvrId) {
		return mobileApi.getInfoParameter(dvrId);
	}

	public int initScheduleParameter(int dvrId) {
		return mobileApi.initScheduleParameter(dvrId);
	}

	/** One per channel. */
	public ArrayList<ConfScheduleData> getScheduleParameter(int dvrId) {
		return mobileApi.getScheduleParameter(dvrId);
	}

	/** > 0 on success. */
	public int setScheduleParameter(int dvrId, ArrayList<ConfScheduleData> all) {
		return mobileApi.setScheduleParameter(dvrId, all);
	}

	// rendering (GL thread)

	public void opengl2Init() {
		mobileApi.opengl2Init();
	}

	public void render(int dvrId, int channel, boolean clearScreen, int x, int y, int width, int height,
			int videoScale) {
		mobileApi.render(dvrId, channel, clearScreen, x, y, width, height, videoScale);
	}

	// configuration pages: getters return null and setters <= 0 when not logged in; setters > 0 on success

	/** streamType Intents.CONF_MAIN_STREAM or CONF_SUB_STREAM; one per channel. */
	public ArrayList<ChannelParam> getStreamParameter(int dvrId, int streamType) {
		return mobileApi.getStreamParameter(dvrId, streamType);
	}

	public int setStreamParameter(int dvrId, int streamType, ArrayList<ChannelParam> all) {
		return mobileApi.setStreamParameter(dvrId, streamType, all);
	}

	/** One per channel. */
	public ArrayList<ConfLiveData> getLiveParameter(int dvrId) {
		return mobileApi.getLiveParameter(dvrId);
	}

	public int setLiveParameter(int dvrId, ArrayList<ConfLiveData> all) {
		return mobileApi.setLiveParameter(dvrId, all);
	}

	public ConfNetworkData getNetworkParameter(int dvrId) {
		return mobileApi.getNetworkParameter(dvrId);
	}

	public int setNetworkParameter(int dvrId, ConfNetworkData data) {
		return mobileApi.setNetworkParameter(dvrId, data);
	}

	/** One per channel. */
	public ArrayList<ConfHalfHourScheduleData> getHalfHourScheduleParameter(int dvrId) {
		return mobileApi.getHalfHourScheduleParameter(dvrId);
	}

	public int setHalfHourScheduleParameter(int dvrId, ArrayList<ConfHalfHourScheduleData> all) {
		return mobileApi.setHalfHourScheduleParameter(dvrId, all);
	}

	/** The device's user accounts. */
	public ArrayList<ConfUserData> getUserList(int dvrId) {
		return mobileApi.getUserList(dvrId);
	}

	public int setUserPassword(int dvrId, String userName, String password) {
		return mobileApi.setUserPassword(dvrId, userName, password);
	}
}
