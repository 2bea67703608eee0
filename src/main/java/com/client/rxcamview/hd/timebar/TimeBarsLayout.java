/*
 * Manages four side-by-side playback time bars, one for each position 0 to 3. Each position has a
 * horizontal scroll view, a calendar progress bar and a current-time bar, and all three share that
 * position's TimeBarUtil. The constructor inflates the layout and wires each pair of bars to its
 * util. It also hands each scroll view the other three scroll views. initTimeBarsLayout must run
 * before any method that reaches the playback manager or handler. Rebuilds with recorded-video
 * data load the day's recordings on a worker thread and ask the handler to redraw that position;
 * scrolling converts a time difference into pixels through the util's per-second width.
 */
package com.client.rxcamview.hd.timebar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.hd.mediamanager.PlayVideoViewerManager;
import com.client.rxcamview.timebar.TimeBarUtil;
import com.client.rxcamview.timebar.VideoHourOfDayInfo;
import com.client.rxcamview.timebar.VideoOneDayInfo;
import com.client.rxcamview.viewdata.PlayVideoData;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A LinearLayout that owns the four time-bar groups and routes each call to the group at a
 * position index; index values outside 0 to 3 are ignored by the if-chains and give null from the
 * getters.
 */
public class TimeBarsLayout extends LinearLayout {
    private static final String TAG = TimeBarsLayout.class.getSimpleName();
    /**
     * Measured in milliseconds: 24*60*60*1000 - 1000 = 86,399,000, one day minus one second.
     * refreshTimebarByTime ignores any jump larger than this.
     */
    private final int totalSeconds = 24 * 60 * 60 * 1000 - 1000;
    /**
     * mCurrDate and mCurrCalendar are reused on every refreshTimeBarForEachSec call instead of
     * being allocated each second. init sets mCurrCalendar to UTC, so its field reads return UTC
     * wall-clock parts.
     */
    private Date mCurrDate = new Date();
    private Calendar mCurrCalendar = Calendar.getInstance();
    /**
     * Null until initTimeBarsLayout; buildOneTimeBar's worker thread checks for null and then
     * simply requests no redraw.
     */
    private Handler mHandler;
    /**
     * Null until initTimeBarsLayout; every method that reads play data through it throws
     * NullPointerException if called earlier.
     */
    private PlayVideoViewerManager mPlaybackVideoViewerManager;

    /**
     * The views are grouped by position: One is index 0, Two is 1, Three is 2 and Four is 3,
     * matching the index passed to setmTimeBarUtil and init.
     */
    private TimeBarHorizontalScrollView mTimeBarScrollViewOne;
    private CalendarProgressBar mCalendarProgressBarOne;
    private ShowTimeProgressBar mShowTimeProgressBarOne;

    private TimeBarHorizontalScrollView mTimeBarScrollViewTwo;
    private CalendarProgressBar mCalendarProgressBarTwo;
    private ShowTimeProgressBar mShowTimeProgressBarTwo;

    private TimeBarHorizontalScrollView mTimeBarScrollViewThree;
    private CalendarProgressBar mCalendarProgressBarThree;
    private ShowTimeProgressBar mShowTimeProgressBarThree;

    private TimeBarHorizontalScrollView mTimeBarScrollViewFour;
    private CalendarProgressBar mCalendarProgressBarFour;
    private ShowTimeProgressBar mShowTimeProgressBarFour;

    /**
     * One util per position, shared by that position's scroll view, calendar bar and current-time
     * bar so they agree on dates, selection and pixel scale.
     */
    private TimeBarUtil mTimeBarUtilOne;
    private TimeBarUtil mTimeBarUtilTwo;
    private TimeBarUtil mTimeBarUtilThree;
    private TimeBarUtil mTimeBarUtilFour;

    public TimeBarsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run before the child views are looked up, because the utils it creates are
        // passed to setmTimeBarUtil below; otherwise those calls would receive null.
        init();
        LayoutInflater.from(context).inflate(R.layout.time_bars_layout, this, true);
        mTimeBarScrollViewOne = (TimeBarHorizontalScrollView) findViewById(R.id.timebar_horizontalscrollview_one);
        mCalendarProgressBarOne = (CalendarProgressBar) findViewById(R.id.playback_progress_bar_one);
        mCalendarProgressBarOne.setmTimeBarUtil(0, mTimeBarUtilOne);
        mShowTimeProgressBarOne = (ShowTimeProgressBar) findViewById(R.id.timebar_currenttime_show_one);
        mShowTimeProgressBarOne.setmTimeBarUtil(mTimeBarUtilOne);

        mTimeBarScrollViewTwo = (TimeBarHorizontalScrollView) findViewById(R.id.timebar_horizontalscrollview_two);
        mCalendarProgressBarTwo = (CalendarProgressBar) findViewById(R.id.playback_progress_bar_two);
        mCalendarProgressBarTwo.setmTimeBarUtil(1, mTimeBarUtilTwo);
        mShowTimeProgressBarTwo = (ShowTimeProgressBar) findViewById(R.id.timebar_currenttime_show_two);
        mShowTimeProgressBarTwo.setmTimeBarUtil(mTimeBarUtilTwo);

        mTimeBarScrollViewThree = (TimeBarHorizontalScrollView) findViewById(R.id.timebar_horizontalscrollview_three);
        mCalendarProgressBarThree = (CalendarProgressBar) findViewById(R.id.playback_progress_bar_three);
        mCalendarProgressBarThree.setmTimeBarUtil(2, mTimeBarUtilThree);
        mShowTimeProgressBarThree = (ShowTimeProgressBar) findViewById(R.id.timebar_currenttime_show_three);
        mShowTimeProgressBarThree.setmTimeBarUtil(mTimeBarUtilThree);

        mTimeBarScrollViewFour = (TimeBarHorizontalScrollView) findViewById(R.id.timebar_horizontalscrollview_four);
        mCalendarProgressBarFour = (CalendarProgressBar) findViewById(R.id.playback_progress_bar_four);
        mCalendarProgressBarFour.setmTimeBarUtil(3, mTimeBarUtilFour);
        mShowTimeProgressBarFour = (ShowTimeProgressBar) findViewById(R.id.timebar_currenttime_show_four);
        mShowTimeProgressBarFour.setmTimeBarUtil(mTimeBarUtilFour);

        // Each scroll view is given the four scroll views in position order, with null in its own
        // slot, so it holds references to the other three only.
        mTimeBarScrollViewOne.setTimeBarView(null, mTimeBarScrollViewTwo, mTimeBarScrollViewThree, mTimeBarScrollViewFour);
        mTimeBarScrollViewOne.setBackgroundResource(R.color.time_bar_bg);
        mTimeBarScrollViewTwo.setTimeBarView(mTimeBarScrollViewOne, null, mTimeBarScrollViewThree, mTimeBarScrollViewFour);
        mTimeBarScrollViewTwo.setBackgroundResource(R.color.time_bar_bg);
        mTimeBarScrollViewThree.setTimeBarView(mTimeBarScrollViewOne, mTimeBarScrollViewTwo, null, mTimeBarScrollViewFour);
        mTimeBarScrollViewThree.setBackgroundResource(R.color.time_bar_bg);
        mTimeBarScrollViewFour.setTimeBarView(mTimeBarScrollViewOne, mTimeBarScrollViewTwo, mTimeBarScrollViewThree, null);
        mTimeBarScrollViewFour.setBackgroundResource(R.color.time_bar_bg);
    }

    private void init() {
        // Only the scratch calendar used to decode playback timestamps is switched to UTC; the
        // utils' calendars stay in the device zone.
        mCurrCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        // One Calendar set to now is handed to all four utils, so all bars start on today's date.
        Calendar startDate = Calendar.getInstance();
        mTimeBarUtilOne = new TimeBarUtil(2);
        mTimeBarUtilOne.setStartDate(startDate);

        mTimeBarUtilTwo = new TimeBarUtil(2);
        mTimeBarUtilTwo.setStartDate(startDate);

        mTimeBarUtilThree = new TimeBarUtil(2);
        mTimeBarUtilThree.setStartDate(startDate);

        mTimeBarUtilFour = new TimeBarUtil(2);
        mTimeBarUtilFour.setStartDate(startDate);
    }

    /**
     * Second stage of setup, after the constructor: stores the handler and manager and passes each
     * scroll view its own current-time bar, util and position index 0 to 3.
     */
    public void initTimeBarsLayout(Handler handler, PlayVideoViewerManager playbackVideoViewerManager) {
        this.mHandler = handler;
        this.mPlaybackVideoViewerManager = playbackVideoViewerManager;
        mTimeBarScrollViewOne.init(mShowTimeProgressBarOne, mHandler, mTimeBarUtilOne, 0, mPlaybackVideoViewerManager);
        mTimeBarScrollViewTwo.init(mShowTimeProgressBarTwo, mHandler, mTimeBarUtilTwo, 1, mPlaybackVideoViewerManager);
        mTimeBarScrollViewThree.init(mShowTimeProgressBarThree, mHandler, mTimeBarUtilThree, 2, mPlaybackVideoViewerManager);
        mTimeBarScrollViewFour.init(mShowTimeProgressBarFour, mHandler, mTimeBarUtilFour, 3, mPlaybackVideoViewerManager);
    }

    /**
     * Zoom step for all four bars: true moves each util to its next type and false to its previous
     * one. The bars are then rebuilt at the new scale and scrolled so each selected time stays in
     * view. isReduce is a boxed Boolean, so null throws NullPointerException on unboxing.
     */
    public void resetUserType(int playbackLayoutImageWidth, boolean mHasVideoTime, Boolean isReduce) {
        if (isReduce) {
            mTimeBarUtilOne.setmUseType(mTimeBarUtilOne.getNextType());
            mTimeBarUtilTwo.setmUseType(mTimeBarUtilTwo.getNextType());
            mTimeBarUtilThree.setmUseType(mTimeBarUtilThree.getNextType());
            mTimeBarUtilFour.setmUseType(mTimeBarUtilFour.getNextType());
        } else {
            mTimeBarUtilOne.setmUseType(mTimeBarUtilOne.getPreviousType());
            mTimeBarUtilTwo.setmUseType(mTimeBarUtilTwo.getPreviousType());
            mTimeBarUtilThree.setmUseType(mTimeBarUtilThree.getPreviousType());
            mTimeBarUtilFour.setmUseType(mTimeBarUtilFour.getPreviousType());
        }
        buildTimeBar(playbackLayoutImageWidth, mHasVideoTime);
        scrollTimeBar(mTimeBarUtilOne, mTimeBarScrollViewOne);
        scrollTimeBar(mTimeBarUtilTwo, mTimeBarScrollViewTwo);
        scrollTimeBar(mTimeBarUtilThree, mTimeBarScrollViewThree);
        scrollTimeBar(mTimeBarUtilFour, mTimeBarScrollViewFour);
    }

    /**
     * Scroll offset is whole seconds between the selected time and the start time, times the pixel
     * width of one second. Example: selection 01:00:00.700 and start 00:00:00 give 3,600,700 ms;
     * integer division gives 3600 s, and at 0.5 px per second that is 1800 px.
     */
    private void scrollTimeBar(TimeBarUtil mTimeBarUtil, TimeBarHorizontalScrollView mTimeBarScrollView) {
        long totalWidth = mTimeBarUtil.getSelectTime().getTimeInMillis() - mTimeBarUtil.getStartTime().getTimeInMillis();
        mTimeBarScrollView.setRefresh(true);
        mTimeBarScrollView.scrollTo((int) ((totalWidth / 1000) * mTimeBarUtil.getOneSecWidth()), 0);
    }

    /**
     * Resets one position to an empty bar. The date is today, or the played video's date once that
     * position has played. The month from PlayVideoData is 1-based and Calendar's is 0-based,
     * hence the -1. Calendar.set with three fields keeps the current time of day. Width -1 keeps
     * the layout width, false skips loading recordings, and the bar is scrolled to its left edge.
     */
    public void buildDefaultTimeBarbyPos(int pos) {
        Calendar startDate = Calendar.getInstance();
        PlayVideoData playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(pos);
        if (playVideoData.isPlayed()) {
            startDate.set(playVideoData.getYear(), (playVideoData.getMonth() - 1), playVideoData.getDay());
        }

        if (pos == 0) {
            mTimeBarUtilOne.setStartDate(startDate);
            buildOneTimeBar(pos, -1, false, mTimeBarUtilOne, mCalendarProgressBarOne, mShowTimeProgressBarOne);
            mTimeBarScrollViewOne.scrollTo(0, 0);

        } else if (pos == 1) {
            mTimeBarUtilTwo.setStartDate(startDate);
            buildOneTimeBar(pos, -1, false, mTimeBarUtilTwo, mCalendarProgressBarTwo, mShowTimeProgressBarTwo);
            mTimeBarScrollViewTwo.scrollTo(0, 0);

        } else if (pos == 2) {
            mTimeBarUtilThree.setStartDate(startDate);
            buildOneTimeBar(pos, -1, false, mTimeBarUtilThree, mCalendarProgressBarThree, mShowTimeProgressBarThree);
            mTimeBarScrollViewThree.scrollTo(0, 0);

        } else if (pos == 3) {
            mTimeBarUtilFour.setStartDate(startDate);
            buildOneTimeBar(pos, -1, false, mTimeBarUtilFour, mCalendarProgressBarFour, mShowTimeProgressBarFour);
            mTimeBarScrollViewFour.scrollTo(0, 0);

        }
    }

    /**
     * Moves all four utils back to today without rebuilding or redrawing; a later build or
     * invalidate makes the change visible.
     */
    public void setDateDefault() {
        Calendar startDate = Calendar.getInstance();
        mTimeBarUtilOne.setStartDate(startDate);
        mTimeBarUtilTwo.setStartDate(startDate);
        mTimeBarUtilThree.setStartDate(startDate);
        mTimeBarUtilFour.setStartDate(startDate);
    }


    /**
     * Rebuilds all four positions in order with the same width and video flag. With hasVideoTime
     * true, this starts four worker threads.
     */
    public void buildTimeBar(int playbackLayoutImageWidth, boolean hasVideoTime) {
        buildOneTimeBar(0, playbackLayoutImageWidth, hasVideoTime, mTimeBarUtilOne, mCalendarProgressBarOne, mShowTimeProgressBarOne);
        buildOneTimeBar(1, playbackLayoutImageWidth, hasVideoTime, mTimeBarUtilTwo, mCalendarProgressBarTwo, mShowTimeProgressBarTwo);
        buildOneTimeBar(2, playbackLayoutImageWidth, hasVideoTime, mTimeBarUtilThree, mCalendarProgressBarThree, mShowTimeProgressBarThree);
        buildOneTimeBar(3, playbackLayoutImageWidth, hasVideoTime, mTimeBarUtilFour, mCalendarProgressBarFour, mShowTimeProgressBarFour);
    }

    /**
     * Shared build step for one position. Width -1 leaves the bar's layout width untouched. Any
     * other width goes into the util, and the util's resulting width is applied to the calendar
     * bar's layout params. hasVideoTime is boxed here, so callers must not pass null.
     */
    private void buildOneTimeBar(final int position, int playbackLayoutImageWidth, Boolean hasVideoTime, TimeBarUtil mTimeBarUtil,
                                 final CalendarProgressBar mCalendarProgressBar, ShowTimeProgressBar mShowTimeProgressBar) {
        if (playbackLayoutImageWidth != -1) {
            ViewGroup.LayoutParams params = mCalendarProgressBar.getLayoutParams();
            mTimeBarUtil.setTimeBarWidth(playbackLayoutImageWidth);
            params.width = (int) mTimeBarUtil.getmTimeBarWidth();
            mCalendarProgressBar.setLayoutParams(params);
        }
        mCalendarProgressBar.setHasVideoTime(hasVideoTime);
        if (hasVideoTime) {
            // Recording lookup and setData run off the calling thread. The redraw is requested by
            // posting ACTION_INVALIDATE_TIME_BAR_BY_POS with arg1 set to the position, because
            // Android views may only be invalidated from the thread that owns them. Without a
            // handler the data is set but nothing triggers a redraw.
            new Thread() {
                @Override
                public void run() {
                    PlayVideoData playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(position);
                    VideoOneDayInfo videoOneDayInfo = mPlaybackVideoViewerManager.getExistVideoOneDayInfosList(playVideoData.getDvrId(), playVideoData.getChannel(), playVideoData.getYear(),
                            playVideoData.getMonth(), playVideoData.getDay());
                    mCalendarProgressBar.setData(playVideoData.getDvrId(), playVideoData.getChannel(), videoOneDayInfo);
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = Intents.ACTION_INVALIDATE_TIME_BAR_BY_POS;
                        msg.arg1 = position;
                        mHandler.sendMessage(msg);
                    }
                }
            }.start();
        } else {
            // With no recording data there is nothing to load, so both bars are redrawn
            // immediately on the calling thread.
            mCalendarProgressBar.invalidate();
            mShowTimeProgressBar.invalidate();
        }
    }


    /**
     * Builds one position from its played video's date and scrolls to where the first recorded
     * segment begins; -1 means no position and does nothing. It throws if the day info is null or
     * its hour list is empty, because index 0 is read unconditionally.
     */
    public void buildTimeBarByTime(int position) {
        if (position != -1) {
            Calendar startDate = Calendar.getInstance();
            PlayVideoData playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(position);
            startDate.set(playVideoData.getYear(), (playVideoData.getMonth() - 1), playVideoData.getDay());
            VideoOneDayInfo videoOneDayInfo = mPlaybackVideoViewerManager.getExistVideoOneDayInfosList(playVideoData.getDvrId(), playVideoData.getChannel(), playVideoData.getYear(),
                    playVideoData.getMonth(), playVideoData.getDay());
            List<VideoHourOfDayInfo> videoHourOfDayInfoList = videoOneDayInfo.getVideoHourOfDayInfoList();

            VideoHourOfDayInfo videoHourOfDayInfo = videoHourOfDayInfoList.get(0);
            // Start of the first segment converted to seconds from midnight. Example: 08:30:15
            // gives 8*3600 + 30*60 + 15 = 30,615 s, which at 0.5 px per second scrolls to 15,307
            // px.
            long totalHour = videoHourOfDayInfo.getStartHour() * 60 * 60;
            long totalMinute = videoHourOfDayInfo.getStartMinute() * 60;
            long totalSecond = videoHourOfDayInfo.getStartSecond();
            long totalWidth = totalHour + totalMinute + totalSecond;
            if (position == 0) {
                mTimeBarUtilOne.setStartDate(startDate);
                // The recording data itself arrives later from the worker thread that
                // buildOneTimeBar starts, while the scroll below happens at once. The offset is in
                // seconds from midnight of the start date, not from the util's start time.
                buildOneTimeBar(position, -1, true, mTimeBarUtilOne, mCalendarProgressBarOne, mShowTimeProgressBarOne);
                int movetox = (int) (totalWidth * mTimeBarUtilOne.getOneSecWidth());
                mTimeBarScrollViewOne.scrollTo(movetox, 0);
                mShowTimeProgressBarOne.invalidate();

            } else if (position == 1) {
                mTimeBarUtilTwo.setStartDate(startDate);
                buildOneTimeBar(position, -1, true, mTimeBarUtilTwo, mCalendarProgressBarTwo, mShowTimeProgressBarTwo);
                int movetox = (int) (totalWidth * mTimeBarUtilTwo.getOneSecWidth());
                mTimeBarScrollViewTwo.scrollTo(movetox, 0);
                mShowTimeProgressBarTwo.invalidate();

            } else if (position == 2) {
                mTimeBarUtilThree.setStartDate(startDate);
                buildOneTimeBar(position, -1, true, mTimeBarUtilThree, mCalendarProgressBarThree, mShowTimeProgressBarThree);
                int movetox = (int) (totalWidth * mTimeBarUtilThree.getOneSecWidth());
                mTimeBarScrollViewThree.scrollTo(movetox, 0);
                mShowTimeProgressBarThree.invalidate();

            } else if (position == 3) {
                mTimeBarUtilFour.setStartDate(startDate);
                buildOneTimeBar(position, -1, true, mTimeBarUtilFour, mCalendarProgressBarFour, mShowTimeProgressBarFour);
                int movetox = (int) (totalWidth * mTimeBarUtilFour.getOneSecWidth());
                mTimeBarScrollViewFour.scrollTo(movetox, 0);
                mShowTimeProgressBarFour.invalidate();

            }
        }
    }

    /**
     * Scrolls one position back to its left edge without changing its dates or data.
     */
    public void resetScollTo(int pos) {
        if (pos == 0) {
            mTimeBarScrollViewOne.scrollTo(0, 0);
        } else if (pos == 1) {
            mTimeBarScrollViewTwo.scrollTo(0, 0);
        } else if (pos == 2) {
            mTimeBarScrollViewThree.scrollTo(0, 0);
        } else if (pos == 3) {
            mTimeBarScrollViewFour.scrollTo(0, 0);
        }
    }

    /**
     * Redraws both bars of one position. The handler's ACTION_INVALIDATE_TIME_BAR_BY_POS message
     * can be routed here once worker-thread data is in place.
     */
    public void invalidateTimeBarByPos(int pos) {
        if (pos == 0) {
            mCalendarProgressBarOne.invalidate();
            mShowTimeProgressBarOne.invalidate();
        } else if (pos == 1) {
            mCalendarProgressBarTwo.invalidate();
            mShowTimeProgressBarTwo.invalidate();
        } else if (pos == 2) {
            mCalendarProgressBarThree.invalidate();
            mShowTimeProgressBarThree.invalidate();
        } else if (pos == 3) {
            mCalendarProgressBarFour.invalidate();
            mShowTimeProgressBarFour.invalidate();
        }
    }

    /**
     * Redraws only the current-time bar of one position, leaving the calendar bar as drawn.
     */
    public void invalidatemShowTimeProgressBarByPos(int pos) {
        if (pos == 0) {
            mShowTimeProgressBarOne.invalidate();
        } else if (pos == 1) {
            mShowTimeProgressBarTwo.invalidate();
        } else if (pos == 2) {
            mShowTimeProgressBarThree.invalidate();
        } else if (pos == 3) {
            mShowTimeProgressBarFour.invalidate();
        }
    }

    /**
     * Redraws the four calendar bars together, leaving the current-time bars as drawn.
     */
    public void invalidateCalendarProgressBars() {
        mCalendarProgressBarOne.invalidate();
        mCalendarProgressBarTwo.invalidate();
        mCalendarProgressBarThree.invalidate();
        mCalendarProgressBarFour.invalidate();
    }

    /**
     * Redraws the four current-time bars together, leaving the calendar bars as drawn.
     */
    public void invalidatemShowTimeProgressBars() {
        mShowTimeProgressBarOne.invalidate();
        mShowTimeProgressBarTwo.invalidate();
        mShowTimeProgressBarThree.invalidate();
        mShowTimeProgressBarFour.invalidate();
    }

    /**
     * Per-second playback update for one position, skipped while that position's bar is being
     * dragged so the user's drag is not overridden.
     */
    public void refreshTimeBarForEachSec(long CurrTimeStamp, int pos) {
        PlayVideoData playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(pos);
        if (!playVideoData.isDragingTimeBar()) {
            // Dividing by 1000 before Date.setTime, which takes milliseconds, means CurrTimeStamp
            // is expected in microseconds.
            mCurrDate.setTime(CurrTimeStamp / 1000);
            mCurrCalendar.setTime(mCurrDate);
            Calendar localCalendar = Calendar.getInstance();
            // The UTC fields are copied into a calendar in the device zone, so the bar shows the
            // UTC clock reading as local time. For example, 10:15:30 UTC is placed at 10:15:30 on
            // the local bar in any zone.
            localCalendar.set(mCurrCalendar.get(Calendar.YEAR), mCurrCalendar.get(Calendar.MONTH),
                    mCurrCalendar.get(Calendar.DAY_OF_MONTH), mCurrCalendar.get(Calendar.HOUR_OF_DAY),
                    mCurrCalendar.get(Calendar.MINUTE), mCurrCalendar.get(Calendar.SECOND));
            long selectTimeMillis = localCalendar.getTimeInMillis();

            if (pos == 0) {
                refreshTimebarByTime(selectTimeMillis, mTimeBarUtilOne, mTimeBarScrollViewOne, mShowTimeProgressBarOne);
            } else if (pos == 1) {
                refreshTimebarByTime(selectTimeMillis, mTimeBarUtilTwo, mTimeBarScrollViewTwo, mShowTimeProgressBarTwo);
            } else if (pos == 2) {
                refreshTimebarByTime(selectTimeMillis, mTimeBarUtilThree, mTimeBarScrollViewThree, mShowTimeProgressBarThree);
            } else if (pos == 3) {
                refreshTimebarByTime(selectTimeMillis, mTimeBarUtilFour, mTimeBarScrollViewFour, mShowTimeProgressBarFour);
            }
        }
    }

    /**
     * Moves a bar to a new selected time and ignores two kinds of change. A change of 500 ms or
     * less leaves the bar as it is, so 10:00:00.000 to 10:00:00.400 is dropped while 10:00:01.000
     * is applied. A change over 86,399,000 ms is also dropped, so a jump of more than a day minus
     * a second moves nothing.
     */
    private void refreshTimebarByTime(long selectTimeMillis, TimeBarUtil mTimeBarUtil, TimeBarHorizontalScrollView mTimeBarScrollView, ShowTimeProgressBar mShowTimeProgressBar) {
        long totalSize = Math.abs(mTimeBarUtil.getSelectTime().getTimeInMillis() - selectTimeMillis);
        if (totalSize > totalSeconds || totalSize <= 500) {
            return;
        }
        // The util's own selected Calendar is updated in place, so every view sharing this util
        // sees the new selection. The offset is then measured from getFirstTime, not getStartTime
        // as in scrollTimeBar.
        mTimeBarUtil.getSelectTime().setTimeInMillis(selectTimeMillis);
        long totalWidth = mTimeBarUtil.getSelectTime().getTimeInMillis() - mTimeBarUtil.getFirstTime().getTimeInMillis();
        mTimeBarScrollView.setRefresh(true);
        int mx = (int) ((totalWidth / 1000) * mTimeBarUtil.getOneSecWidth());
        mTimeBarScrollView.scrollTo(mx, 0);
        mShowTimeProgressBar.invalidate();
    }

    /**
     * Swaps what two positions show: the calendar bars' DVR id, channel, day info and video flag,
     * and the utils' first, start, stop and selected times. The destination's values are copied
     * into locals first, because its setter overwrites them before the source is updated. Zoom
     * type, width and scroll offsets are not swapped. An out-of-range position yields null and a
     * NullPointerException.
     */
    public void exchangeTimeBarData(int srcPosition, int detPosition) {
        CalendarProgressBar calendarProgressBarSrc = getCalendarProgressBar(srcPosition);
        CalendarProgressBar calendarProgressBarDes = getCalendarProgressBar(detPosition);

        int dvrId = calendarProgressBarDes.getDvrId();
        int channel = calendarProgressBarDes.getChannel();
        VideoOneDayInfo videoOneDayInfo = calendarProgressBarDes.getmVideoOneDayInfo();
        boolean isHasVideoTime = calendarProgressBarDes.isHasVideoTime();

        calendarProgressBarDes.setData(calendarProgressBarSrc.getDvrId(),
                calendarProgressBarSrc.getChannel(), calendarProgressBarSrc.getmVideoOneDayInfo(), calendarProgressBarSrc.isHasVideoTime());
        calendarProgressBarSrc.setData(dvrId, channel, videoOneDayInfo, isHasVideoTime);

        TimeBarUtil timeBarUtilSrc = getTimeBarUtil(srcPosition);
        TimeBarUtil timeBarUtilDes = getTimeBarUtil(detPosition);
        long starTimeDes = timeBarUtilDes.getStartTime().getTimeInMillis();
        long firstTimeDes = timeBarUtilDes.getFirstTime().getTimeInMillis();
        long stopTimeDes = timeBarUtilDes.getStopCalendar().getTimeInMillis();
        long selTimeDes = timeBarUtilDes.getSelectTime().getTimeInMillis();

        timeBarUtilDes.setDate(timeBarUtilSrc.getFirstTime().getTimeInMillis(),
                timeBarUtilSrc.getStartTime().getTimeInMillis(),
                timeBarUtilSrc.getStopCalendar().getTimeInMillis(),
                timeBarUtilSrc.getSelectTime().getTimeInMillis());
        timeBarUtilSrc.setDate(firstTimeDes, starTimeDes, stopTimeDes, selTimeDes);
        invalidateTimeBarByPos(detPosition);
        invalidateTimeBarByPos(srcPosition);
    }

    /**
     * Maps position 0 to 3 to its util; any other value returns null.
     */
    public TimeBarUtil getTimeBarUtil(int pos) {
        TimeBarUtil timeBarUtil = null;
        switch (pos) {
            case 0:
                timeBarUtil = mTimeBarUtilOne;
                break;
            case 1:
                timeBarUtil = mTimeBarUtilTwo;
                break;
            case 2:
                timeBarUtil = mTimeBarUtilThree;
                break;
            case 3:
                timeBarUtil = mTimeBarUtilFour;
                break;
            default:
                break;
        }
        return timeBarUtil;
    }

    /**
     * Maps position 0 to 3 to its calendar bar; any other value returns null, and callers such as
     * exchangeTimeBarData do not check for it.
     */
    private CalendarProgressBar getCalendarProgressBar(int pos) {
        CalendarProgressBar calendarProgressBar = null;
        switch (pos) {
            case 0:
                calendarProgressBar = mCalendarProgressBarOne;
                break;
            case 1:
                calendarProgressBar = mCalendarProgressBarTwo;
                break;
            case 2:
                calendarProgressBar = mCalendarProgressBarThree;
                break;
            case 3:
                calendarProgressBar = mCalendarProgressBarFour;
                break;
            default:
                break;
        }
        return calendarProgressBar;
    }

    /**
     * Calls sendMessageDelayed on every scroll view whose getmIndex differs from Index, so the
     * view matching Index is left out and the other three are triggered.
     */
    public void sendMessageDelayedAll(int Index) {
        if (Index != mTimeBarScrollViewOne.getmIndex()) {
            mTimeBarScrollViewOne.sendMessageDelayed();
        }
        if (Index != mTimeBarScrollViewTwo.getmIndex()) {
            mTimeBarScrollViewTwo.sendMessageDelayed();
        }
        if (Index != mTimeBarScrollViewThree.getmIndex()) {
            mTimeBarScrollViewThree.sendMessageDelayed();
        }
        if (Index != mTimeBarScrollViewFour.getmIndex()) {
            mTimeBarScrollViewFour.sendMessageDelayed();
        }
    }

    /**
     * Same rebuild and re-scroll as resetUserType but without changing any util's type. It suits a
     * width or data change at the current zoom level.
     */
    public void scrollAllTimeBar(int playbackLayoutImageWidth, boolean mHasVideoTime) {
        buildTimeBar(playbackLayoutImageWidth, mHasVideoTime);
        scrollTimeBar(mTimeBarUtilOne, mTimeBarScrollViewOne);
        scrollTimeBar(mTimeBarUtilTwo, mTimeBarScrollViewTwo);
        scrollTimeBar(mTimeBarUtilThree, mTimeBarScrollViewThree);
        scrollTimeBar(mTimeBarUtilFour, mTimeBarScrollViewFour);
    }


}
