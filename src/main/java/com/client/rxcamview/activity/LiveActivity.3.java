package com.client.rxcamview.activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.customwidget.FixedScroller;
import com.client.rxcamview.customwidget.HeadLayout;
import com.client.rxcamview.customwidget.MultiViewLayout;
import com.client.rxcamview.customwidget.ResideMenu;
import com.client.rxcamview.customwidget.VideoViewPager;
import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.layouteffect.LayoutEffectManager;
import com.client.rxcamview.mediamanager.DualTalkManager;
import com.client.rxcamview.mediamanager.LiveVideoViewerManager;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.util.TimerTaskManager;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.client.rxcamview.viewpage.IconPageIndicator;
import com.client.rxcamview.viewpage.PageIndicator;
import com.gc.materialdesign.views.ButtonIcon;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Live view screen. It hosts the paged video grid and the playback toolbar, and rebuilds both for
 * the current orientation.
 */
public class LiveActivity extends AppBaseFragment {

    //xml
    private LinearLayout mPlayModeLayout;

    private LinearLayout mToolBarLayout;

    //播放工具栏
    private LinearLayout mLiveTooLBarLayout;
    //播放按钮集合
    private ButtonIcon mLivePlayStopBtn;
    private ButtonIcon mLivePlayStopAllBtn;
    private ButtonIcon mLivePlaySoundBtn;
    private ButtonIcon mLivePlayScreenBtn;
    private ButtonIcon mLiveSnapshotBtn;
    private ButtonIcon mLivePlayRecordBtn;
    private ButtonIcon mLivePlayCloudBtn;
    private ButtonIcon mLiveListBtn;

    private ButtonIcon mLiveDualTalkBtn;
    //設備類型
    private ButtonIcon mLivePlayTypeBtn;

    //收藏夾按鈕
    private ButtonIcon mLiveFavoriteBtn;

    private ButtonIcon mToolArrowLeftBtn;
    private ButtonIcon mToolArrowRightBtn;

    private LinearLayout mLiveScreenLayout;

    private List<ButtonIcon> toolLayoutsList; //播放工具栏

    private LinearLayout mLiveToolBar;

    private LinearLayout mLiveMenuBottomLand;
    private LinearLayout mCloudLayout;


    private PageIndicator mIndicator;

    private TextView mMsgText;
    private List<MultiViewLayout> mPageViews;

    private VideoViewPager mLiveViewPager;
    private LiveViewPageAdapter mLiveViewPageAdapter;
    private LinearLayout mLiveViewPageIndicatorLayout;
    private FrameLayout mLiveViewPagerLayout;

    private RelativeLayout mLiveViewMenuLandLayout;

    /**
     * Portrait pager size, zero until measured after the first layout.
     */
    private int mViewPageWidthPort;
    private int mViewPageHeightPort;
    private int mViewPageWidthLand;
    private int mViewPageHeightLand;

    private View parentView;
    private LayoutInflater inflater;
    private ViewGroup container;

    private LiveVideoViewerManager mLiveVideoViewerManager;
    private DevicesManager mDevManager;
    private SCDevice mScDevice;
    private DualTalkManager mDualTalkManager;
    private LayoutEffectManager mLayoutEffectManager;
    private DataUpdater mDataUpdater;
    private TimerTaskManager mTimerTaskManager;
    private DragGridViewAdapter mDragGridViewAdapter;
    /**
     * x of the last press, compared on release to tell a tap from a swipe.
     */
    private float mRawX;

    /**
     * Measured landscape pager width, zero until taken.
     */
    private int mLand;


    private boolean isOnLive;
    private boolean isLiveToStop;
    private boolean isOnPauseBackground;

    private ProcessHandler mLiveHandler;
    private DBhelper mDBhelper;
    private Bundle playVideoBundle;

    /**
     * 媒體播放列表
     */
    private ArrayList<PlayVideoData> mPlayVideoDataList;
    private ResideMenu resideMenu;

    private ViewPager mToolBarViewPager;

    private ArrayList<View> viewList;

    View.OnClickListener onLivePlusImageBtnClickListener;
    View.OnTouchListener onLivePlusImageBtnTouchListener;
    View.OnClickListener toolBarBtnonClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so later views can be inflated with the same inflater and container.
        this.inflater = inflater;
        this.container = container;
        parentView = inflater.inflate(R.layout.live, container, false);
        return parentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        for (int i = 0; i < 108; i++) {
            PlayVideoData playVideoData = new PlayVideoData();
            mPlayVideoDataList.add(playVideoData);
        }

        // The handler must exist before initDevice, initPageView and LiveVideoViewerManager,
        // because each of them receives mLiveHandler. Otherwise they would be handed null.
        // initPageView must also run before the orientation setup, which attaches the pager and
        // indicator it creates.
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
        mLiveVideoViewerManager = new LiveVideoViewerManager(mLiveHandler);
        mDualTalkManager = DualTalkManager.getInstance();

        playVideoForDeviceLogined();

        // This assumes the grid adapter holds at least 108 items and that each one is a
        // VideoViewerLayout. A shorter adapter or another item type fails here. It runs after
        // playVideoForDeviceLogined, so it resets the renderer type of every viewer, including any
        // that playback just started.
        for (int i = 0; i < 108; i++) {
            ((VideoViewerLayout) mDragGridViewAdapter.getItem(i)).getVideoViewer().getGLView().getRenderer().setType(0);
        }
    }


    /*
     * orientation for port
     */
    private void initPortView() {
        // A View can have only one parent. The old container must release the pager and indicator
        // before they are added again below, or addView throws.
        if (mLiveViewPagerLayout != null) {
            mLiveViewPagerLayout.removeAllViews();
        }

        if (mLiveViewPageIndicatorLayout != null) {
            mLiveViewPageIndicatorLayout.removeAllViews();
        }
        mLiveViewPagerLayout = (FrameLayout) parentView.findViewById(R.id.pager_layout);

        // The measured size is only known after the first layout pass. Until then the size is zero
        // and is read later from the listener.
        if (mViewPageWidthPort == 0) {
            ViewTreeObserver vto = mLiveViewPagerLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is never removed, so it fires on every later layout pass. The
                    // zero check makes the size get taken only once.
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

        mLiveViewPagerLayout.addView(mLiveViewPager);
        mLiveViewPageIndicatorLayout = (LinearLayout) parentView.findViewById(R.id.indicator_layout);
        // The indicator is added as a View, so the PageIndicator in use must be a View subclass.
        mLiveViewPageIndicatorLayout.addView((View) mIndicator);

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
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Landscape takes the full display size from DisplayMetrics instead of waiting for a
        // layout pass.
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
        if (mLand == 0) {
            ViewTreeObserver vto = mLiveViewPagerLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Same one-shot guard as in portrait. mLand holds only the measured width;
                    // zero means not yet measured.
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
        // The adapter is refreshed after the pager is attached to its new container.
        mLiveViewPageAdapter.notifyDataSetChanged();
        mLiveViewPageIndicatorLayout = (LinearLayout) parentView.findViewById(R.id.indicator_layout);

        mLiveViewPageIndicatorLayout.addView((View) mIndicator);
        // 延时发送消息 124
        if (mLiveHandler != null) {
            // Any pending 124 is dropped before a new one is queued. This keeps at most one
            // pending, and each entry into landscape restarts the 8 second delay.
            mLiveHandler.removeMessages(124);
            Message msg = mLiveHandler.obtainMessage();
            msg.what = 124;
            mLiveHandler.sendMessageDelayed(msg, 8000L);
        }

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

    /**
     * Stores the press position for setTouchUp.
     */
    public void setTouchDown(float x) {
        mRawX = x;
    }

    /*
     * Touch Up
     */
    public void setTouchUp(float x, float y) {
        // A release within 20 px horizontally of the press counts as a tap; y is not compared.
        // Example: pressed at x=100, released at 115 is a tap, while released at 125 is ignored.
        if (Math.abs(x - mRawX) < 20) {
            if (isOrientationLand()) {
                if (mLiveViewMenuLandLayout.isShown()) {
                    Rect frameProgressbar = new Rect();
                    Rect frameBottom = new Rect();
                    mPlayModeLayout.getHitRect(frameProgressbar);
                    mLiveMenuBottomLand.getHitRect(frameBottom);

                    int hight = AppUtil.getStatusBarHeight(getActivity());

                    // This moves y up by the status bar height, clamped at 0, before testing the
                    // hit rectangles. Example: y=60 with a 72 px bar gives h=0.
                    int h = (int) (y - hight);
                    if (h < 0) {
                        h = 0;
                    }

                    // The menu hides only when the tap lands outside both the bottom menu and the
                    // play mode bar. A tap while the menu is hidden shows it again.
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

        mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAllChannel();
            }
        });


        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is fetched once, on first use. This requires the host activity to be a
                // MainActivity.
                if (resideMenu == null) {
                    resideMenu = ((MainActivity) getActivity()).getResideMenu();
                }
                resideMenu.setmHandler(mLiveHandler);
                resideMenu.openMenu(R.drawable.menu_live);
            }
        });
    }


    private void initPageView() {
        mPageViews = new ArrayList<MultiViewLayout>();
        mDragGridViewAdapter = new DragGridViewAdapter(getActivity(), onLivePlusImageBtnTouchListener,
                onLivePlusImageBtnClickListener, mLiveHandler);

        mLiveViewPager = new VideoViewPager(getActivity());
        mIndicator = new IconPageIndicator(getActivity());

        // 替换 ViewPager 的 Scroller 以调整切换时间
        try {
            // The private field "mScroller" of ViewPager is replaced with a FixedScroller to
            // change the page switch timing. If the field is missing or not settable, the
            // exception is swallowed and the default scroller stays.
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

        mIndicator.setViewPager(mLiveViewPager);


        mIndicator.notifyDataSetChanged();
        mIndicator.setOnPageChangeListener(new LivePageChangeListener());

        //默认显示第一页
        mLiveViewPager.setCurrentItem(0);
    }

    /**
     * Each singleton is fetched only when its field is null, so re-entry does not repeat
     * mScDevice.init or the handler and updater wiring.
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
            // mScDevice is set by the block above whenever this runs.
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

    public void playVideoForDeviceLogined() {
        if (playVideoBundle != null) {
            String name = playVideoBundle.getString("name");

            // A missing or empty name leaves the bundle untouched and starts nothing.
            if (name != null && !name.equalsIgnoreCase("")) {
                cleanSharedPreferences();
                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putString("devicename", name);
                data.putInt("channel", 0);
                intent.putExtras(data);

                // This reuses the onActivityResult path with request and result code 4, opening
                // channel 0 of the named device. The bundle is cleared afterwards so this runs
                // only once.
                onActivityResult(4, 4, intent);
                playVideoBundle = null;
                isLiveToStop = false;

            }

        }
    }

    /**
     * 判断视频播放窗口数
     */
    private int getPageViews(int count){
        // The count is rounded up to a supported window layout. Examples: 5→6, 7→8, 10 or more→16.
        // A negative count falls through to 4.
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




        // List order decides button position. Landscape puts the list button first, and portrait
        // puts the screen size button last.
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


        // The old toolbar contents are removed before the buttons for this orientation are added.
        mLiveTooLBarLayout.removeAllViews();

        //播放工具条个数
        int playToolBarSize = toolLayoutsList.size();

        //竖屏时工具条分两页显示，每页最多5个
        if (isOrientationPort()) {
            viewList.clear();
            mToolBarViewPager = new ViewPager(getActivity());

            //fixed  ViewPager切換時間
            try {
                // Same scroller replacement as for the video pager, applied to the toolbar pager.
                Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
                FixedScroller scroller = new FixedScroller(mToolBarViewPager.getContext(), sInterpolator);
                mScroller.set(mToolBarViewPager, scroller);
            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }



            // Both toolbar pages fill the pager; page one holds the first five buttons.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout view1 = new LinearLayout(getActivity());
            view1.setLayoutParams(layoutParams);
            LinearLayout view2 = new LinearLayout(getActivity());
            view2.setLayoutParams(layoutParams);
            viewList.add(view1);
            viewList.add(view2);
            //设置播放工具栏界面
            for (int i = 0; i < 5; i++) {
                ButtonIcon buttonIcon = toolLayoutsList.get(i);
                buttonIcon.setVisibility(View.VISIBLE);
                view1.addView(buttonIcon);
            }

            if (playToolBarSize > 5) {
                mToolArrowRightBtn.setVisibility(View.VISIBLE);
                view1.addView(mToolArrowRightBtn);
            }

            if (playToolBarSize > 5) {
                mToolArrowLeftBtn.setVisibility(View.VISIBLE);
                view2.addView(mToolArrowLeftBtn);
                for (int i = 5; i < playToolBarSize; i++) {
                    ButtonIcon buttonIcon = toolLayoutsList.get(i);
                    buttonIcon.setVisibility(View.VISIBLE);
                    view2.addView(buttonIcon);
                }

                // The second page is padded with weight-1 spacers up to five slots. Example: 8
                // buttons give size2=3 and two spacers.
                int size2 = playToolBarSize - 5;
                if (size2 > 0) {
                    for (int i = 0; i < 5 - size2; i++) {
                        LinearLayout vLayout = new LinearLayout(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
                        vLayout.setLayoutParams(params);
                        view2.addView(vLayout);
                    }
                }
            }
            PagerAdapter pagerAdapter = new PagerAdapter() {
                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    // Pages are compared by identity, because instantiateItem returns the page
                    // view itself.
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
        // Arrow buttons are only shown in portrait, so only there do they get listeners.
        if (isOrientationPort()) {
            mToolArrowLeftBtn.setOnClickListener(toolBarBtnonClickListener);
            mToolArrowRightBtn.setOnClickListener(toolBarBtnonClickListener);
        }
        mLivePlaySoundBtn.setOnClickListener(toolBarBtnonClickListener);

        // Runs after all buttons are looked up and wired, since it works on the fields set above.
        setButtonState();
    }

}
