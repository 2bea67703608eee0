/*
 * Runs the multi-window live video screen. A ViewPager of MultiViewLayout pages draws from one
 * DragGridViewAdapter, and 108 PlayVideoData slots are indexed by global window position: the page
 * start plus the slot on the page. Every play request goes through onActivityResult and then
 * playVideoAfterStopPreVideo. That includes picker results, launch bundles, page swipes, mode
 * changes and stream switches. playVideoAfterStopPreVideo resets a slot, stamps it with a start
 * time and starts a background thread that waits for login and user rights before asking SCDevice
 * for the stream. Stream events come back as ProcessHandler messages and are matched to a slot by
 * dvr id, channel and that stamp. They drive rendering, button state and video-active requests.
 * Leaving a page stops its windows but keeps their data, and arriving on a page restarts them. The
 * layout is saved to SharedPreferences in onStop and restored shortly after onResume, unless
 * isLiveToStop was cleared.
 */
package com.client.rxcamview.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.CustomNumberPicker;
import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.MultiViewLayout;
import com.client.rxcamview.customwidget.RepeatingImageButton;
import com.client.rxcamview.customwidget.ResideMenu;
import com.client.rxcamview.customwidget.VideoViewPager;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.layouteffect.LayoutEffectManager;
import com.client.rxcamview.mediamanager.DualTalkManager;
import com.client.rxcamview.mediamanager.LiveVideoViewerManager;
import com.client.rxcamview.network.PTZController;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.TimerTaskManager;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.MenuData;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.client.rxcamview.viewpage.PageIndicator;
import com.gc.materialdesign.views.ButtonBGTextFlat;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.Slider;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import android.os.Message;
import android.view.MotionEvent;
import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.db.EyeHomeDevice;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import com.client.rxcamview.customwidget.FixedScroller;
import com.client.rxcamview.customwidget.HeadLayout;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.viewpage.IconPageIndicator;
import java.lang.reflect.Field;
import android.content.Context;
import android.content.SharedPreferences;
import android.app.NotificationManager;
import com.client.rxcamview.network.UserRightParam;
import com.client.rxcamview.service.PNotificationService;
import com.client.rxcamview.viewdata.LoginRsp;
import com.client.rxcamview.viewdata.NotificationInfo;
import android.os.Handler;
import android.widget.Toast;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.util.RalayStopTimerTask;
import android.os.Environment;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.viewdata.SnapshotInfo;
import java.util.Calendar;
import android.content.DialogInterface;
import android.content.res.Configuration;
import com.gc.materialdesign.views.ButtonIconText;
import android.widget.ImageView;
import com.client.rxcamview.util.CrashHandler;
import com.client.rxcamview.viewdata.DvrInfo;
import com.client.rxcamview.viewpage.IconPagerAdapter;
import com.gc.materialdesign.views.DualTalkButtonFloatText;
import java.lang.ref.WeakReference;

//实时视频Fragment
/**
 * Despite the name, this type extends AppBaseFragment rather than an Activity.
 *
 * Live view screen. It hosts the paged video grid and the playback toolbar, and rebuilds both for
 * the current orientation.
 *
 * Live view screen. It plays the video views, shows the selected view's channel text, and drives
 * PTZ movement, preset and speed dialogs and dual talk for the selected view.
 */
public class LiveActivity extends AppBaseFragment {

    private static final String TAG = LiveActivity.class.getSimpleName();

    /**
     * Registry of relay stop tasks keyed by DDNS id. startRelayTimerTask checks it so a device
     * gets at most one pending task. The stop paths remove the entry once no other window uses
     * that id, and stopAllLiveVideoViews clears it entirely.
     */
    private TimerTaskManager mTimerTaskManager;

    private final int FLING_MIN_DISTANCE = 20;
    /*
     * 当前页显示的窗口数
     */
    // showViews:每页显示的VideoViewer的数量
    // oldShowViews：保存上一次showViews的值，用来判断实时预览的模式是否发生了改变，如果发生改变，才执行上一次的视频恢复
    private int showViews = 4;
    /* 旧的显示窗口数 */
    private int oldShowViews = 4;
    /* 旧的页码 */
    private int oldPage = 0;// 上一个page的viewPager的index，可能不同于mCurrPageIndex的值

    /**
     * Set the first time the PTZ panel is toggled, which is when ptzCloudListener is created.
     * Cloud buttons bound before that moment were handed a null repeat listener, so the toggle
     * runs initCloudButton again to bind the real one.
     */
    private boolean isPTZToolInit = false;
    /* 是否按了全屏操作按键 */
    private boolean isFullScreen = false;

    /**
     * 当前选中的布局
     */
    /* 选中窗口在当前页中的位置 */
    private int mSelPosInWindows = 0;
    /**
     * 页数
     */
    /*
     * 总的视频页数
     */
    private int mPages = 20;// 最多显示的viewPager的页数
    /**
     * 通道数
     */
    private int mChannelCount;
    /**
     * 布局数
     */
    /*
     * 总的窗口数
     */
    private int mTotalViews = mPages * 4;// VideoViewer的总数

    /**
     * Network singleton that starts, stops, mutes, snapshots and records streams. stopLivePlay,
     * stopPreVideoView and stopAllLiveVideoViews call liveStop only for slots that are used or
     * loading, and only when this reference is non-null.
     */
    private SCDevice mScDevice;
    /**
     * Adapter over the pages in mPageViews. resetViewPage resizes the existing pages for a new
     * window count rather than creating new ones, so the number of pages built in its constructor
     * is the upper bound for mPages.
     */
    private LiveViewPageAdapter mLiveViewPageAdapter;
    /**
     * Root of R.layout.live. onConfigurationChanged replaces it, so every view field is looked up
     * again from the new instance by the init methods after a rotation.
     */
    private View parentView;
    /**
     * Delays hiding a tool icon after it is clicked. It is created once in initDevice and given
     * mLiveHandler and the activity.
     */
    private LayoutEffectManager mLayoutEffectManager;

    //Handler
    private ProcessHandler mLiveHandler;

    /* 选中的位置 */
    private int mCurrPosition = 0;
    /* 旧的位置 */
    private int mOldCurrPosition = 0;
    /* 当前一页的起始位置 */
    private int mCurrPageIndex = 0;

    /**
     * Multi-channel selection returned by the picker under "sel_list". onResume uses its size to
     * choose the highlighted mode button once a result has been received.
     */
    private ArrayList<ChildInfo> mSelList;

    /**
     * Built in code rather than inflated, so the same instance survives re-inflation and is moved
     * into the new pager_layout by initPortView or initLandView.
     */
    private VideoViewPager mLiveViewPager;// 实时预览界面的ViewPager

    /**
     * Holds mIndicator. It is emptied before the indicator is added again, because the indicator
     * view is reused across layouts.
     */
    private LinearLayout mLiveViewPageIndicatorLayout;
    //播放工具栏
    private LinearLayout mLiveTooLBarLayout;
    private PageIndicator mIndicator;
    /**
     * Kept from onCreateView so that onConfigurationChanged can inflate the layout again into the
     * same container.
     */
    private LayoutInflater inflater;

	/*
	 * OnDragMultiViewListener实现类，实现操作的回调
	 */
	public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener = new MultiViewLayout.OnDragMultiViewListener() {

		// Makes position, a global window index, the selected window. It repaints the selection
		// and updates the channel text. When the selection really changes, it also mutes the old
		// window, applies the sound switch to the new one, moves the PTZ arrows in full screen and
		// resets the stop icons. Touches, page selection and selectedModeAndRefreshViews all call
		// it.
		@Override
		public void itemPositionClick(int position) {
			mOldCurrPosition = mCurrPosition;
			mSelPosInWindows = position - mCurrPageIndex;

			// The page start is read again from the page now shown, because this click can arrive
			// right after a swipe settles.
			int currPage = mLiveViewPager.getCurrentItem();
			MultiViewLayout localMultiViewLayout = mPageViews.get(currPage);
			mCurrPageIndex = localMultiViewLayout.getCurrPageIndex();

			mCurrPosition = position;
			setSelectedVideoViewsBGColor();
			setChannelMsg(mCurrPosition);

			// Clicking the already-selected window only repaints and refreshes the text. Muting,
			// PTZ arrows and icon resets run only when the selection actually moves.
			if (mOldCurrPosition != mCurrPosition) {

				PlayVideoData playVideoData = mPlayVideoDataList
						.get(mOldCurrPosition);

				if (playVideoData.isUsed()) {
					if (playVideoData.isPlayed()) {
						if (isFullScreen && isShowPTZTool) {
							VideoViewerLayout vioLayout = (VideoViewerLayout) mDragGridViewAdapter
									.getItem(mOldCurrPosition);
							vioLayout.hidePTZArrowTool();
						}

						// A mute type of -1 silences the window that loses the selection, so sound
						// follows the selected window.
						mScDevice
								.liveMute(playVideoData.getDvrId(),
										playVideoData.getChannel(), -1);
					}
				}

				PlayVideoData playVideoDatas = mPlayVideoDataList
						.get(mCurrPosition);
				// The stream-type highlight follows the new window only while the stream bar (type
				// 2) is open.
				if (isShowBarType == 2) {
					setBtnTextColorByStreamType(playVideoDatas.getStreamType());
				}

				if (playVideoDatas.isUsed()) {
					if (isFullScreen && isShowPTZTool) {
						VideoViewerLayout vioLayout = (VideoViewerLayout) mDragGridViewAdapter
								.getItem(mCurrPosition);
						vioLayout.showPTZArrowTool();
					}

					// A mute type of 0 unmutes and -1 mutes, chosen from the global sound switch
					// isOpenAudio.
					int type = 0;

					if (!isOpenAudio) {
						type = -1;
					}
					mScDevice.liveMute(playVideoDatas.getDvrId(),
							playVideoDatas.getChannel(), type);
				}

				// A window the user stopped is played but not used, and it shows the replay icon.
				// Any other state shows the normal stop icon.
				if (!playVideoDatas.isUsed() && playVideoDatas.isPlayed()) {
					mLivePlayStopBtn.getIcon().setImageResource(
							R.drawable.livestopbtn_replay);
				} else {
					mLivePlayStopBtn.getIcon().setImageResource(
							R.drawable.livestopbtn);
				}

				// The stop-all icon shows replay whenever some window on the current page is
				// played and flagged as stopped.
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
			// The reported count is stored directly as the selected position.
			mCurrPosition = newCounts;
		}
	};

    /**
     * Device registry. It finds devices by dvr id or name, answers stream-ability and
     * channel-online questions, and reports back to mLiveHandler, which is installed in
     * initDevice.
     */
    private DevicesManager mDevManager;
    /**
     * Observer hub connected to SCDevice in initDevice. mLiveVideoViewerManager is registered on
     * it in onResume and onActivityResult and removed in onStop, and isRegister tracks which state
     * it is in.
     */
    private DataUpdater mDataUpdater;
    /**
     * Created lazily by initPTZDialog, which runs on the first initCloudButton call made while an
     * activity is attached. The dir_* helpers check it for null.
     */
    private PTZController ptzController;
    /**
     * Holds an int, not a boolean, despite the "is" prefix, and starts at -1.
     */
    /* 当前点击显示的工具栏类型(-1:不显示,0:抓拍,1:录像,2:码流,3:画面比例) */
    // 0-snapshot ,1-record
    private int isShowBarType = -1;// 底部主控制条的类型

	/* 工具栏子view点击监听事件 */
	View.OnClickListener toolBarBtnonClickListener = new View.OnClickListener() {
		// One dispatcher for every playback toolbar button, keyed on view id. Each branch that
		// opens a bottom bar sets isShowBarType and hides the competing bars.
		// showOperationBtnInWindow then shows or hides the per-window snapshot or record buttons
		// to match the new bar type.
		@Override
		public void onClick(View arg0) {
			// 延迟隐藏图标
			mLayoutEffectManager.delayTimeAndHideIcon(arg0);

			// 停止播放
			if (arg0.getId() == R.id.liveplaystop) {
				// Stop toggles the selected window. A streaming window is stopped with isClose
				// false, so it keeps its device and channel for a later replay.
				PlayVideoData playVideoData = mPlayVideoDataList
						.get(mCurrPosition);
				if (playVideoData.isUsed()) {
					// Sets the pending count to one, so the next refreshVideoActive call sends its
					// request immediately.
					getPlayorStopVideoNum(true, true);
					stopLivePlay(mCurrPosition, false);
					// The stop flag marks a user stop. Page returns and stop-all replay pick
					// windows by this flag, so it has to be set after stopLivePlay, which does not
					// touch it.
					playVideoData.setStop(true);
					mLivePlayStopBtn.getIcon().setImageResource(
							R.drawable.livestopbtn_replay);
				} else {
					if (playVideoData.isPlayed()) {
						// Replay happens only for a window on the current page. For example, with
						// showViews 4 and page start 8, positions 8 to 11 give an offset of 0 to 3
						// and qualify.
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
					// No window on this page is paused, so every stream is stopped with its slot
					// data kept, and every slot is flagged as user-stopped so a later stop-all
					// press can resume them.
					stopAllLivePlay(false);
					int channelCount = mPlayVideoDataList.size();
					for (int i = 0; i < channelCount; i++) {
						mPlayVideoDataList.get(i).setStop(true);
					}

					// After stopping, the icon shows replay if any slot still has a played
					// assignment to come back to. The per-window buttons are then hidden, because
					// no window is streaming.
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
					// Some window on this page is paused. The stop flag is cleared on every
					// played, stopped slot and those on the current page restart now. Cleared
					// slots on other pages restart when their page is shown.
					int channelCount = mPlayVideoDataList.size();
					// Counts the current page's played-but-idle windows, so the video-active
					// request waits for all of their open events.
					getPlayorStopVideoNum(false, false);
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

				// Brings the single stop icon back in line with the selected window after the bulk
				// change: replay only for a played window that is flagged as stopped.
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
				// Snapshot bar toggle; a second press closes it. In portrait the main toolbar
				// gives up its space to the bar while it is open and comes back when it closes.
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

				// Opening or closing this bar turns PTZ mode off, and refreshCloudStatus hides the
				// arrows on the selected window.
				isShowPTZTool = false;
				refreshCloudStatus();

				showOperationBtnInWindow();
			} else if (arg0.getId() == R.id.liveplaysrecord) {
				// Same toggle as the snapshot bar, showing the start-all and stop-all recording
				// buttons. The per-window buttons then show each window's record state.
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
				// Opens the channel picker with request code 4. Its result comes back through
				// onActivityResult.
				getAllChannel();
			} else if (arg0.getId() == R.id.liveplaycloud
					|| arg0.getId() == R.id.goback_liveplaycloud) {
				// The PTZ button and its landscape back button share this branch. When PTZ is on,
				// pressing restores the portrait toolbar or the landscape tool bar. When it is
				// off, they are hidden and mCloudLayout is shown. isShowPTZTool is then flipped.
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
				isShowBarType = -1;

				// The repeat listener is created once, on the first toggle. initCloudButton below
				// then binds it to every PTZ repeat button.
				if (!isPTZToolInit) {
					isPTZToolInit = true;
					ptzCloudListener = new PTZCloudListener();
				}

				isShowPTZTool = !isShowPTZTool;
				initCloudButton();

				refreshCloudStatus();

				showOperationBtnInWindow();
			} else if (arg0.getId() == R.id.videosizebtn) {
				// Aspect-ratio bar toggle. The ratio buttons are bound in initSnapshotRecordBar
				// only in portrait, and videosizebtn is placed in the toolbar only in portrait.
				if (isShowBarType == 3) {
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.VISIBLE);
						mCloudLayout.setVisibility(View.GONE);
					}

					mSnapshotRecordLayout.setVisibility(View.GONE);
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

				// The stream bar needs a streaming window, because the buttons act on that
				// window's device abilities and current stream.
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

					// All three stream labels start in the selected-channel color.
					// setBtnTextColorByStreamType below then recolors them to mark the window's
					// current type.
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
				// Toggles whether the selected window's device and channel are stored as a
				// favorite.
				progressActionFavorite();
			} else if (arg0.getId() == R.id.device_arrow_left_btn) {
				// The arrow buttons switch between the two pages of the portrait toolbar.
				mToolBarViewPager.setCurrentItem(0);
			} else if (arg0.getId() == R.id.device_arrow_right_btn) {
				mToolBarViewPager.setCurrentItem(1);
			} else if (arg0.getId() == R.id.liveplaysound) {
				// Flips the global sound switch and applies it to the selected window only. Other
				// windows keep their current mute state.
				if (isOpenAudio) {
					mLivePlaySoundBtn.getIcon().setImageResource(
							R.drawable.sound_off);
					isOpenAudio = false;
				} else {
					mLivePlaySoundBtn.getIcon().setImageResource(
							R.drawable.sound_on);
					isOpenAudio = true;
				}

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
				// Dual talk depends on the device's login response. Tag 0 reports no support
				// through the handler. Tag 1 toggles talk for the selected window's device. For
				// any non-zero tag, the per-window talk buttons are refreshed.
				PlayVideoData playVideoData = mPlayVideoDataList
						.get(mCurrPosition);
				EyeHomeDevice activeDevice = mDevManager
						.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				// Without a device or a login response there is no tag to read, so the press is
				// ignored.
				if ((activeDevice == null) || (activeDevice.getLoginRsp() == null)) {
					return;
				}
				int ret = activeDevice.getLoginRsp().getDualtalkShowTag();

				if (ret == 0) {
					if (mLiveHandler != null) {
						Message msg = mLiveHandler.obtainMessage();
						msg.what = Intents.ACTION_NOT_SUPPORT_DUALTALK;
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


    /**
     * Stream observer created with mLiveHandler in onActivityCreated. It is registered with
     * mDataUpdater while the screen is in use.
     */
    private LiveVideoViewerManager mLiveVideoViewerManager;
    /* 竖屏 */
    private int mViewPageWidthPort = 0;
    /**
     * Portrait pager size, filled by the first global layout callback in initPortView. A width of
     * zero means it has not been measured yet.
     */
    private int mViewPageHeightPort = 0;
    /* 横屏 */
    private int mViewPageWidthLand = 0;
    /**
     * Landscape size taken from the display metrics in initLandView.
     */
    private int mViewPageHeightLand = 0;


    /**
     * The slot count. The literal 108 used for mPlayVideoDataList and the adapter loops has the
     * same value.
     */
    public static final int MAX_MINIVIEW_COUNT = 108;

    /**
     * Static, so every instance of this class shares it. It is reset to false in onStop, in
     * onConfigurationChanged and by non-PTZ bar presses.
     */
    public static boolean isShowPTZTool = false;// 控制共享的云台控制是否显示，true:显示，默认不显示
    /**
     * getItem(i) returns the VideoViewerLayout for slot i, shared by all pages. It pairs with
     * mPlayVideoDataList.get(i) throughout, so the two must cover the same 0 to 107 range.
     */
    private DragGridViewAdapter mDragGridViewAdapter;

    /**
     * Singleton that is initialised again in every onResume with the current handler and activity.
     */
    private DualTalkManager mDualTalkManager = null;
    /**
     * Rebuilt by initPlayTool in display order. Portrait splits it across two toolbar pages of
     * five buttons.
     */
    private List<ButtonIcon> toolLayoutsList = new ArrayList<ButtonIcon>(); //播放工具栏
    /**
     * Speed sent with every PTZ move, zoom, focus and iris command. It starts at 50 and follows
     * the slider in the speed dialog.
     */
    private int ptzSpeed = 50;

    /**
     * Parent passed to onCreateView. onConfigurationChanged empties it and inflates the new layout
     * into it.
     */
    private ViewGroup container;
    private ButtonBGTextFlat mBalancedBtn;
    /* 抓拍(录像)按键 */
    private ButtonBGTextFlat mCaptureAllBtn;
    /* 码流设置(流畅，平衡，清晰) */
    private ButtonBGTextFlat mClearBtn;
    private RepeatingImageButton mCloudApertureOffBtn;
    private RepeatingImageButton mCloudApertureOnBtn;
    private RepeatingImageButton mCloudArrowDownBtn;
    private RepeatingImageButton mCloudArrowLeftBtn;
    private RepeatingImageButton mCloudArrowRightBtn;
    /* PTZ for cloudsetting */
    private RepeatingImageButton mCloudArrowUpBtn;
    private RepeatingImageButton mCloudFocusFarBtn;
    private RepeatingImageButton mCloudFocusNearBnt;
    private LinearLayout mCloudLayout;
    private RepeatingImageButton mCloudScaleFocusFarBtn;
    private RepeatingImageButton mCloudScaleFocusNearBtn;
    private ButtonIcon mCloudSetBtn;
    private ButtonIcon mCloudSpeedBtn;
    /**
     * Database singleton used for favorites, snapshot rows and record rows.
     */
    private DBhelper mDBhelper;
    private ButtonBGTextFlat mFluentBtn;
    private ButtonBGTextFlat mFourThreeBtn;
    private ButtonIcon mGoBackCloudBtn;
    private ButtonIcon mLiveDualTalkBtn;
    //收藏夾按鈕
    private ButtonIcon mLiveFavoriteBtn;
    private ButtonIcon mLiveListBtn;
    private LinearLayout mLiveMenuBottomLand;
    private ButtonIcon mLivePlayCloudBtn;
    private ButtonIcon mLivePlayRecordBtn;
    private ButtonIcon mLivePlayScreenBtn;
    private ButtonIcon mLivePlaySoundBtn;
    private ButtonIcon mLivePlayStopAllBtn;
    //播放按钮集合
    private ButtonIcon mLivePlayStopBtn;
    //設備類型
    private ButtonIcon mLivePlayTypeBtn;
    private LinearLayout mLiveScreenLayout;
    private ButtonIcon mLiveSnapshotBtn;
    private LinearLayout mLiveToolBar;
    private RelativeLayout mLiveViewMenuLandLayout;
    private FrameLayout mLiveViewPagerLayout;
    private TextView mMsgText;// 显示码流信息和分辨率信息
    private ButtonBGTextFlat mOriginBtn;
    /* 不同模式下的window页 */
    private List<MultiViewLayout> mPageViews;// viewpager里的视频显示层
    //xml
    private LinearLayout mPlayModeLayout;
    /**
     * X position of the last touch down. setTouchUp compares it with the up position to tell a tap
     * from a swipe.
     */
    private float mRawX;
    private ButtonIcon mShowEightWindowsBtn;
    private ButtonIcon mShowFourWindowsBtn;
    private ButtonIcon mShowNineWindowsBtn;
    private ButtonIcon mShowSixWindowsBtn;
    private ButtonIcon mShowSixteenWindowsBtn;
    private ButtonBGTextFlat mSixteenNineBtn;
    private LinearLayout mSnapshotRecordLayout;
    private ButtonBGTextFlat mStartRecordAllBtn;
    private ButtonBGTextFlat mStopRecordAllBtn;
    private ButtonBGTextFlat mStretchBtn;
    private ButtonIcon mToolArrowLeftBtn;
    private ButtonIcon mToolArrowRightBtn;
    private LinearLayout mToolBarLayout;
    private ViewPager mToolBarViewPager;
    /**
     * Digit pickers of the preset dialog. Their values are concatenated as text to form the preset
     * number.
     */
    private CustomNumberPicker numberPicker0;
    private CustomNumberPicker numberPicker1;
    private CustomNumberPicker numberPicker2;
    /**
     * Launch request stored by setPlayVideoBundle. It carries either a device name for
     * playVideoForDeviceLogined or push data for playVideoByNotification, and is set to null once
     * handled.
     */
    private Bundle playVideoBundle;
    /**
     * Repeat callback shared by all PTZ buttons. It stays null until the PTZ panel is first
     * toggled.
     */
    private PTZCloudListener ptzCloudListener;
    private TextView ptzSpTextView;
    private Slider ptzSpeedBar;
    /**
     * Built once in initPTZDialog and reused. showPtzSpeedDialog only shows it.
     */
    private Dialog ptzSpeedDialog;
    /**
     * Fetched from MainActivity on the first menu press and kept until onDestroy.
     */
    private ResideMenu resideMenu;
    /**
     * Measured landscape pager width. Zero means the landscape layout has not been measured yet.
     */
    private int mLand = 0;
    /**
     * Cleared in onDestroy so that render messages still in flight are ignored by startRender.
     */
    private boolean isOnLive = true;
    /* 当前页是否全部抓拍 */
    private boolean isOnSnapShotAll = false;
    /**
     * True when onStop should save and stop the live state. It is cleared while the channel picker
     * is open and after a device-login launch, and onResume sets it back to true.
     */
    private boolean isLiveToStop = true;
    /* 是否注册 */
    private boolean isRegister = false;
    /* 是否初始化云台对话框 */
    private boolean isPTZDialogInit = false;
    /**
     * Set from the "push" extra. It makes onResume play the notification request instead of
     * restoring the saved state.
     */
    private boolean isPush = false;
    /* 是否打开通道声音 */
    private boolean isOpenAudio = false;
    /**
     * Set once onStop has saved and stopped. After that, onResume skips notification playback.
     */
    private boolean isOnPauseBackground = false;
    /* 标志当前有多少窗口要播放或者需要停止 */
    private int isGoingToBePlayOrStopNum = 0;// 因显示模式的改变即刻要退出或播放的视频总数目
    /**
     * A java.util.Timer runs its tasks on its own background thread, not the UI thread.
     */
    // 中继连接时，定时停止播放的定时器
    private Timer mRelayStopTimer = new Timer();
    /**
     * 媒體播放列表
     */
    private ArrayList<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();// 保存每个视频显示层的起播状态(包括即将起播或正在起播的状态)，和一些与起播相关的数据
    /**
     * Set when any play result reaches onActivityResult. It makes onResume resync the mode button.
     */
    private boolean isSecond = false;

	/* 窗口中添加通道按键监听事件 */
	View.OnClickListener onLivePlusImageBtnClickListener = new View.OnClickListener() {
		// The plus button in an empty window opens the single-channel picker. The touch listener
		// below has already selected that window on ACTION_DOWN, so the result plays into it.
		@Override
		public void onClick(View v) {
			getOneChannel();
		}
	};

	View.OnTouchListener onLivePlusImageBtnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {

			// Selects the touched window on ACTION_DOWN and returns false, so the view still
			// receives its click and the click listener runs.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The plus button's tag identifies its window, and getOperationPos maps the tag to
				// a global index.
				int operationPos = (Integer) view.getTag();
				int clickPos = getOperationPos(operationPos);
				onDragMultiViewListener.itemPositionClick(clickPos);
			}
			return false;
		}
	};
    /**
     * The two portrait toolbar pages, each a LinearLayout, served by the inline PagerAdapter in
     * initPlayTool.
     */
    private ArrayList<View> viewList = new ArrayList<View>();
    /**
     * Mode button images in the same order as the children of mPlayModeLayout. The highlight loops
     * pair the two by index.
     */
    private List<MenuData> mPlayModeList = new ArrayList<MenuData>();
	View.OnClickListener playModeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A mode change is posted to the handler as ACTION_SELECTED_SHOWVIEWS_MODE with the
			// window count in arg1. The handler decides between the full-screen path and ignoring
			// an unchanged count.
			if (mLiveHandler != null) {
				Message msg = mLiveHandler.obtainMessage();
				msg.what = Intents.ACTION_SELECTED_SHOWVIEWS_MODE;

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

				// List entry i is paired with child i of mPlayModeLayout, so the layout's children
				// must stay in the order of 4, 6, 8, 9 and 16 windows.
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
				// Passing showViews, one past the last slot on the page, takes the capture-all
				// branch of saveSnapshot.
				saveSnapshot(showViews);
				break;
			case R.id.live_start_record_all_btn:
				startALLRecordState();
				break;
			case R.id.live_stop_record_all_btn:
				stopALLRecordState();
				break;
			case R.id.live_clear_btn:
				// Stream buttons switch only the selected window, after checking that its device
				// advertises that stream. Clear maps to 0, balanced to 1 and fluent to 2.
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
				// The aspect choice is applied to the renderer of all 108 windows, not just the
				// visible page. The four labels are then recolored so only the chosen one shows as
				// selected.
				for (int i = 0; i < 108; i++) {
					VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter
							.getItem(i);
					videoViewerLayout.getVideoViewer()
							.getGLView()
							.getRenderer()
							.setType(Intents.LIVE_VIDEOSCALE_STRETCH);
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
					VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter
							.getItem(i);
					videoViewerLayout.getVideoViewer()
							.getGLView()
							.getRenderer()
							.setType(Intents.LIVE_VIDEOSCALE_ORIGIN);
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
					VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter
							.getItem(i);
					videoViewerLayout.getVideoViewer()
							.getGLView()
							.getRenderer()
							.setType(Intents.LIVE_VIDEOSCALE_FOUR_THREE);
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
					VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter
							.getItem(i);
					videoViewerLayout.getVideoViewer()
							.getGLView()
							.getRenderer()
							.setType(Intents.LIVE_VIDEOSCALE_SIXTEEN_NINE);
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

	/* 默认构造函数 */
	public LiveActivity() {
	}

    /**
     * Inflates without attaching to the container. inflater and container are kept so
     * onConfigurationChanged can rebuild the view tree in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        parentView = inflater.inflate(R.layout.live, container, false);
        return parentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The initialisation order matters. The 108 slots must exist before the pages read them. The
     * handler must exist before devices and adapters receive it. initPageView must run before the
     * orientation setup attaches the pager and indicator. The method ends by playing any pending
     * device launch and setting every renderer to stretch.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One slot per window. Indexes stay fixed for the fragment's lifetime, and the list is
        // cleared only in onDestroy.
        for (int i = 0; i < 108; i++) {
            PlayVideoData playVideoData = new PlayVideoData();
            mPlayVideoDataList.add(playVideoData);
        }

        initHandler();
        initDevice(); //初始化device

        initPageView();//在此加入view的更新以及点击监听

        if (isOrientationPort()) {
            initPortView(); //各種邊框的初始化
        }

        if (isOrientationLand()) {
            initLandView(); //此处把initPageView（）中的面板显示出来
        }

        isOnLive = true;
        isLiveToStop = true;
        isOnPauseBackground = false;
        // The stream observer gets the handler, so its callbacks reach ProcessHandler as messages.
        mLiveVideoViewerManager = new LiveVideoViewerManager(mLiveHandler);
        mDualTalkManager = DualTalkManager.getInstance();

        // Plays a device named in a launch bundle, if one was set before the fragment was created.
        playVideoForDeviceLogined();

        for (int i = 0; i < 108; i++) {
            ((VideoViewerLayout) mDragGridViewAdapter.getItem(i)).getVideoViewer().getGLView().getRenderer().setType(Intents.LIVE_VIDEOSCALE_STRETCH);
        }
    }


    /*
     * orientation for port
     */
    private void initPortView() {
        // mLiveViewPager and mIndicator are reused across layouts. Detaching them from their
        // previous parents first avoids adding a view that still has a parent, which Android
        // rejects.
        if (mLiveViewPagerLayout != null) {
            mLiveViewPagerLayout.removeAllViews();
        }

        if (mLiveViewPageIndicatorLayout != null) {
            mLiveViewPageIndicatorLayout.removeAllViews();
        }
        mLiveViewPagerLayout = (FrameLayout) parentView.findViewById(R.id.pager_layout);

        // The size is unknown until layout. The listener records it on the first pass that finds
        // the width still zero, and later calls apply the stored size directly.
        if (mViewPageWidthPort == 0) {
            ViewTreeObserver vto = mLiveViewPagerLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mViewPageWidthPort == 0) {
                        mViewPageWidthPort = mLiveViewPagerLayout.getMeasuredWidth();
                        mViewPageHeightPort = mLiveViewPagerLayout.getMeasuredHeight();

                        setViewPagePortWidthAndHeight();
                    }
                }
            });
        } else {
            setViewPagePortWidthAndHeight();
        }

        // The shared pager moves into the freshly found pager_layout, and the indicator into
        // indicator_layout.
        mLiveViewPagerLayout.addView(mLiveViewPager);
        mLiveViewPageIndicatorLayout = (LinearLayout) parentView.findViewById(R.id.indicator_layout);
        mLiveViewPageIndicatorLayout.addView((View) mIndicator);

        // Binds the header, toolbar, mode bar, snapshot/record/stream bar and PTZ buttons against
        // the current parentView.
        initHeadListener();
        initPlayTool();

        initPlayModeToolBar();
        initSnapshotRecordBar();
        initCloudButton();
    }

    private void setViewPagePortWidthAndHeight() {
    }


    /*
     * 设置横屏动作界面参数
     */
    private void initLandView() {
        // Landscape fills the display, so the size comes from the display metrics rather than a
        // layout pass.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        mViewPageWidthLand = metric.widthPixels; // 屏幕宽度（像素）
        mViewPageHeightLand = metric.heightPixels; // 屏幕高度（像素）

        if (mLiveViewPagerLayout != null) {
            mLiveViewPagerLayout.removeAllViews();
        }

        if (mLiveViewPageIndicatorLayout != null) {
            mLiveViewPageIndicatorLayout.removeAllViews();
        }
        mLiveViewMenuLandLayout = (RelativeLayout) parentView.findViewById(R.id.liveview_menu_land);
        mLiveViewPagerLayout = (FrameLayout) parentView.findViewById(R.id.pager_layout);
        // mLand doubles as the measured flag. It stays zero until the first layout callback stores
        // the pager width.
        if (mLand == 0) {
            ViewTreeObserver vto = mLiveViewPagerLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mLand == 0) {
                        mLand = mLiveViewPagerLayout.getMeasuredWidth();
                        setViewPageLandWidthAndHeight();
                    }
                }
            });
        } else {
            setViewPageLandWidthAndHeight();
        }

        mLiveViewPagerLayout.addView(mLiveViewPager);
        // Makes the pager rebuild its pages in the new parent. getItemPosition returns
        // POSITION_NONE, so every page is recreated.
        mLiveViewPageAdapter.notifyDataSetChanged();
        mLiveViewPageIndicatorLayout = (LinearLayout) parentView.findViewById(R.id.indicator_layout);

        mLiveViewPageIndicatorLayout.addView((View) mIndicator);
        // 延时发送消息 124
        if (mLiveHandler != null) {
            // Removing the pending message first keeps a single timer. After 8 seconds the handler
            // hides the landscape menu if it is showing.
            mLiveHandler.removeMessages(Intents.ACTION_RESET_HIDE_MENU_TIME);
            Message msg = mLiveHandler.obtainMessage();
            msg.what = Intents.ACTION_RESET_HIDE_MENU_TIME;
            mLiveHandler.sendMessageDelayed(msg, 8000L);
        }

        // Unlike portrait, no header listeners are bound here.
        initPlayTool();
        initPlayModeToolBar();
        initSnapshotRecordBar();
        initCloudButton();
    }

    /*
     * 设置横屏参数
     */
    private void setViewPageLandWidthAndHeight() {
        mLiveViewPagerLayout.requestLayout();
    }

    public void setTouchDown(float x) {
        mRawX = x;
    }

    /*
     * Touch Up
     */
    public void setTouchUp(float x, float y) {
        // A touch that moved less than 20 px horizontally counts as a tap; longer moves are left
        // to the pager. In landscape, a tap outside both the mode bar and the bottom bar hides the
        // overlay menu, and a tap while the menu is hidden shows it again.
        if (Math.abs(x - mRawX) < 20) {
            if (isOrientationLand()) {
                if (mLiveViewMenuLandLayout.isShown()) {
                    Rect frameProgressbar = new Rect();
                    Rect frameBottom = new Rect();
                    mPlayModeLayout.getHitRect(frameProgressbar);
                    mLiveMenuBottomLand.getHitRect(frameBottom);

                    // y is shifted up by the status bar height and clamped at zero before
                    // hit-testing. For example, y 30 with a 48 px bar gives h 0.
                    int hight = AppUtil.getStatusBarHeight(getActivity());

                    int h = (int) (y - hight);
                    if (h < 0) {
                        h = 0;
                    }

                    if (!frameBottom.contains((int) x, h)) {   //x,y,包含 在这些矩形范围内
                        if (!frameProgressbar.contains((int) x, h)) {
                            mLiveViewMenuLandLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mLiveViewMenuLandLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initHeadListener() {
        mHead = (HeadLayout) parentView.findViewById(R.id.live_head);
        mHead.setTitle(R.string.home, R.string.title_menu_live, 0, R.drawable.live_add_channel);

        // The header's next button opens the full channel picker. The undo button opens the side
        // menu, fetched from MainActivity on first use, and gives it mLiveHandler for its
        // callbacks.
        mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAllChannel();
            }
        });


        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resideMenu == null) {
                    resideMenu = ((MainActivity) getActivity()).getResideMenu();
                }
                resideMenu.setmHandler(mLiveHandler);
                resideMenu.openMenu(R.drawable.menu_live);
            }
        });
    }


    /**
     * The shared grid adapter must exist before the pager adapter, because LiveViewPageAdapter's
     * constructor hands mDragGridViewAdapter and onDragMultiViewListener to each page it creates.
     */
    private void initPageView() {
        mPageViews = new ArrayList<MultiViewLayout>();
        mDragGridViewAdapter = new DragGridViewAdapter(getActivity(), onLivePlusImageBtnTouchListener,
                onLivePlusImageBtnClickListener, mLiveHandler);

        mLiveViewPager = new VideoViewPager(getActivity());
        mIndicator = new IconPageIndicator(getActivity());

        // 替换 ViewPager 的 Scroller 以调整切换时间
        try {
            // Replaces ViewPager's private mScroller with a FixedScroller by reflection to change
            // the paging speed. Any reflection failure is ignored and leaves the stock scroller in
            // place.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
            FixedScroller scroller = new FixedScroller(mLiveViewPager.getContext(), sInterpolator);
            mScroller.set(mLiveViewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

        mLiveViewPager.initVideoPageView(mPageViews);

        mLiveViewPageAdapter = new LiveViewPageAdapter(this);
        mLiveViewPager.setAdapter(mLiveViewPageAdapter);

        // The indicator is bound to the pager before the page listener is set on it.
        // LivePageChangeListener therefore receives page changes through the indicator.
        mIndicator.setViewPager(mLiveViewPager);


        mIndicator.notifyDataSetChanged();
        mIndicator.setOnPageChangeListener(new LivePageChangeListener());

        //默认显示第一页
        mLiveViewPager.setCurrentItem(0);
    }

    /**
     * Each collaborator is fetched once behind a null check, so calling this again does not re-run
     * SCDevice.init or replace the handlers already installed.
     */
    private void initDevice() {
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(getActivity());
            mDevManager.setPlayHandler(mLiveHandler);
        }

        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
            mScDevice.init();
        }

        if (mTimerTaskManager == null) {

            mTimerTaskManager = TimerTaskManager.getInstance();
        }

        if (mDataUpdater == null) {
            mDataUpdater = DataUpdater.getInstance();
            // Connects the updater to SCDevice, so it must follow the creation of mScDevice above.
            mScDevice.setDataUpdater(mDataUpdater);

        }


        if (mDBhelper == null) {
            mDBhelper = DBhelper.getInstance(getActivity());
        }

        if (mLayoutEffectManager == null) {
            mLayoutEffectManager = new LayoutEffectManager();
            mLayoutEffectManager.init(mLiveHandler, getActivity());


        }

    }

    /**
     * Handles a launch that names a device. Saved live state is cleared so a restore cannot
     * override the launch. The whole device is then played as if the picker had returned result
     * code 4, starting at channel 0.
     */
    public void playVideoForDeviceLogined() {
        if (playVideoBundle != null) {
            String name = playVideoBundle.getString("name");

            if (name != null && !name.equalsIgnoreCase("")) {
                cleanSharedPreferences();
                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putString("devicename", name);
                data.putInt("channel", 0);
                intent.putExtras(data);

                onActivityResult(4, 4, intent);
                playVideoBundle = null;
                // Cleared so that the next onResume neither restores the saved layout nor treats
                // this as a return from onStop. onResume sets it back to true.
                isLiveToStop = false;

            }

        }
    }

    /**
     * 判断视频播放窗口数
     */
    private int getPageViews(int count){
        // Rounds a channel count up to a supported layout: 0 to 4 gives 4, 5 to 6 gives 6, 7 to 8
        // gives 8, 9 gives 9, and more than 9 gives 16. Negative counts fall through to the
        // default of 4.
        int views = 4;
        if (count >= 0 && count <= 4) {
            views = 4;
        }
        else if (4 < count && count <= 6) {
            views = 6;
        } else if (6 < count && count <= 8) {
            views = 8;
        } else if (8 < count && count <= 9) {
            views = 9;
        } else if (count > 9) {
            views = 16;
        }
        return views;
    }


    /**
     * Rebuilds the playback toolbar for the current orientation. Landscape puts the channel list
     * button first and shows every button in one row. Portrait puts the aspect button last and
     * pages the buttons five at a time in a new ViewPager with arrow buttons.
     */
    private void initPlayTool() {
        //清空playtoollist集合
        toolLayoutsList.clear();
        mLiveMenuBottomLand = (LinearLayout) parentView.findViewById(R.id.liveview_menu_bottom_land);
        mLiveToolBar = (LinearLayout) parentView.findViewById(R.id.livetool_layout);
        mLiveTooLBarLayout = (LinearLayout) parentView.findViewById(R.id.live_tool_bar);

        mLivePlayStopBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaystop);
        mLivePlayStopAllBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaystopall);
        mLivePlaySoundBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaysound);
        mLivePlayScreenBtn = (ButtonIcon) parentView.findViewById(R.id.videosizebtn);
        mLiveSnapshotBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaysnapshot);
        mLivePlayRecordBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaysrecord);
        mLiveListBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaylist);
        mLivePlayCloudBtn = (ButtonIcon) parentView.findViewById(R.id.liveplaycloud);
        mLivePlayTypeBtn = (ButtonIcon) parentView.findViewById(R.id.playtype);
        mLiveFavoriteBtn = (ButtonIcon) parentView.findViewById(R.id.favorite);
        mLiveDualTalkBtn = (ButtonIcon)parentView.findViewById(R.id.livedualtalk);

        mToolArrowLeftBtn = (ButtonIcon) parentView.findViewById(R.id.device_arrow_left_btn);
        mToolArrowRightBtn = (ButtonIcon) parentView.findViewById(R.id.device_arrow_right_btn);

        mCloudLayout = (LinearLayout) parentView.findViewById(R.id.liveplay_cloudtool);
        mToolBarLayout = (LinearLayout) parentView.findViewById(R.id.toolbar_layout);
        mLiveScreenLayout = (LinearLayout) parentView.findViewById(R.id.live_screen_tool_layout);




        if (isOrientationLand()) {
            toolLayoutsList.add(mLiveListBtn);
        }
        toolLayoutsList.add(mLiveSnapshotBtn);
        toolLayoutsList.add(mLivePlayRecordBtn);
        toolLayoutsList.add(mLiveDualTalkBtn);
        toolLayoutsList.add(mLivePlayCloudBtn);
        toolLayoutsList.add(mLivePlayTypeBtn);
        toolLayoutsList.add(mLivePlayStopAllBtn);
        toolLayoutsList.add(mLivePlaySoundBtn);

        if (isOrientationPort()) {
            toolLayoutsList.add(mLivePlayScreenBtn);
        }


        // Emptied first so the buttons can be added again in list order.
        mLiveTooLBarLayout.removeAllViews();

        //播放工具条个数
        int playToolBarSize = toolLayoutsList.size();

        //竖屏时工具条分两页显示，每页最多5个
        if (isOrientationPort()) {
            viewList.clear();
            // A new pager is created on every call, because the previous one belonged to the
            // layout that was replaced.
            mToolBarViewPager = new ViewPager(getActivity());

            //fixed  ViewPager切換時間
            try {
                Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
                FixedScroller scroller = new FixedScroller(mToolBarViewPager.getContext(), sInterpolator);
                mScroller.set(mToolBarViewPager, scroller);
            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }



            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout firstPage = new LinearLayout(getActivity());
            firstPage.setLayoutParams(layoutParams);
            LinearLayout secondPage = new LinearLayout(getActivity());
            secondPage.setLayoutParams(layoutParams);
            viewList.add(firstPage);
            viewList.add(secondPage);
            //设置播放工具栏界面
            for (int i = 0; i < 5; i++) {
                // Page one takes the first five buttons of the list.
                ButtonIcon buttonIcon = toolLayoutsList.get(i);
                buttonIcon.setVisibility(View.VISIBLE);
                firstPage.addView(buttonIcon);
            }

            // When there are more than five buttons, the right arrow ends page one and the left
            // arrow starts page two.
            if (playToolBarSize > 5) {
                mToolArrowRightBtn.setVisibility(View.VISIBLE);
                firstPage.addView(mToolArrowRightBtn);
            }

            if (playToolBarSize > 5) {
                mToolArrowLeftBtn.setVisibility(View.VISIBLE);
                secondPage.addView(mToolArrowLeftBtn);
                for (int i = 5; i < playToolBarSize; i++) {
                    ButtonIcon buttonIcon = toolLayoutsList.get(i);
                    buttonIcon.setVisibility(View.VISIBLE);
                    secondPage.addView(buttonIcon);
                }

                // The second page is padded with weight-1 spacers up to five slots. Example: 8
                // buttons give secondPageCount=3 and two spacers.
                int secondPageCount = playToolBarSize - 5;
                if (secondPageCount > 0) {
                    for (int i = 0; i < 5 - secondPageCount; i++) {
                        LinearLayout vLayout = new LinearLayout(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
                        vLayout.setLayoutParams(params);
                        secondPage.addView(vLayout);
                    }
                }
            }
            // Two fixed pages. instantiateItem and destroyItem only attach and detach the prebuilt
            // LinearLayouts held in viewList.
            PagerAdapter pagerAdapter = new PagerAdapter() {
                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
                }

                @Override
                public int getCount() {
                    return viewList.size();
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView(viewList.get(position));
                }

                @Override
                public int getItemPosition(Object object) {
                    return super.getItemPosition(object);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(viewList.get(position));
                    return viewList.get(position);
                }
            };
            mToolBarViewPager.setAdapter(pagerAdapter);
            mLiveTooLBarLayout.addView(mToolBarViewPager);
        } else {
            // Landscape shows every listed button in a single row of the bar.
            mLiveTooLBarLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < playToolBarSize; i++) {
                ButtonIcon buttonIcon = toolLayoutsList.get(i);
                buttonIcon.setVisibility(View.VISIBLE);
                mLiveTooLBarLayout.addView(buttonIcon);
            }
        }

        mLiveTooLBarLayout.requestLayout();
        mMsgText = (TextView) parentView.findViewById(R.id.liveplay_msg_textview);


        mLivePlayStopBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayStopAllBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveSnapshotBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayScreenBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayRecordBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveListBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayCloudBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayTypeBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveFavoriteBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveDualTalkBtn.setOnClickListener(toolBarBtnonClickListener);
        if (isOrientationPort()) {
            mToolArrowLeftBtn.setOnClickListener(toolBarBtnonClickListener);
            mToolArrowRightBtn.setOnClickListener(toolBarBtnonClickListener);
        }
        mLivePlaySoundBtn.setOnClickListener(toolBarBtnonClickListener);

        // Restores icon state from the slot data and the sound switch, because the buttons just
        // looked up start with their layout defaults.
        setButtonState();
    }

	/**
	 * Syncs the sound, stop and stop-all icons with isOpenAudio and the slot data. A selected
	 * window that is neither used nor played keeps whatever stop icon it already has.
	 */
	private void setButtonState() {
		if (!isOpenAudio) {
			mLivePlaySoundBtn.getIcon().setImageResource(R.drawable.sound_off);
		} else {
			mLivePlaySoundBtn.getIcon().setImageResource(R.drawable.sound_on);
		}

		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (playVideoData.isUsed()) {
			mLivePlayStopBtn.getIcon().setImageResource(R.drawable.livestopbtn);
		} else if (playVideoData.isPlayed()) {
			mLivePlayStopBtn.getIcon().setImageResource(
					R.drawable.livestopbtn_replay);
		}

		// Stop-all shows replay when any slot, on any page, is played but not streaming.
		if (checkAllVideoViewIsNotUsedAndPlayed()) {
			mLivePlayStopAllBtn.getIcon().setImageResource(
					R.drawable.livestopallbtn_replay);
		} else {
			mLivePlayStopAllBtn.getIcon().setImageResource(
					R.drawable.livestopallbtn);
		}
	}

	/**
	 * Binds the five mode buttons again and highlights the one that matches showViews. Any other
	 * count highlights none of them.
	 */
	private void initPlayModeToolBar() {
		mPlayModeList.clear();
		mPlayModeLayout = (LinearLayout) parentView
				.findViewById(R.id.view_mode_layout);

		mShowFourWindowsBtn = (ButtonIcon) parentView
				.findViewById(R.id.show_four_windows);
		mPlayModeList.add(new MenuData(R.id.show_four_windows,
				R.drawable.mode_4, R.drawable.mode_4_pre));
		mShowFourWindowsBtn.setOnClickListener(playModeOnClickListener);
		mShowSixWindowsBtn = (ButtonIcon) parentView
				.findViewById(R.id.show_six_windows);
		mPlayModeList.add(new MenuData(R.id.show_six_windows, R.drawable.mode_6,
				R.drawable.mode_6_pre));
		mShowSixWindowsBtn.setOnClickListener(playModeOnClickListener);
		mShowEightWindowsBtn = (ButtonIcon) parentView
				.findViewById(R.id.show_eight_windows);
		mPlayModeList.add(new MenuData(R.id.show_eight_windows,
				R.drawable.mode_8, R.drawable.mode_8_pre));
		mShowEightWindowsBtn.setOnClickListener(playModeOnClickListener);
		mShowNineWindowsBtn = (ButtonIcon) parentView
				.findViewById(R.id.show_nine_windows);
		mPlayModeList.add(new MenuData(R.id.show_nine_windows, R.drawable.mode_9,
				R.drawable.mode_9_pre));
		mShowNineWindowsBtn.setOnClickListener(playModeOnClickListener);
		mShowSixteenWindowsBtn = (ButtonIcon) parentView
				.findViewById(R.id.show_sixteen_windows);
		mPlayModeList.add(new MenuData(R.id.show_sixteen_windows,
				R.drawable.mode_16, R.drawable.mode_16_pre));
		mShowSixteenWindowsBtn.setOnClickListener(playModeOnClickListener);

		switch (showViews) {
		case 4:
			mShowFourWindowsBtn.getIcon().setImageResource(
					R.drawable.mode_4_pre);
			break;
		case 6:
			mShowSixWindowsBtn.getIcon().setImageResource(
					R.drawable.mode_6_pre);
			break;
		case 8:
			mShowEightWindowsBtn.getIcon().setImageResource(
					R.drawable.mode_8_pre);
			break;
		case 9:
			mShowNineWindowsBtn.getIcon().setImageResource(
					R.drawable.mode_9_pre);
			break;
		case 16:
			mShowSixteenWindowsBtn.getIcon().setImageResource(
					R.drawable.mode_16_pre);
			break;
		default:
			break;
		}

	}

	/**
	 * The stream buttons are always bound. The four aspect buttons exist only in the portrait
	 * layout, so they are bound only in portrait.
	 */
	private void initSnapshotRecordBar() {
		mSnapshotRecordLayout = (LinearLayout) parentView
				.findViewById(R.id.live_snapshot_record_tool);
		mCaptureAllBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.live_capture_all_btn);
		mCaptureAllBtn.setOnClickListener(snapshotRecordOnClickListener);

		mStartRecordAllBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.live_start_record_all_btn);
		mStartRecordAllBtn.setOnClickListener(snapshotRecordOnClickListener);

		mStopRecordAllBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.live_stop_record_all_btn);
		mStopRecordAllBtn.setOnClickListener(snapshotRecordOnClickListener);
		mClearBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.live_clear_btn);
		mClearBtn.setOnClickListener(snapshotRecordOnClickListener);

		mBalancedBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.live_balanced_btn);
		mBalancedBtn.setOnClickListener(snapshotRecordOnClickListener);
		mFluentBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.live_fluent_btn);
		mFluentBtn.setOnClickListener(snapshotRecordOnClickListener);

		if (isOrientationPort()) {
			mStretchBtn = (ButtonBGTextFlat) parentView
					.findViewById(R.id.video_stretch);
			mStretchBtn.setOnClickListener(snapshotRecordOnClickListener);
			mOriginBtn = (ButtonBGTextFlat) parentView
					.findViewById(R.id.video_origin);
			mOriginBtn.setOnClickListener(snapshotRecordOnClickListener);

			mFourThreeBtn = (ButtonBGTextFlat) parentView
					.findViewById(R.id.video_four_three);
			mFourThreeBtn.setOnClickListener(snapshotRecordOnClickListener);

			mSixteenNineBtn = (ButtonBGTextFlat) parentView
					.findViewById(R.id.video_sixteen_nine);
			mSixteenNineBtn.setOnClickListener(snapshotRecordOnClickListener);
		}

	}

	/**
	 * Stream support is asked of the device registry for the selected window's dvr id and channel.
	 * The three checks differ only in the ability type.
	 */
	private boolean isSupportMainStream() {
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		return mDevManager.checkSupportStreamType(playVideoData.getDvrId(),
				playVideoData.getChannel(), Intents.ABILITY_TYPE_MAINSTREAM) ? true : false;
	}

	private boolean isSupportSubStream() {
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		return mDevManager.checkSupportStreamType(playVideoData.getDvrId(),
				playVideoData.getChannel(), Intents.ABILITY_TYPE_SUBSTREAM) ? true : false;
	}

	private boolean isSupportSnapStream() {
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		return mDevManager.checkSupportStreamType(playVideoData.getDvrId(),
				playVideoData.getChannel(), Intents.ABILITY_TYPE_SNAPSTREAM) ? true : false;
	}

	/**
	 * 切换当前视频通道的收藏状态
	 */
	private void progressActionFavorite() {
		// Toggles the selected window's device and channel in the favorites table and reports
		// through the handler whether it was added or removed. Empty windows are ignored.
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (!playVideoData.isUsed()) {
			return;
		}
		String name = playVideoData.getDeviceName();
		int channel = playVideoData.getChannel();
		if (!mDBhelper.isFavorite(name, channel)) {
			mDBhelper.saveFavorite(name, channel);
			if (mLiveHandler != null) {
				mLiveHandler.sendEmptyMessage(Intents.ACTION_REFRESH_DEV_LIST_ADD_FAVORITE);
			}
		} else {
			mDBhelper.deleteFavorite(name, channel);
			if (mLiveHandler != null) {
				mLiveHandler.sendEmptyMessage(Intents.ACTION_REFRESH_DEV_LIST_DEL_FAVORITE);
			}
		}
	}

	/**
	 * Sets isGoingToBePlayOrStopNum, the number of stream events refreshVideoActive should wait
	 * for. A single play gives 1. Otherwise, with isStop false it counts current-page windows that
	 * are played but not used, which are about to restart. For example, page start 4 with slots 5
	 * and 7 idle gives 2.
	 */
	protected void getPlayorStopVideoNum(Boolean isPlaySingle, Boolean isStop) {
		isGoingToBePlayOrStopNum = 0;
		if (isPlaySingle) {
			isGoingToBePlayOrStopNum = 1;
			return;
		}
		if (!isStop) {
			for (int i = 0; i < showViews; i++) {
				int index = i + mCurrPageIndex;
				PlayVideoData playVideoData = mPlayVideoDataList.get(index);

				if (!playVideoData.isPlayed()
						|| playVideoData.isUsed()) {
					continue;
				}
				isGoingToBePlayOrStopNum++;
			}
		} else {
			// With isStop true, it counts used, played slots from index showViews to the end of
			// the list, which are about to be stopped.
			int currSize = mPlayVideoDataList.size();
			for (int i = showViews; i < currSize; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (!playVideoData.isPlayed()
						|| !playVideoData.isUsed()) {
					continue;
				}
				isGoingToBePlayOrStopNum++;
			}
		}
	}

	/**
	 * 检查当前所有正在播放视频的流类型
	 * 
	 * @return 流类型一致时返回该流类型，否则返回-1
	 */
	private int checkAllVideoIsUsedSameStream() {
		// Returns the stream type shared by all used slots, or -1 if two of them differ or none is
		// used. For example, used slots with types 1 and 1 give 1, while 1 and 2 give -1.
		int returnValue = -1;
		int currSize = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		int streamType = -1;

		if (currSize > 1) {
			for (int i = 0; i < currSize; i++) {
				playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed()) {
					if (streamType == -1) {
						streamType = playVideoData.getStreamType();
					} else if (streamType != playVideoData.getStreamType()) {
						return returnValue;
					}
				}
			}
			return streamType;
		} else {
			playVideoData = mPlayVideoDataList.get(0);

			if (playVideoData.isUsed()) {
				return playVideoData.getStreamType();
			}
		}

		return returnValue;
	}

	/**
	 * 检查正在使用的视频中是否有设备类型不为2的设备
	 * 
	 * @return 有则为true,其它为false
	 */
	private boolean checkAllVideoIsUsedFluStream() {
		// Devices that cannot be found are skipped. The first used slot whose device type differs
		// from DEV_TYPE_IPC1 returns true.
		int currSize = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		if (currSize > 0) {

			for (int i = 0; i < currSize; i++) {
				playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed()) {
					EyeHomeDevice dev = mDevManager
							.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
					if (dev == null) {
						continue;
					} else if (dev.getDeviceType() != Intents.DEV_TYPE_IPC1) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * 检测列表中是否有已停止的视频
	 */
	private boolean checkAllVideoViewIsNotUsedAndPlayed() {
		// Scans all slots, not just the current page, so a stopped window on another page also
		// counts.
		int currSize = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		if (currSize > 0) {
			for (int i = 0; i < currSize; i++) {
				playVideoData = mPlayVideoDataList.get(i);
				if (!playVideoData.isUsed() && playVideoData.isPlayed()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 检测列表中是否有正在播放的视频
	 */
	private boolean checkAllVideoViewIsUsed() {
		// True as soon as any slot is streaming. onStop and saveLiveStatus use it to decide
		// whether there is anything to stop or save.
		int currSize = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		if (currSize > 0) {
			for (int i = 0; i < currSize; i++) {
				playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 检测列表中是否有正在播放但未录像的视频
	 */
	private boolean checkAllVideoViewIsNotRecording() {
		// True when some streaming slot is not recording.
		int currSize = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		if (currSize > 0) {
			for (int i = 0; i < currSize; i++) {
				playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed() && !playVideoData.isRecording()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 检测列表中是否有已经播放过的视频
	 */
	private boolean checkAllVideoViewIsPlayed() {
		// True when any slot still has a played assignment, streaming or not.
		int currSize = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		if (currSize > 0) {
			for (int i = 0; i < currSize; i++) {
				playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isPlayed()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 监测当前一页中是否有停止的视频
	 */
	private boolean checkCurrPageVideoViewIsPause() {
		// Looks at slots mCurrPageIndex to mCurrPageIndex + showViews - 1 and returns false if
		// that range runs past the list. For example, page start 8 with 4 windows checks slots 8
		// to 11.
		int currSize = mPlayVideoDataList.size();
		int maxSize = mCurrPageIndex + showViews;
		PlayVideoData playVideoData;
		if (currSize > 0 && currSize >= maxSize) {
			for (int i = mCurrPageIndex; i < maxSize; i++) {
				playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isPlayed() && playVideoData.isStop()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 重新加载按纽位置和事件
	 */
	private void initCloudButton() {

		// Binds the PTZ buttons again from the current parentView with ptzCloudListener, which is
		// null until the PTZ panel is first toggled. The four arrow lookups are null-checked,
		// while the zoom, focus and iris buttons are used directly.
		if (isOrientationLand()) {
			mGoBackCloudBtn = (ButtonIcon) parentView
					.findViewById(R.id.goback_liveplaycloud);
			mGoBackCloudBtn.setOnClickListener(toolBarBtnonClickListener);
		}
		mCloudSetBtn = (ButtonIcon) parentView
				.findViewById(R.id.cloudset_btn);
		mCloudArrowUpBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloud_arrow_up_btn);
		if (mCloudArrowUpBtn != null) {
			mCloudArrowUpBtn.setRepeatListener(ptzCloudListener);
		}
		mCloudArrowDownBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloud_arrow_down_btn);
		if (mCloudArrowDownBtn != null) {
			mCloudArrowDownBtn.setRepeatListener(ptzCloudListener);
		}
		mCloudArrowLeftBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloud_arrow_left_btn);
		if (mCloudArrowLeftBtn != null) {
			mCloudArrowLeftBtn.setRepeatListener(ptzCloudListener);
		}
		mCloudArrowRightBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloud_arrow_right_btn);
		if (mCloudArrowRightBtn != null) {
			mCloudArrowRightBtn.setRepeatListener(ptzCloudListener);
		}

		mCloudScaleFocusNearBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudscalefocus_near_btn);
		mCloudScaleFocusNearBtn.setRepeatListener(ptzCloudListener);
		mCloudScaleFocusFarBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudscalefocus_far_btn);
		mCloudScaleFocusFarBtn.setRepeatListener(ptzCloudListener);

		mCloudFocusNearBnt = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudfocus_near_btn);
		mCloudFocusNearBnt.setRepeatListener(ptzCloudListener);
		mCloudFocusFarBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudfocus_far_btn);
		mCloudFocusFarBtn.setRepeatListener(ptzCloudListener);

		mCloudApertureOnBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudaperture_on_btn);
		mCloudApertureOnBtn.setRepeatListener(ptzCloudListener);
		mCloudApertureOffBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudaperture_off_btn);
		mCloudApertureOffBtn.setRepeatListener(ptzCloudListener);

		mCloudSpeedBtn = (ButtonIcon) parentView
				.findViewById(R.id.cloudspeex_btn);

		if (mCloudSetBtn != null) {
			mCloudSetBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PTZsetDialog();
				}
			});
		}
		if (mCloudSpeedBtn != null) {
			mCloudSpeedBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPtzSpeedDialog();
				}
			});
		}

		// The flag keeps a single speed dialog and controller for the fragment's lifetime. It is
		// set only when an activity is attached.
		if (!isPTZDialogInit && getActivity() != null) {
			isPTZDialogInit = true;
			initPTZDialog();
		}

	}

	/**
	 * 打开通道选择界面，选择单个通道
	 */

	public void getOneChannel() {
		// isLiveToStop is cleared first, so the onStop caused by opening the picker leaves the
		// streams running. The result comes back to onActivityResult with request code 2.
		isLiveToStop = false;
		int toFectch = 1;
		int requestCode = 2;
		Intent intent = new Intent(getActivity(), ChannelSetActivity.class);

		Bundle fetch = new Bundle();
		fetch.putInt("fetchDevice", toFectch);
		fetch.putInt("requestCode", requestCode);

		// Running, non-stopped slots are passed as "dataList" in the form
		// channel:device:stop:index;, for example "3:Porch:false:5;".
		String data = getAllStopInfo();
		fetch.putString("dataList", data);
		intent.putExtras(fetch);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 获得全部通道
	 */
	private void getAllChannel() {
		// Same launch without a data list, using request code 4.
		isLiveToStop = false;
		int toFetch = 1;
		int requestCode = 4;
		Intent intent = new Intent(getActivity(), ChannelSetActivity.class);
		Bundle data = new Bundle();
		data.putInt("fetchDevice", toFetch);
		data.putInt("requestCode", requestCode);

		intent.putExtras(data);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 保存当前直播状态列表
	 */
	private void saveLiveStatus() {

		// 如果有播放视频才需要保存live状态
		if (!checkAllVideoViewIsUsed()) {
			// Nothing is written unless some window is streaming, so an idle screen leaves any
			// earlier saved data untouched.
			return;
		}
		// Holds one record per slot, covering every page, so restoreLiveStatus can rebuild all of
		// them.
		String data = getAllPlayedInfo();

		if (!data.equalsIgnoreCase("")) {
			SharedPreferences saveLiveContent = getActivity()
					.getSharedPreferences("live", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = saveLiveContent.edit();
			editor.putString("datalist", data);
			editor.putInt("currPosition", mCurrPosition);
			editor.putInt("showViews", showViews);
			editor.putInt("focusView", mSelPosInWindows);
			editor.putInt("pages", mPages);
			editor.putInt("currPage", mLiveViewPager.getCurrentItem());

			// commit writes synchronously, so the data is stored before onStop goes on to stop and
			// clear the slots.
			editor.commit();
		}
	}

	/**
	 * 获取所有播放信息
	 */
	private String getAllPlayedInfo() {
		// Each slot becomes channel:device:played:used:index;, for example "2:Gate:true:true:0;".
		// restoreLiveStatus splits the records on ';' and the fields on ':'.
		int currSize = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < currSize; i++) {
			playVideoData = mPlayVideoDataList.get(i);
			data.append(playVideoData.getChannel() + ":");
			data.append(playVideoData.getDeviceName() + ":");
			data.append(playVideoData.isPlayed() + ":");
			data.append(playVideoData.isUsed() + ":");
			data.append(i + ";");
		}

		return data.toString().trim();
	}

	/**
	 * 获取正在播放且未停止的设备信息
	 */
	private String getAllStopInfo() {
		// Only slots that are used, not stopped and played are listed, so the stop field is always
		// false.
		int currSize = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < currSize; i++) {
			playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData.isUsed() && !playVideoData.isStop()
					&& playVideoData.isPlayed()) {
				data.append(playVideoData.getChannel() + ":");
				data.append(playVideoData.getDeviceName() + ":");
				data.append(playVideoData.isStop() + ":");
				data.append(i + ";");
			}
		}
		return data.toString().trim();
	}

    /**
     * Rebuilds the saved layout. It restores the selection, window count and page, writes each
     * record back to its slot, and restarts the windows of the shown page that were streaming. The
     * prefs are cleared on any exception and again at the end of the normal path.
     */
    private void restoreLiveStatus() {
		if (getActivity() == null) return;
		SharedPreferences live = getActivity().getSharedPreferences("live", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = live.edit();

		String data = live.getString("datalist", "").trim();
		try {
			if (!"".equals(data)) {
				String[] splits = data.split(";");
				if (splits != null && splits.length > 0) {
				
					mCurrPosition = live.getInt("currPosition", 0);
					showViews = live.getInt("showViews", 4);
					// A non-default count is forwarded so the handler highlights the matching mode
					// button.
					if (mLiveHandler != null && showViews != 4) {
						Message msg = mLiveHandler.obtainMessage();
						msg.arg1 = showViews;
						msg.what = Intents.ACTION_LIVE_CHANGE_PLAYMODEBTN;
						mLiveHandler.sendMessage(msg);
					}
					
					
					mSelPosInWindows = live.getInt("focusView", 0);
					mPages = live.getInt("pages", 8);
					// The pages are rebuilt only when the saved count differs from the current
					// layout.
					mTotalViews = showViews * mPages;
					
					if (oldShowViews != showViews && mLiveViewPageAdapter != null) {
						mLiveViewPageAdapter.resetViewPage(showViews);
					}
					mIndicator.notifyDataSetChanged();
					oldShowViews = showViews;
					int currPage = live.getInt("currPage", 0);
					oldPage = currPage;
					
					if (mPageViews == null) return;
					
					if (mPageViews != null && mLiveViewPager != null)	{
						if (mPageViews.size() >= currPage) {
							MultiViewLayout multiViewLayout = mPageViews.get(currPage);
							mLiveViewPager.setCurrentItem(currPage);
							mCurrPageIndex = multiViewLayout.getCurrPageIndex();
						}
					}
						 
					int len = splits.length;
					
					// Each record carries its own slot index in field 4, so it is written back to
					// that slot. Field 3 goes into the used-before-save flag, because the slot is
					// not streaming yet.
					if (mPlayVideoDataList != null && mPlayVideoDataList.size() >= len && mDevManager != null) {
						for (int i = 0; i < len; i++) {
							String[] splds = splits[i].split(":");
							PlayVideoData playVideoData = mPlayVideoDataList.get(Integer.valueOf(splds[4]));
							playVideoData.setChannel(Integer.valueOf(splds[0]));
							playVideoData.setDeviceName(splds[1]);
							playVideoData.setPlayed(Boolean.valueOf(splds[2]));
							playVideoData.setUsedBeforeSaveStatus(Boolean.valueOf(splds[3]));
							playVideoData.setPosition(Integer.valueOf(splds[4]));
							playVideoData.setStop(false);
						}
						
						// Counts the current-page windows about to restart before any of them is
						// started.
						getPlayorStopVideoNum(false, false);
						
						for (int i = 0; i < len; i++) {
							PlayVideoData playVideoData = mPlayVideoDataList.get(i);
							if (playVideoData.isUsedBeforeSaveStatus()) {
								// Only slots on the shown page start, because playVideo ignores
								// offsets outside 0 to showViews - 1. For example, with page start
								// 4 and 4 windows, slot 9 gives offset 5 and is skipped.
								playVideo(playVideoData.getDeviceName(), playVideoData.getChannel(), (playVideoData.getPosition()-mCurrPageIndex));
							}
						}
						
						
					}
				}
		   } else {
			   // With no saved data, the pages are simply refreshed.
			   mLiveViewPageAdapter.notifyDataSetChanged();
		   }
		} catch (Exception e) {
			editor.clear();
			editor.commit();
		}
		
		editor.clear();
		editor.commit();
	}
    
    /**
     * Wipes the "live" prefs, so a later restore finds no data.
     */
    private void cleanSharedPreferences() {
    	SharedPreferences live = getActivity().getSharedPreferences("live", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = live.edit();
    	editor.clear();
		editor.commit();
    }
    
    /**
     * Plays a page-relative position through onActivityResult(3, 2). That path adds mCurrPageIndex
     * and first stops the same channel in any other window. Positions off the page are ignored.
     */
    private void playVideo(String deviceName, int channel, int pos) {
    	if (pos >= 0 && pos < showViews) {
    		Intent i = new Intent();
    		Bundle b = new Bundle();
    		b.putString("devicename", deviceName);
    		b.putInt("channel", channel);
    		b.putInt("view", pos);
    		i.putExtras(b);
    		onActivityResult(3, 2, i);
    	}
    }
    
   /**
    * Plays the channels named by a push notification, starting at window 0 of the first page, then
    * cancels the matching notifications. When there is no channel string, the whole device is
    * played through the result-4 path.
    */
   public void playVideoByNotification() {
       if (playVideoBundle != null) {
           if (isPush) {
        	   int alid = playVideoBundle.getInt("alarmindex", -1);
        	   
        	   // Page 0 and its first window are selected before any play, so the channels below
        	   // fill windows from 0 upward.
        	   mLiveViewPager.setCurrentItem(0);
               MultiViewLayout multiViewLayout = mPageViews.get(0);
               multiViewLayout.videoViewClick(0);
           	
        	   
        	   int pushType = playVideoBundle.getInt("pushType", -1);
        	   // A bundle without a push type plays nothing.
        	   if (pushType < 0) return;
        	   
               String deviceName = playVideoBundle.getString("devicename");
               String channelStr = playVideoBundle.getString("channel");
       		   if (channelStr == null || channelStr.equals("")) {
       			   Intent i = new Intent();
           		   Bundle b = new Bundle();
           		   deviceName = playVideoBundle.getString("devicename");
           		   b.putString("devicename", deviceName);
           		   i.putExtras(b);
           		   onActivityResult(4, 4, i);
       		   } else {
       		   
	               // For this push type the channel string is a '-'-separated list of integers
	               // turned into bytes. Counting the bytes equal to 0x31 gives the number of alarm
	               // channels, and AppUtil.getShowViews turns that number into the layout.
	               if (pushType == Intents.PUSH_TYPE_BD) {
	            	   String[] str_array = AppUtil.String2StringsArr(channelStr, "-");
	            	   int len = str_array.length;
	            	   
	            	   byte[] ch_bytes = new byte[0];
	            	   for (String str : str_array) {
	            		   ch_bytes = AppUtil.byteMerger(AppUtil.int2Bytes(Integer.parseInt(str)), ch_bytes);
	            	   } 
	            	   
	            	   int size = 0;
	            	   for (int i = 0, cLen = ch_bytes.length; i < cLen; i++) {
	            		   if (ch_bytes[i] == (byte) 0x31) { //用以获取当前报警通道的个数
	            			   size++;
	            		   }
	            	   }
	            	   
	                   int showV = AppUtil.getShowViews(size);
	            	   if (size > 0) {
	            		   selectedModeAndRefreshViews(showV, false);
	            	   }
	            	   
	            	   // The first showV matching channels start at once in windows 0 upward.
	            	   // Later ones are only recorded as played in their slot, so they start when
	            	   // their page is shown.
	            	   int index = 0;
	            	   for (int i = 0, cLen = ch_bytes.length; i < cLen; i++) {
	            		   if (ch_bytes[(32 *len) - i -1] == (byte) 0x31) {
		            		   if (index < showV) {
			            		   Intent intent = new Intent();
			            		   Bundle extras = new Bundle();
			            		   extras.putString("devicename", deviceName);
			            		   extras.putInt("channel", i);
			            		   extras.putInt("view", index);
			            		   intent.putExtras(extras);
			            		   onActivityResult(3, 2, intent);
		            		   } else {
		            			   PlayVideoData playVideoData = mPlayVideoDataList.get(index);
		            			   playVideoData.setChannel(i);
			                   	   playVideoData.setDeviceName(deviceName);
			                   	   playVideoData.setPlayed(true);
			                   	   playVideoData.setPosition(index % showV);
		            		   }
		            		   index++;
	            		   }
	            	   }
	               }
	               else {
	            	   Intent i = new Intent();
	            	   Bundle b = new Bundle();
	            	   int channel = Integer.parseInt(channelStr);
	            	   b.putString("devicename", deviceName);
	            	   b.putInt("channel", channel);
	            	   b.putInt("view", 0);
	            	   i.putExtras(b);
	            	   onActivityResult(3, 2, i);
	               }
       		   }

               // For each stored notification with this device and channel, the notification is
               // cancelled using deviceName as the tag and alarmIndex as the id.
               if (alid != -1) {
                   for (NotificationInfo notificationInfo : PNotificationService.mNotificationInfoList) {
                       if (notificationInfo.deviceName.equals(deviceName)
                               && (channelStr == null ? notificationInfo.channel == null : channelStr.equals(notificationInfo.channel))) {
                           NotificationManager manager = (NotificationManager) getActivity()
                                   .getSystemService(Context.NOTIFICATION_SERVICE);
                           manager.cancel(deviceName, notificationInfo.alarmIndex);
                       }
                   }
               }
           }
           // Cleared whether or not this was a push, so the same bundle is never handled twice.
           playVideoBundle = null;
       }
   }
    
    /**
     * Runs only when isLiveToStop is set, which is not the case while the channel picker is open.
     * It saves the layout, stops and clears every stream, leaves full screen and PTZ, resets the
     * dual talker, unregisters the stream observer and resets the bars, so that onResume can
     * restore from the prefs.
     */
    @Override
    public void onStop() {
    	if (isLiveToStop) {
    		isOnPauseBackground = true;
            // Must run before stopAllLivePlay(true), which resets the channel, dvr id and played
            // flag on every slot.
            saveLiveStatus();
			if (checkAllVideoViewIsUsed()) {
	            stopAllLivePlay(true);
			}
            setAllVideoViewsToNormalScreen();

            dismissPTZ();
            
            isShowBarType = -1;
            showOperationBtnInWindow();
            
            
            mDualTalkManager.resetDualTalker();
            showDualTalkBtnInWindow();
           
            // Unregistered here and registered again in onResume or onActivityResult, with
            // isRegister tracking the state.
            mDataUpdater.unRegisterObserver(mLiveVideoViewerManager);
            isRegister = false;
            
            
            if (mToolBarLayout != null) {
            	mToolBarLayout.setVisibility(View.VISIBLE);
            }
            
            if (mCloudLayout != null) {
            	mCloudLayout.setVisibility(View.GONE);
            }
            mSnapshotRecordLayout.setVisibility(View.GONE);
            
            isShowPTZTool = false;
            isFullScreen = false;
            isSecond = false;
            refreshCloudStatus();
    	}
        super.onStop();
    }
    
    /**
     * In portrait, hides the PTZ arrows on the selected window. In landscape, with PTZ on, it
     * brings back the tool bar, hides the cloud panel and hides the arrows on the selected window
     * of the current page.
     */
    private void dismissPTZ() {
    	if (LiveActivity.this.isOrientationPort()) {
    		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mCurrPosition);
    		if (isShowPTZTool) {
	    		videoViewLayout.hidePTZArrowTool();
    		}
    	} else {	
    		if (isShowPTZTool) {
    			mLiveToolBar.setVisibility(View.VISIBLE);
            	if (LiveActivity.this.isOrientationLand()) {
            		mCloudLayout.setVisibility(View.GONE);
            	}
            	
            	MultiViewLayout multiViewLayout = mPageViews.get(mLiveViewPager.getCurrentItem());
                VideoViewerLayout videoViewLayout = multiViewLayout.obtainView(mCurrPosition);
                videoViewLayout.hidePTZArrowTool();
        	} 
    	}
    }
    
    /**
     * The dual talk manager is initialised again on every resume. After a previous result
     * (isSecond), the mode button is resynced from the last selection size or the launch count. A
     * plain return schedules ACTION_RESTORE_DATA after one second. A return from the picker or
     * from a push skips the restore and resets the flags.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        mDualTalkManager.init(mLiveHandler, getActivity(), mScDevice);
        if (mLiveHandler != null && isSecond) {
        	Message msg = mLiveHandler.obtainMessage();
        	if (mSelList != null) {
        		msg.arg1 = mSelList.size();
        	} else {
            	msg.arg1 = mChannelCount;
        	}
        	msg.what = Intents.ACTION_LIVE_CHANGE_PLAYMODEBTN;
        	mLiveHandler.sendMessage(msg);
        }
        
        // Registers the stream observer only if onStop has removed it.
        if (!isRegister) {
            mDataUpdater.registerObserver(mLiveVideoViewerManager);
            isRegister = true;
        }

        if (!isOnPauseBackground) {
        	
        	if (isPush) {
        		playVideoByNotification();
        	}
        }
        
        // The one-second delay gives the views time to lay out before the restore starts streams
        // into them.
        if (isLiveToStop && !isPush) {
            if (mLiveHandler != null) {
                Message msg = mLiveHandler.obtainMessage();
                msg.what = Intents.ACTION_RESTORE_DATA;
                mLiveHandler.sendMessageDelayed(msg, 1000);
            }
            
            int currPage = mLiveViewPager.getCurrentItem();
			if (currPage >= 0 && mPageViews.size() > currPage) {
				MultiViewLayout multiViewLayout = mPageViews.get(currPage);
				multiViewLayout.requestLayout();
			}
        } else {
        	// A return from the picker or a device-login launch only rearms isLiveToStop, so the
        	// next real stop saves the state.
        	if (!isLiveToStop) {
        		isLiveToStop = true;
        	}
        	
        	if (isPush) {
        		isPush = false;
        	}
        }
    }
    
    /**
     * Also the internal play entry point. Code calls it directly with (3, 2) for one window and
     * (4, 4) for a whole device. "view" is page-relative and is offset by mCurrPageIndex. A
     * "playtype" of -1 lets handleLiveStart choose the stream. Favorites take precedence over a
     * multi-selection, which takes precedence over a single play.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isRegister) {
            mDataUpdater.registerObserver(mLiveVideoViewerManager);
            isRegister = true;
        }
        
        // Without an intent, only the observer registration happens.
        if (data != null) {
			isSecond = true;
            Bundle bundle = data.getExtras();
            boolean isFavorite = bundle.getBoolean("isFavorite");
            String deviceName = bundle.getString("devicename");
            int channel = bundle.getInt("channel");
            int streamType = bundle.getInt("playtype", -1);
            int previousView =  bundle.getInt("view");
            // Converts the page-relative "view" to a global index. A missing extra reads as 0,
            // which is the first window of the page.
            previousView += mCurrPageIndex;
            mSelList = bundle.getParcelableArrayList("sel_list");
            
            if (isFavorite) {
                progressFavoriteListPlay();
            } else {
                if (mSelList != null && mSelList.size() > 0) {
                    progressPlayVideoList(mSelList);
                } else {
                    progressPlayVideo(streamType, deviceName, requestCode, resultCode, previousView, channel);
                }
            }
            if (checkCurrPageVideoViewIsPause()) {
                mLivePlayStopAllBtn.getIcon().setImageResource(R.drawable.livestopallbtn_replay);
            } else {
                mLivePlayStopAllBtn.getIcon().setImageResource(R.drawable.livestopallbtn);
            }
        }
    }
    
    /**
     * Starts video for one device after refreshing its login response and channel count. A device
     * without preview rights only gets a toast. Result 4 plays every online channel in a fresh
     * layout. Result 2 plays one channel into previousView: request 3 also stops that channel
     * elsewhere, request 4 does not, and any other request targets the selected window.
     */
    private void progressPlayVideo(int streamType, String deviceName, int requestCode, int resultCode, int previousView, int channel) {
        EyeHomeDevice eDevice = mDevManager.getEyeHomeDeviceByDevName(deviceName);
        
        if (eDevice != null) {
            if (eDevice.getLoginRsp() == null) {
                LoginRsp loginRsp = mDevManager.scDevice.getLoginRsp(eDevice.getDvrId());
                eDevice.setLoginRsp(loginRsp);
            }

            if (eDevice.getLoginRsp() != null) {
                eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum());
            }
            
            UserRightParam right = eDevice.getUsrRight();
            if (right != null && right.UserPreview == 0) {
            	toastUserAuthorized();
            } else {
				if (resultCode == 4) {//全播
			        
			        // The local count shadows the field. For example, 12 channels give showViews
			        // 16, mPages ceil(80/16) = 5 and 80 windows, while 5 channels give 6 windows
			        // per page, 14 pages and 84 windows.
			        int mChannelCount = eDevice.getChannelNum();
			        oldPage = 0;
			        if (mChannelCount > 6 && mChannelCount <= 9) {
			        	showViews = getPageViews(9);
			        } else {
			        	showViews = getPageViews(mChannelCount);
			        }
					oldShowViews = showViews;
			        
			        // 80 is the window budget across all pages, so the page count is 80 divided by
			        // the per-page count, rounded up.
			        mPages = (int)Math.ceil((double)80 / showViews);
			        mTotalViews = showViews * mPages; 
			        mCurrPageIndex = 0;
			        
			        setAllVideoViewsToNormalScreen();
	                
	                mLiveViewPageAdapter.resetViewPage(showViews);
	                mLiveViewPageAdapter.notifyDataSetChanged();
	                mIndicator.notifyDataSetChanged();
	
	                if (mLiveViewPager.getCurrentItem() != 0) {
	                    mLiveViewPager.setCurrentItem(0);
	                }
	                
			        if (mChannelCount > mTotalViews) {
			        	mChannelCount = mTotalViews;
			        } 
			        
			        int stop = showViews;
			        if (mChannelCount < showViews) {
			        	stop = mChannelCount;
			        }
			        
			        // Slots past the channel count are stopped and cleared, so older assignments
			        // do not resume on later pages.
			        for (int i = mChannelCount; i < 108; i++) {
			        	stopPreVideoView(i, false);
			        }
			        
			        // The video-active request is held until showViews stream events have arrived.
			        isGoingToBePlayOrStopNum = showViews;
			        int pos = 0;
			        // Offline channels are skipped without taking a window, so pos counts only
			        // online channels. For example, with channels 1 and 2 offline, channel 3 goes
			        // to window 1.
			        for (int i = 0; i < mChannelCount; i++) {
			        	if (!mDevManager.checkChannleIsOnline(eDevice.getDvrId(), i)) {
			        		continue;
			        	}
			        			
						// Windows on the first page start now. The rest are assigned with isPlay
						// false and start when their page is shown.
						if (pos < stop) {
							playVideoAfterStopPreVideo(pos, deviceName, i, true, true, streamType);
						} else {
							playVideoAfterStopPreVideo(pos, deviceName, i, false, false, streamType);
						}
						pos++;
			        }
			        mLivePlayStopAllBtn.getIcon().setImageResource(R.drawable.livestopallbtn);
			        mLivePlayStopBtn.getIcon().setImageResource(R.drawable.livestopbtn);
	            } else if (resultCode == 2) {
	                if (requestCode == 3) {
	                    playVideoAfterStopPreVideo(previousView, deviceName, channel, true, true, streamType);
	                } else if (requestCode == 4) {
	                	playVideoAfterStopPreVideo(previousView, deviceName, channel, true, false, streamType);
	                } else {
	                	playVideoAfterStopPreVideo(mCurrPosition, deviceName, channel, true, true, streamType);
	                	previousView = mCurrPosition;
	                }
	                
	                mLivePlayStopAllBtn.getIcon().setImageResource(R.drawable.livestopallbtn);
	                // The single stop icon is reset only when the window just played is the
	                // selected one.
	                if (previousView == mCurrPosition) {
	                	mLivePlayStopBtn.getIcon().setImageResource(R.drawable.livestopbtn);
	                }
	            }
            }
        }
    }
    
    /**
     * Chooses a stream when none was requested. Without a device or login response the result is
     * 2. A DVR gets 1. An NVR or MDVR gets the first advertised stream in the order 2, 1, 0, or
     * stays at 2 if none is advertised. Any other type gets 2.
     */
    private int getDefaultSupportStream(EyeHomeDevice eDevice, int channel) {
    	int streamType = 2;
    	if (eDevice != null && eDevice.getLoginRsp() != null) {
    		int deviceType = AppUtil.getDeviceType(eDevice);
	    	switch (deviceType) {
			case Intents.DEV_TYPE_DVR:
				streamType = 1;
				break;
	
			case Intents.DEV_TYPE_NVR:
			case Intents.DEV_TYPE_MDVR:
				if (mDevManager.checkSupportStreamType(eDevice.getDvrId(), channel, Intents.ABILITY_TYPE_SNAPSTREAM)) {
		            streamType = 2;
				} else if (mDevManager.checkSupportStreamType(eDevice.getDvrId(), channel, Intents.ABILITY_TYPE_SUBSTREAM)) {
					streamType = 1;
				} else if (mDevManager.checkSupportStreamType(eDevice.getDvrId(), channel, Intents.ABILITY_TYPE_MAINSTREAM)) {
					streamType = 0;
				}
				break;
	        
			default:
				streamType = 2;
				break;
	        }
    	}
        
        return streamType;
    }
    
    /**
     * Plays a multi-selection from the picker. It chooses the layout from the selection size,
     * stops and clears every slot, and then assigns selection item i to window i, starting the
     * first page and only assigning the rest. A missing or logged-out device leaves its window
     * empty, and a missing preview right ends the loop.
     */
    private void progressPlayVideoList(ArrayList<ChildInfo> selList) {
        EyeHomeDevice[] devices = mDevManager.getAllDevices();
        
        if (devices == null || devices.length <= 0) return;
        
        int len = selList.size();
        if (len > 0) {
            oldPage = 0;
        	if (len > 6 && len <= 9) {
        		showViews = getPageViews(9);
        	} else {
        		showViews = getPageViews(len);
        	}
        	
			oldShowViews = showViews;
			 
	        mPages = (int)Math.ceil((double)80 / showViews);
	        mTotalViews = showViews * mPages; 
	        mCurrPageIndex = 0;
	        
	        setAllVideoViewsToNormalScreen();
	        
	        mLiveViewPageAdapter.resetViewPage(showViews);
	        mLiveViewPageAdapter.notifyDataSetChanged();
	        mIndicator.notifyDataSetChanged();
	        
	        if (mLiveViewPager.getCurrentItem() != 0) {
	            mLiveViewPager.setCurrentItem(0);
	        }
	        
	        if (len > mTotalViews) {
	        	len = mTotalViews;
	        } 
	        
	        int stop = showViews;
	        if (len < showViews) {
	        	stop = len;
	        }
	        
	        // Every slot is cleared, not just the ones about to be reused, so nothing from the
	        // previous layout resumes.
	        stopAllLivePlay(true);
	        
	        isGoingToBePlayOrStopNum = stop;
	        for (int i = 0; i < len; i++) {
		        ChildInfo cInfo = selList.get(i);
		        EyeHomeDevice eDevice = mDevManager.getEyeHomeDeviceByDvrID(cInfo.getDvrId());
		        
		        if (eDevice != null && eDevice.isLogined()) {
		        	int streamType = getDefaultSupportStream(eDevice, cInfo.getChannel());
		            
		            if (eDevice.getLoginRsp() == null) {
		                LoginRsp loginRsp = mDevManager.scDevice.getLoginRsp(eDevice.getDvrId());
		                eDevice.setLoginRsp(loginRsp);
		            }
		            
		            if (eDevice.getLoginRsp() != null) {
		                eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum());
		            }
		            
		            UserRightParam right = eDevice.getUsrRight();
		            if (right != null && right.UserPreview == 0) {
		            	toastUserAuthorized();
		            	return;
		            } else {
		            	 if (i >= 108) {
		                     break;
		                 }
		            	 if (i < stop) {
		     				playVideoAfterStopPreVideo(i, eDevice.getDeviceName(), cInfo.getChannel(), true, true, streamType);
		     			} else {
		     				playVideoAfterStopPreVideo(i, eDevice.getDeviceName(), cInfo.getChannel(), false, false, streamType);
		     			}
		            }
		        }
	        }
	        mLivePlayStopAllBtn.getIcon().setImageResource(R.drawable.livestopallbtn);
	        mLivePlayStopBtn.getIcon().setImageResource(R.drawable.livestopbtn);
        }
    }

    /**
     * 加载收藏的通道并播放
     */
    private void progressFavoriteListPlay() {
        // Same flow for favorites loaded from the database. Here 7 or 8 favorites map to 9
        // windows, and 9 maps to 9 through getPageViews. A device that cannot be found, or a
        // missing preview right, ends the loop.
        EyeHomeDevice[] devices = mDevManager.getAllDevices();
        if (devices == null || devices.length <= 0) {
            return;
        }

        List<ChildInfo> childInfos = mDBhelper.loadFavoriteChannels(devices);
        if (childInfos == null) {
            return;
        }
        int viewChannelCount = childInfos.size();
        //求显示模块
        oldPage = 0;
        if (viewChannelCount > 6 && viewChannelCount < 9) {
            showViews = getPageViews(9);
        } else {
            showViews = getPageViews(viewChannelCount);
        }

        oldShowViews = showViews;

        mPages = (int) Math.ceil(80f / showViews);
        mTotalViews = mPages * showViews;
        mCurrPageIndex = 0;
        setAllVideoViewsToNormalScreen();
        // ViewPager只会在数据集改变时通知。
        mLiveViewPageAdapter.resetViewPage(showViews);
        mLiveViewPageAdapter.notifyDataSetChanged();
        mIndicator.notifyDataSetChanged();
        if (mLiveViewPager.getCurrentItem() != 0)
            mLiveViewPager.setCurrentItem(0);
        // viewChannelCount最多为window的总数
        if (viewChannelCount > mTotalViews) {
            viewChannelCount = mTotalViews;
        }
        // 第一页要播放的视频数量
        int showVideos = showViews;
        if (viewChannelCount < showViews) {

            showVideos = viewChannelCount;
        }
        // 停掉超出的所有预播的video
        for (int j = viewChannelCount; j < 108; j++) {
            stopPreVideoView(j, false);
        }
        // 正要播放的视频数量
        isGoingToBePlayOrStopNum = showVideos;
        // viewID is both the favorite's index and its window, so favorites fill windows in
        // database order.
        for (int viewID = 0; viewID < viewChannelCount; viewID++) {
            ChildInfo childInfo = childInfos.get(viewID);
            EyeHomeDevice eDevice = mDevManager
                    .getEyeHomeDeviceByDevName(childInfo.getDeviceName());
            int streamType = getDefaultSupportStream(eDevice, childInfo.getChannel());
            if (eDevice == null) {
                return;
            }
            if (eDevice.getLoginRsp() == null) {
                LoginRsp loginRsp = mDevManager.scDevice
                        .getLoginRsp(eDevice.getDvrId());
                eDevice.setLoginRsp(loginRsp);
            }
            if (eDevice.getLoginRsp() != null) {
                eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum());
            }
            UserRightParam right = eDevice.getUsrRight();

            // 用户无预览权限，则提醒
            if (right != null && right.UserPreview == 0) {
                //提醒
                toastUserAuthorized();
                return;
            }
            //播放第一页的设备，其余的只做预播标记
            if (viewID < showVideos)
                playVideoAfterStopPreVideo(viewID, childInfo.getDeviceName(),
                        childInfo.getChannel(), true, true, streamType);
            else
                playVideoAfterStopPreVideo(viewID, childInfo.getDeviceName(),
                        childInfo.getChannel(), false, false, streamType);
        }
        //重置播放按钮
        mLivePlayStopAllBtn.getIcon().setImageResource(R.drawable.livestopallbtn);
        mLivePlayStopBtn.getIcon().setImageResource(R.drawable.livestopbtn);

    }

    /**
     * Stops and clears the first slot showing the same device and channel, with names compared
     * ignoring case. Callers run it after resetting the target slot's channel to -1, so the target
     * never matches itself.
     */
    private void checkAndStopSameVideoView(String name, int oChannel) {
        int listSize = mPlayVideoDataList.size();
        PlayVideoData pVData;
        for (int i = 0; i < listSize; i++) {
            pVData = mPlayVideoDataList.get(i);
            if (pVData.getChannel() == oChannel &&
                    pVData.getDeviceName().equalsIgnoreCase(name)) {
                stopPreVideoView(i, false);
                break;
            }
        }
    }

    /**
     * Runs on a background thread for each start. It marks the slot used and tells the UI the
     * window is loading. It then polls every 500 ms until the device is logged in and, for NVR and
     * MDVR, has its channel status list. Next it checks user and channel preview rights, chooses a
     * stream if none was given, starts it, and applies the mute state if the window is selected.
     */
    private void handleLiveStart(String deviceName, int channel, int view, boolean isPlay, int streamType) {
        EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDevName(deviceName);
        int devType = AppUtil.getDeviceType(dev);
        int dvrId = dev.getDvrId();
        PlayVideoData playVideoData = mPlayVideoDataList.get(view);
        if (playVideoData != null) {
            // Success has to be earned again by the new stream's open event.
            playVideoData.setPlaySuccessful(false);
        }
        playVideoData.setDvrId(dvrId);
        if (isPlay) {
            playVideoData.setUsed(true);
            if (mLiveHandler != null) {
                // 127: 通知界面该view开始加载
                Message message = mLiveHandler.obtainMessage();
                message.what = Intents.ACTION_REFRESH_CHANNEL_MSG;
                Bundle bundle = new Bundle();
                bundle.putInt("view", view);
                message.setData(bundle);
                mLiveHandler.sendMessage(message);
            }
        }
        if (!isPlay) {
            return;
        }
        // Any wait ends when the window is stopped, because the stop paths set used to false.
        while (true) {
            // 等待设备登录，view被停掉则放弃
            if (!dev.isLogined()) {
                if (!playVideoData.isUsed()) {
                    return;
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                }
                continue;
            }
            if (devType == -1) {
                devType = AppUtil.getDeviceType(dev);
            }
            // 这两类设备需要等到通道状态列表获取到后再起播
            if (devType != Intents.DEV_TYPE_MDVR && devType != Intents.DEV_TYPE_NVR || dev.getChnStatusList().size() > 0) {
                checkUserAuthority(dev, view, dvrId, channel, playVideoData);
                if (dev.getUsrRight() == null || dev.getUsrRight().UserPreview == 0) {
                    return;
                }
                long num;
                // Channels 33 to 63 use the first extended mask; every other channel uses
                // PreviewChannel.
                if (channel > 32 && channel < 64) {
                    num = dev.getUsrRight().PreviewChannelEX[0];
                } else {
                    num = dev.getUsrRight().PreviewChannel;
                }
                if (!AppUtil.checkChannelRight(num, channel)) {
                    toastHideVideoView(view);
                    toastChannelAuthorized();
                    playVideoData.setLoading(false);
                    playVideoData.setUsed(false);
                    return;
                }
                if (streamType == -1) {
                    streamType = getDefaultSupportStream(dev, channel);
                }
                // The slot's flag, set when the play was requested, goes with the start so that
                // later events can be matched back to this slot by getRenderView.
                mScDevice.liveStart(dvrId, channel, streamType, playVideoData.getFlag());
                playVideoData.setStreamType(streamType);
                if (view == mCurrPosition) {
                    // 当前选中的view按音频开关设置静音
                    int type = 0;
                    if (!isOpenAudio) {
                        type = -1;
                    }
                    mScDevice.liveMute(dvrId, channel, type);
                }
                return;
            }
            if (!playVideoData.isUsed()) {
                return;
            }
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Polls the user rights up to 10 times, 500 ms apart (about five seconds), and stops early if
     * the window is stopped. Rights that are found are stored on the device, and a missing preview
     * right hides and frees the window. A timeout posts ACTION_LIVE_PLAY_FAIL, whose handler stops
     * and clears the window.
     */
    private void checkUserAuthority(EyeHomeDevice dev, int view, int dvrId, int channel, PlayVideoData playVideoData) {
        UserRightParam right = getUserRight(dev.getDvrId());
        // 最多查询10次用户权限
        for (int count = 0; count < 10; count++) {
            if (right != null) {
                dev.setUsrRight(right);
                if (right.UserPreview == 0) {
                    toastHideVideoView(view);
                    toastUserAuthorized();
                    playVideoData.setLoading(false);
                    playVideoData.setUsed(false);
                }
                return;
            }
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
            }
            if (!playVideoData.isUsed()) {
                return;
            }
            right = getUserRight(dev.getDvrId());
        }
        if (mLiveHandler != null) {
            // 128: 获取用户权限超时
            Message message = mLiveHandler.obtainMessage();
            message.what = Intents.ACTION_LIVE_PLAY_FAIL;
            Bundle bundle = new Bundle();
            bundle.putInt("view", view);
            bundle.putInt("dvrId", dvrId);
            bundle.putInt("channel", channel);
            message.setData(bundle);
            mLiveHandler.sendMessage(message);
        }
    }

    /**
     * The handler is created once, on the thread running onActivityCreated, which is the UI
     * thread.
     */
    private void initHandler() {
        if (mLiveHandler == null) {
            mLiveHandler = new ProcessHandler(this);
        }
    }

    /**
     * 换页时，停掉一个view的视频并恢复另一个view的播放
     *
     * @param stopPos 停播的pos
     * @param playPos 恢复播放的pos
     */
    private void stopPrePlayCurrVideoByScrollFullView(int stopPos, int playPos) {
        // Both positions are global slot indexes. playPos restarts with stream type 0 through
        // progressPlayVideo's request-3 path if it is played and not user-stopped. stopPos is
        // stopped with its data kept.
        int playToPostion = playPos;
        int stopPostion = stopPos;
        PlayVideoData playVideoData;
        int listSize = mPlayVideoDataList.size();

        for (int j = 0; j < listSize; j++) {
            playVideoData = mPlayVideoDataList.get(j);
            if ((j == playToPostion) && playVideoData.isPlayed() && !playVideoData.isStop()) {

                progressPlayVideo(0, playVideoData.getDeviceName(), 3, 2, j, playVideoData.getChannel());
            }

            if (j == stopPostion && playVideoData.isUsed()) {
                stopLivePlay(j, false);
            }
        }
    }

    /**
     * Maps a channel count to a mode button: 1 to 4 selects four, 5 to 6 six, 7 to 9 nine, and
     * more than 9 sixteen. Zero or less selects none, and the eight-window button is never chosen
     * here.
     */
    private void changeLivePlayModeBtn(int previousView) {
        // 根据窗口数选中对应的模式按钮
        int selectedBtnId = 0;
        if (previousView > 0 && previousView <= 4) {
            selectedBtnId = R.id.show_four_windows;
        } else if (previousView > 4 && previousView <= 6) {
            selectedBtnId = R.id.show_six_windows;
        } else if (previousView > 6 && previousView <= 9) {
            selectedBtnId = R.id.show_nine_windows;
        } else if (previousView > 9) {
            selectedBtnId = R.id.show_sixteen_windows;
        }
        int listSize = mPlayModeList.size();
        for (int i = 0; i < listSize; i++) {
            MenuData menuData = mPlayModeList.get(i);
            ButtonIcon playModeBtn = (ButtonIcon) mPlayModeLayout.getChildAt(i);
            if (playModeBtn.getId() == selectedBtnId) {
                playModeBtn.getIcon().setImageResource(menuData.getImagePre());
            } else {
                playModeBtn.getIcon().setImageResource(menuData.getImage());
            }
        }
    }

    /**
     * Closes every streaming window of one device, resetting its slots.
     */
    private void stopAllPlayByDvrId(int dvrId) {
        int listSize = mPlayVideoDataList.size();
        PlayVideoData playVideoData;
        for (int i = 0; i < listSize; i++) {
            playVideoData = mPlayVideoDataList.get(i);
            if (playVideoData.isUsed() && dvrId == playVideoData.getDvrId()) {
                stopLivePlay(i, true);
            }
        }
    }

    /**
     * Applies full or normal size to every page except the current one, whose index is
     * mCurrPageIndex / showViews. For example, page start 8 with 4 windows skips page 2.
     */
    private void showNextOrPreViewPager(boolean isFull) {

        isFullScreen = isFull;
        for (int i = 0; i < mPages; i++) {

            if (i == mCurrPageIndex / showViews) {
                continue;
            }
            MultiViewLayout multiViewLayout = mPageViews.get(i);
            if (isFull) {
                multiViewLayout.resizeDragItemByFullScreen(false);
                multiViewLayout.isScaledToFull = true;
            } else {
                multiViewLayout.resizeDragItemByNormalScreen();

                multiViewLayout.isScaledToFull = false;
            }
        }
    }

    /**
     * Only pages flagged as full are resized, and their flags are cleared.
     */
    private void setAllVideoViewsToNormalScreen() {

        int listSize = mPageViews.size();

        for (int viewPage = 0; viewPage < listSize; viewPage++) {

            MultiViewLayout multiViewLayout = mPageViews.get(viewPage);
            if (multiViewLayout.isScaledToFull) {
                multiViewLayout.isScaledToFull = false;
                multiViewLayout.resizeDragItemByNormalScreen();
            }
        }
    }

    /**
     * Handles a stream-open event. The event is mapped to a slot by dvr id, channel and flag, and
     * is ignored if the slot is off the current page, stopped, or already handled. Otherwise the
     * window's buttons are shown, success is marked, loading and stop are cleared, the window is
     * repainted and the PTZ arrows are set.
     */
    private void processPlayVideoViewSuccessful(PlayVideoData object) {
        int view = getRenderView(object.getDvrId(), object.getChannel(), object.getFlag());
        // 只处理当前页内的view
        if (view < mCurrPageIndex || view >= mCurrPageIndex + showViews || view < 0) {
            return;
        }
        PlayVideoData playVideoData = mPlayVideoDataList.get(view);
        if (!playVideoData.isUsed() || playVideoData.isPlaySuccessful()) {
            return;
        }
        showOperationBtnInWindow(view);
        showDualTalkBtnInWindow(view);
        playVideoData.setPlaySuccessful(true);
        // each started window counts toward the video-active request, as message 151 does
        refreshVideoActive();
        if (playVideoData.isLoading()) {
            playVideoData.setLoading(false);
        }
        if (playVideoData.isStop()) {
            playVideoData.setStop(false);
        }
        VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(view);
        // Switches the window from its loading view to live drawing.
        videoViewerLayout.getVideoViewer().playRefresh(object.getDvrId(), object.getChannel(), null);
        // 云台方向工具只在全屏时显示
        if (isShowPTZTool) {
            if (isFullScreen) {
                videoViewerLayout.showPTZArrowTool();
            }
        } else {
            videoViewerLayout.hidePTZArrowTool();
        }
        if (view == mCurrPosition && isShowBarType == 2) {
            setBtnTextColorByStreamType(playVideoData.getStreamType());
        }
    }

    private void showToast(int id) {
        Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT).show();
    }

    /**
     * The flag makes the match specific to one start request. An event whose flag differs from the
     * slot's current flag finds no slot and gives -1.
     */
    public int getRenderView(int dvrId, int channel, long flag) {

        int listSize = mPlayVideoDataList.size();
        for (int viewId = 0; viewId < listSize; viewId++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(viewId);
            if (playVideoData.getChannel() == channel && playVideoData.getDvrId() == dvrId && playVideoData.getFlag() == flag) {
                return viewId;
            }
        }
        return -1;
    }

    /**
     * Leaves full screen for a new layout. Every page except the current one returns to normal
     * size, the selected window is stopped with its data kept, and the normal refresh then runs
     * with isOldStreamType true so restarts reuse each slot's saved stream type.
     */
    private void selectedModeAndRefreshViewsInFullScreen(int newShowViews,
                                                         boolean isOldStreamType) {
        int currPage = mLiveViewPager.getCurrentItem();
        if (currPage < 0 || mPageViews.size() <= currPage)
            return;
        MultiViewLayout layout = mPageViews.get(currPage);
        // isFullScreen is cleared before the loop, so the loop sizes each page to normal.
        isFullScreen = false;
        // 恢复到布局范围内
        for (int i = 0; i < mPages; i++) {

            if (i == mCurrPageIndex / newShowViews) {
                continue;
            }
            MultiViewLayout multiViewLayout = mPageViews.get(i);

            if (isFullScreen) {
                multiViewLayout.resizeDragItemByFullScreen(false);
                multiViewLayout.isScaledToFull = true;
            } else {
                multiViewLayout.resizeDragItemByNormalScreen();
                multiViewLayout.isScaledToFull = false;
            }
        }
        // 停掉当前选中的视频
        stopLivePlay(mCurrPosition, false);
        selectedModeAndRefreshViews(newShowViews, isOldStreamType);
    }

    /**
     * Switches to newShowViews windows per page and goes back to page 0. Windows past the first
     * page are stopped but keep their data. If the count changed, first-page windows that are
     * played, not user-stopped and not streaming restart. The selection moves to window 0.
     */
    private void selectedModeAndRefreshViews(int newShowViews,
                                             boolean isOldStreamType) {
        setAllVideoViewsToNormalScreen();

        oldPage = 0;
        showViews = newShowViews;

        // For example, 9 windows per page give ceil(80/9) = 9 pages and 81 windows.
        mPages = (int) Math.ceil(80f / newShowViews);
        mTotalViews = mPages * newShowViews;
        mCurrPageIndex = 0;

        // ViewPager只会在数据集改变时通知。
        mLiveViewPageAdapter.resetViewPage(newShowViews);
        mLiveViewPageAdapter.notifyDataSetChanged();
        mIndicator.notifyDataSetChanged();
        if (mLiveViewPager.getCurrentItem() != 0)
            mLiveViewPager.setCurrentItem(0);

        // 统计记录正在播放的视频停掉
        getPlayorStopVideoNum(false, true);
        PlayVideoData playVideoData;
        // 停掉第一页之外的视频
        for (int viewID = newShowViews; viewID < mTotalViews; viewID++) {
            playVideoData = mPlayVideoDataList
                    .get(viewID);
            if (playVideoData.isPlayed()) {
                int queueIndex = viewID / newShowViews * newShowViews;
                stopLivePlay(viewID, false);
            }
        }
        // Recounts for the restarts below, replacing the stop count set above.
        getPlayorStopVideoNum(false, false);

        if (oldShowViews != newShowViews) {
            // 恢复第一页的画面
            for (int i = 0; i < newShowViews; i++) {
                playVideoData = mPlayVideoDataList.get(i);
                if (!playVideoData.isStop() && playVideoData.isPlayed() && !playVideoData.isUsed()) {
                    Intent intent = new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("devicename",
                            playVideoData.getDeviceName());
                    mBundle.putInt("channel", playVideoData.getChannel());
                    mBundle.putInt("view", i);
                    // On the full-screen path, the restart uses the stream type saved by the last
                    // stream change.
                    if (isOldStreamType) {
                        mBundle.putInt("playtype",
                                playVideoData.getOldStreamType());
                    } else {
                        mBundle.putInt("playtype", playVideoData.getStreamType());
                    }
                    intent.putExtras(mBundle);
                    onActivityResult(3, 2, intent);
                }
            }
        }
        // 重置old数
        oldShowViews = newShowViews;
        onDragMultiViewListener.itemPositionClick(0);
    }

    /**
     * Posts to the UI thread so background threads can reset a window's view.
     */
    private void toastHideVideoView(int pos) {
        if (mLiveHandler != null) {
            // 105: 隐藏该view的视频
            Message msg = mLiveHandler.obtainMessage();
            msg.what = Intents.ACTION_HIDE_VIDEO_VIEW;
            msg.arg1 = pos;
            mLiveHandler.sendMessage(msg);
        }
    }

    private void toastUserAuthorized() {
        if (mLiveHandler != null) {
            // 106: 用户无预览权限
            mLiveHandler.sendEmptyMessage(Intents.ACTION_USER_NO_RIGHT);
        }
    }

    private void toastChannelAuthorized() {
        if (mLiveHandler != null) {
            // 107: 无通道权限
            mLiveHandler.sendEmptyMessage(Intents.ACTION_USE_CHANNEL_NO_RIGHT);
        }
    }

    public Handler getHandler() {
        return mLiveHandler;
    }

    /**
     * Checks only the first four slots, whatever page or layout is shown.
     */
    public boolean getUsedDeviceChannel(String name, int channel) {
        int window = 4;
        for (int i = 0; i < window; i++) {
            PlayVideoData object = mPlayVideoDataList.get(i);
            if (object.isUsed()) {
                EyeHomeDevice eDevice = mDevManager
                        .getEyeHomeDeviceByDvrID(object.getDvrId());
                if (channel == object.getChannel()
                        && name.equals(eDevice.getDeviceName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A negative result from SCDevice means no rights yet and gives null. checkUserAuthority
     * retries on null.
     */
    private UserRightParam getUserRight(int dvrId) {

        if (mScDevice == null)
            return null;
        UserRightParam userRight = new UserRightParam();
        int result = mScDevice.getUserRight(dvrId, userRight);
        return result >= 0 ? userRight : null;
    }

    /**
     * For devices with login type 1 that are connected through a P2P relay, schedules one task per
     * DDNS id. After 10 minutes (1000 * 60 * 10 ms) the task asks the handler to stop every window
     * with that id. If a task already exists for the id, it is left as it is.
     */
    private void startRelayTimerTask(int position) {

        PlayVideoData playVideoData = mPlayVideoDataList.get(position);
        if (playVideoData != null) {
            EyeHomeDevice eDevice = mDevManager
                    .getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            if (eDevice == null || eDevice.getLoginType() != 1 || eDevice.getP2pConnectStatus() != PlayInfo.NetTypeP2PRelay.getValue())
                return;

            if (mTimerTaskManager.isTimerTaskExist(eDevice.getDdnsid())) {
                return;
            }
            RalayStopTimerTask task = new RalayStopTimerTask(eDevice.getDdnsid()) {
                @Override
                public void run() {
                    String ddnsid = getDdnsid();
                    if (mLiveHandler != null) {
                        // 108: 停止该ddnsid的所有视频
                        Message message = mLiveHandler.obtainMessage();
                        message.what = Intents.ACTION_STOP_RELAY_VIDEO;
                        Bundle bundle = new Bundle();
                        bundle.putString("ddnsid", ddnsid);
                        message.setData(bundle);
                        mLiveHandler.sendMessage(message);
                    }
                }
            };
            // The task only posts a message, so the stop itself runs on the handler's thread.
            mRelayStopTimer.schedule(task, 1000 * 60 * 10);
            mTimerTaskManager.insertTimerTask(task);
            Toast.makeText(getActivity(), R.string.msg_relay, Toast.LENGTH_SHORT).show();
        }

    }

    private void stopRelayTimerTask(String ddnsid) {
        if (ddnsid == null || "".equals(ddnsid))
            return;
        mTimerTaskManager.removeTimerTask(ddnsid);
    }

    /**
     * Drops every relay task at once. stopAllLiveVideoViews uses it.
     */
    private void stopAllRelayTimerTask() {
        mTimerTaskManager.clearTimerTask();
    }

    /**
     * Closes every streaming window whose device has this DDNS id, scanning the first mTotalViews
     * slots.
     */
    private void stopLivePlay(String ddnsid) {
        if (mScDevice == null)
            return;
        PlayVideoData playVideoData;
        for (int i = 0; i < mTotalViews; i++) {
            playVideoData = mPlayVideoDataList.get(i);
            if (playVideoData.isUsed()) {
                EyeHomeDevice eDevice = mDevManager
                        .getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                if (ddnsid.equalsIgnoreCase(eDevice.getDdnsid())) {
                    stopLivePlay(i, true);
                }
            }
        }
    }

    /**
     * Stops one window. With isClose false the slot keeps its device, channel and played flag, so
     * it can resume on replay or on returning to its page. With isClose true these are reset to -1
     * or false and the device's cached rights are dropped. Recording is stopped before the stream.
     */
    private void stopLivePlay(int stopViewPos, boolean isClose) {
        int stopView = stopViewPos;
        PlayVideoData playVideoData;
        if (stopView == mCurrPosition && mMsgText != null) {
            mMsgText.setText("");
        }
        playVideoData = mPlayVideoDataList.get(stopView);
        if (playVideoData != null) {
            playVideoData.setPlaySuccessful(false);
        }
        if ((playVideoData.isUsed() || playVideoData.isLoading()) && mScDevice != null) {
            int stopdvrId = playVideoData.getDvrId();// 用来停播
            int stopChannel = playVideoData.getChannel();

            // 当前View正在录像
            if (playVideoData.isRecording()) {
                changeRecordState(stopView, false);
            }
            mScDevice.liveStop(stopdvrId, stopChannel);
            removeLiveAnimAndView(stopView, 0);
            PlayVideoData object;

            EyeHomeDevice dev = mDevManager
                    .getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            if (dev.isUseDDNSid()) {
                // 该ddnsid没有其他view在播放时，移除中继定时任务
                String ddnsid = dev.getDdnsid();
                int count = 0;
                for (int i = 0; i < mTotalViews; i++) {
                    object = mPlayVideoDataList.get(i);
                    if (object.isUsed() && i != stopView) {
                        EyeHomeDevice eDevice = mDevManager
                                .getEyeHomeDeviceByDvrID(object.getDvrId());
                        if (eDevice.isUseDDNSid() && ddnsid.equalsIgnoreCase(eDevice.getDdnsid())) {
                            count++;
                        }
                    }
                }
                if (count == 0 && mTimerTaskManager.isTimerTaskExist(ddnsid)) {
                    mTimerTaskManager.removeTimerTask(ddnsid);
                }

            }
            playVideoData.setUsed(false);
            playVideoData.setLoading(false);

            if (isClose) {
                playVideoData.setChannel(-1);
                // 防止其他视角播放
                dev.setUsrRight(null);
                playVideoData.setDvrId(-1);
                playVideoData.setPlayed(false);
                playVideoData.setStreamType(-1);
            }
        }
        // Repeated outside the streaming check, so a close also resets a slot that was only
        // assigned and not streaming.
        if (isClose) {
            playVideoData.setUsed(false);
            playVideoData.setChannel(-1);
            playVideoData.setDvrId(-1);
            playVideoData.setPlayed(false);
            playVideoData.setStreamType(-1);
        }
    }

	/**
	 * Stops every stream, then resets the view of windows 0 to mTotalViews - 1.
	 */
	private void stopAllLivePlay(boolean isClose) {
		stopAllLiveVideoViews(isClose);
		removeLiveAnimAndView(0, mTotalViews);
	}

	/**
	 * Relay tasks are cleared first. Recordings are ended in a separate pass before any stream is
	 * stopped. With isClose false, the channel, dvr id and played flag survive so stop-all replay
	 * can restart them.
	 */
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

	/**
	 * Common start path. It resets the target slot, optionally stops the same channel in another
	 * slot, records the device, channel and a fresh timestamp flag, and then starts
	 * handleLiveStart on a new thread. With isPlay false the slot is only assigned, played and not
	 * stopped, and no stream starts until the slot's page is shown.
	 */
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
		// The flag identifies this start; events carrying a different flag no longer match the
		// slot.
		playVideoData.setFlag(System.currentTimeMillis());
		new Thread() {
			@Override
			public void run() {
				handleLiveStart(deviceName, channel, pos, isPlay, streamType);
				super.run();
			}
		}.start();
	}

	/**
	 * Resets a slot before reuse. It hides the PTZ arrows, shows a loading view if a new play
	 * follows or a stopped view otherwise, and stops any stream, muting it first if the window is
	 * selected. It leaves the slot unused with channel and dvr id set to -1 and the stop flag set;
	 * with isPlay true it is also marked loading and played.
	 */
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

	/**
	 * A count above zero animates windows 0 to showViews - 1, counted from slot 0 rather than the
	 * page start. Otherwise only view is animated, if it lies within 0 to 107.
	 */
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

	/**
	 * A count above zero resets windows 0 to count - 1. Otherwise only view is reset. Each reset
	 * window also loses its PTZ arrows.
	 */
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

	/**
	 * Draws a frame only for a streaming window on the current page that has opened successfully.
	 * It is ignored after onDestroy.
	 */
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
		// Refreshes the per-window button on every window of the current page.
		for (int i = 0; i < showViews; i++) {
			int pos = i + mCurrPageIndex;
			showOperationBtnInWindow(pos);
		}
	}

	/**
	 * The button appears only on streaming windows while the snapshot bar (0) or record bar (1) is
	 * open. In record mode it shows the pressed image while that window is recording.
	 */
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

	/**
	 * Searches all 108 windows in order for the plus button carrying this tag, and returns -1 when
	 * none does.
	 */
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

	/**
	 * pos is page-relative. A position out of range captures the whole current page on a
	 * background thread; a position in range captures that one window. Both require mounted
	 * external storage, and each success saves a database row and posts a message.
	 */
	private void saveSnapshot(int pos) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			showToast(R.string.nostorage);
		} else {
			mDBhelper.getSqlDB();
			if (pos < 0 || pos >= showViews) {
				// A new capture-all is ignored while one is still running.
				if (!isOnSnapShotAll) {
					new Thread() {
						@Override
						public void run() {
							isOnSnapShotAll = true;
							SCDevice.snapshotCapture();
							int count = 0;
							int num = 0;
							// The page start and window count are copied once when the thread
							// starts and used for the whole batch.
							int pageIndex = mCurrPageIndex;
							int snapViews = showViews;
							SnapshotInfo[] info = new SnapshotInfo[snapViews];
							for (int n = 0; n < snapViews; n++) {
								info[n] = new SnapshotInfo();
							}
							// Every file in one capture shares this timestamp in the database.
							String time = String.valueOf(Calendar.getInstance()
									.getTimeInMillis());
							for (int index = pageIndex; index < pageIndex
									+ snapViews; index++) {
								PlayVideoData playVideoData = mPlayVideoDataList
										.get(index);
								// Streaming windows are packed into info in order. For example,
								// streaming windows at page slots 1 and 3 fill info[0] and
								// info[1], named from indexes 2 and 4.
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
									// A positive return from SCDevice.snapshot counts as a saved
									// picture.
									if (ret > 0) {
										mDBhelper.savePicture(info[m].devName,
												info[m].channel,
												info[m].imagepath, time);
										count++;
									}
								}
							}
							// snapshotCapture and releaseSnapshotCapture bracket the batch of
							// snapshot calls.
							SCDevice.releaseSnapshotCapture();
							isOnSnapShotAll = false;
							if (count > 0 && mLiveHandler != null) {
								mLiveHandler.sendEmptyMessage(Intents.ACTION_SNAPSHOT_ALL_FINISH);
							}
						};
					}.start();
					// The calling thread sleeps 500 ms after starting the capture thread.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				// The single capture names its file from channel + 1 rather than from the window
				// index, and posts message 501 on success.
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

	/**
	 * Toggles recording on one streaming window. Starting takes a still image and starts recording
	 * on two new threads, and stores the video and image names in the database. Stopping ends the
	 * recording on a new thread and can show a toast. An idle window or a missing SCDevice does
	 * nothing, and without storage only a toast is shown.
	 */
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
				// The still image and the recording start on separate threads, so neither waits
				// for the other.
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

	/**
	 * Starts recording on every streaming window of the current page that is not already
	 * recording. All of them share one timestamp, and the per-window buttons are refreshed
	 * afterwards.
	 */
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

	/**
	 * Stops every recording on the current page. The done toast is shown once if at least one
	 * recording was stopped.
	 */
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

	/**
	 * Hides the selected window's PTZ arrows when PTZ mode is off. With it on, they are shown only
	 * in full screen and only if the page reports the selected slot as in use.
	 */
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

	/**
	 * Highlights the label for streamType on the selected streaming window. 0 marks clear and 1
	 * marks balanced. 2 marks fluent when that button is visible and balanced otherwise. Any other
	 * value marks none.
	 */
	public void setBtnTextColorByStreamType(int streamType) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = mDevManager
					.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			if (dev != null && dev.getDeviceType() != Intents.DEV_TYPE_IPC1) {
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

    // Restarts the played view(s) with the given stream type
    private void resetPlayTypeInVideo(int streamtype,boolean isAllChannel){
        // Restarts with the given stream through onActivityResult(3, 2) and saves it as the old
        // stream type, which a full-screen mode change later reuses. The single case passes
        // mSelPosInWindows because onActivityResult adds the page start.
        if(isAllChannel){
            int size = mPlayVideoDataList.size();
            for(int i=0;i<size;i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData.isUsed() && playVideoData.isPlayed()) {
                    Intent data=new Intent();
                    Bundle b=new Bundle();
                    b.putString("devicename", playVideoData.getDeviceName());
                    b.putInt("channel", playVideoData.getChannel());
                    b.putInt("view", i);
                    b.putInt("playtype",streamtype);
                    data.putExtras(b);
                    onActivityResult(3,2,data);
                    playVideoData.setOldStreamType(streamtype);
                }
            }
        }else {
            PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
            if (playVideoData.isUsed() && playVideoData.isPlayed()) {
                Intent data=new Intent();
                Bundle b=new Bundle();
                b.putString("devicename", playVideoData.getDeviceName());
                b.putInt("channel", playVideoData.getChannel());
                b.putInt("view", mSelPosInWindows);
                b.putInt("playtype",streamtype);
                data.putExtras(b);
                onActivityResult(3,2,data);
                playVideoData.setOldStreamType(streamtype);
            }
        }
    }

    /**
     * Writes "device-channel name" for the selected window, plus [RELAY] or [P2P] for devices
     * reached by DDNS id whose P2P type is not TYPE_DDNSID. An MDVR passes its analog channel
     * count to the naming helper. For any window other than the selected one, nothing changes.
     */
    private void setChannelMsg(int currView){
        if(currView<0 || currView>mTotalViews)
            return;

        PlayVideoData playVideoData = mPlayVideoDataList.get(currView);
        EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
        if(dev==null){
            if(currView==mCurrPosition) {
                if(mMsgText!=null) mMsgText.setText("");
            }
            return;
        }
        String devName = dev.getDeviceName();
        if(devName==null || devName.equals(""))
            return;

        // Only the selected window writes the text; a selected window that is not streaming clears
        // it.
        if(currView==mCurrPosition) {
            if (playVideoData.isUsed()) {
                StringBuffer currPlayText;
                int AnalogChNum = 0;
                currPlayText = new StringBuffer();
                if (dev.getLoginRsp() != null && AppUtil.getDeviceType(dev) == Intents.DEV_TYPE_MDVR) {
                    AnalogChNum = dev.getLoginRsp().getAnalogChNum();
                }
                {
                    currPlayText.append(devName + "-");
                    currPlayText.append(AppUtil.getChannelName(getActivity(), playVideoData.getChannel(),
                            dev, AnalogChNum));
                    if(dev.getP2pType() != ApplicationAttr.TYPE_DDNSID && dev.isUseDDNSid()){
                        int connctType = dev.getP2pConnectStatus();
                        if(connctType == PlayInfo.NetTypeP2PRelay.getValue())
                            currPlayText.append(" [RELAY]");
                        else
                            currPlayText.append(" [P2P]");
                    }
                }
                if(mMsgText!=null) mMsgText.setText(currPlayText);
            }else{
                if(mMsgText!=null) mMsgText.setText("");
            }
        }
    }

    /**
     * Applies the scrolling flag to every page.
     */
    public void setAllViewPageScrolling(boolean flag){
        int size = mPageViews.size();
        for(int i=0;i<size;i++){
            mPageViews.get(i).setViewPageScrolling(flag);
        }
    }

    /**
     * setBgColor(true) gives the previous window the unselected look and false gives the new one
     * the selected look. When both are the same window, the second call wins and it ends up
     * selected.
     */
    private void setSelectedVideoViewsBGColor(){
        VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mOldCurrPosition);
        if(videoViewerLayout!=null)
            videoViewerLayout.setBgColor(true);

        videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mCurrPosition);
        if(videoViewerLayout!=null)
            videoViewerLayout.setBgColor(false);
    }

    /**
     * Rebuilds the whole view tree in place. The new layout is inflated into container, the
     * orientation init finds every view again and reattaches the shared pager and indicator, PTZ
     * mode is turned off, and the dual talk and window buttons are restored. Running streams are
     * not stopped.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        container.removeAllViews();
        parentView = inflater.inflate(R.layout.live, container, true);
        if(isOrientationPort()){
            initPortView();
            setChannelMsg(mCurrPosition);
        }else{
            initLandView();
        }

        mDragGridViewAdapter.initPTZArrowTool();
        isShowPTZTool = false;
        refreshCloudStatus();

        // The talk button image is re-sent, because the button just looked up shows its default
        // image.
        if(mDualTalkManager.isDuakTalking()&&mLiveHandler!=null){
            Message msg = mLiveHandler.obtainMessage();
            msg.what = Intents.ACTION_SET_SOUND_DUALTALK_BTN_IMAGE;
            msg.arg1 = 1;
            mLiveHandler.sendMessage(msg);
        }

        showDualTalkBtnInWindow();
        showOperationBtnInWindow();

        super.onConfigurationChanged(newConfig);
    }

    private boolean isOrientationPort(){
        return getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
    }

    private boolean isOrientationLand(){
        return getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Empties pages 1 onward, leaving page 0's children, before resetViewPage resizes the pages.
     */
    private void removeAllViewsInMultiViewLayout(){
        int size= mPageViews.size();
        for(int i=1;i<size;i++){
            mPageViews.get(i).removeAllViews();
        }
    }

    /**
     * Builds a new preset dialog on every call. Delete, call and set each read the three pickers
     * as a preset number, check PTZ rights for the selected channel, send the preset command and
     * close. Without rights the dialog stays open.
     */
    public void PTZsetDialog () {
        if (mSelPosInWindows == -1)
            return;
        final Dialog ptzsetDialog = new Dialog(getActivity(), R.style.dialog_style);
        LayoutInflater inflaterDl = LayoutInflater.from(getActivity());
        View ptzsetDialogView = inflaterDl.inflate(R.layout.live_ptzset_dialog, null);
        ptzsetDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
               mCloudSetBtn.getIcon().setImageResource(R.drawable.ptz_set_selector);
            }
        });
        ptzsetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mCloudSetBtn.getIcon().setImageResource(R.drawable.ptz_set_pre_selector);
            }
        });

        numberPicker0 = (CustomNumberPicker)ptzsetDialogView.findViewById(R.id.numberPicker0);
        numberPicker1 = (CustomNumberPicker)ptzsetDialogView.findViewById(R.id.numberPicker1);
        numberPicker2 = (CustomNumberPicker)ptzsetDialogView.findViewById(R.id.numberPicker2);

        ButtonIconText ptzset_del= (ButtonIconText) ptzsetDialogView.findViewById(R.id.ptzset_del);
        ptzset_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The digits are concatenated as text, so pickers at 0, 1 and 5 give "015", which
                // is preset 15.
                String pointStr = String.valueOf(numberPicker0.getValue())+
                        String.valueOf(numberPicker1.getValue())+
                        String.valueOf(numberPicker2.getValue());
                if(pointStr.length()==0 || !AppUtil.checkStrIsNum(pointStr))
                    return;

                int point = Integer.parseInt(pointStr);
                PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
                if (playVideoData.isUsed()) {
                    EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                    int dvrId = dev.getDvrId();
                    int channel = playVideoData.getChannel();
                    long right;
                    if (channel > 32 && channel < 64)
                        right = dev.getUsrRight().PtzControlChannelEX[0];
                    else
                        right = dev.getUsrRight().PtzControlChannel;
                    if (!AppUtil.checkChannelRight(right, channel)) {
                        toastChannelAuthorized();
                        return;
                    }
                    ptzController.presetPoint(dvrId, channel, Intents.PTZ_DEL, point, 0);
                }
                // Also reached when the window is not streaming, in which case no command is sent.
                ptzsetDialog.dismiss();
            }
        });

        ButtonIconText ptzset_call= (ButtonIconText) ptzsetDialogView.findViewById(R.id.ptzset_call);
        ptzset_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pointStr = String.valueOf(numberPicker0.getValue())+
                        String.valueOf(numberPicker1.getValue())+
                        String.valueOf(numberPicker2.getValue());
                if(pointStr.length()==0 || !AppUtil.checkStrIsNum(pointStr))
                    return;

                int point = Integer.parseInt(pointStr);
                PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
                if (playVideoData.isUsed()) {
                    EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                    int dvrId = dev.getDvrId();
                    int channel = playVideoData.getChannel();
                    long right;
                    if (channel > 32 && channel < 64)
                        right = dev.getUsrRight().PtzControlChannelEX[0];
                    else
                        right = dev.getUsrRight().PtzControlChannel;
                    if (!AppUtil.checkChannelRight(right, channel)) {
                        toastChannelAuthorized();
                        return;
                    }
                    ptzController.presetPoint(dvrId, channel, Intents.PTZ_CALL, point, 0);
                }
                ptzsetDialog.dismiss();
            }
        });

        ButtonIconText ptzset_set= (ButtonIconText) ptzsetDialogView.findViewById(R.id.ptzset_set);
        ptzset_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pointStr = String.valueOf(numberPicker0.getValue())+
                        String.valueOf(numberPicker1.getValue())+
                        String.valueOf(numberPicker2.getValue());
                if(pointStr.length()==0 || !AppUtil.checkStrIsNum(pointStr))
                    return;

                int point = Integer.parseInt(pointStr);
                PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
                if (playVideoData.isUsed()) {
                    EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                    int dvrId = dev.getDvrId();
                    int channel = playVideoData.getChannel();
                    long right;
                    if (channel > 32 && channel < 64)
                        right = dev.getUsrRight().PtzControlChannelEX[0];
                    else
                        right = dev.getUsrRight().PtzControlChannel;
                    if (!AppUtil.checkChannelRight(right, channel)) {
                        toastChannelAuthorized();
                        return;
                    }
                    ptzController.presetPoint(dvrId, channel, Intents.PTZ_SET, point, 0);
                }
                ptzsetDialog.dismiss();
            }
        });

        ptzsetDialog.setContentView(ptzsetDialogView);
        ptzsetDialog.setCanceledOnTouchOutside(true);
        ptzsetDialog.show();
    }

    public void showPtzSpeedDialog () {
        if (mSelPosInWindows == -1)
            return;

        // ptzSpeedDialog must already exist from initPTZDialog. A second call while it is showing
        // does nothing.
        if(ptzSpeedDialog.isShowing())
            return;

        ptzSpeedDialog.show();
    }


    /**
     * Creates the controller and the speed dialog once. Moving the slider updates ptzSpeed and its
     * label immediately, so later PTZ commands use the new speed without any confirmation.
     */
    private void initPTZDialog() {
        if (ptzController == null)
            ptzController = new PTZController(mScDevice);

        if (ptzSpeedDialog == null) {
            ptzSpeedDialog = new Dialog(getActivity(), R.style.dialog_style);
            LayoutInflater inflaterSp = LayoutInflater.from(getActivity());
            View ptzSpeedDialogView = inflaterSp.inflate(R.layout.live_ptzspeex_dialog, null);
            if (ptzSpeedBar == null) {
                ptzSpeedBar = (Slider)ptzSpeedDialogView.findViewById(R.id.ptzspeexseek);
                ptzSpTextView = (TextView)ptzSpeedDialogView.findViewById(R.id.ptz_speexseek_textview);
                ptzSpeedBar.setValue(ptzSpeed);
                ptzSpTextView.setText(String.valueOf(ptzSpeed));
            } else {
                ptzSpeedBar.setValue(ptzSpeed);
               ptzSpTextView.setText(String.valueOf(ptzSpeed));
            }
            ptzSpeedBar.setOnValueChangedListener(new Slider.OnValueChangedListener() {
                @Override
                public void onValueChanged(int arg0) {
                    ptzSpeed =arg0;
                    ptzSpTextView.setText(String.valueOf(ptzSpeed));
                }
            });

            ptzSpeedDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                   mCloudSpeedBtn.getIcon().setImageResource(R.drawable.ptz_speed_selector);
                }
            });
            ptzSpeedDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    mCloudSpeedBtn.getIcon().setImageResource(R.drawable.ptz_speed_pre_selector);
                }
            });

            ptzSpeedDialog.setContentView(ptzSpeedDialogView);
            ptzSpeedDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Each dir_* helper sends one direction for the selected window's channel at ptzSpeed, after
     * checking PTZ rights (the first extended mask for channels 33 to 63). PTZCloudListener passes
     * operateType 1 for a release and 0 otherwise.
     */
    private void dir_up(int operateType) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            long right;
            if (channel > 32 && channel < 64)
                right = dev.getUsrRight().PtzControlChannelEX[0];
            else
                right = dev.getUsrRight().PtzControlChannel;
            if (!AppUtil.checkChannelRight(right, channel)) {
                toastChannelAuthorized();
                return;
            }

            if(ptzController!=null)
                ptzController.directionUp(dvrId, channel, ptzSpeed, operateType);
        }
    }

    /**
     * Same checks as dir_up; sends a downward move.
     */
    private void dir_down(int operateType) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            long right;
            if (channel > 32 && channel < 64)
                right = dev.getUsrRight().PtzControlChannelEX[0];
            else
                right = dev.getUsrRight().PtzControlChannel;
            if (!AppUtil.checkChannelRight(right, channel)) {
                toastChannelAuthorized();
                return;
            }

            if(ptzController!=null)
                ptzController.directionDown(dvrId, channel, ptzSpeed, operateType);
        }
    }

    /**
     * Same checks as dir_up; sends a left move.
     */
    private void dir_left(int operateType) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            long right;
            if (channel > 32 && channel < 64)
                right = dev.getUsrRight().PtzControlChannelEX[0];
            else
                right = dev.getUsrRight().PtzControlChannel;
            if (!AppUtil.checkChannelRight(right, channel)) {
                toastChannelAuthorized();
                return;
            }

            if(ptzController!=null)
                ptzController.directionLeft(dvrId, channel, ptzSpeed, operateType);
        }
    }

    /**
     * Same checks as dir_up; sends a right move.
     */
    private void dir_right(int operateType) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            long right;
            if (channel > 32 && channel < 64)
                right = dev.getUsrRight().PtzControlChannelEX[0];
            else
                right = dev.getUsrRight().PtzControlChannel;
            if (!AppUtil.checkChannelRight(right, channel)) {
                toastChannelAuthorized();
                return;
            }

            if(ptzController!=null)
                ptzController.directionRight(dvrId, channel, ptzSpeed, operateType);
        }
    }

    /**
     * Same checks as dir_up; sends a diagonal move toward the lower left.
     */
    private void dir_left_down(int operateType) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            long right;
            if (channel > 32 && channel < 64)
                right = dev.getUsrRight().PtzControlChannelEX[0];
            else
                right = dev.getUsrRight().PtzControlChannel;
            if (!AppUtil.checkChannelRight(right, channel)) {
                toastChannelAuthorized();
                return;
            }

            if(ptzController!=null)
                ptzController.directionLeftDown(dvrId, channel, ptzSpeed, operateType);
        }
    }

    /**
     * Same checks as dir_up; sends a diagonal move toward the lower right.
     */
    private void dir_right_down(int operateType) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            long right;
            if (channel > 32 && channel < 64)
                right = dev.getUsrRight().PtzControlChannelEX[0];
            else
                right = dev.getUsrRight().PtzControlChannel;
            if (!AppUtil.checkChannelRight(right, channel)) {
                toastChannelAuthorized();
                return;
            }

            if(ptzController!=null)
                ptzController.directionRightDown(dvrId, channel, ptzSpeed, operateType);
        }
    }

    /**
     * Same checks as dir_up; sends a diagonal move toward the upper left.
     */
    private void dir_left_up(int operateType) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            long right;
            if (channel > 32 && channel < 64)
                right = dev.getUsrRight().PtzControlChannelEX[0];
            else
                right = dev.getUsrRight().PtzControlChannel;
            if (!AppUtil.checkChannelRight(right, channel)) {
                toastChannelAuthorized();
                return;
            }

            if(ptzController!=null)
                ptzController.directionLeftUp(dvrId, channel, ptzSpeed, operateType);
        }
    }

    /**
     * Same checks as dir_up; sends a diagonal move toward the upper right.
     */
    private void dir_right_up(int operateType) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            long right;
            if (channel > 32 && channel < 64)
                right = dev.getUsrRight().PtzControlChannelEX[0];
            else
                right = dev.getUsrRight().PtzControlChannel;
            if (!AppUtil.checkChannelRight(right, channel)) {
                toastChannelAuthorized();
                return;
            }

            if(ptzController!=null)
                ptzController.directionRightUp(dvrId, channel, ptzSpeed, operateType);
        }
    }

    /**
     * Cancels the relay timer, empties the pages and slots, and nulls mLiveHandler. Background
     * threads and timer tasks check the handler for null before posting.
     */
    @Override
    public void onDestroy() {
        if(mRelayStopTimer!=null)
            mRelayStopTimer.cancel();
        isOnLive = false;
        int size = mPageViews.size();
        for(int i=0;i<size;i++){
            mPageViews.get(i).removeAllViews();
        }
        mPageViews.clear();
        mPlayVideoDataList.clear();

        isLiveToStop = false;
        mLiveHandler = null;
        resideMenu = null;

        super.onDestroy();
    }

	/**
	 * Video-active requests are held back while isGoingToBePlayOrStopNum is above 1; each call
	 * only counts it down, and a call that finds it at 1 or less sends them. Outside full screen
	 * one request goes per device on the current page; in full screen each call counts it down
	 * and one request goes for the selected window only.
	 */
	private void refreshVideoActive(){
		int selectedArray = 0;
		if(!isFullScreen)
		{
			if(isGoingToBePlayOrStopNum > 1){
				isGoingToBePlayOrStopNum --;
			}
			else
			{
				ArrayList<DvrInfo> usedDevInfoList = getUsedorPlayedDevInfo();
				for(DvrInfo dvrInfo : usedDevInfoList)
				{
					int dvrID = dvrInfo.getDvrID();
					if(dvrID >= 0)
					{
						selectedArray = 0;
						// 每个通道对应掩码中的一位
						for(Integer item :dvrInfo.getChannelList() )
						{
							// Each channel sets one bit of the mask. For example, channels 0 and 3
							// give 1 | 8 = 9.
							selectedArray |= 1 << item.intValue();
						}
						mScDevice.sendVideoActiveReq(dvrID, selectedArray);
					}
				}
			}
		}
		else
		{
			if(isGoingToBePlayOrStopNum > 0){
				isGoingToBePlayOrStopNum --;
			}
			PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
			if (!playVideoData.isUsed()) 
			{
				return;
			}
			
			int dvrID = playVideoData.getDvrId();
			if(dvrID >= 0)
			{
				// In full screen the mask holds only the selected channel's bit.
				selectedArray |= 1 << playVideoData.getChannel();
				mScDevice.sendVideoActiveReq(dvrID, selectedArray);
			}
		}
	}
	
	/**
	 * 获取已使用和已播放的设备信息
	 */
	private ArrayList<DvrInfo> getUsedorPlayedDevInfo() {

		ArrayList<DvrInfo> usedDevInfoList = new ArrayList<DvrInfo>();
		for(int i=0; i<showViews; i++)
		{
			int index = i + mCurrPageIndex;
			PlayVideoData playVideoData = mPlayVideoDataList.get(index);

			boolean isUsedOrPlayed = (playVideoData.isPlayed() && !playVideoData.isStop()) || (playVideoData.isUsed());
			if(isUsedOrPlayed){
				int res = checkDevListIsHaveThisDev(playVideoData,usedDevInfoList);
				if(res < 0){//表示不存在，需要添加
					DvrInfo dvrInfo = new DvrInfo();
					dvrInfo.setDvrName(playVideoData.getDeviceName());
					dvrInfo.setDvrID(playVideoData.getDvrId());
					dvrInfo.channelList.add(playVideoData.getChannel());
					usedDevInfoList.add(dvrInfo);
				}else{//找到了，直接在通道列表添加内容
					DvrInfo dvrInfo= usedDevInfoList.get(res);
					dvrInfo.channelList.add(playVideoData.getChannel());
				}
			}
		}

		return usedDevInfoList;
	}
	
	/**
	 * Returns the index of the entry with the same device name, or -1 if there is none.
	 */
	private int checkDevListIsHaveThisDev(PlayVideoData playVideoData,ArrayList<DvrInfo> usedDevInfoList)
	{
		int res;
		for(int i=0; i<usedDevInfoList.size(); i++)
		{
			if(playVideoData.getDeviceName().equals(usedDevInfoList.get(i).getDvrName()))
			{
				res = i;
				return res;
			}
		}
		res = -1;
		return res;
	}
	
	/**
	 * Takes a non-null bundle and reads the push flag and channel count straight away. The rest of
	 * the bundle is used on resume or after a device login.
	 */
	public void setPlayVideoBundle(Bundle playVideoBundle) 
	{
		this.playVideoBundle = playVideoBundle;
		isPush = playVideoBundle.getBoolean("push", false);
		mChannelCount = playVideoBundle.getInt("count", 0);
	}	
	
	/**
	 * 0 shows the idle talker image; any other value shows talk on.
	 */
	private void setDualTalkBtnImage(int isAllowDualTalk)
	{
		//isAllowDualTalk 0：停止，1：对讲
		if(isAllowDualTalk == 0)
			mLiveDualTalkBtn.getIcon().setImageResource(R.drawable.dual_talker);
		else
			mLiveDualTalkBtn.getIcon().setImageResource(R.drawable.dual_talk_on);
	}

	/**
	 * 显示或隐藏当前页各窗口的对讲按钮
	 */
	private void showDualTalkBtnInWindow()
	{	
		// Refreshes the talk button on every window of the current page.
		for(int i=0; i<showViews; i++)
		{
			int pos = i + mCurrPageIndex;
			showDualTalkBtnInWindow(pos);			
		}
	}
	
	private void showDualTalkBtnInWindow(int pos)
	{
		// The per-window talk button is visible only on streaming windows while dual talk is
		// active.
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(pos);
		DualTalkButtonFloatText mDualTalkBtn = videoViewLayout.getmDualTalkBtn();
		PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
		if(playVideoData.isUsed() && mDualTalkManager.isDuakTalking())
		{
			mDualTalkBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			mDualTalkBtn.setVisibility(View.GONE);
		}			
	}	
	
	/**
	 * Holds the fragment weakly, so queued messages do not keep it alive. A cleared reference
	 * writes a crash note and drops the message. The handler runs on the UI thread it was created
	 * on, so background threads post here to touch views.
	 */
	static class ProcessHandler extends Handler
	{
		WeakReference<LiveActivity> mWeakReference;

		public ProcessHandler(LiveActivity mLiveActivity)
		{
			mWeakReference = new WeakReference<LiveActivity>(mLiveActivity);
		}

		@Override
		public void handleMessage(Message msg)
		{			
			if(mWeakReference==null)
			{
				CrashHandler.saveCrashInfo2File("LiveActivity-889");
				return;
			}
			LiveActivity mLiveActivity = mWeakReference.get();
			if(mLiveActivity==null)
			{
				CrashHandler.saveCrashInfo2File("LiveActivity-888");
				return;
			}
			int view;
			Bundle updataData = msg.getData();
			switch (msg.what)
			{
			// Restores the saved state, then paints the selection.
			case Intents.ACTION_RESTORE_DATA:
				mLiveActivity.restoreLiveStatus();
				mLiveActivity.setSelectedVideoViewsBGColor();
				break;
			case Intents.ACTION_SNAPSHOT_ALL_FINISH:
				mLiveActivity.showToast(R.string.msg_screenshot_save_succeed);
				break;
			case Intents.ACTION_RESET_HIDE_MENU_TIME:
				if(mLiveActivity.mLiveViewMenuLandLayout != null && mLiveActivity.mLiveViewMenuLandLayout.isShown())
				{
					mLiveActivity.mLiveViewMenuLandLayout.setVisibility(View.GONE);
				}
				break;
			case Intents.GOBACK_TO_MAINMENU:
				if(mLiveActivity.resideMenu != null){
					mLiveActivity.resideMenu.openMenu(R.drawable.menu_live);
				}				
				break;
			// In full screen the refresh always runs, even for the same count, so the screen
			// leaves full screen. Otherwise an unchanged count is ignored.
			case Intents.ACTION_SELECTED_SHOWVIEWS_MODE:
				if(mLiveActivity.isFullScreen){
					mLiveActivity.selectedModeAndRefreshViewsInFullScreen(msg.arg1, true);
					break;
				}
				if(mLiveActivity.showViews != msg.arg1){
					mLiveActivity.selectedModeAndRefreshViews(msg.arg1, false);
				}
				break;
			case Intents.ACTION_REFRESH_VIDEO_VIEW:
			{
				PlayVideoData playVideoData = (PlayVideoData) msg.obj;
				if (playVideoData != null) {
					mLiveActivity.startRender(playVideoData);
				}
				break;
			}
			// Closes every window of the DDNS id and drops its timer task.
			case Intents.ACTION_STOP_RELAY_VIDEO:
				if(updataData != null)
				{
					String ddnsid = updataData.getString("ddnsid");
					if(ddnsid != null && !ddnsid.equals(""))
					{
						mLiveActivity.stopLivePlay(ddnsid);
						mLiveActivity.stopRelayTimerTask(ddnsid);
					}
				}
				break;
			// Stream opened; processPlayVideoViewSuccessful matches it to a slot.
			case Intents.NET_MSG_PREVIEW_OPEN_STREAM_SUCCESS:
			{
				PlayVideoData playVideoData_suc = (PlayVideoData) msg.obj;
				if (playVideoData_suc != null) {
					mLiveActivity.processPlayVideoViewSuccessful(playVideoData_suc);
				}
				break;
			}
			case Intents.ACTION_USE_CHANNEL_NO_RIGHT:
				mLiveActivity.showToast(R.string.channel_authority_limited);
				break;

			// The "view" extra names the window whose channel text should be refreshed.
			case Intents.ACTION_REFRESH_CHANNEL_MSG:
				view = updataData.getInt("view");
				mLiveActivity.setChannelMsg(view);
				break;
			// Posted when rights polling timed out, and the window is closed.
			case Intents.ACTION_LIVE_PLAY_FAIL:
				view = updataData.getInt("view");
				if(view >= 0)
				{
					mLiveActivity.showToast(R.string.connect_fail);
					mLiveActivity.stopLivePlay(view, true);
				}
				break;
			case Intents.ACTION_STOP_SEL_VIDEO:
				mLiveActivity.stopLivePlay(msg.arg1, true);
				break;
			// When a stream fails to open, its window shows the loading view again and is marked
			// loading.
			case Intents.NET_MSG_PREVIEW_OPEN_STREAM_FAIL:
			{
				PlayVideoData playVideoData = (PlayVideoData) msg.obj;
				if (playVideoData != null) {
					view = mLiveActivity.getRenderView(playVideoData.getDvrId(), playVideoData.getChannel(), playVideoData.getFlag());
					if(view >= 0)
					{
						mLiveActivity.startLiveAnim(view, 0);
						mLiveActivity.mPlayVideoDataList.get(view).setLoading(true);
						// a start that failed counts toward the video-active request too
						mLiveActivity.refreshVideoActive();
					}
				}
				break;
			}
			case Intents.ACTION_HIDE_VIDEO_VIEW:
				mLiveActivity.removeLiveAnimAndView(msg.arg1, 0);
				break;
			case Intents.ACTION_PLAY_VIDEOS_BY_DEVICE_MANAGER:
				mLiveActivity.playVideoForDeviceLogined();
				break;
			case Intents.ACTION_USER_NO_RIGHT:
				mLiveActivity.showToast(R.string.msg_no_authority);
				break;
			// arg1 is a plus-button tag. Snapshot takes a page-relative index and record takes a
			// global one.
			case Intents.ACTION_SNAPSHOT_PICTURE:
				int operationPos = mLiveActivity.getOperationPos(msg.arg1);
				if(mLiveActivity.isShowBarType == 0){
					mLiveActivity.saveSnapshot(operationPos - mLiveActivity.mCurrPageIndex);
				}else if(mLiveActivity.isShowBarType == 1){
					mLiveActivity.changeRecordState(operationPos, true);
				}
				break;
			case Intents.ACTION_NOT_SUPPORT_DUALTALK:
				mLiveActivity.showToast(R.string.label_not_support_daul_talker);
				break;
			case Intents.ACTION_DUALTALK_FAIL_CONNECT:
				mLiveActivity.showToast(R.string.label_daul_busy);
				break;
			// Closes every window of dvr id arg1, then logs the device out when arg1 is not
			// negative.
			case Intents.ACTION_STOPALL_PLAY_VIDEOS:
				mLiveActivity.stopAllPlayByDvrId(msg.arg1);
				if(msg.arg1 > -1){
					mLiveActivity.mScDevice.logoutDevice(msg.arg1);
				}				
				break;
			case Intents.ACTION_USE_VIDEO_ACTIVE_SINGLE_CHANNEL:
				mLiveActivity.refreshVideoActive();
				break;
			// arg1 is the window to stop and arg2 the window to resume, both global indexes.
			case Intents.ACTION_STOP_PLAY_VIDEO_SCROLL_VIEW:
				int pre = msg.arg1;
				int next = msg.arg2;		
				mLiveActivity.stopPrePlayCurrVideoByScrollFullView(pre,next);				
				break;
			case Intents.ACTION_LIVE_CHANGE_PLAYMODEBTN:
				mLiveActivity.changeLivePlayModeBtn(msg.arg1);
				break;
			case Intents.ACTION_PTZ_ARROW_UP:
				mLiveActivity.dir_up(msg.arg1);
				break;
			
			case Intents.ACTION_PTZ_ARROW_DOWN:
				mLiveActivity.dir_down(msg.arg1);
				break;
				
			case Intents.ACTION_PTZ_ARROW_LEFT:
				mLiveActivity.dir_left(msg.arg1);
				break;
			
			case Intents.ACTION_PTZ_ARROW_RIGHT:
				mLiveActivity.dir_right(msg.arg1);
				break;

			case Intents.ACTION_RESET_ALL_VIDEO_WINDOWS_FULLSCREEN:
				mLiveActivity.showNextOrPreViewPager(true);
				break;

			case Intents.ACTION_RESET_ALL_VIDEO_WINDOWS_NORMALSCREEN:
				mLiveActivity.showNextOrPreViewPager(false);
				break;
				
			case Intents.ACTION_SET_SOUND_DUALTALK_BTN_IMAGE:
				mLiveActivity.setDualTalkBtnImage(msg.arg1);
				break;
				
			case Intents.ACTION_REFRESH_DEV_LIST_ADD_FAVORITE:
				mLiveActivity.showToast(R.string.msg_favorite_add);
				break;
				
			case Intents.ACTION_REFRESH_DEV_LIST_DEL_FAVORITE:
				mLiveActivity.showToast(R.string.msg_favorite_del);
				break;
				
			case Intents.ACTION_LIVE_RELAY_PLAY: //启动中转台定时器任务
				mLiveActivity.startRelayTimerTask(msg.arg1);
				break;
				
			// When arg1 is 0, obj is a LinearLayout whose first child is an ImageView, and the
			// layout is made clickable again. Otherwise obj is the ImageView and arg2 is its image
			// resource.
			case Intents.REFRASH_BUTTON_BACKGROUND: //恢复按钮的背景和图标
				if(msg.arg1 == 0){
					LinearLayout image_layout = (LinearLayout) msg.obj;
					image_layout.setClickable(true);
					ImageView imageView = (ImageView) image_layout.getChildAt(0);
					image_layout.setBackgroundResource(R.drawable.imagebutton);
					imageView.setVisibility(View.VISIBLE);
				}else{
					ImageView imageView = (ImageView) msg.obj;
					imageView.setBackgroundResource(R.drawable.imagebutton);	
					imageView.setImageResource(msg.arg2);
				}
				
				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * Repeat callback of the PTZ buttons. isClose true is sent as flag 1 and false as 0. In
	 * landscape a close also restarts the icon-hide delay. Directions go through the dir_*
	 * helpers, while zoom, focus and iris go straight to ptzController, all for the selected
	 * window.
	 */
	class PTZCloudListener implements RepeatingImageButton.RepeatListener {
		@Override
		public void onRepeat(ImageView v, boolean isClose) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
			// The hide delay is restarted before the streaming check, so it also runs for an empty
			// window.
			if(isClose && isOrientationLand()){
				mLayoutEffectManager.delayTimeAndHideIcon(v);
			}
			
			if (!playVideoData.isUsed()) {
				return;
			}

			EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrId = dev.getDvrId();
			int channel = playVideoData.getChannel();			
			long ControlChannel;
			
			if(channel > 32 && channel < 64){
				ControlChannel = dev.getUsrRight().PtzControlChannelEX[0];
			}else{
				ControlChannel = dev.getUsrRight().PtzControlChannel;
			}
			
			boolean ptzRight = AppUtil.checkChannelRight(ControlChannel, channel);
			if(!ptzRight){
				toastChannelAuthorized();
				return;
			}
			
			int flag = 0;
			if (isClose) {
				flag = 1;
			}
			if (v.getId() == R.id.cloud_arrow_up_btn) {
				dir_up(flag);
			} else if (v.getId() == R.id.cloud_arrow_down_btn) {
				dir_down(flag);
			} else if (v.getId() == R.id.cloud_arrow_left_btn) {
				dir_left(flag);
			} else if (v.getId() == R.id.cloud_arrow_right_btn) {
				dir_right(flag);
			} else if (v.getId() == R.id.cloudscalefocus_near_btn) {
				ptzController.cameraZoomin(dvrId, channel, ptzSpeed, flag);
			} else if (v.getId() == R.id.cloudscalefocus_far_btn) {
				ptzController.cameraZoomout(dvrId, channel, ptzSpeed, flag);
			} else if (v.getId() == R.id.cloudfocus_near_btn) {
				ptzController.cameraFocusNear(dvrId, channel, ptzSpeed, flag);
			} else if (v.getId() == R.id.cloudfocus_far_btn) {
				ptzController.cameraFocusFar(dvrId, channel, ptzSpeed, flag);
			} else if (v.getId() == R.id.cloudaperture_on_btn) {
				ptzController.cameraIrisClose(dvrId, channel, ptzSpeed, flag);
			} else if (v.getId() == R.id.cloudaperture_off_btn) {
				ptzController.cameraIrisOpen(dvrId, channel, ptzSpeed, flag);
			}
		}
	}

	/**
	 * Pairs an ImageView with a position that stays -1 until set.
	 */
	class RecordData
	{
		public ImageView imageView;
		public int position =  -1;
		public RecordData(ImageView imageView)
		{
			this.imageView = imageView;
		}
	}

	/**
	 * Creates mPages pages (20 when it is constructed). Each is a MultiViewLayout that shares the
	 * grid adapter, the slot list and the drag listener, and setOffscreenPageLimit keeps all of
	 * them alive. getCount reads mPages live, so changing mPages changes the page count.
	 */
	class LiveViewPageAdapter extends PagerAdapter implements IconPagerAdapter
	{
		private List<MultiViewLayout> list = new ArrayList<MultiViewLayout>();
		/**
		 * Indicator icons, all the same drawable; getIconResId wraps the index modulo 8.
		 */
		public final int[] ICONS = new int[] { R.drawable.perm_view_page, R.drawable.perm_view_page, R.drawable.perm_view_page,
				R.drawable.perm_view_page, R.drawable.perm_view_page, R.drawable.perm_view_page,
				R.drawable.perm_view_page, R.drawable.perm_view_page };

		public LiveViewPageAdapter(LiveActivity liveActivity)
		{
			mLiveViewPager.setOffscreenPageLimit(mPages);
			for (int i = 0; i < mPages; i++)
			{
				MultiViewLayout view = new MultiViewLayout(getActivity(), i, showViews, mPlayVideoDataList);
				view.setLiveActivity(true);
				view.setAdapter(mDragGridViewAdapter);
				view.setOnDragMultiViewListener(onDragMultiViewListener);
				view.setmHandler(mLiveHandler);
				mPageViews.add(view);
				list.add(view);
			}
		}

		/**
		 * Resizes the first mPages pages to the new window count and sets the adapter again, so
		 * the pager drops and rebuilds every page. mPages must not exceed the number of pages
		 * created in the constructor.
		 */
		public void resetViewPage(int showViews)
		{
			removeAllViewsInMultiViewLayout();
			list.clear();
			
			for (int i = 0; i < mPages; i++)
			{
				mPageViews.get(i).resizeDragItem(showViews);
				list.add(mPageViews.get(i));
			}
			mLiveViewPager.setAdapter(this);
			this.notifyDataSetChanged();
			mLiveViewPager.setOffscreenPageLimit(mPages);			
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			if(position<list.size())
				((VideoViewPager) container).removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			MultiViewLayout view = list.get(position);
			((VideoViewPager) container).addView(view);
			return view;
		}

		/**
		 * POSITION_NONE makes every notifyDataSetChanged recreate all pages, which is how resizes
		 * and re-parenting take effect.
		 */
		@Override
		public int getItemPosition(Object object)
		{
			return POSITION_NONE;
		}

		public void setCount(int count)
		{
			mPages = count;
		}
		
		@Override
		public int getCount()
		{
			return mPages;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}
		
		@Override
		public int getIconResId(int index)
		{
			return ICONS[(index % ICONS.length)];
		}
	}
	
	/**
	 * Stops and restarts windows once a swipe settles. On idle after a page change, every played
	 * window of the old page is stopped with its data kept and its PTZ arrows hidden. Played,
	 * non-stopped windows of the new page then restart with their stream type.
	 */
	class LivePageChangeListener implements ViewPager.OnPageChangeListener 
	{
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{		
			int currPage = mLiveViewPager.getCurrentItem();
			if(currPage < 0 || mPageViews.size() <= currPage){// 不存左右滑动页面，就直接返回，不需要执行下面代码
				return;
			}
			MultiViewLayout multiViewLayout = mPageViews.get(currPage);
			multiViewLayout.setViewPageScrolling(true);
			// In ViewPager, 2 is SCROLL_STATE_SETTLING and 0 is SCROLL_STATE_IDLE.
			if (2 == state)
			{
				multiViewLayout.requestLayout();
			}
			
			if (0 == state)
			{
				multiViewLayout.setViewPageScrolling(false);
				mCurrPageIndex = multiViewLayout.getCurrPageIndex();
				if(oldPage != currPage){
					int pos = 0;
					MultiViewLayout oldMultiViewLayout = mPageViews.get(oldPage);
					oldMultiViewLayout.setViewPageScrolling(false);	
					
					// 单屏模式下滑动页面后，选中新页面中对应的视频窗口
					if(oldMultiViewLayout.mNextView != 1 && multiViewLayout.isScaledToFull){
						// After a full-screen swipe, an old mNextView of 0 selects the last slot
						// of the new page; any other value except 1 selects slot 0.
						if(oldMultiViewLayout.mNextView == 0){
							pos = showViews - 1;
						}
						multiViewLayout.videoViewClick(pos);
						multiViewLayout.setViewPagerCurrentItem(pos);
					}
					
					for(int i=0 ; i<showViews ; i++)
					{
						// The old page's slots start at oldPage * showViews; for example, page 2
						// with 4 windows covers slots 8 to 11.
						int index = i + (oldPage*showViews);
						PlayVideoData playVideoData = mPlayVideoDataList.get(index);
						VideoViewerLayout videoViewerLayout = oldMultiViewLayout.obtainView(index);

						if(playVideoData.isPlayed()){
							stopLivePlay(index,  false);
						}
						videoViewerLayout.hidePTZArrowTool();	
					}
					// Counts the new page's windows to restart before starting them.
					getPlayorStopVideoNum(false,false);					
					for(int i=0 ; i<showViews ; i++)
					{
						int index = i + mCurrPageIndex;
						PlayVideoData playVideoData = mPlayVideoDataList.get(index);
						if(!playVideoData.isStop() && playVideoData.isPlayed()){
							Intent intent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("devicename", playVideoData.getDeviceName());
							mBundle.putInt("channel", playVideoData.getChannel());
							mBundle.putInt("playtype", playVideoData.getStreamType());
							mBundle.putInt("view", i);
							intent.putExtras(mBundle);
							onActivityResult(3, 2, intent);
						}
					}
					
				}
				
				oldPage = currPage;
			}		
		}

		@Override
		public void onPageSelected(int position) 
		{			
			// Records the new page start and selects its first window when the page really
			// changed. mNextView is set to 1 here, and the idle handler above reads it later.
			MultiViewLayout multiViewLayout = mPageViews.get(position);
			multiViewLayout.mNextView = 1;
			mCurrPageIndex = multiViewLayout.getCurrPageIndex();
			
			if(oldPage != position){
				onDragMultiViewListener.itemPositionClick(mCurrPageIndex);
			}
		}
	}
}
