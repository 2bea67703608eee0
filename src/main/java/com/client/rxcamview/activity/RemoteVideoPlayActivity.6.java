package com.client.rxcamview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.customwidget.VideoViewPager;
import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.mediamanager.PlaybackVideoViewerManager;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.network.UserRightParam;
import com.client.rxcamview.util.TimerTaskManager;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.PlayVideoData;
import java.util.ArrayList;
import java.util.List;

public class RemoteVideoPlayActivity extends AppBaseFragment  {

	private TextView showChannelInfoText;
	private TextView playbackSpeedText;
    private VideoViewPager mLiveViewPager;
    private PlaybackVideoViewerManager mPlaybackVideoViewerManager;
    private DragGridViewAdapter mDragGridViewAdapter;
    private TimerTaskManager mTimerTaskManager;
    private ArrayList<PlayVideoData> mPlayVideoDataList;

	private DevicesManager mDevManager;
	private DataUpdater mDataUpdater;
	private DBhelper mDBhelper;
	private SCDevice mScDevice;
	private boolean isOpenAudio = false;
	private boolean isSync=false;//同步播放（多个画面相同的时间轴）
	/**
	 * Count of startPlayVideo calls in sync mode since the last sync start.
	 */
	private int countPlay = 0;
	/**
	 * Number of played views that must restart before sync playback starts.
	 */
	private int countSyncPlay=0;
	private int oldPage;

    private int mCurrPageIndex;
    private int mCurrPosition;
	private int mPages;
    private int showViews;
    private int oldShowViews;
    private int mTotalViews;
    private boolean isRegister;
    private Handler mLiveHandler;
    private int mSelVideosNum;

    private LiveViewPageAdapter mLiveViewPageAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
		// The playback manager is registered as an observer only once, however many results
		// arrive.
		if (!isRegister) {
			mDataUpdater.registerObserver(mPlaybackVideoViewerManager);
			isRegister = true;
		}
    	if (data != null) {
            PlayVideoData  playVideoData;
    		Bundle bundle = data.getExtras();
    		bundle.getBoolean("isFavorite");
    		int year = bundle.getInt("year");
    		int month = bundle.getInt("month");
    		int day = bundle.getInt("day");
    		int alarmType = bundle.getInt("alarm_type", -1);
    		int count = bundle.getInt("count", 1); 
    		
    		ArrayList<ChildInfo> mSelList = bundle.getParcelableArrayList("sel_list");
    		if (mSelList != null) {
				mSelVideosNum=mSelList.size();
			} else {
				mSelVideosNum=1;
			}
    		// Both sync counters restart for each new selection, so an old count cannot trigger
    		// sync start.
    		countSyncPlay=0;
    		countPlay= 0;
    		if(mSelList==null){
	    		int dvrId = bundle.getInt("dvrId");
	    		String deviceName = bundle.getString("devicename");
	    		int channel = bundle.getInt("channel");	
	    		
	    		playVideoData = new PlayVideoData();
	    		playVideoData.setDvrId(dvrId);
	    		playVideoData.setDeviceName(deviceName);
	    		playVideoData.setChannel(channel);
	            playVideoData.setAlarmType(alarmType);
	            playVideoData.setYear(year);
	            playVideoData.setMonth(month);
	            playVideoData.setDay(day);
				// A single channel goes to the focused slot, or is restarted as part of the synced
				// group.
				if (isSync) {
	            	onViewStopDragSync(playVideoData, count, true);
				} else {
	            	onViewStopDrag(playVideoData, mCurrPosition, count, true);
				}
    		}else{
				// A multi-selection replaces everything. Outside sync mode its channels fill
				// consecutive slots from mCurrPageIndex.
				stopAllPlayVideoViews();
				if (!isSync) {
	    			for (int i = 0; i < mSelList.size(); i++) {
		    			int dvrId = mSelList.get(i).getDvrId();
		    			String deviceName = mSelList.get(i).getDeviceName();
		    			int channel = mSelList.get(i).getChannel();	
		    			
		    			playVideoData = new PlayVideoData();
		    			playVideoData.setDvrId(dvrId);
		    			playVideoData.setDeviceName(deviceName);
		    			playVideoData.setChannel(channel);
		                playVideoData.setAlarmType(alarmType);
		                playVideoData.setYear(year);
		                playVideoData.setMonth(month);
		                playVideoData.setDay(day);
		            	onViewStopDrag(playVideoData, mCurrPageIndex+i, count, true);
					}
				}
    		}        
    	}
    }  
    
    public void onViewStopDragSync(PlayVideoData playVideoData, int count, boolean isNotOnlyShowTime) {
		EyeHomeDevice eDevice = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
		int position = getPlayVideoDataPos(playVideoData.getDvrId(),playVideoData.getChannel(),playVideoData.getFlag());
		if (!eDevice.isLogined()) {
			if (mLiveHandler != null) {
				// Each affected slot gets message 147. A single slot uses the position found by
				// dvrId, channel and flag, while several use consecutive slots from
				// mCurrPageIndex.
				if (count == 1) {
					Message msg = mLiveHandler.obtainMessage();
					msg.what = 147;
					msg.arg1 = position;
					mLiveHandler.sendMessage(msg);
				} else if (count > 1) {
					for (int i = 0; i < count; i++) {
						Message msg = mLiveHandler.obtainMessage();
						msg.what = 147;
						msg.arg1 = mCurrPageIndex + i;
						mLiveHandler.sendMessage(msg);
					}
				}
			}
		} else {
			if (isSync ) {
				if (count == 1) {
					stopExistLiveMiniView(playVideoData.getDeviceName(),playVideoData.getChannel(),mCurrPosition);
					setPlayVideoData(playVideoData, position, isNotOnlyShowTime);
					// Records how many views must restart before playSync may start synchronized
					// playback. Every played view among the first four is then restarted, so they
					// share one timeline.
					countSyncPlay=getAllVideoViewPlayedCount();
					countPlay=0;
					stopPlayVideo(false, position);
					for (int i = 0; i < 4; i++) {
						PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(i);
						if (playVideoDataTemp.isPlayed()) {
							playVideoDataTemp.setPause(false);
							playVideoDataTemp.setProgressDrag(false);
							playVideoDataTemp.setProgressDragRun(false);		
			    			onViewStopDrag(playVideoDataTemp, i, 1, isNotOnlyShowTime);
						}
					}					
				}
			}
		}
	}    

    public void onViewStopDrag(PlayVideoData playVideoData, int position, int count, boolean isNotOnlyShowTime) {
		EyeHomeDevice eDevice = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
		int pos;
		if (!eDevice.isLogined()) {
			if (mLiveHandler != null) {
				if (count == 1) {
					Message msg = mLiveHandler.obtainMessage();
					msg.what = 147;
					msg.arg1 = position;
					mLiveHandler.sendMessage(msg);
				} else if (count > 1) {
					for (int i = 0; i < count; i++) {
						Message msg = mLiveHandler.obtainMessage();
						msg.what = 147;
						msg.arg1 = mCurrPageIndex + i;
						mLiveHandler.sendMessage(msg);
					}
				}
			}
		} else {
			if(isNotOnlyShowTime){
				int liveCounts=count;
				// At most four slots are reset here. For example, count 6 gives liveCounts 4, so
				// slots mCurrPageIndex to mCurrPageIndex+3 are marked loading.
				if(count>4){
					liveCounts=4;
				}
				PlayVideoData playVideoDataTemp;
				for (int index = 0; index < liveCounts; index++) {
	    			if(liveCounts==1){
	                	pos = position;
	                	int channum=playVideoData.getChannel();
	                	playVideoDataTemp = getPlayVideoData(pos);
	                	if (playVideoDataTemp != null) {
	                		// A slot that is not being reopened and shows more than the time first
	                		// stops any other view of this channel, so one channel never plays in
	                		// two slots.
	                		if(!playVideoDataTemp.isReopen() && playVideoDataTemp.isNotOnlyShowTime()){
	    						if(liveCounts==1){
	    		                	stopExistLiveMiniView(playVideoData.getDeviceName(),channum,pos);
	    					    }		                	
	    	                }	    					
	    				}
	    			}else{
	        			pos = index + mCurrPageIndex;
	                	playVideoDataTemp = getPlayVideoData(pos);
	    			}
	                playVideoDataTemp.setPush(false);
	                playVideoDataTemp.setPlayCount(10); //设置播放次数
	                playVideoDataTemp.setLoading(true);//设置状态为加载中
					playVideoDataTemp.setDragingTimeBar(false);
					playVideoDataTemp.setProgressDrag(false);
					playVideoDataTemp.setProgressDragRun(false);
					playVideoDataTemp.setPlaySuccessful(false);
	                VideoViewerLayout vLayout = getVideoViewerLayout(pos);
					vLayout.getVideoViewer().loadingRefresh(-1,-1,"");				
				}
				if(count>1){
					if (isSync) {
						mScDevice.stopPlaySync(true);
					}
					// For a multi-slot start, every played view from index count up to 107 is
					// stopped. Sync playback is halted first when in sync mode.
					for (int i = count; i < 108; i++) {
						playVideoDataTemp=getPlayVideoData(i);					
						if(playVideoDataTemp.isPlayed() && playVideoDataTemp.isNotOnlyShowTime()){
							stopPlayVideoView(i, false, true, true);
						}
					}
				}
				playVoide(playVideoData,position,liveCounts,isNotOnlyShowTime);
			}else{
				playVoide(playVideoData,position,count,isNotOnlyShowTime);
			}			
		}
	}    

	/**
	 * Returns true if any slot on the current page is marked played yet stopped. It returns false
	 * when the list is shorter than the page.
	 */
	private boolean checkCurrPageVideoViewIsPause() {
		PlayVideoData playVideoData;
		int size=mPlayVideoDataList.size();
		int currSize=mCurrPageIndex + showViews;
		if (size > 0) {
			if (size >= currSize) {
				for (int i = mCurrPageIndex; i < currSize; i++) {
					playVideoData = mPlayVideoDataList.get(i);
					if (playVideoData.isPlayed() && playVideoData.isStop()) {
						return true;
					}
				}
			}
		}
		return false;
	}	
    
    /**
     * Lays favorites out on a single page, resetting to page 0. Slots from count up to 3 are
     * stopped. Only the first showVideos slots play visibly, and the rest are prepared without
     * playing.
     */
    private void progressFavoriteListPlay() {
        EyeHomeDevice[] devices = mDevManager.getAllDevices();
        if (devices != null && devices.length > 0) {
        	List<ChildInfo> childInfos = mDBhelper.loadFavoriteChannels(devices);        	
			if (childInfos != null) {
				EyeHomeDevice eDevice;
				int count = childInfos.size();
				oldPage = 0;
				showViews = getPageViews(count);
				oldShowViews = showViews;
				mPages = 1;
				mTotalViews = showViews * mPages;

				mCurrPageIndex = 0;
				
				setAllVideoViewsToNormalScreen();

				mLiveViewPageAdapter.resetViewPage(showViews);
				mLiveViewPageAdapter.notifyDataSetChanged();
				if (mLiveViewPager.getCurrentItem() != 0) {
					mLiveViewPager.setCurrentItem(0);
				}
				if (count > mTotalViews) {
					count = mTotalViews;
				}
	            int showVideos = showViews;
				if (count < showViews) {
					showVideos = count;
				}
				for (int pos = count; pos < 4; pos++) {
					stopPreVideoView(pos,false);	
				}
				for (int pos = 0; pos < count; pos++) {
					int streamType =1;
					ChildInfo childInfo = childInfos.get(pos);
					eDevice = mDevManager.getEyeHomeDeviceByDevName(childInfo.getDeviceName());
					// An unknown device name, or a device without preview rights, aborts all
					// remaining slots rather than skipping one.
					if (eDevice != null){
		                // Device type 2 uses stream type 2, and all others use 1.
		                if(eDevice.getDeviceType()==2){
		                	streamType=2;
		                }
					}else{						
						return;
					}
	                UserRightParam userRight=eDevice.getUsrRight();
	                if (userRight != null){
						if (userRight.UserPreview == 0) {
							toastUserAuthorized();
							return;
						}	                	
	                }
					if (pos < showVideos) {
						playVideoAfterStopPreVideo(pos, childInfo.getDeviceName(), childInfo.getChannel(), true, true, streamType);
					} else {
						playVideoAfterStopPreVideo(pos, childInfo.getDeviceName(), childInfo.getChannel(), false, false, streamType);
					}
				}
			}        	
        }
    }   
	
    private void progressPlayVideoList(ArrayList<ChildInfo> selList) {
        EyeHomeDevice[] devices = mDevManager.getAllDevices();
        if (devices != null && devices.length > 0) {
        	int dvrId;
			int size = selList.size();
			if (size > 0) {
				EyeHomeDevice eDevice;         
				oldPage = 0;
				showViews = getPageViews(size);
				oldShowViews = showViews;
				mPages = 1;
				mTotalViews = showViews * mPages;
				
				mCurrPageIndex = 0;
				
				setAllVideoViewsToNormalScreen();

				mLiveViewPageAdapter.resetViewPage(showViews);
				mLiveViewPageAdapter.notifyDataSetChanged();
				if (mLiveViewPager.getCurrentItem() != 0) {
					mLiveViewPager.setCurrentItem(0);
				}
				if (size > mTotalViews) {
					size = mTotalViews;
				}
	            int showVideos = showViews;
				if (size < showViews) {
					showVideos = size;
				}
				stopAllLiveVideoViews(true);
				for (int pos = 0; pos < size; pos++) {
					int streamType =1;
					ChildInfo childInfo = selList.get(pos);
					dvrId = childInfo.getDvrId();
					eDevice = mDevManager.getEyeHomeDeviceByDvrID(dvrId);	
					// Devices that are unknown or not logged in are skipped, leaving their slot
					// empty.
					if (eDevice != null && eDevice.isLogined()) {
		                if(eDevice.getDeviceType()==2){
		                	streamType=2;
		                }
					}else{
						continue;
					}
	                UserRightParam userRight=eDevice.getUsrRight();
	                if (userRight != null){
						if (userRight.UserPreview == 0) {
							toastUserAuthorized();
							return;
						}
	                }		
					// Only slots 0–3 are ever started from a selection list.
					if (pos >= 4) {
						return;
					}
					if (pos < showVideos) {
						playVideoAfterStopPreVideo(pos, eDevice.getDeviceName(), childInfo.getChannel(), true, true, streamType);
					} else {
						playVideoAfterStopPreVideo(pos, eDevice.getDeviceName(), childInfo.getChannel(), false, false,streamType);
					}
				}
			}
        }
    }   

    /**
     * Resets the channel label and speed label, and clears all relay timers. In sync mode the sync
     * stream is stopped once before each used slot is stopped.
     */
    private void stopAllLiveVideoViews(boolean isClose) {
    	showChannelInfoText.setText("");
    	String strSpeed = getSpeedInfo(4);
		playbackSpeedText.setText(strSpeed);
		stopAllRelayTimerTask();
    	PlayVideoData playVideoData;
        int size = mPlayVideoDataList.size();
		if(mScDevice != null){
			if (isSync) {
				mScDevice.stopPlaySync(true);
			}
			for (int i = 0; i < size; i++) {
				playVideoData = mPlayVideoDataList.get(i);					
				if(playVideoData.isUsed()){
					stopLivePlay(i, isClose);	
				}
			}
		}		
    }

    private void stopAllRelayTimerTask() {
    	mTimerTaskManager.clearTimerTask();
    }    

    /**
     * Maps a channel count to a grid size: 0–4 gives 4, 5–6 gives 6, 7–8 gives 8, 9 gives 9, and
     * more than 9 gives 16. Negative counts give 4. For example, 5 favorites give a 6-view grid.
     */
    private int getPageViews(int count) {
		int views;
		if (count >= 0 && count <= 4) {
			views = 4;
		} else if (4 < count && count <= 6) {
			views = 6;
		} else if (6 < count && count <= 8) {
			views = 8;
		} else if (8 < count && count <= 9) {
			views = 9;
		} else if (count > 9) {
			views = 16;
		} else {
			views = 4;
		}
		return views;
	}
    
	/**
	 * A fresh flag tags this play request, so positions can be told apart even when the same
	 * device and channel play again. The requested window runs from the start time to 23:59:59 of
	 * that day.
	 */
	private void startPlayVideo(PlayVideoData playVideoData, int startHour, int startMin, int startSec, boolean isRefresh) {
		playVideoData.setFlag(System.currentTimeMillis());
		if (playVideoData.isNotOnlyShowTime()) {
			mScDevice.playStart(playVideoData.getDvrId(), playVideoData.getChannel(), 
					playVideoData.getYear(), playVideoData.getMonth(), playVideoData.getDay(), startHour, startMin, startSec,
					23, 59, 59, isSync, playVideoData.getFlag(), playVideoData.getAlarmType());			
		}
		if (isSync) {
			countPlay++;
		} else {
			countPlay = 0;
		}
		playSync(playVideoData.isNotOnlyShowTime());
		int position = getPlayVideoDataPos(playVideoData.getDvrId(), playVideoData.getChannel(), playVideoData.getFlag());
		if (isRefresh) {
			if (playVideoData.getDvrId() != playVideoData.getOldDvrId() 
				||playVideoData.getChannel() != playVideoData.getOldChannel()
				||playVideoData.getYear() != playVideoData.getOldYear()
				||playVideoData.getMonth() != playVideoData.getOldMonth()
				||playVideoData.getDay() != playVideoData.getOldDay()
				) {
				// Message 204 is sent only when device, channel or date differ from the previous
				// values, and only for the slot at mCurrPageIndex.
				if (mLiveHandler != null && position == mCurrPageIndex) {
					Message msg = mLiveHandler.obtainMessage();
					msg.what = 204;
					msg.arg1 = position;
					mLiveHandler.sendMessage(msg);
				}
			}
		}
		mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
		if (playVideoData.isNotOnlyShowTime()) {			
		}
	    // Only the slot at mCurrPageIndex gets a mute call. It passes 0 when audio is open and 1
	    // otherwise.
	    if (playVideoData.isNotOnlyShowTime() && position == mCurrPageIndex) {    	
			PlayVideoData currPlayVideoData = getPlayVideoData(position);
			if (isOpenAudio && currPlayVideoData != null) {
				mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 0);
			} else {
				mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 1);
			}							
	    }
	}
	
	/**
	 * Sync start fires only once countPlay reaches countSyncPlay. For example, with countSyncPlay
	 * at 3, the third startPlayVideo call starts sync playback and resets the counter.
	 */
	private void playSync(boolean isNotOnlyShowTime) {
		if (countSyncPlay == countPlay && isSync) {
			if (isNotOnlyShowTime) {
				mScDevice.startPlaySync();
			}
			countPlay = 0;
		}
	}   
	
	/**
	 * Returns -1 when no slot matches all three of dvrId, channel and flag.
	 */
	public int getPlayVideoDataPos(int dvrId,int channel,long flag) {
    	PlayVideoData playVideoData;
    	int size=mPlayVideoDataList.size();
    	for (int i = 0; i < size; i++) {
    		playVideoData = mPlayVideoDataList.get(i);
    		if (dvrId == playVideoData.getDvrId() && channel == playVideoData.getChannel() 
        			&& flag == playVideoData.getFlag()) {
        		return i;
        	}		
		}
    	return -1;
    }    
    
	/**
	 * Returns null for positions outside the list instead of throwing.
	 */
	public PlayVideoData getPlayVideoData(int position) {
		if (mPlayVideoDataList.size() > position && position >= 0) {
			return mPlayVideoDataList.get(position);
		} else {
			return null;
		}
	}
	
	/**
	 * Ignores the flag and returns the first slot showing this device and channel.
	 */
	public PlayVideoData getPlayVideoData(int dvrId, int channel) {
		PlayVideoData playVideoData;
		int size=mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			playVideoData = mPlayVideoDataList.get(i);
			if (dvrId == playVideoData.getDvrId() && channel == playVideoData.getChannel()) {
				return playVideoData;
			}
		}
		return null;
	}  
	
	public PlayVideoData getPlayVideoData(int dvrId, int channel, long flag) {
		PlayVideoData playVideoData;
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			playVideoData = mPlayVideoDataList.get(i);
			if (dvrId == playVideoData.getDvrId() && channel == playVideoData.getChannel() && flag == playVideoData.getFlag()) {
				return playVideoData;
			}
		}
		return null;
	}
	
	private void stopPreVideoView(int pos, boolean isPlay) {
		if (pos == mCurrPosition) {
			showChannelInfoText.setText("");
	    	String strSpeed = getSpeedInfo(4);
			playbackSpeedText.setText(strSpeed);
		}
		EyeHomeDevice dev = null;
		PlayVideoData playVideoData;
        VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(pos);
        videoViewerLayout.hidePTZArrowTool();
        playVideoData = mPlayVideoDataList.get(pos);
        if (playVideoData != null) {
        	playVideoData.setPlaySuccessful(false);
		}
        if (isPlay) {
        	videoViewerLayout.getVideoViewer().loadingRefresh(-1, -1, null);			
		} else {
			videoViewerLayout.getVideoViewer().stopRefresh(-1,-1);			
		}
        	
		if (playVideoData.isUsed() || playVideoData.isLoading()) {
			if(mScDevice != null){
				dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				// Device and channel must be read before they are reset to -1 at the end of this
				// method.
				int stopdvrId = playVideoData.getDvrId();
				int stopChannel = playVideoData.getChannel();
		    	if (playVideoData.isRecording()) {
		    		changeRecordState(pos, false);
		    	}
				// The mute call with -1 is only made for the focused slot.
				if(mCurrPosition==pos){
					mScDevice.playMute(stopdvrId, stopChannel, -1);	
				}
				mScDevice.playStop(stopdvrId, stopChannel, false);
				// The DDNS timer task stays while any other used view in the first mTotalViews
				// slots shares the same DDNS id (compared ignoring case). Only the last one to
				// stop removes it.
				if (dev != null && dev.isUseDDNSid()) {
					String ddnsid = dev.getDdnsid();
					int usedDDSNIDCount = 0;
					for (int i = 0; i < mTotalViews; i++) {
						PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(i);
						if (playVideoDataTemp.isUsed()) {
							if (i != pos) {
								EyeHomeDevice otherDev = mDevManager.getEyeHomeDeviceByDvrID(playVideoDataTemp.getDvrId());
								if (otherDev.isUseDDNSid() && ddnsid.equalsIgnoreCase(otherDev.getDdnsid())) {
									usedDDSNIDCount++;
								}
							}
						}
					}
					// 没有其他画面使用同一DDNS ID时移除其定时任务
					if (usedDDSNIDCount == 0 && mTimerTaskManager.isTimerTaskExist(ddnsid)) {
						mTimerTaskManager.removeTimerTask(ddnsid);
					}
				}						
			}			
		}
		playVideoData.setUsed(false);
		// With isPlay set, the slot stays loading and played, so it shows loading until the new
		// stream starts. Otherwise it is fully idle.
		if (isPlay) {
			playVideoData.setLoading(true);
			playVideoData.setPlayed(true);
		} else {
			playVideoData.setLoading(false);
			playVideoData.setPlayed(false);
		}		
		playVideoData.setChannel(-1);
		// Drops the device's user-right record. Later checks on getUsrRight() then see null.
		if(dev != null){
			dev.setUsrRight(null);
		}		
		playVideoData.setDvrId(-1);
		playVideoData.setStop(true);
	}
	
	private void playVideoAfterStopPreVideo(final int pos, final String deviceName, final int channel, 
		final boolean isPlay, boolean isStopSameVideo, final int streamType) {		
		// The old stream is stopped before the same-channel check, so this slot's channel is
		// already -1 and the check cannot match the slot itself. Fields are set only after both
		// stops, so only this slot ends up holding the channel.
		stopPreVideoView(pos,isPlay);
		if (isStopSameVideo) {
			checkAndStopSameVideoView(deviceName,channel);
		}
		PlayVideoData playVideoData;
        playVideoData = mPlayVideoDataList.get(pos);
        playVideoData.setChannel(channel);
		playVideoData.setDeviceName(deviceName);
        playVideoData.setPlayed(true);
        playVideoData.setStop(false);
        playVideoData.setFlag(System.currentTimeMillis());
		// Live start runs off the UI thread. pos, deviceName, channel, isPlay and streamType are
		// final so the thread can capture them.
		new Thread() {//在后台线程中开始直播
			public void run() {
				handleLiveStart(deviceName, channel, pos, isPlay, streamType);
				super.run();
			}
		}.start();
	}   
	
	/**
	 * Device names compare ignoring case. Only the first matching slot is stopped.
	 */
	private void checkAndStopSameVideoView(String deviceName, int channel) {
		PlayVideoData playVideoData;
		int size=mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData.getChannel() == channel && playVideoData.getDeviceName().equalsIgnoreCase(deviceName)) {
				stopPreVideoView(i,false);
				break;
			}
		}
	}
	
}
