/*
 * Holds mutable playback state: the device and channel being shown, the searched date, stream
 * type, speed index and a set of status flags, plus "old" copies of the device id, channel, stream
 * type and date. It has no logic beyond getters and setters, so callers read and write it field by
 * field and do any comparison between current and old values themselves. Only isUsed/setUsed,
 * getDvrId/setDvrId and setChannel lock on the instance. Every other accessor, getChannel
 * included, reads or writes its field without synchronization.
 */
package com.client.rxcamview.viewdata;

import com.client.rxcamview.network.SearchChannelObject;

/**
 * 类描述: 将播放相关的数据都放到放到此类中
 */

public class PlayVideoData {
	/**
	 * Starts as an empty string rather than null, so a fresh instance can be read without a null
	 * check until setDeviceName stores something else.
	 */
	private String deviceName = "";
	/**
	 * Starts at -1 until the three-argument constructor or setDvrId assigns it; the same -1 start
	 * applies to channel and the old id and channel below.
	 */
	private int dvrId = -1;
	private int channel = -1;
	/**
	 * Left at 0 when the no-argument constructor is used; only the three-argument constructor or
	 * setFlag changes it.
	 */
	private long flag;
	private int oldDvrId = -1;
	private int oldChannel = -1;
	private int year;
	private int month;
	private int day;
	/**
	 * Null until setSearchChannelObjects is called; the setter stores the array reference it is
	 * given and the getter returns that same reference.
	 */
	private SearchChannelObject[] searchChannelObjects;
	private int alarmType = 0;
	// 是否正在加载中
	private boolean isLoading = false;
	// 是否已经播放
	private boolean isPlayed = false;
	// 播放记数
	private int playCount = 0;
	// 是否停止播放
	private boolean isStop = true;
	// 是否正在录像
	private boolean isRecording = false;
	// 是否暂停播放
	private boolean isPause = false;
	// 是否单帧播放
	private boolean isSingleFrame = false;
	// 是否拖动进度条
	private boolean isProgressDrag = false;
	// 是否拖动播放时间
	private boolean isProgressDragRun = false;
	/**
	 * Starts at 0 and is only changed through setLargeTimeCount; nothing here increments it.
	 */
	private int largeTimeCount = 0;
	//是否开启音频
	private boolean isOpenAudio = false;
	//是否正在使用
	private boolean isUsed = false;
	/**
	 * A separate, unsynchronized flag next to isUsed; the class does not copy isUsed into it, so
	 * callers must set it explicitly.
	 */
	private boolean isUsedBeforeSaveStatus = false;
	//是否可以重新打开
	private boolean isReopen;
	//流类型
	private int streamType  = -1;
	/**
	 * Starts at -1 like streamType, so both read as unset until a setter runs.
	 */
	private int oldStreamType = -1;
	//单前选中窗口
	private int position = -1;

	//播放速度索引
	private int playSpeedIndex = 4;

	//查询日期的数据是否发生改变
	private int oldYear;
	/**
	 * Like oldYear, this defaults to 0, the same as month, so a new instance reports the old and
	 * current date as equal.
	 */
	private int oldMonth;
	private int oldDay;

	/**
	 * Every flag from here down starts false except isNotOnlyShowTime, which starts true.
	 */
	private boolean isDragingTimeBar = false;

	private boolean isPlaySuccessful = false;

	private boolean isPush = false;

	private boolean isPlaySearchChannelDay = false;

	private boolean isNotOnlyShowTime = true;

	/**
	 * Leaves every field at its declared default, including -1 ids and an empty device name.
	 */
	public PlayVideoData(){

	}

	/**
	 * Sets only the device id, channel and flag; the old values, stream type and date keep their
	 * defaults.
	 */
	public PlayVideoData(int dvrId, int channel, long flag){
		this.dvrId = dvrId;
		this.channel = channel;
		this.flag = flag;
	}

	public int getPlaySpeedIndex() {
		return playSpeedIndex;
	}

	public void setPlaySpeedIndex(int playSpeedIndex) {
		this.playSpeedIndex = playSpeedIndex;
	}

	public int getStreamType() {
		return streamType;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public int getOldStreamType() {
		return oldStreamType;
	}

	public void setOldStreamType(int oldStreamType) {
		this.oldStreamType = oldStreamType;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isPlayed() {
		return isPlayed;
	}

	public void setPlayed(boolean played) {
		isPlayed = played;
	}

	/**
	 * Synchronized on this instance, like setUsed, so the used flag is read and written under the
	 * object's lock.
	 */
	public synchronized boolean isUsed() {
		return isUsed;
	}

	public synchronized void setUsed(boolean used) {
		isUsed = used;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public synchronized int getDvrId() {
		return dvrId;
	}

	public synchronized void setDvrId(int dvrId) {
		this.dvrId = dvrId;
	}

	/**
	 * Unlike setChannel and the dvrId accessors, this read is not synchronized.
	 */
	public int getChannel() {
		return channel;
	}

	public synchronized void setChannel(int channel) {
		this.channel = channel;
	}

	public boolean isReopen() {
		return isReopen;
	}

	public void setReopen(boolean reopen) {
		isReopen = reopen;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean loading) {
		isLoading = loading;
	}

	public boolean isStop() {
		return isStop;
	}

	public void setStop(boolean stop) {
		isStop = stop;
	}

	public boolean isRecording() {
		return isRecording;
	}

	public void setRecording(boolean recording) {
		isRecording = recording;
	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean pause) {
		isPause = pause;
	}

	public boolean isDragingTimeBar() {
		return isDragingTimeBar;
	}

	public void setDragingTimeBar(boolean dragingTimeBar) {
		isDragingTimeBar = dragingTimeBar;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public SearchChannelObject[] getSearchChannelObjects() {
		return searchChannelObjects;
	}

	public void setSearchChannelObjects(SearchChannelObject[] searchChannelObjects) {
		this.searchChannelObjects = searchChannelObjects;
	}

	public boolean isOpenAudio() {
		return isOpenAudio;
	}

	public void setOpenAudio(boolean openAudio) {
		isOpenAudio = openAudio;
	}

	public boolean isProgressDrag() {
		return isProgressDrag;
	}

	public void setProgressDrag(boolean progressDrag) {
		isProgressDrag = progressDrag;
	}

	public boolean isProgressDragRun() {
		return isProgressDragRun;
	}

	public void setProgressDragRun(boolean progressDragRun) {
		isProgressDragRun = progressDragRun;
	}

	public int getLargeTimeCount() {
		return largeTimeCount;
	}

	public void setLargeTimeCount(int largeTimeCount) {
		this.largeTimeCount = largeTimeCount;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public boolean isPlaySuccessful() {
		return isPlaySuccessful;
	}

	public void setPlaySuccessful(boolean playSuccessful) {
		isPlaySuccessful = playSuccessful;
	}

	public boolean isPush() {
		return isPush;
	}

	public void setPush(boolean push) {
		isPush = push;
	}

	public boolean isNotOnlyShowTime() {
		return isNotOnlyShowTime;
	}

	public void setNotOnlyShowTime(boolean notOnlyShowTime) {
		isNotOnlyShowTime = notOnlyShowTime;
	}

	public int getOldDvrId() {
		return oldDvrId;
	}

	public int getOldChannel() {
		return oldChannel;
	}

	public int getOldYear() {
		return oldYear;
	}

	public int getOldMonth() {
		return oldMonth;
	}

	public int getOldDay() {
		return oldDay;
	}

	/**
	 * The old* setters store values as given; the class never fills them from the current fields
	 * itself.
	 */
	public void setOldDvrId(int oldDvrId) {
		this.oldDvrId = oldDvrId;
	}

	public void setOldChannel(int oldChannel) {
		this.oldChannel = oldChannel;
	}

	public void setOldYear(int oldYear) {
		this.oldYear = oldYear;
	}

	public void setOldMonth(int oldMonth) {
		this.oldMonth = oldMonth;
	}

	public void setOldDay(int oldDay) {
		this.oldDay = oldDay;
	}

	public long getFlag() {
		return flag;
	}

	public void setFlag(long flag) {
		this.flag = flag;
	}

	public boolean isSingleFrame() {
		return isSingleFrame;
	}

	public void setSingleFrame(boolean singleFrame) {
		isSingleFrame = singleFrame;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public boolean isPlaySearchChannelDay() {
		return isPlaySearchChannelDay;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public void setPlaySearchChannelDay(boolean playSearchChannelDay) {
		isPlaySearchChannelDay = playSearchChannelDay;
	}

	public boolean isUsedBeforeSaveStatus() {
		return isUsedBeforeSaveStatus;
	}

	/**
	 * Plain unsynchronized setter, unlike setUsed for the related flag.
	 */
	public void setUsedBeforeSaveStatus(boolean usedBeforeSaveStatus) {
		isUsedBeforeSaveStatus = usedBeforeSaveStatus;
	}
}
