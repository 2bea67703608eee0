package com.client.rxcamview.activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.client.rxcamview.R;
import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.MultiViewLayout;
import com.client.rxcamview.customwidget.ResideMenu;
import com.client.rxcamview.customwidget.VideoViewPager;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.network.SearchChannelObject;
import com.client.rxcamview.timebar.CalendarProgressBar;
import com.client.rxcamview.timebar.ShowTimeProgressBar;
import com.client.rxcamview.timebar.TimeBarUtil;
import com.client.rxcamview.timebar.VideoHourOfDayInfo;
import com.client.rxcamview.timebar.VideoOneDayInfo;
import com.client.rxcamview.util.CrashHandler;
import com.client.rxcamview.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemoteVideoPlayActivity extends AppBaseFragment {

    private ViewGroup container;

    private Bundle playVideoBundle;

    private SCDevice mScDevice;

    private List<MultiViewLayout> mPageViews;

    private int mNormalScreenWidth;

    private int mNormalScreenHeight;

    private CalendarProgressBar mCalendarProgressBar;

    private ShowTimeProgressBar mShowTimeProgressBar;

    private TimeBarUtil mTimeBarUtil;

    private ResideMenu resideMenu;

    private DragGridViewAdapter mDragGridViewAdapter;

    private VideoViewPager mLiveViewPager;

    /**
     * 同步回放使用
     */
    private boolean isSync = false;
    /**
     * 推送指定的回放时间
     */
    private long pushPlayTime = 0;
    /**
     * 当前回放窗口存在的页数
     */
    private int mPages;
    /**
     * 当前窗口索引
     */
    private int mCurrPosition;
    /**
     * 已选择播放的录像窗口数
     */
    private int mSelVideosNum;

    /**
     * 当前显示分屏
     */
    private int showViews;

    /**
     * 当前操作类型：0 截图，1 录像
     */
    private int isShowBarType;

    /**
     * 多窗口播放控制类
     */
    private ArrayList<PlayVideoData> mPlayVideoDataList;

    private boolean isPush;

    private List<VideoOneDayInfo> mVideoOneDayInfoList;

    public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener;

    private Handler mLiveHandler;

    /**
     * This builds one day's recording timeline for a single dvrId and channel and appends it to
     * mVideoOneDayInfoList. It is synchronized because it appends to that shared list.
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

                // This is a scratch accumulator. Fields are copied into it, so merging never
                // writes into the entries of data.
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
                        // Segments merge when they overlap or touch and share a type. With second
                        // counts, 08:00:00–08:10:00 followed by 08:10:01–08:20:00 of the same type
                        // becomes one 08:00:00–08:20:00 segment. A gap of two seconds or more, or
                        // a type change, starts a new segment.
                        if ((endSecondsTemp >= startSeconds || endSecondsTemp + 1 == startSeconds)
                                && searchDateTemp.type == searchChannelObject.type) {
                            // Only the end moves on a merge. The start of the accumulated segment
                            // stays at the first entry of the run.
                            searchDateTemp.endHour = searchChannelObject.endHour;
                            searchDateTemp.endMin = searchChannelObject.endMin;
                            searchDateTemp.endSec = searchChannelObject.endSec;
                        } else {
                            // The previous run is closed here with its own start and end seconds,
                            // before searchDateTemp is overwritten by the current entry.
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

                    // The last accumulated run is flushed here, because the loop has no later
                    // entry to close it. This also covers a single-entry result, where i is both 0
                    // and size - 1.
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


                // A non-null but empty search result still adds a day entry with no segments. A
                // null result, or isUse false, adds nothing and returns null.
                mVideoOneDayInfoList.add(mVideoOneDayInfo);
            }
        }
        return mVideoOneDayInfo;
    }

    private void stopPlayByNoData(PlayVideoData object) {
        int position = getPlayVideoDataPos(object.getDvrId(),object.getChannel(),object.getFlag());

        // A result of -1 means no window matches this dvrId, channel and flag, so nothing is
        // stopped or counted.
        if (position != -1) {
            stopPlayVideoView(position, false, false, true);
            buildTimeBar(position, mNormalScreenWidth, mNormalScreenHeight, false);

            // Each window that finds no recording lowers the count of selected windows. The "no
            // video found" toast appears only when the last one fails.
            mSelVideosNum--;
            if (mSelVideosNum == 0) {
                showToast(R.string.msg_pb_video_nofound);
            }
        }
    }

    public void setPushPlayTime(long pushPlayTime) {
        // A pushed playback time marks this as a push launch.
        this.isPush = true;
        this.pushPlayTime = pushPlayTime;
    }

    public void stopAllPlayVideoViews() {
        // Synchronized playback is stopped as a whole before the individual windows are stopped.
        if (isSync) {
            mScDevice.stopPlaySync(true);
        }

        // This assumes exactly four play windows, indexes 0 to 3.
        for (int i = 0; i < 4; i++) {
            PlayVideoData playVideoData = getPlayVideoData(i);
            if (playVideoData.isUsed() || playVideoData.isLoading() || playVideoData.isPlayed()) {
                stopPlayVideoView(i, false, true, true);
            }
        }

        // After everything stops, the time bar starts again from the current time.
        Calendar startDate = Calendar.getInstance();
        mTimeBarUtil.setStartDate(startDate);
        buildTimeBar(mCurrPosition, mNormalScreenWidth, mNormalScreenHeight, false);
    }

    public void setPlayVideoBundle(Bundle playVideoBundle) {
        this.playVideoBundle = playVideoBundle;
        // This overwrites isPush from the bundle's "push" flag, which defaults to false. If it is
        // called after setPushPlayTime, the push mark set there is lost.
        this.isPush = playVideoBundle.getBoolean("push", false);
    }

    /**
     * The handler holds the fragment only weakly, so queued messages do not keep it alive. Once it
     * is gone, messages are only logged through CrashHandler.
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
                        case 26: {
                            PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                            if (playVideoData != null) {
                                mRemoteVideoPlayActivity.progressPlaySuccessful(playVideoData);
                            }
                            break;
                        }

                        case 27: {
                            PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                            if (playVideoData != null) {
                                mRemoteVideoPlayActivity.progressPlayFail(playVideoData);
                            }
                            break;
                        }

                        case 28: {
                            PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                            if (playVideoData != null) {
                                mRemoteVideoPlayActivity.progressManyOpteration(playVideoData);
                            }
                            break;
                        }

                        case 109: {
                            PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                            if (playVideoData != null) {
                                mRemoteVideoPlayActivity.startRender(playVideoData);
                            }
                            break;
                        }

                        case 209: {
                            mRemoteVideoPlayActivity.startTimeBarRefresh(msg.arg1);
                            break;
                        }

                        case 210: {
                            mRemoteVideoPlayActivity.resetProgreeDrag(msg.arg1);
                            break;
                        }

                        case 123: {
                            mRemoteVideoPlayActivity.restoreLiveStatus();
                            mRemoteVideoPlayActivity.setSelectedVideoViewsBGColor();
                            break;
                        }

                        case 105: {
                            mRemoteVideoPlayActivity.removeLiveAnimAndView(msg.arg1, 0);
                            break;
                        }

                        case 204: {
                            mRemoteVideoPlayActivity.buildTimeBar(msg.arg1, mRemoteVideoPlayActivity.mNormalScreenWidth, mRemoteVideoPlayActivity.mNormalScreenHeight, false);
                            break;
                        }
                        case 202: {
                            mRemoteVideoPlayActivity.mCalendarProgressBar.invalidate();
                            mRemoteVideoPlayActivity.mShowTimeProgressBar.invalidate();
                            break;
                        }

                        case 501: {
                            mRemoteVideoPlayActivity.showToast(R.string.msg_screenshot_save_succeed);
                            break;
                        }

                        case 147: {
                            mRemoteVideoPlayActivity.stopPlayVideoView(msg.arg1, false, true, true);
                            mRemoteVideoPlayActivity.showToast(R.string.connect_fail);
                            break;
                        }

                        case 602: {
                            mRemoteVideoPlayActivity.showToast(R.string.connect_fail);
                            break;
                        }

                        case 205: {
                            // A message without a "timestamp" long in its data bundle passes 0
                            // here.
                            mRemoteVideoPlayActivity.refreshSelectVideoTimeBar(msg.getData().getLong("timestamp"), msg.arg1);
                            break;
                        }

                        case 208: {
                            PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                            if (playVideoData != null) {
                                mRemoteVideoPlayActivity.searchDayDetail(playVideoData);
                            }
                            break;
                        }

                        case 10004: {
                            // For this message, arg1 == 0 means obj is a LinearLayout whose first
                            // child is an ImageView. Any other arg1 means obj is an ImageView and
                            // arg2 is the image resource to show.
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

                        case 1001: {
                            // Messages 1001 and 1002 act on mCurrPosition, not on a window index
                            // carried in the message.
                            mRemoteVideoPlayActivity.dragStopToPlay(mRemoteVideoPlayActivity.mCurrPosition);
                            break;
                        }

                        case 1002: {
                            mRemoteVideoPlayActivity.getPlayVideoData(mRemoteVideoPlayActivity.mCurrPosition).setDragingTimeBar(true);
                            break;
                        }

                        case 214: {
                            mRemoteVideoPlayActivity.searchPlayTimeByChannel(msg.arg1);
                            break;
                        }

                        case 2002: {
                            if (mRemoteVideoPlayActivity.resideMenu != null) {
                                mRemoteVideoPlayActivity.resideMenu.openMenu(R.drawable.menu_live);
                            }
                            break;
                        }

                        case 106: {
                            mRemoteVideoPlayActivity.showToast(R.string.msg_no_authority);
                            break;
                        }

                        case 107: {
                            mRemoteVideoPlayActivity.showToast(R.string.channel_authority_limited);
                            break;
                        }

                        case 153: {
                            int operType = msg.arg1;
                            int pos = mRemoteVideoPlayActivity.getOperationPos(operType);

                            // isShowBarType 0 saves a snapshot and 1 toggles recording. Any other
                            // value does nothing.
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
                    CrashHandler.saveCrashInfo2File("RemoteVideoPlayActivity-888");
                }
            } else {
                CrashHandler.saveCrashInfo2File("RemoteVideoPlayActivity-889");
            }
        }
    }

    class LiveViewPageAdapter extends PagerAdapter {
        private List<MultiViewLayout> list = new ArrayList<MultiViewLayout>();

        public LiveViewPageAdapter(RemoteVideoPlayActivity liveActivity) {

            // The offscreen limit equals the page count, so every page stays attached and keeps
            // its playing views while swiping.
            mLiveViewPager.setOffscreenPageLimit(mPages);
            for (int i = 0; i < mPages; i++) {
                MultiViewLayout p = new MultiViewLayout(getActivity(), i, showViews, mPlayVideoDataList);
                p.setAdapter(mDragGridViewAdapter);
                p.setOnDragMultiViewListener(onDragMultiViewListener);

                p.setmHandler(mLiveHandler);

                // The same layouts go into both mPageViews and list. resetViewPage later rebuilds
                // list from mPageViews.
                mPageViews.add(p);
                list.add(p);
            }
        }

        public void resetViewPage(int dragViews) {

            // The page views are detached and list is cleared before the layouts are reused, so no
            // layout is added to the pager twice.
            removeAllViewsInMultiViewLayout();

            list.clear();
            for (int i = 0; i < mPages; i++) {
                // This requires mPageViews to hold at least mPages layouts. The layouts are
                // resized in place, not recreated.
                mPageViews.get(i).resizeDragItem(dragViews);
                list.add(mPageViews.get(i));
            }

            // Setting the adapter again, together with getItemPosition returning POSITION_NONE,
            // makes the pager drop and re-instantiate every page after a layout change.
            mLiveViewPager.setAdapter(this);
            this.notifyDataSetChanged();
            mLiveViewPager.setOffscreenPageLimit(mPages);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The guard skips removal when list has shrunk below the position being destroyed.
            if (position < list.size())
                ((VideoViewPager) container).removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getCount reports mPages, so mPages must not exceed list.size() here.
            MultiViewLayout view = list.get(position);
            ((VideoViewPager) container).addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * This only changes mPages. The pager sees the new count only after notifyDataSetChanged
         * or a reset.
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

    class PlayHourInfo {
        /**
         * hasTime stays false until a start time has been recorded. While it is false, the zero
         * fields carry no meaning.
         */
        boolean hasTime = false;
        int startHour = 0;
        int startMin = 0;
        int startSec = 0;
    }
}
