package com.client.rxcamview.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.client.rxcamview.R;
import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.MultiViewLayout;
import com.client.rxcamview.customwidget.VideoViewPager;
import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.timebar.TimeBarUtil;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.util.TimerTaskManager;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.gc.materialdesign.views.ButtonIcon;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemoteVideoPlayActivity extends AppBaseFragment {
	private ViewGroup container;
	private LayoutInflater inflater;
	private View parentView;
	private TimeBarUtil mTimeBarUtil;
	private TextView showChannelInfoText;
	private TextView playbackSpeedText;
	private VideoViewPager mLiveViewPager;
	private List<MultiViewLayout> mPageViews;
	private LiveViewPageAdapter mLiveViewPageAdapter;
	private DragGridViewAdapter mDragGridViewAdapter;
	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private DevicesManager mDevManager;
	private SCDevice mScDevice;
	private DBhelper mDBhelper;
	private TimerTaskManager mTimerTaskManager;
	private boolean isOnPauseBackground = false; // 屏保下仍在视频
	private boolean isSync = false;
	private int isShowBarType;
	private int mPages;
	private int mTotalViews;
	private int mOldCurrPosition;
	private int mCurrPosition;
	private int mCurrPageIndex;
	private int showViews;
	private int oldShowViews;
	private int oldPage;
	private Handler mLiveHandler;
	public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The old view tree is removed before inflating, otherwise two layouts would stack in the
		// container. Because every view is recreated, the channel text and pause icon have to be
		// set again below.
		container.removeAllViews();
		parentView = inflater.inflate(R.layout.remotevideoplay, container, true);
		if (isOrientationPort()) {
			initPortView();
		} else {
			initLandView();
		}
		setChannelMsg(mCurrPosition); // 根据横竖屏赋值
		setCurrPauseIcon(); // 根据横竖屏赋值图标
		super.onConfigurationChanged(newConfig);
	}

	private boolean isOrientationPort() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	private boolean isOrientationLand() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * 刷新时间条
	 */
	public void startTimeBarRefresh(final int position) {
		// Only the selected window drives the time bar. Calls for any other position are ignored.
		if (position == mCurrPosition) {
			PlayVideoData playVideoData = getPlayVideoData(position);
			if (!playVideoData.isDragingTimeBar() && playVideoData.isPlayed()
					&& playVideoData.isUsed() && !playVideoData.isStop()) {
				long timestamp = 0;
				if (!isSync) {
					timestamp = mScDevice.getPlayTime(
							playVideoData.getDvrId(),
							playVideoData.getChannel());
				} else {
					timestamp = mScDevice.getPlayTimeSync();
				}
				// A negative timestamp means no usable play time, so the bar is left untouched.
				if (timestamp >= 0) {
					boolean isLarge = false;
					final long currTime = TimeBarUtil.getTimeInMillis(timestamp);
					final long selTime = mTimeBarUtil.getSelectTime()
							.getTimeInMillis();
					/* 播放时间与时间条选中时间之差是否小于3s */
					if (currTime - selTime < 3000) {
						isLarge = true;
					} 
					if (!isLarge) {
						playVideoData.setLargeTimeCount(playVideoData
								.getLargeTimeCount() + 1);
					}
					// A jump is accepted only after it has been counted playCount times. The
					// counter is not reset by small gaps, only here or when the selection sits at
					// the bar's first time.
					if (playVideoData.getLargeTimeCount() == playVideoData
							.getPlayCount()) {
						isLarge = true;
						playVideoData.setLargeTimeCount(0);
					}
					/* 选中时间与时间条起始时刻一样，则开启刷新 */
					if (selTime == mTimeBarUtil.getFirstTime()
							.getTimeInMillis()) {
						isLarge = true;
						playVideoData.setLargeTimeCount(0);
					}
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(currTime);
					/* 播放时间大于时间条选中时间时，刷新时间条。 */
					if (mLiveHandler != null && currTime > selTime
							&& currTime - selTime > 500
							&& isLarge) {
						if (isSync) {
							// In sync mode windows 0 to 3 all get the same timestamp. Each message
							// is posted from its own thread, so the order in which the handler
							// receives them is not fixed.
							for (int i = 0; i < 4; i++) {
								final int pos = i;
								final long time = timestamp;
								new Thread() {
									@Override
									public void run() {
										Message msg = mLiveHandler
												.obtainMessage();
										msg.what = 205;
										msg.arg1 = pos;
										Bundle data = new Bundle();
										data.putLong("timestamp", time);
										msg.setData(data);
										mLiveHandler.sendMessage(msg);
									}
								}.start();
							}
						} else {
							Message msg = mLiveHandler.obtainMessage();
							msg.what = 205;
							msg.arg1 = position;
							Bundle data = new Bundle();
							data.putLong("timestamp", timestamp);
							msg.setData(data);
							mLiveHandler.sendMessage(msg);
						}
					}
				}
			}
		}
	}

	public void progressReceive(String action, Bundle bundle) {
		if (action.equals("com.raysharp.intent.action.PLAY_ALARM_VIDEO")) {//响应广播
			initReusltData(bundle);
		}  else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			// The speed text is reset only when playback had been kept running while the screen
			// was off.
			if (isOnPauseBackground) {
				isOnPauseBackground = false;
				String strSpeed = getSpeedInfo(4);
				playbackSpeedText.setText(strSpeed);
			}
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
		}
	}

	private void setSelectedVideoViewsBGColor() {
		VideoViewerLayout oldLayout = (VideoViewerLayout) mDragGridViewAdapter
				.getItem(mOldCurrPosition);
		if (oldLayout != null) {
			oldLayout.setBgColor(true);
		}
		VideoViewerLayout currLayout = (VideoViewerLayout) mDragGridViewAdapter
				.getItem(mCurrPosition);
		if (currLayout != null) {
			currLayout.setBgColor(false);
		}
	}

	private void setChannelMsg(int viewnum) {
		if (viewnum >= 0 && viewnum <= mTotalViews) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(viewnum);
			EyeHomeDevice dev = mDevManager
					.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			if (dev != null && playVideoData != null) {
				if (viewnum == mCurrPosition) {
					if (playVideoData.isUsed()) {
						StringBuffer currPlayText = new StringBuffer();
						// Channels are stored 0-based and shown 1-based, so channel 0 appears as
						// "Channel 1".
						currPlayText.append(playVideoData.getDeviceName()
								+ "-" + getString(R.string.channel)
								+ " "
								+ (playVideoData.getChannel() + 1));
						// The RELAY or P2P tag is added only for devices with a nonzero P2P type
						// that connect by DDNS id.
						if (dev.getP2pType() != 0) {
							if (dev.isUseDDNSid()) {
								int tunnelStatus = dev.getP2pConnectStatus();
								if(tunnelStatus == PlayInfo.NetTypeP2PRelay.getValue()) {
									currPlayText.append(" [RELAY]");
								} else {
									currPlayText.append(" [P2P]");
								}
							}
						}
						showChannelInfoText.setText(currPlayText);
						if (!playVideoData.isSingleFrame()) {
							String strSpeed = getSpeedInfo(playVideoData
									.getPlaySpeedIndex());
							playbackSpeedText.setText(strSpeed);
						} else {
							playbackSpeedText
									.setText(R.string.msg_sing_fram);
						}
					} else {
						showChannelInfoText.setText("");
						// Index 4 is the same speed index that a closed window is reset to.
						String strSpeed = getSpeedInfo(4);
						playbackSpeedText.setText(strSpeed);
					}
				}
			} else {
				if (viewnum == mCurrPosition) {
					showChannelInfoText.setText("");
					String strSpeed = getSpeedInfo(4);
					playbackSpeedText.setText(strSpeed);
				}
			}
		}
	}

	private void removeAllViewsInMultiViewLayout() {
		int size = mPageViews.size();
		// Page 0 keeps its views; only pages from index 1 on are emptied.
		for (int i = 1; i < size; i++) {
			mPageViews.get(i).removeAllViews();
		}
	}

	/**
	 * 恢复播放状态。
	 */
	private void restoreLiveStatus() {
		FragmentActivity activity = this.getActivity();
		try {
			if (activity != null) {
				String data = "";
				if ("".equals(data)) {
					selectedModeAndRefreshViews(4, false);
				}
			}
		} catch (Exception e) {
		}
	}

	private void selectedModeAndRefreshViews(final int showViews,
			boolean isUseOldStreamType) {
		// Full-screen windows are returned to normal size before the page layout is rebuilt.
		setAllVideoViewsToNormalScreen();
		oldPage = 0;
		this.showViews = showViews;
		PlayVideoData playVideoData;
		// For example, 3 pages at 4 views per page gives 12 windows.
		mTotalViews = mPages * showViews;
		mCurrPageIndex = 0;
		mLiveViewPageAdapter.resetViewPage(showViews);
		mLiveViewPageAdapter.notifyDataSetChanged();
		if (mLiveViewPager.getCurrentItem() != 0) {
			mLiveViewPager.setCurrentItem(0);
		}
		// Every window past the first page is stopped, because the pager is reset to page 0.
		for (int i = showViews; i < mTotalViews; i++) {
			playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData.isPlayed()) {
				stopLivePlay(i, false);
			}
		}
		// When the layout size changes, first-page windows that were played but are no longer in
		// use are reopened. The saved device, channel and date are passed through onActivityResult
		// with a count of 1.
		if (oldShowViews != showViews) {
			for (int i = 0; i < showViews; i++) {
				playVideoData = mPlayVideoDataList.get(i);
				if (!playVideoData.isStop() && playVideoData.isPlayed()
						&& !playVideoData.isUsed()) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("devicename",
							playVideoData.getDeviceName());
					bundle.putInt("channel", playVideoData.getChannel());
					bundle.putInt("dvrId", playVideoData.getDvrId());
					bundle.putInt("year", playVideoData.getYear());
					bundle.putInt("month", playVideoData.getMonth());
					bundle.putInt("day", playVideoData.getDay());
					bundle.putInt("alarm_type", playVideoData.getAlarmType());
					bundle.putInt("count", 1);
					intent.putExtras(bundle);
					onActivityResult(3, 2,
							intent);
				}
			}
		}
		oldShowViews = showViews;
		// This selects the first window afterwards, so onDragMultiViewListener must already be
		// set.
		onDragMultiViewListener.itemPositionClick(0);
	}

	private void setAllVideoViewsToNormalScreen() {
		int size = mPageViews.size();
		for (int i = 0; i < size; i++) {
			MultiViewLayout multiViewLayout = mPageViews.get(i);
			if (multiViewLayout.isScaledToFull) {
				// The flag is cleared before the resize call.
				multiViewLayout.isScaledToFull = false;
				multiViewLayout.resizeDragItemByNormalScreen();
			}
		}
	}

	private void stopLivePlay(int stopView, boolean isClose) {
		if (stopView == mCurrPosition) {
			showChannelInfoText.setText("");
			String strSpeed = getSpeedInfo(4);
			playbackSpeedText.setText(strSpeed);
		}
		PlayVideoData playVideoData = mPlayVideoDataList.get(stopView);
		if (playVideoData != null) {
			playVideoData.setPlaySuccessful(false);
		}
		if ((playVideoData.isUsed() || playVideoData.isLoading())
				&& mScDevice != null) {
			int stopdvrId = playVideoData.getDvrId();
			int stopChannel = playVideoData.getChannel();
			if (playVideoData.isRecording()) {
				// Recording is stopped while the window is still marked used. changeRecordState
				// does nothing for unused windows, so setUsed(false) further down must stay after
				// this call.
				changeRecordState(stopView, false);
			}
			// Muting is applied only when the window being stopped is the selected one.
			if (mCurrPosition == stopView) {
				mScDevice.playMute(playVideoData.getDvrId(),
						playVideoData.getChannel(), -1);
			}
			mScDevice.playStop(stopdvrId, stopChannel, isSync);
			removeLiveAnimAndView(stopView, 0);
			// 判断该窗口是否是与某个窗口使用同一个DDNS连接
			EyeHomeDevice dev = mDevManager
					.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			if (dev.isUseDDNSid()) {
				String ddnsid = dev.getDdnsid();
				int usedDDSNIDCount = 0;
				// The stopped window itself is excluded, so only other windows keep the timer
				// alive.
				for (int i = 0; i < mTotalViews; i++) {
					PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(i);
					if (playVideoDataTemp.isUsed() && i != stopView) {
						EyeHomeDevice otherDev = mDevManager
								.getEyeHomeDeviceByDvrID(playVideoDataTemp
										.getDvrId());
						if (otherDev.isUseDDNSid()
								&& ddnsid
										.equalsIgnoreCase(otherDev.getDdnsid())) {
							usedDDSNIDCount++;
						}
					}
				}
				// The shared DDNS timer task is removed only when no other used window has the
				// same DDNS id (compared ignoring case).
				if (usedDDSNIDCount == 0
						&& mTimerTaskManager.isTimerTaskExist(ddnsid)) {
					mTimerTaskManager.removeTimerTask(ddnsid);
				}
			}
			playVideoData.setUsed(false);
			playVideoData.setLoading(false);
		}
		// Closing clears the window back to its empty form: ids and channels become -1, dates
		// become 0 and the speed index goes back to 4.
		if (isClose) {
			playVideoData.setDeviceName("");
			playVideoData.setDvrId(-1);
			playVideoData.setChannel(-1);
			playVideoData.setOldDvrId(-1);
			playVideoData.setOldChannel(-1);
			playVideoData.setStop(true);
			playVideoData.setPlayed(false);
			playVideoData.setUsed(false);
			playVideoData.setLoading(false);
			playVideoData.setRecording(false);
			playVideoData.setPause(false);
			playVideoData.setSingleFrame(false);
			playVideoData.setYear(0);
			playVideoData.setMonth(0);
			playVideoData.setDay(0);
			playVideoData.setOldYear(0);
			playVideoData.setOldMonth(0);
			playVideoData.setOldDay(0);
			playVideoData.setSearchChannelObjects(null);
			playVideoData.setStreamType(-1);
			playVideoData.setOldStreamType(-1);
			playVideoData.setPosition(-1);
			playVideoData.setProgressDrag(false);
			playVideoData.setPlaySpeedIndex(4);
			playVideoData.setPush(false);
		}
	}

	private void removeLiveAnimAndView(int view, int count) {
		// With a positive count, windows 0 to count-1 are cleared and view is ignored. Otherwise
		// only view is cleared.
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter
						.getItem(i);
				videoViewerLayout.getVideoViewer().stopRefresh(
						playVideoData.getDvrId(), playVideoData.getChannel());
				videoViewerLayout.hidePTZArrowTool();
			}
		} else {
			PlayVideoData playVideoData = mPlayVideoDataList.get(view);
			VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(view);
			videoViewerLayout.getVideoViewer().stopRefresh(
					playVideoData.getDvrId(), playVideoData.getChannel());
			videoViewerLayout.hidePTZArrowTool();
		}
	}

	private void changeRecordState(int pos, boolean isShowMsg) {
		PlayVideoData playVideoData = null;
		// Positions outside the list, and windows that are not in use, are ignored.
		if (mPlayVideoDataList.size() > pos && pos >= 0) {
			PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(pos);
			if (playVideoDataTemp.isUsed()) {
				playVideoData = playVideoDataTemp;
			}
		}
		if (playVideoData != null && mScDevice != null) {
			// Without mounted external storage only a toast is shown, and the recording state is
			// not changed.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				showToast(R.string.nostorage);
			} else {
				final int dvrId = playVideoData.getDvrId();
				final int channel = playVideoData.getChannel();
				if (!playVideoData.isRecording()) {
					playVideoData.setRecording(true);
					showOperationBtnInWindow(pos);
					// 抓拍图像
					String imageName = AppUtil.getMediaFileName("IMAGE",
							String.valueOf(channel + 1));
					final String imagepath = ApplicationAttr
							.getSnapshotImageDir() + imageName;
					String videoName = AppUtil.getMediaFileName("VIDEO",
							String.valueOf(channel + 1));
					final String videopath = ApplicationAttr
							.getRecordVideoDir() + videoName;
					// The snapshot and the recording start run on their own threads. The database
					// row below is written straight away, without waiting for either of them.
					new Thread() { // 快照
						@Override
						public void run() {
							SCDevice.snapshot(dvrId, channel, imagepath,
									0);
							super.run();
						}
					}.start();
					new Thread() { // 录像
						@Override
						public void run() {
							mScDevice.playRecordStart(dvrId, channel,
									videopath);
						}
					}.start();
					mDBhelper.saveRecord(playVideoData.getDeviceName(),
							playVideoData.getChannel(), videoName, imageName,
							String.valueOf(Calendar.getInstance()
									.getTimeInMillis()));
				} else if (playVideoData.isRecording()) {
					playVideoData.setRecording(false);
					showOperationBtnInWindow(pos);
					new Thread() {
						@Override
						public void run() {
							mScDevice.playRecordStop(dvrId, channel);
						}
					}.start();
					if (isShowMsg) {
						showToast(R.string.record_done);
					}
				}
			}
		}
	}

	// 启动全部录像
	private void startALLRecordState() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getActivity(), getString(R.string.nostorage),
					Toast.LENGTH_SHORT).show();
		} else {
			// One timestamp is shared by every record row saved in this pass.
			String time = String
					.valueOf(Calendar.getInstance().getTimeInMillis());
			PlayVideoData playVideoData;
			for (int index = 0; index < showViews; index++) {
				// Window positions are offset by the current page index.
				int pos = index + mCurrPageIndex;
				if (mPlayVideoDataList.size() > pos && pos >= 0) {
					playVideoData = mPlayVideoDataList.get(pos);
					if (playVideoData != null && playVideoData.isUsed()) {
						if (mScDevice != null) {
							final int dvrId = playVideoData.getDvrId();
							final int channel = playVideoData.getChannel();
							// Windows that are already recording are skipped, so no second file is
							// started.
							if (!playVideoData.isRecording()) {
								playVideoData.setRecording(true);
								// 抓拍图像
								String imageName = AppUtil.getMediaFileName(
										"IMAGE", String.valueOf(channel + 1));
								final String imagepath = ApplicationAttr
										.getSnapshotImageDir() + imageName;
								String videoName = AppUtil.getMediaFileName(
										"VIDEO", String.valueOf(channel + 1));
								final String videopath = ApplicationAttr
										.getRecordVideoDir() + videoName;
								new Thread() { // 快照
									@Override
									public void run() {
										SCDevice.snapshot(dvrId, channel,
												imagepath,
												0);
										super.run();
									}
								}.start();
								new Thread() { // 录像
									@Override
									public void run() {
										mScDevice.liveStartRecord(dvrId,
												channel,
												videopath);
									}
								}.start();
								mDBhelper.saveRecord(
										playVideoData.getDeviceName(),
										playVideoData.getChannel(), videoName,
										imageName, time);
							}
						}
					}
				}
			}
			showOperationBtnInWindow();
		}
	}

	// 停止全部录像
	private void stopALLRecordState() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getActivity(), getString(R.string.nostorage),
					Toast.LENGTH_SHORT).show();
		} else {
			boolean isExist = false;
			PlayVideoData playVideoData;
			for (int index = 0; index < showViews; index++) {
				int pos = index + mCurrPageIndex;
				if (mPlayVideoDataList.size() > pos && pos >= 0) {
					playVideoData = mPlayVideoDataList.get(pos);
					if (playVideoData != null && playVideoData.isUsed()) {
						if (mScDevice != null) {
							final int dvrId = playVideoData.getDvrId();
							final int channel = playVideoData.getChannel();
							if (playVideoData.isRecording()) {
								playVideoData.setRecording(false);
								isExist = true;
								new Thread() {
									@Override
									public void run() {
										mScDevice
												.liveStopRecord(dvrId, channel);
									}
								}.start();
							}
						}
					}
				}
				if (isExist) {
					showToast(R.string.record_done);
				}
			}
			showOperationBtnInWindow();
		}
	}

	private void showToast(int id) {
		Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT).show();
	}

	private void showOperationBtnInWindow() {
		for (int i = 0; i < showViews; i++) {
			int pos = i + mCurrPageIndex;
			showOperationBtnInWindow(pos);
		}
	}

	private void showOperationBtnInWindow(int pos) {
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
				.getItem(pos);
		ButtonIcon buttonIcon = videoViewLayout.getmOperationBtn();
		PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
		if (playVideoData.isUsed()) {
			// Bar type 1 shows the record button, with its icon reflecting the recording state,
			// and type 0 shows the snapshot button. Any other type, or an unused window, hides the
			// button.
			if (isShowBarType == 0 || isShowBarType == 1) {
				buttonIcon.setVisibility(View.VISIBLE);
				if (isShowBarType == 1) {
					if (playVideoData.isRecording()) {
						buttonIcon.getIcon().setImageResource(
								R.drawable.record_btn_pre_selector);
					} else {
						buttonIcon.getIcon().setImageResource(
								R.drawable.record_btn_selector);
					}
				} else if (isShowBarType == 0) {
					buttonIcon.getIcon().setImageResource(
							R.drawable.snapshot_btn_selector);
				}
			} else {
				buttonIcon.setVisibility(View.GONE);
			}
		} else {
			buttonIcon.setVisibility(View.GONE);
		}
	}

}
