package com.client.rxcamview.hd.mediamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.client.rxcamview.R;
import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.decode.BeepManager;
import com.client.rxcamview.hd.activity.LiveFragment;
import com.client.rxcamview.hd.customadapter.ExpandableListAdapter;
import com.client.rxcamview.hd.customwigdet.MultiViewLayout;
import com.client.rxcamview.hd.customwigdet.UpdatePasswdDialog;
import com.client.rxcamview.hd.customwigdet.VideoViewPager;
import com.client.rxcamview.hd.timebar.TimeBarsLayout;
import com.client.rxcamview.network.PTZController;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.network.SearchChannelObject;
import com.client.rxcamview.network.UserRightParam;
import com.client.rxcamview.timebar.TimeBarUtil;
import com.client.rxcamview.timebar.VideoHourOfDayInfo;
import com.client.rxcamview.timebar.VideoOneDayInfo;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.util.DataObserver;
import com.client.rxcamview.util.RalayStopTimerTask;
import com.client.rxcamview.util.TimerTaskManager;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.client.rxcamview.viewdata.SearchDeviceDaysData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

/**
 * Implements DataObserver only to pass device-layer reports on: the callbacks change no window
 * state and forward results as mHandler messages, so the real work runs wherever that Handler's
 * looper runs.
 */
public class PlayVideoViewerManager implements DataObserver {
	private static final String TAG=PlayVideoViewerManager.class.getSimpleName();
	
	/**
	 * The shared instance returned by getInstance and handed to every page in initViewPager; it is
	 * public and not final, so replacing it from outside changes what getInstance returns.
	 */
	public static PlayVideoViewerManager mLiveVideoViewerManager;
	/**
	 * Delay before a relay stop task fires: 10 * 60 * 1000 = 600000 ms, ten minutes after
	 * scheduling.
	 */
	private static final int EXECUTE_TIME = 10 * 60 * 1000;
	
	private Context mContext;
	private Handler mHandler;
	private DBhelper mDBhelper;
	private Timer relayStopTimer;
	private PTZController mPtzController=null;
	/**
	 * Indexed by window position across all pages, so for the current split window i of page p is
	 * entry p * showViews + i.
	 */
	private List<PlayVideoData> mPlayVideoDataList = new LinkedList<PlayVideoData>();
	/**
	 * Month-search cache with at most one entry per dvrId, written by saveSearchDeviceDaysData and
	 * read by searchDays.
	 */
	private List<SearchDeviceDaysData> mSearchDeviceDaysDataList = new ArrayList<>();
	private DragGridViewAdapter mDragGridViewAdapter;
	private VideoViewPager mLiveViewPager;
	private DevicesManager mDevicesManager;
	private SCDevice mScDevice;
	private ExpandableListAdapter mExpandableListAdapter;
	private TimerTaskManager mTimerTaskManager;
	/**
	 * Set through setmTimeBarsLayout; playback paths and stopRelayPlayVideo use it without a null
	 * check.
	 */
	private TimeBarsLayout mTimeBarsLayout ;
	/**
	 * Built on the first initViewPager call and reused for as long as pageViews is not empty.
	 */
	private LiveViewPageAdapter mLiveViewPageAdapter;
	/**
	 * With isHaveOneChannelNoRight, limits each playVoide batch to one user-right message and one
	 * channel-right message; playVoide and restoreLiveStatus clear both flags.
	 */
	private boolean isPopUserAuthorizedToast; //弹出用户无权限提示
	private boolean isHaveOneChannelNoRight;//判断是否有通道没有权限
	
	private int showViews = 1;   //每页窗口数
	private int pages = 108;  //总屏数
	private int totalViews = pages;  //总窗口数
	private int oldShowViews = 1;  //上次的每页窗口数
	private int oldCurrPosition = 0;
	private int currPosition =0;
	/**
	 * Kept equal to currPage * showViews, so the windows on screen run from currPageIndex to
	 * currPageIndex + showViews - 1; for example, showViews 4 on page 2 covers windows 8 to 11.
	 */
	private int currPageIndex = 0;
	private int currPage = 0;
	private int oldPage = 0; //以前的page
	/**
	 * Only init sets this mode, and nearly every native call in the class picks its live or
	 * playback variant from it.
	 */
	private int mPlayMode = 0;  //0：直播    1：回放
	private boolean isFullScreen = false;
	/**
	 * Changed only through setSync; when true, pause, resume, speed, seek and single-frame act on
	 * all four playback windows through the device's sync calls.
	 */
	private boolean isSync = false;
	/**
	 * isPush and pushPlayTime are armed together by setPushPlayTime. The next window-0 start in
	 * startPlayVideo moves the mark onto that window, and searchDayDetail then opens playback at
	 * pushPlayTime's hour, minute and second.
	 */
	private boolean isPush = false;
	private long pushPlayTime = 0;
	/**
	 * countSyncPlay is how many windows should join synchronised playback, and countPlay is how
	 * many have started. playSync starts the group when the two are equal, and each failed window
	 * lowers countSyncPlay so the others are not kept waiting.
	 */
	private int countSyncPlay = 0; 
	private int countPlay = 0;
	/**
	 * Counts down in stopPlayByNoData, and ACTION_PLAYBACK_VIDEO_NOT_FIND_DATE is posted when it
	 * reaches 0. Starting from -1 it can only go lower, so searchSelectChannelTime must set it
	 * first.
	 */
	public int mSelVideosNumForCheckVideoExist = -1; //选中的窗口数量
	public int mSelVideosNumForCheckDate = -1; //选中的窗口数量
	/**
	 * Playback audio switch toggled by setSound; live mode reads LiveFragment.isOpenAudio instead.
	 */
	private boolean isOpenAudio = false;
	/**
	 * Indexed by each window's playSpeedIndex. Index 4 (value 1) is normal speed and is restored
	 * on every pause, resume and stop; getSpeedInfo shows index 0 (value -16) as "1/16" and index
	 * 8 as "x16".
	 */
	private int[] playSpeeds = {-16, -8, -4, -2, 1, 2, 4, 8, 16};
	/**
	 * Day-search cache: getVideoOneDayInfosList adds to it, and getExistVideoOneDayInfosList
	 * returns only entries that hold at least one segment.
	 */
	private List<VideoOneDayInfo> mVideoOneDayInfoList = new ArrayList<>();	//按天访问的通道录像时间段信息
	
	/**
	 * Filled only by the LiveViewPageAdapter constructor, one MultiViewLayout per page, and
	 * emptied by cleanViewPagers; later split changes resize these same pages.
	 */
	private List<MultiViewLayout> pageViews = new ArrayList<MultiViewLayout>(); //总界面数
	
	/**
	 * Created on first use without locking, so whichever thread calls first fixes the instance for
	 * all callers.
	 */
	public static PlayVideoViewerManager getInstance(){
		if(mLiveVideoViewerManager == null){
			mLiveVideoViewerManager = new PlayVideoViewerManager();
		}
		
		return mLiveVideoViewerManager;
	}
	
	/**
	 * Fills the list anew with one PlayVideoData per window, 108 in live mode and 4 in playback,
	 * and selects window 0. Many loops below use 108 or 4 as fixed bounds that match these sizes.
	 */
	public void init(Handler handler, Context mContext, int mPlayMode){
		this.mHandler = handler;
		this.mContext = mContext;
		this.mPlayMode = mPlayMode;
		// Window data from an earlier mode is dropped here and does not survive a new init.
		mPlayVideoDataList.clear();
		currPosition = 0;

		if(mPlayMode == 0){//直播
			showViews = 1;
			pages = 108;
			totalViews = pages;
			oldShowViews = 1;
			for(int i = 0; i < totalViews; i++){
				mPlayVideoDataList.add(new PlayVideoData());
			}
		}else{//回放
			showViews = 4;
			pages = 1;
			totalViews = 4;
			oldShowViews = 4;
			for(int i = 0; i < totalViews; i++){
				mPlayVideoDataList.add(new PlayVideoData());
			}
		}
		
		// Each init makes a new Timer, and relay stop tasks are scheduled on whichever one is
		// current.
		relayStopTimer = new Timer();
		mTimerTaskManager = TimerTaskManager.getInstance();
		// Collaborators are created only when missing, so mDevicesManager receives the play
		// Handler on the first init only.
		initDevice();
	}
	
	/**
	 * Creates the PTZ controller, device manager, native device and database helper, each once per
	 * manager instance.
	 */
	private void initDevice(){
		if(mPtzController==null){
			mPtzController = new PTZController(SCDevice.getInstance());
		}
		if(mDevicesManager == null){
			mDevicesManager = DevicesManager.getInstance(mContext);
			mDevicesManager.setPlayHandler(mHandler);
		}
		if(mScDevice == null){
			mScDevice = SCDevice.getInstance();
		}
		
		if(mDBhelper == null){
			mDBhelper = DBhelper.getInstance(mContext);
		}
	}
	
	/**
	 * mLiveViewPager must be set before the adapter is built, because the adapter constructor uses
	 * it. The first call creates the pages; later calls reinitialise the existing pages with the
	 * current data and grid adapter, and clear the scrolling mark that a page left by a swipe keeps.
	 */
	public void initViewPager(VideoViewPager mViewPager, DragGridViewAdapter mDragGridViewAdapter){
		this.mLiveViewPager = mViewPager;
		// The pager gets the same pageViews list object that the adapter constructor fills on the
		// first call.
		this.mLiveViewPager.initVideoPageView(pageViews);
		this.mDragGridViewAdapter = mDragGridViewAdapter;
		if(pageViews.size() == 0){
			// The constructor reads pages, showViews, mPlayVideoDataList and mDragGridViewAdapter
			// as set by init and the lines above.
			mLiveViewPageAdapter = new LiveViewPageAdapter(mContext, this);
		}else{//已有页面时重新初始化各页
			int size = pageViews.size();
			for(int i = 0; i < size; i++){
				MultiViewLayout multiViewLayout = pageViews.get(i);
				multiViewLayout.init(mContext, mHandler, mPlayVideoDataList, mDragGridViewAdapter,mLiveVideoViewerManager);
				multiViewLayout.setViewPageScrolling(false);
			}
		}
		
		if(mPlayMode == 0){//直播
			// One window per page in live mode and four in playback, matching the showViews that
			// init set.
			mLiveViewPageAdapter.resetViewPage(1);
		}else
			mLiveViewPageAdapter.resetViewPage(4);
		mLiveViewPager.setAdapter(mLiveViewPageAdapter);
		mLiveViewPager.setCurrentItem(0);
		// The listener keeps currPage and currPageIndex in step with swipes and starts or stops
		// windows once a swipe settles.
		mLiveViewPager.setOnPageChangeListener(new LivePageChangeListener());
	}
	
	/**
	 * Plays what a push notification names, starting from window 0: the whole device when no
	 * channel is given, a set of channels for PUSH_TYPE_BD, or one channel number otherwise.
	 */
	public void playVideoByNotification(String deviceName, String channel, int pushType){
		// stopOrPlayAll toggles: it pauses the page's windows when none is paused and replays them
		// otherwise, so what happens here depends on the page's current state.
		stopOrPlayAll();
		mLiveViewPager.setCurrentItem(0);
		pageViews.get(0).videoViewClick(0);
		
		if(channel == null || channel.equals("")){
			EyeHomeDevice eyeHomeDev = mDevicesManager.getEyeHomeDeviceByDevName(deviceName);
			// Channel counts from 7 to 9 become a 9-window split (for example, 8 channels open 9
			// windows); any other count is passed on unchanged as the split size.
			int count = eyeHomeDev.getChannelNum();
			if(6 < count && count <= 9){
				count = 9;
			}
			selectedModeAndRefreshViews(count, true, false, false);
			mLiveViewPager.setCurrentItem(0);
			if(eyeHomeDev.getChannelNum() > 0){
				// All channels start from window 0 through onViewStopDrag's multi-channel path,
				// with channel i going to window currPageIndex + i.
				onViewStopDrag(deviceName, 0, eyeHomeDev.getChannelNum(), 0, -1, true);
			}
		}else{
			if(pushType == Intents.PUSH_TYPE_BD){
				// The channel string is a "-"-separated list of numbers. Each number is turned
				// into bytes by AppUtil.int2Bytes and placed in front of the bytes gathered so far
				// by byteMerger.
				String[] strings = AppUtil.String2StringsArr(channel, "-");
				int len = strings.length;
				byte[] pushChannelBytes = new byte[0];
				for(String str : strings){
					byte[] pushChannelBytesTemp = AppUtil.int2Bytes(Integer.parseInt(str));
					pushChannelBytes = AppUtil.byteMerger(pushChannelBytesTemp, pushChannelBytes);
				}
				
				// countPlay here is a local that hides the field. It counts bytes equal to the
				// character '1', and AppUtil.getShowViews turns that count into the split.
				int maskLength = pushChannelBytes.length;
				int countPlay = 0;
				for(int i = 0; i < maskLength; i++){
					if(pushChannelBytes[i] == '1'){
						countPlay++;
					}
				}
				
				int count = AppUtil.getShowViews(countPlay);
				if(countPlay > 0){
					selectedModeAndRefreshViews(count, true, false, false);
				}
				
				int index = 0;
				// Bytes are read from the far end, with byte len * 32 - 1 - i standing for channel
				// i. Matches fill windows in order: the first count start at once, and the rest
				// are only stored as played with position index % count. For example, with count 4
				// the fifth match goes into entry 4 with position 0.
				for(int i = 0; i < maskLength; i++){
					if(pushChannelBytes[len * 32 - i - 1] == '1'){
						if(index < count){
							onViewStopDrag(deviceName, i, 1, index, -1, true);
						}else{
							PlayVideoData mPlayVideoData = mPlayVideoDataList.get(index);
							mPlayVideoData.setChannel(i);
							mPlayVideoData.setDeviceName(deviceName);
							mPlayVideoData.setPlayed(true);
							mPlayVideoData.setPosition(index % count);
						}
						index++;
					}
				}
			}else{
				// Any other push type names a single channel number, started in window 0.
				int pushChannel = Integer.parseInt(channel);
				onViewStopDrag(deviceName, pushChannel, 1, 0, -1, true);
			}
		}
		
	}
	
	/**
	 * Restores a layout saved by saveLiveStatus; deviceStrings holds the saved per-window entries,
	 * already split by the caller. The "live" preferences are cleared right after reading, so a
	 * second restore sees only the defaults of 4 views and 8 pages.
	 */
	public void restoreLiveStatus(String[] deviceStrings) {
		SharedPreferences sp = mContext.getSharedPreferences("live", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		currPosition = sp.getInt("currPosition", 0);
		showViews = sp.getInt("showViews", 4);
		pages = sp.getInt("pages", 8);
		currPage = sp.getInt("currPage", 0);
		isFullScreen = sp.getBoolean("isFullScreen", false);
		oldShowViews = sp.getInt("oldShowViews", 1);	
		editor.clear(); 
		editor.commit(); 
		
		// With the defaults this is 4 × 8 = 32 windows.
		totalViews = showViews * pages;		
		
		// Pages are rebuilt only when the split differs from the last one. pageViews must hold at
		// least pages entries for that rebuild and for pageViews.get(currPage).
		if(oldShowViews != showViews){
			mLiveViewPageAdapter.resetViewPage(showViews);
		}	
		oldPage = currPage;
		MultiViewLayout multiViewLayout = pageViews.get(currPage);
		mLiveViewPager.setCurrentItem(currPage);
		currPageIndex = multiViewLayout.getCurrPageIndex();

		int len = deviceStrings.length;
		PlayVideoData mPlayVideoData = null;
		for(int i = 0; i < len; i++){
			//格式: 通道:设备名:是否播放:位置
			String[] str = deviceStrings[i].split(":");
			// Fields are split on ':', so a device name that contains ':' shifts them and breaks
			// the parse. The position field doubles as the list index.
			mPlayVideoData = mPlayVideoDataList.get(Integer.valueOf(str[3]));
			mPlayVideoData.setChannel(Integer.valueOf(str[0]));
			mPlayVideoData.setDeviceName(str[1]);
			mPlayVideoData.setPlayed(Boolean.valueOf(str[2]));
			mPlayVideoData.setPosition(Integer.valueOf(str[3]));
			// Each entry is marked stopped but played and not paused, which is the state that
			// progressCurrPagePlayVideo and a page swipe treat as waiting to start.
			mPlayVideoData.setStop(true);
			mPlayVideoData.setPlayed(true);
			mPlayVideoData.setPause(false);
			mPlayVideoData.setSingleFrame(false);
			
			// Only windows on the restored page start now. For example, with showViews 4 and
			// currPageIndex 8, positions 8 to 11 play and the rest wait for their page.
			if(currPageIndex <= mPlayVideoData.getPosition() && mPlayVideoData.getPosition() < currPageIndex + showViews){
				onViewStopDrag(mPlayVideoData.getDeviceName(), mPlayVideoData.getChannel(), 1, mPlayVideoData.getPosition(), -1, true);
			}
		}
		isHaveOneChannelNoRight = false;
		isPopUserAuthorizedToast =false;
	}
	
	/**
	 * Saves only in live mode and only when some window is in use, because checkAllVideoViewIsUsed
	 * tests for any window. getAllPlayedInfo leaves paused windows out, and nothing is written
	 * when no window qualifies.
	 */
	public void saveLiveStatus(){
		if(checkAllVideoViewIsUsed() && mPlayMode == 0){
			String data = getAllPlayedInfo();
			if(!data.equalsIgnoreCase("")){
				SharedPreferences sp = mContext.getSharedPreferences("live", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("datalist", data);
				editor.putInt("showViews",showViews);
				editor.putInt("pages",pages);
				// The saved page is read from the pager itself, not from currPage.
				editor.putInt("currPage",mLiveViewPager.getCurrentItem());
				editor.putInt("currPosition",currPosition);
				editor.putBoolean("isFullScreen", isFullScreen);
				editor.putInt("oldShowViews", oldShowViews);
				editor.commit();
			}
		}
	}
	
	/**
	 * Only asks the page at index to lay itself out again.
	 */
	public void refreshGridViewsAfterChangeWindowWidth(int index){
		MultiViewLayout multiViewLayout = pageViews.get(index);
		multiViewLayout.requestLayout();
	}
	
	/**
	 * Snapshots the selected window into the snapshot directory. An unused window gets nothing;
	 * with no SD card, only the no-SD-card message is sent.
	 */
	public void doSnapCapture(final BeepManager beepManager){
		final PlayVideoData videoViewData = getPlayVideoData(currPosition);
		if(videoViewData == null){
			return;
		}
		if(videoViewData.isUsed()){
			boolean isExists = AppUtil.existSDCard();
			
			if(isExists){
				// The beep and the database row come before the native capture, which runs on its
				// own thread, so the row exists even while the capture is still running or has
				// failed.
				beepManager.playBeepSoundAndVibrate();//"滴"的一声，表示快照成功
				
				final int dvrId = videoViewData.getDvrId();
				final int channel = videoViewData.getChannel();
			
				
				final String imagepath = AppUtil.getMediaFileName("IMAGE","");
				final String path = ApplicationAttr.getSnapshotImageDir() + imagepath;
				new Thread(){
					@Override
					public void run() {
						SCDevice.snapshot(dvrId,channel,path,0);
						super.run();
					}
				}.start();
				// The row stores the bare file name and the time in milliseconds, not the full
				// path.
				mDBhelper.savePicture(videoViewData.getDeviceName(), channel, imagepath, String.valueOf(Calendar.getInstance().getTimeInMillis()));
												
				final VideoViewerLayout videoViewer = getVideoViewerLayout(currPosition);
				// The image overlay is shown and faded from alpha 1.0 to 0.1 over 300 ms, and the
				// listener hides it when the fade ends.
				videoViewer.showImage();
				
				AlphaAnimation anim = new AlphaAnimation(1.0f, 0.1f);//透明度渐变动画
				anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					    
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						videoViewer.hideImage();
					}
				});
				anim.setDuration(300);
				videoViewer.getShowImageView().setAnimation(anim);
				anim.start();
				
				if(mHandler != null){
					Message msg = mHandler.obtainMessage();
					msg.what = Intents.ACTION_SNAPSHOT_TOAST;
					Bundle data = new Bundle();
					data.putInt("position", currPosition);
					msg.setData(data);
					// The toast message carries the window position and is delayed by 1000 ms.
					mHandler.sendMessageDelayed(msg, 1000l);
				}
			}else{
				if(mHandler != null){
					mHandler.sendEmptyMessage(Intents.ACTION_NO_SDCARD_TOAST);
				}
			}
		}
	}
	
	/**
	 * Hides the snapshot overlay of the window at position; there is no null check on the layout.
	 */
	public void hideImageAfterSnapshot(int position){
		VideoViewerLayout videoViewer = getVideoViewerLayout(position);
		videoViewer.hideImage();
	}
	
	/**
	 * Toggles recording on the selected window. It needs the window in use, a native device and
	 * external storage in the MEDIA_MOUNTED state; with no mounted storage only the no-SD-card
	 * message is sent.
	 */
	public void doRecord(){
		PlayVideoData videoViewData = getPlayVideoData(currPosition);
		if(videoViewData.isUsed()){
			if(mScDevice == null)
				return;
			final String storageState = Environment.getExternalStorageState();
			if(!storageState.equals(Environment.MEDIA_MOUNTED)){
				if(mHandler != null){
					mHandler.sendEmptyMessage(Intents.ACTION_NO_SDCARD_TOAST);
				}
				return;
			}
			if(!videoViewData.isRecording()){//如果不是录像,开始录像
				startRecord(videoViewData);
			}else{//正在录像，停止录像
				stopRecord(videoViewData);
			}
		}
	}
	
	/**
	 * Marks the window as recording and updates the button (arg1 1, arg2 1) before any native call
	 * is made.
	 */
	private void startRecord(final PlayVideoData videoViewData){
		videoViewData.setRecording(true);//开始录像
		
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = Intents.ACTION_SET_RECORD_BTN_IMAGE;
			msg.arg1 = 1;
			msg.arg2 = 1;
			mHandler.sendMessage(msg);
		}
		
		// The cover image and the video get separate names from AppUtil.getMediaFileName. The
		// image is captured on one thread and recording starts on another, using the live or
		// playback call according to mPlayMode.
		final String imageName = AppUtil.getMediaFileName("IMAGE", "");
		final String imagepath = ApplicationAttr.getSnapshotImageDir() + imageName;
		final String videoName = AppUtil.getMediaFileName("VIDEO", "");
		final String videopath = ApplicationAttr.getRecordVideoDir() + videoName;
		new Thread(){
			@Override
			public void run() {
				SCDevice.snapshot(videoViewData.getDvrId(), videoViewData.getChannel(), imagepath,0);
				super.run();
			}
		}.start();
		
		new Thread(){
			@Override
			public void run() {
				if(mPlayMode == 0)//直播
					mScDevice.liveStartRecord(videoViewData.getDvrId(), videoViewData.getChannel(), videopath);
				else
					mScDevice.playRecordStart(videoViewData.getDvrId(), videoViewData.getChannel(), videopath);
				super.run();
			}
		}.start();

		// The database row is written at once, before either thread has necessarily run.
		mDBhelper.saveRecord(videoViewData.getDeviceName(), videoViewData.getChannel(), videoName, imageName, String.valueOf(Calendar.getInstance().getTimeInMillis()));
	}
	
	/**
	 * Clears the recording mark and the button (arg1 0, arg2 1), then stops native recording on
	 * the caller's thread.
	 */
	public void stopRecord(PlayVideoData videoViewData){
		videoViewData.setRecording(false);
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = Intents.ACTION_SET_RECORD_BTN_IMAGE;
			msg.arg1 = 0;
			msg.arg2 = 1;
			mHandler.sendMessage(msg);
		}
		if(mPlayMode == 0)//直播
			mScDevice.liveStopRecord(videoViewData.getDvrId(), videoViewData.getChannel());
		else
			mScDevice.playRecordStop(videoViewData.getDvrId(), videoViewData.getChannel());
	}
	
	/**
	 * Posts a record-button state; itemPositionClick passes value 0 when the selection moves,
	 * while the record toggles send 1.
	 */
	private void resetRecordBg(int operation, int value){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = Intents.ACTION_SET_RECORD_BTN_IMAGE;
			msg.arg1 = operation;
			msg.arg2 = value;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Same message pattern for the favourite button.
	 */
	public void resetFavoriteBg(int operation, int value){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = Intents.ACTION_SET_FAVORITE_BTN_IMAGE;
			msg.arg1 = operation;
			msg.arg2 = value; 
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Toggles the selected window's device and channel in the favourite table and asks the UI to
	 * refresh both the button and the device list.
	 */
	public void addViewToFavorite(){
		PlayVideoData openDataData = getPlayVideoData(currPosition);
		if(openDataData == null){
			return;
		}
		if(openDataData.isUsed()){
			String deviceName = openDataData.getDeviceName();
			int channel = openDataData.getChannel();
			if(!mDBhelper.isFavorite(deviceName, channel)){
				mDBhelper.saveFavorite(deviceName, channel);//把此通道加入收藏表中
				
				if(mHandler != null){
					Message msg = mHandler.obtainMessage();
					msg.what = Intents.ACTION_SET_FAVORITE_BTN_IMAGE;
					msg.arg1 = 1;
					msg.arg2 = 1;
					mHandler.sendMessage(msg);
					mHandler.sendEmptyMessage(Intents.ACTION_REFRESH_DEV_LIST_ADD_FAVORITE);
				}
			}else{
				mDBhelper.deleteFavorite(deviceName, channel);//把此通道从收藏表中删除
				
				if(mHandler != null){
					Message msg = mHandler.obtainMessage();
					msg.what = Intents.ACTION_SET_FAVORITE_BTN_IMAGE;
					msg.arg1 = 0;
					msg.arg2 = 1;
					mHandler.sendMessage(msg);
					mHandler.sendEmptyMessage(Intents.ACTION_REFRESH_DEV_LIST_DEL_FAVORITE);
				}
			}
		}
	}
	
	/**
	 * Returns true when the selected window was in use and is now stopped and marked paused, and
	 * false when a play was requested instead. Stopping keeps the device and channel in the
	 * window, so the next call replays the same stream.
	 */
	public boolean stopOrPlayOne(){
		boolean isPlay = true;
		
		PlayVideoData videoViewData = getPlayVideoData(currPosition);
		if(videoViewData.isUsed()){
			stopPlayVideoView(currPosition, false, true, false);
			videoViewData.setSingleFrame(false);
			videoViewData.setPause(true);
		}else{
			if(videoViewData != null){
				onViewStopDrag(videoViewData.getDeviceName(), videoViewData.getChannel(), 1, currPosition, -1, true);
			}
			isPlay = false;
		}
		return isPlay;
	}
	
	/**
	 * true 当前页已全部暂停, false 当前页已重新播放
	 * @return
	 */
	public boolean stopOrPlayAll(){
		boolean isPlayedFlage = true;
		if(!isExistPauseVideoViewInCurrPage()){//全部正在播放，点击后全部暂停
			isPlayedFlage = true;
			int len = mPlayVideoDataList.size();
			// Only windows currPageIndex to currPageIndex + showViews - 1 are touched; on page 1
			// of a 4-window split these are windows 4 to 7.
			for(int i = 0; i < len; i++){
				if(i < currPageIndex || i >= currPageIndex + showViews)
					continue;
				PlayVideoData videoViewData = mPlayVideoDataList.get(i);
				// Only windows that are both played and in use are stopped. Their data is kept and
				// they are marked paused, which is the state the replay branch looks for.
				if(videoViewData.isPlayed() && videoViewData.isUsed()){
					stopPlayVideoView(i, false, true, false);
					videoViewData.setSingleFrame(false);
					videoViewData.setPause(true);//本界面暂停
				}
			}
		}else{
			isPlayedFlage = false;
			int len = mPlayVideoDataList.size();
			for(int i = 0; i < len; i++){
				if(i < currPageIndex || i >= currPageIndex + showViews)
					continue;
				PlayVideoData videoViewData = mPlayVideoDataList.get(i);
				// Replays windows that still remember a stream but are not running, whatever their
				// pause mark.
				if(!videoViewData.isUsed() && videoViewData.isPlayed()){
					onViewStopDrag(videoViewData.getDeviceName(), videoViewData.getChannel(), 1, i, -1, true);
				}
			}
		}
		
		return isPlayedFlage;
	}
	
	/**
	 * Stops every window and wipes its data. In playback it also resets the dates and the time
	 * bars, and the device tree loses all of its in-use marks.
	 */
	public void stopAllPlayVideoViews(){
		int len = 108;
		if(mPlayMode == 1)
			len = 4;
		if(isSync){//同步播放
			// The sync group is stopped before the individual streams.
			mScDevice.stopPlaySync(true);
		}
		for(int i = 0; i < len; i++){
			PlayVideoData videoViewData = getPlayVideoData(i);
			if(videoViewData.isUsed() || videoViewData.isLoading() || videoViewData.isPlayed()){
				stopPlayVideoView(i, false, true, true);
			}
		}
		if(mPlayMode == 1){
			mTimeBarsLayout.setDateDefault();
			mTimeBarsLayout.buildTimeBar(-1, false);
		}
		if(mExpandableListAdapter != null)
			mExpandableListAdapter.removeAllUsingDatas();//左边树对应的listview刷新
	}
	
	/**
	 * Like stopAllPlayVideoViews, but only for windows bound to dvrId. The sync group is stopped
	 * only in playback, and each matching playback window gets a default time bar even if it was
	 * idle.
	 */
	public void stopAllPlayVideoViewsInDev(int dvrId){
		int len = 108;
		if(mPlayMode == 1){
			len = 4;
			if(isSync){//同步播放
				mScDevice.stopPlaySync(true);
			}
		}
		for(int i = 0; i < len; i++){
			PlayVideoData videoViewData = getPlayVideoData(i);
			if(dvrId == videoViewData.getDvrId()){
				if(videoViewData.isUsed() || videoViewData.isLoading() || videoViewData.isPlayed()){
					stopPlayVideoView(i, false, true, true);
				}
				if(mPlayMode == 1){
					mTimeBarsLayout.buildDefaultTimeBarbyPos(i);
				}
			}
		}
	}
	/**
	 * 停止所有流并暂停，但不清除窗口数据
	 */
	public void stopAllVideosNotResetData(){
		int len = 108;
		if(mPlayMode == 1){
			len = 4;
			if(isSync){//同步播放
				mScDevice.stopPlaySync(true);
			}
		}
		for(int i = 0; i < len; i++){
			PlayVideoData videoViewData = getPlayVideoData(i);
			if(videoViewData.isUsed() || videoViewData.isLoading() || videoViewData.isPlayed()){
				stopPlayVideoView(i, false, true, false);
				videoViewData.setSingleFrame(false);
				videoViewData.setPause(true);//本界面暂停
			}
			// In playback, every one of the four time bars is scrolled back, whether its window is
			// in use or not.
			if(mPlayMode == 1){
				mTimeBarsLayout.resetScollTo(i);
			}
		}
		if(mPlayMode == 1){
			mTimeBarsLayout.setDateDefault();
			mTimeBarsLayout.buildTimeBar(-1, false);
		}
		if(mExpandableListAdapter != null)
			mExpandableListAdapter.removeAllUsingDatas();//左边树对应的listview刷新
	}
	
	/**
	 * Stops the native stream of every active window without touching PlayVideoData or the views,
	 * so the window list still describes what was playing.
	 */
	public void exitStopAllPlayVideoViews(){
		int len = 108;
		if(mPlayMode == 1){//回放
			len = 4;
		}
		
		for(int i = 0; i < len; i++){
			PlayVideoData videoViewData = getPlayVideoData(i);
			if(videoViewData.isUsed() || videoViewData.isLoading() || videoViewData.isPlayed()){
				if(mPlayMode == 0){
					if(currPosition == i){//当前选中的画面先静音，再停止播放
						mScDevice.liveMute(videoViewData.getDvrId(), videoViewData.getChannel(), -1);
					}
					mScDevice.liveStop(videoViewData.getDvrId(), videoViewData.getChannel());
				}else{
					if(currPosition == i){//当前选中的画面先静音，再停止播放
						mScDevice.playMute(videoViewData.getDvrId(), videoViewData.getChannel(), -1);
					}
					// In sync playback, stopPlaySync is repeated before the playStop of each
					// active window.
					if(isSync)
						mScDevice.stopPlaySync(true);
					mScDevice.playStop(videoViewData.getDvrId(), videoViewData.getChannel(), isSync);
				}
			}
		} 
	}
	
	/**
	 * Stops the selected window after setting it back to normal speed (playSpeeds[4]) and giving
	 * it a default time bar. Returns false when the window has not played.
	 */
	public boolean stopRelayPlayVideo(String ddnsid){
		boolean stopFlage = true;
		PlayVideoData videoViewData = getPlayVideoData(currPosition);
		if(videoViewData != null && videoViewData.isPlayed()){
			mScDevice.playFF(videoViewData.getDvrId(), videoViewData.getChannel(), playSpeeds[4]);
			videoViewData.setPlaySpeedIndex(4);
			
			mTimeBarsLayout.buildDefaultTimeBarbyPos(currPosition);
			
			stopPlayVideoView(currPosition, false, true, true);
		}else{
			stopFlage = false;
		}
		return stopFlage;
	}
	
	/**
	 * Stops drawing first, optionally pops the viewer, then resets the window through
	 * resetLiveMiniView. isStop decides whether the native stream is stopped; isResetData decides
	 * whether the window forgets its device and channel.
	 */
	public void stopPlayVideoView(int position, boolean isPopView, boolean isStop, boolean isResetData){
		VideoViewerLayout vLayout = getVideoViewerLayout(position);
		PlayVideoData videoViewData = getPlayVideoData(position);
		vLayout.getVideoViewer().stopRefresh(videoViewData.getDvrId(), videoViewData.getChannel());
		if(isPopView){
			vLayout.pushVideoViewer();
		}
		resetLiveMiniView(position, isStop, isResetData, false);
	}
	
	/**
	 * The reset behind every stop. The play-success mark is cleared even on idle windows, which
	 * then return early. Active windows are muted if selected, lose their recording, optionally
	 * their native stream, and their device-tree mark.
	 */
	private void resetLiveMiniView(int position, boolean isStop, boolean isResetData, boolean isLoading){
		PlayVideoData videoViewData = getPlayVideoData(position);
		if(videoViewData != null){
			videoViewData.setPlaySuccessful(false);
		}
		if(videoViewData == null || (!videoViewData.isUsed() && !videoViewData.isLoading() && !videoViewData.isPlayed())){
			return;
		}
		
		if(currPosition == position){   //当前选中的画面先静音，再停止播放
			if(mPlayMode == 0){
				mScDevice.liveMute(videoViewData.getDvrId(), videoViewData.getChannel(), -1);
			}else{
				mScDevice.playMute(videoViewData.getDvrId(), videoViewData.getChannel(), -1);
			}
		}
		// getLiveMiniViewByName counts windows by device name, so 1 means this is the only window
		// holding the device. A relay device (DDNS id in use, login type 1, connect status P2P
		// relay) then loses its stop task.
		if(getLiveMiniViewByName(videoViewData.getDeviceName()) == 1){//移除此设备最后一个通道时，关闭中继播放定时任务
			EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(videoViewData.getDeviceName());
			if(eyeHomeDevice != null){
				if(eyeHomeDevice.isUseDDNSid() && eyeHomeDevice.getLoginType() == 1
						&& eyeHomeDevice.getConnectStatus() == PlayInfo.NetTypeP2PRelay.getValue()){
					removeRelayPlayTimerTask(eyeHomeDevice.getDdnsid());
				}
			}
		}

		// Recording is stopped before the stream it records.
		if(videoViewData.isRecording()){//关闭视频的同时关闭录像
			stopRecord(videoViewData);
		}

		if(isStop && (videoViewData.isUsed() || videoViewData.isLoading() || videoViewData.isPlayed())){
			if(mPlayMode == 0){
				mScDevice.liveStop(videoViewData.getDvrId(), videoViewData.getChannel());
			}else{
				mScDevice.playStop(videoViewData.getDvrId(), videoViewData.getChannel(), isSync);
			}
		}
		if(mExpandableListAdapter != null)
			mExpandableListAdapter.removeInUsingData(videoViewData.getDeviceName(), videoViewData.getChannel());//左边树对应的listview刷新
		// A full reset leaves the window empty: name "", ids, channels and stream types -1, dates
		// 0, speed index 4, position -1, and all state marks false except stop.
		if(isResetData){
			videoViewData.setDeviceName("");
			videoViewData.setDvrId(-1);
			videoViewData.setChannel(-1);
			videoViewData.setOldDvrId(-1);
			videoViewData.setOldChannel(-1);
			videoViewData.setStop(true);
			videoViewData.setPlayed(false);
			videoViewData.setUsed(false);
			videoViewData.setLoading(false);
			videoViewData.setRecording(false);
			videoViewData.setPause(false);
			videoViewData.setSingleFrame(false);
			videoViewData.setYear(0);
			videoViewData.setMonth(0);
			videoViewData.setDay(0);
			videoViewData.setOldYear(0);
			videoViewData.setOldMonth(0);
			videoViewData.setOldDay(0);
			videoViewData.setSearchChannelObjects(null);
			videoViewData.setStreamType(-1);
			videoViewData.setOldStreamType(-1);
			videoViewData.setPosition(-1);
			videoViewData.setProgressDrag(false);
			videoViewData.setPlaySpeedIndex(4);
			videoViewData.setPush(false);
		}else{
			// isLoading true keeps the stop, used and loading flags, so a failed window stays shown
			// as loading.
			if(!isLoading){
				videoViewData.setStop(true);
				videoViewData.setUsed(false);
				videoViewData.setLoading(false);
			}
			videoViewData.setRecording(false);
			videoViewData.setPlaySpeedIndex(4);
			videoViewData.setPush(false);
		}		
		videoViewData.setPlaySuccessful(false);
		videoViewData.setNotOnlyShowTime(true);
		// Any reset consumes a pending reopen mark.
		if(videoViewData.isReopen()){
			videoViewData.setReopen(false);
		}
	}
	
	/**
	 * Reopens the selected window with stream type type; nothing happens when the window is not in
	 * use. The old stream type is recorded after the request is made.
	 */
	public void selectPlayVideoType(int type){
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if(playVideoData == null || (playVideoData != null && !playVideoData.isUsed()))
			return;
		
		onViewStopDrag(playVideoData.getDeviceName(), playVideoData.getChannel(), 1, currPosition, type, true);
		playVideoData.setOldStreamType(type);
	}
		
	/**
	 * Changes the split to views windows per page and rebuilds the pages. isStop also starts the
	 * new page's waiting windows and stops windows off that page, and isFull is stored as the
	 * full-screen state. A double click asking for 1 while already at 1 only updates full screen
	 * and the page's windows.
	 */
	public void selectedModeAndRefreshViews(int views, boolean isStop, boolean isFull, boolean isDoubleClick){
		boolean beforeisFull = isFullScreen;
		if(isDoubleClick && showViews == 1 && views == 1){//直播双击时
			oldShowViews = views;
			isFullScreen = isFull;
			stopNotCurrPageVideoViews(isDoubleClick, beforeisFull);
		}else{
			oldShowViews = showViews;
			
			showViews = views;
			if(isStop && !isFull && views == 1){
				oldShowViews = showViews;
			}
			isFullScreen = isFull;
			if(mPlayMode == 0){
				if(views == 1){
					// Live page counts: a 1-window split gives ceil(108 / 1) = 108 pages. Other
					// splits divide 80 by getOnePageWindowNum: 4 gives 20 pages, 9 gives ceil(80 /
					// 9) = 9 pages (81 windows), and 36 gives 3 pages (108 windows).
					pages = (int) Math.ceil((double)108 / views);
				}else{
					int count = getOnePageWindowNum(views);
					pages = (int) Math.ceil((double)80 / count);
				}
				totalViews = views * pages;
				// The page is chosen so the selected window stays visible; for example,
				// currPosition 10 with views 4 gives page 2 with first window 8.
				oldPage = currPage = currPosition / views;
				currPageIndex = currPage * views;
			}else{//回放
				if(views == 1)
					pages = 4;
				else
					pages = 1;
				totalViews = 4;
				oldPage = currPage = currPosition / views;
				currPageIndex = currPage * views;
			}

			// resetViewPage walks the first pages entries of pageViews, so pageViews must already
			// hold at least that many pages.
			mLiveViewPageAdapter.resetViewPage(views);
			mLiveViewPageAdapter.notifyDataSetChanged();
			mLiveViewPager.setCurrentItem(currPage);
			if(isStop){
				stopNotCurrPageVideoViews(isDoubleClick, beforeisFull);
			}
			if(mHandler != null){
				Message msg = mHandler.obtainMessage();
				msg.arg1 = views;
				// arg1 carries the new split for the page-info display.
				msg.what = Intents.ACTION_REFRESH_PAGE_INFO_VIEW;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 根据窗口数得到对应的分屏模式窗口数
	 * @param count
	 * @return
	 */
	private int getOnePageWindowNum(int count){
		// Traced by range: 0 or 1 → 1, 2–4 → 4, 5–6 → 6, 7–8 → 8, 9 → 9, 10–16 → 16, above 16 →
		// 36; for example, 7 becomes 8. Negative counts come back unchanged.
		if(-1 < count && count < 2){
			count = 1;
		}else if(1 < count && count < 5){
			count = 4;
		}else if(4 < count && count < 7){
			count = 6;
		}else if(6 < count && count <= 8){
			count = 8;
		}else if(8 < count && count <= 9){
			count = 9;
		}else if(count > 9 && count <= 16){
			count = 16;
		}else if(count > 16){
			count = 36;
		}
		return count;
	}
	
	/**
	 * Both modes run the same routine, and the two flags are passed through unchanged.
	 */
	private void stopNotCurrPageVideoViews(boolean isDoubleClick, boolean beforeisFull){
		if(mPlayMode == 0){ //直播		
			progressCurrPagePlayVideo(isDoubleClick, beforeisFull);
		}else{							
			progressCurrPagePlayVideo(isDoubleClick, beforeisFull);
		}
	}
	
	//播放当前页已停止的视频，停止其他页正在播放的视频
	private void progressCurrPagePlayVideo(boolean isDoubleClick, boolean beforeisFull){
		// One pass over all windows. Windows on the current page that are played, stopped, not
		// paused and not in use are reopened with their last stream type. Used windows off the
		// page are stopped but keep their data, so returning to their page reopens them.
		int len = mPlayVideoDataList.size();
		for(int i = 0; i < len; i++){
			if(i >= currPageIndex && i < currPageIndex + showViews){//播放本页所有视频
				PlayVideoData videoViewData = mPlayVideoDataList.get(i);
				if(!videoViewData.isUsed() && !videoViewData.isPause() && videoViewData.isStop() && videoViewData.isPlayed()){
					int type = videoViewData.getStreamType();
					onViewStopDrag(videoViewData.getDeviceName(), videoViewData.getChannel(), 1, i, type, true);
				}
			}
			if(i < currPageIndex || i >= currPageIndex + showViews){
				PlayVideoData videoViewData = mPlayVideoDataList.get(i);
				if(videoViewData.isUsed()){
					stopPlayVideoView(i, false, true, false);
				}
			}
		}
	}
	
	/**
	 * Stops all windows while keeping their data, then reopens only the selected one through the
	 * sync path; full screen forces stream type 0.
	 */
	private void progressCurrPagePlaybackPlayVideo(){
		stopAllVideosNotResetData();
		PlayVideoData videoViewData = mPlayVideoDataList.get(currPosition);
		if(!videoViewData.isUsed() && videoViewData.isPlayed()){
			int type = videoViewData.getStreamType();
			if(isFullScreen){
				type = 0;
			}
			onViewStopDragSync(videoViewData.getDeviceName(), videoViewData.getChannel(), 1, currPosition, type, true);
		}
	}
	
	/**
	 * Moves one page forward when another page exists. currPage and currPageIndex are set here
	 * directly, besides whatever the page listener does.
	 */
	public void gotoNextPage(){
		int nextPage = mLiveViewPager.getCurrentItem() + 1;
		if(nextPage < pages && currPage != nextPage){
				mLiveViewPager.setCurrentItem(nextPage);
				currPageIndex = pageViews.get(nextPage).getCurrPageIndex();
				currPage = nextPage;
		}
	}
	
	/**
	 * Moves one page back, never below page 0.
	 */
	public void gotoPrePage(){
		int prePage = mLiveViewPager.getCurrentItem() - 1;
		if(prePage >= 0 && currPage != prePage){
				mLiveViewPager.setCurrentItem(prePage);
				currPageIndex = pageViews.get(prePage).getCurrPageIndex();
				currPage = prePage;
		}
	}
	
	/**
	 * True when the selected window is in use; false when the list is empty.
	 */
	public boolean isUseCurrVideoView(){
		boolean isUse = false;
		if(mPlayVideoDataList != null && mPlayVideoDataList.size() > 0){//播放对象还存在时
			PlayVideoData videoViewData = mPlayVideoDataList.get(currPosition);
			if(videoViewData != null && videoViewData.isUsed()){
				isUse = true;
			}
		}
		return isUse;
	}
	
	/**
	 * 当前页是否存在暂停的窗口
	 * @return
	 */
	public boolean isExistPauseVideoViewInCurrPage(){
		if(mPlayVideoDataList != null){//播放对象还存在时
			int len = mPlayVideoDataList.size();
			for(int i = 0; i < len; i++){
				if(i < currPageIndex || i >= currPageIndex + showViews)
					continue;
				PlayVideoData videoViewData = mPlayVideoDataList.get(i);
				if(videoViewData != null && videoViewData.isPause()){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * True when the selected window holds a played stream, whether it is running or not.
	 */
	public boolean isPlayedCurrVideoView(){
		boolean isPlayed = false;
		if(mPlayVideoDataList != null && mPlayVideoDataList.size() > 0){
			PlayVideoData videoViewData = mPlayVideoDataList.get(currPosition);
			if(videoViewData != null && videoViewData.isPlayed()){
				isPlayed = true;
			}
		}
		return isPlayed;
	}
	/**
	 * 当前页是否存在播放过的窗口
	 * @return
	 */
	public boolean isExistPlayedVideoViewInCurrPage(){
		if(mPlayVideoDataList != null){
			int len = mPlayVideoDataList.size();
			for(int i = 0; i < len; i++){
				if(i < currPageIndex || i >= currPageIndex + showViews)
					continue;
				PlayVideoData videoViewData = mPlayVideoDataList.get(i);
				if(videoViewData != null && videoViewData.isPlayed()){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Selects window position. currPage is read back from the pager. Only a real change of
	 * selection mutes the old window, refreshes the record and favourite buttons and opens the new
	 * window's audio.
	 */
	public void itemPositionClick(int position){
		currPage = mLiveViewPager.getCurrentItem();
		MultiViewLayout multiViewLayout = pageViews.get(currPage);
		oldCurrPosition = currPosition;
		currPageIndex = multiViewLayout.getCurrPageIndex();
		currPosition = position;

		setSelectedVideoViewsBGColor();
		
		PlayVideoData videoViewData;
		if(oldCurrPosition != currPosition){
			videoViewData = mPlayVideoDataList.get(oldCurrPosition);//上一次的
			// In live mode the old window is always muted; in playback it is muted only while
			// isOpenAudio is set.
			if(videoViewData.isUsed() && videoViewData.isPlayed()){//静音上次的
				if(mPlayMode == 0){//直播
					mScDevice.liveMute(videoViewData.getDvrId(), videoViewData.getChannel(), -1);
				}else{//回放
					if(isOpenAudio)
						mScDevice.playMute(videoViewData.getDvrId(), videoViewData.getChannel(), -1);
				}
			}
			videoViewData = mPlayVideoDataList.get(currPosition);//当前的
			if(videoViewData.isRecording()){
				resetRecordBg(1, 0);
			}else{
				resetRecordBg(0, 0);
			}
			if(videoViewData != null && videoViewData.isUsed()){
				String deviceName = videoViewData.getDeviceName();
				int channel = videoViewData.getChannel();
				if(mDBhelper.isFavorite(deviceName, channel)){
					resetFavoriteBg(1, 0);
				}else{
					resetFavoriteBg(0, 0);
				}
			}
			
			if(videoViewData.isUsed()){//打开当前的声音
				if(mPlayMode == 0){
					// Live audio follows LiveFragment.isOpenAudio, with 0 opening sound and -1
					// muting; playback opens sound only when isOpenAudio is set.
					int mute = 0;
					if(!LiveFragment.isOpenAudio){//当前是静音状态
						mute = -1;
					}
					mScDevice.liveMute(videoViewData.getDvrId(), videoViewData.getChannel(), mute);
				}else{
					if(isOpenAudio)
						mScDevice.playMute(videoViewData.getDvrId(), videoViewData.getChannel(), 0);
				}
			}
		}

		// The device tree and the UI hear about the selection even when it did not change.
		videoViewData = mPlayVideoDataList.get(currPosition);
		if(videoViewData.isUsed()){
			if(mExpandableListAdapter != null)
				mExpandableListAdapter.setSelectPosition(videoViewData.getDeviceName(), videoViewData.getChannel());//左边树对应的listview刷新
		}
		
		// The message carries the selected position in arg1.
		if(mPlayMode == 1){//回放
			if(mHandler != null){
				Message msg = mHandler.obtainMessage(Intents.ACTION_SET_PLAYBACK_SEL_VIEW, currPosition, 0);
				mHandler.sendMessage(msg);
			}
		}else{//直播
			if(mHandler != null){
				Message msg = mHandler.obtainMessage(Intents.ACTION_REFRESH_STOP_STOPALL_BTN, currPosition, 0);
				mHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Marks the previous window as unselected, then the current one as selected. When both are the
	 * same window the second call wins and the window stays selected.
	 */
	public void setSelectedVideoViewsBGColor(){
		VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(oldCurrPosition);
		videoViewerLayout.setBgColor(true);
		videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(currPosition);
		videoViewerLayout.setBgColor(false);
	}
	
	/**
	 * Selects the first in-use window showing deviceName and channel; nothing changes when no
	 * window does.
	 */
	public void selectDeviceItemBGColor(final String deviceName, final int channel){
		int len = mPlayVideoDataList.size();
		for(int i = 0; i < len; i++){
			PlayVideoData videoViewData = mPlayVideoDataList.get(i);
			if(videoViewData.isUsed()){
				if(deviceName.equals(videoViewData.getDeviceName()) && channel == videoViewData.getChannel()){
					itemPositionClick(i);
					break;
				}
			}
		}
	}
	
	/**
	 * 
	 * @param isGroup	true 群组, false 通道 
	 * @param count  通道数
	 * @return		显示的showViews
	 */
	public int onViewDragging(boolean isGroup, int count){
		// Group drop: live mode picks the smallest split that holds count (5 → 6, 7 → 9, 17 → 36),
		// and playback always uses 4.
		int views = 1;
		if(isGroup){
			if(mPlayMode == 0){
				if(-1 < count && count <= 1){
					views = 1;
				}else if(1 < count && count <= 4){
					views = 4;
				}else if(4 < count && count <= 6){
					views = 6;
				}else if(6 < count && count <= 9){
					views = 9;
				}else if(9 < count && count <= 16){
					views = 16;
				}else if(16 < count){
					views = 36;
				}
			}else{
				views = 4;
			}
			if(views != showViews){
				selectedModeAndRefreshViews(views, true, false, false);
			}
		}else{
			// Single channel: the split grows one step (1, 4, 6, 8, 9, 16, 36) only when the
			// number of in-use windows across all pages equals the current split. For example, 4
			// windows in use in a 4-split gives 6.
			int livePlayCount = getUsedMiniViewCounts();//正在使用的窗口数
			if(showViews != 36 && showViews == livePlayCount){
				if(mPlayMode == 0){
					if(showViews == 1){
						views = 4;
					}else if(showViews == 4){
						views = 6;
					}else if(showViews == 6){
						views = 8;
					}else if(showViews == 8){
						views = 9;
					}else if(showViews == 9){
						views = 16;
					}else if(showViews == 16){
						views = 36;
					}
				}else{
					views = 4;
				}
				if(views != showViews){
					selectedModeAndRefreshViews(views, true, false, false);
				}
			}
		}
		// Returns the split as it stands after any change.
		return showViews;
	}

	/**
	 * Sync-playback variant of onViewStopDrag. An offline device only gets failure messages. For
	 * one channel in sync mode, the window is assigned, the sync target becomes the number of
	 * played windows, all four windows stop, and every played one is reopened. Other cases with a
	 * logged-in device lead to no action here.
	 */
	public void onViewStopDragSync(String deviceName, int channel, int count, int position, int streamType, boolean isNotOnlyShowTime){
		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(deviceName);
		if(!eyeHomeDevice.isLogined()){
			if(mHandler != null){
				if(count == 1){
					Message msg = mHandler.obtainMessage();
					msg.what = Intents.ACTION_REFRESH_PLAY_FAIL;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}else if(count > 1){
					// For several channels, the failure messages name windows currPageIndex + i.
					for(int i = 0; i < count; i++){
						Message msg = mHandler.obtainMessage();
						msg.what = Intents.ACTION_REFRESH_PLAY_FAIL;
						msg.arg1 = currPageIndex + i;
						mHandler.sendMessage(msg);
					}
				}
			}
		}else{
			if(isSync && count == 1){//回放 & 同步
				stopExistLiveMiniView(deviceName, channel, position);
				setPlayVideoData(deviceName, eyeHomeDevice.getDvrId(), channel, position, isNotOnlyShowTime);
				setCountSyncPlay(getAllVideoViewPlayedCount());

				// stopPlayVideo(false) still stops all four windows, because isSync is true on
				// this path.
				stopPlayVideo(false);
				if(mExpandableListAdapter != null)
				mExpandableListAdapter.removeAllUsingDatas();//左边树对应的listview刷新
				for(int i = 0; i < 4; i++){//同步下所有回放都需要重新播放
					PlayVideoData videoViewData = mPlayVideoDataList.get(i);
					if(videoViewData.isPlayed()){
						videoViewData.setPause(false);
						videoViewData.setProgressDrag(false);
						videoViewData.setProgressDragRun(false);
						onViewStopDrag(videoViewData.getDeviceName(), videoViewData.getChannel(), 1, i, -1, isNotOnlyShowTime);	
					}
				}
			}
		}
	}
	
	/**
	 * Main play request: one channel into window position, or channels 0 to count - 1 into the
	 * current page. A pending password prompt ends it and an offline device gets failure messages;
	 * otherwise windows are shown as loading and playVoide starts them. With isNotOnlyShowTime
	 * false, the loading display and window cleanup are skipped, for requests that only load
	 * recording times.
	 */
	public void onViewStopDrag(String deviceName, int channel, int count, int position, int streamType, boolean isNotOnlyShowTime){ //多个通道或一个通道
		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(deviceName);
		int dvrId = eyeHomeDevice.getDvrId();
		if(checkUpdataPasswd(deviceName,channel,count,position,eyeHomeDevice,dvrId,isNotOnlyShowTime)){
			return;
		}
		if(!eyeHomeDevice.isLogined()){
			if(mHandler != null){
				if(count == 1){
					Message msg = mHandler.obtainMessage();
					msg.what = Intents.ACTION_REFRESH_PLAY_FAIL;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}else if(count > 1){
					for(int i = 0; i < count; i++){
						Message msg = mHandler.obtainMessage();
						msg.what = Intents.ACTION_REFRESH_PLAY_FAIL;
						msg.arg1 = currPageIndex + i;
						mHandler.sendMessage(msg);
					}
				}
			}
		}else{
			if(isNotOnlyShowTime){
				// The channel count is capped at the list size: 108 in live mode, 4 in playback.
				int liveCounts = count;
				if(mPlayMode == 0){
					if(liveCounts > 108)
						liveCounts = 108;
				}else{
					if(liveCounts > 4)
						liveCounts = 4;
				}
				// Only MDVR devices pass their analog channel count to AppUtil.getChannelName; all
				// others pass 0.
				int AnalogChNum = 0;
				if(eyeHomeDevice.getLoginRsp() != null){
					int deviceType = AppUtil.getDeviceType(eyeHomeDevice);
					if(deviceType == Intents.DEV_TYPE_MDVR){
						AnalogChNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
					}
				}
				
				for(int i = 0; i < liveCounts; i++){
					if(count == 1){
						// Offline channels are skipped, and their windows are left untouched.
						if(!mDevicesManager.checkChannleIsOnline(dvrId, channel)){//通道不在线
							continue;
						}
					}else{
						if(!mDevicesManager.checkChannleIsOnline(dvrId, i)){//通道不在线
							continue;
						}
					}
					
					PlayVideoData videoViewData = null;
					int channelTemp;
					int windowPosition;
					if(liveCounts == 1){
						windowPosition = position;
						channelTemp = channel;
						videoViewData = getPlayVideoData(windowPosition);
						// Unless the window is marked reopen or holds a time-only request, any
						// other window already showing this device and channel is freed first, so
						// one stream is not open twice.
						if(videoViewData != null && !videoViewData.isReopen()  && videoViewData.isNotOnlyShowTime() && liveCounts == 1){
							stopExistLiveMiniView(deviceName, channelTemp, windowPosition);
						}
					}else{
						windowPosition = currPageIndex + i;
						channelTemp = i;
						videoViewData = getPlayVideoData(windowPosition);
					}
					
					// playCount 10 is how many late checks refreshTimeBarsTimeForEachSec tolerates
					// before it forces a time-bar refresh.
					videoViewData.setPush(false);
					videoViewData.setPlayCount(10);
					videoViewData.setLoading(true);
					videoViewData.setDragingTimeBar(false);
					videoViewData.setProgressDrag(false);
					videoViewData.setProgressDragRun(false);
					videoViewData.setPlaySuccessful(false);
					
					StringBuffer channelInfo = new StringBuffer();
					channelInfo.append(deviceName + " ");
					// The loading text reads "device channelName" followed by the
					// request_start_play string.
					channelInfo.append(AppUtil.getChannelName(mContext, channelTemp, eyeHomeDevice, AnalogChNum));
					channelInfo.append(" " + mContext.getString(R.string.request_start_play));

					VideoViewerLayout vLayout = getVideoViewerLayout(windowPosition);
					vLayout.getVideoViewer().loadingRefresh(-1, -1, channelInfo.toString());
				}
				
				// For several channels, every played window is stopped and wiped first, including
				// the ones about to be reused, so startPlayVideo finds them unused and skips its
				// own stop.
				if(count > 1){
					if(isSync)
						mScDevice.stopPlaySync(true);
					for(int i = 0; i < mPlayVideoDataList.size(); i++){
						PlayVideoData videoViewData = getPlayVideoData(i);
						if(videoViewData.isPlayed() && videoViewData.isNotOnlyShowTime()){
							stopPlayVideoView(i, false, true, true);
						}
					}
					if(mExpandableListAdapter != null)
						mExpandableListAdapter.removeAllUsingDatas();//左边树对应的listview刷新
				}

				playVoide(deviceName, channel, liveCounts, position, streamType, isNotOnlyShowTime);
			}else{
				playVoide(deviceName, channel, count, position, streamType, isNotOnlyShowTime);
			}
			
			// Refreshes the favourite button for whichever window is selected.
			liveIsFavorite();
		}
	}
	
	/**
	 * Returns to page 0 unless currPage is already 0.
	 */
	public void resetCurrViewPage(){
		if(currPage != 0){
			mLiveViewPager.setCurrentItem(0);
		}
	}
	
	/**
	 * Returns true when the selected, in-use window is scaled to full and the user may steer its
	 * PTZ. Rights are read again from the device; if that read fails, the rights stored earlier on
	 * the device are used.
	 */
	public boolean checkChannelAuthorizedInPTZ(){
		boolean isAuthor = false;
		PlayVideoData videoViewData = mPlayVideoDataList.get(currPosition);
		if(videoViewData.isUsed()){
			MultiViewLayout multiViewLayout = getCurrMultiViewLayout(); 
			if(multiViewLayout != null){
				if(multiViewLayout.isScaledToFull && currPosition != -1){
					EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(videoViewData.getDeviceName());
					UserRightParam usrRight = getUsrRight(videoViewData.getDvrId());
					if(usrRight != null){
						eyeHomeDevice.setUsrRight(usrRight);
						if(usrRight.UserPtzControl == 0){
							if(mHandler != null){
								mHandler.sendEmptyMessage(Intents.ACTION_USER_NO_RIGHT);
							}
							return isAuthor;
						}
					}
					long power = 0;
					// Channels 33 to 63 are checked against PtzControlChannelEX[0] and all others
					// against PtzControlChannel; AppUtil.checkChannelRight decides from that mask
					// and the channel.
					if(videoViewData.getChannel() > 32 && videoViewData.getChannel() < 64){
						power = eyeHomeDevice.getUsrRight().PtzControlChannelEX[0];
					}else{
						power = eyeHomeDevice.getUsrRight().PtzControlChannel;
					}
					if(eyeHomeDevice.getUsrRight() != null && AppUtil.checkChannelRight(power, videoViewData.getChannel())){
						isAuthor = true;
					}else{
						if(mHandler != null){
							mHandler.sendEmptyMessage(Intents.ACTION_USE_CHANNEL_NO_RIGHT);
						}
					}
				}
			}
		}
		
		return isAuthor;
	}
	
	/**
	 * Maps a PTZ button id to one controller call on the selected window, passing spOrpo and time
	 * through; unknown ids and unused windows do nothing.
	 */
	public void operateDirection(int id, int spOrpo,int time){
		PlayVideoData videoViewData = getPlayVideoData(currPosition);
		if(videoViewData != null && videoViewData.isUsed()){
			int dvrId = videoViewData.getDvrId();
			int channel = videoViewData.getChannel();
			
			if (id == R.id.ptz_tool_zoom_down) {
				mPtzController.cameraZoomout(dvrId,channel,spOrpo,time);
			} else if (id == R.id.ptz_tool_zoom_up) {
				mPtzController.cameraZoomin(dvrId, channel, spOrpo,time);
			} else if (id == R.id.ptz_tool_focus_down) {
				mPtzController.cameraFocusFar(dvrId,channel,spOrpo,time);
			} else if (id == R.id.ptz_tool_focus_up) {
				mPtzController.cameraFocusNear(dvrId,channel,spOrpo,time);
			} else if (id == R.id.ptz_tool_iris_down) {
				mPtzController.cameraIrisClose(dvrId,channel,spOrpo,time);
			} else if (id == R.id.ptz_tool_iris_up) {
				mPtzController.cameraIrisOpen(dvrId, channel, spOrpo,time);
			}else  if (id == R.id.ptz_tool_arrow_right) {
				mPtzController.directionRight(dvrId, channel, spOrpo,time);
			} else if (id == R.id.ptz_tool_arrow_right_down) {
				mPtzController.directionRightDown(dvrId,channel,spOrpo,time);
			} else if (id == R.id.ptz_tool_arrow_right_up) {
				mPtzController.directionRightUp(dvrId, channel, spOrpo,time);
			} else if (id == R.id.ptz_tool_arrow_left) {
				mPtzController.directionLeft(dvrId,channel,spOrpo,time);
			} else if (id == R.id.ptz_tool_arrow_left_down) {
				mPtzController.directionLeftDown(dvrId,channel,spOrpo,time);
			} else if (id == R.id.ptz_tool_arrow_left_up) {
				mPtzController.directionLeftUp(dvrId,channel,spOrpo,time);
			} else if (id == R.id.ptz_tool_arrow_down) {
				mPtzController.directionDown(dvrId, channel, spOrpo,time);
			} else if (id == R.id.ptz_tool_arrow_up) {
				mPtzController.directionUp(dvrId,channel,spOrpo,time);
			} else if (id == R.id.ptz_tool_revolve_imageview) {
				mPtzController.directionAutoScan(dvrId,channel,spOrpo,time);
			}
			
		}
	}
	/**
	 * Only the set, call and delete preset buttons reach presetPoint, with set, point and flag
	 * passed unchanged.
	 */
	public void operatePrePoint(int id,int set, int point,int flag){
		PlayVideoData videoViewData = getPlayVideoData(currPosition);
		if(videoViewData != null && videoViewData.isUsed()){
			int dvrId = videoViewData.getDvrId();
			int channel = videoViewData.getChannel();
			if(id==R.id.ptzset_set||id==R.id.ptzset_call||id==R.id.ptzset_del){
				mPtzController.presetPoint(dvrId, channel, set, point,flag);
			}
		}
	}
	
	/**
	 * Returns true after opening the password dialog, which makes onViewStopDrag stop; the dialog
	 * receives the whole play request and mHandler.
	 */
	private boolean checkUpdataPasswd(final String deviceName, final int channel, final int count, final int position, final EyeHomeDevice eyeHomeDevice, final int dvrId, final boolean isNotOnlyShowTime){
		// the device asks for its password: a 605 logged it out (login stopped) with connect status -1
		if(eyeHomeDevice.isLoginThreadStop() && eyeHomeDevice.getConnectStatus() == -1){
			new UpdatePasswdDialog(mContext, dvrId, deviceName, channel, count, position, isNotOnlyShowTime, mHandler).show();
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the user rights of dvrId into a new UserRightParam; a negative native result, or no
	 * native device, gives null.
	 */
	public UserRightParam getUsrRight(int dvrId){
		UserRightParam usrRight = null;
		if(mScDevice != null){
			UserRightParam readRight = new UserRightParam();
			int res = mScDevice.getUserRight(dvrId, readRight);
			if(res >= 0){
				usrRight = readRight;
			}
		}
		return usrRight;
	}

	/**
	 * Starts playback after onViewStopDrag has prepared the windows: one channel into position, or
	 * each online channel i into window currPageIndex + i. A dvrId of 0 or less returns at once
	 * and leaves any loading windows as they are.
	 */
	private void playVoide(final String deviceName, final int channel, final int count, final int position, final int streamType, final boolean isNotOnlyShowTime) {
		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(deviceName);
		final int dvrId = eyeHomeDevice.getDvrId();
		
		if(dvrId <= 0 ){
			return;
		}
		
		if(count == 1){//一个通道
			if(mDevicesManager.checkChannleIsOnline(dvrId, channel)){//通道在线
				startPlayVideo(deviceName, channel, position, dvrId, eyeHomeDevice, streamType, isNotOnlyShowTime);
			}	
		}else if(count > 1){
			for(int i = 0; i < count; i++){
				if(!mDevicesManager.checkChannleIsOnline(dvrId, i)){//该通道不在线
					continue;
				}
				startPlayVideo(deviceName, i, currPageIndex + i, dvrId, eyeHomeDevice, streamType, isNotOnlyShowTime);
			}
		}
		// Clearing the message flags after the batch lets the next request show its rights
		// messages again.
		isHaveOneChannelNoRight = false;
		isPopUserAuthorizedToast =false;
	}
	
	/**
	 * Checks rights, stops the window's old stream, binds the new one and opens it on a worker
	 * thread. Each refusal resets the window without a native stop, sends its message once per
	 * batch, lowers the sync target and calls playSync so a waiting sync start is not blocked.
	 */
	private void startPlayVideo(final String deviceName, final int channel, final int position,
			final int dvrId, final EyeHomeDevice eyeHomeDevice, final int streamType, final boolean isNotOnlyShowTime){
		final PlayVideoData playVideoData = getPlayVideoData(position);
		if(playVideoData.isUsed()){
			if(mExpandableListAdapter != null)
			mExpandableListAdapter.removeInUsingData(playVideoData.getDeviceName(), playVideoData.getChannel());//左边树对应的listview刷新
		}

		boolean checkRole = true;
		UserRightParam usrRight = getUsrRight(dvrId);
		
		// The loop repeats only while the rights read gives null. Every path that has rights ends
		// in a return, so falling out of the loop means no rights were obtained within ten tries,
		// and the play fails below.
		int count = 0; //最多尝试10次获取权限
		while(count != 10){
			count++;
			if(usrRight == null){
				usrRight = getUsrRight(dvrId);
				continue;
			}
			eyeHomeDevice.setUsrRight(usrRight);//设置设备权限
			// UserPreview 0 refuses live preview altogether; playback checks UserPlayBack instead.
			if(usrRight.UserPreview == 0){	
				checkRole = false;//是否有播放权限
			}
			if(mPlayMode == 0){//直播
				if(checkRole){
					//判断用户是否有通道预览权限
					long power = 0;
					// As in the PTZ check, channels 33 to 63 use the EX mask.
					if(channel > 32 && channel < 64){
						power = eyeHomeDevice.getUsrRight().PreviewChannelEX[0];
					}else{
						power = eyeHomeDevice.getUsrRight().PreviewChannel;
					}
					if(!AppUtil.checkChannelRight(power, channel)){//无相应通道的预览权限
						stopPlayVideoView(position, false, false, true);
						if(mHandler != null && isHaveOneChannelNoRight == false){
							mHandler.sendEmptyMessage(Intents.ACTION_USE_CHANNEL_NO_RIGHT);
						}
						isHaveOneChannelNoRight = true;
						if(isSync)
							countSyncPlay--;
						playSync(isNotOnlyShowTime);
						return;
					}
				}else{
					stopPlayVideoView(position, false, false, true);
					if(mHandler != null  && isPopUserAuthorizedToast == false){
						mHandler.sendEmptyMessage(Intents.ACTION_USER_NO_RIGHT);
					}
					isPopUserAuthorizedToast = true;
					if(isSync)
						countSyncPlay--;
					playSync(isNotOnlyShowTime);
					return;
				}
			}else{//回放
				if(usrRight.UserPlayBack == 0){//无播放权限
					stopPlayVideoView(position, false, false, true);
					if(mHandler != null && isPopUserAuthorizedToast == false){
						mHandler.sendEmptyMessage(Intents.ACTION_USER_NO_RIGHT);
					}
					isPopUserAuthorizedToast = true;
					if(isSync)
						countSyncPlay--;
					playSync(isNotOnlyShowTime);
					return;
				}
				
				//判断用户是否有回放通道权限
				long power = 0;
				if(channel > 32 && channel < 64){
					power = eyeHomeDevice.getUsrRight().PlayBackChannelEX[0];
				}else{
					power = eyeHomeDevice.getUsrRight().PlayBackChannel;
				}
				if(!AppUtil.checkChannelRight(power, channel)){//无相应通道的回放权限
					stopPlayVideoView(position, false, false, true);
					if(mHandler != null && isHaveOneChannelNoRight == false){
						mHandler.sendEmptyMessage(Intents.ACTION_USE_CHANNEL_NO_RIGHT);
					}
					isHaveOneChannelNoRight = true;
					if(isSync)
						countSyncPlay--;
					playSync(isNotOnlyShowTime);
					return;
				}
			}
			
			//停止录像对应的通道
			if(isNotOnlyShowTime && currPosition == position && playVideoData.isRecording()){
				stopRecord(playVideoData);
			}
			
			// The old stream must be stopped here, because setPlayVideoData below overwrites its
			// dvrId and channel.
			if(isNotOnlyShowTime && (playVideoData.isUsed())){
				if(mPlayMode == 0){//直播
					mScDevice.liveStop(playVideoData.getDvrId(), playVideoData.getChannel());										
				}else{//回放
					mScDevice.playStop(playVideoData.getDvrId(), playVideoData.getChannel(), isSync);
				}
			}
	
			setPlayVideoData(deviceName, dvrId, channel, position, isNotOnlyShowTime);
			// A push request arms only window 0 and is used up by the first full start there.
			if(isNotOnlyShowTime && position == 0 && isPush){	
				playVideoData.setPush(true);
				isPush = false;
			}
			
			// The worker tries up to ten times. Live mode needs the device logged in and, for MDVR
			// or NVR, its channel status loaded; a retry for missing status does not sleep.
			// Playback opens nothing here and instead posts ACTION_SEARCH_CHANNEL_PLAYTIME_EXIST
			// for the window after 1 s.
			new Thread(){
				@Override
				public void run() {
					int count = 0; //最多尝试10次
					int deviceType = -1;
					if(eyeHomeDevice.getLoginRsp() != null){
						deviceType = AppUtil.getDeviceType(eyeHomeDevice);
					}
					
					while(true){
						if(count == 10){//设备没有连接上
							if(isNotOnlyShowTime && mHandler != null){
								Message msg = mHandler.obtainMessage();
								msg.what = Intents.ACTION_REFRESH_PLAY_FAIL;
								msg.arg1 = position;
								mHandler.sendMessage(msg);
								if(isSync)
									countSyncPlay--;
								playSync(isNotOnlyShowTime);
							}
							break;
						}
						count++;
						if(eyeHomeDevice.isLogined()){
							if(mPlayMode == 0){
								if(deviceType == -1){
									deviceType = AppUtil.getDeviceType(eyeHomeDevice);
								}
								//设备尚未获取通道状态时重试
								if((deviceType == Intents.DEV_TYPE_MDVR || deviceType == Intents.DEV_TYPE_NVR) && eyeHomeDevice.getChnStatusList().size() <= 0){
									continue;
								}
								// The flag is the start time in milliseconds. Device reports carry
								// it back and getPlayVideoDataPos matches it, so reports for an
								// older request on this window are ignored.
								playVideoData.setFlag(System.currentTimeMillis());
								int typeTemp = streamType;
								if(typeTemp == -1){
									// Stream type -1 means the device default, chosen by
									// getDefaultSupportStream.
									typeTemp = getDefaultSupportStream(eyeHomeDevice, channel);
								}
								mScDevice.liveStart(dvrId, channel, typeTemp, playVideoData.getFlag());
								playVideoData.setStreamType(typeTemp);
							}else{
								if(mHandler != null){
									Message msg = mHandler.obtainMessage();
									msg.what = Intents.ACTION_SEARCH_CHANNEL_PLAYTIME_EXIST;
									msg.arg1 = position;
									mHandler.sendMessageDelayed(msg, 1000l);
								}
							}
						}else if(playVideoData.isUsed()){//等待设备登录
							try{
								sleep(500);
							}catch (InterruptedException e) {
							}
							continue;
						}
						break;
					}
					super.run();
				}
			}.start();
			return;
		}
		
		// Reached only after the rights loop above ran out without rights.
		if(isNotOnlyShowTime && mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = Intents.ACTION_REFRESH_PLAY_FAIL;
			msg.arg1 = position;
			mHandler.sendMessage(msg);
		}
		if(isSync)
			countSyncPlay--;
		playSync(isNotOnlyShowTime);
	}
	
	/**
	 * 搜索某天的录像
	 * @param position
	 * @param y
	 * @param m
	 * @param d
	 */
	public void searchDay(int position, int y,int m,int d){
		PlayVideoData videoViewData = getPlayVideoData(position);
		// The previous date is kept so that startPlayVideo can tell whether the time bar must be
		// rebuilt.
		videoViewData.setOldYear(videoViewData.getYear());
		videoViewData.setOldMonth(videoViewData.getMonth());
		videoViewData.setOldDay(videoViewData.getDay());
		
		videoViewData.setYear(y);
		videoViewData.setMonth(m);
		videoViewData.setDay(d);
		// A new flag is stamped before the search so searchDayDetail can recognise a reply to an
		// older request.
		videoViewData.setFlag(System.currentTimeMillis());
		mScDevice.searchDay(videoViewData.getDvrId(), videoViewData.getChannel(), y, m, d,0xFF,videoViewData.getFlag());
	}
	
	/**
	 * 视频打开失败时，重置窗口状态并更新界面
	 * @param reported
	 */
	public void processPlayVideoViewFail(PlayVideoData reported, boolean isLoading){
		// Reports whose flag matches no window are ignored.
		int position = getPlayVideoDataPos(reported.getDvrId(), reported.getChannel(), reported.getFlag());
		if(position != -1){
			PlayVideoData videoViewData = mPlayVideoDataList.get(position);
			VideoViewerLayout vLayout = getVideoViewerLayout(position);
			EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(reported.getDvrId());
			StringBuffer channelInfo = new StringBuffer();
			int AnalogChNum = 0;
			int channel = reported.getChannel();
			if(dev.getLoginRsp() != null){
				int deviceType = AppUtil.getDeviceType(dev);
				if(deviceType == Intents.DEV_TYPE_MDVR){
					AnalogChNum = dev.getLoginRsp().getAnalogChNum();
				}
			}
			channelInfo.append(reported.getDeviceName() + " ");
			channelInfo.append(AppUtil.getChannelName(mContext, channel, dev, AnalogChNum));
			channelInfo.append(" " + mContext.getString(R.string.request_start_play));
			// With isLoading true the window stays shown as loading after the reset; the native
			// stream is not stopped.
			videoViewData.setLoading(isLoading);
			vLayout.getVideoViewer().loadingRefresh(reported.getDvrId(), reported.getChannel(), channelInfo.toString());
			resetLiveMiniView(position, false, false, isLoading);
		}
	}
	
	/**
	 * 视频播放成功后，设置视频打开状态和更新界面，从loading到play状态
	 * @param reported
	 */
	public void processPlayVideoViewSuccessful(PlayVideoData reported){
		int position = getPlayVideoDataPos(reported.getDvrId(), reported.getChannel(), reported.getFlag());
		if(position != -1){
			PlayVideoData videoViewData = getPlayVideoData(position);
			// Ignored when the window was stopped meanwhile or has already succeeded, so repeated
			// success reports change nothing.
			if(!videoViewData.isUsed() || videoViewData.isPlaySuccessful()){//已停止播放或已播放成功
				return;
			}
			
			videoViewData.setPlaySuccessful(true);
			if(videoViewData != null){
				if(position == currPosition){
					// mute is -1 only in live mode with audio off; otherwise 0 is passed.
					int mute = 0;
					if(mPlayMode == 0 && !LiveFragment.isOpenAudio){//当前是静音状态
						mute = -1;
					}
					mScDevice.liveMute(videoViewData.getDvrId(), videoViewData.getChannel(), mute);
					if(mExpandableListAdapter != null)
					mExpandableListAdapter.setSelectPosition(videoViewData.getDeviceName(), videoViewData.getChannel());
				}
			
				EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(reported.getDvrId());
				StringBuffer channelInfo = new StringBuffer();
				
				int AnalogChNum = 0;
				int channel = reported.getChannel();
				if(eyeHomeDevice.getLoginRsp() != null){
					int deviceType = AppUtil.getDeviceType(eyeHomeDevice);
					if(deviceType == Intents.DEV_TYPE_MDVR){
						AnalogChNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
					}
				}
				
				channelInfo.append(reported.getDeviceName() + " ");
				channelInfo.append(AppUtil.getChannelName(mContext, channel, eyeHomeDevice, AnalogChNum));

				VideoViewerLayout videoViewerLayout = getVideoViewerLayout(position);
				videoViewerLayout.getVideoViewer().playRefresh(reported.getDvrId(), reported.getChannel(), channelInfo.toString());

			}
			
			// Only now does the window leave the loading and stopped states, which
			// progressCurrPagePlayVideo and searchDayDetail read.
			if(videoViewData.isLoading()){
				videoViewData.setLoading(false);
			}
			if(videoViewData.isStop()){
				videoViewData.setStop(false);
			}
			if(mExpandableListAdapter != null)
			mExpandableListAdapter.addInUsingData(videoViewData.getDeviceName(), reported.getChannel());//左边树对应的listview刷新
		}
	}
	
	/**
	 * Binds window viewid to a device and channel, saving the old dvrId and channel first so
	 * playback can tell a new stream from a restart. Only a full request marks the window used and
	 * clears its pause, while every request marks it played.
	 */
	private void setPlayVideoData(String deviceName, int dvrId, int channel, int viewid, boolean isNotOnlyShowTime){
		PlayVideoData playVideoData = mPlayVideoDataList.get(viewid);
		playVideoData.setOldChannel(playVideoData.getChannel());
		playVideoData.setOldDvrId(playVideoData.getDvrId());
		if(isNotOnlyShowTime)
		playVideoData.setUsed(true);//即使没有播放也代表正在使用
		playVideoData.setPlayed(true);
		playVideoData.setDvrId(dvrId);
		playVideoData.setDeviceName(deviceName);
		playVideoData.setChannel(channel);
		
		playVideoData.setSingleFrame(false);
		if(isNotOnlyShowTime){
			playVideoData.setPause(false);
		}
		playVideoData.setNotOnlyShowTime(isNotOnlyShowTime);
	}
	
	/**
	 * Keeps one channel in one window: the first other window showing deviceName and channel is
	 * stopped and wiped, and in playback gets a default time bar. The sync group is stopped
	 * whenever sync is on, even if no window matches.
	 */
	private void stopExistLiveMiniView(String deviceName, int channel, int position){
		PlayVideoData videoViewData;
		int len = mPlayVideoDataList.size();
		
		if(isSync){
			mScDevice.stopPlaySync(true);
		}
		for(int i = 0; i < len; i++){
			videoViewData = mPlayVideoDataList.get(i);
			if(position != i && deviceName.equals(videoViewData.getDeviceName()) && channel == videoViewData.getChannel()){
				stopPlayVideoView(i, false, true, true);
				if(mPlayMode == 1){//回放时重置滚动条
					mTimeBarsLayout.buildDefaultTimeBarbyPos(i);
				}
				break;
			}
		}
	}
	
	/**
	 * 计算正在使用的窗口数
	 * @return
	 */
	public int getUsedMiniViewCounts(){
		int len = mPlayVideoDataList.size();
		int count = 0;
		for(int i = 0; i < len; i++){
			PlayVideoData videoViewData = mPlayVideoDataList.get(i);
			if(videoViewData.isUsed()){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 停止此设备正在播放的每一个流
	 * @param ddnsid
	 */
	public void stopRelayPlayVideoInTask(String ddnsid){
		// 108 covers the live list; in playback getPlayVideoData returns null beyond 4 and those
		// indexes are skipped.
		for(int i = 0; i < 108; i++){
			PlayVideoData videoViewData = getPlayVideoData(i);
			if(videoViewData != null){
				if(videoViewData.isPlayed()){
					EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(videoViewData.getDeviceName());	
					if(eyeHomeDevice.getDdnsid().equals(ddnsid)){
						stopPlayVideoView(i, false, true, true);
					}
				}
			}
		}
		// The device's relay task is removed even when no window matched.
		removeRelayPlayTimerTask(ddnsid);
	}
	
	public void clearRelayPlayTimerTaskList(){
		mTimerTaskManager.clearTimerTask();
	}
	
	/**
	 * 此设备占用的窗口数
	 * @param deviceName
	 * @return
	 */
	public int getLiveMiniViewByName(String deviceName){
		int len = mPlayVideoDataList.size();
		int position = 0;
		for(int i = 0; i < len; i++){
			PlayVideoData videoViewData = mPlayVideoDataList.get(i);
			// Counts every entry with that name, ignoring case, whether it is playing or only
			// remembered; wiped windows hold "" and match only an empty name.
			if(deviceName.equalsIgnoreCase(videoViewData.getDeviceName())){
				position++;
			}
		}
		
		return position;
	}
	
	/**
	 * True when any window has played.
	 */
	public boolean checkAllVideoViewIsPlayed(){
		int len = mPlayVideoDataList.size();
		if(len > 0){
			PlayVideoData videoViewData;
			for(int i = 0; i < len; i++){
				videoViewData = mPlayVideoDataList.get(i);
				if(videoViewData.isPlayed()){
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * True when any played window belongs to dvrId.
	 */
	public boolean checkAllVideoViewIsPlayedByDvrId(int dvrId){
		int len = mPlayVideoDataList.size();
		if(len > 0){
			for(int i = 0; i < len; i++){
				PlayVideoData videoViewData = mPlayVideoDataList.get(i);
				if(videoViewData.isPlayed() && videoViewData.getDvrId() == dvrId){
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * true: 没有窗口正在拖动时间条   false : 有窗口正在拖动时间条
	 * @return
	 */
	public boolean checkAllVideoViewIsDragingTimeBarStop(){
		boolean isDragingTimeBarAllStop = true;
		int len = mPlayVideoDataList.size();
		if(len > 0){
			PlayVideoData videoViewData;
			for(int i = 0; i < len; i++){
				videoViewData = mPlayVideoDataList.get(i);
				if(videoViewData.isDragingTimeBar()){
					return false;
				}
			}
		}
		
		return isDragingTimeBarAllStop;
	}
	
	/**
	 * 播放窗口个数
	 * @return
	 */
	public int getAllVideoViewPlayedCount(){
		int count = 0;
		int len = mPlayVideoDataList.size();
		if(len > 0){
			PlayVideoData videoViewData;
			for(int i = 0; i < len; i++){
				videoViewData = mPlayVideoDataList.get(i);
				if(videoViewData.isPlayed()){
					count++;
				}
			}
		}
		
		return count;
	}
	
	public int getAllVideoViewUsedCount(){
		int count = 0;
		int len = mPlayVideoDataList.size();
		if(len > 0){
			PlayVideoData videoViewData;
			for(int i = 0; i < len; i++){
				videoViewData = mPlayVideoDataList.get(i);
				if(videoViewData.isUsed()){
					count++;
				}
			}
		}
		
		return count;
	}
	
	/**
	 * True when any window is paused.
	 */
	private boolean checkAllVideoViewIsPause(){
		boolean isPause = false;
		int len = mPlayVideoDataList.size();
		if(len > 0){
			PlayVideoData videoViewData;
			for(int i = 0; i < len; i++){
				videoViewData = mPlayVideoDataList.get(i);
				if(videoViewData.isPause()){
					return true;
				}
			}
		}
		
		return isPause;
	}
	
	/**
	 * True when any window is in use.
	 */
	private boolean checkAllVideoViewIsUsed(){
		int len = mPlayVideoDataList.size();
		if(len > 0){
			PlayVideoData videoViewData;
			for(int i = 0; i < len; i++){
				videoViewData = mPlayVideoDataList.get(i);
				if(videoViewData.isUsed()){
					return true;
				}
			}	
		}
		
		return false;
	}

	public boolean checkSelectViewIsUsed(){
		PlayVideoData videoViewData = mPlayVideoDataList.get(currPosition);
		if(videoViewData != null && videoViewData.isUsed()){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Serialises played, unpaused windows as "channel:name:played:index;"; for example, window 0
	 * showing channel 2 of devA gives "2:devA:true:0;". Returns "" when no window qualifies. Each
	 * entry has the four fields restoreLiveStatus reads.
	 */
	private String getAllPlayedInfo(){
		PlayVideoData videoViewData;
		int len = mPlayVideoDataList.size();
		StringBuffer data = new StringBuffer();
		for(int i = 0; i < len; i++){
			videoViewData = mPlayVideoDataList.get(i);
			if(videoViewData.isPlayed() && !videoViewData.isPause()){
				data.append(videoViewData.getChannel() + ":");
				data.append(videoViewData.getDeviceName() + ":");
				data.append(videoViewData.isPlayed() + ":");
				data.append(i + ";");
			}
		}
		
		return data.toString().trim();
	}
	
	/**
	 * Out-of-range positions, including -1, give null.
	 */
	public PlayVideoData getPlayVideoData(int position){
		PlayVideoData videoViewData = null;
		if(mPlayVideoDataList.size() > position && position >= 0){
			videoViewData = mPlayVideoDataList.get(position);
		}
		return videoViewData;
	}
	/**
	 * 根据dvrId，channel，时间戳返回对应的PlayVideoData
	 * @param dvrId
	 * @param channel
	 * @param flag
	 * @return
	 */
	public PlayVideoData getPlayVideoData(int dvrId, int channel, long flag){
		PlayVideoData videoViewData;
		int len = mPlayVideoDataList.size();
		for(int i = 0; i < len; i++){
			videoViewData = mPlayVideoDataList.get(i);
			if(dvrId == videoViewData.getDvrId() && channel == videoViewData.getChannel() && flag == videoViewData.getFlag()){
				return videoViewData;
			}
		}
		
		return null;
	}
	
	/**
	 * 根据dvrId，channel返回对应的PlayVideoData
	 * @param dvrId
	 * @param channel
	 * @return
	 */
	public PlayVideoData getPlayVideoData(int dvrId, int channel){
		PlayVideoData videoViewData;
		int len = mPlayVideoDataList.size();
		for(int i = 0; i < len; i++){
			videoViewData = mPlayVideoDataList.get(i);
			// The flag is not compared, so this returns the first window for the device and
			// channel whatever request it came from.
			if(dvrId == videoViewData.getDvrId() && channel == videoViewData.getChannel()){
				return videoViewData;
			}
		}
		
		return null;
	}
	
	/**
	 * 根据dvrId，channel，时间戳返回对应的窗口位置，没有时返回-1
	 * @param dvrId
	 * @param channel
	 * @param flag
	 * @return
	 */
	public int getPlayVideoDataPos(int dvrId, int channel, long flag){
		PlayVideoData videoViewData;
		int len = mPlayVideoDataList.size();
		for(int i = 0; i < len; i++){
			videoViewData = mPlayVideoDataList.get(i);
			if(dvrId == videoViewData.getDvrId() && channel == videoViewData.getChannel() && flag == videoViewData.getFlag()){
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Sends only dvrid, channel and flag, so the receiver has to find the window again;
	 * startRender takes such an object and does that lookup.
	 */
	@Override
	public void viewUpdate(int dvrid, int channel, long flag) {
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = Intents.ACTION_REFRESH_VIDEO_VIEW;
			msg.obj = new PlayVideoData(dvrid, channel,flag);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Routes device status by type. Live and playback results become message codes, and search
	 * completions are handled only in playback. A day completion is passed on after 1 s; a month
	 * completion is stored only if a pending entry has the same dvrId and flag, so stale replies
	 * are dropped.
	 */
	@Override
	public void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {
		if(type == Intents.PROCESS_LIVE_RESULT){//预览
			processPreviewAction(type, data, reserve, dvrId, channel, flag);
		}else if(type == Intents.PROCESS_PLAYBACK_RESULT){//回放
			processPlayRecordAction(type, data, reserve, dvrId, channel, flag);
		}else if(type == PlayInfo.NetMsgSearchDayDone.getValue() && mPlayMode == 1){
			if(mHandler != null){
				Message msg = mHandler.obtainMessage();
				msg.what = Intents.ACTION_SEARCH_CHANNEL_PLAYTIME_DONE;
				msg.obj = new PlayVideoData(dvrId, channel, flag);
				mHandler.sendMessageDelayed(msg, 1000l);
			}
		}else if(type == PlayInfo.NetMsgSearchMonthDone.getValue() && mPlayMode == 1){
			SearchDeviceDaysData object = new SearchDeviceDaysData(dvrId, data, flag);
			if(checkSearchDeviceDaysDataExist(object)){
				// data carries the month's day value, stored on the dvrId's cache entry.
				saveSearchDeviceDaysData(dvrId, data);
				if(mHandler != null){
					Message msg = mHandler.obtainMessage();
					msg.what = Intents.ACTION_SEARCH_DEVICE_DAYS_IN_MONTH;
					msg.obj = object;
					mHandler.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * Maps a live status code to a message code; an unknown code leaves what at 0 and the message
	 * is still sent.
	 */
	private void processPreviewAction(int type, int data, int reserve, int dvrId, int channel, long flag){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage(); 
			if(data == PlayInfo.NetMsgPreviewWaitLogin.getValue()){
				msg.what = Intents.NET_MSG_PREVIEW_WAIT_LOGIN;
			}else if(data == PlayInfo.NetMsgPreviewOpenStream.getValue()){
				msg.what = Intents.NET_MSG_PREVIEW_OPEN_STREAM;
			}else if(data == PlayInfo.NetMsgPreviewOpenStreamSuccess.getValue()){
				msg.what = Intents.NET_MSG_PREVIEW_OPEN_STREAM_SUCCESS;
			}else if(data == PlayInfo.NetMsgPreviewOpenStreamFail.getValue()){
				msg.what = Intents.NET_MSG_PREVIEW_OPEN_STREAM_FAIL;
			}else if(data == PlayInfo.NetMsgPreviewStreamClosed.getValue()){
				msg.what = Intents.NET_MSG_PREVIEW_STREAM_CLOSED;
			}else if(data == PlayInfo.NetMsgPreviewDevOffLine.getValue()){
				msg.what = Intents.NET_MSG_PREVIEW_DEV_OFF_LIVE;
			}else if(data == PlayInfo.NetMsgPreviewDevOnLine.getValue()){
				msg.what = Intents.NET_MSG_PREVIEW_DEV_ON_LIVE;
			}else if(data == PlayInfo.NetMsgPreviewCloseVideo.getValue()){
				msg.what = Intents.NET_MSG_PREVIEW_CLOSE_VIDEO;
			}else if(data == PlayInfo.NetMsgPreviewMaxPrevNumErr.getValue()){
				msg.what = Intents.NET_MSG_PREVIEW_MAX_PREV_NUM_ERR;
			}
			msg.obj = new PlayVideoData(dvrId, channel, flag);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * The same mapping for playback status codes, with the same behaviour for unknown codes.
	 */
	private void processPlayRecordAction(int type, int data, int reserve, int dvrId, int channel, long flag){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			if(data == PlayInfo.NetMsgRecordPlayClosed.getValue()){
				msg.what = Intents.NET_MSG_RECORD_PLAY_CLOSED;
			}else if(data == PlayInfo.NetMsgRecordPlayNoData.getValue()){
				msg.what = Intents.NET_MSG_RECORD_PLAY_NO_DATA;
			}else if(data == PlayInfo.NetMsgRecordPlayWaitLogin.getValue()){
				msg.what = Intents.NET_MSG_RECORD_PLAY_WAIT_LOGIN;
			}else if(data == PlayInfo.NetMsgRecordPlayOpenStream.getValue()){
				msg.what = Intents.NET_MSG_RECORD_PLAY_OPEN_STREAM;
			}else if(data == PlayInfo.NetMsgRecordPlayOpenStreamSuccess.getValue()){
				msg.what = Intents.NET_MSG_RECORD_PLAY_OPEN_STREAM_SUCCESS;
			}else if(data == PlayInfo.NetMsgRecordPlayOpenStreamFail.getValue()){
				msg.what = Intents.NET_MSG_RECORD_PLAY_OPEN_STREAM_FAIL;
			}else if(data == PlayInfo.NetMsgRecordPlayMutexPlayback.getValue()){
				msg.what = Intents.NET_MSG_RECORD_PLAY_MUTEX_PLAYBACK;
			}
			msg.obj = new PlayVideoData(dvrId, channel, flag);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 绘制对应窗口的画面，回放时同时刷新进度
	 * @param playVideoData
	 */
	public void startRender(PlayVideoData playVideoData){
		int position = getPlayVideoDataPos(playVideoData.getDvrId(), playVideoData.getChannel(), playVideoData.getFlag());
		if(position != -1){
			PlayVideoData videoViewData = getPlayVideoData(position);
			// Progress handling covers only the four playback windows and does nothing while a
			// time bar is being dragged.
			if(mPlayMode != 0 && position < 4){
				if(!videoViewData.isDragingTimeBar()){
					// After a seek, bar refresh is held back: the first frame schedules
					// ACTION_RESET_PROGRESSDRAG 1500 ms later, and the run mark stops later frames
					// from scheduling it again.
					if(videoViewData.isProgressDrag()){
						if(!videoViewData.isProgressDragRun()){
							Message msg = mHandler.obtainMessage();
							msg.what = Intents.ACTION_RESET_PROGRESSDRAG;
							msg.arg1 = position;
							mHandler.sendMessageDelayed(msg, 1500l);
							videoViewData.setProgressDragRun(true);
						}
					}else{
						Message msg = mHandler.obtainMessage();
						msg.what = Intents.ACTION_REFRESH_PLAYBACKTIME_BARS;
						msg.arg1 = position;
						mHandler.sendMessage(msg);
					}					
				}
			}
			// Frames are drawn only after the open has succeeded.
			if(videoViewData != null && videoViewData.isPlaySuccessful()){
				((VideoViewerLayout)mDragGridViewAdapter.getItem(position)).videoViewerDraw();
			}
		}
	}
	
	/**
	 * Ends the hold set by dragStopToPlayVideoView, so startRender refreshes the bars again.
	 */
	public void resetProgreeDrag(int position){
		PlayVideoData videoViewData = getPlayVideoData(position);
		videoViewData.setProgressDrag(false);
		videoViewData.setProgressDragRun(false);
	}
	
	/**
	 * Null or empty ids are ignored.
	 */
	public void removeRelayPlayTimerTask(String ddnsid){
		if(ddnsid == null || ddnsid.equals(""))
			return;
		
		mTimerTaskManager.removeTimerTask(ddnsid);	
	}
	
	/**
	 * 开启中继播放停止定时器
	 * @param eyeHomeDevice
	 */
	private void startRelayPlayTimerTask(EyeHomeDevice eyeHomeDevice){
		// Only login type 1 over a P2P relay gets a task, and only one task exists per DDNS id.
		if(eyeHomeDevice.getLoginType() == 1 && eyeHomeDevice.getP2pConnectStatus() == PlayInfo.NetTypeP2PRelay.getValue()){	
			if(!mTimerTaskManager.isTimerTaskExist(eyeHomeDevice.getDdnsid())){
				RalayStopTimerTask relayPlayTimerTask = new RalayStopTimerTask(eyeHomeDevice.getDdnsid()){
					@Override
					public void run() {
						if(mHandler != null){
							Message msg = mHandler.obtainMessage();
							msg.what = Intents.ACTION_STOP_RELAY_VIDEO;
							Bundle bundle = new Bundle();
							bundle.putString("ddnsid", getDdnsid());
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
					}
				};
				
				// After EXECUTE_TIME the task posts ACTION_STOP_RELAY_VIDEO with the DDNS id.
				// Registering it lets resetLiveMiniView and stopRelayPlayVideoInTask remove it
				// early.
				relayStopTimer.schedule(relayPlayTimerTask, EXECUTE_TIME);
				mTimerTaskManager.insertTimerTask(relayPlayTimerTask);
				if(mHandler != null){
					mHandler.sendEmptyMessage(Intents.ACTION_STOP_RELAY_VIDEO_TOAST);//开启中继播放定时器后刷新
				}
			}
		}
	}
	
	/*
	 * 修改密码后存储密码
	 * */
	public void updatePasswdByDeviceName(String deviceName,String passwd){
		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(deviceName);
		eyeHomeDevice.setUsrPassword(passwd);
		mDBhelper.updataPasswd(passwd, eyeHomeDevice.getDvrId());
		mDevicesManager.deviceLogin(eyeHomeDevice);
	}
	
	/**
	 * Returns the list itself, so changes made by a caller affect every window.
	 */
	public List<PlayVideoData> getPlayVideoDataList(){
		return mPlayVideoDataList;
	}
	
	/**
	 * Page 0 keeps its child views; every other page is emptied.
	 */
	private void removeAllViewsInMultiViewLayout(){
		int len = pageViews.size();
		for(int i = 1; i < len; i++){
			MultiViewLayout mLiveMultiViewLayout = pageViews.get(i);
			mLiveMultiViewLayout.removeAllViews();
		}
	}
	
	/**
	 * Empties and drops every page, so the next initViewPager builds new pages through a new
	 * adapter.
	 */
	public void cleanViewPagers(){
		int len = pageViews.size();
		for(int i = 0; i < len; i++){
			MultiViewLayout mLiveMultiViewLayout = pageViews.get(i);
			mLiveMultiViewLayout.removeAllViews();
		}
		pageViews.clear();
	}
	
	/**
	 * Serves the first pages entries of pageViews to the pager: list holds the pages shown now,
	 * while pageViews holds every page ever built.
	 */
	class LiveViewPageAdapter extends PagerAdapter{
		private List<MultiViewLayout> list = new ArrayList<MultiViewLayout>();
		
		public LiveViewPageAdapter(Context context, PlayVideoViewerManager mLiveVideoViewerManager){
			// With the limit set to pages, every page stays attached; in live mode that is 108
			// pages on either side.
			mLiveViewPager.setOffscreenPageLimit(pages);
			for(int i = 0; i < pages; i++){
				MultiViewLayout mLiveMultiViewLayout = new MultiViewLayout(context,mHandler,i, showViews, mPlayVideoDataList, mDragGridViewAdapter, mLiveVideoViewerManager);
				pageViews.add(mLiveMultiViewLayout);
				list.add(mLiveMultiViewLayout);
			}
		}
		
		/**
		 * The parameter hides the field of the same name. Each of the first pages pages is resized
		 * to showViews and marked scaled to full only for a 1-window split; setting the adapter
		 * again makes the pager re-create its items.
		 */
		private void resetViewPage(int showViews){
			removeAllViewsInMultiViewLayout();
			list.clear();
			int len = pages;
			for(int i = 0; i < len; i++){
				MultiViewLayout mLiveMultiViewLayout = pageViews.get(i);
				mLiveMultiViewLayout.resizeDragItem(showViews);
				if(showViews == 1){
					mLiveMultiViewLayout.isScaledToFull = true;
				}else{
					mLiveMultiViewLayout.isScaledToFull = false;
				}
				list.add(mLiveMultiViewLayout);
			}
			
			mLiveViewPager.setAdapter(LiveViewPageAdapter.this);
			notifyDataSetChanged();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// After resetViewPage the list can be shorter than the pager's old positions, so
			// positions past its end are skipped.
			if(position < list.size()){
				((VideoViewPager) container).removeView(list.get(position));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MultiViewLayout multiViewLayout = list.get(position);
			((VideoViewPager) container).addView(multiViewLayout);
			return multiViewLayout;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	/** 
     * 页面变化监听器 
     */  
    class LivePageChangeListener implements ViewPager.OnPageChangeListener {  
  
        @Override  
        public void onPageSelected(int position) {  
        	// currPage follows the pager, and a real page change selects the page's first window;
        	// for example, page 3 of a 4-split selects window 12.
        	currPage = position;
        	if(oldPage != currPage){
        		itemPositionClick(currPage * showViews);
        	}
        }  
  
        @Override  
        public void onPageScrolled(int position, float positionOffset,  
                int positionOffsetPixels) {  

        }  
  
        //滑动停止后，停止上一页的视频并播放当前页的视频
        @Override  
        public void onPageScrollStateChanged(int arg0) {  
        	// State 2 (ViewPager settling) only lays the page out again; the window swap waits for
        	// state 0, the idle state.
        	MultiViewLayout multiViewLayout = pageViews.get(currPage);
        	currPageIndex = multiViewLayout.getCurrPageIndex();
        	multiViewLayout.setViewPageScrolling(true);
        	if(2 == arg0){
        		multiViewLayout.requestLayout();
        	}
        	
            if(arg0 == 0){
            	multiViewLayout.setViewPageScrolling(false);
            	if(oldPage != currPage){
            		MultiViewLayout oldMultiViewLayout  = pageViews.get(oldPage);
            		oldMultiViewLayout.setViewPageScrolling(false);
            		// Windows are paired by offset j. Outside full screen, each used window on the
            		// old page is stopped but keeps its data, and the same offset on the new page
            		// reopens if it is waiting. For example, going from page 1 to page 2 in a
            		// 4-split stops windows 4 to 7 and starts 8 to 11.
            		int len = showViews;
            		for(int j = 0; j < len; j++){
            			int position = oldMultiViewLayout.getCurrPageIndex() + j;//停止上一页的视频播放
            			PlayVideoData videoViewData = mPlayVideoDataList.get(position);
            			if(videoViewData.isUsed() && !isFullScreen){
            				stopPlayVideoView(position, false, true, false);
            			}
            			
            			position = currPageIndex + j; //播放当前页的视频
            			videoViewData = mPlayVideoDataList.get(position);
            			boolean isPlayOneByDonnleClick = !videoViewData.isUsed() && !videoViewData.isPause() && videoViewData.isStop() && videoViewData.isPlayed();
            			// In full-screen playback, any played window that is not in use reopens,
            			// paused or not.
            			if(isFullScreen && (mPlayMode == 1)){
            				isPlayOneByDonnleClick = !videoViewData.isUsed() && videoViewData.isPlayed();
            			}
            			if(isPlayOneByDonnleClick){
	                		int type = videoViewData.getStreamType();
	                		onViewStopDrag(videoViewData.getDeviceName(), videoViewData.getChannel(), 1, position, type, true);
	                	}
            			
            		}
            		
            		// oldPage moves only after the swap, so a swipe that ends on the same page
            		// does nothing.
            		oldPage = currPage;
            		
            		if(mHandler != null){
            			mHandler.sendEmptyMessage(Intents.ACTION_REFRESH_STOPALL_BTN);
            		}
        		}
        	}
        }  
    }
	
	public void setExpandableListAdapter(ExpandableListAdapter mExpandableListAdapter) {
		this.mExpandableListAdapter = mExpandableListAdapter;
	}
	
	/**
	 * Applies to the current page only.
	 */
	public void setShowType(int showType){
		MultiViewLayout multiViewLayout = pageViews.get(this.currPage);
		multiViewLayout.setShowType(showType);
	}
	
	public void setScaledToFull(boolean scaledToFull){
		MultiViewLayout multiViewLayout = pageViews.get(this.currPage);
		multiViewLayout.isScaledToFull = scaledToFull;
	}

	public int getCurrPosition() {
		return currPosition;
	}

	public List<MultiViewLayout> getPageViews() {
		return pageViews;
	}
	public MultiViewLayout getCurrMultiViewLayout(){
		return pageViews.get(this.currPage);
	}

	public int getOldShowViews() {
		return oldShowViews;
	}
	
	public int getShowViews() {
		return showViews;
	}
	
	public int getmPlayMode() {
		return mPlayMode;
	}
	
	/**
	 * Null for a negative index or before a grid adapter has been set.
	 */
	public VideoViewerLayout getVideoViewerLayout(int index){
		VideoViewerLayout view = null;
		
		if(mDragGridViewAdapter != null && index >= 0)
			view = (VideoViewerLayout) mDragGridViewAdapter.getItem(index);
		
		return view;
	}
	
	public VideoViewerLayout getCurrVideoViewerLayout(){
		return (VideoViewerLayout) mDragGridViewAdapter.getItem(currPosition);
	}

	public void setOldCurrPosition(int oldCurrPosition) {
		this.oldCurrPosition = oldCurrPosition;
	}

	public void setCurrPosition(int currPosition) {
		this.currPosition = currPosition;
	}
	
	/**
	 * Steps one frame. In sync mode the first eligible window triggers playSingleFrameSync once,
	 * then each played, used window of the four steps and is marked paused and single-frame; the
	 * selected window is muted (1) while audio is on. Returns 1 when any window stepped, otherwise
	 * 0.
	 */
	public int playSingleFrame(){
		int res = 0;
		if(isSync){
			res = 0;
			boolean isFirst = true;
			PlayVideoData videoViewData ;
			for(int i = 0; i < 4; i++){
				videoViewData = getPlayVideoData(i); 
				if(videoViewData != null){
					if(videoViewData.isPlayed() && videoViewData.isUsed()){
						if(isFirst){
							mScDevice.playSingleFrameSync();
							isFirst = false;
						}
						int dvrId = videoViewData.getDvrId();
						int channel = videoViewData.getChannel();
						videoViewData.setPause(true);
						videoViewData.setSingleFrame(true);
						mScDevice.playSingleFrame(dvrId, channel);
						if(currPosition == i && isOpenAudio)
							mScDevice.playMute(dvrId, channel, 1);
						res = 1;
					}
				}
			}
		}else{
			res =  playSingleFrame(currPosition);
		}
		return res;
	}
	
	/**
	 * Steps the window at currPosition, a parameter that hides the field. Returns 1 on success,
	 * and 0 when the window is missing or not both played and in use.
	 */
	private int playSingleFrame(int currPosition){
		int res = 1;
		
		PlayVideoData videoViewData = getPlayVideoData(currPosition);
		if(videoViewData != null){
			if(videoViewData.isPlayed() && videoViewData.isUsed()){
				int dvrId = videoViewData.getDvrId();
				int channel = videoViewData.getChannel();
				if(currPosition == this.currPosition && isOpenAudio)
					mScDevice.playMute(dvrId, channel, 1);
				mScDevice.playSingleFrame(dvrId, channel);
				
				videoViewData.setSingleFrame(true);
				videoViewData.setPause(true);
			}else{
				res = 0;
			}
		}else{
			res = 0;
		}
		
		return res;
	}
	
	/**
	 * 快进或快退
	 * @param isForward
	 * @return 速度信息
	 */
	public String videoPlayFF(boolean isForward){
		String strSpeed = "";
		// Sync mode steps each used window's speed index and returns the label of the last one.
		// The group speed then comes from the last played, used window, or from playSpeeds[0] when
		// there is none.
		if(isSync){
			int index = 0;
			for(int i = 0; i < 4; i++){
				PlayVideoData videoViewData = getPlayVideoData(i);
				if(videoViewData.isUsed()){
					strSpeed = videoPlayFF(isForward, i);
				}
				if(videoViewData != null){
					if(videoViewData.isPlayed() && videoViewData.isUsed()){
						index = videoViewData.getPlaySpeedIndex();
					}
				}
			}
			mScDevice.playFFSync(playSpeeds[index]);
		}else{
			strSpeed = videoPlayFF(isForward, currPosition);
		}
		return strSpeed;
	}
	
	/**
	 * 指定窗口快进或快退
	 * @param isForward
	 * @return 速度信息
	 */
	public String videoPlayFF(boolean isForward, int currPosition){
		// Moves one window one speed step and returns "x1" when the window is not playing. Inside
		// the table, the step is stored and, outside sync, sent to the device; the selected window
		// hears sound only at normal speed with audio on. Past either end, the index is not stored
		// and the label stays at that end; for example, forward from index 8 shows "x16".
		String strSpeed = getSpeedInfo(4);
		
		PlayVideoData videoViewData = getPlayVideoData(currPosition);
		if(videoViewData != null){
			if(videoViewData.isPlayed() && videoViewData.isUsed()){
				int dvrId = videoViewData.getDvrId();
				int channel = videoViewData.getChannel();
				
				int index = videoViewData.getPlaySpeedIndex();
				if(isForward){
					index++;
				}else{
					index--;
				}
				if(-1 < index && index < playSpeeds.length){
					videoViewData.setPlaySpeedIndex(index);
					if(!isSync)
						mScDevice.playFF(dvrId, channel, playSpeeds[index]);
					if(currPosition == this.currPosition){
						if(isOpenAudio && index == 4)
							mScDevice.playMute(videoViewData.getDvrId(), videoViewData.getChannel(), 0);
						else 
							mScDevice.playMute(videoViewData.getDvrId(), videoViewData.getChannel(), 1);
					}
					strSpeed = getSpeedInfo(index);
				}else if(index >= playSpeeds.length){
					strSpeed = getSpeedInfo(playSpeeds.length - 1);
					if(videoViewData.isSingleFrame()){
						mScDevice.playFF(dvrId, channel, playSpeeds[playSpeeds.length - 1]);
						videoViewData.setSingleFrame(false);
					}
				}else if(index  < 0){
					strSpeed = getSpeedInfo(0);
					
					if(videoViewData.isSingleFrame()){
						mScDevice.playFF(dvrId, channel, playSpeeds[0]);
						videoViewData.setSingleFrame(false);
					}
				}
				// Any call on a playing window ends single-frame and pause, including at the table
				// ends.
				videoViewData.setSingleFrame(false);
				videoViewData.setPause(false);
			}
		}
		return strSpeed;
	}
	
	/**
	 * Labels for playSpeeds indexes 0 to 8; any other index gives "".
	 */
	public String getSpeedInfo(int index){
		String strPeed = "";
		if(index == 0){
			strPeed = "1/16";
		}else if(index == 1){
			strPeed = "1/8";
		}else if(index == 2){
			strPeed = "1/4";
		}else if(index == 3){
			strPeed = "1/2";
		}else if(index == 4){
			strPeed = "x1";
		}else if(index == 5){
			strPeed = "x2";
		}else if(index == 6){
			strPeed = "x4";
		}else if(index == 7){
			strPeed = "x8";
		}else if(index == 8){
			strPeed = "x16";
		}
		return strPeed;
	}
	/**
	 * Pause toggle. In sync mode it pauses the group and returns 1 when no window is paused and
	 * some window is used, and returns 0 otherwise; with isAll it returns 1 if no window was
	 * paused. Both then run the per-window pause on the four windows, which acts only on played,
	 * used windows not yet paused.
	 */
	public int pausePlayVideo(boolean isAll){
		int res = 0;
		if(isSync){
			res = 1;
			boolean isPause = checkAllVideoViewIsPause();
			if(!isPause){
				isPause = true;
			}else{
				isPause = false;
			}
			
			boolean isUse = checkAllVideoViewIsUsed();
			if(!isUse){
				isPause = false;
			}
			if(isPause){
				// The group is set back to normal speed before pausing, as the per-window pause
				// does.
				mScDevice.playFFSync(playSpeeds[4]);
				mScDevice.playPauseSync();
				res = 1;
			}else{
				res = 0;
			}
			
			for(int i = 0;i < 4; i++){
				pausePlayVideo(i);
			}
		}else if(isAll){
			boolean isPause = checkAllVideoViewIsPause();
			if(!isPause){
				isPause = true;
			}else{
				isPause = false;
			}
			
			if(isPause){
				res = 1;
			}else{
				res = 0;
			}
			
			for(int i = 0; i < 4; i++){
				pausePlayVideo(i);
			}
		}else{
			res = pausePlayVideo(currPosition);
		}
		
		return res;
	}
	
	/**
	 * Resume. In sync mode it returns 1 when no window was paused and some is used, and 0
	 * otherwise; the group resumes only when some window is paused. When more than one of the four
	 * windows is played but stopped, the split switches to 4 in full-screen state before they
	 * restart.
	 */
	public int resumePlayVideo(boolean isAll){
		int res = 0;
		if(isSync){
			boolean isPause = checkAllVideoViewIsPause();
			if(!isPause){
				res = 1;
			}else{
				res = 0;
			}
			
			boolean isUse = checkAllVideoViewIsUsed();
			if(isUse){
				mScDevice.playFFSync(playSpeeds[4]);
				if(res == 0){//存在暂停的窗口时恢复同步播放
					mScDevice.playResumeSync();
				}
			}else{
				res = 0;
			}
			
			if(getPlayedVideoNum()>1){
				selectedModeAndRefreshViews(4,false,true,false);
			}
			
			for(int i = 0; i < 4; i++){
				resumePlayVideo(i);
			}
		}else if(isAll){
			boolean isPause = checkAllVideoViewIsPause();
			if(!isPause){
				isPause = true;
			}else{
				isPause = false;
			}
			
			if(isPause){
				res = 1;
			}else{
				res = 0;
			}
			
			if(getPlayedVideoNum()>1){
				selectedModeAndRefreshViews(4,false,true,false);
			}
			
			for(int i = 0; i < 4; i++){
				resumePlayVideo(i);
			}
		}else{
			res = resumePlayVideo(currPosition);
		}
		
		return res;
	}
	
	/**
	 * Counts, among the four playback windows, those that are played but neither loading nor in
	 * use, meaning stopped windows that still remember a stream; two windows stopped by
	 * stopPlayVideo give 2.
	 */
	private int getPlayedVideoNum(){
		int syncNum = 0;
		for(int i = 0; i < 4; i++){
			PlayVideoData videoViewData = getPlayVideoData(i);
			if(videoViewData != null){
				if(videoViewData.isPlayed() && !videoViewData.isLoading() && !videoViewData.isUsed()){
					syncNum++;
				}
			}
		}		
		return syncNum;
	}
	
	/**
	 * Returns 1 when the window is paused now, and -1 when it is missing, loading, not played, not
	 * in use or already paused. Outside sync the device is set to normal speed and then paused.
	 */
	public int pausePlayVideo(int currPosition){
		int res = 1;
		PlayVideoData videoViewData = getPlayVideoData(currPosition);
		if(videoViewData != null && videoViewData.isPlayed() && !videoViewData.isLoading() ){
			videoViewData.setNotOnlyShowTime(true);
			
			if(videoViewData.isUsed()){
				if(!videoViewData.isPause()){
					if(!isSync)
						mScDevice.playFF(videoViewData.getDvrId(), videoViewData.getChannel(), playSpeeds[4]);
					videoViewData.setPlaySpeedIndex(4);
					videoViewData.setPause(true);
					videoViewData.setSingleFrame(false);
					if(!isSync)
						mScDevice.playPause(videoViewData.getDvrId(), videoViewData.getChannel());
					res = 1;
				}else{
					res = -1;
				}
			}else{
				res = -1;
			}
		}else
			res = -1;
		return res;
	}
	
	/**
	 * Returns 0 when the window was resumed or reopened, -1 otherwise. A used window resumes only
	 * if it is paused, off normal speed or single-frame; a played but stopped window is reopened
	 * through onViewStopDrag.
	 */
	public int resumePlayVideo(int currPosition){
		int res = -1;
		PlayVideoData videoViewData = getPlayVideoData(currPosition);
		if(videoViewData != null && videoViewData.isPlayed() && !videoViewData.isLoading()){
			videoViewData.setNotOnlyShowTime(true);
			if(videoViewData.isUsed()){
				if(videoViewData.isPause() || videoViewData.getPlaySpeedIndex() != 4 || videoViewData.isSingleFrame()){
					mScDevice.playFF(videoViewData.getDvrId(), videoViewData.getChannel(), playSpeeds[4]);
					videoViewData.setPlaySpeedIndex(4);
					videoViewData.setPause(false);
					videoViewData.setSingleFrame(false);
					mScDevice.playResume(videoViewData.getDvrId(), videoViewData.getChannel());
					// The speed index was just set to 4, so the mute choice depends only on
					// isOpenAudio.
					if(currPosition == this.currPosition){
						if(isOpenAudio && videoViewData.getPlaySpeedIndex() == 4)
							mScDevice.playMute(videoViewData.getDvrId(), videoViewData.getChannel(), 0);
						else 
							mScDevice.playMute(videoViewData.getDvrId(), videoViewData.getChannel(), 1);
					}
					
					res = 0;
				}
			}else{//已停止的窗口重新播放
				if(!isSync)
					mScDevice.playFF(videoViewData.getDvrId(), videoViewData.getChannel(), playSpeeds[4]);
				videoViewData.setPlaySpeedIndex(4);
				videoViewData.setPause(false);
				onViewStopDrag(videoViewData.getDeviceName(), videoViewData.getChannel(), 1, currPosition, -1, true);
				
				res = 0;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns whether any window had played, measured before stopping. Sync mode stops the group,
	 * then all four windows, then sets the group back to normal speed.
	 */
	public boolean stopPlayVideo(boolean isAll){
		boolean isRes = false;
		if(isSync){
			mScDevice.stopPlaySync(true);
			isRes = checkAllVideoViewIsPlayed();
			for(int i = 0; i < 4; i++){
				stopPlayVideo(i);
			}
			
			mScDevice.playFFSync(playSpeeds[4]);
		}else if(isAll){
			isRes = checkAllVideoViewIsPlayed();
			for(int i = 0; i < 4; i++){
				stopPlayVideo(i);
			}
		}else{
			isRes = stopPlayVideo(currPosition);
		}
		
		return isRes;
	}
	
	/**
	 * The time bar scrolls back first, even for a window that never played. A played window is
	 * stopped, keeps its data and is marked paused so a resume reopens it; returns false when it
	 * had not played.
	 */
	public boolean stopPlayVideo(int currPosition){
		boolean isRes = true;
		
		mTimeBarsLayout.resetScollTo(currPosition);
		
		PlayVideoData videoViewData = getPlayVideoData(currPosition);
		if(videoViewData != null && videoViewData.isPlayed() ){
			if(!isSync)
				mScDevice.playFF(videoViewData.getDvrId(), videoViewData.getChannel(), playSpeeds[4]);
			videoViewData.setPlaySpeedIndex(4);
			stopPlayVideoView(currPosition, false, true, false);
			videoViewData.setPause(true);
			videoViewData.setSingleFrame(false);
			
			mTimeBarsLayout.getTimeBarUtil(currPosition).resetSelectTime();
		}else{
			isRes = false;
		}
		return isRes;
	}
	
	/**
	 * 重新播放所有已停止的窗口
	 */
	public void rePlayAllVideo(){
		// With more than one stopped window, the 4-window split is set first so each one reopens
		// in view.
		if(getPlayedVideoNum()>1){
			selectedModeAndRefreshViews(4,false,true,false);
		}
		PlayVideoData videoViewData;
		int len = mPlayVideoDataList.size();
		for(int i = 0; i < len; i++){
			videoViewData = mPlayVideoDataList.get(i);
			// Every played window that is not in use is reopened as a full request.
			if(videoViewData != null && videoViewData.isPlayed() && !videoViewData.isUsed()){
				videoViewData.setNotOnlyShowTime(true);
				onViewStopDrag(videoViewData.getDeviceName(), videoViewData.getChannel(), 1, i, -1, true);
			}
		}
	}
	
	/**
	 * Playback only: posts the device name and channel so the UI can run the month search.
	 */
	public void searchDaysInMonth(String deviceName, int channel){
		if(mPlayMode == 0)
			return;
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = Intents.ACTION_SEARCH_DAYS;
			Bundle bundle = new Bundle();
			bundle.putString("devicename", deviceName);
			bundle.putInt("channel", channel);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
     * 搜索有录像的日期
     * @param year
     * @param mon
     * @param type
     */
    public void searchDays(String deviceName, int channel, int year, int mon, int type){
    	EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(deviceName);
		if(eyeHomeDevice == null){
			return;
		}
		int dvrId = eyeHomeDevice.getDvrId();
		//判断用户是否有搜索录像权限
		UserRightParam usrRight = getUsrRight(dvrId);
		// Rights are refreshed first; if they cannot be read, the search still goes ahead.
		if(usrRight != null){
			eyeHomeDevice.setUsrRight(usrRight);//设置设备权限
			if(usrRight.UserPlayBack == 0){//无播放权限
				if(mHandler != null){
					mHandler.sendEmptyMessage(Intents.ACTION_USER_NO_RIGHT);
				}
				return;
			}
		}
		
    	// The cache is keyed on device name, year, month and channel, and only entries with days > 0
    	// count. A month with no recordings is therefore searched again each time.
    	int checkRes = checkSearchChannelDataExistDyas(year, mon, channel, deviceName);
    	if(checkRes == -1){
    		// While a search is pending for this dvrId (isSearchMonth), a new request is dropped,
    		// including one for another channel or month, until the reply clears the mark.
    		SearchDeviceDaysData searchDeviceDaysData = getSearchChannelDataExistDyas(dvrId);
    		if(searchDeviceDaysData == null || (searchDeviceDaysData != null && !searchDeviceDaysData.isSearchMonth())){
    			long flag = System.currentTimeMillis();
    			saveSearchDeviceDaysData(deviceName, year, mon, channel, -1, dvrId, flag);
    			int chanArr = 0;
    			// channel < 0 means all channels, setting bits 0 to getChannelNum() - 1 (4
    			// channels give 15), while channel 2 alone gives 1 << 2 = 4. Java's int shift uses
    			// only the low five bits of its distance, so channel 32 maps to bit 0.
    			if(channel < 0){
    				for(int j = 0; j < eyeHomeDevice.getChannelNum(); j++){
    					chanArr |= (1 << j);// 通道是 低-->高
    				}
    			}else{
    				chanArr = 0|(1 << channel);
    			}
    			mScDevice.searchMonth(dvrId, chanArr, year, mon, type, flag);
    		}
    	}else{
    		// A cached hit clears the pending mark on the dvrId's entry and is sent as it is.
    		getSearchChannelDataExistDyas(dvrId).setSearchMonth(false);
			
    		if(mHandler != null){
    			Message msg = mHandler.obtainMessage();
    			msg.what = Intents.ACTION_SEARCH_DEVICE_DAYS_IN_MONTH;
    			msg.obj = mSearchDeviceDaysDataList.get(checkRes);
    			mHandler.sendMessage(msg);
    		}
    	}
    }
    
	/**
	 * Drops the first cached day for channel, whatever its device or date.
	 */
	public void delSelectVideoOneDayInfo(int channel){
		int len = mVideoOneDayInfoList.size();
		int pos = -1;
		for(int i = 0; i < len; i++){
			VideoOneDayInfo videoHourInfosListTemp = mVideoOneDayInfoList.get(i);
			if(videoHourInfosListTemp.getChannel() == channel){
				pos = i;
				break;
			}
		}
		if(pos != -1 && pos < len){
			mVideoOneDayInfoList.remove(pos);
		}
	}
	
	/**
	 * 获取搜索的一天的通道录像时间段信息
	 * @param isUse
	 * @param playVideoData
	 * @param type
	 * @return
	 */
	public synchronized VideoOneDayInfo getVideoOneDayInfosList(boolean isUse, PlayVideoData playVideoData, int type){
		int dvrId = playVideoData.getDvrId();
		int channel = playVideoData.getChannel();
		int year = playVideoData.getYear();
		int month = playVideoData.getMonth();
		int day = playVideoData.getDay();
		VideoOneDayInfo videoHourInfosListTemp = getExistVideoOneDayInfosList(dvrId, channel, year, month, day);
		// The lookup never returns entries without segments, so an empty day is fetched again on
		// every call.
		if(videoHourInfosListTemp == null){
			if(isUse){
				ArrayList<SearchChannelObject> searchDayDetail = mScDevice.searchDayDetail(dvrId, channel);
				if(searchDayDetail != null){
					videoHourInfosListTemp = new VideoOneDayInfo(dvrId, channel, year, month, day);
					
					SearchChannelObject searchDateTemp = new SearchChannelObject();	
					int len = searchDayDetail.size();
					// Merges consecutive segments of one type: a new segment starts when the type
					// changes or the next start value is more than one past the current end value.
					// For example, with end value 500, a start of 501 or less extends the segment,
					// while 502 opens a new one.
					for(int i = 0; i < len; i++){
						SearchChannelObject searchDate = searchDayDetail.get(i);
						if(i == 0){
							searchDateTemp.type = searchDate.type;
							searchDateTemp.startHour = searchDate.startHour;
							searchDateTemp.startMin = searchDate.startMin;
							searchDateTemp.startSec = searchDate.startSec;
							
							searchDateTemp.endHour = searchDate.endHour;
							searchDateTemp.endMin = searchDate.endMin;
							searchDateTemp.endSec = searchDate.endSec;
						}else{
							//时间连续且类型相同时合并为一段
							int hourEnd = TimeBarUtil.getSecondes(searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec);
							int hourStart = TimeBarUtil.getSecondes(searchDate.startHour, searchDate.startMin, searchDate.startSec);
							if((hourEnd < hourStart && hourEnd+1 != hourStart) || searchDateTemp.type != searchDate.type){
								VideoHourOfDayInfo videoHourOfDayInfo = new VideoHourOfDayInfo(
										searchDateTemp.type, searchDateTemp.startHour, 
										searchDateTemp.startMin, searchDateTemp.startSec, searchDateTemp.endHour,
										searchDateTemp.endMin, searchDateTemp.endSec, 
										TimeBarUtil.getSecondes(searchDateTemp.startHour, searchDateTemp.startMin, searchDateTemp.startSec),
										hourEnd
										);
								videoHourInfosListTemp.getVideoHourOfDayInfoList().add(videoHourOfDayInfo);
								
								searchDateTemp.type = searchDate.type;
								searchDateTemp.startHour = searchDate.startHour;
								searchDateTemp.startMin = searchDate.startMin;
								searchDateTemp.startSec = searchDate.startSec;
								
								searchDateTemp.endHour = searchDate.endHour;
								searchDateTemp.endMin = searchDate.endMin;
								searchDateTemp.endSec = searchDate.endSec;
							}else{
								searchDateTemp.endHour = searchDate.endHour;
								searchDateTemp.endMin = searchDate.endMin;
								searchDateTemp.endSec = searchDate.endSec;
							}
						}
						
						// The segment still open at the end is always added, so a day with one
						// entry gives one segment.
						if(i == len - 1){
							VideoHourOfDayInfo videoHourOfDayInfo = new VideoHourOfDayInfo(
									searchDateTemp.type, searchDateTemp.startHour, 
									searchDateTemp.startMin, searchDateTemp.startSec, searchDateTemp.endHour,
									searchDateTemp.endMin, searchDateTemp.endSec,
									TimeBarUtil.getSecondes(searchDateTemp.startHour, searchDateTemp.startMin, searchDateTemp.startSec),
									TimeBarUtil.getSecondes(searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec)
									);
							videoHourInfosListTemp.getVideoHourOfDayInfoList().add(videoHourOfDayInfo);
						}
					}
					
					// The day is cached even when it has no segments.
					mVideoOneDayInfoList.add(videoHourInfosListTemp);
				}
			}
		}
		
		return videoHourInfosListTemp;
	}
	
	/**
	 * 得到曾经搜索的一天的通道信息
	 * @param dvrid
	 * @param channel
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public synchronized VideoOneDayInfo getExistVideoOneDayInfosList(int dvrid, int channel, int year, int month, int day){
		int len = mVideoOneDayInfoList.size();
		for(int i = 0; i < len; i++){
			VideoOneDayInfo videoOneDayInfo = mVideoOneDayInfoList.get(i);
			if(videoOneDayInfo != null){
				if(videoOneDayInfo.getVideoHourOfDayInfoList().size() > 0 
						&& videoOneDayInfo.getDvrId() == dvrid && videoOneDayInfo.getChannel() == channel
						&& videoOneDayInfo.getYear() == year 
						&& videoOneDayInfo.getMonth() == month
						&& videoOneDayInfo.getDay() == day){
					return videoOneDayInfo;
				}
			}
		}
		
		return null;
	}
	
	public List<VideoOneDayInfo> getmVideoOneDayInfoList() {
		return mVideoOneDayInfoList;
	}
	
	/**
	 * Empties both search caches.
	 */
	public void destroyList(){
		mSearchDeviceDaysDataList.clear();
		mVideoOneDayInfoList.clear();
	}
	
	/**
	 * Decides on each call whether the time bar should follow playback; windows that are dragged,
	 * not played, not in use or stopped are skipped. A gap of 3000 ms or more between play time
	 * and the bar's selected time counts as late, and a refresh then waits until late checks reach
	 * playCount.
	 */
	public void refreshTimeBarsTimeForEachSec(int position){
		PlayVideoData videoViewData = getPlayVideoData(position);
		if(videoViewData.isDragingTimeBar() || !videoViewData.isPlayed() || !videoViewData.isUsed() || videoViewData.isStop()){
			return;
		}
	
		boolean isLargeEqualCount = false;
		long timeInMillis = 0;
		if(!isSync){
			timeInMillis = mScDevice.getPlayTime(videoViewData.getDvrId(), videoViewData.getChannel());
		}else{
			timeInMillis = mScDevice.getPlayTimeSync();
		}
		if(timeInMillis >= 0){
			TimeBarUtil timeBarUtil = mTimeBarsLayout.getTimeBarUtil(position);
			long currTime = TimeBarUtil.getTimeInMillis(timeInMillis);
			long selTime = timeBarUtil.getSelectTime().getTimeInMillis();
			// For example, with playCount 10 and a 5000 ms gap, calls 1 to 9 only count and call
			// 10 refreshes and resets the count. A gap under 3000 ms refreshes whenever play time
			// is more than 500 ms past the selected time.
			if(currTime - selTime < 3000){
				isLargeEqualCount = true;
			}else{
				isLargeEqualCount = false;
			}
			
			if(!isLargeEqualCount){
				videoViewData.setLargeTimeCount(videoViewData.getLargeTimeCount() + 1);
			}
			
			if(videoViewData.getLargeTimeCount() == videoViewData.getPlayCount()){
				isLargeEqualCount = true;
				videoViewData.setLargeTimeCount(0);
			}
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(currTime);
			if(mHandler != null){
				if(currTime > selTime && currTime - selTime > 500 && isLargeEqualCount) {
					// In sync mode each of the four bars gets the same timestamp, each message
					// posted from its own short thread.
					if(isSync){//同步状态下
						for(int i = 0; i < 4; i++){
							final int pos = i;
							final long time = timeInMillis;
							new Thread(){
								@Override
								public void run() {
									Message msg = mHandler.obtainMessage();
									msg.what = Intents.ACTION_REFRESH_TIME_BAR;
									msg.arg1 = pos;
									Bundle bundle = new Bundle();
									bundle.putLong("timestamp", time);
									msg.setData(bundle);
									mHandler.sendMessage(msg);
									super.run();
								}
							}.start();
						}
					}else{//非同步状态
						Message msg = mHandler.obtainMessage();
						msg.what = Intents.ACTION_REFRESH_TIME_BAR;
						msg.arg1 = position;
						Bundle bundle = new Bundle();
						bundle.putLong("timestamp", timeInMillis);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}					
				}
			}
		}
	}
	
	/**
     * 按天搜索录像完成后开始回放
     */
    public void searchDayDetail(PlayVideoData object){
    	// The window is found by dvrId and channel only, and its flag is compared with the reply's
    	// next.
    	PlayVideoData playVideoData = getPlayVideoData(object.getDvrId(), object.getChannel());
    	if(playVideoData != null){
    		if(playVideoData.getFlag() != object.getFlag()){
    			// stopPlayByNoData looks the window up by the reply's flag, so with a mismatched
    			// flag it finds none and only the sync counters change.
    			stopPlayByNoData(object);
    			if(isSync)
    				countSyncPlay--;
    			playSync(true);
    			return;
    		}
    		// Only a window that has not started playing yet is started; a running window ignores
    		// the reply.
    		if(playVideoData.isStop()){
        		VideoOneDayInfo videoOneDayInfo = getVideoOneDayInfosList(true, playVideoData, 3);
        		if(videoOneDayInfo != null && videoOneDayInfo.getVideoHourOfDayInfoList().size() > 0){
        			if(playVideoData.isPush()){
        				Calendar calendar = Calendar.getInstance();
        				// A push opens at pushPlayTime's hour, minute and second; otherwise
        				// playback starts at 00:00:00.
        				if(pushPlayTime > 0){
        					calendar.setTimeInMillis(pushPlayTime);
        					startPlayVideo(playVideoData, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), true);
        				}else{
        					startPlayVideo(playVideoData, 0 ,0, 0, true);
        				}
        				playVideoData.setPush(false);
        			}else{
        				startPlayVideo(playVideoData, 0 ,0, 0, true);
        			}
        		}else{
        			stopPlayByNoData(object);
        			if(isSync)
        				countSyncPlay--;
        			playSync(playVideoData.isNotOnlyShowTime());
        		}
    		}
    	}else{
    		stopPlayByNoData(object);
    		if(isSync)
    			countSyncPlay--;
    		playSync(true);
    	}
    }
    
    /**
     * Starts the sync group once every expected window has started or failed. For example, with
     * target 3, two started and the third failing, the target drops to 2, which equals 2, and the
     * group starts. A time-only request starts nothing but still resets the count.
     */
    private void playSync(boolean isNotOnlyShowTime){
    	//所有同步窗口都已开始播放时启动同步
    	if(countSyncPlay == countPlay){
    		if(isSync){
    			if(isNotOnlyShowTime)
    				mScDevice.startPlaySync();
    			
    			countPlay = 0;
    		}
    	}
    }
    
    /**
     * Clears a window whose request found no recording, without a native stop, and gives it a
     * default time bar.
     */
    private void stopPlayByNoData(PlayVideoData object){
    	int position = getPlayVideoDataPos(object.getDvrId(), object.getChannel(), object.getFlag());
		if(position != -1){
			stopPlayVideoView(position, false, false, true);
			
			mTimeBarsLayout.buildDefaultTimeBarbyPos(position);
			
			mSelVideosNumForCheckVideoExist--;
			
			if(mSelVideosNumForCheckVideoExist == 0 ){
				if(mHandler != null){
					mHandler.sendEmptyMessage(Intents.ACTION_PLAYBACK_VIDEO_NOT_FIND_DATE);
				}
			}
		}
    }
	
	/**
	 * Playback only: swaps the time-bar data of two windows.
	 */
	public void exchangeTimeBarDate(int currPosition ,int toPosition){
		if(mPlayMode == 1)
			mTimeBarsLayout.exchangeTimeBarData(currPosition, toPosition);
	}
	
	public void playPauseSync(){
		if(isSync){
			mScDevice.playPauseSync();
		}
	}
	/**
	 * Seeks after a time-bar drag. In sync mode every used, played window is seeked first, then
	 * the group is restarted and each such stream replayed; otherwise only position is seeked.
	 */
	public synchronized void dragStopToPlay(int position){
		if(isSync){
			for(int i = 0; i < 4; i++){
				PlayVideoData videoViewData = getPlayVideoData(i);
				if(videoViewData.isUsed() && videoViewData.isPlayed()){
					dragStopToPlayVideoView(i);
				}
			}
		
			mScDevice.stopPlaySync(false);
			mScDevice.startPlaySync();
			for(int i = 0; i < 4; i++){
				PlayVideoData videoViewData = getPlayVideoData(i);
				if(videoViewData.isUsed() && videoViewData.isPlayed()){
					mScDevice.playReplayRecord(videoViewData.getDvrId(), videoViewData.getChannel());
				}
			}
		}else{
			dragStopToPlayVideoView(position);
		}
	}
	
	/**
	 * Opens playback for the window's date from the given time to 23:59:59. A new flag is stamped
	 * first so device reports can be matched; time-only windows skip the device call but still
	 * count toward sync.
	 */
	private void startPlayVideo(PlayVideoData videoViewData, int startHour, int startMin, int startSec,boolean isRefresh){
		videoViewData.setFlag(System.currentTimeMillis());
		if(videoViewData.isNotOnlyShowTime()){
			mScDevice.playStart(videoViewData.getDvrId(), videoViewData.getChannel(), videoViewData.getYear(), videoViewData.getMonth(), videoViewData.getDay(), startHour, startMin, startSec, 23, 59, 59, isSync, videoViewData.getFlag(), videoViewData.getAlarmType());
		}
		
		if(isSync){
			countPlay++;
		}else{
			countPlay = 0;
		}
		playSync(videoViewData.isNotOnlyShowTime());
		
		// The time bar is rebuilt only when the device, channel or date differs from the window's
		// previous stream.
		if(isRefresh && (videoViewData.getDvrId() != videoViewData.getOldDvrId() || videoViewData.getChannel() != videoViewData.getOldChannel() 
				|| videoViewData.getYear() != videoViewData.getOldYear() || videoViewData.getMonth() != videoViewData.getOldMonth() || videoViewData.getDay() != videoViewData.getOldDay())){
			if(mHandler != null){
				Message msg = mHandler.obtainMessage();
				msg.what = Intents.ACTION_REFRESH_TIME_BAR_BY_TIME;
				msg.arg1 = getPlayVideoDataPos(videoViewData.getDvrId(), videoViewData.getChannel(), videoViewData.getFlag());
				mHandler.sendMessage(msg);
			}
		}
		
		mDevicesManager.getEyeHomeDeviceByDvrID(videoViewData.getDvrId());
		if(videoViewData.isNotOnlyShowTime()){
		}
		
		// Sound opens only for the selected stream with audio on; every other stream is muted (1).
		if(videoViewData.isNotOnlyShowTime()){
			PlayVideoData currPlayVideoData = getPlayVideoData(currPosition);
			if(isOpenAudio && currPlayVideoData.getDvrId() == videoViewData.getDvrId() && currPlayVideoData.getChannel() == videoViewData.getChannel()){
				mScDevice.playMute(videoViewData.getDvrId(), videoViewData.getChannel(), 0);	
			}else{
				mScDevice.playMute(videoViewData.getDvrId(), videoViewData.getChannel(), 1);
			}
		}
	}
	
	/**
	 * Toggles playback audio for the selected window. The device is told only at normal speed,
	 * since videoPlayFF keeps other speeds muted; the message carries 0,1 for on and 1,0 for off.
	 */
	public void setSound(){
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if(playVideoData.isPlayed()){
			Message msg;
			if(!isOpenAudio){
				isOpenAudio = true;
				if(playVideoData.getPlaySpeedIndex() == 4){
					mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 0);
				}
				msg = mHandler.obtainMessage(Intents.ACTION_SET_SOUND, 0, 1);		
			}else{
				isOpenAudio = false;
				if(playVideoData.getPlaySpeedIndex() == 4){
					mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 1);
				}
				msg = mHandler.obtainMessage(Intents.ACTION_SET_SOUND, 1, 0);
			}
			
			if(mHandler != null){
				mHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Loads recording times for the channels selected in the device tree. All windows are wiped,
	 * both countdowns and the sync target are set to the number selected, and channel i goes to
	 * window i as a time-only request.
	 */
	public void searchSelectChannelTime(){
		stopAllPlayVideoViews();
		List<ChildInfo> listTemp = mExpandableListAdapter.getmSyncListChildList();
		int len = listTemp.size();
		mSelVideosNumForCheckVideoExist = len;
		mSelVideosNumForCheckDate = len;
		if(isSync){//同步播放
			setCountSyncPlay(len);
			stopPlayVideo(true);
		}
		for(int i = 0; i < len; i++){
			ChildInfo childInfo = listTemp.get(i);
			onViewStopDrag(childInfo.getDeviceName(), childInfo.getChannel(), 1, i, -1, false);
		}
	}

	public void setmTimeBarsLayout(TimeBarsLayout mTimeBarsLayout) {
		this.mTimeBarsLayout = mTimeBarsLayout;
	}
	
	/**
	 * Forwarded only while the tree adapter is in sync mode.
	 */
	public void sendMessageDelayedAll(int position){
		if(mExpandableListAdapter != null && mExpandableListAdapter.isSync()){
			mTimeBarsLayout.sendMessageDelayedAll(position);
		}
	}
	
	/**
	 * Sets or clears the full-toolbar flag on every page.
	 */
	public void showFullToolBar(boolean isCurrInMulti){
		for(MultiViewLayout multiViewLayout : pageViews){
			if(isCurrInMulti){
				multiViewLayout.isShowFullBar = true;
			}else{
				multiViewLayout.isShowFullBar = false;
			}
		}
	}
	
	/**
	 * Seeks window position to the time picked on its bar. The progress-drag mark holds back bar
	 * refresh until resetProgreeDrag, and playCount 3 * 30 = 90 lets refreshTimeBarsTimeForEachSec
	 * tolerate more late checks after the seek. An unused window only gets the marks.
	 */
	public synchronized void dragStopToPlayVideoView(int position){
		TimeBarUtil timeBarUtil = mTimeBarsLayout.getTimeBarUtil(position);
		PlayVideoData videoViewData = getPlayVideoData(position);
		videoViewData.setProgressDrag(true);
		videoViewData.setDragingTimeBar(false);
		videoViewData.setLargeTimeCount(0);//初始值
		videoViewData.setPlayCount(3 * 30);
		if(videoViewData.isUsed()){//从时间条选中的时间点开始播放
			Calendar selectTime = timeBarUtil.getSelectTime();
			int hh = selectTime.get(Calendar.HOUR_OF_DAY);
			int mm = selectTime.get(Calendar.MINUTE);
			int ss = selectTime.get(Calendar.SECOND);
			mScDevice.playSeek(videoViewData.getDvrId(), videoViewData.getChannel(), videoViewData.getYear(), videoViewData.getMonth(), videoViewData.getDay(), hh, mm, ss, 23, 59, 59, isSync);
		}
	}
	
	/**
	 * A reply is current only if an entry has both its dvrId and its flag.
	 */
	private boolean checkSearchDeviceDaysDataExist(SearchDeviceDaysData object){
		int len = mSearchDeviceDaysDataList.size();
		for(int i = 0; i < len; i++){
			SearchDeviceDaysData searchDeviceDaysData = mSearchDeviceDaysDataList.get(i);
			if(object.getDvrId() == searchDeviceDaysData.getDvrId() && searchDeviceDaysData.getFlag() == object.getFlag()){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 保存搜索月录像返回的天数
	 * @param dvrId
	 * @param days
	 */
	private void saveSearchDeviceDaysData(int dvrId, int days){
		EyeHomeDevice eyeHomeDevice = null;
	
		eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(dvrId);
		// An unknown device, or one with no entry, stores nothing.
		if(eyeHomeDevice != null){
			int result = checkSearchChannelDataExist(dvrId);
			if(result != -1){
				SearchDeviceDaysData searchDeviceDaysData = mSearchDeviceDaysDataList.get(result);
				searchDeviceDaysData.setSearchMonth(false);
				searchDeviceDaysData.setDays(days);
			}
		}
	}
	/**
	 * 保存搜索月录像的请求，并标记为正在搜索
	 */
	public void saveSearchDeviceDaysData(String deviceName, int year, int mon, int channel, int days, int dvrId, long flag){
		// Keeps one entry per dvrId, replacing month, days, flag and name on reuse, sets its year
		// and channel, and marks it pending. A month reply clears the mark.
		SearchDeviceDaysData searchDeviceDaysData;
		// An empty list and a lookup miss both add a new entry, and the pending mark below is set
		// on every path.
		if(mSearchDeviceDaysDataList.size() > 0){
			int checkRes = checkSearchChannelDataExist(dvrId);
			if(checkRes == -1){
				searchDeviceDaysData = new SearchDeviceDaysData(mon, days, deviceName, dvrId, flag);
				mSearchDeviceDaysDataList.add(searchDeviceDaysData);
			}else{
				searchDeviceDaysData = mSearchDeviceDaysDataList.get(checkRes);
				searchDeviceDaysData.setDays(days);
				searchDeviceDaysData.setMonth(mon);
				searchDeviceDaysData.setFlag(flag);
				searchDeviceDaysData.setDeviceName(deviceName);
			}
		}else{
			searchDeviceDaysData = new SearchDeviceDaysData(mon, days, deviceName, dvrId, flag);
			
			mSearchDeviceDaysDataList.add(searchDeviceDaysData);
		}
		
		searchDeviceDaysData.setYear(year);
		searchDeviceDaysData.setChannel(channel);
		searchDeviceDaysData.setSearchMonth(true);
	}
	
	/**
	 * Returns the first entry for dvrId, or null.
	 */
	private SearchDeviceDaysData getSearchChannelDataExistDyas(int dvrId){
		SearchDeviceDaysData  found = null;
		
		int len = mSearchDeviceDaysDataList.size();
		if(len > 0){
			for(int i = 0; i < len; i++){
				SearchDeviceDaysData searchDeviceDaysDataTemp = mSearchDeviceDaysDataList.get(i);
				if(searchDeviceDaysDataTemp.getDvrId() == dvrId){
					found = searchDeviceDaysDataTemp;
					break;
				}
			}
		}
		
		return found;
	}
	
	/**
	 * Device names are compared exactly here, with case mattering.
	 */
	private int checkSearchChannelDataExistDyas(int year, int mon, int channel, String deviceName){
		int len = mSearchDeviceDaysDataList.size();
		if(len > 0){
			for(int i = 0; i < len; i++){
				SearchDeviceDaysData searchDeviceDaysDataTemp = mSearchDeviceDaysDataList.get(i);
				if(searchDeviceDaysDataTemp.getDeviceName().equals(deviceName) && searchDeviceDaysDataTemp.getMonth() == mon && searchDeviceDaysDataTemp.getDays() > 0
						&& searchDeviceDaysDataTemp.getYear() == year && searchDeviceDaysDataTemp.getChannel() == channel){
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns the index of the dvrId's entry, or -1.
	 */
	private int checkSearchChannelDataExist(int dvrid){
		int len = mSearchDeviceDaysDataList.size();
		if(len > 0){
			for(int i = 0; i < len; i++){
				SearchDeviceDaysData searchDeviceDaysDataTemp = mSearchDeviceDaysDataList.get(i);
				if(searchDeviceDaysDataTemp.getDvrId() == dvrid){
					return i;
				}
			}
		}
		
		return -1;
	}

	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}
	
	public boolean isSync() {
		return isSync;
	}
	
	/**
	 * Arms a push start for the next window-0 request.
	 */
	public void setPushPlayTime(long pushPlayTime) {
		this.isPush = true;
		this.pushPlayTime = pushPlayTime;
	}
	
	/**
	 * Setting a new target also restarts the count of started windows.
	 */
	public void setCountSyncPlay(int countSyncPlay) {
		this.countSyncPlay = countSyncPlay;
		countPlay = 0;
	}
	/**
	 * obj is null when the selected position is out of range.
	 */
	public void showPlaytypeWindow(){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.obj = getPlayVideoData(currPosition);
			msg.what = Intents.ACTION_SHOW_PLAYTYPE_WINDOW;
			mHandler.sendMessage(msg);
		}
	}
	
	public boolean isOpenAudio() {
		return isOpenAudio;
	}
	
	/**
	 * currPage + 1 is added as numbers before the string is joined; page 0 of 20 shows "1/20".
	 */
	public String  getPageInfo(){
		return currPage + 1 + "/" + pages;
	}
	
	/**
	 * Live stream choice when none is given. DVR uses 1; MDVR and NVR take the first supported of
	 * 2, 1 and 0 (snap, sub and main stream abilities) and fall back to 2; other types and devices
	 * without a login reply use 2.
	 */
	private int getDefaultSupportStream(EyeHomeDevice eyeHomeDevice, int channel){
		int type = 1;
		if(eyeHomeDevice != null && eyeHomeDevice.getLoginRsp() != null ){
			int deviceType = AppUtil.getDeviceType(eyeHomeDevice);
			if(deviceType == Intents.DEV_TYPE_DVR){
				return type;
			}else if(deviceType == Intents.DEV_TYPE_MDVR || deviceType == Intents.DEV_TYPE_NVR){//按码流2、1、0的顺序选择设备支持的码流
				if(mDevicesManager.checkSupportStreamType(eyeHomeDevice.getDvrId(), channel, Intents.ABILITY_TYPE_SNAPSTREAM)){
					type = 2;
				}else if(mDevicesManager.checkSupportStreamType(eyeHomeDevice.getDvrId(), channel, Intents.ABILITY_TYPE_SUBSTREAM)){
					type = 1;
				}else if(mDevicesManager.checkSupportStreamType(eyeHomeDevice.getDvrId(), channel, Intents.ABILITY_TYPE_MAINSTREAM)){
					type = 0;
				}else{
					type = 2;
				}
				
			}else{
				type = 2;
			}
		}else{
			type = 2;
		}
		return type;
	}
	
	/**
	 * Asks the device manager whether the selected window's channel has this stream ability; the
	 * two methods below do the same for the sub and snap streams.
	 */
	public boolean isSupportMainStream(){
		PlayVideoData videoViewData = mPlayVideoDataList.get(currPosition);
		return mDevicesManager.checkSupportStreamType(videoViewData.getDvrId(), videoViewData.getChannel(), Intents.ABILITY_TYPE_MAINSTREAM);
	}
	
	public boolean isSupportSubStream(){
		PlayVideoData videoViewData = mPlayVideoDataList.get(currPosition);
		return mDevicesManager.checkSupportStreamType(videoViewData.getDvrId(), videoViewData.getChannel(), Intents.ABILITY_TYPE_SUBSTREAM);
	}
	
	public boolean isSupportSnapStream(){
		PlayVideoData videoViewData = mPlayVideoDataList.get(currPosition);
		return mDevicesManager.checkSupportStreamType(videoViewData.getDvrId(), videoViewData.getChannel(), Intents.ABILITY_TYPE_SNAPSTREAM);
	}
	
	/**
	 * Refreshes the favourite button for the selected window; an unused window leaves the button
	 * unchanged.
	 */
	public void liveIsFavorite(){
		PlayVideoData videoViewData = getPlayVideoData(currPosition);
		if(videoViewData != null && videoViewData.isUsed()){
			String deviceName = videoViewData.getDeviceName();
			int channel = videoViewData.getChannel();
			if(mDBhelper.isFavorite(deviceName, channel)){
				resetFavoriteBg(1, 0);
			}else{
				resetFavoriteBg(0, 0);
			}
		}
	}
}
