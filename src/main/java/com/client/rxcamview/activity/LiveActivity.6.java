package com.client.rxcamview.activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.client.rxcamview.R;
import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.MultiViewLayout;
import com.client.rxcamview.customwidget.VideoViewPager;
import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.network.UserRightParam;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.util.RalayStopTimerTask;
import com.client.rxcamview.util.TimerTaskManager;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.LoginRsp;
import com.client.rxcamview.viewdata.MenuData;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.client.rxcamview.viewpage.PageIndicator;
import com.gc.materialdesign.views.ButtonIcon;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LiveActivity extends AppBaseFragment{

    private VideoViewPager mLiveViewPager;// 实时预览界面的ViewPager
    private List<MultiViewLayout> mPageViews;// viewpager里的视频显示层
    private List<MenuData> mPlayModeList;
    private LiveViewPageAdapter mLiveViewPageAdapter;
    private PageIndicator mIndicator;
    private DragGridViewAdapter mDragGridViewAdapter;
    private LinearLayout mPlayModeLayout;
    private int mPages;// 最多显示的viewPager的页数
    private int mTotalViews;// VideoViewer的总数
    private int mCurrPosition;
    private int mCurrPageIndex;
    private DevicesManager mDevManager;
    private SCDevice mScDevice;

    private DBhelper mDBhelper;
    /**
     * Differs from mCurrPageIndex: this is a page index, while mCurrPageIndex holds the first view
     * index of the current page.
     */
    private int oldPage;// 上一个page的viewPager的index，可能不同于mCurrPageIndex的值
    // showViews:每页显示的VideoViewer的数量
    // oldShowViews：保存上一次showViews的值，用来判断实时预览的模式是否发生了改变，如果发生改变，才执行上一次的视频恢复
    private int showViews;
    private int oldShowViews;

    private TextView mMsgText;// 显示码流信息和分辨率信息
    private ButtonIcon mLivePlayStopBtn;
    private ButtonIcon mLivePlayStopAllBtn;

    private boolean isOpenAudio;
    private boolean isFullScreen;
    private ProcessHandler mLiveHandler;
    private int isGoingToBePlayOrStopNum;// 因显示模式的改变即刻要退出或播放的视频总数目
    private ArrayList<PlayVideoData> mPlayVideoDataList;// 保存每个视频显示层的起播状态(包括即将起播或正在起播的状态)，和一些与起播相关的数据

    /**
     * Static, so the setting is shared by every instance of this fragment.
     */
    public static boolean isShowPTZTool = false;// 控制共享的云台控制是否显示，true:显示，默认不显示

    private int isShowBarType;// 底部主控制条的类型

    // 中继连接时，定时停止播放的定时器
    private Timer mRelayStopTimer;

    private TimerTaskManager mTimerTaskManager;

    public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener;

    /**
     * 加载收藏的通道并播放
     */
    private void progressFavoriteListPlay() {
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
        // Seven or eight favourite channels use the nine-window layout instead of being passed on
        // as the count.
        if (viewChannelCount > 6 && viewChannelCount < 9) {
            showViews = getPageViews(9);
        } else {
            showViews = getPageViews(viewChannelCount);
        }

        oldShowViews = showViews;

        // Page count covers 80 windows, rounded up to whole pages: 4 views gives 20 pages (80
        // slots), 6 gives 14 pages (84), 9 gives 9 pages (81), 16 gives 5 pages (80).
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
        for (int viewID = 0; viewID < viewChannelCount; viewID++) {
            ChildInfo childInfo = childInfos.get(viewID);
            EyeHomeDevice eDevice = mDevManager
                    .getEyeHomeDeviceByDevName(childInfo.getDeviceName());
            int streamType = getDefaultSupportStream(eDevice, viewID);
            // A channel whose device is gone stops the whole loop. The slots after it are not
            // started and the buttons are not reset.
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
                // Without preview rights the loop stops at the first such channel, and later
                // favourites stay unplayed.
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

    private void checkAndStopSameVideoView(String name, int oChannel) {
        int listSize = mPlayVideoDataList.size();
        PlayVideoData pVData;
        for (int i = 0; i < listSize; i++) {
            pVData = (PlayVideoData) mPlayVideoDataList.get(i);
            // Only the first slot showing this device name (ignoring case) and channel is stopped.
            if (pVData.getChannel() == oChannel &&
                    pVData.getDeviceName().equalsIgnoreCase(name)) {
                stopPreVideoView(i, false);
                break;
            }
        }
    }

    private void handleLiveStart(String deviceName, int channel, int view, boolean isPlay, int streamType) {
        EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDevName(deviceName);
        int devType = AppUtil.getDeviceType(dev);
        int dvrId = dev.getDvrId();
        PlayVideoData playVideoData = mPlayVideoDataList.get(view);
        if (playVideoData != null) {
            playVideoData.setPlaySuccessful(false);
        }
        playVideoData.setDvrId(dvrId);
        if (isPlay) {
            playVideoData.setUsed(true);
            if (mLiveHandler != null) {
                // 127: 通知界面该view开始加载
                Message message = mLiveHandler.obtainMessage();
                message.what = 127;
                Bundle bundle = new Bundle();
                bundle.putInt("view", view);
                message.setData(bundle);
                mLiveHandler.sendMessage(message);
            }
        }
        if (!isPlay) {
            return;
        }
        // Blocks with Thread.sleep while the device logs in, so this must run on a worker thread.
        // It leaves only when the view is released, authority fails, or liveStart is issued.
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
            if (devType != 6 && devType != 1 || dev.getChnStatusList().size() > 0) {
                checkUserAuthority(dev, view, dvrId, channel, playVideoData);
                if (dev.getUsrRight() == null) {
                    return;
                }
                long num;
                // Channels 33 to 63 are checked against the first extended mask; every other
                // channel, including 32 and 64 and above, against PreviewChannel.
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
                // The slot's flag goes with the start so getRenderView can match the success
                // report back to this view.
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
        }
    }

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
        // Reached only on timeout. dev's right is left as it was, so the caller returns if it is
        // still null.
        if (mLiveHandler != null) {
            // 128: 获取用户权限超时
            Message message = mLiveHandler.obtainMessage();
            message.what = 128;
            Bundle bundle = new Bundle();
            bundle.putInt("view", view);
            bundle.putInt("dvrId", dvrId);
            bundle.putInt("channel", channel);
            message.setData(bundle);
            mLiveHandler.sendMessage(message);
        }
    }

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
        int playToPostion = playPos;
        int stopPostion = stopPos;
        PlayVideoData playVideoData;
        int listSize = mPlayVideoDataList.size();

        for (int j = 0; j < listSize; j++) {
            playVideoData = (PlayVideoData) mPlayVideoDataList.get(j);
            // Resumes the target slot only if it had played and was not stopped by the user.
            if ((j == playToPostion) && playVideoData.isPlayed() && !playVideoData.isStop()) {

                progressPlayVideo(0, playVideoData.getDeviceName(), 3, 2, j, playVideoData.getChannel());
            }

            // Stops the outgoing slot without closing it, so it can be resumed when it is scrolled
            // back into view.
            if (j == stopPostion && playVideoData.isUsed()) {
                stopLivePlay(j, false);
            }
        }
    }

    private void changeLivePlayModeBtn(int previousView) {
        // 根据窗口数选中对应的模式按钮
        int selectedBtnId = 0;
        // 1 to 4 windows select the four-window button, 5 to 6 six, 7 to 9 nine, above 9 sixteen;
        // 0 or less matches no id and shows every button unselected.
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
            // The layout's children must be in the same order as mPlayModeList.
            ButtonIcon playModeBtn = (ButtonIcon) mPlayModeLayout.getChildAt(i);
            if (playModeBtn.getId() == selectedBtnId) {
                playModeBtn.getIcon().setImageResource(menuData.getImagePre());
            } else {
                playModeBtn.getIcon().setImageResource(menuData.getImage());
            }
        }
    }

    private void stopAllPlayByDvrId(int dvrId) {
        int listSize = mPlayVideoDataList.size();
        PlayVideoData playVideoData;
        for (int i = 0; i < listSize; i++) {
            playVideoData = (PlayVideoData) mPlayVideoDataList.get(i);
            if (playVideoData.isUsed() && dvrId == playVideoData.getDvrId()) {
                // isClose is true, so every matching slot is emptied, not just paused.
                stopLivePlay(i, true);
            }
        }
    }

    private void showNextOrPreViewPager(boolean isFull) {

        isFullScreen = isFull;
        for (int i = 0; i < mPages; i++) {

            // mCurrPageIndex holds the first view index of the current page, so dividing gives the
            // page number. With 4 views and index 8, page 2 keeps its size and every other page is
            // resized.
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

    private void processPlayVideoViewSuccessful(PlayVideoData object) {
        int view = getRenderView(object.getDvrId(), object.getChannel(), object.getFlag());
        // 只处理当前页内的view
        if (view < mCurrPageIndex || view >= mCurrPageIndex + showViews || view < 0) {
            return;
        }
        PlayVideoData playVideoData = mPlayVideoDataList.get(view);
        // Success is handled once per start; handleLiveStart and stopLivePlay clear the flag
        // again.
        if (!playVideoData.isUsed() || playVideoData.isPlaySuccessful()) {
            return;
        }
        showOperationBtnInWindow(view);
        showDualTalkBtnInWindow(view);
        playVideoData.setPlaySuccessful(true);
        if (playVideoData.isLoading()) {
            playVideoData.setLoading(false);
        }
        if (playVideoData.isStop()) {
            playVideoData.setStop(false);
        }
        VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(view);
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
     * Returns the first slot whose dvrId, channel and flag all match, or -1. The flag tells apart
     * slots showing the same channel.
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

    private void selectedModeAndRefreshViewsInFullScreen(int newShowViews,
                                                         boolean isOldStreamType) {
        int currPage = mLiveViewPager.getCurrentItem();
        if (currPage < 0 || mPageViews.size() <= currPage)
            return;
        MultiViewLayout layout = mPageViews.get(currPage);
        // Cleared before the loop, so every page except the current one is always resized to
        // normal screen.
        isFullScreen = false;
        // 恢复到布局范围内
        for (int i = 0; i < mPages; i++) {

            // The page to skip is computed with the new view count, while the loop still runs over
            // the old mPages.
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

    private void selectedModeAndRefreshViews(int newShowViews,
                                             boolean isOldStreamType) {
        setAllVideoViewsToNormalScreen();

        oldPage = 0;
        showViews = newShowViews;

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
            playVideoData = (PlayVideoData) mPlayVideoDataList
                    .get(viewID);
            if (playVideoData.isPlayed()) {
                int queueIndex = viewID / newShowViews * newShowViews;
                stopLivePlay(viewID, false);
            }
        }
        getPlayorStopVideoNum(false, false);

        // Restores first-page slots only when the layout changed. Slots that were played and not
        // stopped by the user, but are no longer in use, are restarted through the same result
        // path as a channel picked by the user.
        if (oldShowViews != newShowViews) {
            // 恢复第一页的画面
            for (int i = 0; i < newShowViews; i++) {
                playVideoData = (PlayVideoData) mPlayVideoDataList.get(i);
                if (!playVideoData.isStop() && playVideoData.isPlayed() && !playVideoData.isUsed()) {
                    Intent intent = new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("devicename",
                            playVideoData.getDeviceName());
                    mBundle.putInt("channel", playVideoData.getChannel());
                    mBundle.putInt("view", i);
                    // Chooses whether the restart uses the stream type saved before the last
                    // change or the current one.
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
        // Selects view 0 of the new layout; onDragMultiViewListener must be set before this is
        // called.
        onDragMultiViewListener.itemPositionClick(0);
    }

    private void toastHideVideoView(int pos) {
        if (mLiveHandler != null) {
            // 105: 隐藏该view的视频
            Message msg = mLiveHandler.obtainMessage();
            msg.what = 105;
            msg.arg1 = pos;
            mLiveHandler.sendMessage(msg);
        }
    }

    private void toastUserAuthorized() {
        if (mLiveHandler != null) {
            // 106: 用户无预览权限
            mLiveHandler.sendEmptyMessage(106);
        }
    }

    private void toastChannelAuthorized() {
        if (mLiveHandler != null) {
            // 107: 无通道权限
            mLiveHandler.sendEmptyMessage(107);
        }
    }

    public Handler getHandler() {
        return mLiveHandler;
    }

    public boolean getUsedDeviceChannel(String name, int channel) {
        int window = 4;
        // Only the first four slots are searched, and the name match is case-sensitive, unlike
        // checkAndStopSameVideoView.
        for (int i = 0; i < window; i++) {
            PlayVideoData object = (PlayVideoData) mPlayVideoDataList.get(i);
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

    private UserRightParam getUserRight(int dvrId) {

        if (mScDevice == null)
            return null;
        UserRightParam userRight = new UserRightParam();
        int result = mScDevice.getUserRight(dvrId, userRight);
        // A negative result from getUserRight means no rights, reported as null.
        return result >= 0 ? userRight : null;
    }

    private void startRelayTimerTask(int position) {

        PlayVideoData playVideoData = mPlayVideoDataList.get(position);
        if (playVideoData != null) {
            EyeHomeDevice eDevice = mDevManager
                    .getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            // The relay stop timer applies only to login type 1 while the P2P link runs through a
            // relay.
            if (eDevice == null || eDevice.getLoginType() != 1 || eDevice.getP2pConnectStatus() != PlayInfo.NetTypeP2PRelay.getValue())
                return;

            // One task per ddnsid, so the toast is shown only when the timer is first scheduled.
            if (mTimerTaskManager.isTimerTaskExist(eDevice.getDdnsid())) {
                return;
            }
            RalayStopTimerTask task = new RalayStopTimerTask(eDevice.getDdnsid()) {
                @Override
                public void run() {
                    // Runs on the Timer thread, so the stop is posted to the handler instead of
                    // being done here.
                    String ddnsid = getDdnsid();
                    if (mLiveHandler != null) {
                        // 108: 停止该ddnsid的所有视频
                        Message message = mLiveHandler.obtainMessage();
                        message.what = 108;
                        Bundle bundle = new Bundle();
                        bundle.putString("ddnsid", ddnsid);
                        message.setData(bundle);
                        mLiveHandler.sendMessage(message);
                    }
                }
            };
            // Fires once after 10 minutes (1000 * 60 * 10 = 600000 ms).
            mRelayStopTimer.schedule(task, 1000 * 60 * 10);
            mTimerTaskManager.insertTimerTask(task);
            Toast.makeText(getActivity(), R.string.msg_relay, Toast.LENGTH_SHORT).show();
        }

    }

    private void stopRelayTimerTask(String ddnsid) {
        // A null or empty ddnsid is ignored.
        if (ddnsid == null || "".equals(ddnsid))
            return;
        mTimerTaskManager.removeTimerTask(ddnsid);
    }

    private void stopAllRelayTimerTask() {
        mTimerTaskManager.clearTimerTask();
    }

    private void stopLivePlay(String ddnsid) {
        if (mScDevice == null)
            return;
        PlayVideoData playVideoData;
        for (int i = 0; i < mTotalViews; i++) {
            playVideoData = (PlayVideoData) mPlayVideoDataList.get(i);
            if (playVideoData.isUsed()) {
                EyeHomeDevice eDevice = mDevManager
                        .getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                // ddnsid must be non-null, and each used slot must map to a known device. Only
                // slots below mTotalViews are searched.
                if (ddnsid.equalsIgnoreCase(eDevice.getDdnsid())) {
                    stopLivePlay(i, true);
                }
            }
        }
    }

    private void stopLivePlay(int stopViewPos, boolean isClose) {
        int stopView = stopViewPos;
        PlayVideoData playVideoData;
        // The stream and resolution text belongs to the selected view only.
        if (stopView == mCurrPosition && mMsgText != null) {
            mMsgText.setText("");
        }
        playVideoData = (PlayVideoData) mPlayVideoDataList.get(stopView);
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
            // The device is looked up by the slot's dvrId, which must still be valid here. This is
            // why the dvrId is cleared only after this point.
            if (dev.isUseDDNSid()) {
                // 该ddnsid没有其他view在播放时，移除中继定时任务
                String ddnsid = dev.getDdnsid();
                int count = 0;
                for (int i = 0; i < mTotalViews; i++) {
                    object = (PlayVideoData) mPlayVideoDataList.get(i);
                    if (object.isUsed() && i != stopView) {
                        EyeHomeDevice eDevice = mDevManager
                                .getEyeHomeDeviceByDvrID(object.getDvrId());
                        if (eDevice.isUseDDNSid() && ddnsid.equalsIgnoreCase(eDevice.getDdnsid())) {
                            count++;
                        }
                    }
                }
                // The relay timer is kept while any other used slot still plays from the same
                // ddnsid.
                if (count == 0 && mTimerTaskManager.isTimerTaskExist(ddnsid)) {
                    mTimerTaskManager.removeTimerTask(ddnsid);
                }

            }
            // The slot is released even when isClose is false. Its channel, dvrId and played flag
            // are kept so the view can be restored later.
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
        // Repeats the reset for slots that were neither used nor loading, so closing always leaves
        // the slot empty (-1 channel, dvrId and stream type).
        if (isClose) {
            playVideoData.setUsed(false);
            playVideoData.setChannel(-1);
            playVideoData.setDvrId(-1);
            playVideoData.setPlayed(false);
            playVideoData.setStreamType(-1);
        }
    }
}
