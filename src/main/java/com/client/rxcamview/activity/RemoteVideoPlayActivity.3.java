package com.client.rxcamview.activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.layouteffect.LayoutEffectManager;
import com.client.rxcamview.mediamanager.PlaybackVideoViewerManager;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.network.UserRightParam;
import com.client.rxcamview.timebar.CalendarProgressBar;
import com.client.rxcamview.timebar.ShowTimeProgressBar;
import com.client.rxcamview.timebar.TimeBarHorizontalScrollView;
import com.client.rxcamview.timebar.TimeBarUtil;
import com.client.rxcamview.timebar.VideoOneDayInfo;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.util.TimerTaskManager;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.client.rxcamview.viewdata.SnapshotInfo;
import com.gc.materialdesign.views.ButtonBGTextFlat;
import com.gc.materialdesign.views.ButtonIcon;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class RemoteVideoPlayActivity extends AppBaseFragment {
    private boolean isOpenAudio = false;
    private boolean isSync = false;
    private int isShowBarType; // 0 snapshot, 1 record, 3 scale, -1 none
    private boolean isOnSnapShotAll;
    private SCDevice mScDevice;
    private Bundle playVideoBundle;
    private boolean isPush;
    private DevicesManager mDevManager;
    private DataUpdater mDataUpdater;
    private DBhelper mDBhelper;
    private PlaybackVideoViewerManager mPlaybackVideoViewerManager;
    private TimerTaskManager mTimerTaskManager;
    private Calendar mCurrCalendar;
    private boolean isSetTimeBarWidth;
    private CalendarProgressBar mCalendarProgressBar;
    private ShowTimeProgressBar mShowTimeProgressBar;
    private TimeBarHorizontalScrollView mTimeBarHorizontalScrollView;
    private TimeBarUtil mTimeBarUtil;
    private int mNormalScreenWidth;
    private int mNormalScreenHeight;
    private Handler mLiveHandler;
    private boolean isStopThread;
    private ArrayList<PlayVideoData> mPlayVideoDataList;
    private LayoutEffectManager mLayoutEffectManager;
    private TextView showChannelInfoText;
    private FrameLayout progressbarInnerFrameLayout;
    private TextView playbackSpeedText;
    private LinearLayout mTimeBarLayout;
    private LinearLayout mPlaybackScreenLayout;
    private ButtonBGTextFlat mStretchBtn;
    private ButtonBGTextFlat mOriginBtn;
    private ButtonBGTextFlat mFourThreeBtn;
    private ButtonBGTextFlat mSixteenNineBtn;
    private ButtonIcon mSoundBtn;
    private ButtonIcon mPauseBtn;
    private ButtonIcon mVideoScaleBtn;
    private int showViews;
    private int mCurrPosition;
    private int mCurrPageIndex;
    private int[] playSpeeds;

    /**
     * Open or close the audio.
     */
    public void setSound() {
        // The device is told about the change only while the view runs at speed index 4. At any
        // other speed only the flag and icon change. The flag is applied when playback later
        // resumes at index 4. A third argument of 0 turns sound on and 1 mutes it.
        PlayVideoData playVideoData = getPlayVideoData(mCurrPosition);
        if (!isOpenAudio) {
            isOpenAudio = true;
            if (playVideoData.getPlaySpeedIndex() == 4) {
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
        // Mode 3 means the scale buttons are showing, and tapping again sets mode -1. In portrait
        // the time bar and the scale layout take turns; in landscape only the buttons and icon
        // change.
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

    private void setCurrPauseIcon() {
        PlayVideoData playVideoData = getPlayVideoData(mCurrPosition);
        // Single-frame stepping counts as paused, so the button offers play.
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
        // The icon, speed text and bar mode are reset only when stopPlayVideo reports that
        // playback actually stopped.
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
        // A result of -1 means nothing was toggled, so the icon and speed text stay as they are.
        int isPause = pausePlayVideo(isPlayAll);
        PlayVideoData playVideoData = getPlayVideoData(position);
        if (isPause == 1) {
            mPauseBtn.getIcon().setImageResource(R.drawable.play_play);
            String strSpeed = getString(R.string.msg_pause);
            playbackSpeedText.setText(strSpeed);
        } else if (isPause == 0) {
            mPauseBtn.getIcon().setImageResource(R.drawable.play_pause);
            // A resume always returns to speed index 4. The unmute is sent again when audio is on,
            // because setSound only reaches the device at that index.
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
     * Returns 1 when the result is a pause and 0 when it is a resume. In sync mode the device gets
     * one sync FF plus one sync pause or resume. The loop below then brings each view's state in
     * line, because pausePlayVideo(int) skips its per-channel FF and pause calls while isSync is
     * set.
     */
    public int pausePlayVideo(boolean isPlayAll) {
        int isPause = 0;
        if (isSync) {
            isPause = 0;
            // Starts at 0 (resume all) only if at least one view is already paused. Otherwise
            // every view is paused.
            if (!checkAllVideoViewIsPause()) {
                isPause = 1; // all is play
            }
            // With no used view, nothing is sent to the device and 0 is returned.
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
            for (int i = 0; i < 4; i++) {
                pausePlayVideo(i);
            }
        } else {
            if (isPlayAll) {
                isPause = 0;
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
     * Returns -1 when the view is null, never played or still loading, so callers leave the icon
     * and text alone. Otherwise it returns 0 for a resume and 1 for a pause. Every branch puts the
     * view back on speed index 4 and clears single-frame mode.
     */
    public int pausePlayVideo(int currPosition) {
        int isPause = -1;
        PlayVideoData playVideoData = getPlayVideoData(currPosition);
        if (playVideoData != null && playVideoData.isPlayed()
                && !playVideoData.isLoading()) {
            playVideoData.setNotOnlyShowTime(true);
            isPause = 0;
            if (playVideoData.isUsed()) {
                if (playVideoData.isPause()) {
                    mScDevice.playFF(playVideoData.getDvrId(),
                            playVideoData.getChannel(),
                            playSpeeds[4]);
                    playVideoData.setPlaySpeedIndex(4);
                    playVideoData.setPause(false);
                    playVideoData.setSingleFrame(false);
                    mScDevice.playResume(playVideoData.getDvrId(),
                            playVideoData.getChannel());
                    // Only the focused position gets a mute command here. Audio is unmuted only
                    // when isOpenAudio is on and the speed index is 4, the same rule setSound
                    // follows.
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
                // A played view that is not used is reset to normal, unpaused speed and handed to
                // onViewStopDrag for the current position. It reports 0.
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
     * Returns true as soon as any view is paused, and false for an empty list.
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
     * Returns true as soon as any view is used, and false for an empty list.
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
     * Toggles snapshot mode 0 against -1.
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
     * A position inside [0, showViews) snaps that one view, at list index mCurrPageIndex +
     * position. Any other value snaps every used view on the current page.
     */
    private void saveSnapshot(final int position) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_UNMOUNTABLE)
                || Environment.getExternalStorageState().equals(
                Environment.MEDIA_UNMOUNTABLE)
                || Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED)
                || Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED)) {
            showToast(R.string.nostorage);
        } else {

            if (position >= 0 && position < showViews) {
                final PlayVideoData playVideoData = mPlayVideoDataList
                        .get(mCurrPageIndex + position);
                if (playVideoData.isUsed() && mScDevice != null) {
                    // save image
                    final String imagepath = AppUtil.getMediaFileName("IMAGE",
                            String.valueOf(playVideoData.getChannel() + 1));
                    final int dvrId = playVideoData.getDvrId();
                    final int channel = playVideoData.getChannel();
                    // The capture and the database write run off the UI thread. 501 is posted only
                    // after a picture was saved.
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
                // While a capture-all batch runs, a further capture-all request does nothing.
                if (!isOnSnapShotAll) {
                    new Thread() {
                        public void run() {
                            isOnSnapShotAll = true;
                            // snapshotCapture and releaseSnapshotCapture bracket the whole batch.
                            // Each snapshot inside it is taken with mode 1.
                            SCDevice.snapshotCapture();
                            int count = 0;
                            int loopCount = 0;
                            int currPageIndex = mCurrPageIndex;
                            int loopCount2 = showViews;
                            // There is one slot per shown view. Used views fill slots from 0 in
                            // order, and the unfilled slots keep gotPic false and are skipped.
                            // Example: on a page of 4 where only views 1 and 3 are used, slots 0
                            // and 1 are filled and slots 2 and 3 are skipped.
                            SnapshotInfo[] SnapshotInfos = new SnapshotInfo[loopCount2];
                            for (int i = 0; i < loopCount2; i++) {
                                SnapshotInfos[i] = new SnapshotInfo();
                            }
                            // Every picture of one batch is saved with this same timestamp.
                            String time = String.valueOf(Calendar.getInstance()
                                    .getTimeInMillis());
                            PlayVideoData playVideoData = null;
                            for (int index = currPageIndex; index < currPageIndex
                                    + loopCount2; index++) {
                                playVideoData = mPlayVideoDataList.get(index);
                                if (playVideoData.isUsed()
                                        && mScDevice != null) {
                                    SnapshotInfos[loopCount].dvrId = playVideoData
                                            .getDvrId();
                                    SnapshotInfos[loopCount].channel = playVideoData
                                            .getChannel();
                                    SnapshotInfos[loopCount].devName = playVideoData
                                            .getDeviceName();
                                    SnapshotInfos[loopCount].imagepath = AppUtil
                                            .getMediaFileName("IMAGE",
                                                    String.valueOf(index));
                                    SnapshotInfos[loopCount].gotPic = true;
                                    loopCount++;
                                }
                            }
                            for (int i = 0; i < loopCount2; i++) {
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
                            SCDevice.releaseSnapshotCapture();
                            isOnSnapShotAll = false;
                            // 501 is posted only if at least one picture was saved.
                            if (count > 0 && mLiveHandler != null) {
                                mLiveHandler.sendEmptyMessage(501);
                            }
                        }
                    }.start();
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
     * Toggles record mode 1 against -1.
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
     * Fills the focused view from a push bundle and sets its channel label. A background thread
     * then waits for the device login, checks playback rights and searches that day's recordings.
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
                long playTime = bundle.getLong("play_time");
                Calendar pushPlayCalendar = Calendar.getInstance();
                // A missing or zero play_time falls back to the current date.
                if (playTime > 0) {
                    pushPlayCalendar.setTimeInMillis(playTime);
                }
                playVideoData.setYear(pushPlayCalendar.get(Calendar.YEAR));
                // Calendar.MONTH is zero-based, so March gives 2 and is stored as 3.
                playVideoData.setMonth(pushPlayCalendar.get(Calendar.MONTH) + 1);
                playVideoData.setDay(pushPlayCalendar.get(Calendar.DAY_OF_MONTH));
                playVideoData.setAlarmType(bundle.getInt("type"));
            }
            // The bundle is used only once.
            playVideoBundle = null;
        }
        if (showChannelInfoText != null) {
            // Without a bundle the label is cleared.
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
        final EyeHomeDevice dev = mDevManager
                .getEyeHomeDeviceByDevName(playVideoData.getDeviceName());
        if (dev != null) {
            new Thread() {
                public void run() {
                    isStopThread = false;
                    // Polls the login every 500 ms. An interrupt does not end the wait; only
                    // isStopThread becoming true does.
                    while (!isStopThread) {
                        if (!dev.isLogined()) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                // keep waiting for the login
                            }
                            continue;
                        }
                        UserRightParam usrRight = getUserRight(dev.getDvrId());
                        // If the rights cannot be read, the channel check is skipped and the
                        // search still runs.
                        if (usrRight != null) {
                            long playback_channel = 0;
                            // Channels 33 to 63 are checked against the first PlayBackChannelEX
                            // word. All others are checked against PlayBackChannel.
                            if (playVideoData.getChannel() > 32
                                    && playVideoData.getChannel() < 64) {
                                playback_channel = usrRight.PlayBackChannelEX[0];
                            } else {
                                playback_channel = usrRight.PlayBackChannel;
                            }
                            // Without the right, 106 is posted and the thread ends before any
                            // search.
                            if (!AppUtil.checkChannelRight(playback_channel,
                                    playVideoData.getChannel())
                                    && mLiveHandler != null) {
                                mLiveHandler.sendEmptyMessage(106);
                                return;
                            }
                        }
                        playVideoData.setDvrId(dev.getDvrId());
                        // The search is sent with this timestamp as its flag.
                        playVideoData.setFlag(System.currentTimeMillis());
                        // The login is checked again here, since it can drop after the check at
                        // the top of the loop.
                        if (dev.isLogined()) {
                            mScDevice.searchDay(playVideoData.getDvrId(),
                                    playVideoData.getChannel(),
                                    playVideoData.getYear(),
                                    playVideoData.getMonth(),
                                    playVideoData.getDay(),
                                    playVideoData.getAlarmType(),
                                    playVideoData.getFlag());
                        }
                        // Only one search is made per call; the loop ends after its first pass
                        // past the login wait.
                        isStopThread = true;
                        break;
                    }
                }
            }.start();
        }
    }

    /**
     * The time bar works in UTC.
     */
    private void initTimbar() {
        mCurrCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        mTimeBarUtil = new TimeBarUtil(2);
        mCalendarProgressBar.setmTimeBarUtil(mTimeBarUtil);
        mShowTimeProgressBar.setMTimeBarUtil(mTimeBarUtil);
        mTimeBarHorizontalScrollView.init(mShowTimeProgressBar, mLiveHandler,
                mTimeBarUtil);
        // Measured sizes are 0 until layout has run, so the bar is built on the first global
        // layout. isSetTimeBarWidth makes later layout passes do nothing.
        ViewTreeObserver vto = progressbarInnerFrameLayout
                .getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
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
     * The shared instances are fetched once; mScDevice.init runs only on that first fetch. The
     * viewer manager is created again on every call with the current handler.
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
     * Returns null when there is no device or getUserRight returns a negative value.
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
     * Acts only on the focused position. The layout width is taken from the value TimeBarUtil
     * derives from the given width.
     */
    private void buildTimeBar(int position, int width, int height,
            boolean hasVideoTime) {
        if (position == mCurrPosition) {
            PlayVideoData playVideoData = getPlayVideoData(position);
            if (playVideoData != null) {
                ViewGroup.LayoutParams params = mCalendarProgressBar
                        .getLayoutParams();
                mTimeBarUtil.setTimeBarWidth(width);
                params.width = (int) mTimeBarUtil.getmTimeBarWidth();
                params.height = height;
                mCalendarProgressBar.setLayoutParams(params);
                moveTo();
                mCalendarProgressBar.setHasVideoTime(hasVideoTime);
                final List<VideoOneDayInfo> list = getmVideoOneDayInfoList();
                // The day's record info is loaded off the UI thread and 202 is posted afterwards.
                // With no data the bar is only redrawn.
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
                                        .sendEmptyMessage(202);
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

}
