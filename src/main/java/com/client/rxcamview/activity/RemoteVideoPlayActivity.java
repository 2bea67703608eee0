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
import com.client.rxcamview.customwidget.MultiViewLayout;
import com.client.rxcamview.customwidget.ResideMenu;
import com.client.rxcamview.customwidget.VideoViewPager;
import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.layouteffect.LayoutEffectManager;
import com.client.rxcamview.mediamanager.PlaybackVideoViewerManager;
import com.client.rxcamview.network.SCDevice;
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

/**
 * Remote playback screen shown as a fragment: a paged grid of up to MAX_COUNT windows per page,
 * with per-window play data in mPlayVideoDataList indexed by window position.
 */
public class RemoteVideoPlayActivity extends AppBaseFragment {
    private static final String TAG = RemoteVideoPlayActivity.class.getSimpleName();

    /**
     * Static, so the value is shared by every instance and readable from other classes.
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
    private List<ButtonIcon> toolLayoutsList = new ArrayList<>();
    private ArrayList<View> viewList = new ArrayList<>();

    private LinearLayout mPlaybackToolBarLayout;
    private RelativeLayout mPlaybackMenuLandLayout;
    private LinearLayout mPlaybackMenuTopLandLayout;

    private ButtonIcon mStopBtn;                   //停止
    private ButtonIcon mFastBtn;                    //快进
    private ButtonIcon mSlowBtn;                    //慢放
    private ButtonIcon mPauseBtn;                   //暂停播放
    private ButtonIcon mStepBtn;                    //单帧
    private ButtonIcon mSnapshotBtn;                //快照
    private ButtonIcon mRecordBtn;                  //录像
    private ButtonIcon mSoundBtn;                   //声音
    private ButtonIcon mScaleBtn;                   //放大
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

    private Timer relayStopTimer = new Timer();

    private LayoutEffectManager mLayoutEffectManager;

    private float mRawX;
    private TimerTaskManager mTimerTaskManager;

    private int mNormalScreenWidth;
    private int mNormalScreenHeight;

    private Bundle playVideoBundle;

    private LinearLayout mTimeBarLayout;
    private int isShowBarType = -1;

    private boolean isSync = false;         //是否同步
    private int countPlay = 0;              //play数量
    private int countSyncPlay = 0;          //同步给play的数量

    /**
     * Symmetric around the normal speed 1 at index 4.
     */
    private int[] playSpeeds = {-16, -8, -4, -2, 1, 2, 4, 8, 16};

    private List<VideoOneDayInfo> mVideoOneDayInfoList = new ArrayList<>();

    private long pushPlayTime = 0;

    //标注是否按下 开启声音按钮
    private boolean isOpenAudio = false;
    private boolean isOnPauseBackground = false;
    //进入回放，标注 停止所有播放的标注
    private boolean isPlaybackToStop = true;

    private boolean isSetTimeBarWidth;

    private Calendar mCurrCalendar = Calendar.getInstance();
    private Date mCurrDate = new Date();

    private boolean isFullScreen = false;

    /**
     * MAX_COUNT is a compile-time constant, so using it before its declaration below is allowed.
     */
    private int showViews = MAX_COUNT;              //1, 4
    private int mPages = 1;
    private int mTotalViews = MAX_COUNT;

    private VideoViewPager mLiveViewPager;
    private int oldShowViews = MAX_COUNT;           //1,4
    private int oldPage = 0;

    /**
     * 当前位置
     */
    private int mOldCurrPosition = 0;
    private int mCurrPosition = 0;

    /**
     * 当前页索引
     */
    private int mCurrPageIndex = 0;
    private List<MultiViewLayout> mPageViews;
    private LiveViewPageAdapter mLiveViewPageAdapter;
    private LayoutInflater mInflater;

    private static final int MAX_COUNT = 4;

    private int mSelVideosNum = -1;

    private boolean isRegister = false;
    private boolean isStopThread = true;

    // 保存播放信息
    private ArrayList<PlayVideoData> mPlayVideoDataList = new ArrayList<>();

    View.OnClickListener onLivePlusImageBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            //进入 select video panel ,不执行stop all play动作
            isPlaybackToStop = false;

            // The same code goes into the extras and to startActivityForResult, so the result can
            // be matched to this request.
            int requestCode = 2;
            Intent intent = new Intent(getActivity(), RemotePlaybackSelChannelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("requestCode", requestCode);
            intent.putExtras(bundle);

            startActivityForResult(intent, requestCode);
        }
    };

    View.OnTouchListener onLivePlusImageBtnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //Integer位置
                int position = (Integer) v.getTag();
                int pos = getOperationPos(position);
                onDragMultiViewListener.itemPositionClick(pos);
            }
            // Returning false lets the view's own click handling still run after the window is
            // selected.
            return false;
        }
    };

    int mViewPageWidthPort = 0;
    int mViewPageHeightPort = 0;
    int mViewPageWidthLand = 0;
    int mViewPageHeightLand = 0;

    int mLand = 0;          //横屏

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no play data for the selected window every button is ignored, including the
            // toolbar arrows and the aspect buttons.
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
                    String strSpeed = videoPlayFF(false);
                    playbackSpeedText.setText(strSpeed);
                    setCurrPauseIcon();
                } else if (v.getId() == R.id.playback_play_fast_btn) {
                    String strSpeed = videoPlayFF(true);
                    playbackSpeedText.setText(strSpeed);
                    setCurrPauseIcon();
                } else if (v.getId() == R.id.playstep_btn) {
                    int res = playSingleFrame();
                    // A result of 1 means single-frame stepping started, so the pause button shows
                    // the play icon.
                    if (res == 1) {
                        mPauseBtn.getIcon().setImageResource(R.drawable.play_play);
                        playbackSpeedText.setText(R.string.msg_sing_fram);
                    }
                } else if (v.getId() == R.id.device_arrow_left_btn) {
                    mToolBarViewPager.setCurrentItem(0);
                } else if (v.getId() == R.id.device_arrow_right_btn) {
                    mToolBarViewPager.setCurrentItem(1);
                } else if (v.getId() == R.id.scale_button) {
                    // The scale button moves the time bar to the previous type and the reduce
                    // button to the next. Each rebuilds the bar before scrolling back to the
                    // selected time.
                    mTimeBarUtil.init(mTimeBarUtil.getPreviousType());
                    buildTimeBar(mCurrPosition, mNormalScreenWidth, mNormalScreenHeight, true);
                    long totalWidth = mTimeBarUtil.getSelectTime().getTimeInMillis()
                            - mTimeBarUtil.getStartTime().getTimeInMillis();
                    mTimeBarHorizontalScrollView.setRefresh(true);
                    // Scrolls so the selected time sits at the left edge. The millisecond gap is
                    // cut to whole seconds by the long division, then scaled by the width of one
                    // second, e.g. a 7,200,000 ms gap at 0.5 px per second scrolls to 3,600 px.
                    mTimeBarHorizontalScrollView.scrollTo((int) (totalWidth / 1000L
                            * mTimeBarUtil.getOneSecWidth()), 0);
                } else if (v.getId() == R.id.reduce_button) {
                    mTimeBarUtil.init(mTimeBarUtil.getNextType());
                    buildTimeBar(mCurrPosition, mNormalScreenWidth, mNormalScreenHeight, true);
                    long totalWidth = mTimeBarUtil.getSelectTime().getTimeInMillis()
                            - mTimeBarUtil.getStartTime().getTimeInMillis();
                    mTimeBarHorizontalScrollView.setRefresh(true);
                    mTimeBarHorizontalScrollView.scrollTo((int) (totalWidth / 1000L
                            * mTimeBarUtil.getOneSecWidth()), 0);
                } else if (v.getId() == R.id.playback_list_btn) {
                    gotoSelAllActivity();
                } else if (v.getId() == R.id.playback_videoscale_btn) {
                    showVideoScaleBtn();
                } else if (v.getId() == R.id.playback_video_stretch) {
                    // Renderer types 0 to 3 match stretch, original, 4:3 and 16:9. Only the first
                    // showViews grid items are changed, and each must be a VideoViewerLayout or
                    // the cast fails.
                    for (int i = 0; i < showViews; i++) {
                        ((VideoViewerLayout) mDragGridViewAdapter.getItem(i))
                                .getVideoViewer().getGLView().getRenderer().setType(0);
                    }
                    // Only the chosen aspect button is drawn in the selected colour.
                    mStretchBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                    mOriginBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mFourThreeBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mSixteenNineBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                } else if (v.getId() == R.id.playback_video_origin) {
                    for (int i = 0; i < showViews; i++) {
                        ((VideoViewerLayout) mDragGridViewAdapter.getItem(i))
                                .getVideoViewer().getGLView().getRenderer().setType(1);
                    }
                    mStretchBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mOriginBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                    mFourThreeBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mSixteenNineBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                } else if (v.getId() == R.id.playback_video_four_three) {
                    for (int i = 0; i < showViews; i++) {
                        ((VideoViewerLayout) mDragGridViewAdapter.getItem(i))
                                .getVideoViewer().getGLView().getRenderer().setType(2);
                    }
                    mStretchBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mOriginBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mFourThreeBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                    mSixteenNineBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                } else if (v.getId() == R.id.playback_video_sixteen_nine) {
                    for (int i = 0; i < showViews; i++) {
                        ((VideoViewerLayout) mDragGridViewAdapter.getItem(i))
                                .getVideoViewer().getGLView().getRenderer().setType(3);
                    }
                    mStretchBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mOriginBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mFourThreeBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_def));
                    mSixteenNineBtn.getTextView().setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                }
                // Every handled click hands the clicked view to the delayed hiding of the overlay
                // icons.
                mLayoutEffectManager.delayTimeAndHideIcon(v);
            }
        }
    };

    private View parentView;
    private Handler mLiveHandler = null;

    private SCDevice mScDevice = null;
    private boolean isPush = false;

    private final int FLING_MIN_DISTANCE = 5;                   //最小滑动距离

    /**
     * 一天的毫秒数减一秒
     */
    private final int totalSeconds = 60 * 60 * 24 * 1000 - 1000;

    private boolean isOnSnapShotAll = false;

    public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener = new MultiViewLayout.OnDragMultiViewListener() {
        @Override
        public void itemPositionClick(int position) {
            // Kept before mCurrPosition changes so the old window can be muted below.
            mOldCurrPosition = mCurrPosition;
            int currPage = mLiveViewPager.getCurrentItem();
            MultiViewLayout multiViewLayout = mPageViews.get(currPage);
            mCurrPageIndex = multiViewLayout.getCurrPageIndex();
            mCurrPosition = position;
            setSelectedVideoViewsBGColor();
            setChannelMsg(mCurrPosition);
            setCurrPauseIcon();
            // Sound follows the selection. The old window is muted with -1 if it is in use and
            // playing. The new one gets 0 when the audio button is on, or -1 otherwise.
            if (mOldCurrPosition != mCurrPosition) {
                //切换窗口：旧窗口静音，新窗口按声音开关设置
                PlayVideoData playVideoData = mPlayVideoDataList.get(mOldCurrPosition);
                if (playVideoData.isUsed() && playVideoData.isPlayed()) {
                    mScDevice.playMute(playVideoData.getDvrId(), playVideoData.getChannel(), -1);
                }
                PlayVideoData playVideoData1 = mPlayVideoDataList.get(mCurrPosition);
                if (playVideoData1.isUsed()) {
                    int type = 0;
                    if (!isOpenAudio) {
                        type = -1;
                    }
                    mScDevice.playMute(playVideoData1.getDvrId(), playVideoData1.getChannel(), type);
                }
                Calendar mStartDate = Calendar.getInstance();
                if (playVideoData1.isUsed()) {
                    mStartDate.set(Calendar.YEAR, playVideoData1.getYear());
                    // Calendar months start at 0, so the stored month is taken as 1–12 and shifted
                    // down. The time of day stays at the current moment.
                    mStartDate.set(Calendar.MONTH, playVideoData1.getMonth() - 1);
                    mStartDate.set(Calendar.DAY_OF_MONTH, playVideoData1.getDay());
                }
                // An unused window leaves the start date at today, and the bar is then built with
                // its last argument false.
                mTimeBarUtil.setStartDate(mStartDate);
                buildTimeBar(position, mNormalScreenWidth, mNormalScreenHeight, playVideoData1.isUsed());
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
            mCurrPosition = newCounts;
        }
    };

}
