package com.client.rxcamview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.customwidget.HeadLayout;
import com.client.rxcamview.customwidget.MultiViewLayout;
import com.client.rxcamview.customwidget.ResideMenu;
import com.client.rxcamview.customwidget.VideoViewPager;
import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.mediamanager.PlaybackVideoViewerManager;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.timebar.ShowTimeProgressBar;
import com.client.rxcamview.timebar.TimeBarHorizontalScrollView;
import com.client.rxcamview.timebar.TimeBarUtil;
import com.client.rxcamview.timebar.VideoOneDayInfo;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.util.RalayStopTimerTask;
import com.client.rxcamview.util.TimerTaskManager;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.gc.materialdesign.views.ButtonIcon;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class RemoteVideoPlayActivity extends AppBaseFragment{
	private int mCurrPageIndex; //当前界面第一个View所在的位置
	private int mCurrPosition; //当前播放的View所在的位置
	public static boolean isOnLine = false;
	private int[] playSpeeds;
	private TimerTaskManager mTimerTaskManager;
	private List<VideoOneDayInfo> mVideoOneDayInfoList;
	private boolean isPlaybackToStop = true;
	private Bundle playVideoBundle;
	private boolean isPush;
	public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener;
	private int isShowBarType;
	private ButtonIcon mPauseBtn;
	private TextView playbackSpeedText;
	private TextView showChannelInfoText;
	private boolean isRegister;
	private boolean isSync = false;	
	private ShowTimeProgressBar mShowTimeProgressBar;
	private TimeBarUtil mTimeBarUtil;
	private Calendar mCurrCalendar;
	private Date mCurrDate;
	private Timer relayStopTimer;
	private Handler mLiveHandler; //处理异步消息的Handler
	private DataUpdater mDataUpdater;
	private DevicesManager mDevManager;
	private DragGridViewAdapter mDragGridViewAdapter;
	private VideoViewPager mLiveViewPager;
	private int mNormalScreenHeight;
	private int mNormalScreenWidth;
	private List<MultiViewLayout> mPageViews;
	private PlaybackVideoViewerManager mPlaybackVideoViewerManager;
	private TimeBarHorizontalScrollView mTimeBarHorizontalScrollView;
	private View parentView;
	private ResideMenu resideMenu;
	private boolean isOnPauseBackground = false;
	private boolean isOpenAudio = false;
	private SCDevice mScDevice;
	private boolean isStopThread;
	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private int showViews;
		
	@Override
	public void onStop() {
		// isPlaybackToStop is false while the channel picker is open, so playback and the observer
		// stay in place; onResume sets it back to true.
		if(isPlaybackToStop){
			isStopThread = true;
			isOnPauseBackground = true;
			stopAllPlayVideoViews();
			// -1 is set before showOperationBtnInWindow, which reads it.
			isShowBarType = -1;
			showOperationBtnInWindow();
			isRegister = false;
			mDataUpdater.unRegisterObserver(mPlaybackVideoViewerManager);
		}		
		super.onStop();
	}
	
	@Override
	public void onResume() {		
		super.onResume();
		// isRegister keeps the observer from being registered twice.
		if(!isRegister){
			mDataUpdater.registerObserver(mPlaybackVideoViewerManager);
			isRegister = true;
		}
		if(!isOnPauseBackground){
			if(isPush){
				initReusltData(playVideoBundle);
			}			
		}
		
		//是否重新回到回放列表
		if(isPlaybackToStop && !isPush){
			if(mLiveHandler != null){
				Message msg = mLiveHandler.obtainMessage();
				msg.what =123;
				mLiveHandler.sendMessageDelayed(msg, 100);
			}
			int currPage = mLiveViewPager.getCurrentItem();
			//界面可见时才重新布局
			if(currPage >= 0 && mPageViews.size() > currPage){
				MultiViewLayout multiViewLayout = mPageViews.get(currPage);
				multiViewLayout.requestLayout();
			}
		}else{
			if(!isPlaybackToStop){
				isPlaybackToStop = true;
			}
			if(isPush){
				isPush = false;
			}
		}
	}	

	private void initHeadListener(){
		mHead = (HeadLayout) parentView.findViewById(R.id.remoteplay_head);
		mHead.setTitle(R.string.home, R.string.title_menu_remote_play, 0, R.drawable.live_add_channel);
		mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//添加通道
				gotoSelAllActivity();
			}
		});
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(resideMenu == null){
					resideMenu = ((MainActivity)getActivity()).getResideMenu();
				}				
				resideMenu.setmHandler(mLiveHandler);
				resideMenu.openMenu(R.drawable.menu_live);
			}
		});
	}
	
	private void gotoSelAllActivity(){
		isPlaybackToStop = false;
		int toFetch = 1;
		int requestCode = 4;
		Intent intent = new Intent(getActivity(), RemotePlaybackSelChannelActivity.class);
		Bundle data = new Bundle();
		data.putInt("fetchDevice", toFetch);
		// The request code is passed both in the extras and to startActivityForResult.
		data.putInt("requestCode", requestCode);
		intent.putExtras(data);
		startActivityForResult(intent, requestCode);
	}

	//重置进度条是否继续播放状态
	public void resetProgreeDrag(int position){
		PlayVideoData playVideoData = getPlayVideoData(position);
		playVideoData.setProgressDrag(false);
		playVideoData.setProgressDragRun(false);
	}
	
	//视频请求成功，更新UI，播放视频
	private void progressPlaySuccessful(PlayVideoData object){		
		int position = getPlayVideoDataPos(object.getDvrId(), object.getChannel(), object.getFlag());		
		if(position != -1){
			PlayVideoData playVideoData = getPlayVideoData(position);
			// Only the first success for a slot updates the view; later callbacks are ignored
			// while isPlaySuccessful stays set.
			if(playVideoData.isUsed() && !playVideoData.isPlaySuccessful()){
				playVideoData.setPlaySuccessful(true);	
				if(playVideoData != null){
					if(position == mCurrPosition){
						onDragMultiViewListener.itemPositionClick(position);
					}
					VideoViewerLayout videoViewerLayout = getVideoViewerLayout(position);
					videoViewerLayout.getVideoViewer().playRefresh(object.getDvrId(), object.getChannel(), "");
				}				

				//当前播放的通道信息
				EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				String devName = dev.getDeviceName();
				if(devName != null && !devName.equals("")){
					if(playVideoData.isUsed()){
						StringBuffer currPlayText = new StringBuffer(); 
						int AnalogChNum = 0;
						// Analog channel count is passed only for device type 6 that has a login
						// response; otherwise 0.
						if(dev.getLoginRsp() != null && AppUtil.getDeviceType(dev) == 6){
							AnalogChNum = dev.getLoginRsp().getAnalogChNum();
						}
						currPlayText.append(devName+"-");
						currPlayText.append(AppUtil.getChannelName(getActivity(), playVideoData.getChannel(),dev, AnalogChNum));
						if(showChannelInfoText != null)
							showChannelInfoText.setText(currPlayText);
					}else{
						if(showChannelInfoText != null)
							showChannelInfoText.setText("");
					}
				}

				if(playVideoData.isLoading()){
					playVideoData.setLoading(false);
				}
				if(playVideoData.isStop()){
					playVideoData.setStop(false);
				}
			}					
		}
	}	

	//视频请求回放失败
	private void progressPlayFail(PlayVideoData object){
		getPlayVideoData(object.getDvrId(), object.getChannel(), object.getFlag());
	}

	private void moveTo(){
		long totalWidth = mTimeBarUtil.getSelectTime().getTimeInMillis() - mTimeBarUtil.getFirstTime().getTimeInMillis();

		mTimeBarHorizontalScrollView.setRefresh(true);
		// Offset is whole seconds times pixels per second, e.g. 90500 ms after the first time at 2
		// px/s gives 90 * 2 = 180 px; the sub-second part is dropped before multiplying.
		int moveToX = (int)(totalWidth / 1000 * mTimeBarUtil.getOneSecWidth());	
		mTimeBarHorizontalScrollView.scrollTo(moveToX, 0);
		mShowTimeProgressBar.invalidate();
	}

	//设备返回当前播放时间
	private void refreshSelectVideoTimeBar(long timestamp, int position){
		if(position == mCurrPosition){
			PlayVideoData playVideoData = getPlayVideoData(position);
			if(playVideoData != null && !playVideoData.isDragingTimeBar()){	
				// The timestamp is divided by 1000 before being used as milliseconds, so it is
				// taken to be in microseconds.
				mCurrDate.setTime(timestamp/1000);
				mCurrCalendar.setTime(mCurrDate);
				Calendar calendar = Calendar.getInstance();
				// Rebuilt field by field down to seconds; the millisecond field keeps the value
				// from Calendar.getInstance().
				calendar.set(mCurrCalendar.get(Calendar.YEAR), mCurrCalendar.get(Calendar.MONTH), mCurrCalendar.get(Calendar.DATE), mCurrCalendar.get(Calendar.HOUR_OF_DAY),
						mCurrCalendar.get(Calendar.MINUTE), mCurrCalendar.get(Calendar.SECOND));
				long timeInMillis = calendar.getTimeInMillis();
				long totalSize = Math.abs(mTimeBarUtil.getSelectTime().getTimeInMillis() - timeInMillis);
				// Only follow the device's time when it moved more than 500 ms and less than
				// 86399000 ms (23 h 59 min 59 s) from the selected time, and the selection is
				// still before the stop time. Smaller jitter and cross-day jumps leave the bar
				// where it is.
				if(totalSize <= 86399000L && totalSize > 500 && 
						mTimeBarUtil.getSelectTime().getTimeInMillis() < mTimeBarUtil.getStopCalendar().getTimeInMillis()){
					mTimeBarUtil.getSelectTime().setTimeInMillis(timeInMillis);
					long totalWidth = mTimeBarUtil.getSelectTime().getTimeInMillis() - mTimeBarUtil.getFirstTime().getTimeInMillis();

					mTimeBarHorizontalScrollView.setRefresh(true);
					int moveToX = (int)(totalWidth / 1000 * mTimeBarUtil.getOneSecWidth());	
					mTimeBarHorizontalScrollView.scrollTo(moveToX, 0);
					mShowTimeProgressBar.invalidate();
				}				
			}
		}
	}

	//TimeBar拖动时，设备播放拖动位置
	public synchronized void dragStopToPlay(int position){
		//同步播放
		if(isSync){
			PlayVideoData playVideoData;
			// Sync mode walks the first four slots, so the list must hold at least four entries.
			for(int i = 0; i < 4; i++){
				playVideoData = getPlayVideoData(i);
				if(playVideoData.isUsed() && playVideoData.isPlayed()){
					dragStopToPlayVideoView(i);
				}
			}
			mScDevice.stopPlaySync(false);//此处为同步播放使用
			mScDevice.startPlaySync();//开启同步播放
			// 打开视频
			for(int i = 0; i < 4; i++){
				playVideoData = getPlayVideoData(i);
				if(playVideoData.isUsed() && playVideoData.isPlayed()){
					mScDevice.playReplayRecord(playVideoData.getDvrId(), playVideoData.getChannel());
				}
			}
		}else{
			dragStopToPlayVideoView(position);
		}
	}

	//TimeBar拖动时，设备播放拖动位置
	public synchronized void dragStopToPlayVideoView(int position){
		final PlayVideoData playVideoData = getPlayVideoData(position);
		playVideoData.setProgressDrag(true);
		playVideoData.setDragingTimeBar(false);
		playVideoData.setLargeTimeCount(0);
		playVideoData.setPlayCount(90);

		if(playVideoData.isUsed()){
			Calendar calendar = mTimeBarUtil.getSelectTime();
			// Time fields are read before the thread starts, so later bar movement does not change
			// the seek target.
			final int hour = calendar.get(Calendar.HOUR_OF_DAY);
			final int min = calendar.get(Calendar.MINUTE);
			final int sec = calendar.get(Calendar.SECOND);
			// The seek runs off the UI thread; its end is fixed at 23:59:59 of the recording's own
			// day.
			new Thread(){  
			    public void run() {
			    	mScDevice.playSeek(playVideoData.getDvrId(), playVideoData.getChannel(), playVideoData.getYear(),
							playVideoData.getMonth(), playVideoData.getDay(), hour, min, sec, 23, 59, 59, isSync);	    	
			    	super.run();     					    	
			    	}  
			}.start(); 
		}
	}

	//重置回放图标显示
	private void resetMediaStatus(){
		mPauseBtn.getIcon().setImageResource((R.drawable.play_play));
		mTimeBarHorizontalScrollView.scrollTo(0, 0);
	}

	public int playSingleFrame(){
		boolean isFirst = true;
		int playSingleFrame = 0;
		if(isSync){			
			for(int k = 0; k < 4; k++){
				PlayVideoData playVideoData = mPlayVideoDataList.get(k);
				if(playVideoData != null && playVideoData.isPlayed() && playVideoData.isUsed()){
					if(isFirst){
						// The sync single-frame command is sent once, before the first per-channel
						// step.
						mScDevice.playSingleFrameSync();
						isFirst = false;
					}
					int dvrId = playVideoData.getDvrId();
					int channel = playVideoData.getChannel();
					playVideoData.setPause(true);
					playVideoData.setSingleFrame(true);
					mScDevice.playSingleFrame(dvrId, channel);
					if(mCurrPosition == k){//设置静音
						if(isOpenAudio)
							mScDevice.playMute(dvrId, channel, 1);
					}
					// Returns 1 if at least one slot stepped, otherwise 0.
					playSingleFrame = 1;
				}
			}
		}else{
			playSingleFrame = playSingleFrame(mCurrPosition);
		}		
		return playSingleFrame;
	}

	/**
	 * Returns 1 when the slot was stepped, 0 when it is empty, unused or not played.
	 */
	private int playSingleFrame(int currPosition){
		int playSingleFrame = 1;
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if(playVideoData != null && playVideoData.isPlayed() && playVideoData.isUsed()){
			int dvrId = playVideoData.getDvrId();
			int channel = playVideoData.getChannel();
			if(mCurrPosition == currPosition){//设置静音
				if(isOpenAudio)
					mScDevice.playMute(dvrId, channel, 1);
			}
			mScDevice.playSingleFrame(dvrId, channel);
			playVideoData.setSingleFrame(true);
			playVideoData.setPause(true);
		}else{
			playSingleFrame= 0;
		}	
		return playSingleFrame;
	}

	//视频请求发生错误
	private void progressManyOpteration(PlayVideoData object){
		PlayVideoData playVideoData = getPlayVideoData(object.getDvrId(), object.getChannel(), object.getFlag());
		if(playVideoData != null){
			// Index 4 is "x1", so the speed label returns to normal after the mutex error.
			String strSpeed = getSpeedInfo(4);
			playbackSpeedText.setText(strSpeed);
			if(mScDevice != null){
				mScDevice.playStop(playVideoData.getDvrId(), playVideoData.getChannel(), false);
			}
			//重置回放图标显示
			resetMediaStatus();			
			int position = getPlayVideoDataPos(object.getDvrId(), object.getChannel(), object.getFlag());
			buildTimeBar(position, mNormalScreenWidth, mNormalScreenHeight, false);
			showToast(R.string.msg_mutex_playback);
		}
	}

	//开始渲染数据
	public void startRender(PlayVideoData object){
		if(isOnLine && object != null){			
			int view = getRenderView(object.getDvrId(), object.getChannel(), object.getFlag());
			// Frames for views outside the visible page are dropped, e.g. page start 4 with
			// showViews 4 accepts only views 4 to 7.
			if(view == -1 || (view < mCurrPageIndex || view >= mCurrPageIndex + showViews)){
				return;
			}						
			PlayVideoData playVideoData = mPlayVideoDataList.get(view);
			if(playVideoData != null){
				if(view == mCurrPosition && !playVideoData.isDragingTimeBar()){
					if(playVideoData.isProgressDrag()){
						// During a drag, message 210 is posted once, 500 ms later; progressDragRun
						// blocks repeats until resetProgreeDrag clears it.
						if(!playVideoData.isProgressDragRun()){
							Message msg = mLiveHandler.obtainMessage();
							msg.what = 210;
							msg.arg1 = view;
							mLiveHandler.sendMessageDelayed(msg, 500);

							playVideoData.setProgressDragRun(true);
						}					

					}else{
						Message msg = mLiveHandler.obtainMessage();
						msg.what = 209;
						msg.arg1 = view;
						mLiveHandler.sendMessage(msg);
					}
				}
				if(playVideoData.isUsed()){
					if(playVideoData.isPlaySuccessful()){
						((VideoViewerLayout)mDragGridViewAdapter.getItem(view)).videoViewerDraw();
					}

				}
			}
		}
	}

	//开始渲染数据(返回当前回放的位置)
	public int getRenderView(int dvrId, int channel, long flag){
		// First slot matching dvrId, channel and flag, or -1 when none matches.
		int view = -1;
		int size = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		for(int i = 0; i < size;i++){
			playVideoData = mPlayVideoDataList.get(i);
			if(playVideoData.getChannel() == channel && 
					playVideoData.getDvrId() == dvrId && playVideoData.getFlag() == flag){
				view = i;
				break;
			}
		}
		return view;
	}

	//启动设备连接中继中心的定时器
	private void startRelayTimerTask(int dvrId, final int position){
		EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(dvrId);
		// Only devices reached by DDNS id over the P2P relay get a timer, and at most one per DDNS
		// id.
		if(dev != null && dev.isUseDDNSid() && dev.getP2pConnectStatus() == PlayInfo.NetTypeP2PRelay.getValue() &&
				!mTimerTaskManager.isTimerTaskExist(dev.getDdnsid())){
			RalayStopTimerTask ralayTimerTask = new RalayStopTimerTask(dev.getDdnsid()) {
				@Override
				public void run() {			
					String ddnsid = getDdnsid();
					// Posts the stop message only if the handler still exists and the slot is
					// still the current one when the timer fires.
					if(mLiveHandler != null && position == mCurrPosition){
						Message msg = mLiveHandler.obtainMessage();
						msg.what = 204;
						msg.arg1 = position;
						Bundle stopBundle = new Bundle();
						stopBundle.putString("ddnsid", ddnsid);
						msg.setData(stopBundle);
						mLiveHandler.sendMessage(msg);
					}
				}
			};
			// 600000 ms is 10 minutes.
			relayStopTimer.schedule(ralayTimerTask, 600000);
			showToast(R.string.msg_relay);
		}
	}

	public Handler getHandler(){
		return mLiveHandler;
	}

	//部分播放视频快放和慢放
	public String videoPlayFF(boolean isFast){		
		String strSpeed = "";
		if(isSync){
			int multiple = 0;
			PlayVideoData playVideoData;
			for(int i = 0; i < 4; i++){
				playVideoData = getPlayVideoData(i);	
				if(playVideoData.isUsed()){
					strSpeed = videoPlayFF(isFast, i);
				}
				if(playVideoData != null && playVideoData.isPlayed() && playVideoData.isUsed()){					
					multiple = playVideoData.getPlaySpeedIndex();				 
				}
			}
			// Uses the speed index of the last used, played slot among the four; 0 if none.
			mScDevice.playFFSync(playSpeeds[multiple]);
		}else{
			strSpeed = videoPlayFF(isFast, mCurrPosition);
		}
		return strSpeed;
	}

	/**
	 * Speed index runs 0 to playSpeeds.length - 1, and index 4 is normal speed ("x1").
	 */
	public String videoPlayFF(boolean isFast, int currPosition){		
		String strSpeed = "";
		strSpeed = getSpeedInfo(4);

		PlayVideoData playVideoData = getPlayVideoData(currPosition);	
		if(playVideoData != null && playVideoData.isPlayed() && playVideoData.isUsed()){
			int dvrId = playVideoData.getDvrId();
			int channel = playVideoData.getChannel();
			int multiple = playVideoData.getPlaySpeedIndex();
			if(isFast){
				multiple = multiple + 1;
			}else{
				multiple = multiple - 1;
			}

			// Out of range, the index is not stored and the label clamps to the nearest end. The
			// end speed is only resent when leaving single-frame mode.
			if(-1 < multiple && multiple < playSpeeds.length){
				playVideoData.setPlaySpeedIndex(multiple);
				if(!isSync){
					mScDevice.playFF(dvrId, channel, playSpeeds[multiple]);
				}
				if(currPosition == mCurrPosition){
					// Audio is unmuted only at normal speed with sound switched on; any other
					// speed mutes the current view.
					if(isOpenAudio && multiple == 4){
						mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 0);
					}else{
						mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), 1);
					}
				}				
				strSpeed = getSpeedInfo(multiple);
			}else if(multiple >= playSpeeds.length){
				strSpeed = getSpeedInfo(playSpeeds.length - 1);
				if(playVideoData.isSingleFrame()){
					mScDevice.playFF(dvrId, channel, playSpeeds[playSpeeds.length - 1]);
					playVideoData.setSingleFrame(false);
				}
			}else if(multiple < 0){
				strSpeed = getSpeedInfo(0);
				if(playVideoData.isSingleFrame()){
					mScDevice.playFF(dvrId, channel, playSpeeds[0]);
					playVideoData.setSingleFrame(false);
				}
			}
			playVideoData.setSingleFrame(false);
			// Every speed other than index 4 marks the slot as paused.
			if(multiple != 4){
				playVideoData.setPause(true);
			}else{
				playVideoData.setPause(false);
			}
		}

		return strSpeed;
	}

	//视频播放快慢放倍数信息
	private String getSpeedInfo(int multiple){
		String strPeed = "";
		if(multiple == 0){
			strPeed = "x1/16";
		}else if(multiple == 1){
			strPeed = "x1/8";
		}else if(multiple == 2){
			strPeed = "x1/4";
		}else if(multiple == 3){
			strPeed = "x1/2";
		}else if(multiple == 4){
			strPeed = "x1";
		}else if(multiple == 5){
			strPeed = "x2";
		}else if(multiple == 6){
			strPeed = "x4";
		}else if(multiple == 7){
			strPeed = "x8";
		}else if(multiple == 8){
			strPeed = "x16";
		}
		return strPeed;
	}

	@Override
	public void onDestroy() {
		isOnLine = false;
		relayStopTimer.cancel();
		isOnPauseBackground = false;
		// Cleared so pending relay tasks see a null handler and post nothing.
		mLiveHandler = null;
		resideMenu = null;
		clearmVideoOneDayInfoList();
		super.onDestroy();
	}

	//查询是否存在此天的录像信息
	public VideoOneDayInfo getExistVideoOneDayInfosList(int dvrId, int channel, int year, int month, int day){
		VideoOneDayInfo videoOneDayInfo = null;
		int size = mVideoOneDayInfoList.size();
		for(int i = 0; i < size; i++){
			videoOneDayInfo = mVideoOneDayInfoList.get(i);
			// Days whose hour list is empty are skipped, so they return null as if absent.
			if(videoOneDayInfo != null && videoOneDayInfo.getVideoHourOfDayInfoList().size() > 0){
				if(videoOneDayInfo.getDvrId() == dvrId && videoOneDayInfo.getChannel() == channel &&
						videoOneDayInfo.getYear() == year && videoOneDayInfo.getMonth() == month && 
						videoOneDayInfo.getDay() == day){
					return videoOneDayInfo;
				}
			}			
		}
		return null;
	}

	public List<VideoOneDayInfo> getmVideoOneDayInfoList() {
		return mVideoOneDayInfoList;
	}

	public void clearmVideoOneDayInfoList() {		
		mVideoOneDayInfoList.clear();		
	}
}
