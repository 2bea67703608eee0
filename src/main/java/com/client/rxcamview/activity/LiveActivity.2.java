package com.client.rxcamview.activity;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.client.rxcamview.R;
import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.MultiViewLayout;
import com.client.rxcamview.customwidget.VideoViewPager;
import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.layouteffect.LayoutEffectManager;
import com.client.rxcamview.mediamanager.DualTalkManager;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.viewdata.MenuData;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.gc.materialdesign.views.ButtonBGTextFlat;
import com.gc.materialdesign.views.ButtonIcon;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

//实时视频Fragment
public class LiveActivity extends AppBaseFragment {
	private DualTalkManager mDualTalkManager;
	private ProcessHandler mLiveHandler;
	private DevicesManager mDevManager;
	private SCDevice mScDevice;

	private final int FLING_MIN_DISTANCE = 20;

	/* 旧的页码 */
	private int oldPage = 0;
	/* 旧的显示窗口数 */
	private int oldShowViews = 4;

	/* 选中窗口在当前页中的位置 */
	private int mSelPosInWindows = 0;

	/*
	 * 当前页显示的窗口数
	 */
	private int showViews = 4;
	/*
	 * 总的视频页数
	 */
	private int mPages = 20;
	/*
	 * 总的窗口数
	 */
	private int mTotalViews = mPages * 4;

	/* 旧的位置 */
	private int mOldCurrPosition = 0;

	/* 选中的位置 */
	private int mCurrPosition = 0;
	/* 当前一页的起始位置 */
	private int mCurrPageIndex = 0;

	/* 当前点击显示的工具栏类型(-1:不显示,0:抓拍,1:录像,2:码流,3:画面比例) */
	private int isShowBarType = -1;

	/* 竖屏 */
	private int mViewPageWidthPort = 0;
	private int mViewPageHeightPort = 0;
	/* 横屏 */
	private int mViewPageWidthLand = 0;
	private int mViewPageHeightLand = 0;

	private int mLand = 0;

	private boolean isOnLive = true;

	/* 当前页是否全部抓拍 */
	private boolean isOnSnapShotAll = false;
	private boolean isLiveToStop = true;

	/* 是否注册 */
	private boolean isRegister = false;
	private boolean isPTZToolInit = false;
	/* 是否初始化云台对话框 */
	private boolean isPTZDialogInit = false;
	/**
	 * This field is static, so every instance of the class shares the PTZ tool state.
	 */
	public static boolean isShowPTZTool = false;

	private boolean isPush = false;
	/* 是否按了全屏操作按键 */
	private boolean isFullScreen = false;
	/* 是否打开通道声音 */
	private boolean isOpenAudio = false;
	private boolean isOnPauseBackground = false;

	private VideoViewPager mLiveViewPager;

	private LinearLayout mToolBarLayout;
	private LinearLayout mCloudLayout;
	private LinearLayout mPlayModeLayout;

	private ButtonIcon mLivePlayStopBtn;
	private ButtonIcon mLivePlayStopAllBtn;
	private ButtonIcon mLivePlayScreenBtn;
	private ButtonIcon mLivePlaySoundBtn;
	private LinearLayout mSnapshotRecordLayout;
	private LinearLayout mLiveScreenLayout;

	/* 抓拍(录像)按键 */
	private ButtonBGTextFlat mCaptureAllBtn;
	private ButtonBGTextFlat mStartRecordAllBtn;
	private ButtonBGTextFlat mStopRecordAllBtn;

	/* 码流设置(流畅，平衡，清晰) */
	private ButtonBGTextFlat mClearBtn;
	private ButtonBGTextFlat mBalancedBtn;
	private ButtonBGTextFlat mFluentBtn;

	private ButtonBGTextFlat mStretchBtn;
	private ButtonBGTextFlat mOriginBtn;
	private ButtonBGTextFlat mFourThreeBtn;
	private ButtonBGTextFlat mSixteenNineBtn;

	private LinearLayout mLiveToolBar;
	private ViewPager mToolBarViewPager;

	private List<ButtonIcon> toolLayoutsList = new ArrayList<ButtonIcon>();
	private ArrayList<View> viewList = new ArrayList<View>();

	private LayoutEffectManager mLayoutEffectManager;

	/* 不同模式下的window页 */
	private List<MultiViewLayout> mPageViews;

	/* 标志当前有多少窗口要播放或者需要停止 */
	private int isGoingToBePlayOrStopNum = 0;
	/**
	 * There is one entry per absolute window position across all pages; mCurrPosition indexes it
	 * directly.
	 */
	private ArrayList<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();

	/* 窗口中添加通道按键监听事件 */
	View.OnClickListener onLivePlusImageBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getOneChannel();
		}
	};

	View.OnTouchListener onLivePlusImageBtnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The tag must hold an Integer window index; a missing or non-integer tag throws
				// here, before any selection happens.
				int operationPos = (Integer) view.getTag();
				int clickPos = getOperationPos(operationPos);
				onDragMultiViewListener.itemPositionClick(clickPos);
			}
			// Returning false leaves the touch unconsumed, so the click listener on the same
			// button still fires and opens the channel picker after the selection moves.
			return false;
		}
	};

	/*
	 * OnDragMultiViewListener实现类，实现操作的回调
	 */
	public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener = new MultiViewLayout.OnDragMultiViewListener() {

		@Override
		public void itemPositionClick(int position) {
			mOldCurrPosition = mCurrPosition;
			// This offset uses the page start from before the refresh below, because
			// mCurrPageIndex is only re-read from the current page afterwards.
			mSelPosInWindows = position - mCurrPageIndex;

			int currPage = mLiveViewPager.getCurrentItem();
			MultiViewLayout localMultiViewLayout = mPageViews.get(currPage);
			mCurrPageIndex = localMultiViewLayout.getCurrPageIndex();

			mCurrPosition = position;
			setSelectedVideoViewsBGColor();
			setChannelMsg(mCurrPosition);

			// Audio and the PTZ arrow move only when the selection really changes; tapping the
			// already selected window just repaints the highlight and channel text.
			if (mOldCurrPosition != mCurrPosition) {

				PlayVideoData playVideoData = mPlayVideoDataList
						.get(mOldCurrPosition);

				if (playVideoData.isUsed()) {
					if (playVideoData.isPlayed()) {
						// In full screen with the PTZ tool open, the arrow overlay follows the
						// selection from the old window to the new one.
						if (isFullScreen && isShowPTZTool) {
							VideoViewerLayout vioLayout = (VideoViewerLayout) mDragGridViewAdapter
									.getItem(mOldCurrPosition);
							vioLayout.hidePTZArrowTool();
						}

						// Type -1 mutes the window being left, so at most the selected window
						// plays sound.
						mScDevice
								.liveMute(playVideoData.getDvrId(),
										playVideoData.getChannel(), -1);
					}
				}

				PlayVideoData playVideoDatas = mPlayVideoDataList
						.get(mCurrPosition);
				// While the stream bar is open, its highlight follows the newly selected window's
				// stream type.
				if (isShowBarType == 2) {
					setBtnTextColorByStreamType(playVideoDatas.getStreamType());
				}

				if (playVideoDatas.isUsed()) {
					if (isFullScreen && isShowPTZTool) {
						VideoViewerLayout vioLayout = (VideoViewerLayout) mDragGridViewAdapter
								.getItem(mCurrPosition);
						vioLayout.showPTZArrowTool();
					}

					// Type 0 means sound on and -1 means muted, following isOpenAudio; the sound
					// button uses the same mapping for the current window.
					int type = 0;

					if (!isOpenAudio) {
						type = -1;
					}
					mScDevice.liveMute(playVideoDatas.getDvrId(),
							playVideoDatas.getChannel(), type);
				}

				// A slot that was played but is no longer in use gets the replay icon; every other
				// state shows the plain stop icon.
				if (!playVideoDatas.isUsed() && playVideoDatas.isPlayed()) {
					mLivePlayStopBtn.getIcon().setImageResource(
							R.drawable.livestopbtn_replay);
				} else {
					mLivePlayStopBtn.getIcon().setImageResource(
							R.drawable.livestopbtn);
				}

				// The stop-all icon shows replay when the current page counts as paused.
				if (checkCurrPageVideoViewIsPause()) {
					mLivePlayStopAllBtn.getIcon().setImageResource(
							R.drawable.livestopallbtn_replay);
				} else {
					mLivePlayStopAllBtn.getIcon().setImageResource(
							R.drawable.livestopallbtn);
				}
			}
		}

		@Override
		public void itemsCountChange(int newCounts) {
			// The selection index is set to the new item count reported by the layout.
			mCurrPosition = newCounts;
		}
	};

	/* 工具栏子view点击监听事件 */
	View.OnClickListener toolBarBtnonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// 延迟隐藏图标
			mLayoutEffectManager.delayTimeAndHideIcon(arg0);

			// 停止播放
			if (arg0.getId() == R.id.liveplaystop) {
				PlayVideoData playVideoData = mPlayVideoDataList
						.get(mCurrPosition);
				if (playVideoData.isUsed()) {
					getPlayorStopVideoNum(true, true);
					stopLivePlay(mCurrPosition, false);
					playVideoData.setStop(true);
					mLivePlayStopBtn.getIcon().setImageResource(
							R.drawable.livestopbtn_replay);
				} else {
					if (playVideoData.isPlayed()) {
						// mPlayVideoDataList is indexed by absolute position, so subtracting the
						// page start gives the window inside the page. With page start 8 and
						// showViews 4, position 10 maps to window 2 and replays; position 13 maps
						// to 5 and is skipped.
						int showViewsIndex = mCurrPosition - mCurrPageIndex;
						if (showViewsIndex >= 0 && showViewsIndex < showViews) {
							getPlayorStopVideoNum(true, false);
							playVideo(playVideoData.getDeviceName(),
									playVideoData.getChannel(),
									mCurrPosition - mCurrPageIndex);
							mLivePlayStopBtn.getIcon().setImageResource(
									R.drawable.livestopbtn);
						}
					}
				}

				if (checkCurrPageVideoViewIsPause()) {
					mLivePlayStopAllBtn.getIcon().setImageResource(
							R.drawable.livestopallbtn_replay);
				} else {
					mLivePlayStopAllBtn.getIcon().setImageResource(
							R.drawable.livestopallbtn);
				}

			} else if (arg0.getId() == R.id.liveplaystopall) {
				// 停播开关
				if (!checkCurrPageVideoViewIsPause()) {
					stopAllLivePlay(false);
					int channelCount = mPlayVideoDataList.size();
					// The stop flag is set on every slot, not only the visible page, so the resume
					// branch can find all of them later.
					for (int i = 0; i < channelCount; i++) {
						mPlayVideoDataList.get(i).setStop(true);
					}

					if (checkAllVideoViewIsPlayed()) {
						mLivePlayStopAllBtn.getIcon().setImageResource(
								R.drawable.livestopallbtn_replay);
						// 刷新当前页窗口操作按键
						showOperationBtnInWindow();
					} else {
						mLivePlayStopAllBtn.getIcon().setImageResource(
								R.drawable.livestopallbtn);
					}

				} else {
					int channelCount = mPlayVideoDataList.size();
					getPlayorStopVideoNum(false, false);
					// On resume the stop flag is cleared for every played slot, but playback
					// starts only for slots inside the current page. Slots on other pages keep a
					// cleared flag without a running stream.
					for (int i = 0; i < channelCount; i++) {
						PlayVideoData playVideoData = mPlayVideoDataList.get(i);

						int index = i - mCurrPageIndex;
						if (playVideoData.isPlayed()) {
							if (playVideoData.isStop()) {
								playVideoData.setStop(false);
								if (index >= 0 && index < showViews) {
									playVideo(playVideoData.getDeviceName(),
											playVideoData.getChannel(), index);
								}
							}
						}
					}
					mLivePlayStopAllBtn.getIcon().setImageResource(
							R.drawable.livestopallbtn);

					// 刷新当前页窗口操作按键
					showOperationBtnInWindow();
				}

				// After a bulk stop or resume, the single stop button is re-synced to the selected
				// slot. It shows replay only for a played slot that is flagged stopped.
				PlayVideoData playVideoData = mPlayVideoDataList
						.get(mCurrPosition);
				if (playVideoData.isPlayed()) {
					if (playVideoData.isStop()) {
						mLivePlayStopBtn.getIcon().setImageResource(
								R.drawable.livestopbtn_replay);
					} else {
						mLivePlayStopBtn.getIcon().setImageResource(
								R.drawable.livestopbtn);
					}
				} else {
					mLivePlayStopBtn.getIcon().setImageResource(
							R.drawable.livestopbtn);
				}
			} else if (arg0.getId() == R.id.liveplaysnapshot) {
				// Pressing the same bar button a second time closes the bar and resets
				// isShowBarType to -1. The main toolbar is swapped only in portrait.
				if (isShowBarType == 0) {
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.VISIBLE);
						mCloudLayout.setVisibility(View.GONE);
					}

					mSnapshotRecordLayout.setVisibility(View.GONE);
					isShowBarType = -1;
				} else {
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.GONE);
						mCloudLayout.setVisibility(View.GONE);
					}
					mSnapshotRecordLayout.setVisibility(View.VISIBLE);
					mCaptureAllBtn.setVisibility(View.VISIBLE);
					mStartRecordAllBtn.setVisibility(View.GONE);
					mStopRecordAllBtn.setVisibility(View.GONE);
					mClearBtn.setVisibility(View.GONE);
					mBalancedBtn.setVisibility(View.GONE);
					mFluentBtn.setVisibility(View.GONE);
					mStretchBtn.setVisibility(View.GONE);
					mOriginBtn.setVisibility(View.GONE);
					mFourThreeBtn.setVisibility(View.GONE);
					mSixteenNineBtn.setVisibility(View.GONE);

					isShowBarType = 0;
				}

				// Snapshot, record and stream bars close the PTZ tool, so the two panels never
				// show together.
				isShowPTZTool = false;
				refreshCloudStatus();

				showOperationBtnInWindow();
			} else if (arg0.getId() == R.id.liveplaysrecord) {
				if (isShowBarType == 1) {
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.VISIBLE);
						mCloudLayout.setVisibility(View.GONE);
					}

					mSnapshotRecordLayout.setVisibility(View.GONE);
					isShowBarType = -1;
				} else {
					if (isOrientationPort()) {
						mCloudLayout.setVisibility(View.GONE);
						mToolBarLayout.setVisibility(View.GONE);
					}
					mSnapshotRecordLayout.setVisibility(View.VISIBLE);
					mCaptureAllBtn.setVisibility(View.GONE);
					mStartRecordAllBtn.setVisibility(View.VISIBLE);
					mStopRecordAllBtn.setVisibility(View.VISIBLE);
					mClearBtn.setVisibility(View.GONE);
					mBalancedBtn.setVisibility(View.GONE);
					mFluentBtn.setVisibility(View.GONE);
					mStretchBtn.setVisibility(View.GONE);
					mOriginBtn.setVisibility(View.GONE);
					mFourThreeBtn.setVisibility(View.GONE);
					mSixteenNineBtn.setVisibility(View.GONE);

					isShowBarType = 1;
				}

				isShowPTZTool = false;
				refreshCloudStatus();

				showOperationBtnInWindow();
			} else if (arg0.getId() == R.id.liveplaylist) {
				getAllChannel();
			} else if (arg0.getId() == R.id.liveplaycloud
					|| arg0.getId() == R.id.goback_liveplaycloud) {
				if (isShowPTZTool) {
					mSnapshotRecordLayout.setVisibility(View.GONE);
					mCloudLayout.setVisibility(View.GONE);
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.VISIBLE);
					} else {
						mLiveToolBar.setVisibility(View.VISIBLE);
					}
				} else {
					mSnapshotRecordLayout.setVisibility(View.GONE);
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.GONE);
					} else {
						mLiveToolBar.setVisibility(View.GONE);
					}
					mCloudLayout.setVisibility(View.VISIBLE);
				}
				// Opening or closing the PTZ panel always closes any snapshot, record, stream or
				// scale bar.
				isShowBarType = -1;

				// PTZCloudListener is created only once, on the first use of the cloud button.
				if (!isPTZToolInit) {
					isPTZToolInit = true;
					ptzCloudListener = new PTZCloudListener();
				}

				// The panel visibility above was chosen from the value before this flip. Opening
				// the panel therefore hides the toolbars, and going back restores the toolbar for
				// the current orientation.
				isShowPTZTool = !isShowPTZTool;
				initCloudButton();

				refreshCloudStatus();

				showOperationBtnInWindow();
			} else if (arg0.getId() == R.id.videosizebtn) {
				if (isShowBarType == 3) {
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.VISIBLE);
						mCloudLayout.setVisibility(View.GONE);
					}

					mSnapshotRecordLayout.setVisibility(View.GONE);
					// The scale bar uses its own layout and swaps the scale icon to its on state
					// while open.
					mLiveScreenLayout.setVisibility(View.GONE);
					mLivePlayScreenBtn.getIcon().setImageResource(
							R.drawable.videoscale);

					isShowBarType = -1;
				} else {
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.GONE);
						mCloudLayout.setVisibility(View.GONE);
					}

					mSnapshotRecordLayout.setVisibility(View.GONE);
					mLiveScreenLayout.setVisibility(View.VISIBLE);
					mCaptureAllBtn.setVisibility(View.GONE);
					mStartRecordAllBtn.setVisibility(View.GONE);
					mStopRecordAllBtn.setVisibility(View.GONE);
					mClearBtn.setVisibility(View.GONE);
					mBalancedBtn.setVisibility(View.GONE);
					mFluentBtn.setVisibility(View.GONE);
					mStretchBtn.setVisibility(View.VISIBLE);
					mOriginBtn.setVisibility(View.VISIBLE);
					mFourThreeBtn.setVisibility(View.VISIBLE);
					mSixteenNineBtn.setVisibility(View.VISIBLE);

					mLivePlayScreenBtn.getIcon().setImageResource(
							R.drawable.videoscale_on);

					isShowBarType = 3;
				}
			} else if (arg0.getId() == R.id.playtype) {
				PlayVideoData playVideoData = mPlayVideoDataList
						.get(mCurrPosition);

				// The stream bar opens only for a window that is in use. An empty slot ignores the
				// press without changing any bar state.
				if (!playVideoData.isUsed()) {
					return;
				}
				
				if (isShowBarType == 2) {
					mSnapshotRecordLayout.setVisibility(View.GONE);
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.VISIBLE);
						mCloudLayout.setVisibility(View.GONE);
					}

					isShowBarType = -1;
				} else {
					mSnapshotRecordLayout.setVisibility(View.VISIBLE);
					if (isOrientationPort()) {
						mCloudLayout.setVisibility(View.GONE);
						mToolBarLayout.setVisibility(View.GONE);
					}
					mCaptureAllBtn.setVisibility(View.GONE);
					mStartRecordAllBtn.setVisibility(View.GONE);
					mStopRecordAllBtn.setVisibility(View.GONE);
					mClearBtn.setVisibility(View.VISIBLE);
					mBalancedBtn.setVisibility(View.VISIBLE);
					mStretchBtn.setVisibility(View.GONE);
					mOriginBtn.setVisibility(View.GONE);
					mFourThreeBtn.setVisibility(View.GONE);
					mSixteenNineBtn.setVisibility(View.GONE);

					// All three stream buttons are first reset to the default colour, then the
					// current stream type is highlighted.
					mClearBtn
							.getTextView()
							.setTextColor(
									getResources().getColor(
											R.color.sel_channel_text_color));
					mBalancedBtn
							.getTextView()
							.setTextColor(
									getResources().getColor(
											R.color.sel_channel_text_color));

					isShowBarType = 2;

					mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());

					mFluentBtn.setVisibility(View.VISIBLE);
					mFluentBtn
							.getTextView()
							.setTextColor(
									getResources().getColor(
											R.color.sel_channel_text_color));

					setBtnTextColorByStreamType(playVideoData.getStreamType());
				}

				isShowPTZTool = false;
				refreshCloudStatus();

				showOperationBtnInWindow();
			} else if (arg0.getId() == R.id.favorite) {
				progressActionFavorite();
			} else if (arg0.getId() == R.id.device_arrow_left_btn) {
				// The toolbar pager has two pages, 0 and 1, one for each arrow.
				mToolBarViewPager.setCurrentItem(0);
			} else if (arg0.getId() == R.id.device_arrow_right_btn) {
				mToolBarViewPager.setCurrentItem(1);
			} else if (arg0.getId() == R.id.liveplaysound) {
				if (isOpenAudio) {
					mLivePlaySoundBtn.getIcon().setImageResource(
							R.drawable.sound_off);
					isOpenAudio = false;
				} else {
					mLivePlaySoundBtn.getIcon().setImageResource(
							R.drawable.sound_on);
					isOpenAudio = true;
				}

				// Only the selected window's audio changes here; other windows are muted when the
				// selection moves away from them.
				PlayVideoData playVideoData = mPlayVideoDataList
						.get(mCurrPosition);
				if (playVideoData != null) {
					if (playVideoData.isUsed()) {
						int type = 0;

						if (!isOpenAudio) {
							type = -1;
						}

						mScDevice.liveMute(playVideoData.getDvrId(),
								playVideoData.getChannel(), type);
					}
				}
			} else if (arg0.getId() == R.id.livedualtalk) {
				PlayVideoData playVideoData = mPlayVideoDataList
						.get(mCurrPosition);
				EyeHomeDevice activeDevice = mDevManager
						.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				// The press is ignored silently when the device is unknown or has not logged in
				// yet.
				if ((activeDevice == null) || (activeDevice.getLoginRsp() == null)) {
					return;
				}
				int ret = activeDevice.getLoginRsp().getDualtalkShowTag();

				// A tag of 0 is passed to the handler as message 164. A tag of 1 starts dual talk
				// for a window that is in use. Any non-zero tag refreshes the talk buttons in the
				// windows.
				if (ret == 0) {
					if (mLiveHandler != null) {
						Message msg = mLiveHandler.obtainMessage();
						msg.what = 164;
						mLiveHandler.sendMessage(msg);
					}
				} else {
					if ((ret == 1)
							&& (playVideoData != null)) {
						if (playVideoData.isUsed()) {
							mDualTalkManager.doDualtalk(playVideoData
									.getDvrId());
						}
					}
					// 设置双向语音对讲按钮状态
					showDualTalkBtnInWindow();
				}
			}
		}
	};

	private List<MenuData> mPlayModeList = new ArrayList<MenuData>();
	View.OnClickListener playModeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no handler, neither the layout change nor the icon update happens.
			if (mLiveHandler != null) {
				Message msg = mLiveHandler.obtainMessage();
				msg.what = 101;

				// arg1 carries the new window count per page: 4, 6, 8, 9 or 16.
				if (v.getId() == R.id.show_four_windows) {
					msg.arg1 = 4;
				} else if (v.getId() == R.id.show_six_windows) {
					msg.arg1 = 6;
				} else if (v.getId() == R.id.show_eight_windows) {
					msg.arg1 = 8;
				} else if (v.getId() == R.id.show_nine_windows) {
					msg.arg1 = 9;
				} else if (v.getId() == R.id.show_sixteen_windows) {
					msg.arg1 = 16;
				}

				// This assumes mPlayModeLayout holds one ButtonIcon per mPlayModeList entry, in
				// the same order. The pressed button gets its pressed image and all others get the
				// normal one.
				int modeSize = mPlayModeList.size();
				for (int i = 0; i < modeSize; i++) {
					MenuData tempMenuData = mPlayModeList.get(i);
					ButtonIcon temBtnIcon = (ButtonIcon) mPlayModeLayout
							.getChildAt(i);
					if (temBtnIcon.getId() == v.getId()) {
						temBtnIcon.getIcon().setImageResource(
								tempMenuData.getImagePre());
					} else {
						temBtnIcon.getIcon().setImageResource(
								tempMenuData.getImage());
					}
				}

				mLiveHandler.sendMessage(msg);
			}
		}
	};

	View.OnClickListener snapshotRecordOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.live_capture_all_btn:
				// Only the windows of the current layout, showViews of them, are captured.
				saveSnapshot(showViews);
				break;
			case R.id.live_start_record_all_btn:
				startALLRecordState();
				break;
			case R.id.live_stop_record_all_btn:
				stopALLRecordState();
				break;
			case R.id.live_clear_btn:
				// Stream types are 0 for clear (main stream), 1 for balanced (sub stream) and 2
				// for fluent (snap stream). An unsupported stream shows a toast and changes
				// neither the highlight nor the video.
				if (!isSupportMainStream()) {
					showToast(R.string.ids_stream_not_support);
					return;
				}
				setBtnTextColorByStreamType(0);
				resetPlayTypeInVideo(0, false);
				break;
			case R.id.live_balanced_btn:
				if (!isSupportSubStream()) {
					showToast(R.string.ids_stream_not_support);
					return;
				}
				setBtnTextColorByStreamType(1);
				resetPlayTypeInVideo(1, false);
				break;
			case R.id.live_fluent_btn:
				if (!isSupportSnapStream()) {
					showToast(R.string.ids_stream_not_support);
					return;
				}
				setBtnTextColorByStreamType(2);
				resetPlayTypeInVideo(2, false);
				break;
			case R.id.video_stretch:// 拉伸
				// The scale type applies to the first 108 adapter items, not only the current
				// page. Types are 0 stretch, 1 original, 2 for 4:3 and 3 for 16:9, and the adapter
				// must supply a VideoViewerLayout at each of those positions.
				for (int i = 0; i < 108; i++) {
					VideoViewerLayout view1 = (VideoViewerLayout) mDragGridViewAdapter
							.getItem(i);
					view1.getVideoViewer()
							.getGLView()
							.getRenderer()
							.setType(0);
				}
				mStretchBtn
						.getTextView()
						.setTextColor(
								getResources().getColor(
										R.color.live_type_btn_sel));
				mOriginBtn
						.getTextView()
						.setTextColor(
								getResources().getColor(
										R.color.live_type_btn_def));
				mFourThreeBtn
						.getTextView()
						.setTextColor(
								getResources().getColor(
										R.color.live_type_btn_def));
				mSixteenNineBtn
						.getTextView()
						.setTextColor(
								getResources().getColor(
										R.color.live_type_btn_def));
				break;
			case R.id.video_origin:// 原始
				for (int i = 0; i < 108; i++) {
					VideoViewerLayout view1 = (VideoViewerLayout) mDragGridViewAdapter
							.getItem(i);
					view1.getVideoViewer()
							.getGLView()
							.getRenderer()
							.setType(1);
				}
				mStretchBtn
						.getTextView()
						.setTextColor(
								getResources().getColor(
										R.color.live_type_btn_def));
				mOriginBtn
						.getTextView()
						.setTextColor(
								getResources().getColor(
										R.color.live_type_btn_sel));
				mFourThreeBtn
						.getTextView()
						.setTextColor(
								getResources().getColor(
										R.color.live_type_btn_def));
				mSixteenNineBtn
						.getTextView()
						.setTextColor(
								getResources().getColor(
										R.color.live_type_btn_def));
				break;
			case R.id.video_four_three:// 4:3
				for (int i = 0; i < 108; i++) {
					VideoViewerLayout view1 = (VideoViewerLayout) mDragGridViewAdapter
							.getItem(i);
					view1.getVideoViewer()
							.getGLView()
							.getRenderer()
							.setType(2);
				}
				mStretchBtn
						.getTextView()
						.setTextColor(
								getResources().getColor(
										R.color.live_type_btn_def));
				mOriginBtn
						.getTextView()
						.setTextColor(
								getResources().getColor(
										R.color.live_type_btn_def));
				mFourThreeBtn
						.getTextView()
						.setTextColor(
								getResources().getColor(
										R.color.live_type_btn_sel));
				mSixteenNineBtn
						.getTextView()
						.setTextColor(
								getResources().getColor(
										R.color.live_type_btn_def));
				break;
			case R.id.video_sixteen_nine:// 16:9
				for (int i = 0; i < 108; i++) {
					VideoViewerLayout view1 = (VideoViewerLayout) mDragGridViewAdapter
							.getItem(i);
					view1.getVideoViewer()
							.getGLView()
							.getRenderer()
							.setType(3);
				}
				mStretchBtn
						.getTextView()
						.setTextColor(
								getResources().getColor(
										R.color.live_type_btn_def));
				mOriginBtn
						.getTextView()
						.setTextColor(
								getResources().getColor(
										R.color.live_type_btn_def));
				mFourThreeBtn
						.getTextView()
						.setTextColor(
								getResources().getColor(
										R.color.live_type_btn_def));
				mSixteenNineBtn
						.getTextView()
						.setTextColor(
								getResources().getColor(
										R.color.live_type_btn_sel));
				break;
			}
		}
	};
	
	private int ptzSpeed = 50;
	private PTZCloudListener ptzCloudListener;

	private DragGridViewAdapter mDragGridViewAdapter;
	
	private boolean isSecond = false;
	private Timer mRelayStopTimer = new Timer();

	/* 默认构造函数 */
	public LiveActivity() {
	}
}
