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

/**
 * Despite the name, this type extends AppBaseFragment rather than an Activity.
 */
public class LiveActivity extends AppBaseFragment {

    /**
     * The log tag comes from the class's simple name, so renaming the class changes the tag.
     */
    private static final String TAG = LiveActivity.class.getSimpleName();

    private TimerTaskManager mTimerTaskManager;

    /**
     * Final with no initializer, so every constructor must assign it exactly once, and it cannot
     * change after construction.
     */
    private final int FLING_MIN_DISTANCE;
    private int showViews;
    private int oldShowViews;
    private int oldPage;

    private boolean isPTZToolInit = false;
    private boolean isFullScreen = false;

    /**
     * 当前选中的布局
     */
    private int mSelPosInWindows = 0;
    /**
     * 页数
     */
    private int mPages = 0;
    /**
     * 通道数
     */
    private int mChannelCount;
    /**
     * 布局数
     */
    private int mTotalViews = 0;

    private SCDevice mScDevice;
    private LiveViewPageAdapter mLiveViewPageAdapter;
    private View parentView;
    private LayoutEffectManager mLayoutEffectManager;

    //Handler
    private ProcessHandler mLiveHandler;

    private int mCurrPosition;
    /**
     * Starts at 0, the same value mCurrPosition gets by default.
     */
    private int mOldCurrPosition = 0;
    private int mCurrPageIndex = 0;

    private ArrayList<ChildInfo> mSelList;

    private VideoViewPager mLiveViewPager;

    private LinearLayout mLiveViewPageIndicatorLayout;
    private LinearLayout mLiveTooLBarLayout;
    private PageIndicator mIndicator;
    private LayoutInflater inflater;
    /**
     * Public and not final, so code outside this class may read or replace the listener.
     */
    public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener;

    private DevicesManager mDevManager;
    private DataUpdater mDataUpdater;
    private PTZController ptzController;
    /**
     * Holds an int, not a boolean, despite the "is" prefix, and starts at 0.
     */
    private int isShowBarType = 0;
    View.OnClickListener toolBarBtnonClickListener;


    private LiveVideoViewerManager mLiveVideoViewerManager;
    private int mViewPageWidthPort = 0;
    private int mViewPageHeightPort = 0;
    private int mViewPageWidthLand = 0;
    private int mViewPageHeightLand = 0;


    /**
     * A public static final int is a compile-time constant copied into every class that reads it,
     * so a new value only reaches those classes once they are recompiled.
     */
    public static final int MAX_MINIVIEW_COUNT = 108;

    /**
     * Static, so this flag is shared by every instance of this fragment and keeps its value when a
     * new instance is created in the same process.
     */
    public static boolean isShowPTZTool = false;
    private DragGridViewAdapter mDragGridViewAdapter;

    private DualTalkManager mDualTalkManager = null;
    private List<ButtonIcon> toolLayoutsList;
    private int ptzSpeed;

    private ViewGroup container;
    private ButtonBGTextFlat mBalancedBtn;
    private ButtonBGTextFlat mCaptureAllBtn;
    private ButtonBGTextFlat mClearBtn;
    private RepeatingImageButton mCloudApertureOffBtn;
    private RepeatingImageButton mCloudApertureOnBtn;
    private RepeatingImageButton mCloudArrowDownBtn;
    private RepeatingImageButton mCloudArrowLeftBtn;
    private RepeatingImageButton mCloudArrowRightBtn;
    private RepeatingImageButton mCloudArrowUpBtn;
    private RepeatingImageButton mCloudFocusFarBtn;
    private RepeatingImageButton mCloudFocusNearBnt;
    private LinearLayout mCloudLayout;
    private RepeatingImageButton mCloudScaleFocusFarBtn;
    private RepeatingImageButton mCloudScaleFocusNearBtn;
    private ButtonIcon mCloudSetBtn;
    private ButtonIcon mCloudSpeedBtn;
    private DBhelper mDBhelper;
    private ButtonBGTextFlat mFluentBtn;
    private ButtonBGTextFlat mFourThreeBtn;
    private ButtonIcon mGoBackCloudBtn;
    private ButtonIcon mLiveDualTalkBtn;
    private ButtonIcon mLiveFavoriteBtn;
    private ButtonIcon mLiveListBtn;
    private LinearLayout mLiveMenuBottomLand;
    private ButtonIcon mLivePlayCloudBtn;
    private ButtonIcon mLivePlayRecordBtn;
    private ButtonIcon mLivePlayScreenBtn;
    private ButtonIcon mLivePlaySoundBtn;
    private ButtonIcon mLivePlayStopAllBtn;
    private ButtonIcon mLivePlayStopBtn;
    private ButtonIcon mLivePlayTypeBtn;
    private LinearLayout mLiveScreenLayout;
    private ButtonIcon mLiveSnapshotBtn;
    private LinearLayout mLiveToolBar;
    private RelativeLayout mLiveViewMenuLandLayout;
    private FrameLayout mLiveViewPagerLayout;
    private TextView mMsgText;
    private ButtonBGTextFlat mOriginBtn;
    private List<MultiViewLayout> mPageViews;
    private LinearLayout mPlayModeLayout;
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
    private CustomNumberPicker numberPicker0;
    private CustomNumberPicker numberPicker1;
    private CustomNumberPicker numberPicker2;
    private Bundle playVideoBundle;
    private PTZCloudListener ptzCloudListener;
    private TextView ptzSpTextView;
    private Slider ptzspeexBar;
    private Dialog ptzspeexDialog;
    private ResideMenu resideMenu;
    private int mLand;
    private boolean isOnLive;
    private boolean isOnSnapShotAll;
    private boolean isLiveToStop;
    private boolean isRegister;
    private boolean isPTZDialogInit;
    private boolean isPush;
    private boolean isOpenAudio;
    private boolean isOnPauseBackground;
    private int isGoingToBePlayOrStopNum;
    /**
     * A java.util.Timer runs its tasks on its own background thread, not the UI thread.
     */
    private Timer mRelayStopTimer;
    private ArrayList<PlayVideoData> mPlayVideoDataList;
    private boolean isSecond;
    View.OnClickListener onLivePlusImageBtnClickListener;
    View.OnTouchListener onLivePlusImageBtnTouchListener;
    private ArrayList<View> viewList;
    private List<MenuData> mPlayModeList;
    View.OnClickListener playModeOnClickListener;
    View.OnClickListener snapshotRecordOnClickListener;

}
