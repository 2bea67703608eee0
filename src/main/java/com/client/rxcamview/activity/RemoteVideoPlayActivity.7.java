package com.client.rxcamview.activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.network.UserRightParam;
import com.client.rxcamview.timebar.TimeBarHorizontalScrollView;
import com.client.rxcamview.timebar.TimeBarUtil;
import com.client.rxcamview.timebar.VideoOneDayInfo;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.util.TimerTaskManager;
import com.client.rxcamview.viewdata.PlayVideoData;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemoteVideoPlayActivity extends AppBaseFragment {

    private DragGridViewAdapter mDragGridViewAdapter;



    private SCDevice mScDevice;

    private DevicesManager mDevManager;

    //控制视图是否正在播放
    private ArrayList<PlayVideoData> mPlayVideoDataList;
    private List<VideoOneDayInfo> mVideoOneDayInfoList;

    //保存当前选中的视图和选中的视图显示的页数
    private int mCurrPosition;
    private int mCurrPageIndex;


    private TimerTaskManager mTimerTaskManager;
    private TimeBarUtil mTimeBarUtil;
    private TimeBarHorizontalScrollView mTimeBarHorizontalScrollView;

    private boolean isOpenAudio = false; //是否打开了音频开关


    private Handler mLiveHandler; //在线播放Handler


    private boolean isSync = false; //是否同步播放
    private int countSyncPlay = 0; //开启设备的数量
    private boolean isPush = false;
    private long pushPlayTime = 0;

    //支持的播放速率
    private int[] playSpeeds;



    /**
     * Blocks the calling thread, polling the device login every 500 ms, so it must not run on the
     * UI thread. The wait has no upper bound and ends only on login or when this view's data is
     * marked unused.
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

        // The used flag is set before the wait below, because that loop treats a false used flag
        // as cancellation; stopping the view is what ends the wait.
        if (isPlay) {
            playVideoData.setUsed(true);
            if (mLiveHandler != null) {
                Message message = mLiveHandler.obtainMessage();
                message.what = 127;
                Bundle data = new Bundle();
                data.putInt("view", view);
                message.setData(data);
                mLiveHandler.sendMessage(message);
            }
        }
        if (isPlay) { //等待设备登录
            while (!dev.isLogined()) {
                if (!playVideoData.isUsed()) {
                    return;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
            // Loads the device's user right when it has none, before the channel mask is read
            // below.
            checkUserAuthority(dev, view, dvrId, channel, playVideoData);
            long channelPower;
            // Channels 33 to 63 are checked against the first extended mask word; all others,
            // including 32 and 64, against PreviewChannel.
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
            // Audio state is applied only to the selected view: 0 when the audio switch is on, -1
            // otherwise.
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
        // Only runs when the device holds no right yet. The first fetch happens before the loop,
        // and each pass checks, sleeps 500 ms and fetches again, so at most 10 checks and about 5
        // s of sleeping.
        if (dev.getUsrRight() == null) {
            UserRightParam right = getUserRight(dev.getDvrId());
            int count = 0;
            while (count != 10) {
                count++;
                if (right != null) {
                    dev.setUsrRight(right);
                    // The right is stored on the device even when UserPreview is 0; the view is
                    // then hidden and released.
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
                // Gives up without sending message 128 if the view was released during the sleep.
                if (!playVideoData.isUsed()) {
                    return;
                }
                right = getUserRight(dev.getDvrId());
            }
            // Reached only when no right was obtained in all 10 checks; message 128 carries view,
            // dvrId and channel.
            if (mLiveHandler != null) {
                Message message = mLiveHandler.obtainMessage();
                message.what = 128;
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
        // arg1 carries the view index. Like the two toast methods below, this does nothing when
        // there is no handler.
        if (mLiveHandler != null) {
            Message failMsg = mLiveHandler.obtainMessage();
            failMsg.what = 105;
            failMsg.arg1 = view;
            mLiveHandler.sendMessage(failMsg);
        }
    }

    /**
     * Sends the same code 106 as toastUserAuthorized.
     */
    private void toastChannelAuthorized() {
        if (mLiveHandler != null) {
            mLiveHandler.sendEmptyMessage(106);
        }
    }

    /**
     * 用户没有权限时的提示文字
     */
    private void toastUserAuthorized() {
        if (mLiveHandler != null) {
            mLiveHandler.sendEmptyMessage(106);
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
        // getVideoViewerLayout returns null for a negative position or a missing adapter, and the
        // layout is used without a check, so the caller must pass a valid position.
        VideoViewerLayout vLayout = getVideoViewerLayout(position);
        PlayVideoData playVideoData = getPlayVideoData(position);
        // Refresh is stopped while dvrId and channel are still set, before resetLiveMiniView may
        // clear them to -1.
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
        // Apart from the play-successful flag, a view that is not used, loading or played is left
        // untouched.
        if (playVideoData == null || (!playVideoData.isUsed() && !playVideoData.isLoading()
                && !playVideoData.isPlayed())) {
            return;
        }
        int miniViewCount;
        // The selected view is muted before its stream is stopped.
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
        // A running recording is stopped before playStop.
        if (playVideoData.isRecording()) {
            stopRecord(playVideoData);
        }
        // The early return above guarantees the second part holds, so isStop alone decides here.
        if (isStop && (playVideoData.isUsed() || playVideoData.isLoading() || playVideoData.isPlayed())) {
            mScDevice.playStop(playVideoData.getDvrId(), playVideoData.getChannel(), isSync);
        }
        // Full reset: ids and channel go to -1, dates to 0, and the speed index back to 4.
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
            // With isLoading true the used and loading flags are kept, so a view that is being
            // loaded stays claimed; stopPlayVideoView always passes false.
            if (!isLoading) {
                playVideoData.setStop(true);
                playVideoData.setUsed(false);
                playVideoData.setLoading(false);
            }
            playVideoData.setRecording(false);
            playVideoData.setPlaySpeedIndex(4);
            playVideoData.setPush(false);
        }
        // Set to true on both reset paths.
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
        // Matching ignores case; deviceName must not be null.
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
        // A null or empty ddnsid is ignored.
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
        PlayVideoData playVideoData;
        String deviceName;
        int c, size;
        size = mPlayVideoDataList.size();
        // In sync mode, sync playback is stopped first. At most one other view with the same
        // device name (matched with case) and channel is stopped and fully reset; position itself
        // is skipped.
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
        // The previous dvrId, channel and date are saved as old values before they are
        // overwritten. When isNotOnlyShowTime is false, the view is marked played but its used and
        // pause flags keep their values.
        PlayVideoData playVideoData = mPlayVideoDataList.get(viewid);

        playVideoData.setOldChannel(playVideoData.getChannel());
        playVideoData.setOldDvrId(playVideoData.getDvrId());

        playVideoData.setOldYear(playVideoData.getYear());
        playVideoData.setOldMonth(playVideoData.getMonth());
        playVideoData.setOldDay(playVideoData.getDay());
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
        // In sync mode isStopAll and position are ignored: views 0 to 3 are stopped and the sync
        // speed goes back to playSpeeds[4]. The result says whether any view was played before the
        // stop.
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
        // Returns false when the view is missing or not played; the time bar is scrolled back even
        // then. The per-view speed is reset only outside sync mode, where the caller resets it.
        // pause is set after the stop because a stop without data reset leaves it unchanged.
        boolean isOK = true;
        mTimeBarHorizontalScrollView.scrollTo(0, 0);
        PlayVideoData playVideoData = getPlayVideoData(currPosition);
        if (playVideoData != null && playVideoData.isPlayed()) {
            if (!isSync) { //不同步播放
                mScDevice.playFF(playVideoData.getDvrId(),
                        playVideoData.getChannel(), playSpeeds[4]);
            }
            playVideoData.setPlaySpeedIndex(4);
            stopPlayVideoView(currPosition, false, true, false);
            playVideoData.setPause(true);
            playVideoData.setSingleFrame(false);
            if (currPosition == mCurrPosition) {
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
        // Needs a positive dvrId. With count above 1, position is ignored and the same data starts
        // on consecutive views from mCurrPageIndex; for example, index 4 and count 4 give views 4
        // to 7. A count of 0 or less does nothing.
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

        // The right is fetched up to 11 times back to back, with no delay. If every fetch fails,
        // execution falls through to message 147 below.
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
            // The first non-null right decides the outcome, and the method returns after it
            // whatever the result.
            eyeHomeDevice.setUsrRight(right);
            if (right.UserPreview == 0) { // 0表示没有在线预览权限
                isHasRight = false;
            }
            // Every failure path lowers countSyncPlay in sync mode and calls playSync, so the sync
            // count drops this view.
            if (!isHasRight) {
                stopPlayVideoView(position, false, true, true);
                if (mLiveHandler != null) {
                    mLiveHandler.sendEmptyMessage(106);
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
                        mLiveHandler.sendEmptyMessage(107);
                    }
                    if (isSync) {
                        countSyncPlay--;
                    }
                    playSync(isNotOnlyShowTime);
                } else {
                    if (isNotOnlyShowTime && mCurrPosition == position
                            && playVideoData.isRecording()) {
                        stopRecord(playVideoData);
                    }
                    // The old stream is stopped before setPlayVideoData overwrites the dvrId and
                    // channel it uses.
                    if (isNotOnlyShowTime && playVideoData.isUsed()) {
                        mScDevice.playStop(playVideoData.getDvrId(),
                                playVideoData.getChannel(), isSync);
                    }
                    setPlayVideoData(data, position, isNotOnlyShowTime);
                    // The push flag is handed only to view 0 on a real play and then cleared, so
                    // it applies once.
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
                            int count = 0;
                            while (count != 10) {
                                count++;
                                if (eyeHomeDevice.isLogined()) {
                                    if (mLiveHandler != null) {
                                        Message msg = mLiveHandler.obtainMessage();
                                        msg.what = 214;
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
                            if (isNotOnlyShowTime && mLiveHandler != null) {
                                Message msg = mLiveHandler.obtainMessage();
                                msg.what = 147;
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
            return;
        }
        if (isNotOnlyShowTime && mLiveHandler != null) {
            Message msg = mLiveHandler.obtainMessage();
            msg.what = 147;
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
        // Returns a new object on each call, or null when there is no mScDevice or getUserRight
        // returns a negative value.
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
    private void delSelectVideoOneDayInfo(int position) {
        VideoOneDayInfo videoOneDayInfo;
        // The parameter is compared with each entry's channel, and searchPlayTimeByChannel passes
        // a channel. Only the first match is removed.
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
        PlayVideoData playVideoData = getPlayVideoData(position);
        // The request is stamped with the current time. searchDayDetail treats a result with a
        // different flag as stale, so only the newest search for a view is used.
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
        PlayVideoData playVideoData = getPlayVideoData(object.getDvrId(),
                object.getChannel());
        if (playVideoData != null) {
            // A stale result is handled like an empty one: the view is stopped and the sync count
            // lowered.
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
                    if (playVideoData.isPush()) {
                        Calendar calendar = Calendar.getInstance();
                        // Playback starts at the hour, minute and second of pushPlayTime in local
                        // time; with no push time it starts at 00:00:00. The push flag is cleared,
                        // so only the first result after a push seeks.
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
                    // Only this path passes the view's own flag to playSync; the other failure
                    // paths pass true.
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

}
