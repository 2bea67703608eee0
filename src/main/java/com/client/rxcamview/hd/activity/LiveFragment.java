/*
 * Shows live camera video in a paged grid, with an expandable device list on one side and two
 * matching toolbars: a normal one and a full-screen one. On resume the shared
 * PlayVideoViewerManager and DualTalkManager are handed this fragment's ProcessHandler. The
 * manager is registered as a DataUpdater observer, the device groups are rebuilt from
 * DevicesManager and DBhelper, and unless the screen was opened from a notification, a delayed
 * ACTION_RESTORE_PLAY message reloads the saved cells from the "live" preferences. On stop the
 * layout is saved, playback is halted and the observer is unregistered, so the next resume
 * rebuilds everything. Results from the network and the manager arrive as Messages on
 * ProcessHandler, which updates icons, page text and toasts. Most button state is written to both
 * the normal and the full-screen copy of each button.
 */
package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.client.rxcamview.R;
import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.customwidget.FixedScroller;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.decode.BeepManager;
import com.client.rxcamview.hd.customadapter.ExpandableListAdapter;
import com.client.rxcamview.hd.customwigdet.DragExpandableListView;
import com.client.rxcamview.hd.customwigdet.PTZToolLayout;
import com.client.rxcamview.hd.customwigdet.QPPopupDialog;
import com.client.rxcamview.hd.customwigdet.VideoViewPager;
import com.client.rxcamview.hd.mediamanager.PlayVideoViewerManager;
import com.client.rxcamview.mediamanager.DualTalkManager;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.GroupInfo;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.gc.materialdesign.views.ButtonIcon;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Views are looked up with getActivity().findViewById rather than in the view inflated by
 * onCreateView, so every id used below must be present in the host activity's layout by the time
 * onActivityCreated runs.
 */
public class LiveFragment extends Fragment
{
    private static final String TAG = LiveFragment.class.getSimpleName();

    /**
     * Static, so it is shared by every instance and readable from other classes. onResume sets it
     * to false and onStop sets it back to true.
     */
    public static boolean isLiveToStop = true;//标识是否停止直播

    /**
     * Reset to false each time initPlayTool runs and flipped by the sound buttons. The sound click
     * handler turns it into the mute type sent to SCDevice.liveMute: 0 when audio is open, -1 when
     * it is muted.
     */
    public static boolean isOpenAudio = false;//是否打开音频

    /**
     * A ProcessHandler created in onActivityCreated and passed to the manager init calls and to
     * both popup dialogs, so their callbacks all come back through handleMessage.
     */
    private Handler mHandler;

    private BeepManager mBeepManager;

    /**
     * Singleton used to look up devices by dvr id, to list devices in memory and to map a dvr id
     * to its group position.
     */
    private DevicesManager mDevicesManager;
    /**
     * Fetched once in initDevice and also given to SCDevice. The live manager is added as its
     * observer in onResume and removed in progressStop.
     */
    private DataUpdater mDataUpdater;
    private DBhelper mDBhelper;

    //左边设备列表变量
    private List<GroupInfo> mListGroups = new ArrayList<GroupInfo>();// 设备组列表数据
    private FrameLayout mDeviceListFrameLayout; //设备列表框架
    private DragExpandableListView mDragExpandableListView = null;//设备列表
    private ExpandableListAdapter mExpandableListAdapter = null;
    /**
     * Shared singleton that owns the grid cells, the current cell position, the page information
     * and playback. Almost every button and message below delegates to it.
     */
    private PlayVideoViewerManager mLiveVideoViewerManager;

    //在线视频播放网格和翻页控件变量
    private DragGridViewAdapter mDragGridViewAdapter;//在线视频播放GridView适配器
    /**
     * True while the manager is registered with mDataUpdater. onResume skips re-initialising while
     * it is true, restoreLiveStatus does nothing while it is false, and progressStop clears it
     * after unregistering.
     */
    private boolean isRegister = false;
    /**
     * Set by playVideoByNotification. The next full onResume sees it, skips the delayed restore of
     * saved cells so the requested video is not replaced, and then clears it.
     */
    private boolean isPush = false;
    //右边在线视频工具条
    private RelativeLayout mMenuLayout;
    private PTZToolLayout mPtzToolLayout;
    private VideoViewPager mLiveViewPager;//翻页控件
    private ButtonIcon mPageModeBtn;
    /**
     * Created lazily on the first page-mode click and reused. Only one of this and the quality
     * popup is shown at a time.
     */
    private QPPopupDialog mPageModePopupWindow;//翻页模式弹出框
    private ButtonIcon mPrePageBtn;
    private TextView mPageTextView;
    private ButtonIcon mNextPageBtn;
    private ButtonIcon mQualityBtn;
    private ButtonIcon mCaptureBtn;//抓图
    private ButtonIcon mPlayRecord;//录像
    private ButtonIcon mFavoriteBtn;//收藏
    private ButtonIcon mStopOnePlayBtn;//停止/开启当前视频
    private ButtonIcon mStopAllPlayBtn;//停止/开启全部视频
    private ButtonIcon mSoundBtn;
    private ButtonIcon mOutFullPlayBtn;
    private ButtonIcon mInFullPlayBtn;
    private ButtonIcon mHideDeviceListBtn;
    private ButtonIcon mHidePTZBtn;
    private ButtonIcon mDualTalkBtn;//对讲

    //全屏显示控件
    private ButtonIcon mFullScreenQualityBtn;
    private ButtonIcon mFullScreenCaptureBtn;//抓图
    private ButtonIcon mFullScreenPlayRecord;//录像
    private ButtonIcon mFullScreenFavoriteBtn;
    private ButtonIcon mFullScreenStopOnePlayBtn;
    private ButtonIcon mFullScreenStopAllPlayBtn;
    private ButtonIcon mFullScreenSoundBtn;
    private ButtonIcon mFullScreenPageModeBtn;
    private ButtonIcon mFullScreenPrePageBtn;
    private TextView mFullScreenPageTextView;
    private ButtonIcon mFullScreenNextPageBtn;
    private ButtonIcon mFullScreenDualTalkBtn;

    private RelativeLayout mRxcamTitlebar;
    private LinearLayout mFullScreenLiveToolBar, mLiveToolBar;
    /**
     * Set by the enter and exit full-screen buttons. showQualityPopupWindow reads it to choose
     * which quality button anchors the popup.
     */
    private boolean isFullScreen = false;

    /**
     * Created lazily on first use and reused. It is closed when the other popup opens, when panes
     * are toggled and in onStop.
     */
    private QPPopupDialog mQualityPopupWindow;//码流质量弹出框
    private SCDevice mScDevice;
    private DualTalkManager mLiveDualTalkManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.live_view, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // The handler must exist before onResume, because the manager, dual-talk and popup set-up
        // all take it as a parameter.
        mHandler = new ProcessHandler(this);
        mLiveVideoViewerManager = PlayVideoViewerManager.getInstance();
        mLiveDualTalkManager = DualTalkManager.getInstance();
        // Order matters: the managers and singletons come first, then the views that use them.
        // setDevListBtnIcon and setPTZBtnIcon run last because they need the panes found by
        // initDragView and the buttons found by initPlayTool.
        initDevice();
        initListView();
        initDragView();
        initPlayTool();
        setDevListBtnIcon();
        setPTZBtnIcon();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        // Cleared first, so the static flag reads as live even on the short path below.
        isLiveToStop = false;
        // 如果正处于注册状态，不再进行后面的处理
        if (isRegister)
        {
            super.onResume();
        }
        else
        {
            // Re-initialised on every full resume because the singleton may have been used
            // elsewhere since onStop, and it must post to this fragment's current handler.
            mLiveVideoViewerManager.init(mHandler, getActivity(), 0);
            mLiveVideoViewerManager.setSync(false);
            mLiveDualTalkManager.init(mHandler,getActivity(),mScDevice);
            // The pager and its adapter are rebuilt here because onStop removed all of the pager's
            // child views.
            initPageView();
            if (!isRegister)
            {
                // From here until progressStop, DataUpdater notifications reach the manager.
                // isRegister then blocks a second registration on the next onResume.
                mDataUpdater.registerObserver(mLiveVideoViewerManager);
                isRegister = true;
            }

            // Re-reads the beep settings, in case they were changed while the fragment was
            // stopped.
            mBeepManager.updatePrefs();
            // Rebuilds the device groups, favourites first, so devices and favourites changed
            // elsewhere appear on return.
            getAllDevices();
            mExpandableListAdapter.notifyDataSetChanged();

            // 延时恢复直播状态
            if (!isPush)
            {
                // The saved cells are restored one second later through the handler. By then
                // restoreLiveStatus re-checks that the fragment is still attached and registered.
                mHandler.sendEmptyMessageDelayed(Intents.ACTION_RESTORE_PLAY, 1000);
            }
            else
                isPush = false;
            super.onResume();
        }
    }

    /**
     * Reads the "datalist" string from the "live" preferences and splits it on ';'. A value such
     * as "a;b" gives two entries, handed to the manager in that order, after which both page
     * labels are refreshed. When nothing is saved, cell 0 is selected instead.
     */
    private void restoreLiveStatus()
    {
        if (getActivity() == null || !isRegister)
        {
            return;
        }
        SharedPreferences sp = getActivity().getSharedPreferences("live", Context.MODE_PRIVATE);
        String data = sp.getString("datalist", "").trim();
        if (!"".equals(data))
        {
            String[] dataArray = data.split(";");
            if (dataArray == null || dataArray.length <= 0)
            {
                return;
            }
            mLiveVideoViewerManager.restoreLiveStatus(dataArray);
            mPageTextView.setText(mLiveVideoViewerManager.getPageInfo());
            mFullScreenPageTextView.setText(mLiveVideoViewerManager.getPageInfo());
            // Re-selects the manager's current cell after the restore, so the toolbar icons and
            // selection reflect that cell.
            mLiveVideoViewerManager.itemPositionClick(mLiveVideoViewerManager.getCurrPosition());
        }
        else
        {
            mLiveVideoViewerManager.itemPositionClick(0);
        }
    }

    @Override
    public void onStop()
    {
        // The order in onStop is: the flag is set first, then the layout is saved. Floating
        // dual-talk buttons are hidden and dual talk is reset before progressStop(false) halts
        // playback and unregisters the observer. Finally the pager is emptied, and initPageView
        // refills it on the next resume.
        isLiveToStop = true;
        super.onStop();
        saveLiveStatus();
        setVideoViewButtonFloat(0);
        mLiveDualTalkManager.resetDualTalker();
        progressStop(false);
        mLiveViewPager.removeAllViews();
        //关闭弹窗
        dismissPopupWindows();
    }

    @Override
    public void onDestroy()
    {
        // The manager is a singleton that outlives this fragment, so its full-toolbar flag and
        // view pagers are reset here before the fragment goes away.
        if (mFullScreenLiveToolBar != null)
        {
            mLiveVideoViewerManager.showFullToolBar(false);
            mFullScreenLiveToolBar.setVisibility(View.GONE);
        }
        mLiveVideoViewerManager.cleanViewPagers();
        super.onDestroy();
    }

    // 释放资源
    public void progressStop(boolean isExit)
    {
        saveLiveStatus();
        if (isExit)
        {
            mLiveVideoViewerManager.exitStopAllPlayVideoViews();
        }
        else
        {
            mLiveVideoViewerManager.stopAllPlayVideoViews();
        }
        mLiveVideoViewerManager.clearRelayPlayTimerTaskList();
        if (isRegister)
        {
            mDataUpdater.unRegisterObserver(mLiveVideoViewerManager);
            isRegister = false;
        }
    }

    /**
     * Each singleton is fetched only while its field is still null, so repeated calls keep the
     * existing references. DataUpdater is attached to SCDevice only on the first fetch.
     */
    private void initDevice()
    {
        if (mBeepManager == null)
            mBeepManager = new BeepManager(getActivity(), true);
        if (mDevicesManager == null)
            mDevicesManager = DevicesManager.getInstance(getActivity());
        if (mScDevice == null)
            mScDevice = SCDevice.getInstance();
        if (mDataUpdater == null)
        {
            mDataUpdater = DataUpdater.getInstance();
            mScDevice.setDataUpdater(mDataUpdater);
        }
        if (mDBhelper == null)
            mDBhelper = DBhelper.getInstance(getActivity());
    }

    /**
     * setFlagLiveOrPlayback(true) marks the adapter as serving live view. The list view and the
     * manager both get references that they use later.
     */
    private void initListView()
    {
        mDragExpandableListView = (DragExpandableListView) getActivity()
                .findViewById(R.id.device_list_expandble);
        mDragExpandableListView.setLiveVideoViewerManager(mLiveVideoViewerManager);
        mExpandableListAdapter = new ExpandableListAdapter(getActivity(),
                mListGroups);
        mExpandableListAdapter.setFlagLiveOrPlayback(true);
        mDragExpandableListView.setAdapter(mExpandableListAdapter);
        mLiveVideoViewerManager.setExpandableListAdapter(mExpandableListAdapter);

    }
    private void initDragView()
    {
        mRxcamTitlebar = (RelativeLayout)getActivity().findViewById(R.id.rxcam_titlebar);
        mMenuLayout = (RelativeLayout) getActivity().findViewById(R.id.menu_layout);
        mDeviceListFrameLayout = (FrameLayout) getActivity().findViewById(R.id.live_devicelist_layout);
        mPtzToolLayout = (PTZToolLayout) getActivity().findViewById(R.id.live_ptz_layout);
        mPtzToolLayout.setLiveVideoViewerManager(mLiveVideoViewerManager);
        mFullScreenLiveToolBar = (LinearLayout) getActivity().findViewById(R.id.full_screen_live_tool_bar);
        mLiveToolBar = (LinearLayout) getActivity().findViewById(R.id.live_tool_bar);
    }

    /**
     * The icon follows the pane's visibility: GONE shows live_close_device, anything else shows
     * live_open_device. It is called after every pane change so the icon cannot drift from the
     * layout.
     */
    private void setDevListBtnIcon()
    {
        if (mDeviceListFrameLayout.getVisibility() == View.GONE)
            mHideDeviceListBtn.getIcon().setImageResource(R.drawable.live_close_device);
        else
            mHideDeviceListBtn.getIcon().setImageResource(R.drawable.live_open_device);
    }

    /**
     * Same rule as setDevListBtnIcon, applied to the PTZ pane and its button.
     */
    private void setPTZBtnIcon()
    {
        if (mPtzToolLayout.getVisibility() == View.GONE)
            mHidePTZBtn.getIcon().setImageResource(R.drawable.live_close_ptz);
        else
            mHidePTZBtn.getIcon().setImageResource(R.drawable.live_open_ptz);
    }

    /**
     * Every normal and full-screen button shares onClickListener, which dispatches on view id. The
     * single-cell stop buttons are hidden, and audio starts off each time, so both sound icons
     * begin at live_close_sound.
     */
    private void initPlayTool()
    {
        mHideDeviceListBtn = (ButtonIcon) getActivity().findViewById(R.id.live_hide_devicelist_btn);
        mHideDeviceListBtn.setOnClickListener(onClickListener);
        mCaptureBtn = (ButtonIcon) getActivity().findViewById(R.id.live_capture_btn);
        mCaptureBtn.setOnClickListener(onClickListener);
        mPlayRecord = (ButtonIcon) getActivity().findViewById(R.id.live_record_btn);
        mPlayRecord.setOnClickListener(onClickListener);
        mQualityBtn = (ButtonIcon) getActivity().findViewById(R.id.live_quality_btn);
        mQualityBtn.setOnClickListener(onClickListener);
        mFavoriteBtn = (ButtonIcon) getActivity().findViewById(R.id.live_favorite_btn);
        mFavoriteBtn.setOnClickListener(onClickListener);
        mStopOnePlayBtn = (ButtonIcon) getActivity().findViewById(R.id.live_stop_one_btn);
        mStopOnePlayBtn.setOnClickListener(onClickListener);
        mStopAllPlayBtn = (ButtonIcon) getActivity().findViewById(R.id.live_stop_all_btn);
        mStopAllPlayBtn.setOnClickListener(onClickListener);
        mSoundBtn = (ButtonIcon) getActivity().findViewById(R.id.live_sound_btn);
        mSoundBtn.setOnClickListener(onClickListener);
        mPageModeBtn = (ButtonIcon) getActivity().findViewById(R.id.live_page_mode_btn);
        mPageModeBtn.setOnClickListener(onClickListener);
        mPrePageBtn = (ButtonIcon) getActivity().findViewById(R.id.live_pre_page_btn);
        mPrePageBtn.setOnClickListener(onClickListener);
        mPageTextView = (TextView) getActivity().findViewById(R.id.live_page_textview);
        mNextPageBtn = (ButtonIcon) getActivity().findViewById(R.id.live_next_page_btn);
        mNextPageBtn.setOnClickListener(onClickListener);
        mInFullPlayBtn = (ButtonIcon) getActivity().findViewById(R.id.in_fullplay_screen_btn);
        mInFullPlayBtn.setOnClickListener(onClickListener);
        mHidePTZBtn = (ButtonIcon) getActivity().findViewById(R.id.live_show_ptz_btn);
        mHidePTZBtn.setOnClickListener(onClickListener);
        mDualTalkBtn = (ButtonIcon) getActivity().findViewById(R.id.dual_talker_btn);
        mDualTalkBtn.setOnClickListener(onClickListener);

        mFullScreenCaptureBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_capture_btn);
        mFullScreenCaptureBtn.setOnClickListener(onClickListener);
        mFullScreenPlayRecord = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_record_btn);
        mFullScreenPlayRecord.setOnClickListener(onClickListener);
        mFullScreenQualityBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_quality_btn);
        mFullScreenQualityBtn.setOnClickListener(onClickListener);
        mFullScreenFavoriteBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_favorite_btn);
        mFullScreenFavoriteBtn.setOnClickListener(onClickListener);
        mFullScreenStopOnePlayBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_stop_one_btn);
        mFullScreenStopOnePlayBtn.setOnClickListener(onClickListener);
        mFullScreenStopAllPlayBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_stop_all_btn);
        mFullScreenStopAllPlayBtn.setOnClickListener(onClickListener);
        mFullScreenSoundBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_sound_btn);
        mFullScreenSoundBtn.setOnClickListener(onClickListener);
        mFullScreenPageModeBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_page_mode_btn);
        mFullScreenPageModeBtn.setOnClickListener(onClickListener);
        mFullScreenPrePageBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_pre_page_btn);
        mFullScreenPrePageBtn.setOnClickListener(onClickListener);
        mFullScreenPageTextView = (TextView) getActivity().findViewById(R.id.fullscreen_live_page_textview);
        mFullScreenNextPageBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_live_next_page_btn);
        mFullScreenNextPageBtn.setOnClickListener(onClickListener);
        mOutFullPlayBtn = (ButtonIcon) getActivity().findViewById(R.id.out_fullplay_screen_btn);
        mOutFullPlayBtn.setOnClickListener(onClickListener);
        mFullScreenDualTalkBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_dual_talker_btn);
        mFullScreenDualTalkBtn.setOnClickListener(onClickListener);
        //设置停止单屏视频按钮没用
        mStopOnePlayBtn.setVisibility(View.GONE);
        mFullScreenStopOnePlayBtn.setVisibility(View.GONE);
        isOpenAudio = false;
        mSoundBtn.setVisibility(View.VISIBLE);
        mFullScreenSoundBtn.setVisibility(View.VISIBLE);
        if (!isOpenAudio)
        {
            mSoundBtn.getIcon().setImageResource(R.drawable.live_close_sound);
            mFullScreenSoundBtn.getIcon().setImageResource(R.drawable.live_close_sound);
        }
        else
        {
            mSoundBtn.getIcon().setImageResource(R.drawable.live_open_sound);
            mFullScreenSoundBtn.getIcon().setImageResource(R.drawable.live_open_sound);
        }
    }

    /**
     * Normal and full-screen variants of the same action share one case, so both toolbars behave
     * the same way.
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // The device list and PTZ panes are never shown together. The type sent to the
                // manager follows the layout: 0 with the list shown, 1 with PTZ shown, 2 with
                // neither shown, and 3 in full screen.
                case R.id.live_hide_devicelist_btn://隐藏/显示设备列表
                    dismissPopupWindows();
                    // isShown is false if any ancestor is hidden too, so in that situation a tap
                    // reopens the list rather than hiding it.
                    if (mDeviceListFrameLayout.isShown())
                    {
                        mDeviceListFrameLayout.setVisibility(View.GONE);
                        mLiveVideoViewerManager.setShowType(2);
                    }
                    else
                    {
                        mDeviceListFrameLayout.setVisibility(View.VISIBLE);
                        mPtzToolLayout.setVisibility(View.GONE);
                        mLiveVideoViewerManager.setShowType(0);
                    }
                    setDevListBtnIcon();
                    setPTZBtnIcon();
                    break;
                case R.id.live_capture_btn://抓图
                case R.id.fullscreen_live_capture_btn:
                    // The beep manager is passed along so a capture can give audible feedback
                    // according to the saved settings.
                    mLiveVideoViewerManager.doSnapCapture(mBeepManager);
                    break;
                case R.id.live_record_btn://录像
                case R.id.fullscreen_live_record_btn:
                    mLiveVideoViewerManager.doRecord();
                    break;
                case R.id.live_quality_btn:
                case R.id.fullscreen_live_quality_btn:
                    // A second tap on either quality button closes the popup that is already open
                    // instead of reopening it.
                    if (mQualityPopupWindow != null && mQualityPopupWindow.isShowing())
                    {
                        mQualityPopupWindow.dismiss();
                        break;
                    }
                    PlayVideoData playVideoData = mLiveVideoViewerManager
                            .getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
                    // isAuto is false here, so the popup uses showWindow rather than the
                    // auto-hiding variant.
                    showQualityPopupWindow(false, playVideoData, v);
                    break;
                case R.id.live_favorite_btn:
                case R.id.fullscreen_live_favorite_btn://收藏
                    mLiveVideoViewerManager.addViewToFavorite();
                    // The list is refreshed because favourite channels are shown as their own
                    // group at the top of the device list.
                    mExpandableListAdapter.notifyDataSetChanged();
                    break;
                case R.id.live_stop_one_btn:
                case R.id.fullscreen_live_stop_one_btn://当前视频暂停
                    // Nothing happens unless the current cell is playing. After the toggle the
                    // stop-all icon is recomputed, because pausing one cell can change whether the
                    // page contains a paused cell.
                    if (mLiveVideoViewerManager.isPlayedCurrVideoView())
                    {
                        if (mLiveVideoViewerManager.stopOrPlayOne())
                        {
                            mStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_open_one);
                            mFullScreenStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_open_one);
                        }
                        else
                        {
                            mStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_close_one);
                            mFullScreenStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_close_one);
                        }
                        refreshStopAllBtnIcon();
                    }
                    break;
                case R.id.live_stop_all_btn:
                case R.id.fullscreen_live_stop_all_btn://暂停视频
                    // Acts only when the current page has at least one playing cell. The
                    // single-cell icons are then recomputed from the current cell's pause flag,
                    // because stopOrPlayAll changes that cell too.
                    if (mLiveVideoViewerManager.isExistPlayedVideoViewInCurrPage())
                    {
                        if (mLiveVideoViewerManager.stopOrPlayAll())
                        {
                            mStopAllPlayBtn.getIcon().setImageResource(R.drawable.live_open_allplay);
                            mFullScreenStopAllPlayBtn.getIcon().setImageResource(R.drawable.live_open_allplay);
                        }
                        else
                        {
                            mStopAllPlayBtn.getIcon().setImageResource(R.drawable.live_close_allplay);
                            mFullScreenStopAllPlayBtn.getIcon().setImageResource(R.drawable.live_close_allplay);
                        }

                        playVideoData = mLiveVideoViewerManager
                                .getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
                        if (playVideoData.isPause())
                        {
                            mStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_open_one);
                            mFullScreenStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_open_one);
                        }
                        else
                        {
                            mStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_close_one);
                            mFullScreenStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_close_one);
                        }
                    }
                    break;
                case R.id.live_page_mode_btn:
                case R.id.fullscreen_live_page_mode_btn:
                    // The dialog is created on first use with the shared handler and the
                    // page_mode_dialog layout.
                    if (mPageModePopupWindow == null)
                        mPageModePopupWindow = new QPPopupDialog(getActivity(),
                                mHandler, R.layout.page_mode_dialog);
                    if (!mPageModePopupWindow.isShowing())
                    {
                        // The quality popup is closed first, so at most one popup is visible.
                        if (mQualityPopupWindow != null)
                            mQualityPopupWindow.dismiss();
                        mPageModePopupWindow.showWindow(v, true);
                        // Highlights the mode button that matches the manager's current number of
                        // visible cells.
                        mPageModePopupWindow.setModeBtnIconByMode(mLiveVideoViewerManager.getShowViews());
                    }
                    else
                    {
                        mPageModePopupWindow.dismiss();
                    }
                    break;
                case R.id.live_pre_page_btn:
                case R.id.fullscreen_live_pre_page_btn:
                    mLiveVideoViewerManager.gotoPrePage();
                    break;
                case R.id.live_next_page_btn:
                case R.id.fullscreen_live_next_page_btn:
                    mLiveVideoViewerManager.gotoNextPage();
                    break;
                case R.id.in_fullplay_screen_btn://进入全屏
                    // Entering full screen hides the title bar, menu, both side panes and the
                    // normal toolbar, and shows the full-screen toolbar. The icons are refreshed
                    // so they read "closed" after leaving full screen.
                    isFullScreen = true;
                    dismissPopupWindows();
                    mLiveVideoViewerManager.showFullToolBar(true);
                    mLiveVideoViewerManager.setShowType(3);
                    mDeviceListFrameLayout.setVisibility(View.GONE);
                    mPtzToolLayout.setVisibility(View.GONE);
                    mRxcamTitlebar.setVisibility(View.GONE);
                    mMenuLayout.setVisibility(View.GONE);
                    mFullScreenLiveToolBar.setVisibility(View.VISIBLE);
                    mLiveToolBar.setVisibility(View.GONE);
                    setDevListBtnIcon();
                    setPTZBtnIcon();
                    break;
                case R.id.out_fullplay_screen_btn://退出全屏
                    // Leaving full screen always brings back the device list rather than PTZ,
                    // hence type 0. PTZ stays GONE, so its icon is not refreshed.
                    isFullScreen = false;
                    dismissPopupWindows();
                    mLiveVideoViewerManager.showFullToolBar(false);
                    mLiveVideoViewerManager.setShowType(0);
                    mDeviceListFrameLayout.setVisibility(View.VISIBLE);
                    mRxcamTitlebar.setVisibility(View.VISIBLE);
                    mMenuLayout.setVisibility(View.VISIBLE);
                    mFullScreenLiveToolBar.setVisibility(View.GONE);
                    mLiveToolBar.setVisibility(View.VISIBLE);
                    setDevListBtnIcon();
                    break;
                case R.id.live_show_ptz_btn:
                    dismissPopupWindows();
                    if (mPtzToolLayout.isShown())
                    {
                        mPtzToolLayout.setVisibility(View.GONE);
                        mDeviceListFrameLayout.setVisibility(View.VISIBLE);
                        mLiveVideoViewerManager.setShowType(0);
                    }
                    else
                    {
                        mPtzToolLayout.setVisibility(View.VISIBLE);
                        mDeviceListFrameLayout.setVisibility(View.GONE);
                        mLiveVideoViewerManager.setShowType(1);
                    }
                    setDevListBtnIcon();
                    setPTZBtnIcon();
                    break;
                case R.id.live_sound_btn:
                case R.id.fullscreen_live_sound_btn:
                    // The flag and both icons always toggle. The mute command is sent only to the
                    // current cell, and only if that cell is in use, so other cells keep their
                    // audio state.
                    if (isOpenAudio)
                    {
                        mSoundBtn.getIcon().setImageResource(R.drawable.live_close_sound);
                        mFullScreenSoundBtn.getIcon().setImageResource(R.drawable.live_close_sound);
                        isOpenAudio = false;
                    }
                    else
                    {
                        mSoundBtn.getIcon().setImageResource(R.drawable.live_open_sound);
                        mFullScreenSoundBtn.getIcon().setImageResource(R.drawable.live_open_sound);
                        isOpenAudio = true;
                    }
                    playVideoData = mLiveVideoViewerManager
                            .getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
                    if (playVideoData != null && playVideoData.isUsed())
                    {
                        int type = 0;
                        if (!isOpenAudio)
                            type = -1;
                        mScDevice.liveMute(playVideoData.getDvrId(),
                                playVideoData.getChannel(), type);
                    }
                    break;
                case R.id.dual_talker_btn:
                case R.id.fullscreen_dual_talker_btn:
                    // Looks up the device of the current cell by dvr id and does nothing without a
                    // login response. A show tag of 0 posts ACTION_NOT_SUPPORT_DUALTALK, which
                    // shows a toast, 1 starts dual talk for that dvr id, and other values are
                    // ignored.
                    playVideoData = mLiveVideoViewerManager.getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
                    EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                    if (dev == null || dev.getLoginRsp() == null)
                        break;
                    int ret = dev.getLoginRsp().getDualtalkShowTag();
                    if (ret == 0)
                    {
                        if (null != mHandler)
                        {
                            Message msg = mHandler.obtainMessage();
                            msg.what = Intents.ACTION_NOT_SUPPORT_DUALTALK;
                            mHandler.sendMessage(msg);
                        }
                    }
                    else if (ret == 1)
                    {
                        mLiveDualTalkManager.doDualtalk(playVideoData.getDvrId());
                    }
                    break;
            }
        }
    };

    //码流质量
    private void showQualityPopupWindow(boolean isAuto, PlayVideoData playVideoData, View v)
    {
        if (playVideoData == null || !playVideoData.isUsed())
            return;
        if (mQualityPopupWindow == null)
            mQualityPopupWindow = new QPPopupDialog(getActivity(),
                    mHandler, R.layout.quality_dialog);
        if (!mQualityPopupWindow.isShowing())
        {
            // Closing the page-mode popup keeps to the rule of one popup at a time.
            if (mPageModePopupWindow != null)
                mPageModePopupWindow.dismiss();
            if (playVideoData == null)
                playVideoData = mLiveVideoViewerManager
                        .getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
            ButtonIcon anchorBtn = null;
            if (!isFullScreen)
                anchorBtn = this.mQualityBtn;
            else
                anchorBtn = mFullScreenQualityBtn;
            EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            if (dev != null && dev.getDeviceType() != Intents.DEV_TYPE_IPC1)
            {
            }
            if (isAuto)
                mQualityPopupWindow.showAutoHideWindow(anchorBtn, true);
            else
                mQualityPopupWindow.showWindow(anchorBtn, true);
            // Marks the stream type of the chosen cell in the popup. refreshQualityPopupWindow
            // updates it later if the stream changes.
            mQualityPopupWindow.setBtnTextColorByStreamType(playVideoData.getStreamType());
        }
    }

    /**
     * Replaces the ViewPager's private mScroller by reflection with a FixedScroller that uses an
     * accelerate-decelerate interpolator. Any reflection failure is swallowed and the default
     * scroller stays. The pager is then emptied, given a new DragGridViewAdapter through the
     * manager, and both page labels are refreshed.
     */
    private void initPageView()
    {
        mLiveViewPager = (VideoViewPager) getActivity().findViewById(R.id.pager);// 翻页控件
        try
        {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
            FixedScroller scroller = new FixedScroller(mLiveViewPager.getContext(), sInterpolator);
            mScroller.set(mLiveViewPager, scroller);
        }
        catch (NoSuchFieldException e)
        {
        }
        catch (IllegalArgumentException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }
        mLiveViewPager.removeAllViews();
        mDragGridViewAdapter = new DragGridViewAdapter(getActivity());
        mLiveVideoViewerManager.initViewPager(mLiveViewPager, mDragGridViewAdapter);
        mPageTextView.setText(mLiveVideoViewerManager.getPageInfo());
        mFullScreenPageTextView.setText(mLiveVideoViewerManager.getPageInfo());
    }

    /**
     * Only acts when the changed position is the current cell and the quality popup is open, so
     * the highlight always describes the selected cell.
     */
    private void refreshQualityPopupWindow(int position)
    {
        if (position == mLiveVideoViewerManager
                .getCurrPosition())
            if (mQualityPopupWindow != null && mQualityPopupWindow.isShowing())
            {
                PlayVideoData playVideoData = mLiveVideoViewerManager
                        .getPlayVideoData(position);
                mQualityPopupWindow.setBtnTextColorByStreamType(playVideoData.getStreamType());
            }
    }

    /**
     * If any cell on the current page is paused, both stop-all buttons show live_open_allplay;
     * otherwise they show live_close_allplay.
     */
    private void refreshStopAllBtnIcon()
    {
        if (mLiveVideoViewerManager.isExistPauseVideoViewInCurrPage())
        {
            mStopAllPlayBtn.getIcon().setImageResource(R.drawable.live_open_allplay);
            mFullScreenStopAllPlayBtn.getIcon().setImageResource(R.drawable.live_open_allplay);
        }
        else
        {
            mStopAllPlayBtn.getIcon().setImageResource(R.drawable.live_close_allplay);
            mFullScreenStopAllPlayBtn.getIcon().setImageResource(R.drawable.live_close_allplay);
        }
    }

    /**
     * Expects the manager to return non-null data for the position. A paused cell shows
     * live_open_one and a playing cell shows live_close_one on both toolbars.
     */
    private void refreshStopBtnIcon(int position)
    {
        PlayVideoData playVideoData = mLiveVideoViewerManager
                .getPlayVideoData(position);
        if (playVideoData.isPause())
        {
            mStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_open_one);
            mFullScreenStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_open_one);
        }
        else
        {
            mStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_close_one);
            mFullScreenStopOnePlayBtn.getIcon().setImageResource(R.drawable.live_close_one);
        }
    }

    /**
     * A static nested class holding only a weak reference, so queued or delayed messages such as
     * the one-second restore do not keep the fragment reachable. Once the fragment is collected,
     * messages are dropped.
     */
    static class ProcessHandler extends Handler
    {
        WeakReference<LiveFragment> mWeakReference;
        public ProcessHandler(LiveFragment liveView)
        {
            mWeakReference = new WeakReference<>(liveView);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Message.getData creates an empty Bundle when none was attached, so the handlers that
            // read keys from it get default values rather than a null bundle.
            Bundle data = msg.getData();
            LiveFragment mLiveView = mWeakReference.get();
            // 界面已被回收时不再处理消息
            if (mLiveView == null)
                return;
            switch (msg.what)
            {
                case Intents.NET_MSG_PREVIEW_OPEN_STREAM_SUCCESS://视频播放成功
                    PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                    if (playVideoData != null)
                    {
                        // The cell is located by dvr id, channel and flag. A negative result means
                        // no cell currently matches, and the success is then ignored. Icons are
                        // refreshed for the current cell, while the quality popup is refreshed for
                        // the matched cell.
                        int position = mLiveView.mLiveVideoViewerManager.getPlayVideoDataPos(playVideoData.getDvrId(),
                                playVideoData.getChannel(), playVideoData.getFlag());
                        if (position >= 0)
                        {
                            mLiveView.mLiveVideoViewerManager.processPlayVideoViewSuccessful(playVideoData);
                            mLiveView.refreshStopBtnIcon(mLiveView.mLiveVideoViewerManager.getCurrPosition());
                            mLiveView.refreshStopAllBtnIcon();
                            mLiveView.refreshQualityPopupWindow(position);
                        }
                    }
                    break;
                case Intents.NET_MSG_PREVIEW_OPEN_STREAM_FAIL://视频播放失败
                    playVideoData = (PlayVideoData) msg.obj;
                    if (playVideoData != null)
                    {
                        mLiveView.mLiveVideoViewerManager.processPlayVideoViewFail(playVideoData, true);
                    }
                    break;
                // The two no-right messages only show a toast and leave the cells unchanged.
                case Intents.ACTION_USER_NO_RIGHT:
                    mLiveView.showToast(R.string.msg_no_authority);
                    break;
                case Intents.ACTION_USE_CHANNEL_NO_RIGHT:
                    mLiveView.showToast(R.string.channel_authority_limited);
                    break;
                // The bundle carries the "ddnsid" of the relay stream to stop, and is read in
                // stopRelayVideoViews.
                case Intents.ACTION_STOP_RELAY_VIDEO:
                    mLiveView.stopRelayVideoViews(data);
                    break;
                case Intents.ACTION_REFRESH_VIDEO_VIEW:
                    playVideoData = (PlayVideoData) msg.obj;
                    if (playVideoData != null)
                    {
                        mLiveView.mLiveVideoViewerManager.startRender(playVideoData);
                    }
                    break;
                case Intents.ACTION_STOPALL_PLAY_VIDEOS:
                    // arg1 carries a dvr id. Values below 0 are ignored. Otherwise every cell of
                    // that device is stopped before the device is logged out.
                    if (msg.arg1 > -1)
                    {
                        mLiveView.mLiveVideoViewerManager.stopAllPlayVideoViewsInDev(msg.arg1);
                        mLiveView.mScDevice.logoutDevice(msg.arg1);
                    }
                    break;
                case Intents.ACTION_SNAPSHOT_TOAST:
                    mLiveView.showToast(R.string.msg_screenshot_save_succeed);
                    // The bundle must carry "position", the cell whose snapshot overlay is
                    // hidden.
                    mLiveView.mLiveVideoViewerManager.hideImageAfterSnapshot(data.getInt("position"));
                    break;
                case Intents.ACTION_NO_SDCARD_TOAST:
                    mLiveView.showToast(R.string.no_sdcard);
                    break;
                case Intents.ACTION_REFRESH_DEV_LIST_ADD_FAVORITE:
                    mLiveView.showToast(R.string.msg_favorite_add);
                    mLiveView.refreshDeviceListView();
                    break;
                case Intents.ACTION_STOP_RELAY_VIDEO_TOAST:
                    mLiveView.showToast(R.string.msg_relay);
                    break;
                case Intents.ACTION_STOP_ALL_VIDEOS:
                    mLiveView.mLiveVideoViewerManager.stopAllPlayVideoViews();
                    break;
                case Intents.ACTION_STOP_SEL_VIDEO:
                    // arg1 is a cell index, and -1 means none is selected.
                    if (msg.arg1 != -1)
                        mLiveView.mLiveVideoViewerManager.stopPlayVideoView(msg.arg1,true,true,true);
                    break;
                case Intents.ACTION_UPDATE_PASSWD_SUCCESSFUL:
                    mLiveView.updatePasswdSuccessful(data);
                    break;
                case Intents.ACTION_REFRESH_VIDEO_VIEW_RESET_SIZE:
                    mLiveView.mLiveVideoViewerManager.refreshGridViewsAfterChangeWindowWidth(msg.arg1);
                    break;
                case Intents.ACTION_SET_RECORD_BTN_IMAGE://录像按钮
                    mLiveView.setRecordBtnImage(msg.arg1);
                    break;
                case Intents.ACTION_SELECT_PLAY_VIDEO_TYPE:
                    mLiveView.mLiveVideoViewerManager.selectPlayVideoType(msg.arg1);
                    break;
                case Intents.ACTION_SELECT_PAGE_MODE:
                    // The grid is re-laid out only when the chosen mode differs from the current
                    // one, but both page labels are refreshed either way.
                    if (mLiveView.mLiveVideoViewerManager.getShowViews() != msg.arg1)
                        mLiveView.mLiveVideoViewerManager.selectedModeAndRefreshViews(msg.arg1, true, false, false);
                    mLiveView.mPageTextView.setText(mLiveView.mLiveVideoViewerManager.getPageInfo());
                    mLiveView.mFullScreenPageTextView.setText(mLiveView.mLiveVideoViewerManager.getPageInfo());
                    break;
                case Intents.ACTION_SET_TOOL_BAR_STATE:
                    mLiveView.setToolBarState();
                    break;
                // arg1 is a cell position. Only that cell's stop icon and the quality highlight
                // are refreshed, not the stop-all icon.
                case Intents.ACTION_REFRESH_STOP_STOPALL_BTN:
                    mLiveView.refreshStopBtnIcon(msg.arg1);
                    mLiveView.refreshQualityPopupWindow(msg.arg1);
                    break;
                case Intents.ACTION_REFRESH_STOPALL_BTN:
                    mLiveView.mPageTextView.setText(mLiveView.mLiveVideoViewerManager.getPageInfo());
                    mLiveView.mFullScreenPageTextView.setText(mLiveView.mLiveVideoViewerManager.getPageInfo());
                    mLiveView.refreshStopAllBtnIcon();
                    break;
                case Intents.ACTION_REFRESH_PLAY_FAIL:
                    // The cell named by arg1 is stopped before the connection failure is shown as
                    // a toast.
                    mLiveView.mLiveVideoViewerManager.stopPlayVideoView(msg.arg1,false,false,true);
                    mLiveView.showToast(R.string.connect_fail);
                    break;
                case Intents.ACTION_RESTORE_PLAY://恢复直播状态
                    // After the saved cells are restored, the manager re-checks favourite state,
                    // which in turn drives the favourite icon.
                    mLiveView.restoreLiveStatus();
                    mLiveView.mLiveVideoViewerManager.liveIsFavorite();
                    break;
                case Intents.ACTION_REFRESH_DEV_LIST_DEL_FAVORITE:
                    mLiveView.showToast(R.string.msg_favorite_del);
                    mLiveView.refreshDeviceListView();
                    break;
                case Intents.ACTION_REFRESH_PAGE_INFO_VIEW:
                    mLiveView.mPageTextView.setText(mLiveView.mLiveVideoViewerManager.getPageInfo());
                    mLiveView.mFullScreenPageTextView.setText(mLiveView.mLiveVideoViewerManager.getPageInfo());
                    // arg1 carries the mode used to highlight the page-mode popup, which is
                    // updated only if it has been created.
                    if (mLiveView.mPageModePopupWindow != null)
                        mLiveView.mPageModePopupWindow.setModeBtnIconByMode(msg.arg1);
                    break;
                case Intents.ACTION_SHOW_MODE_DIALOG:
                    // arg1 equal to 1 shows the highlighted page-mode icon, and anything else
                    // shows the plain one. Only the normal toolbar's button changes here.
                    if (msg.arg1 == 1)
                        mLiveView.mPageModeBtn.getIcon().setImageResource(R.drawable.live_page_mode_on);
                    else
                        mLiveView.mPageModeBtn.getIcon().setImageResource(R.drawable.live_page_mode);
                    break;
                case Intents.ACTION_SHOW_STREAM_DIALOG:
                    // Same rule as above for the normal toolbar's quality button.
                    if (msg.arg1 == 1)
                        mLiveView.mQualityBtn.getIcon().setImageResource(R.drawable.live_video_turn_on);
                    else
                        mLiveView.mQualityBtn.getIcon().setImageResource(R.drawable.live_video_turn);
                    break;
                case Intents.ACTION_SET_SOUND_DUALTALK_BTN_IMAGE:
                    // arg1 chooses the dual-talk icon, and arg2 is 1 to show the floating
                    // dual-talk buttons in the cells or any other value to hide them.
                    mLiveView.setDualTalkBtnImage(msg.arg1);
                    mLiveView.setVideoViewButtonFloat(msg.arg2);
                    break;
                case Intents.ACTION_NOT_SUPPORT_DUALTALK:
                    mLiveView.showToast(R.string.label_not_support_daul_talker);
                    break;
                case Intents.ACTION_DUALTALK_FAIL_CONNECT:
                    mLiveView.showToast(R.string.label_daul_busy);
                    break;
                case Intents.ACTION_NOT_SUPPORT_IDS_STREAM:
                    mLiveView.showToast(R.string.ids_stream_not_support);
                    break;
                case Intents.ACTION_SET_FAVORITE_BTN_IMAGE://关注按钮
                    mLiveView.setFavoriteBtnImage(msg.arg1);
                    break;
                case Intents.ACTION_SHOW_PLAYTYPE_WINDOW:
                    playVideoData = (PlayVideoData) msg.obj;
                    // Passes a null view. showQualityPopupWindow picks its anchor from
                    // isFullScreen and returns early for a missing or unused cell.
                    mLiveView.showQualityPopupWindow(true, playVideoData, null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Either popup may never have been created, hence the null checks. It is called before every
     * pane or full-screen change and in onStop.
     */
    private void dismissPopupWindows()
    {
        if (mPageModePopupWindow != null)
            mPageModePopupWindow.dismiss();
        if (mQualityPopupWindow != null)
            mQualityPopupWindow.dismiss();
    }

    /**
     * flag 0 shows the idle record icon and any other value shows the recording icon, always on
     * both toolbars.
     */
    private void setRecordBtnImage(int flag)
    {
        if (flag == 0)//实时录像未录像
        {
            mPlayRecord.getIcon().setImageResource(R.drawable.live_record);
            mFullScreenPlayRecord.getIcon().setImageResource(R.drawable.live_record);
        }
        else
        {
            mPlayRecord.getIcon().setImageResource(R.drawable.live_play_record);
            mFullScreenPlayRecord.getIcon().setImageResource(R.drawable.live_play_record);
        }
    }
    /**
     * Same flag rule as setRecordBtnImage: 0 means not a favourite, any other value means a
     * favourite.
     */
    private void setFavoriteBtnImage(int flag)
    {
        if (flag == 0)//实时数据未收藏
        {
            mFavoriteBtn.getIcon().setImageResource(R.drawable.live_favorite);
            mFullScreenFavoriteBtn.getIcon().setImageResource(R.drawable.live_favorite);
        }
        else
        {
            mFavoriteBtn.getIcon().setImageResource(R.drawable.live_favorite2);
            mFullScreenFavoriteBtn.getIcon().setImageResource(R.drawable.live_favorite2);
        }
    }
    /**
     * 0 shows the idle dual-talk icon and any other value shows the active one, on both toolbars.
     */
    private void setDualTalkBtnImage(int flag)
    {
        if (flag == 0)
        {
            mDualTalkBtn.getIcon().setImageResource(R.drawable.dual_talker);
            mFullScreenDualTalkBtn.getIcon().setImageResource(R.drawable.dual_talker);
        }
        else
        {
            mDualTalkBtn.getIcon().setImageResource(R.drawable.dual_talk_on);
            mFullScreenDualTalkBtn.getIcon().setImageResource(R.drawable.dual_talk_on);
        }
    }
    /**
     * Walks cell indices 0 to the used count minus one. With flag 1, each such index that has play
     * data shows its floating dual-talk button. Any other flag hides the button on every such
     * index without checking data. For example, a count of 4 touches cells 0 to 3.
     */
    private void setVideoViewButtonFloat(int flag)
    {
        if (flag == 1)
        {
            int count = mLiveVideoViewerManager.getAllVideoViewUsedCount();
            for (int i = 0; i < count; i++)
            {
                PlayVideoData v = mLiveVideoViewerManager.getPlayVideoData(i);
                if (v != null)
                {
                    VideoViewerLayout videoViewer = mLiveVideoViewerManager.getVideoViewerLayout(i);
                    videoViewer.showDualTalkBtn();
                }
            }
        }
        else
        {
            int count = mLiveVideoViewerManager.getAllVideoViewUsedCount();
            for (int i = 0; i < count; i++)
            {
                VideoViewerLayout videoViewer = mLiveVideoViewerManager.getVideoViewerLayout(i);
                videoViewer.hideDualTalkBtn();
            }
        }
    }

    /**
     * Uses getActivity() as the context, so it depends on the fragment still being attached when a
     * handler message arrives.
     */
    private void showToast(int resId)
    {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT)
                .show();
    }

    private void stopRelayVideoViews(Bundle data)
    {
        String ddnsid = data.getString("ddnsid");
        mLiveVideoViewerManager.stopRelayPlayVideoInTask(ddnsid);
    }

    /**
     * Reads the keys "passwd", "deviceName", "channel", "count", "position" and
     * "isNotOnlyShowTime" from the bundle. The new password is applied first, then the drop that
     * needed it is replayed through onViewStopDrag with -1 as its fifth argument.
     */
    private void updatePasswdSuccessful(Bundle data)
    {
        showToast(R.string.msg_change_password_success);
        String passwd = data.getString("passwd");
        String deviceName = data.getString("deviceName");
        int channel = data.getInt("channel");
        int count = data.getInt("count");
        int position = data.getInt("position");
        boolean isNotOnlyShowTime = data.getBoolean("isNotOnlyShowTime");
        mLiveVideoViewerManager.updatePasswdByDeviceName(deviceName, passwd);
        mLiveVideoViewerManager.onViewStopDrag(deviceName, channel, count, position, -1, isNotOnlyShowTime);
    }

    /**
     * Used after a favourite is added or removed, because the favourites group is rebuilt as part
     * of the device groups.
     */
    private void refreshDeviceListView()
    {
        getAllDevices();
        mExpandableListAdapter.notifyDataSetChanged();
    }

    /**
     * The in-memory device list is preferred. When it returns null the devices are loaded from the
     * database and put back into the manager. A favourites group is added first only when it has
     * channels, then one group per device in array order, even when no channels load. For example,
     * two devices plus favourites give three groups, with favourites at index 0.
     */
    private void getAllDevices()
    {
        mListGroups.clear();
        EyeHomeDevice[] eyeHomeDevices = mDevicesManager.getAllDevices();
        if (eyeHomeDevices == null)
        {
            eyeHomeDevices = mDBhelper.getAllDevices();
            mDevicesManager.insertDevices(eyeHomeDevices);
        }
        if (eyeHomeDevices != null)
        {
            List<ChildInfo> listChilds = mDBhelper.loadFavoriteChannels(eyeHomeDevices);
            if (listChilds != null && listChilds.size() > 0)
            {
                GroupInfo listGroup = new GroupInfo(getString(R.string.title_favorites));
                listGroup.getListChilds().addAll(listChilds);
                listGroup.setFavorite(true);
                mListGroups.add(listGroup);
            }

            int size = eyeHomeDevices.length;
            for (int i = 0; i < size; i++)
            {
                String deviceName = eyeHomeDevices[i].getDeviceName();
                int channels = eyeHomeDevices[i].getChannelNum();
                GroupInfo listGroup = new GroupInfo(deviceName);
                List<ChildInfo> childInfos = mDBhelper.loadChannelInfo(deviceName,
                        channels);
                if (childInfos != null && childInfos.size() > 0)
                    listGroup.getListChilds().addAll(childInfos);
                mListGroups.add(listGroup);
            }
        }
    }

    /**
     * Public so the host can save the cell layout that restoreLiveStatus later reads back.
     */
    public void saveLiveStatus()
    {
        mLiveVideoViewerManager.saveLiveStatus();
    }

    /**
     * Toggles the full-screen toolbar. isShown also accounts for ancestor visibility.
     */
    private void setToolBarState()
    {
        if (mFullScreenLiveToolBar.isShown())
        {
            mFullScreenLiveToolBar.setVisibility(View.GONE);
        }
        else
            mFullScreenLiveToolBar.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the groups, then for any status other than a successful login collapses that
     * device's group. The manager's device position is shifted by one when the favourites group
     * sits at index 0. For example, device position 1 with favourites present becomes list index
     * 2. A dvr id of 0 or less collapses nothing.
     */
    public void progressReceive(Intent intent)
    {
        getAllDevices();
        Bundle data = intent.getExtras();
        int dvrId = data.getInt("dvrId");
        int status = data.getInt("status");
        if (status != PlayInfo.NetMsgLoginSuccess.getValue())
        {
            int groupPos = -1;
            if (dvrId > 0)
                groupPos = mDevicesManager.getEyeHomeDeviceInPos(dvrId);
            if (groupPos > -1)
            {
                if (mListGroups != null && groupPos < mListGroups.size())
                {
                    GroupInfo listGroup = mListGroups.get(groupPos);
                    if (listGroup.isFavorite())
                        groupPos++;
                    else if (groupPos > 0)
                    {
                        listGroup = mListGroups.get(0);
                        if (listGroup.isFavorite())
                            groupPos++;
                    }
                }
                mDragExpandableListView.collapseGroup(groupPos);
            }
        }
        mExpandableListAdapter.notifyDataSetChanged();
    }

    /**
     * Records isPush so the following onResume skips the saved-layout restore, then asks the
     * manager to play the channel named in the notification.
     */
    public void playVideoByNotification(String deviceName, String channel, boolean isPush,
                                         int pushType)
    {
        this.isPush = isPush;
        mLiveVideoViewerManager.playVideoByNotification(deviceName, channel, pushType);
    }
}
