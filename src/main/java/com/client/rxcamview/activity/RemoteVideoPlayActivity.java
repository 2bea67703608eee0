/*
 * Runs the remote playback screen: up to four recorded-video windows in a paged grid, a toolbar,
 * and a scrollable day time bar for the selected window. Choices from
 * RemotePlaybackSelChannelActivity reach onActivityResult and are copied into four fixed
 * PlayVideoData slots. Each start then goes through a rights check, a wait for device login, a day
 * search, segment merging and finally SCDevice.playStart. Replies from devices and worker threads
 * come back as Messages to ProcessHandler on the main thread. Slots are matched by dvrId, channel
 * and the flag timestamp of their latest request.
 */
package com.client.rxcamview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.MultiViewLayout;
import com.client.rxcamview.customwidget.ResideMenu;
import com.client.rxcamview.customwidget.VideoViewPager;
import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.layouteffect.LayoutEffectManager;
import com.client.rxcamview.mediamanager.PlaybackVideoViewerManager;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.timebar.ActionType;
import com.client.rxcamview.timebar.CalendarProgressBar;
import com.client.rxcamview.timebar.ShowTimeProgressBar;
import com.client.rxcamview.timebar.TimeBarHorizontalScrollView;
import com.client.rxcamview.timebar.TimeBarUtil;
import com.client.rxcamview.timebar.VideoOneDayInfo;
import com.client.rxcamview.util.TimerTaskManager;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.gc.materialdesign.views.ButtonBGTextFlat;
import com.gc.materialdesign.views.ButtonIcon;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import com.client.rxcamview.customwidget.FixedScroller;
import com.client.rxcamview.util.AppUtil;
import java.lang.reflect.Field;
import android.os.Environment;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.network.UserRightParam;
import com.client.rxcamview.viewdata.SnapshotInfo;
import java.util.TimeZone;
import android.os.Message;
import com.client.rxcamview.customwidget.HeadLayout;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.util.RalayStopTimerTask;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;
import com.client.rxcamview.viewdata.ChildInfo;
import android.widget.ImageView;
import com.client.rxcamview.network.SearchChannelObject;
import com.client.rxcamview.timebar.VideoHourOfDayInfo;
import com.client.rxcamview.util.CrashHandler;
import java.lang.ref.WeakReference;

/**
 * Every per-window value lives in mPlayVideoDataList, indexed by window position. Most loops here
 * assume that index runs 0 to 3.
 */
public class RemoteVideoPlayActivity extends AppBaseFragment {
    private static final String TAG = RemoteVideoPlayActivity.class.getSimpleName();

    /**
     * Static, so it is shared by all instances. onActivityCreated sets it to true and onDestroy
     * sets it to false. startRender draws frames only while it is true.
     */
    public static boolean isOnLine = false;
    private DBhelper mDBhelper;

    private LayoutInflater inflater;
    private ViewGroup container;
    private ResideMenu resideMenu;

    private ShowTimeProgressBar mShowTimeProgressBar;
    private CalendarProgressBar mCalendarProgressBar;
    private FrameLayout progressbarInnerFrameLayout;
    private LinearLayout progressLayout;
    private TextView showChannelInfoText;       //通道名显示
    private TextView playbackSpeedText;         //状态速度显示

    private FrameLayout mLiveViewPagerLayout;
    private LinearLayout mPlaybackScreenLayout;

    private DataUpdater mDataUpdater;
    private DragGridViewAdapter mDragGridViewAdapter;
    private ViewPager mToolBarViewPager;                 //滚动切换口
    /**
     * The ordered buttons that initPlayTool places in the tool bar, cleared and refilled on every
     * call. In landscape the list button comes first; in portrait the video-scale button comes
     * last. Either way the list holds nine buttons.
     */
    private List<ButtonIcon> toolLayoutsList = new ArrayList<>();
    /**
     * The two portrait tool-bar pages that back the inline PagerAdapter built in initPlayTool.
     */
    private ArrayList<View> viewList = new ArrayList<>();

    private LinearLayout mPlaybackToolBarLayout;
    private RelativeLayout mPlaybackMenuLandLayout;
    private LinearLayout mPlaybackMenuTopLandLayout;

    private ButtonIcon mStopBtn;                   //停止
    //快进图标
    private ButtonIcon mFastBtn;                    //快进
    //慢放图标
    private ButtonIcon mSlowBtn;                    //慢放
    //播放暂停按钮
    private ButtonIcon mPauseBtn;                   //暂停播放
    private ButtonIcon mStepBtn;                    //单帧
    private ButtonIcon mSnapshotBtn;                //快照
    private ButtonIcon mRecordBtn;                  //录像
    //声音图标
    private ButtonIcon mSoundBtn;                   //声音
    private ButtonIcon mScaleBtn;                   //放大
    //缩小按钮
    private ButtonIcon mReduceBtn;                  //缩小
    private ButtonIcon mListBtn;
    private ButtonIcon mVideoScaleBtn;              //视频适应显示方式
    private ButtonBGTextFlat mStretchBtn;             //拉伸
    private ButtonBGTextFlat mOriginBtn;              //原始
    private ButtonBGTextFlat mFourThreeBtn;           //4:3
    private ButtonBGTextFlat mSixteenNineBtn;         //16:9
    private ButtonIcon mToolArrowLeftBtn;                       //ToolBar左箭头
    private ButtonIcon mToolArrowRightBtn;                      //ToolBar右箭头

    private PlaybackVideoViewerManager mPlaybackVideoViewerManager;

    private TimeBarHorizontalScrollView mTimeBarHorizontalScrollView;
    private TimeBarUtil mTimeBarUtil;

    private DevicesManager mDevManager;

    /**
     * One java.util.Timer shared by every relay task. onDestroy cancels it, and a cancelled Timer
     * cannot schedule again.
     */
    private Timer relayStopTimer = new Timer();

    private LayoutEffectManager mLayoutEffectManager;

    /**
     * Raw X of the last touch down. setTouchUp compares against it to tell a tap from a swipe.
     */
    private float mRawX;
    private TimerTaskManager mTimerTaskManager;

    /**
     * Measured width of the time-bar frame, taken in the global-layout listener of initTimbar.
     * Every buildTimeBar call receives it together with the height below.
     */
    private int mNormalScreenWidth;
    private int mNormalScreenHeight;

    /**
     * Set through setPlayVideoBundle before the screen resumes. onResume passes it to
     * initReusltData, which clears it once read.
     */
    private Bundle playVideoBundle;

    private LinearLayout mTimeBarLayout;
    /**
     * 当前操作类型：0 截图，1 录像
     */
    private int isShowBarType = -1; // 0 snapshot, 1 record, 3 scale, -1 none

    /**
     * 同步回放使用
     */
    //同步播放（多个画面相同的时间轴）
    //是否同步播放
    private boolean isSync = false;         //是否同步
    /**
     * How many startPlayVideo calls have happened since the last sync start. playSync compares it
     * with countSyncPlay, and startPlayVideo sets it back to 0 outside sync mode.
     */
    private int countPlay = 0;              //play数量
    /**
     * Number of played views that must restart before sync playback starts.
     */
    //开启设备的数量
    private int countSyncPlay = 0;          //同步给play的数量

    /**
     * Symmetric around the normal speed 1 at index 4.
     */
    //支持的播放速率
    private int[] playSpeeds = {-16, -8, -4, -2, 1, 2, 4, 8, 16};

    /**
     * Cache of merged recording segments per device, channel and day. getVideoOneDayInfosList
     * appends to it, delSelectVideoOneDayInfo removes one entry per channel, and onDestroy clears
     * it. The lookup, append and removal methods are synchronized on the fragment because worker
     * threads read the list.
     */
    private List<VideoOneDayInfo> mVideoOneDayInfoList = new ArrayList<>();

    /**
     * 推送指定的回放时间
     */
    private long pushPlayTime = 0;

    //标注是否按下 开启声音按钮
    private boolean isOpenAudio = false; //是否打开了音频开关
    /**
     * onStop sets it when it stops playback. While it is set, onResume skips the push start. The
     * screen-on broadcast and onDestroy clear it.
     */
    private boolean isOnPauseBackground = false; // 屏保下仍在视频
    //进入回放，标注 停止所有播放的标注
    private boolean isPlaybackToStop = true;

    /**
     * Gates the global-layout listener in initTimbar so the frame is measured once. initPortView
     * and initLandView set it back to false so a rotation measures again.
     */
    private boolean isSetTimeBarWidth;

    /**
     * initTimbar switches this calendar to UTC. refreshSelectVideoTimeBar then uses it, with
     * mCurrDate, as scratch space on the main thread.
     */
    private Calendar mCurrCalendar = Calendar.getInstance();
    private Date mCurrDate = new Date();

    private boolean isFullScreen = false;

    /**
     * 当前显示分屏
     */
    private int showViews = MAX_COUNT;              //1, 4
    /**
     * 当前回放窗口存在的页数
     */
    private int mPages = 1;
    /**
     * Always mPages times showViews. Loops that scan windows, such as the DDNS-sharing count in
     * stopLivePlay, use it as their bound.
     */
    private int mTotalViews = MAX_COUNT;

    /**
     * Page-view count before the last mode change. selectedModeAndRefreshViews compares it to
     * decide whether to re-request windows.
     */
    private VideoViewPager mLiveViewPager;
    private int oldShowViews = MAX_COUNT;           //1,4
    private int oldPage = 0;

    /**
     * 当前位置
     */
    private int mOldCurrPosition = 0;
    //保存当前选中的视图和选中的视图显示的页数
    /**
     * 当前窗口索引
     */
    private int mCurrPosition = 0; //当前播放的View所在的位置

    /**
     * 当前页索引
     */
    private int mCurrPageIndex = 0; //当前界面第一个View所在的位置
    /**
     * One MultiViewLayout per pager page. The LiveViewPageAdapter constructor fills it, and the
     * same list instance is handed to mLiveViewPager.
     */
    private List<MultiViewLayout> mPageViews;
    private LiveViewPageAdapter mLiveViewPageAdapter;
    private LayoutInflater mInflater;

    /**
     * A static compile-time constant, so the instance fields declared above it can use it in their
     * initialisers.
     */
    private static final int MAX_COUNT = 4;

    /**
     * 已选择播放的录像窗口数
     */
    private int mSelVideosNum = -1;

    /**
     * Tracks whether mPlaybackVideoViewerManager is registered with mDataUpdater. onResume and
     * onActivityResult use it to register only once. onStop clears it when it unregisters.
     */
    private boolean isRegister = false;
    /**
     * Shared stop flag for the login-wait loop in initReusltData. onStop sets it to true, and so
     * does the start of each initReusltData call. The worker thread sets it to false while it
     * waits.
     */
    private boolean isStopThread = true;

    // 保存播放信息
    //控制视图是否正在播放
    /**
     * 多窗口播放控制类
     */
    private ArrayList<PlayVideoData> mPlayVideoDataList = new ArrayList<>();

    /**
     * Opens the channel picker with request code 2 for the window whose plus button was tapped.
     * Clearing isPlaybackToStop first stops onStop from tearing down running streams while the
     * picker covers this screen. onResume sets the flag back to true.
     */
    View.OnClickListener onLivePlusImageBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            //进入 select video panel ,不执行stop all play动作
            isPlaybackToStop = false;

            int requestCode = 2;
            Intent intent = new Intent(getActivity(), RemotePlaybackSelChannelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("requestCode", requestCode);
            intent.putExtras(bundle);

            startActivityForResult(intent, requestCode);
        }
    };

    /**
     * On touch down, the plus button's Integer tag is mapped to a grid index through
     * getOperationPos, and that window is selected. It returns false, so the click listener above
     * still fires. A single tap therefore selects the window first and then opens the picker for
     * it.
     */
    View.OnTouchListener onLivePlusImageBtnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //Integer位置
                int position = (Integer) v.getTag();
                int pos = getOperationPos(position);
                onDragMultiViewListener.itemPositionClick(pos);
            }
            return false;
        }
    };

    /**
     * Measured portrait pager size. A width of 0 means no layout pass has been measured yet.
     */
    int mViewPageWidthPort = 0;
    int mViewPageHeightPort = 0;
    int mViewPageWidthLand = 0;
    int mViewPageHeightLand = 0;

    /**
     * Measured landscape width of the pager holder. It stays 0 until the first landscape layout,
     * which gates the listener in initLandView.
     */
    int mLand = 0;          //横屏

    /**
     * One handler for the tool bar, arrows, zoom and aspect buttons. It does nothing unless the
     * selected slot exists. Every branch ends by restarting the icon auto-hide delay through
     * mLayoutEffectManager.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayVideoData playVideoData = getPlayVideoData(mCurrPosition);
            if (playVideoData != null) {
                if (v.getId() == R.id.playback_stop_btn) {
                    clickStopPlayVideo(false, mCurrPosition);
                } else if (v.getId() == R.id.playback_pause_btn) {
                    clickPausePlayVideo(false, mCurrPosition);
                } else if (v.getId() == R.id.playback_snapshot_btn) {
                    doSnapShot();
                } else if (v.getId() == R.id.playback_record_btn) {
                    doRecordPlaybackVideo();
                } else if (v.getId() == R.id.playback_sound_btn) {
                    setSound();
                } else if (v.getId() == R.id.playback_play_slow_btn) {
                    // Steps the selected window one speed index down and shows the new label. The
                    // pause icon is re-evaluated because any speed other than x1 marks the slot as
                    // paused.
                    String strSpeed = videoPlayFF(false);
                    playbackSpeedText.setText(strSpeed);
                    setCurrPauseIcon();
                } else if (v.getId() == R.id.playback_play_fast_btn) {
                    String strSpeed = videoPlayFF(true);
                    playbackSpeedText.setText(strSpeed);
                    setCurrPauseIcon();
                } else if (v.getId() == R.id.playstep_btn) {
                    // playSingleFrame returns 1 only when a frame step was actually sent. Only
                    // then do the icon and the single-frame label change.
                    int res = playSingleFrame();
                    if (res == 1) {
                        mPauseBtn.getIcon().setImageResource(R.drawable.play_play);
                        playbackSpeedText.setText(R.string.msg_sing_fram);
                    }
                } else if (v.getId() == R.id.device_arrow_left_btn) {
                    // The arrows flip between the two portrait tool-bar pages.
                    mToolBarViewPager.setCurrentItem(0);
                } else if (v.getId() == R.id.device_arrow_right_btn) {
                    mToolBarViewPager.setCurrentItem(1);
                } else if (v.getId() == R.id.scale_button) {
                    // Zooms the time bar in by re-initialising mTimeBarUtil with the previous
                    // scale type, rebuilding the bar, and scrolling to the selected time. Example:
                    // a selected time 10 minutes after the start gives 600000 ms / 1000 = 600 s.
                    // At 2 px per second that scrolls to x = 1200. The integer division drops
                    // sub-second parts first.
                    mTimeBarUtil.init(mTimeBarUtil.getPreviousType());
                    buildTimeBar(mCurrPosition, mNormalScreenWidth, mNormalScreenHeight, true);
                    long totalWidth = mTimeBarUtil.getSelectTime().getTimeInMillis()
                            - mTimeBarUtil.getStartTime().getTimeInMillis();
                    mTimeBarHorizontalScrollView.setRefresh(true);
                    mTimeBarHorizontalScrollView.scrollTo((int) (totalWidth / 1000L
                            * mTimeBarUtil.getOneSecWidth()), 0);
                } else if (v.getId() == R.id.reduce_button) {
                    // Zoom-out counterpart of the branch above, using the next scale type. It
                    // rebuilds and scrolls the same way.
                    mTimeBarUtil.init(mTimeBarUtil.getNextType());
                    buildTimeBar(mCurrPosition, mNormalScreenWidth, mNormalScreenHeight, true);
                    long totalWidth = mTimeBarUtil.getSelectTime().getTimeInMillis()
                            - mTimeBarUtil.getStartTime().getTimeInMillis();
                    mTimeBarHorizontalScrollView.setRefresh(true);
                    mTimeBarHorizontalScrollView.scrollTo((int) (totalWidth / 1000L
                            * mTimeBarUtil.getOneSecWidth()), 0);
                } else if (v.getId() == R.id.playback_list_btn) {
                    // Present only in landscape, where initPlayTool wires the list button. It
                    // opens the channel picker.
                    gotoSelAllActivity();
                } else if (v.getId() == R.id.playback_videoscale_btn) {
                    showVideoScaleBtn();
                } else if (v.getId() == R.id.playback_video_stretch) {
                    // Applies the renderer type to adapter items 0 to showViews-1, which are the
                    // first page's cells. The four buttons are then recoloured so only the chosen
                    // one has the selected colour.
                    for (int i = 0; i < showViews; i++) {
                        ((VideoViewerLayout) mDragGridViewAdapter.getItem(i))
                                .getVideoViewer().getGLView().getRenderer().setType(Intents.LIVE_VIDEOSCALE_STRETCH);
                    }
                    mStretchBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                    mOriginBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mFourThreeBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mSixteenNineBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                } else if (v.getId() == R.id.playback_video_origin) {
                    for (int i = 0; i < showViews; i++) {
                        ((VideoViewerLayout) mDragGridViewAdapter.getItem(i))
                                .getVideoViewer().getGLView().getRenderer().setType(Intents.LIVE_VIDEOSCALE_ORIGIN);
                    }
                    mStretchBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mOriginBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                    mFourThreeBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mSixteenNineBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                } else if (v.getId() == R.id.playback_video_four_three) {
                    for (int i = 0; i < showViews; i++) {
                        ((VideoViewerLayout) mDragGridViewAdapter.getItem(i))
                                .getVideoViewer().getGLView().getRenderer().setType(Intents.LIVE_VIDEOSCALE_FOUR_THREE);
                    }
                    mStretchBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mOriginBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mFourThreeBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                    mSixteenNineBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                } else if (v.getId() == R.id.playback_video_sixteen_nine) {
                    for (int i = 0; i < showViews; i++) {
                        ((VideoViewerLayout) mDragGridViewAdapter.getItem(i))
                                .getVideoViewer().getGLView().getRenderer().setType(Intents.LIVE_VIDEOSCALE_SIXTEEN_NINE);
                    }
                    mStretchBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mOriginBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mFourThreeBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mSixteenNineBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                }
                // Runs after every branch, so any tool click restarts the delay before the icons
                // hide again.
                mLayoutEffectManager.delayTimeAndHideIcon(v);
            }
        }
    };

    /**
     * Root returned by onCreateView. onConfigurationChanged replaces it, so every findViewById
     * runs again in initPortView and initLandView.
     */
    private View parentView;
    //在线播放Handler
    private Handler mLiveHandler = null; //处理异步消息的Handler

    /**
     * Process-wide SCDevice singleton. initDevice initialises it only when this fragment does not
     * hold it yet.
     */
    private SCDevice mScDevice = null;
    /**
     * One-shot push marker. initReusltData and setPushPlayTime set it. startPlayVideo moves it
     * onto slot 0 and clears it, and onResume also clears it once handled.
     */
    private boolean isPush = false;

    private final int FLING_MIN_DISTANCE = 5;                   //最小滑动距离

    /**
     * 一天的毫秒数减一秒
     */
    private final int totalSeconds = 60 * 60 * 24 * 1000 - 1000;

    /**
     * Lets only one snapshot-all thread run at a time. The worker thread itself sets and clears
     * it.
     */
    private boolean isOnSnapShotAll = false;

    /**
     * itemPositionClick is the single path that changes the selected window. Both of its branches
     * end by rebuilding the time bar from the chosen slot's date.
     */
    public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener = new MultiViewLayout.OnDragMultiViewListener() {
        @Override
        public void itemPositionClick(int position) {
            // The previous selection is kept so the old window can be muted and its background
            // reset.
            mOldCurrPosition = mCurrPosition;
            int currPage = mLiveViewPager.getCurrentItem();
            MultiViewLayout multiViewLayout = mPageViews.get(currPage);
            // The index of the first cell on the visible page comes from that page's
            // MultiViewLayout, not from the pager position.
            mCurrPageIndex = multiViewLayout.getCurrPageIndex();
            mCurrPosition = position;
            setSelectedVideoViewsBGColor();
            setChannelMsg(mCurrPosition);
            setCurrPauseIcon();
            // Audio moves only when the selection really changes. The old stream is muted, and the
            // new one follows isOpenAudio.
            if (mOldCurrPosition != mCurrPosition) {
                //切换窗口：旧窗口静音，新窗口按声音开关设置
                PlayVideoData playVideoData = mPlayVideoDataList.get(mOldCurrPosition);
                if (playVideoData.isUsed() && playVideoData.isPlayed()) {
                    mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), -1);
                }
                PlayVideoData currPlayVideoData = mPlayVideoDataList.get(mCurrPosition);
                if (currPlayVideoData.isUsed()) {
                    int type = 0;
                    if (!isOpenAudio) {
                        type = -1;
                    }
                    mScDevice.playMute(currPlayVideoData.getDvrId(), currPlayVideoData.getChannel(), type);
                }
                // Starts from today. A used slot then overwrites year, month and day. Slots store
                // the month 1-based, so month 3 becomes Calendar.MONTH 2, which is March. An
                // unused slot leaves today's date and an empty bar.
                Calendar mStartDate = Calendar.getInstance();
                if (currPlayVideoData.isUsed()) {
                    mStartDate.set(Calendar.YEAR, currPlayVideoData.getYear());
                    mStartDate.set(Calendar.MONTH, currPlayVideoData.getMonth() - 1);
                    mStartDate.set(Calendar.DAY_OF_MONTH, currPlayVideoData.getDay());
                }
                mTimeBarUtil.setStartDate(mStartDate);
                buildTimeBar(position, mNormalScreenWidth, mNormalScreenHeight, currPlayVideoData.isUsed());
            } else {
                PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
                Calendar mStartDate = Calendar.getInstance();
                if (playVideoData.isUsed()) {
                    mStartDate.set(Calendar.YEAR, playVideoData.getYear());
                    mStartDate.set(Calendar.MONTH, playVideoData.getMonth() - 1);
                    mStartDate.set(Calendar.DAY_OF_MONTH, playVideoData.getDay());
                }
                mTimeBarUtil.setStartDate(mStartDate);
                buildTimeBar(position, mNormalScreenWidth, mNormalScreenHeight, playVideoData.isUsed());
            }
        }

        @Override
        public void itemsCountChange(int newCounts) {
            // Stores the new count directly as the selected position.
            mCurrPosition = newCounts;
        }
    };

	/**
	 * Keeps the inflater and container so onConfigurationChanged can inflate the layout again into
	 * the same container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		parentView = inflater.inflate(R.layout.remotevideoplay, container,false);
		return parentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The order matters. The four slots must exist before any view code reads them. The handler
	 * must exist before initDevice and initPageView hand it out. initPageView builds the pager and
	 * time-bar frame that the orientation views attach. initTimbar runs last because it listens to
	 * that frame's layout.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int i;
		// The list is never resized afterwards. onActivityResult builds separate PlayVideoData
		// objects and copies their values in through setPlayVideoData.
		for (i = 0; i < 4; ++i) {
			// 预先创建4份播放数据，都添加进mPlayVideoDataList；
			PlayVideoData mPlayVideoData = new PlayVideoData();
			mPlayVideoDataList.add(mPlayVideoData );
		}
		// The handler holds the fragment only weakly. Worker threads post to it to reach the main
		// thread.
		mLiveHandler = new ProcessHandler(this);

		initDevice();
		initPageView();
		// 加载横屏、竖屏不同布局,同时实例化各个控件
		if (isOrientationPort()) {
			initPortView();
		}
		if (isOrientationLand()) {
			initLandView();
		}

		initTimbar();
		isOnLine = true;
		isPlaybackToStop = true;
		isOnPauseBackground = false;
		// 每次进来时将各画面的渲染类型重置为0
		for (i = 0; i < showViews; i++) {
			// Every entry starts with the stretch renderer. This matches the stretch button being
			// the selected one in the aspect panel's initial colours.
			VideoViewerLayout videoViewerLayout = (VideoViewerLayout)mDragGridViewAdapter.getItem(i);
			videoViewerLayout.getVideoViewer().getGLView()
					.getRenderer().setType(Intents.LIVE_VIDEOSCALE_STRETCH);
		}
	}

	/**
	 * Builds the view pager and the time-bar widgets once, in code. Later rotations move these
	 * same instances into the newly inflated layout instead of creating new ones.
	 */
	private void initPageView() {
		mPageViews = new ArrayList<MultiViewLayout>();
		mDragGridViewAdapter = new DragGridViewAdapter(getActivity(),
				onLivePlusImageBtnTouchListener, onLivePlusImageBtnClickListener,
				mLiveHandler);
		mLiveViewPager = new VideoViewPager(getActivity());
		// Replaces the support ViewPager's private mScroller field with a FixedScroller that uses
		// an accelerate-decelerate curve. If the field is missing or not accessible, the
		// exceptions are swallowed and the default scroller stays.
		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
			FixedScroller scroller = new FixedScroller(mLiveViewPager.getContext(),
					sInterpolator);
			mScroller.set(mLiveViewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		// The pager receives the same mPageViews instance that the adapter below fills, so both
		// always see the same pages.
		mLiveViewPager.initVideoPageView(mPageViews);
		// The adapter constructor creates the pages and appends them to mPageViews.
		// mDragGridViewAdapter, mLiveViewPager and mPageViews must therefore already be set.
		mLiveViewPageAdapter = new LiveViewPageAdapter(this);

		mLiveViewPager.setAdapter(mLiveViewPageAdapter);
		mLiveViewPageAdapter.notifyDataSetChanged();
		mLiveViewPager.setCurrentItem(0);

		// The time-bar frame stacks the scrolling CalendarProgressBar under a ShowTimeProgressBar.
		// A FrameLayout draws later children on top, so the time overlay is drawn over the
		// scrolling bar.
		progressbarInnerFrameLayout = new FrameLayout(getActivity());
		progressbarInnerFrameLayout
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		progressbarInnerFrameLayout.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.playback_playbar_bg));
		mTimeBarHorizontalScrollView = new TimeBarHorizontalScrollView(getActivity());
		FrameLayout.LayoutParams horizontalScrollViewParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mTimeBarHorizontalScrollView.setLayoutParams(horizontalScrollViewParam);
		LinearLayout mCalendarProgressBarLayout = new LinearLayout(getActivity());
		FrameLayout.LayoutParams mCalendarProgressBarLayoutParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mCalendarProgressBarLayout.setLayoutParams(mCalendarProgressBarLayoutParam);
		mCalendarProgressBar = new CalendarProgressBar(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mCalendarProgressBar.setLayoutParams(lp);
		mCalendarProgressBarLayout.addView(mCalendarProgressBar);
		mTimeBarHorizontalScrollView.addView(mCalendarProgressBarLayout);
		mTimeBarHorizontalScrollView.setHorizontalScrollBarEnabled(false);
		progressbarInnerFrameLayout.addView(mTimeBarHorizontalScrollView);

		// Reuses the same LayoutParams object as the scroll view, so both fill the frame.
		mShowTimeProgressBar = new ShowTimeProgressBar(getActivity());
		mShowTimeProgressBar.setLayoutParams(horizontalScrollViewParam);
		progressbarInnerFrameLayout.addView(mShowTimeProgressBar);

		mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent and not attached here.
		progressLayout = (LinearLayout) this.mInflater.inflate(R.layout.progress,
				null);

	}

	/**
	 * 通过Id来判断当前的该channel的操作位置
	 */
	public int getOperationPos(int Id) {
		// Scans adapter items 0 to 107, comparing each cell's plus-button tag with Id. It returns
		// the first matching index, or -1 if none matches. The Integer tag unboxes for ==, so
		// numeric values are compared.
		for (int i = 0; i < 108; i++) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(i);
			if ((Integer) videoViewLayout.getVideoViewer()
					.getmLivePlusImageBtn().getTag() == Id) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * Old holders are emptied first because the shared pager and time-bar frame may still sit in
	 * the previous layout. Android throws IllegalStateException when a view that already has a
	 * parent is added again.
	 */
	private void initPortView() {
		if (mLiveViewPagerLayout != null) {
			mLiveViewPagerLayout.removeAllViews();
		}

		if (mTimeBarLayout != null) {
			mTimeBarLayout.removeAllViews();
		}
		// Looked up in the current parentView, so after a rotation it is the newly inflated bar.
		mTimeBarLayout = (LinearLayout) parentView
				.findViewById(R.id.playback_progressbar_layout);
		mTimeBarLayout.addView(progressbarInnerFrameLayout);
		if (mPlaybackScreenLayout != null) {
			mPlaybackScreenLayout.removeAllViews();
		}
		mPlaybackScreenLayout = (LinearLayout) parentView
				.findViewById(R.id.playback_screen_tool_layout);
		mLiveViewPagerLayout = (FrameLayout) parentView
				.findViewById(R.id.remotevideoplay_view);

		// The four aspect-ratio buttons exist in the portrait layout and share onClickListener.
		mStretchBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.playback_video_stretch);
		mStretchBtn.setOnClickListener(onClickListener);
		mOriginBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.playback_video_origin);
		mOriginBtn.setOnClickListener(onClickListener);
		mFourThreeBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.playback_video_four_three);
		mFourThreeBtn.setOnClickListener(onClickListener);
		mSixteenNineBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.playback_video_sixteen_nine);
		mSixteenNineBtn.setOnClickListener(onClickListener);

		// 宽度尚未测量时，等布局完成后再取宽高
		if (mViewPageWidthPort == 0) {
			// The pager holder has no size until its first layout, so the size is read in a
			// global-layout listener. The listener is not removed, so it reads the size again on
			// every later layout.
			ViewTreeObserver vto = mLiveViewPagerLayout
					.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					mViewPageWidthPort = mLiveViewPagerLayout
							.getMeasuredWidth();
					mViewPageHeightPort = mLiveViewPagerLayout
							.getMeasuredHeight();
					setViewPagePortWidthAndHeight();
				}
			});
		} else {
			// Already measured on an earlier portrait pass.
			setViewPagePortWidthAndHeight();
		}

		// Attaches the pager instance shared across rotations to the new holder.
		mLiveViewPagerLayout.addView(mLiveViewPager);

		initHeadListener();
		// Forces initTimbar's listener to measure the new time-bar frame again.
		isSetTimeBarWidth = false;

		initPlayTool();
	}

	private void setViewPagePortWidthAndHeight() {
	}
	/**
	 * 播放工具栏，包括快放，慢放，暂停，录像，快照等
	 */
	private void initPlayTool() {

		// Buttons are looked up in the current parentView on each call. After a rotation the
		// listeners therefore attach to the freshly inflated views.
		mPlaybackToolBarLayout = (LinearLayout) parentView
				.findViewById(R.id.playback_tool_bar);

		// Emptied so that calling this again after a rotation does not append a second set of
		// buttons.
		toolLayoutsList.clear();

		mPauseBtn = (ButtonIcon) parentView.findViewById(R.id.playback_pause_btn);
		mPauseBtn.setOnClickListener(onClickListener);
		mStopBtn = (ButtonIcon) parentView.findViewById(R.id.playback_stop_btn);
		mStopBtn.setOnClickListener(onClickListener);
		mSnapshotBtn = (ButtonIcon) parentView
				.findViewById(R.id.playback_snapshot_btn);
		mSnapshotBtn.setOnClickListener(onClickListener);
		mRecordBtn = (ButtonIcon) parentView.findViewById(R.id.playback_record_btn);
		mRecordBtn.setOnClickListener(onClickListener);
		mSoundBtn = (ButtonIcon) parentView.findViewById(R.id.playback_sound_btn);
		mSoundBtn.setOnClickListener(onClickListener);
		mSlowBtn = (ButtonIcon) parentView.findViewById(R.id.playback_play_slow_btn);
		mSlowBtn.setOnClickListener(onClickListener);
		mFastBtn = (ButtonIcon) parentView.findViewById(R.id.playback_play_fast_btn);
		mFastBtn.setOnClickListener(onClickListener);
		mStepBtn = (ButtonIcon) parentView.findViewById(R.id.playstep_btn);
		mStepBtn.setOnClickListener(onClickListener);

		// 只有竖屏时才有的一些操作按钮
		if (isOrientationPort()) {
			// 左右箭头
			mToolArrowLeftBtn = (ButtonIcon)parentView
					.findViewById(R.id.device_arrow_left_btn);
			// The arrows are wired only in portrait, where the tool bar is split into two pages.
			mToolArrowLeftBtn.setOnClickListener(onClickListener);
			mToolArrowRightBtn = (ButtonIcon)parentView
					.findViewById(R.id.device_arrow_right_btn);
			mToolArrowRightBtn.setOnClickListener(onClickListener);
			// 屏幕通道信息显示栏
			showChannelInfoText = (TextView)parentView
					.findViewById(R.id.playback_channelinfo_text);
			// 视频比例按钮--竖屏
			mVideoScaleBtn = (ButtonIcon) parentView
					.findViewById(R.id.playback_videoscale_btn);
			mVideoScaleBtn.setOnClickListener(onClickListener);
		} else {
			// Landscape has no paging. The list button replaces the arrows and the scale button.
			mListBtn = (ButtonIcon) parentView.findViewById(R.id.playback_list_btn);
			mListBtn.setOnClickListener(onClickListener);
		}

		playbackSpeedText = (TextView)parentView.findViewById(R.id.playback_Playff_text);
		if (isOrientationLand()) {
			// Landscape puts the list button at the front of the row.
			toolLayoutsList.add(mListBtn);
		}

		toolLayoutsList.add(mSlowBtn);
		toolLayoutsList.add(mPauseBtn);
		toolLayoutsList.add(mFastBtn);
		toolLayoutsList.add(mStepBtn);
		toolLayoutsList.add(mStopBtn);
		toolLayoutsList.add(mSnapshotBtn);
		toolLayoutsList.add(mRecordBtn);
		toolLayoutsList.add(mSoundBtn);

		// 只有竖屏时才有的一些操作按钮
		if (isOrientationPort()) {
			toolLayoutsList.add(mVideoScaleBtn);
		}

		// Emptied before refilling, so only the buttons chosen below end up in the bar.
		mPlaybackToolBarLayout.removeAllViews();
		int playToolBarSize = toolLayoutsList.size();
		// 加入mPlaybackToolBarLayout
		if (isOrientationPort()) {
			// A new ViewPager is built on every call and viewList is emptied, so no stale pages
			// from a previous orientation survive.
			viewList.clear();
			// 封装ViewPage
			mToolBarViewPager = new ViewPager(getActivity());
			// Same scroller replacement as for the video pager, with failures ignored in the same
			// way.
			try {
				Field mScroller;
				mScroller = ViewPager.class.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
				FixedScroller scroller = new FixedScroller(mToolBarViewPager.getContext(), sInterpolator);
				mScroller.set(mToolBarViewPager, scroller);
			} catch (NoSuchFieldException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			LinearLayout firstPage = new LinearLayout(getActivity());
			firstPage.setLayoutParams(params);
			LinearLayout secondPage = new LinearLayout(getActivity());
			secondPage.setLayoutParams(params);
			viewList.add(firstPage);
			viewList.add(secondPage);

			// The first page takes buttons 0 to 4, so at least five entries are required. Both
			// orientations supply nine.
			for (int i = 0; i < 5; i++) {
				ButtonIcon buttonIcon = toolLayoutsList.get(i);
				buttonIcon.setVisibility(View.VISIBLE);
				firstPage.addView(buttonIcon);
			}
			// The right arrow is added only when buttons overflow onto the second page.
			if (playToolBarSize > 5) {
				mToolArrowRightBtn.setVisibility(View.VISIBLE);
				firstPage.addView(mToolArrowRightBtn);
			}
			// The second page starts with the left arrow and takes the buttons from index 5 on. It
			// is then padded with weight-1 blank slots up to 5 slots. With 9 buttons, secondPageCount = 4,
			// so it gets 4 buttons and 1 blank.
			if (playToolBarSize > 5) {
				mToolArrowLeftBtn.setVisibility(View.VISIBLE);
				secondPage.addView(mToolArrowLeftBtn);
				for (int i = 5; i < playToolBarSize; i++) {
					ButtonIcon buttonIcon = toolLayoutsList.get(i);
					buttonIcon.setVisibility(View.VISIBLE);
					secondPage.addView(buttonIcon);
				}
				int secondPageCount = playToolBarSize - 5;
				if (secondPageCount > 0) {
					// 用空白占位补齐第二页
					for (int i = 0; i < 5 - secondPageCount; i++) {
						LinearLayout layout = new LinearLayout(getActivity());
						LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
						layout.setLayoutParams(mParam);
						secondPage.addView(layout);
					}
				}
			}

			// Serves the two pages from viewList. Each page view is its own key, which is why
			// isViewFromObject compares by identity.
			PagerAdapter mPagerAdapter = new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}

				@Override
				public int getCount() {
					return viewList.size();
				}

				@Override
				public void destroyItem(ViewGroup container, int position,
										Object object) {
					// Removes the page the pager no longer keeps, matching the addView in
					// instantiateItem.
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

			mToolBarViewPager.setAdapter(mPagerAdapter);
			mPlaybackToolBarLayout.addView(mToolBarViewPager);
			// The zoom buttons for the time bar exist only in the portrait layout.
			mScaleBtn = (ButtonIcon) parentView.findViewById(R.id.scale_button);
			mScaleBtn.setOnClickListener(onClickListener);
			mReduceBtn = (ButtonIcon) parentView
					.findViewById(R.id.reduce_button);
			mReduceBtn.setOnClickListener(onClickListener);
		} else {
			// Landscape puts every button in one visible row.
			mPlaybackToolBarLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < playToolBarSize; i++) {
				ButtonIcon buttonIcon = toolLayoutsList.get(i);
				buttonIcon.setVisibility(View.VISIBLE);
				mPlaybackToolBarLayout.addView(buttonIcon);
			}
		}


		mPlaybackToolBarLayout.requestLayout();
		mTimeBarHorizontalScrollView.setBackgroundResource(R.color.time_bar_bg);
	}

	/**
	 * 初始化横屏布局
	 */
	private void initLandView() {
		// Landscape sizes come from the display metrics rather than from measuring the holder.
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);

		mViewPageWidthLand = metric.widthPixels;
		mViewPageHeightLand = metric.heightPixels;
		if (mLiveViewPagerLayout != null) {
			mLiveViewPagerLayout.removeAllViews();
		}
		if (mTimeBarLayout != null) {
			mTimeBarLayout.removeAllViews();
		}
		isSetTimeBarWidth = false;
		mLiveViewPagerLayout = (FrameLayout) parentView
				.findViewById(R.id.remotevideoplay_view);

		// The first landscape pass waits for layout. The inner mLand check keeps later layout
		// callbacks from running the setup again.
		if (mLand == 0) {
			ViewTreeObserver vto = mLiveViewPagerLayout
					.getViewTreeObserver();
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
		// The adapter returns POSITION_NONE, so this notify makes the pager rebuild its pages
		// inside the new holder.
		mLiveViewPageAdapter.notifyDataSetChanged();

		// The landscape menu and its top bar exist only in this layout. setTouchUp uses them to
		// show and hide the menu.
		mPlaybackMenuLandLayout = (RelativeLayout)parentView
				.findViewById(R.id.playback_menu_layout_land);
		mPlaybackMenuTopLandLayout = (LinearLayout)parentView
				.findViewById(R.id.playback_menu_top_land);

		mTimeBarLayout = (LinearLayout)parentView
				.findViewById(R.id.playback_progressbar_layout);
		mTimeBarLayout.addView(progressbarInnerFrameLayout);

		initPlayTool();
	}


	/**
	 * Only requests a new layout of the pager holder.
	 */
	private void setViewPageLandWidthAndHeight() {
		mLiveViewPagerLayout.requestLayout();
	}


	public void setTouchDown(float rawX) {
		this.mRawX = rawX;
	}

	// 按下的位置和弹起的位置作比较
	public void setTouchUp(float rawX, float rawY) {
		// A horizontal move under 5 px counts as a tap. Example: down at 100 and up at 103 is a
		// tap; up at 106 is ignored.
		if (Math.abs(rawX - mRawX) < 5) {
			if (isOrientationLand()) {
				if (mPlaybackMenuLandLayout.isShown()) {
					Rect frameProgressbar = new Rect();
					Rect frameBottom = new Rect();

					mPlaybackMenuTopLandLayout
							.getHitRect(frameProgressbar);
					mPlaybackToolBarLayout.getHitRect(frameBottom);

					// Raw Y is measured from the top of the screen. Subtracting the status-bar
					// height, with a floor of 0, brings it near the layout's coordinates before
					// the hit test. Raw X is used as it is.
					int hight = AppUtil
							.getStatusBarHeight(getActivity());

					int h = (int) (rawY - hight);

					if (h < 0) {
						h = 0;
					}
					// A tap hides the open menu only when it lands outside both the top bar and
					// the tool bar.
					if (!frameProgressbar.contains((int) rawX, h)
							&& !frameBottom.contains((int) rawX, h)) {
						mPlaybackMenuLandLayout.setVisibility(View.GONE);
					}

				} else {
					// When the menu is hidden, any tap shows it again.
					mPlaybackMenuLandLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

    /**
     * Open or close the audio.
     */
    public void setSound() {
        // Flips isOpenAudio for every window, but sends a mute command only when the selected slot
        // plays at x1, which is index 4. At other speeds the device is left as it is. The flag
        // takes effect later, when pausePlayVideo or videoPlayFF returns the slot to x1.
        PlayVideoData playVideoData = getPlayVideoData(mCurrPosition);
        if (!isOpenAudio) {
            isOpenAudio = true;
            if (playVideoData.getPlaySpeedIndex() == 4) {
                // Sends 0 when audio is switched on and 1 when it is switched off. These are the
                // same values videoPlayFF uses.
                mScDevice.playMute(playVideoData.getDvrId(),
                        playVideoData.getChannel(), 0);
            }
            mSoundBtn.getIcon().setImageResource(R.drawable.sound_on);
        } else {
            isOpenAudio = false;
            if (playVideoData.getPlaySpeedIndex() == 4) {
                mScDevice.playMute(playVideoData.getDvrId(),
                        playVideoData.getChannel(), 1);
            }
            mSoundBtn.getIcon().setImageResource(R.drawable.sound_off);
        }
    }

    /**
     * Show or hide the video scale buttons.
     */
    private void showVideoScaleBtn() {
        // isShowBarType 3 means the aspect panel is open. In portrait the panel and the time bar
        // share space, so one is hidden whenever the other is shown.
        if (isShowBarType == 3) {
            if (isOrientationPort()) {
                mTimeBarLayout.setVisibility(View.VISIBLE);
                mPlaybackScreenLayout.setVisibility(View.GONE);
            }
            mVideoScaleBtn.getIcon().setImageResource(R.drawable.videoscale);
            isShowBarType = -1;
        } else {
            if (isOrientationPort()) {
                mTimeBarLayout.setVisibility(View.GONE);
                mPlaybackScreenLayout.setVisibility(View.VISIBLE);
            }
            mStretchBtn.setVisibility(View.VISIBLE);
            mOriginBtn.setVisibility(View.VISIBLE);
            mFourThreeBtn.setVisibility(View.VISIBLE);
            mSixteenNineBtn.setVisibility(View.VISIBLE);
            mVideoScaleBtn.getIcon().setImageResource(R.drawable.videoscale_on);
            isShowBarType = 3;
        }
    }

    /**
     * A paused or single-stepping slot shows the play icon, because tapping it resumes. Otherwise
     * it shows the pause icon.
     */
    private void setCurrPauseIcon() {
        PlayVideoData playVideoData = getPlayVideoData(mCurrPosition);
        if (playVideoData.isPause() || playVideoData.isSingleFrame()) {
            mPauseBtn.getIcon().setImageResource(R.drawable.play_play);
        } else {
            mPauseBtn.getIcon().setImageResource(R.drawable.play_pause);
        }
    }

    /**
     * Click to stop the play video.
     */
    private void clickStopPlayVideo(boolean isStopAll, int position) {
        // stopPlayVideo returns true only if some window was playing. Only then are the icon, the
        // x1 label and the per-window overlay buttons reset.
        boolean isStopPlay = stopPlayVideo(isStopAll, position);
        if (isStopPlay) {
            mPauseBtn.getIcon().setImageResource(R.drawable.play_play);
            String strSpeed = getSpeedInfo(4);
            playbackSpeedText.setText(strSpeed);
            isShowBarType = -1;
            showOperationBtnInWindow();
        }
    }

    /**
     * Pause or resume the video.
     */
    private void clickPausePlayVideo(boolean isPlayAll, int position) {
        // pausePlayVideo returns 1 when it paused, 0 when it resumed or restarted, and -1 when
        // nothing was playable. For -1 the UI is left unchanged.
        int isPause = pausePlayVideo(isPlayAll);
        PlayVideoData playVideoData = getPlayVideoData(position);
        if (isPause == 1) {
            mPauseBtn.getIcon().setImageResource(R.drawable.play_play);
            String strSpeed = getString(R.string.msg_pause);
            playbackSpeedText.setText(strSpeed);
        } else if (isPause == 0) {
            mPauseBtn.getIcon().setImageResource(R.drawable.play_pause);
            // After a resume the selected stream is forced back to x1, and audio is unmuted if the
            // audio switch is on.
            mScDevice.playFF(playVideoData.getDvrId(),
                    playVideoData.getChannel(), playSpeeds[4]);
            if (isOpenAudio) {
                mScDevice.playMute(playVideoData.getDvrId(),
                        playVideoData.getChannel(), 0);
            }
            String strSpeed = getSpeedInfo(4);
            playbackSpeedText.setText(strSpeed);
        }
    }

    /**
     * In sync mode one direction is chosen for the whole group. isPause becomes 1, meaning pause
     * all, when no slot is paused, and 0, meaning resume, when any slot is paused. Example: two
     * windows playing and none paused gives playPauseSync and a return of 1. If no slot is used,
     * the sync calls are skipped and 0 is returned.
     */
    public int pausePlayVideo(boolean isPlayAll) {
        int isPause = 0;
        if (isSync) {
            isPause = 0;
            if (!checkAllVideoViewIsPause()) {
                isPause = 1; // all is play
            }
            boolean isUsed = checkAllVideoViewIsUsed();
            if (isUsed) {
                mScDevice.playFFSync(playSpeeds[4]);
                if (isPause == 0) {
                    mScDevice.playResumeSync();
                } else {
                    mScDevice.playPauseSync();
                    isPause = 1;
                }
            } else {
                isPause = 0;
            }
            // Each slot's own flags are then toggled. When pausing in sync mode, the per-slot call
            // skips its own playFF and playPause, so only the group command pauses the device.
            for (int i = 0; i < 4; i++) {
                pausePlayVideo(i);
            }
        } else {
            if (isPlayAll) {
                isPause = 0;
                // For a non-sync pause-all, the return value follows the same rule as in sync
                // mode, and each of the four slots is toggled on its own.
                if (!checkAllVideoViewIsPause()) {
                    isPause = 1;
                }
                for (int i = 0; i < 4; i++) {
                    pausePlayVideo(i);
                }
            } else {
                isPause = pausePlayVideo(mCurrPosition);
            }
        }
        return isPause;
    }

    /**
     * Acts only on a slot that is played and not loading. A used slot toggles between paused and
     * playing. A slot that is played but no longer used, as left by stopPlayVideo, is reopened
     * with its stored channel and date through onViewStopDrag, and 0 is returned.
     */
    public int pausePlayVideo(int currPosition) {
        int isPause = -1;
        PlayVideoData playVideoData = getPlayVideoData(currPosition);
        if (playVideoData != null && playVideoData.isPlayed()
                && !playVideoData.isLoading()) {
            // Marks the slot for full playback, so a restart does more than show the time.
            playVideoData.setNotOnlyShowTime(true);
            isPause = 0;
            if (playVideoData.isUsed()) {
                if (playVideoData.isPause()) {
                    // Before resuming, the speed is reset to x1 with the index set to 4. Audio is
                    // then applied only to the selected window.
                    mScDevice.playFF(playVideoData.getDvrId(),
                            playVideoData.getChannel(),
                            playSpeeds[4]);
                    playVideoData.setPlaySpeedIndex(4);
                    playVideoData.setPause(false);
                    playVideoData.setSingleFrame(false);
                    mScDevice.playResume(playVideoData.getDvrId(),
                            playVideoData.getChannel());
                    if (currPosition == mCurrPosition) {
                        if (isOpenAudio
                                && playVideoData.getPlaySpeedIndex() == 4) {
                            mScDevice.playMute(playVideoData.getDvrId(),
                                    playVideoData.getChannel(), 0);
                        } else {
                            mScDevice.playMute(playVideoData.getDvrId(),
                                    playVideoData.getChannel(), 1);
                        }
                    }
                } else {
                    // Pausing also resets the speed index to x1, so the next resume starts at
                    // normal speed.
                    isPause = 1;
                    if (!isSync) {
                        mScDevice.playFF(playVideoData.getDvrId(),
                                playVideoData.getChannel(),
                                playSpeeds[4]);
                    }
                    playVideoData.setPlaySpeedIndex(4);
                    playVideoData.setPause(true);
                    playVideoData.setSingleFrame(false);
                    if (!isSync) {
                        mScDevice.playPause(playVideoData.getDvrId(),
                                playVideoData.getChannel());
                    }
                }
            } else {
                if (!isSync) {
                    mScDevice.playFF(playVideoData.getDvrId(),
                            playVideoData.getChannel(),
                            playSpeeds[4]);
                }
                playVideoData.setPlaySpeedIndex(4);
                playVideoData.setPause(false);
                onViewStopDrag(playVideoData, mCurrPosition, 1, true);
            }
        }
        return isPause;
    }

    /**
     * Returns true as soon as one slot is paused, and false for an empty list or when no slot is
     * paused.
     */
    private boolean checkAllVideoViewIsPause() {
        int size = mPlayVideoDataList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData.isPause()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true as soon as one slot is used, and false otherwise.
     */
    private boolean checkAllVideoViewIsUsed() {
        int size = mPlayVideoDataList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData.isUsed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only toggles snapshot mode and the per-window buttons. The capture itself happens when a
     * window button sends ACTION_SNAPSHOT_PICTURE, which ProcessHandler routes to saveSnapshot.
     */
    private void doSnapShot() {
        if (isShowBarType == 0) {
            isShowBarType = -1;
        } else {
            isShowBarType = 0;
        }
        showOperationBtnInWindow();
    }

    /**
     * Refuses with a toast when external storage is unmountable, unmounted, removed or shared. Any
     * other state goes on to capture.
     */
    private void saveSnapshot(final int position) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_UNMOUNTABLE)
                || Environment.getExternalStorageState().equals(
                Environment.MEDIA_UNMOUNTED)
                || Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED)
                || Environment.getExternalStorageState().equals(
                Environment.MEDIA_SHARED)) {
            showToast(R.string.nostorage);
        } else {

            // A position inside the visible cell range captures one window, the slot at
            // mCurrPageIndex plus position. Any other position, such as -1 from getOperationPos,
            // captures every visible window instead.
            if (position >= 0 && position < showViews) {
                final PlayVideoData playVideoData = mPlayVideoDataList
                        .get(mCurrPageIndex + position);
                if (playVideoData.isUsed() && mScDevice != null) {
                    // save image
                    final String imagepath = AppUtil.getMediaFileName("IMAGE",
                            String.valueOf(playVideoData.getChannel() + 1));
                    final int dvrId = playVideoData.getDvrId();
                    final int channel = playVideoData.getChannel();
                    // Capture and database write run off the main thread. The handler is told only
                    // when the capture wrote something, meaning count > 0.
                    new Thread() {
                        public void run() {
                            int count = SCDevice.snapshot(dvrId, channel,
                                    ApplicationAttr.getSnapshotImageDir()
                                            + imagepath, 0);
                            if (count > 0) {
                                mDBhelper.savePicture(
                                        playVideoData.getDeviceName(),
                                        playVideoData.getChannel(), imagepath,
                                        String.valueOf(Calendar.getInstance()
                                                .getTimeInMillis()));
                                if (mLiveHandler != null) {
                                    mLiveHandler.sendEmptyMessage(501);
                                }
                            }
                        }
                    }.start();
                }
            } else {
                if (!isOnSnapShotAll) {
                    new Thread() {
                        public void run() {
                            // The guard is set inside the worker thread, not before it starts.
                            isOnSnapShotAll = true;
                            SCDevice.snapshotCapture();
                            int count = 0;
                            int loopCount = 0;
                            int currPageIndex = mCurrPageIndex;
                            int windowCount = showViews;
                            // Used windows are packed at the front by loopCount. Only the entries
                            // filled here get gotPic set to true, so the second loop skips the
                            // rest.
                            SnapshotInfo[] SnapshotInfos = new SnapshotInfo[windowCount];
                            for (int i = 0; i < windowCount; i++) {
                                SnapshotInfos[i] = new SnapshotInfo();
                            }
                            // One timestamp is shared by every database row of this capture.
                            String time = String.valueOf(Calendar.getInstance()
                                    .getTimeInMillis());
                            PlayVideoData playVideoData = null;
                            for (int index = currPageIndex; index < currPageIndex
                                    + windowCount; index++) {
                                playVideoData = mPlayVideoDataList.get(index);
                                if (playVideoData.isUsed()
                                        && mScDevice != null) {
                                    SnapshotInfos[loopCount].dvrId = playVideoData
                                            .getDvrId();
                                    SnapshotInfos[loopCount].channel = playVideoData
                                            .getChannel();
                                    SnapshotInfos[loopCount].devName = playVideoData
                                            .getDeviceName();
                                    // Here the file name uses the window index, while the single
                                    // capture uses channel + 1.
                                    SnapshotInfos[loopCount].imagepath = AppUtil
                                            .getMediaFileName("IMAGE",
                                                    String.valueOf(index));
                                    SnapshotInfos[loopCount].gotPic = true;
                                    loopCount++;
                                }
                            }
                            for (int i = 0; i < windowCount; i++) {
                                if (SnapshotInfos[i].gotPic) {
                                    int ret = SCDevice.snapshot(
                                            SnapshotInfos[i].dvrId,
                                            SnapshotInfos[i].channel,
                                            ApplicationAttr
                                                    .getSnapshotImageDir()
                                                    + SnapshotInfos[i].imagepath,
                                            1);
                                    if (ret > 0) {
                                        mDBhelper
                                                .savePicture(
                                                        SnapshotInfos[i].devName,
                                                        SnapshotInfos[i].channel,
                                                        SnapshotInfos[i].imagepath,
                                                        time);
                                        count++;
                                    }
                                }
                            }
                            // Released after every window is done, and the guard is cleared after
                            // that.
                            SCDevice.releaseSnapshotCapture();
                            isOnSnapShotAll = false;
                            if (count > 0 && mLiveHandler != null) {
                                mLiveHandler.sendEmptyMessage(Intents.ACTION_SNAPSHOT_ALL_FINISH);
                            }
                        }
                    }.start();
                    // The calling thread sleeps 500 ms after starting the worker.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Toggles record mode on the per-window buttons. changeRecordState starts or stops recording
     * when a window button is pressed.
     */
    private void doRecordPlaybackVideo() {
        if (isShowBarType == 1) {
            isShowBarType = -1;
        } else {
            isShowBarType = 1;
        }
        showOperationBtnInWindow();
    }

    /**
     * Handles a push bundle or the alarm-video broadcast. It fills the selected slot and updates
     * the channel text. It then starts a worker that waits for device login, checks playback
     * rights, stamps a new flag and starts a day search. The ACTION_SEARCH_DAY_DONE reply goes on
     * to searchDayDetail.
     */
    private void initReusltData(Bundle bundle) {
        isStopThread = true;
        PlayVideoData playVideoData = getPlayVideoData(mCurrPosition);
        if (bundle != null) {
            // push
            isPush = bundle.getBoolean("push");
            if (isPush) {
                playVideoData.setDeviceName(bundle.getString("devicename"));
                playVideoData.setChannel(bundle.getInt("channel"));
                // play_time is in milliseconds. A value of 0 or a missing value keeps the current
                // time, so today's recordings are searched.
                long playTime = bundle.getLong("play_time");
                Calendar pushPlayCalendar = Calendar.getInstance();
                if (playTime > 0) {
                    pushPlayCalendar.setTimeInMillis(playTime);
                }
                playVideoData.setYear(pushPlayCalendar.get(Calendar.YEAR));
                // Calendar.MONTH is 0-based, while slots store months 1-based.
                playVideoData.setMonth(pushPlayCalendar.get(Calendar.MONTH) + 1);
                playVideoData.setDay(pushPlayCalendar.get(Calendar.DAY_OF_MONTH));
                playVideoData.setAlarmType(bundle.getInt("type"));
                // the window plays from the alarm's time, as a push
                setPushPlayTime(playTime);
                // setPlayVideoData with true marks the slot used and played. The push flag is set
                // afterwards because setPlayVideoData does not touch it.
                setPlayVideoData(playVideoData, mCurrPosition, true);
                playVideoData.setPush(true);
            }
            playVideoBundle = null;
        }
        if (showChannelInfoText != null) {
            String infoText = "";
            if (bundle != null) {
                infoText = playVideoData.getDeviceName()
                        + "-"
                        + getString(R.string.channel)
                        + " "
                        + (playVideoData.getChannel() + 1);
            }
            showChannelInfoText.setText(infoText);
        }
        // The device is found by name. If none is found, no search is started.
        final EyeHomeDevice dev = mDevManager
                .getEyeHomeDeviceByDevName(playVideoData.getDeviceName());
        if (dev != null) {
            new Thread() {
                public void run() {
                    isStopThread = false;
                    // Polls every 500 ms until the device is logged in or isStopThread is set by
                    // onStop or by a newer call.
                    while (!isStopThread) {
                        if (!dev.isLogined()) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                // keep waiting for the login
                            }
                            continue;
                        }
                        // The rights check is skipped when the query fails, so the search still
                        // runs.
                        UserRightParam usrRight = getUserRight(dev.getDvrId());
                        if (usrRight != null) {
                            long playback_channel = 0;
                            // Channels 33 to 63 are checked against PlayBackChannelEX[0]; all
                            // others against PlayBackChannel. For example, channel 40 uses the EX
                            // mask.
                            if (playVideoData.getChannel() > 32
                                    && playVideoData.getChannel() < 64) {
                                playback_channel = usrRight.PlayBackChannelEX[0];
                            } else {
                                playback_channel = usrRight.PlayBackChannel;
                            }
                            if (!AppUtil.checkChannelRight(playback_channel,
                                    playVideoData.getChannel())
                                    && mLiveHandler != null) {
                                mLiveHandler.sendEmptyMessage(Intents.ACTION_USER_NO_RIGHT);
                                return;
                            }
                        }
                        playVideoData.setDvrId(dev.getDvrId());
                        // The new flag identifies this search. searchDayDetail treats a reply
                        // carrying any other flag for this device and channel as stale.
                        playVideoData.setFlag(System.currentTimeMillis());
                        if (dev.isLogined()) {
                            mScDevice.searchDay(playVideoData.getDvrId(),
                                    playVideoData.getChannel(),
                                    playVideoData.getYear(),
                                    playVideoData.getMonth(),
                                    playVideoData.getDay(),
                                    playVideoData.getAlarmType(),
                                    playVideoData.getFlag());
                        }
                        isStopThread = true;
                        break;
                    }
                }
            }.start();
        }
    }

    private void initTimbar() {
        // UTC here lets refreshSelectVideoTimeBar read the device time fields without a zone
        // shift.
        mCurrCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        // TimeBarUtil is shared by both bars and the scroll view, so zoom and selected time stay
        // in step across them.
        mTimeBarUtil = new TimeBarUtil(2);
        mCalendarProgressBar.setmTimeBarUtil(mTimeBarUtil);
        mShowTimeProgressBar.setMTimeBarUtil(mTimeBarUtil);
        mTimeBarHorizontalScrollView.init(mShowTimeProgressBar, mLiveHandler,
                mTimeBarUtil);
        ViewTreeObserver vto = progressbarInnerFrameLayout
                .getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measures once per orientation, then builds the bar for the selected window at
                // that size.
                if (!isSetTimeBarWidth) {
                    mNormalScreenWidth = progressbarInnerFrameLayout
                            .getMeasuredWidth(); // 获取宽度
                    mNormalScreenHeight = progressbarInnerFrameLayout
                            .getMeasuredHeight();
                    isSetTimeBarWidth = true;
                    PlayVideoData playVideoData = getPlayVideoData(mCurrPosition);
                    buildTimeBar(mCurrPosition, mNormalScreenWidth,
                            mNormalScreenHeight, playVideoData.isUsed());
                }
            }
        });

    }

    /**
     * Singletons are fetched once per fragment instance, and mScDevice.init runs only on that
     * first fetch. The viewer manager is rebuilt on every call. mLiveHandler must already exist
     * because these managers keep it.
     */
    private void initDevice() {
        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
            mScDevice.init();
        }
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(getActivity());
            mDevManager.setPlayHandler(mLiveHandler);
        }

        if (mDataUpdater == null) {
            mDataUpdater = DataUpdater.getInstance();
            mScDevice.setDataUpdater(mDataUpdater);
        }
        if (mDBhelper == null) {
            mDBhelper = DBhelper.getInstance(getActivity());
        }

        mPlaybackVideoViewerManager = new PlaybackVideoViewerManager(
                mLiveHandler);

        if (mTimerTaskManager == null) {
            mTimerTaskManager = TimerTaskManager.getInstance();
        }
        if (mLayoutEffectManager == null) {
            mLayoutEffectManager = new LayoutEffectManager();
            mLayoutEffectManager.init(mLiveHandler, getActivity());
        }
    }

    /**
     * Returns null when there is no device object or when the query returns a negative result.
     */
    private UserRightParam getUserRight(int dvrId) {
        UserRightParam usrRight = null;
        if (mScDevice != null) {
            usrRight = new UserRightParam();
            int ret = mScDevice.getUserRight(dvrId, usrRight);
            if (ret >= 0) {
                return usrRight;
            }
        }
        return null;
    }

    /**
     * Ignores any position other than the selected one. It sizes the calendar bar through
     * mTimeBarUtil, whose reported width may be larger than the screen, and scrolls to the
     * selected time. If day segments are cached, it looks them up on a worker thread and posts a
     * redraw; otherwise it redraws at once.
     */
    private void buildTimeBar(int position, int width, int height,
            boolean hasVideoTime) {
        if (position == mCurrPosition) {
            PlayVideoData playVideoData = getPlayVideoData(position);
            if (playVideoData != null) {
                ViewGroup.LayoutParams params = mCalendarProgressBar
                        .getLayoutParams();
                // The width is set, then read back from mTimeBarUtil, so the bar takes whatever
                // width TimeBarUtil derives.
                mTimeBarUtil.setTimeBarWidth(width);
                params.width = (int) mTimeBarUtil.getmTimeBarWidth();
                params.height = height;
                mCalendarProgressBar.setLayoutParams(params);
                moveTo();
                mCalendarProgressBar.setHasVideoTime(hasVideoTime);
                // This is the live cache list, not a copy. The synchronized lookup below protects
                // the read.
                final List<VideoOneDayInfo> list = getmVideoOneDayInfoList();
                if (hasVideoTime && list != null && list.size() > 0) {
                    new Thread() {
                        public void run() {
                            VideoOneDayInfo videoOneDayInfo = getExistVideoOneDayInfosList(
                                    playVideoData.getDvrId(),
                                    playVideoData.getChannel(),
                                    playVideoData.getYear(),
                                    playVideoData.getMonth(),
                                    playVideoData.getDay());
                            mCalendarProgressBar.init(videoOneDayInfo);
                            if (mLiveHandler != null) {
                                mLiveHandler
                                        .sendEmptyMessage(Intents.ACTION_REFRESH_TIME_BAR_INFO);
                            }
                        }
                    }.start();
                } else {
                    mCalendarProgressBar.invalidate();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
		
	/**
	 * Skipped while a child screen opened from here is showing, because isPlaybackToStop is false
	 * then and streams are kept. Otherwise every stream stops, the overlays hide, and the observer
	 * is unregistered.
	 */
	@Override
	public void onStop() {
		if(isPlaybackToStop){
			isStopThread = true;
			isOnPauseBackground = true;
			stopAllPlayVideoViews();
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
		// Registers the frame observer once. onStop sets isRegister back to false when it
		// unregisters.
		if(!isRegister){
			mDataUpdater.registerObserver(mPlaybackVideoViewerManager);
			isRegister = true;
		}
		// A push bundle is applied only when the screen was not stopped in the background.
		if(!isOnPauseBackground){
			if(isPush){
				initReusltData(playVideoBundle);
			}			
		}
		
		//是否重新回到回放列表
		if(isPlaybackToStop && !isPush){
			// Asks for a grid restore after a 100 ms delay, which ProcessHandler runs as
			// restoreLiveStatus.
			if(mLiveHandler != null){
				Message msg = mLiveHandler.obtainMessage();
				msg.what =Intents.ACTION_RESTORE_DATA;
				mLiveHandler.sendMessageDelayed(msg, 100);
			}
			// Lays out the visible page again so its cells match the grid as it is now.
			int currPage = mLiveViewPager.getCurrentItem();
			//界面可见时才重新布局
			if(currPage >= 0 && mPageViews.size() > currPage){
				MultiViewLayout multiViewLayout = mPageViews.get(currPage);
				multiViewLayout.requestLayout();
			}
		}else{
			// Coming back from a child screen or a push only consumes the one-shot flags.
			if(!isPlaybackToStop){
				isPlaybackToStop = true;
			}
			if(isPush){
				isPush = false;
			}
		}
	}	

	/**
	 * The head's next button opens the picker. The undo button opens the side menu taken from the
	 * host, which must be a MainActivity for the cast to succeed.
	 */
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
	
	/**
	 * Request code 4 with fetchDevice 1. isPlaybackToStop is cleared so onStop keeps the streams
	 * while the picker is open.
	 */
	private void gotoSelAllActivity(){
		isPlaybackToStop = false;
		int toFetch = 1;
		int requestCode = 4;
		Intent intent = new Intent(getActivity(), RemotePlaybackSelChannelActivity.class);
		Bundle data = new Bundle();
		data.putInt("fetchDevice", toFetch);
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
		// Matches on dvrId, channel and flag. A reply for an older request therefore finds no slot
		// and is ignored.
		int position = getPlayVideoDataPos(object.getDvrId(), object.getChannel(), object.getFlag());		
		if(position != -1){
			PlayVideoData playVideoData = getPlayVideoData(position);
			// Runs once per start. Stops and new starts clear playSuccessful again.
			if(playVideoData.isUsed() && !playVideoData.isPlaySuccessful()){
				playVideoData.setPlaySuccessful(true);	
				if(playVideoData != null){
					// Runs the selection logic again so the selected window's time bar is rebuilt
					// now that its stream is open.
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
						if(dev.getLoginRsp() != null && AppUtil.getDeviceType(dev) == Intents.DEV_TYPE_MDVR){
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

				// The open stream ends the loading and stopped states.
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

	/**
	 * Scrolls so the selected time sits at its offset from the bar's first time. Example: 2 hours
	 * is 7,200,000 ms, which is 7200 s; at 0.5 px per second that scrolls to x = 3600.
	 */
	private void moveTo(){
		long totalWidth = mTimeBarUtil.getSelectTime().getTimeInMillis() - mTimeBarUtil.getFirstTime().getTimeInMillis();

		mTimeBarHorizontalScrollView.setRefresh(true);
		int moveToX = (int)(totalWidth / 1000 * mTimeBarUtil.getOneSecWidth());	
		mTimeBarHorizontalScrollView.scrollTo(moveToX, 0);
		mShowTimeProgressBar.invalidate();
	}

	//设备返回当前播放时间
	private void refreshSelectVideoTimeBar(long timestamp, int position){
		if(position == mCurrPosition){
			PlayVideoData playVideoData = getPlayVideoData(position);
			if(playVideoData != null && !playVideoData.isDragingTimeBar()){	
				// The value is divided by 1000 before being used as milliseconds. A timestamp of
				// 5,000,000 becomes 5,000 ms.
				mCurrDate.setTime(timestamp/1000);
				mCurrCalendar.setTime(mCurrDate);
				Calendar calendar = Calendar.getInstance();
				// Copies the UTC fields into a default-zone calendar. A device time that reads
				// 08:30:00 in UTC therefore becomes 08:30:00 local time. Calendar.set leaves the
				// current millisecond field in place.
				calendar.set(mCurrCalendar.get(Calendar.YEAR), mCurrCalendar.get(Calendar.MONTH), mCurrCalendar.get(Calendar.DATE), mCurrCalendar.get(Calendar.HOUR_OF_DAY),
						mCurrCalendar.get(Calendar.MINUTE), mCurrCalendar.get(Calendar.SECOND));
				long timeInMillis = calendar.getTimeInMillis();
				long totalSize = Math.abs(mTimeBarUtil.getSelectTime().getTimeInMillis() - timeInMillis);
				// Moves the bar only for gaps above 500 ms and at most 86,399,000 ms, which is one
				// day minus a second. It also requires the selected time to be before the bar's
				// stop time. This keeps small jitter and far-off times from moving the bar.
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
			// In sync mode every used and played window seeks first. The group is then restarted
			// and each window replays, so all resume together.
			PlayVideoData playVideoData;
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
		// The slot is marked as dragged. largeTimeCount is cleared, and playCount is raised to 90
		// from the usual 10. After a seek, startTimeBarRefresh then tolerates more late polls
		// before it forces the bar to jump.
		final PlayVideoData playVideoData = getPlayVideoData(position);
		playVideoData.setProgressDrag(true);
		playVideoData.setDragingTimeBar(false);
		playVideoData.setLargeTimeCount(0);
		playVideoData.setPlayCount(90);

		if(playVideoData.isUsed()){
			// The selected time of the time bar is the position the user dragged to.
			Calendar calendar = mTimeBarUtil.getSelectTime();
			final int hour = calendar.get(Calendar.HOUR_OF_DAY);
			final int min = calendar.get(Calendar.MINUTE);
			final int sec = calendar.get(Calendar.SECOND);
			// Seeks on a worker thread. The end time is always 23:59:59 of the slot's day.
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
		// Shows the play icon and scrolls the bar back to its start.
		mPauseBtn.getIcon().setImageResource((R.drawable.play_play));
		mTimeBarHorizontalScrollView.scrollTo(0, 0);
	}

	/**
	 * In sync mode the group command playSingleFrameSync is sent once, before the first eligible
	 * slot. Each used and played slot is then stepped and marked paused and single-frame. Returns
	 * 1 if any slot was stepped.
	 */
	public int playSingleFrame(){
		boolean isFirst = true;
		int playSingleFrame = 0;
		if(isSync){			
			for(int k = 0; k < 4; k++){
				PlayVideoData playVideoData = mPlayVideoDataList.get(k);
				if(playVideoData != null && playVideoData.isPlayed() && playVideoData.isUsed()){
					if(isFirst){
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
					playSingleFrame = 1;
				}
			}
		}else{
			playSingleFrame = playSingleFrame(mCurrPosition);
		}		
		return playSingleFrame;
	}

	/**
	 * Steps only the given slot. Returns 1 when stepped and 0 when the slot is not used and
	 * played. Audio on the selected window is muted first when the audio switch is on.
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
		// Handles a mutex-playback refusal. It closes the stream, resets the speed label and icon,
		// builds an empty bar for that slot and shows a toast. The slot's flags are left as they
		// are.
		PlayVideoData playVideoData = getPlayVideoData(object.getDvrId(), object.getChannel(), object.getFlag());
		if(playVideoData != null){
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
		// Ignores frames for slots outside the visible cells, from mCurrPageIndex up to but not
		// including mCurrPageIndex + showViews.
		if(isOnLine && object != null){			
			int view = getRenderView(object.getDvrId(), object.getChannel(), object.getFlag());
			if(view == -1 || (view < mCurrPageIndex || view >= mCurrPageIndex + showViews)){
				return;
			}						
			PlayVideoData playVideoData = mPlayVideoDataList.get(view);
			if(playVideoData != null){
				// The time bar follows only the selected window, and only while the user is not
				// dragging it.
				if(view == mCurrPosition && !playVideoData.isDragingTimeBar()){
					// After a drag, the first frame schedules a reset of the drag flags 500 ms
					// later. progressDragRun keeps later frames from scheduling it again, and the
					// bar does not refresh until the reset has run.
					if(playVideoData.isProgressDrag()){
						if(!playVideoData.isProgressDragRun()){
							Message msg = mLiveHandler.obtainMessage();
							msg.what = Intents.ACTION_RESET_PROGRESSDRAG;
							msg.arg1 = view;
							mLiveHandler.sendMessageDelayed(msg, 500);

							playVideoData.setProgressDragRun(true);
						}					

					}else{
						// Routed by ProcessHandler to startTimeBarRefresh for this window.
						Message msg = mLiveHandler.obtainMessage();
						msg.what = Intents.ACTION_REFRESH_PLAYBACKTIME_BARS;
						msg.arg1 = view;
						mLiveHandler.sendMessage(msg);
					}
				}
				// A frame is drawn only once the stream has reported success.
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
		// Returns the first slot whose dvrId, channel and flag all match, or -1 if none does.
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
		// Schedules at most one task per DDNS id, and only for a device that uses a DDNS id over a
		// P2P relay. It fires after 600000 ms, which is ten minutes. The task posts message 204
		// carrying the ddnsid, but only if the window is still selected when it runs.
		EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(dvrId);
		if(dev != null && dev.isUseDDNSid() && dev.getP2pConnectStatus() == PlayInfo.NetTypeP2PRelay.getValue() &&
				!mTimerTaskManager.isTimerTaskExist(dev.getDdnsid())){
			RalayStopTimerTask ralayTimerTask = new RalayStopTimerTask(dev.getDdnsid()) {
				@Override
				public void run() {			
					String ddnsid = getDdnsid();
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
			relayStopTimer.schedule(ralayTimerTask, 600000);
			mTimerTaskManager.insertTimerTask(ralayTimerTask);
			showToast(R.string.msg_relay);
		}
	}

	public Handler getHandler(){
		return mLiveHandler;
	}

	//部分播放视频快放和慢放
	public String videoPlayFF(boolean isFast){		
		// In sync mode each used slot is stepped. The returned label is the last used slot's
		// label. The group speed comes from the last slot that is both played and used, and is 0
		// if there is none.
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
			mScDevice.playFFSync(playSpeeds[multiple]);
		}else{
			strSpeed = videoPlayFF(isFast, mCurrPosition);
		}
		return strSpeed;
	}

	public String videoPlayFF(boolean isFast, int currPosition){		
		// The label defaults to x1 when the slot cannot change speed. Example: index 4 stepped
		// faster becomes 5, which is playSpeeds[5] = 2 and the label x2.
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

			if(-1 < multiple && multiple < playSpeeds.length){
				playVideoData.setPlaySpeedIndex(multiple);
				if(!isSync){
					mScDevice.playFF(dvrId, channel, playSpeeds[multiple]);
				}
				// Audio follows the switch only for the selected window, and only at x1. Every
				// other speed is muted.
				if(currPosition == mCurrPosition){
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
			// Any speed other than index 4 marks the slot paused, so the pause button shows play.
			// Example: x2 sets paused to true, and a press of pause then resumes at x1.
			playVideoData.setSingleFrame(false);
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
		// Maps indexes 0 to 8 to labels from x1/16 to x16. Any other index gives an empty string.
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

	/**
	 * Cancelling the Timer drops every pending relay task. Setting the handler to null makes the
	 * null checks in worker threads skip their posts.
	 */
	@Override
	public void onDestroy() {
		isOnLine = false;
		relayStopTimer.cancel();
		isOnPauseBackground = false;
		mLiveHandler = null;
		resideMenu = null;
		clearmVideoOneDayInfoList();
		super.onDestroy();
	}

	//查询是否存在此天的录像信息
	public synchronized VideoOneDayInfo getExistVideoOneDayInfosList(int dvrId, int channel, int year, int month, int day){
		// Returns the first cached entry that has at least one segment and matches all five keys,
		// or null. Entries with no segments are skipped.
		VideoOneDayInfo videoOneDayInfo = null;
		int size = mVideoOneDayInfoList.size();
		for(int i = 0; i < size; i++){
			videoOneDayInfo = mVideoOneDayInfoList.get(i);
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

	/**
	 * Returns the live list itself, not a copy.
	 */
	public List<VideoOneDayInfo> getmVideoOneDayInfoList() {
		return mVideoOneDayInfoList;
	}

	public void clearmVideoOneDayInfoList() {		
		mVideoOneDayInfoList.clear();		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Inflating with attachToRoot true returns container itself, so parentView now refers to
		// the container. findViewById still reaches the new children through it.
		container.removeAllViews();
		parentView = inflater.inflate(R.layout.remotevideoplay, container, true);
		if (isOrientationPort()) {
			initPortView();
		} else {
			initLandView();
		}
		// Fills the newly inflated text and icon views from the current slot.
		setChannelMsg(mCurrPosition); // 根据横竖屏赋值
		setCurrPauseIcon(); // 根据横竖屏赋值图标
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * If the orientation is neither portrait nor landscape, both helpers return false, and
	 * onActivityCreated builds neither layout.
	 */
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
		// Runs only for the selected window while it is used, played, not stopped and not being
		// dragged. It reads the play time, individual or group, and decides whether to post
		// ACTION_REFRESH_TIME_BAR.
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
				// A negative timestamp is treated as a failed read and skipped.
				if (timestamp >= 0) {
					boolean isLarge = false;
					final long currTime = TimeBarUtil.getTimeInMillis(timestamp);
					final long selTime = mTimeBarUtil.getSelectTime()
							.getTimeInMillis();
					/* 播放时间与时间条选中时间之差是否小于3s */
					if (currTime - selTime < 3000) {
						isLarge = true;
					} 
					// Each poll where the player is 3 s or more ahead counts toward
					// largeTimeCount. When the count reaches playCount (10 after a start, 90 after
					// a drag), a refresh is forced and the count starts over. Example: with
					// playCount 10, the tenth poll at a 5 s lead moves the bar.
					if (!isLarge) {
						playVideoData.setLargeTimeCount(playVideoData
								.getLargeTimeCount() + 1);
					}
					if (playVideoData.getLargeTimeCount() == playVideoData
							.getPlayCount()) {
						isLarge = true;
						playVideoData.setLargeTimeCount(0);
					}
					/* 选中时间与时间条起始时刻一样，则开启刷新 */
					if (selTime == mTimeBarUtil.getFirstTime()
							.getTimeInMillis()) {
						// A bar still at its first time always refreshes, so playback that starts
						// at midnight moves it straight away.
						isLarge = true;
						playVideoData.setLargeTimeCount(0);
					}
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(currTime);
					/* 播放时间大于时间条选中时间时，刷新时间条。 */
					if (mLiveHandler != null && currTime > selTime
							&& currTime - selTime > 500
							&& isLarge) {
						// In sync mode one message is posted per window 0 to 3, each from its own
						// thread. refreshSelectVideoTimeBar acts only on the selected one.
						if (isSync) {
							for (int i = 0; i < 4; i++) {
								final int pos = i;
								final long time = timestamp;
								new Thread() {
									@Override
									public void run() {
										Message msg = mLiveHandler
												.obtainMessage();
										msg.what = Intents.ACTION_REFRESH_TIME_BAR;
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
							msg.what = Intents.ACTION_REFRESH_TIME_BAR;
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
		// The alarm-video broadcast starts playback from its bundle. Screen-on clears the
		// background flag and resets the speed label to x1.
		if (action.equals("com.raysharp.intent.action.PLAY_ALARM_VIDEO")) {//响应广播
			initReusltData(bundle);
		}  else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			if (isOnPauseBackground) {
				isOnPauseBackground = false;
				String strSpeed = getSpeedInfo(4);
				playbackSpeedText.setText(strSpeed);
			}
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
		}
	}

	/**
	 * Passes true to the previously selected cell and false to the current one. Null cells are
	 * skipped.
	 */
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

	/**
	 * Only the selected window updates the texts. A device that is not of the DDNS-id type but
	 * uses a DDNS id gets [RELAY] when its status is relay, and [P2P] otherwise.
	 */
	private void setChannelMsg(int viewnum) {
		if (viewnum >= 0 && viewnum <= mTotalViews) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(viewnum);
			EyeHomeDevice dev = mDevManager
					.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			if (dev != null && playVideoData != null) {
				if (viewnum == mCurrPosition) {
					if (playVideoData.isUsed()) {
						StringBuffer currPlayText = new StringBuffer();
						currPlayText.append(playVideoData.getDeviceName()
								+ "-" + getString(R.string.channel)
								+ " "
								+ (playVideoData.getChannel() + 1));
						if (dev.getP2pType() != ApplicationAttr.TYPE_DDNSID) {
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
						// A single-stepping slot shows the single-frame label instead of a speed.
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
						String strSpeed = getSpeedInfo(4);
						playbackSpeedText.setText(strSpeed);
					}
				}
			} else {
				// With no known device, the selected window's texts go back to empty and x1.
				if (viewnum == mCurrPosition) {
					showChannelInfoText.setText("");
					String strSpeed = getSpeedInfo(4);
					playbackSpeedText.setText(strSpeed);
				}
			}
		}
	}

	/**
	 * Empties pages 1 and up. Page 0 keeps its cells.
	 */
	private void removeAllViewsInMultiViewLayout() {
		int size = mPageViews.size();
		for (int i = 1; i < size; i++) {
			mPageViews.get(i).removeAllViews();
		}
	}

	/**
	 * 恢复播放状态。
	 */
	private void restoreLiveStatus() {
		// Runs from ACTION_RESTORE_DATA after onResume. Only while an activity is attached does it
		// reach selectedModeAndRefreshViews. Any exception is swallowed, leaving the current grid.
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

	/**
	 * The parameter shadows the field, so the field is assigned through this. Example: one page in
	 * four-view mode gives mTotalViews = 4.
	 */
	private void selectedModeAndRefreshViews(final int showViews,
			boolean isUseOldStreamType) {
		setAllVideoViewsToNormalScreen();
		oldPage = 0;
		this.showViews = showViews;
		PlayVideoData playVideoData;
		mTotalViews = mPages * showViews;
		mCurrPageIndex = 0;
		mLiveViewPageAdapter.resetViewPage(showViews);
		mLiveViewPageAdapter.notifyDataSetChanged();
		if (mLiveViewPager.getCurrentItem() != 0) {
			mLiveViewPager.setCurrentItem(0);
		}
		// Stops windows beyond the new mode's cell count. With four views and four cells the loop
		// does nothing.
		for (int i = showViews; i < mTotalViews; i++) {
			playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData.isPlayed()) {
				stopLivePlay(i, false);
			}
		}
		// On a mode change, each visible window that is played but neither used nor stopped is
		// requested again. This calls onActivityResult directly with a built intent, which takes
		// the single-selection path into mCurrPosition.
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
		// Selects window 0 last, so the bar and texts follow the new layout.
		onDragMultiViewListener.itemPositionClick(0);
	}

	/**
	 * Returns any page scaled to full screen to its normal cell layout.
	 */
	private void setAllVideoViewsToNormalScreen() {
		int size = mPageViews.size();
		for (int i = 0; i < size; i++) {
			MultiViewLayout multiViewLayout = mPageViews.get(i);
			if (multiViewLayout.isScaledToFull) {
				multiViewLayout.isScaledToFull = false;
				multiViewLayout.resizeDragItemByNormalScreen();
			}
		}
	}

	/**
	 * Stops a slot's stream, recording and rendering. The relay timer task for its DDNS id is
	 * removed only when no other used window shares that id. isClose also wipes the slot's
	 * identity and state.
	 */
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
				changeRecordState(stopView, false);
			}
			if (mCurrPosition == stopView) {
				mScDevice.playMute(playVideoData.getDvrId(),
						playVideoData.getChannel(), -1);
			}
			// The sync flag is passed through, so a synced stream is stopped in sync mode.
			mScDevice.playStop(stopdvrId, stopChannel, isSync);
			removeLiveAnimAndView(stopView, 0);
			// 判断该窗口是否是与某个窗口使用同一个DDNS连接
			EyeHomeDevice dev = mDevManager
					.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			// Counts other used windows on the same DDNS id, compared without regard to case.
			if (dev.isUseDDNSid()) {
				String ddnsid = dev.getDdnsid();
				int usedDDSNIDCount = 0;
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
				if (usedDDSNIDCount == 0
						&& mTimerTaskManager.isTimerTaskExist(ddnsid)) {
					mTimerTaskManager.removeTimerTask(ddnsid);
				}
			}
			playVideoData.setUsed(false);
			playVideoData.setLoading(false);
		}
		// Wipes every field that resetLiveMiniView clears in its full reset, so the slot looks
		// never used.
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

	/**
	 * A count above 0 clears windows 0 to count-1 and ignores view. Otherwise only view is
	 * cleared.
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
	 * Toggles recording on a used slot and does nothing for an index out of range or an unused
	 * slot. It requires external storage to be mounted, a stricter check than saveSnapshot's.
	 */
	private void changeRecordState(int pos, boolean isShowMsg) {
		PlayVideoData playVideoData = null;
		if (mPlayVideoDataList.size() > pos && pos >= 0) {
			PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(pos);
			if (playVideoDataTemp.isUsed()) {
				playVideoData = playVideoDataTemp;
			}
		}
		if (playVideoData != null && mScDevice != null) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				showToast(R.string.nostorage);
			} else {
				final int dvrId = playVideoData.getDvrId();
				final int channel = playVideoData.getChannel();
				if (!playVideoData.isRecording()) {
					playVideoData.setRecording(true);
					// The window button icon is switched before the device calls.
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
					// The thumbnail capture and the recording start run on separate threads. The
					// database row is written at once on the calling thread, without waiting for
					// either.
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
					// The stop runs on a worker thread. The toast appears only when isShowMsg is
					// true; stopLivePlay passes false.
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
		// Starts recording on every used visible slot that is not already recording. Each gets a
		// thumbnail and a liveStartRecord call, and all share one timestamp.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getActivity(), getString(R.string.nostorage),
					Toast.LENGTH_SHORT).show();
		} else {
			String time = String
					.valueOf(Calendar.getInstance().getTimeInMillis());
			PlayVideoData playVideoData;
			for (int index = 0; index < showViews; index++) {
				int pos = index + mCurrPageIndex;
				if (mPlayVideoDataList.size() > pos && pos >= 0) {
					playVideoData = mPlayVideoDataList.get(pos);
					if (playVideoData != null && playVideoData.isUsed()) {
						if (mScDevice != null) {
							final int dvrId = playVideoData.getDvrId();
							final int channel = playVideoData.getChannel();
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
		// Stops recording on every used visible slot that is recording, then refreshes the window
		// buttons.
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

	/**
	 * Refreshes the operation button of each visible cell, from mCurrPageIndex to mCurrPageIndex +
	 * showViews - 1.
	 */
	private void showOperationBtnInWindow() {
		for (int i = 0; i < showViews; i++) {
			int pos = i + mCurrPageIndex;
			showOperationBtnInWindow(pos);
		}
	}

	/**
	 * The button shows only for a used slot in snapshot or record mode. In record mode the icon
	 * reflects whether that slot is recording.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
		// Registers the frame observer before any start, in case it is not registered yet.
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
    		// alarm_type defaults to -1 and count defaults to 1.
    		int alarmType = bundle.getInt("alarm_type", -1);
    		int count = bundle.getInt("count", 1); 
    		
    		ArrayList<ChildInfo> mSelList = bundle.getParcelableArrayList("sel_list");
    		if (mSelList != null) {
				// The number of windows expected to report. stopPlayByNoData counts it down, and
				// the toast saying no video was found appears only at zero. Example: three
				// channels picked and all empty means the third decrement shows it.
				mSelVideosNum=mSelList.size();
			} else {
				mSelVideosNum=1;
			}
    		// The sync counters start fresh for the new batch of starts.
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
				// A single choice plays into the selected window, through the sync or the normal
				// path.
				if (isSync) {
	            	onViewStopDragSync(playVideoData, count, true);
				} else {
	            	onViewStopDrag(playVideoData, mCurrPosition, count, true);
				}
    		}else{
				// A list first stops every window, then fills consecutive windows from
				// mCurrPageIndex, bounded by the slot list. In sync mode a list only stops.
				stopAllPlayVideoViews();
				if (!isSync) {
	    			for (int i = 0; i < mSelList.size() && mCurrPageIndex + i < mPlayVideoDataList.size(); i++) {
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
    
    /**
     * Only a count of 1 is handled when logged in. The target slot gets the new data and
     * countSyncPlay becomes the number of played slots. The slot is then stopped and every played
     * slot is restarted, so playSync starts the group once all have started.
     */
    public void onViewStopDragSync(PlayVideoData playVideoData, int count, boolean isNotOnlyShowTime) {
		EyeHomeDevice eDevice = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
		int position = getPlayVideoDataPos(playVideoData.getDvrId(),playVideoData.getChannel(),playVideoData.getFlag());
		if (!eDevice.isLogined()) {
			if (mLiveHandler != null) {
				if (count == 1) {
					Message msg = mLiveHandler.obtainMessage();
					msg.what = Intents.ACTION_REFRESH_PLAY_FAIL;
					msg.arg1 = position;
					mLiveHandler.sendMessage(msg);
				} else if (count > 1) {
					for (int i = 0; i < count; i++) {
						Message msg = mLiveHandler.obtainMessage();
						msg.what = Intents.ACTION_REFRESH_PLAY_FAIL;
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
		// If the device is not logged in, each affected window gets a play-fail message, which
		// ProcessHandler turns into a reset and a toast.
		if (!eDevice.isLogined()) {
			if (mLiveHandler != null) {
				if (count == 1) {
					Message msg = mLiveHandler.obtainMessage();
					msg.what = Intents.ACTION_REFRESH_PLAY_FAIL;
					msg.arg1 = position;
					mLiveHandler.sendMessage(msg);
				} else if (count > 1) {
					for (int i = 0; i < count; i++) {
						Message msg = mLiveHandler.obtainMessage();
						msg.what = Intents.ACTION_REFRESH_PLAY_FAIL;
						msg.arg1 = mCurrPageIndex + i;
						mLiveHandler.sendMessage(msg);
					}
				}
			}
		} else {
			if(isNotOnlyShowTime){
				int liveCounts=count;
				// Capped at four, the number of slots.
				if(count>4){
					liveCounts=4;
				}
				PlayVideoData playVideoDataTemp;
				for (int index = 0; index < liveCounts; index++) {
	    			// A single start first stops any other window showing the same channel, unless
	    			// the target slot is marked for reopening.
	    			if(liveCounts==1){
	                	pos = position;
	                	int channum=playVideoData.getChannel();
	                	playVideoDataTemp = getPlayVideoData(pos);
	                	if (playVideoDataTemp != null) {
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
	                // Puts the slot into its loading state with a normal playCount of 10 and shows
	                // the spinner.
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
					// Scans up to index 107. getPlayVideoData returns null past the list, so only
					// indexes below 4 can be stopped.
					for (int i = count; i < 108; i++) {
						playVideoDataTemp=getPlayVideoData(i);					
						if(playVideoDataTemp != null && playVideoDataTemp.isPlayed() && playVideoDataTemp.isNotOnlyShowTime()){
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
	 * Returns true if any visible slot is both played and stopped. Returns false when the visible
	 * range runs past the slot list.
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
     * Plays the favourite channels. The grid mode comes from the favourite count, windows from
     * that count to 3 are cleared, and each favourite starts through playVideoAfterStopPreVideo.
     * IPC1 devices use stream type 2, all others 1. An unknown device or a missing preview right
     * stops the loop.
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
					if (eDevice != null){
		                if(eDevice.getDeviceType()==Intents.DEV_TYPE_IPC1){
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
					// Favourites within the visible count play at once. The rest are only
					// assigned, with isPlay false.
					if (pos < showVideos) {
						playVideoAfterStopPreVideo(pos, childInfo.getDeviceName(), childInfo.getChannel(), true, true, streamType);
					} else {
						playVideoAfterStopPreVideo(pos, childInfo.getDeviceName(), childInfo.getChannel(), false, false, streamType);
					}
				}
			}        	
        }
    }   
	
    /**
     * Like progressFavoriteListPlay, but for the given list. Devices that are not logged in are
     * skipped, and the loop ends at the fourth slot.
     */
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
					if (eDevice != null && eDevice.isLogined()) {
		                if(eDevice.getDeviceType()==Intents.DEV_TYPE_IPC1){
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
     * Clears the channel text and every relay timer task, stops the sync group, then stops each
     * used slot through stopLivePlay.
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
     * Picks a grid size for a channel count: 0 to 4 gives 4, 5 to 6 gives 6, 7 to 8 gives 8, 9
     * gives 9, more than 9 gives 16. A negative count gives 4.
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
    
	private void startPlayVideo(PlayVideoData playVideoData, int startHour, int startMin, int startSec, boolean isRefresh) {
		// Each start stamps a new flag, which the stream replies carry back to identify this
		// request.
		playVideoData.setFlag(System.currentTimeMillis());
		if (playVideoData.isNotOnlyShowTime()) {
			// Full playback only, from the given time of day to 23:59:59 of the slot's date.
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
		// Looked up by the new flag, so it finds this slot.
		int position = getPlayVideoDataPos(playVideoData.getDvrId(), playVideoData.getChannel(), playVideoData.getFlag());
		if (isRefresh) {
			// The bar returns to its default only when the channel or date changed from the old
			// values, and only for the first visible cell.
			if (playVideoData.getDvrId() != playVideoData.getOldDvrId() 
				||playVideoData.getChannel() != playVideoData.getOldChannel()
				||playVideoData.getYear() != playVideoData.getOldYear()
				||playVideoData.getMonth() != playVideoData.getOldMonth()
				||playVideoData.getDay() != playVideoData.getOldDay()
				) {
				if (mLiveHandler != null && position == mCurrPageIndex) {
					Message msg = mLiveHandler.obtainMessage();
					msg.what = Intents.ACTION_RESET_DEFAULT_TIME_BAR;
					msg.arg1 = position;
					mLiveHandler.sendMessage(msg);
				}
			}
		}
		mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
		if (playVideoData.isNotOnlyShowTime()) {			
		}
	    // Audio for the first visible cell follows the switch. Otherwise it is muted.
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
	 * Starts the sync group once every expected slot has started, then resets countPlay. Example:
	 * three played windows set countSyncPlay to 3, and the third start triggers startPlaySync. A
	 * failed window lowers countSyncPlay, so the group still starts when the rest are done.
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
	 * Index of the slot that matches all three keys, or -1 if none does.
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
	 * Returns null for any position outside the list, not an exception.
	 */
	public PlayVideoData getPlayVideoData(int position) {
		if (mPlayVideoDataList.size() > position && position >= 0) {
			return mPlayVideoDataList.get(position);
		} else {
			return null;
		}
	}
	
	/**
	 * Ignores the flag. searchDayDetail uses this to find the slot and then compare flags itself.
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
	
	/**
	 * Stops and clears a slot. With isPlay true the slot stays loading and played, and shows the
	 * spinner, ready for a new stream. With false it is left idle.
	 */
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
				int stopdvrId = playVideoData.getDvrId();
				int stopChannel = playVideoData.getChannel();
		    	if (playVideoData.isRecording()) {
		    		changeRecordState(pos, false);
		    	}
				if(mCurrPosition==pos){
					mScDevice.playMute(stopdvrId, stopChannel, -1);	
				}
				mScDevice.playStop(stopdvrId, stopChannel, false);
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
		// The identity is cleared, and so are the device's cached rights, so the next start
		// queries them again.
		playVideoData.setUsed(false);
		if (isPlay) {
			playVideoData.setLoading(true);
			playVideoData.setPlayed(true);
		} else {
			playVideoData.setLoading(false);
			playVideoData.setPlayed(false);
		}		
		playVideoData.setChannel(-1);
		if(dev != null){
			dev.setUsrRight(null);
		}		
		playVideoData.setDvrId(-1);
		playVideoData.setStop(true);
	}
	
	private void playVideoAfterStopPreVideo(final int pos, final String deviceName, final int channel, 
		final boolean isPlay, boolean isStopSameVideo, final int streamType) {		
		stopPreVideoView(pos,isPlay);
		if (isStopSameVideo) {
			// Runs after the target was cleared to channel -1. It can therefore only find other
			// windows, so a channel shows in one window at a time.
			checkAndStopSameVideoView(deviceName,channel);
		}
		PlayVideoData playVideoData;
        playVideoData = mPlayVideoDataList.get(pos);
        playVideoData.setChannel(channel);
		playVideoData.setDeviceName(deviceName);
        playVideoData.setPlayed(true);
        playVideoData.setStop(false);
        // The new flag identifies this start.
        playVideoData.setFlag(System.currentTimeMillis());
		// Runs on a worker thread because handleLiveStart waits for login.
		new Thread() {//在后台线程中开始直播
			public void run() {
				handleLiveStart(deviceName, channel, pos, isPlay, streamType);
				super.run();
			}
		}.start();
	}   
	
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



    /**
     * Runs on a worker thread. It marks the slot used, waits for login while the slot stays used,
     * checks user and channel rights, then sets the stream type and audio.
     */
    private void handleLiveStart(String deviceName, int channel, int view,
                                 boolean isPlay, int streamType) {
        int isOpenAudioType;
        EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDevName(deviceName);
        int dvrId = dev.getDvrId();
        PlayVideoData playVideoData = mPlayVideoDataList.get(view);
        if (playVideoData != null) {
            playVideoData.setPlaySuccessful(false);
        }
        playVideoData.setDvrId(dvrId);

        if (isPlay) {
            playVideoData.setUsed(true);
            if (mLiveHandler != null) {
                Message message = mLiveHandler.obtainMessage();
                message.what = Intents.ACTION_REFRESH_CHANNEL_MSG;
                Bundle data = new Bundle();
                data.putInt("view", view);
                message.setData(data);
                mLiveHandler.sendMessage(message);
            }
        }
        if (isPlay) { //等待设备登录
            // Polls every 500 ms. It gives up as soon as the slot is released elsewhere.
            while (!dev.isLogined()) {
                if (!playVideoData.isUsed()) {
                    return;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
            checkUserAuthority(dev, view, dvrId, channel, playVideoData);
            long channelPower;
            // Same mask rule as playback: channels 33 to 63 use PreviewChannelEX[0], and all
            // others use PreviewChannel.
            if (channel > 32 && channel < 64) {
                channelPower = dev.getUsrRight().PreviewChannelEX[0];
            } else {
                channelPower = dev.getUsrRight().PreviewChannel;
            }
            if (!AppUtil.checkChannelRight(channelPower, channel)) {
                toastHideVideoView(view);
                toastChannelAuthorized();
                playVideoData.setLoading(false);
                playVideoData.setUsed(false);
                return;
            }
            playVideoData.setStreamType(streamType);
            if (view == mCurrPosition) {
                if (isOpenAudio) {
                    isOpenAudioType = 0;
                } else {
                    isOpenAudioType = -1;
                }
                //根据音频开关设置静音
                mScDevice.playMute(dvrId, channel, isOpenAudioType);
            }
        }
    }


    /**
     * 检查用户是否有预览权限
     *
     * @param dev
     * @param view
     * @param dvrId
     * @param channel
     * @param playVideoData
     */
    private void checkUserAuthority(EyeHomeDevice dev, int view, int dvrId,
                                    int channel, PlayVideoData playVideoData) {
        // Queries only when the device has no cached rights. It tries up to ten times, 500 ms
        // apart. A missing preview right hides the window and releases the slot. If the rights
        // never arrive, ACTION_LIVE_PLAY_FAIL is posted with the view, dvrId and channel.
        if (dev.getUsrRight() == null) {
            UserRightParam right = getUserRight(dev.getDvrId());
            int count = 0;
            while (count != 10) {
                count++;
                if (right != null) {
                    dev.setUsrRight(right);
                    if (right.UserPreview == 0) { //判断是否具有预览权限
                        toastHideVideoView(view);
                        toastUserAuthorized();
                        playVideoData.setLoading(false);
                        playVideoData.setUsed(false);
                    }
                    return;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                // Stops retrying once the slot is released.
                if (!playVideoData.isUsed()) {
                    return;
                }
                right = getUserRight(dev.getDvrId());
            }
            if (mLiveHandler != null) {
                Message message = mLiveHandler.obtainMessage();
                message.what = Intents.ACTION_LIVE_PLAY_FAIL;
                Bundle data = new Bundle();
                data.putInt("view", view);
                data.putInt("dvrId", dvrId);
                data.putInt("channel", channel);
                message.setData(data);
                mLiveHandler.sendMessage(message);
            }
        }
    }

    /**
     * 提示隐藏播放窗口
     *
     * @param view
     */
    private void toastHideVideoView(int view) {
        // ProcessHandler answers this message with removeLiveAnimAndView for the window.
        if (mLiveHandler != null) {
            Message failMsg = mLiveHandler.obtainMessage();
            failMsg.what = Intents.ACTION_HIDE_VIDEO_VIEW;
            failMsg.arg1 = view;
            mLiveHandler.sendMessage(failMsg);
        }
    }

    private void toastChannelAuthorized() {
        if (mLiveHandler != null) {
            mLiveHandler.sendEmptyMessage(Intents.ACTION_USER_NO_RIGHT);
        }
    }

    /**
     * 用户没有权限时的提示文字
     */
    private void toastUserAuthorized() {
        if (mLiveHandler != null) {
            mLiveHandler.sendEmptyMessage(Intents.ACTION_USER_NO_RIGHT);
        }
    }

    /**
     * 停止播放视图
     *
     * @param position
     * @param isPopView     是否弹出视频窗口
     * @param isStop        是否停止播放视频
     * @param isResetData   是否重置视图初始化信息
     */
    public void stopPlayVideoView(int position, boolean isPopView, boolean isStop,
                                  boolean isResetData) {
        // Stops rendering and optionally pops the viewer, then resets the slot. isStop also closes
        // the stream, and isResetData wipes the slot's identity.
        VideoViewerLayout vLayout = getVideoViewerLayout(position);
        PlayVideoData playVideoData = getPlayVideoData(position);
        vLayout.getVideoViewer().stopRefresh(playVideoData.getDvrId(),
                playVideoData.getChannel());
        if (isPopView) {
            vLayout.pushVideoViewer();
        }
        resetLiveMiniView(position, isStop, isResetData, false);
    }

    /**
     * 根据索引获取子视图的布局视图
     *
     * @param position
     * @return
     */
    public VideoViewerLayout getVideoViewerLayout(int position) {
        // Returns null for a negative position or when no adapter exists yet.
        VideoViewerLayout vLayout = null;
        if (mDragGridViewAdapter != null && position >= 0) {
            vLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(position);
        }
        return vLayout;
    }

    /**
     * 重置小播放窗口
     *
     * @param position
     * @param isStop
     * @param isResetData
     * @param isLoading   是否正在加载图片
     */
    private void resetLiveMiniView(int position, boolean isStop, boolean isResetData,
                                   boolean isLoading) {
        PlayVideoData playVideoData = getPlayVideoData(position);
        if (playVideoData != null) {
            playVideoData.setPlaySuccessful(false);
        }
        // A slot that is not used, not loading and not played has nothing to reset beyond
        // playSuccessful.
        if (playVideoData == null || (!playVideoData.isUsed() && !playVideoData.isLoading()
                && !playVideoData.isPlayed())) {
            return;
        }
        int miniViewCount;
        if (mCurrPosition == position) {
            mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), -1);
        }
        //判断是否p2p中转视频
        miniViewCount = getLiveMiniViewByName(playVideoData.getDeviceName());
        if (miniViewCount == 1) { //只有1个这样的视频窗口
            EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(playVideoData.getDeviceName());
            if (eyeHomeDevice != null && eyeHomeDevice.isUseDDNSid() && eyeHomeDevice.getLoginType() == 1 &&
                    eyeHomeDevice.getConnectStatus() == PlayInfo.NetTypeP2PRelay.getValue()) { //实时视频并且是p2p中转得视频
                removeRelayPlayTimerTask(eyeHomeDevice.getDdnsid());
            }
        }
        if (playVideoData.isRecording()) {
            stopRecord(playVideoData);
        }
        // The stream is closed only when isStop is true and the slot is active.
        if (isStop && (playVideoData.isUsed() || playVideoData.isLoading() || playVideoData.isPlayed())) {
            mScDevice.playStop(playVideoData.getDvrId(), playVideoData.getChannel(), isSync);
        }
        // A full reset forgets everything. A partial reset keeps the device, channel, date and
        // played flag, which lets pausePlayVideo reopen the slot later.
        if (isResetData) {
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
        } else {
            if (!isLoading) {
                playVideoData.setStop(true);
                playVideoData.setUsed(false);
                playVideoData.setLoading(false);
            }
            playVideoData.setRecording(false);
            playVideoData.setPlaySpeedIndex(4);
            playVideoData.setPush(false);
        }
        // Whatever the reset, the next start defaults to full playback.
        playVideoData.setNotOnlyShowTime(true);
        if (playVideoData.isReopen()) {
            playVideoData.setReopen(false);
        }
    }

    /**
     * 根据设备名获取小播放窗口个数
     *
     * @param deviceName
     * @return
     */
    public int getLiveMiniViewByName(String deviceName) {
        // Counts slots whose device name matches, ignoring case.
        int count = 0;
        PlayVideoData playVideoData;
        int size = mPlayVideoDataList.size();
        for (int i = 0; i < size; i++) {
            playVideoData = mPlayVideoDataList.get(i);
            if (deviceName.equalsIgnoreCase(playVideoData.getDeviceName())) {
                count++;
                continue;
            }
        }
        return count;
    }

    /**
     * 删除p2p中转视频时使用的定时器
     *
     * @param ddnsid
     */
    public void removeRelayPlayTimerTask(String ddnsid) {
        // Skips null or empty ids.
        if (ddnsid != null && !ddnsid.equals("")) {
            mTimerTaskManager.removeTimerTask(ddnsid);
        }
    }

    /**
     * 停止录像
     *
     * @param playVideoData
     */
    public void stopRecord(PlayVideoData playVideoData) {
        // The flag is cleared before the device stop call, which runs on the calling thread.
        playVideoData.setRecording(false);
        mScDevice.playRecordStop(playVideoData.getDvrId(),
                playVideoData.getChannel());
    }

    /**
     * 停止已存在的视频窗口
     *
     * @param name
     * @param channel
     * @param position
     */
    private void stopExistLiveMiniView(String name, int channel, int position) {
        // In sync mode the group is stopped first. Then the first other window with the same name,
        // compared by exact case, and the same channel is stopped and fully reset.
        PlayVideoData playVideoData;
        String deviceName;
        int c, size;
        size = mPlayVideoDataList.size();
        if (isSync) {
            mScDevice.stopPlaySync(true);
        }
        for (int i = 0; i < size; i++) {
            playVideoData = mPlayVideoDataList.get(i);
            deviceName = playVideoData.getDeviceName();
            c = playVideoData.getChannel();
            if (position != i && name.equals(deviceName) && channel == c) {
                stopPlayVideoView(i, false, true, true);
                break;
            }
        }
    }

    /**
     * 设置初始化播放信息
     *
     * @param data
     * @param viewid
     * @param isNotOnlyShowTime 是否不仅仅显示时间
     */
    private void setPlayVideoData(PlayVideoData data, int viewid,
                                  boolean isNotOnlyShowTime) {
        // The previous identity is saved into the old fields, so startPlayVideo can tell whether
        // the channel or date changed.
        PlayVideoData playVideoData = mPlayVideoDataList.get(viewid);

        playVideoData.setOldChannel(playVideoData.getChannel());
        playVideoData.setOldDvrId(playVideoData.getDvrId());

        playVideoData.setOldYear(playVideoData.getYear());
        playVideoData.setOldMonth(playVideoData.getMonth());
        playVideoData.setOldDay(playVideoData.getDay());
        // Only full playback marks the slot used. Every call marks it played.
        if (isNotOnlyShowTime) {
            playVideoData.setUsed(true);
        }
        playVideoData.setPlayed(true);

        playVideoData.setDvrId(data.getDvrId());
        playVideoData.setChannel(data.getChannel());
        playVideoData.setDeviceName(data.getDeviceName());

        playVideoData.setYear(data.getYear());
        playVideoData.setMonth(data.getMonth());
        playVideoData.setDay(data.getDay());

        playVideoData.setAlarmType(data.getAlarmType());

        playVideoData.setSingleFrame(false);
        // A paused state is cleared only for full playback.
        if (isNotOnlyShowTime) {
            playVideoData.setPause(false);
        }
        playVideoData.setNotOnlyShowTime(isNotOnlyShowTime);
    }

    /**
     * 获取所有视图中播放的个数
     *
     * @return
     */
    public int getAllVideoViewPlayedCount() {
        // Counts every slot marked played, whether used or not.
        int count = 0;
        int size = mPlayVideoDataList.size();
        if (size > 0) {
            PlayVideoData playVideoData;
            for (int i = 0; i < size; i++) {
                playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData.isPlayed()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 停止所有已播放的视图
     *
     * @param isStopAll 停止所有播放视图还是单个
     * @param position
     */
    public boolean stopPlayVideo(boolean isStopAll, int position) {
        // Sync mode always stops the whole group and sets its speed back to x1. Stop-all stops
        // each slot. Otherwise only the given slot stops. Returns whether anything had been
        // played.
        boolean isOK;
        if (isSync) {
            mScDevice.stopPlaySync(true);
            isOK = checkAllVideoViewIsPlayed();
            for (int i = 0; i < 4; i++) {
                stopPlayVideo(i);
            }
            mScDevice.playFFSync(playSpeeds[4]);
        } else if (isStopAll) {
            isOK = checkAllVideoViewIsPlayed();
            for (int i = 0; i < 4; i++) {
                stopPlayVideo(i);
            }
        } else {
            isOK = stopPlayVideo(position);
        }
        return isOK;
    }

    /**
     * 检测所有视图是否在有播放
     *
     * @return
     */
    public boolean checkAllVideoViewIsPlayed() {
        // True as soon as one slot is played.
        boolean isPlayed = false;
        int size = mPlayVideoDataList.size();
        if (size > 0) {
            PlayVideoData playVideoData;
            for (int i = 0; i < size; i++) {
                playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData.isPlayed()) {
                    isPlayed = true;
                    break;
                }
            }
        }
        return isPlayed;
    }

    /**
     * 停止已播放的视图
     *
     * @param currPosition
     */
    public boolean stopPlayVideo(int currPosition) {
        // Scrolls the bar back to its start even when nothing is playing.
        boolean isOK = true;
        mTimeBarHorizontalScrollView.scrollTo(0, 0);
        PlayVideoData playVideoData = getPlayVideoData(currPosition);
        if (playVideoData != null && playVideoData.isPlayed()) {
            if (!isSync) { //不同步播放
                mScDevice.playFF(playVideoData.getDvrId(),
                        playVideoData.getChannel(), playSpeeds[4]);
            }
            // The speed is reset before the stop, so a later restart begins at x1.
            playVideoData.setPlaySpeedIndex(4);
            // A partial reset keeps the identity, so pressing pause reopens the same channel and
            // date.
            stopPlayVideoView(currPosition, false, true, false);
            playVideoData.setPause(true);
            playVideoData.setSingleFrame(false);
            if (currPosition == mCurrPosition) {
                // The selected window's bar also drops its selected time.
                mTimeBarUtil.resetSelectTime();
            }
        } else {
            isOK = false;
        }
        return isOK;
    }


    /**
     * 播放视频
     *
     * @param data
     * @param position           目的是用于记录当前播放视图的索引
     * @param count
     * @param isNotOnlyShowTime  是否不仅仅是显示时间
     */
    private void playVoide(PlayVideoData data, int position, int count,
                           boolean isNotOnlyShowTime) {
        // Needs a positive dvrId. With several windows, the same data is started in each window
        // from mCurrPageIndex on.
        if (data != null && data.getDvrId() > 0) {
            if (count == 1) {
                startPlayVideo(data, position, isNotOnlyShowTime);
            } else if (count > 1) {
                for (int i = 0; i < count; i++) {
                    startPlayVideo(data, mCurrPageIndex + i, isNotOnlyShowTime);
                }
            }
        }
    }

    /**
     * 开始播放视频
     *
     * @param data
     * @param position
     * @param isNotOnlyShowTime
     */
    private void startPlayVideo(PlayVideoData data,
                                final int position,
                                final boolean isNotOnlyShowTime) {

        // Queries the user's rights: one call before the loop, then up to ten retries back to
        // back. The first non-null answer decides. A missing preview or channel right stops the
        // slot and lowers the sync count. With rights granted, the slot takes the new data and a
        // worker waits for login before the day search.
        PlayVideoData playVideoData = getPlayVideoData(position);

        EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(data.getDvrId());

        boolean isHasRight = true;// 是否有权限
        UserRightParam right = getUsrRight(data.getDvrId());
        int count = 0;
        while (count != 10) {
            count++;
            if (right == null) {
                right = getUsrRight(data.getDvrId());
                continue;
            }
            eyeHomeDevice.setUsrRight(right);
            // 0 means no preview right. The slot is then fully reset and one fewer sync start is
            // expected.
            if (right.UserPreview == 0) { // 0表示没有在线预览权限
                isHasRight = false;
            }
            if (!isHasRight) {
                stopPlayVideoView(position, false, true, true);
                if (mLiveHandler != null) {
                    mLiveHandler.sendEmptyMessage(Intents.ACTION_USER_NO_RIGHT);
                }
                if (isSync) {
                    countSyncPlay--;
                }
                playSync(isNotOnlyShowTime);
            } else {
                long channelPower;
                if (data.getChannel() > 32 && data.getChannel() < 64) {
                    channelPower = eyeHomeDevice.getUsrRight().PreviewChannelEX[0];
                } else {
                    channelPower = eyeHomeDevice.getUsrRight().PreviewChannel;
                }
                if (!AppUtil.checkChannelRight(channelPower, data.getChannel())) {
                    stopPlayVideoView(position, false, true, true);
                    if (mLiveHandler != null) {
                        mLiveHandler.sendEmptyMessage(Intents.ACTION_USE_CHANNEL_NO_RIGHT);
                    }
                    if (isSync) {
                        countSyncPlay--;
                    }
                    playSync(isNotOnlyShowTime);
                } else {
                    // The selected window stops recording before it switches to new data.
                    if (isNotOnlyShowTime && mCurrPosition == position
                            && playVideoData.isRecording()) {
                        stopRecord(playVideoData);
                    }
                    // The slot's previous stream is closed before the new data is copied in.
                    if (isNotOnlyShowTime && playVideoData.isUsed()) {
                        mScDevice.playStop(playVideoData.getDvrId(),
                                playVideoData.getChannel(), isSync);
                    }
                    setPlayVideoData(data, position, isNotOnlyShowTime);
                    // The one-shot push marker is moved only onto slot 0.
                    if (isNotOnlyShowTime && position == 0) {
                        if (isPush) {
                            playVideoData.setPush(true);
                            isPush = false;
                        }
                    }
                    //等待设备登录成功
                    new Thread() {
                        @Override
                        public void run() {
                            // Waits up to ten polls, 500 ms apart. On login it posts
                            // ACTION_SEARCH_CHANNEL_PLAYTIME_EXIST after 1000 ms, which leads to
                            // searchPlayTimeByChannel. It stops early if the slot is released.
                            int count = 0;
                            while (count != 10) {
                                count++;
                                if (eyeHomeDevice.isLogined()) {
                                    if (mLiveHandler != null) {
                                        Message msg = mLiveHandler.obtainMessage();
                                        msg.what = Intents.ACTION_SEARCH_CHANNEL_PLAYTIME_EXIST;
                                        msg.arg1 = position;
                                        mLiveHandler.sendMessageDelayed(msg, 1000);
                                    }
                                    return;
                                } else {
                                    if (!playVideoData.isUsed()) { //如果当前视图是非开启状态
                                        return;
                                    }
                                }
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                }
                            }
                            // Login never happened. The window gets a play-fail message and one
                            // fewer sync start is expected.
                            if (isNotOnlyShowTime && mLiveHandler != null) {
                                Message msg = mLiveHandler.obtainMessage();
                                msg.what = Intents.ACTION_REFRESH_PLAY_FAIL;
                                msg.arg1 = position;
                                mLiveHandler.sendMessage(msg);
                                if (isSync) {
                                    countSyncPlay--;
                                }
                                playSync(isNotOnlyShowTime);
                            }

                            super.run();
                        }
                    }.start();
                }
            }
            // Returns after the first rights answer, whatever it decided.
            return;
        }
        // No rights answer arrived after all attempts, so the start fails in the same way as a
        // login timeout.
        if (isNotOnlyShowTime && mLiveHandler != null) {
            Message msg = mLiveHandler.obtainMessage();
            msg.what = Intents.ACTION_REFRESH_PLAY_FAIL;
            msg.arg1 = position;
            mLiveHandler.sendMessage(msg);
        }
        if (isSync) {
            countSyncPlay--;
        }
        playSync(isNotOnlyShowTime);
    }


    /**
     * 获取用户的预览权限
     *
     * @param dvrId
     * @return
     */
    public UserRightParam getUsrRight(int dvrId) {
        // Returns null when there is no device object or the query is negative.
        UserRightParam param = null;
        if (mScDevice != null) {
            UserRightParam userRight = new UserRightParam();
            int ret = mScDevice.getUserRight(dvrId, userRight);
            if (ret < 0) {
                userRight = null;
            }
            param = userRight;
        }
        return param;
    }


    /**
     * 搜索录像记录
     *
     * @param position
     */
    private void searchPlayTimeByChannel(int position) {
        // The cached day info for this channel is dropped first, so the new search repopulates it.
        PlayVideoData playVideoData = getPlayVideoData(position);
        if (playVideoData != null) {
            delSelectVideoOneDayInfo(playVideoData.getChannel());
            searchDay(position);
        }
    }

    /**
     * 删除VideoOneDayInfo,用于再次搜索录像
     *
     * @param position
     */
    private synchronized void delSelectVideoOneDayInfo(int position) {
        // The argument is compared with each entry's channel, and searchPlayTimeByChannel passes
        // the slot's channel. Only the first match is removed.
        VideoOneDayInfo videoOneDayInfo;
        int size = mVideoOneDayInfoList.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            videoOneDayInfo = mVideoOneDayInfoList.get(i);
            if (videoOneDayInfo.getChannel() == position) {
                index = i;
                break;
            }
        }
        if (index != -1 && index < size) {
            mVideoOneDayInfoList.remove(index);
        }
    }

    /**
     * 搜索当天录像文件
     *
     * @param position
     */
    public void searchDay(int position) {
        // A new flag marks this search. The reply comes back as ACTION_SEARCH_DAY_DONE into
        // searchDayDetail.
        PlayVideoData playVideoData = getPlayVideoData(position);
        playVideoData.setFlag(System.currentTimeMillis());
        mScDevice.searchDay(playVideoData.getDvrId(),
                playVideoData.getChannel(), playVideoData.getYear(),
                playVideoData.getMonth(), playVideoData.getDay(),
                playVideoData.getAlarmType(), playVideoData.getFlag());
    }


    /**
     * 获取是否有录像记录
     *
     * @param object
     */
    public void searchDayDetail(PlayVideoData object) {
        // Decides whether the search reply for a slot leads to playback. A stale flag or missing
        // segments stop the slot and lower the expected sync count. Otherwise playback starts at
        // midnight, or at the push time for a pushed slot.
        PlayVideoData playVideoData = getPlayVideoData(object.getDvrId(),
                object.getChannel());
        if (playVideoData != null) {
            // The reply carries an older flag than the slot's, so a newer request has replaced it.
            if (object.getFlag() != playVideoData.getFlag()) {
                stopPlayByNoData(object);
                if (isSync) {
                    countSyncPlay--;
                }
                playSync(true);
            } else {
                VideoOneDayInfo videoOneDayInfo = getVideoOneDayInfosList(true,
                        playVideoData, 3);
                if (videoOneDayInfo != null
                        && videoOneDayInfo.getVideoHourOfDayInfoList().size() > 0) {
                    // A pushed slot starts at the push time of day. Example: a push time of
                    // 14:05:30 plays from 14:05:30 to 23:59:59. The flag is then cleared.
                    if (playVideoData.isPush()) {
                        Calendar calendar = Calendar.getInstance();
                        if (pushPlayTime > 0) {
                            calendar.setTimeInMillis(pushPlayTime);
                            startPlayVideo(playVideoData, calendar.get(Calendar.HOUR_OF_DAY),
                                    calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), true);
                        } else {
                            startPlayVideo(playVideoData, 0, 0, 0, true);
                        }
                        playVideoData.setPush(false);
                    } else {
                        startPlayVideo(playVideoData, 0, 0, 0, true);
                    }
                } else {
                    stopPlayByNoData(object);
                    if (isSync) {
                        countSyncPlay--;
                    }
                    playSync(playVideoData.isNotOnlyShowTime());
                }
            }
        } else {
            stopPlayByNoData(object);
            if (isSync) {
                countSyncPlay--;
            }
            playSync(true);
        }
    }

    /**
     * Fetches the day's records and merges them into segments. A new entry is appended to the
     * cache even when it has no segments. With isUse false, or no data, it returns null.
     */
    public synchronized VideoOneDayInfo getVideoOneDayInfosList(boolean isUse, PlayVideoData playVideoData, int type) {
        int dvrId = playVideoData.getDvrId();
        int channel = playVideoData.getChannel();
        int year = playVideoData.getYear();
        int month = playVideoData.getMonth();
        int day = playVideoData.getDay();
        VideoOneDayInfo mVideoOneDayInfo = null;

        if (isUse) {

            ArrayList<SearchChannelObject> data = mScDevice.searchDayDetail(dvrId, channel);

            if (data != null) {
                mVideoOneDayInfo = new VideoOneDayInfo(dvrId, channel, year, month, day);

                // Holds the segment being merged. It is saved whenever the next record does not
                // continue it.
                SearchChannelObject searchDateTemp = new SearchChannelObject();
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    SearchChannelObject searchChannelObject = data.get(i);

                    if (i == 0) {
                        searchDateTemp.type = searchChannelObject.type;
                        searchDateTemp.startHour = searchChannelObject.startHour;
                        searchDateTemp.startMin = searchChannelObject.startMin;
                        searchDateTemp.startSec = searchChannelObject.startSec;
                        searchDateTemp.endHour = searchChannelObject.endHour;
                        searchDateTemp.endMin = searchChannelObject.endMin;
                        searchDateTemp.endSec = searchChannelObject.endSec;
                    } else {
                        // 与上一段时间连续且类型相同时合并，否则保存上一段并开始新的一段
                        int endSecondsTemp = TimeBarUtil.getSecondes(searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec);

                        int startSeconds = TimeBarUtil.getSecondes(searchChannelObject.startHour, searchChannelObject.startMin, searchChannelObject.startSec);
                        // Merges when the next record overlaps, or starts exactly one second
                        // later, and has the same type. Example: if getSecondes gives 5400 for the
                        // held end and 5401 for the next start, the two records become one
                        // segment.
                        if ((endSecondsTemp >= startSeconds || endSecondsTemp + 1 == startSeconds)
                                && searchDateTemp.type == searchChannelObject.type) {
                            searchDateTemp.endHour = searchChannelObject.endHour;
                            searchDateTemp.endMin = searchChannelObject.endMin;
                            searchDateTemp.endSec = searchChannelObject.endSec;
                        } else {
                            int startSecondsTemp = TimeBarUtil.getSecondes(searchDateTemp.startHour, searchDateTemp.startMin, searchDateTemp.startSec);

                            VideoHourOfDayInfo videoHourOfDayInfo = new VideoHourOfDayInfo(searchDateTemp.type,
                                    searchDateTemp.startHour, searchDateTemp.startMin, searchDateTemp.startSec,
                                    searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec, startSecondsTemp, endSecondsTemp);

                            //保存录像时间段
                            mVideoOneDayInfo.getVideoHourOfDayInfoList().add(videoHourOfDayInfo);

                            searchDateTemp.type = searchChannelObject.type;
                            searchDateTemp.startHour = searchChannelObject.startHour;
                            searchDateTemp.startMin = searchChannelObject.startMin;
                            searchDateTemp.startSec = searchChannelObject.startSec;
                            searchDateTemp.endHour = searchChannelObject.endHour;
                            searchDateTemp.endMin = searchChannelObject.endMin;
                            searchDateTemp.endSec = searchChannelObject.endSec;
                        }
                    }

                    // After the last record the held segment is flushed, so the final segment is
                    // never lost.
                    if (i == size - 1) {
                        int startSecondsTemp = TimeBarUtil.getSecondes(searchDateTemp.startHour, searchDateTemp.startMin, searchDateTemp.startSec);
                        int endSecondsTemp = TimeBarUtil.getSecondes(searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec);

                        VideoHourOfDayInfo videoHourOfDayInfo = new VideoHourOfDayInfo(searchDateTemp.type,
                                searchDateTemp.startHour, searchDateTemp.startMin, searchDateTemp.startSec,
                                searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec, startSecondsTemp, endSecondsTemp);

                        //保存录像时间段
                        mVideoOneDayInfo.getVideoHourOfDayInfoList().add(videoHourOfDayInfo);
                    }
                }


                mVideoOneDayInfoList.add(mVideoOneDayInfo);
            }
        }
        return mVideoOneDayInfo;
    }

    /**
     * Does nothing when no slot matches this reply's flag. Otherwise the slot is fully reset, its
     * bar is emptied, and the expected-result count is lowered.
     */
    private void stopPlayByNoData(PlayVideoData object) {
        int position = getPlayVideoDataPos(object.getDvrId(),object.getChannel(),object.getFlag());

        if (position != -1) {
            stopPlayVideoView(position, false, false, true);
            buildTimeBar(position, mNormalScreenWidth, mNormalScreenHeight, false);

            mSelVideosNum--;
            if (mSelVideosNum == 0) {
                showToast(R.string.msg_pb_video_nofound);
            }
        }
    }

    /**
     * Also sets isPush, so the next start applies the push time.
     */
    public void setPushPlayTime(long pushPlayTime) {
        this.isPush = true;
        this.pushPlayTime = pushPlayTime;
    }

    /**
     * Stops the sync group, then fully resets each active slot. Finally it points the bar at today
     * with no recordings.
     */
    public void stopAllPlayVideoViews() {
        if (isSync) {
            mScDevice.stopPlaySync(true);
        }

        for (int i = 0; i < 4; i++) {
            PlayVideoData playVideoData = getPlayVideoData(i);
            if (playVideoData.isUsed() || playVideoData.isLoading() || playVideoData.isPlayed()) {
                stopPlayVideoView(i, false, true, true);
            }
        }

        Calendar startDate = Calendar.getInstance();
        mTimeBarUtil.setStartDate(startDate);
        buildTimeBar(mCurrPosition, mNormalScreenWidth, mNormalScreenHeight, false);
    }

    /**
     * The bundle must not be null. Its push flag defaults to false.
     */
    public void setPlayVideoBundle(Bundle playVideoBundle) {
        this.playVideoBundle = playVideoBundle;
        this.isPush = playVideoBundle.getBoolean("push", false);
    }

    /**
     * Runs every posted event on the main thread. It holds the fragment only through a
     * WeakReference, so queued messages do not keep a finished screen alive.
     */
    static class ProcessHandler extends Handler {

        WeakReference<RemoteVideoPlayActivity> mWeakReference;

        public ProcessHandler(RemoteVideoPlayActivity remoteVideoPlayActivity) {
            mWeakReference = new WeakReference<RemoteVideoPlayActivity>(remoteVideoPlayActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference != null) {
                RemoteVideoPlayActivity mRemoteVideoPlayActivity = mWeakReference.get();
                if (mRemoteVideoPlayActivity != null) {
                    switch (msg.what) {
                        case Intents.NET_MSG_RECORD_PLAY_OPEN_STREAM_SUCCESS: {
                            PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                            if (playVideoData != null) {
                                mRemoteVideoPlayActivity.progressPlaySuccessful(playVideoData);
                            }
                            break;
                        }

                        case Intents.NET_MSG_RECORD_PLAY_OPEN_STREAM_FAIL: {
                            PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                            if (playVideoData != null) {
                                mRemoteVideoPlayActivity.progressPlayFail(playVideoData);
                            }
                            break;
                        }

                        case Intents.NET_MSG_RECORD_PLAY_MUTEX_PLAYBACK: {
                            PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                            if (playVideoData != null) {
                                mRemoteVideoPlayActivity.progressManyOpteration(playVideoData);
                            }
                            break;
                        }

                        case Intents.ACTION_REFRESH_VIDEO_VIEW: {
                            PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                            if (playVideoData != null) {
                                mRemoteVideoPlayActivity.startRender(playVideoData);
                            }
                            break;
                        }

                        // Posted by startRender for the selected window.
                        case Intents.ACTION_REFRESH_PLAYBACKTIME_BARS: {
                            mRemoteVideoPlayActivity.startTimeBarRefresh(msg.arg1);
                            break;
                        }

                        case Intents.ACTION_RESET_PROGRESSDRAG: {
                            mRemoteVideoPlayActivity.resetProgreeDrag(msg.arg1);
                            break;
                        }

                        // Posted by onResume 100 ms after it returns to this screen.
                        case Intents.ACTION_RESTORE_DATA: {
                            mRemoteVideoPlayActivity.restoreLiveStatus();
                            mRemoteVideoPlayActivity.setSelectedVideoViewsBGColor();
                            break;
                        }

                        case Intents.ACTION_HIDE_VIDEO_VIEW: {
                            mRemoteVideoPlayActivity.removeLiveAnimAndView(msg.arg1, 0);
                            break;
                        }

                        case Intents.ACTION_RESET_DEFAULT_TIME_BAR: {
                            mRemoteVideoPlayActivity.buildTimeBar(msg.arg1, mRemoteVideoPlayActivity.mNormalScreenWidth, mRemoteVideoPlayActivity.mNormalScreenHeight, false);
                            break;
                        }
                        case Intents.ACTION_REFRESH_TIME_BAR_INFO: {
                            mRemoteVideoPlayActivity.mCalendarProgressBar.invalidate();
                            mRemoteVideoPlayActivity.mShowTimeProgressBar.invalidate();
                            break;
                        }

                        case Intents.ACTION_SNAPSHOT_ALL_FINISH: {
                            mRemoteVideoPlayActivity.showToast(R.string.msg_screenshot_save_succeed);
                            break;
                        }

                        // Any start failure resets the window fully and shows a connection toast.
                        case Intents.ACTION_REFRESH_PLAY_FAIL: {
                            mRemoteVideoPlayActivity.stopPlayVideoView(msg.arg1, false, true, true);
                            mRemoteVideoPlayActivity.showToast(R.string.connect_fail);
                            break;
                        }

                        case Intents.ADD_DEV_CON_FAIL: {
                            mRemoteVideoPlayActivity.showToast(R.string.connect_fail);
                            break;
                        }

                        case Intents.ACTION_REFRESH_TIME_BAR: {
                            mRemoteVideoPlayActivity.refreshSelectVideoTimeBar(msg.getData().getLong("timestamp"), msg.arg1);
                            break;
                        }

                        case Intents.ACTION_SEARCH_DAY_DONE: {
                            PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                            if (playVideoData != null) {
                                mRemoteVideoPlayActivity.searchDayDetail(playVideoData);
                            }
                            break;
                        }

                        // arg1 0 means obj is a LinearLayout whose first child is an image. Any
                        // other value means obj is an ImageView, with arg2 as its image.
                        case Intents.REFRASH_BUTTON_BACKGROUND: {
                            if (msg.arg1 == 0) {
                                LinearLayout linearLayout = (LinearLayout) msg.obj;
                                linearLayout.setClickable(true);
                                ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                                linearLayout.setBackgroundResource(R.drawable.imagebutton);
                                imageView.setVisibility(View.VISIBLE);
                                break;
                            }
                            ImageView v = (ImageView) msg.obj;
                            v.setBackgroundResource(R.drawable.imagebutton);
                            v.setImageResource(msg.arg2);
                            break;
                        }

                        // The time bar reports a finished drag; playback seeks to the dragged
                        // time.
                        case ActionType.PLAY_VIDEO_BY_DRAG_TIME: {
                            mRemoteVideoPlayActivity.dragStopToPlay(mRemoteVideoPlayActivity.mCurrPosition);
                            break;
                        }

                        // Sent while the bar scrolls. It pauses automatic bar refreshes for the
                        // selected window.
                        case ActionType.SCROLLING_TIME_BAR: {
                            mRemoteVideoPlayActivity.getPlayVideoData(mRemoteVideoPlayActivity.mCurrPosition).setDragingTimeBar(true);
                            break;
                        }

                        // Posted one second after a start sees the device logged in.
                        case Intents.ACTION_SEARCH_CHANNEL_PLAYTIME_EXIST: {
                            mRemoteVideoPlayActivity.searchPlayTimeByChannel(msg.arg1);
                            break;
                        }

                        case Intents.GOBACK_TO_MAINMENU: {
                            if (mRemoteVideoPlayActivity.resideMenu != null) {
                                mRemoteVideoPlayActivity.resideMenu.openMenu(R.drawable.menu_live);
                            }
                            break;
                        }

                        case Intents.ACTION_USER_NO_RIGHT: {
                            mRemoteVideoPlayActivity.showToast(R.string.msg_no_authority);
                            break;
                        }

                        case Intents.ACTION_USE_CHANNEL_NO_RIGHT: {
                            mRemoteVideoPlayActivity.showToast(R.string.channel_authority_limited);
                            break;
                        }

                        // arg1 carries a window button's tag. The current mode decides between a
                        // snapshot and a record toggle.
                        case Intents.ACTION_SNAPSHOT_PICTURE: {
                            int operType = msg.arg1;
                            int pos = mRemoteVideoPlayActivity.getOperationPos(operType);

                            if (mRemoteVideoPlayActivity.isShowBarType == 0) {
                                mRemoteVideoPlayActivity.saveSnapshot(pos);
                            } else if (mRemoteVideoPlayActivity.isShowBarType == 1) {
                                mRemoteVideoPlayActivity.changeRecordState(pos, true);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    // The fragment has been collected, so only a crash note is written.
                    CrashHandler.saveCrashInfo2File("RemoteVideoPlayActivity-888");
                }
            } else {
                CrashHandler.saveCrashInfo2File("RemoteVideoPlayActivity-889");
            }
        }
    }

    /**
     * Serves mPages pages of MultiViewLayout cells. Every page shares the slot list and the
     * drag-grid adapter.
     */
    class LiveViewPageAdapter extends PagerAdapter {
        private List<MultiViewLayout> list = new ArrayList<MultiViewLayout>();

        public LiveViewPageAdapter(RemoteVideoPlayActivity liveActivity) {

            // Keeping as many offscreen pages as there are pages keeps every page alive.
            mLiveViewPager.setOffscreenPageLimit(mPages);
            for (int i = 0; i < mPages; i++) {
                // Each page gets its index, the current cell count and the shared slot list.
                MultiViewLayout p = new MultiViewLayout(getActivity(), i, showViews, mPlayVideoDataList);
                p.setAdapter(mDragGridViewAdapter);
                p.setOnDragMultiViewListener(onDragMultiViewListener);

                p.setmHandler(mLiveHandler);

                mPageViews.add(p);
                list.add(p);
            }
        }

        /**
         * Clears pages 1 and up and resizes each page to dragViews cells. Setting the adapter
         * again makes the pager drop and recreate its pages.
         */
        public void resetViewPage(int dragViews) {

            removeAllViewsInMultiViewLayout();

            list.clear();
            for (int i = 0; i < mPages; i++) {
                mPageViews.get(i).resizeDragItem(dragViews);
                list.add(mPageViews.get(i));
            }

            mLiveViewPager.setAdapter(this);
            this.notifyDataSetChanged();
            mLiveViewPager.setOffscreenPageLimit(mPages);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Guards against a position left over from before the list shrank.
            if (position < list.size())
                ((VideoViewPager) container).removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MultiViewLayout view = list.get(position);
            ((VideoViewPager) container).addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed, so notifyDataSetChanged always rebuilds them.
            return POSITION_NONE;
        }

        /**
         * Changes the page count only. The caller must then notify the adapter.
         */
        public void setCount(int count) {
            mPages = count;
        }

        @Override
        public int getCount() {
            return mPages;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Holds a start time of day and whether one was found.
     */
    class PlayHourInfo {
        boolean hasTime = false;
        int startHour = 0;
        int startMin = 0;
        int startSec = 0;
    }
}
