package com.client.rxcamview.activity;
import android.os.Environment;
import android.view.View;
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
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.util.TimerTaskManager;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.client.rxcamview.viewdata.SnapshotInfo;
import com.gc.materialdesign.views.ButtonBGTextFlat;
import com.gc.materialdesign.views.ButtonIcon;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LiveActivity extends AppBaseFragment {

	public static boolean isShowPTZTool = false;

	private int showViews = 0;

	private TextView mMsgText;
	private ButtonBGTextFlat mClearBtn;
	private ButtonBGTextFlat mBalancedBtn;
	private ButtonBGTextFlat mFluentBtn;
	private DragGridViewAdapter mDragGridViewAdapter;
	private VideoViewPager mLiveViewPager;

	private SCDevice mScDevice;
	private DevicesManager mDevManager;
	private DBhelper mDBhelper;

	private TimerTaskManager mTimerTaskManager;
	private ProcessHandler mLiveHandler;
	private List<MultiViewLayout> mPageViews;
	private int isShowBarType; // 0-snapshot ,1-record
	private boolean isOnLive;
	private boolean isOnSnapShotAll = false;
	private int mTotalViews;
	private int mCurrPageIndex;
	private int mCurrPosition;
	private int mSelPosInWindows;

	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private boolean isFullScreen = false;

	private void stopAllLivePlay(boolean isClose) {
		stopAllLiveVideoViews(isClose);
		removeLiveAnimAndView(0, mTotalViews);
	}

	private void stopAllLiveVideoViews(boolean isClose) {
		if (mMsgText != null)
			mMsgText.setText("");
		stopAllRelayTimerTask();

		int size = mPlayVideoDataList.size();

		if (mScDevice != null) {
			int i;
			for (i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed() && playVideoData.isRecording()) {
					changeRecordState(i, false);
				}
			}
			for (i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData != null)
					playVideoData.setPlaySuccessful(false);
				if (playVideoData.isUsed() || playVideoData.isLoading()) {
					int dvrId = playVideoData.getDvrId();
					int channel = playVideoData.getChannel();
					mScDevice.liveStop(dvrId, channel);
					playVideoData.setUsed(false);
				}
				playVideoData.setLoading(false);
				if (isClose) {
					playVideoData.setChannel(-1);
					playVideoData.setDvrId(-1);
					playVideoData.setPlayed(false);
				}
			}
		}
	}

	private void playVideoAfterStopPreVideo(final int pos,
			final String deviceName, final int channel, final boolean isPlay,
			final boolean isStopSameVideo, final int streamType) {
		stopPreVideoView(pos, isPlay);

		if (isStopSameVideo) {
			checkAndStopSameVideoView(deviceName, channel);
		}

		PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
		playVideoData.setChannel(channel);
		playVideoData.setDeviceName(deviceName);
		playVideoData.setPlayed(true);
		playVideoData.setStop(false);
		playVideoData.setFlag(System.currentTimeMillis());
		new Thread() {
			@Override
			public void run() {
				handleLiveStart(deviceName, channel, pos, isPlay, streamType);
				super.run();
			}
		}.start();
	}

	private void stopPreVideoView(int pos, boolean isPlay) {
		if (pos == mCurrPosition) {
			if (mMsgText != null)
				mMsgText.setText("");
		}

		EyeHomeDevice dev = null;
		VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter
				.getItem(pos);
		videoViewerLayout.hidePTZArrowTool();

		PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
		if (playVideoData != null)
			playVideoData.setPlaySuccessful(false);
		if (isPlay) {
			videoViewerLayout.getVideoViewer().loadingRefresh(-1, -1, null);
		} else {
			videoViewerLayout.getVideoViewer().stopRefresh(-1, -1);
		}
		if ((playVideoData.isUsed() || playVideoData.isLoading())
				&& mScDevice != null) {

			dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());

			int stopdvrId = playVideoData.getDvrId();
			int stopChannel = playVideoData.getChannel();
			if (playVideoData.isRecording()) {
				changeRecordState(pos, false);
			}
			if (mCurrPosition == pos) {
				mScDevice.liveMute(stopdvrId, stopChannel, -1);
			}
			mScDevice.liveStop(stopdvrId, stopChannel);

			if (dev != null && dev.isUseDDNSid()) {
				String ddnsid = dev.getDdnsid();
				int usedDDSNIDCount = 0;
				for (int i = 0; i < mTotalViews; i++) {
					PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(i);
					if (playVideoDataTemp.isUsed() && i != pos) {
						EyeHomeDevice otherDev = mDevManager
								.getEyeHomeDeviceByDvrID(playVideoDataTemp
										.getDvrId());
						if (otherDev.isUseDDNSid()
								&& ddnsid.equalsIgnoreCase(otherDev.getDdnsid())) {
							usedDDSNIDCount++;
						}
					}
				}
				// drop the relay timer once no other view uses this DDNS id
				if (usedDDSNIDCount == 0
						&& mTimerTaskManager.isTimerTaskExist(ddnsid)) {
					mTimerTaskManager.removeTimerTask(ddnsid);
				}
			}

		}

		playVideoData.setUsed(false);
		if (isPlay) {
			playVideoData.setLoading(true);
			playVideoData.setPlayed(true);
		} else {
			playVideoData.setLoading(false);
			playVideoData.setPlayed(false);
		}
		playVideoData.setChannel(-1);
		if (dev != null)
			dev.setUsrRight(null);
		playVideoData.setDvrId(-1);
		playVideoData.setStop(true);
	}

	private void startLiveAnim(int view, int count) {
		if (count > 0) {
			for (int i = 0; i < showViews; i++) {
				((VideoViewerLayout) mDragGridViewAdapter.getItem(i))
						.getVideoViewer().loadingRefresh(-1, -1, null);
			}
		} else {
			if (view >= 0 && view < 108) {
				((VideoViewerLayout) mDragGridViewAdapter.getItem(view))
						.getVideoViewer().loadingRefresh(-1, -1, null);
			}
		}
	}

	private void removeLiveAnimAndView(int view, int count) {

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

	public void startRender(PlayVideoData object) {
		if (!isOnLive) {
			return;
		}
		if (object == null)
			return;
		int view = getRenderView(object.getDvrId(), object.getChannel(),
				object.getFlag());

		if (view == -1)
			return;
		if (view < mCurrPageIndex || view >= mCurrPageIndex + showViews) {
			return;
		}
		PlayVideoData playVideoData = mPlayVideoDataList.get(view);
		if (playVideoData.isUsed() && playVideoData.isPlaySuccessful()) {
			((VideoViewerLayout) mDragGridViewAdapter.getItem(view))
					.videoViewerDraw();

		}
	}

	// window show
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

	public int getOperationPos(int tag) {
		int i;
		for (i = 0; i < 108; i++) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(i);
			if (((Integer) videoViewLayout.getVideoViewer()
					.getmLivePlusImageBtn().getTag()) == tag) {
				return i;
			}
		}
		return -1;
	}

	private void saveSnapshot(int pos) {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_UNMOUNTABLE)
				|| Environment.getExternalStorageState().equals(
						Environment.MEDIA_REMOVED)) {
			showToast(R.string.nostorage);
		} else {
			mDBhelper.getSqlDB();
			if (pos < 0 || pos >= showViews) {
				if (!isOnSnapShotAll) {
					new Thread() {
						@Override
						public void run() {
							isOnSnapShotAll = true;
							SCDevice.snapshotCapture();
							int count = 0;
							int num = 0;
							int pageIndex = mCurrPageIndex;
							int snapViews = showViews;
							SnapshotInfo[] info = new SnapshotInfo[snapViews];
							for (int n = 0; n < snapViews; n++) {
								info[n] = new SnapshotInfo();
							}
							String time = String.valueOf(Calendar.getInstance()
									.getTimeInMillis());
							for (int index = pageIndex; index < pageIndex
									+ snapViews; index++) {
								PlayVideoData playVideoData = mPlayVideoDataList
										.get(index);
								if (playVideoData.isUsed()
										&& mScDevice != null) {
									info[num].dvrId = playVideoData.getDvrId();
									info[num].channel = playVideoData
											.getChannel();
									info[num].devName = playVideoData
											.getDeviceName();
									info[num].imagepath = AppUtil
											.getMediaFileName(
													"IMAGE",
													String.valueOf(index + 1));
									info[num].gotPic = true;
									num++;
								}
							}
							for (int m = 0; m < snapViews; m++) {
								if (info[m].gotPic == true) {
									int ret = SCDevice
											.snapshot(
													info[m].dvrId,
													info[m].channel,
													ApplicationAttr
															.getSnapshotImageDir()
															+ info[m].imagepath,
													1);
									if (ret > 0) {
										mDBhelper.savePicture(info[m].devName,
												info[m].channel,
												info[m].imagepath, time);
										count++;
									}
								}
							}
							SCDevice.releaseSnapshotCapture();
							isOnSnapShotAll = false;
							if (count > 0 && mLiveHandler != null) {
								mLiveHandler.sendEmptyMessage(501);
							}
						};
					}.start();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				final PlayVideoData playVideoData = mPlayVideoDataList
						.get(mCurrPageIndex + pos);
				if (playVideoData.isUsed() && mScDevice != null) {
					final String imagepath = AppUtil.getMediaFileName("IMAGE",
							String.valueOf(playVideoData.getChannel() + 1));
					final int dvrId = playVideoData.getDvrId();
					final int channel = playVideoData.getChannel();
					new Thread() {
						@Override
						public void run() {
							int ret = SCDevice.snapshot(dvrId, channel,
									ApplicationAttr.getSnapshotImageDir()
											+ imagepath, 0);
							if (ret > 0) {
								mDBhelper.savePicture(
										playVideoData.getDeviceName(),
										playVideoData.getChannel(), imagepath,
										String.valueOf(Calendar.getInstance()
												.getTimeInMillis()));
								if (mLiveHandler != null) {
									mLiveHandler.sendEmptyMessage(501);
								}
							}
						};
					}.start();
				}
			}
		}
	}

	private void changeRecordState(int pos, boolean isShowMessage) {
		PlayVideoData playVideoData = null;
		if (mPlayVideoDataList.size() > pos && pos >= 0) {
			PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(pos);
			if (playVideoDataTemp.isUsed())
				playVideoData = playVideoDataTemp;
		}
		if (playVideoData == null) {
			return;
		}
		if (mScDevice == null)
			return;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getActivity(), getString(R.string.nostorage),
					Toast.LENGTH_SHORT).show();
		} else {

			final int dvrId = playVideoData.getDvrId();
			final int channel = playVideoData.getChannel();
			if (!playVideoData.isRecording()) {
				playVideoData.setRecording(true);
				showOperationBtnInWindow(pos);
				String imageName = AppUtil.getMediaFileName("IMAGE",
						String.valueOf(channel + 1));
				final String imagepath = ApplicationAttr.getSnapshotImageDir()
						+ imageName;
				String videoName = AppUtil.getMediaFileName("VIDEO",
						String.valueOf(channel + 1));
				final String videopath = ApplicationAttr.getRecordVideoDir()
						+ videoName;
				new Thread() {
					@Override
					public void run() {
						SCDevice.snapshot(dvrId, channel, imagepath, 0);
						super.run();
					}
				}.start();

				new Thread() {
					@Override
					public void run() {
						mScDevice.liveStartRecord(dvrId, channel, videopath);
					}
				}.start();

				// save record path
				mDBhelper.saveRecord(playVideoData.getDeviceName(),
						playVideoData.getChannel(), videoName, imageName,
						String.valueOf(Calendar.getInstance().getTimeInMillis()));

			} else {
				if (playVideoData.isRecording()) {
					playVideoData.setRecording(false);
					showOperationBtnInWindow(pos);

					new Thread() {
						@Override
						public void run() {
							mScDevice.liveStopRecord(dvrId, channel);
						}
					}.start();
					if (isShowMessage) {
						showToast(R.string.record_done);
					}
				}
			}
		}
	}

	private void startALLRecordState() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getActivity(), getString(R.string.nostorage),
					Toast.LENGTH_SHORT).show();
		} else {
			String time = String.valueOf(Calendar.getInstance()
					.getTimeInMillis());
			for (int index = 0; index < showViews; index++) {
				int pos = mCurrPageIndex + index;
				PlayVideoData playVideoData = null;
				if (mPlayVideoDataList.size() > pos && pos >= 0) {
					PlayVideoData playVideoDataTemp = mPlayVideoDataList
							.get(pos);
					if (playVideoDataTemp != null)
						playVideoData = playVideoDataTemp;
				}
				if (playVideoData == null) {
					continue;
				}
				if (playVideoData.isUsed()) {
					if (mScDevice == null)
						continue;
					final int dvrId = playVideoData.getDvrId();
					final int channel = playVideoData.getChannel();
					if (!playVideoData.isRecording()) {
						playVideoData.setRecording(true);
						String imageName = AppUtil.getMediaFileName("IMAGE",
								String.valueOf(channel + 1));
						final String imagepath = ApplicationAttr
								.getSnapshotImageDir() + imageName;
						String videoName = AppUtil.getMediaFileName("VIDEO",
								String.valueOf(channel + 1));
						final String videopath = ApplicationAttr
								.getRecordVideoDir() + videoName;
						new Thread() {
							@Override
							public void run() {
								SCDevice.snapshot(dvrId, channel, imagepath, 0);
								super.run();
							}
						}.start();

						new Thread() {
							@Override
							public void run() {
								mScDevice.liveStartRecord(dvrId, channel,
										videopath);
							}
						}.start();

						// save record path
						mDBhelper.saveRecord(playVideoData.getDeviceName(),
								playVideoData.getChannel(), videoName,
								imageName, time);
					}
				}
			}
			showOperationBtnInWindow();
		}
	}

	private void stopALLRecordState() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getActivity(), getString(R.string.nostorage),
					Toast.LENGTH_SHORT).show();
		} else {
			boolean isExist = false;
			for (int index = 0; index < showViews; index++) {
				int pos = mCurrPageIndex + index;
				PlayVideoData playVideoData = null;
				if (mPlayVideoDataList.size() > pos && pos >= 0) {
					PlayVideoData playVideoDataTemp = mPlayVideoDataList
							.get(pos);
					if (playVideoDataTemp != null)
						playVideoData = playVideoDataTemp;
				}
				if (playVideoData == null) {
					continue;
				}
				if (playVideoData.isUsed()) {
					if (mScDevice == null)
						continue;
					final int dvrId = playVideoData.getDvrId();
					final int channel = playVideoData.getChannel();
					if (playVideoData.isRecording()) {
						playVideoData.setRecording(false);

						new Thread() {
							@Override
							public void run() {
								mScDevice.liveStopRecord(dvrId, channel);
							}
						}.start();
						isExist = true;
					}
				}
			}
			if (isExist) {
				showToast(R.string.record_done);
			}
			showOperationBtnInWindow();
		}

	}

	private void refreshCloudStatus() {
		MultiViewLayout multiViewLayout = mPageViews.get(mLiveViewPager
				.getCurrentItem());
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
				.getItem(mCurrPosition);
		if (!isShowPTZTool) {
			videoViewLayout.hidePTZArrowTool();
		} else {
			if (multiViewLayout.isUseVideoView(mSelPosInWindows)
					&& isFullScreen) {
				videoViewLayout.showPTZArrowTool();
			}
		}
	}

	public void setBtnTextColorByStreamType(int streamType) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = mDevManager
					.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			if (dev != null && dev.getDeviceType() != 2) {
			}

			if (streamType == 2) {

				mClearBtn.getTextView().setTextColor(
						getResources().getColor(R.color.live_type_btn_def));
				if (mFluentBtn.getVisibility() == View.VISIBLE) {
					mBalancedBtn.getTextView().setTextColor(
							getResources().getColor(R.color.live_type_btn_def));
					mFluentBtn.getTextView().setTextColor(
							getResources().getColor(R.color.live_type_btn_sel));
				} else {

					mBalancedBtn.getTextView().setTextColor(
							getResources().getColor(R.color.live_type_btn_sel));
				}
			} else if (streamType == 1) {
				mClearBtn.getTextView().setTextColor(
						getResources().getColor(R.color.live_type_btn_def));
				mBalancedBtn.getTextView().setTextColor(
						getResources().getColor(R.color.live_type_btn_sel));
				mFluentBtn.getTextView().setTextColor(
						getResources().getColor(R.color.live_type_btn_def));
			} else if (streamType == 0) {
				mClearBtn.getTextView().setTextColor(
						getResources().getColor(R.color.live_type_btn_sel));
				mBalancedBtn.getTextView().setTextColor(
						getResources().getColor(R.color.live_type_btn_def));
				mFluentBtn.getTextView().setTextColor(
						getResources().getColor(R.color.live_type_btn_def));
			} else {
				mClearBtn.getTextView().setTextColor(
						getResources().getColor(R.color.live_type_btn_def));
				mBalancedBtn.getTextView().setTextColor(
						getResources().getColor(R.color.live_type_btn_def));
				mFluentBtn.getTextView().setTextColor(
						getResources().getColor(R.color.live_type_btn_def));
			}
		}
	}

}
