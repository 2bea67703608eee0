/*
 * Draws the time scale of a horizontal time bar and, under it, colored blocks for one day's
 * recordings. Every position comes from a TimeBarUtil held in a static field, so all instances
 * share it. onDraw first lays out tick labels and tick marks every oneTimeWidth pixels, shifted by
 * remainMinuteWidth, steps the label time by the bar's use type, and paints the lower strip in the
 * bar color. It then draws recording blocks only when setHasVideoTime(true) and init have supplied
 * data for the same calendar day as the TimeBarUtil's first time. Those blocks come from walking
 * that day's segments in list order and turning their second offsets into pixel spans with
 * getOneSecWidth. setmTimeBarUtil must run first, since without it onDraw draws only the ImageView
 * content.
 */
package com.client.rxcamview.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.client.rxcamview.R;

import java.util.Calendar;
import java.util.List;

public class CalendarProgressBar extends ImageView {
    private static String TAG = CalendarProgressBar.class.getSimpleName();
    //录像类型(普通,报警,移动侦测,IO报警)
    private final static int NORMAL_RECORD_TYPE = 1;
    /**
     * The type codes are powers of two, but each segment is matched by equality, so a combined
     * value such as 3 matches none and keeps the paint's previous color.
     */
    private final static int ALARM_RECORD_TYPE = 2;
    private final static int MOTION_RECORD_TYPE = 4;
    private final static int IO_RECORD_TYPE = 8;
    //必须使用同一个TimeBar
    private static TimeBarUtil mTimeBarUtil;
    private Paint localPaint = new Paint();
    /**当前时间**/
    private Calendar startTime = Calendar.getInstance();
    /**当前时间轴(对应设备)是否有录像数据**/
    private boolean hasVideoTime = false;
    /**控件画布高**/
    private int mLayoutHeight;
    /**控件画布宽**/
    private int mLayoutWidth;
    /**
     * Vertical bands set in onDraw: labels sit above lineTop, tick marks end at tagLineBottom, and
     * recording blocks fill from tagLineBottom to timeColorBottom, the full height.
     */
    private int lineTop,  tagLineBottom, timeColorBottom;
    /**
     * Reused for every label so drawing allocates no new bounds or buffer; strBuffer is emptied
     * before each label.
     */
    private Rect localRect = new Rect();
    private StringBuffer strBuffer = new StringBuffer();
    private VideoOneDayInfo mVideoOneDayInfo;
    private int textSize;
    private int spaceSize;
    private int startDay, stopDay; //开始和结束的天
    private Calendar drawTime;
    /**
     * Label time cursor, seeded from getDrawFirstTime on each draw and advanced once per tick.
     */
    private int hour, min;
    //每秒钟的宽度
    private float secondWidth, oneTimeWidth, remainMinuteWidth;
    public CalendarProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Label text size and tick width come from dimension resources; the one-argument
        // constructor forwards here with null attributes.
        textSize = getResources().getDimensionPixelOffset(R.dimen.x13);
        spaceSize = getResources().getDimensionPixelOffset(R.dimen.x2);
    }
    public CalendarProgressBar(Context context) {
        this(context, null);
    }
    /**
     * Only stores the day's recording data; blocks appear only when hasVideoTime is also true, and
     * no redraw is requested here.
     */
    public void init(VideoOneDayInfo videoOneDayInfo){
        mVideoOneDayInfo = videoOneDayInfo;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mLayoutWidth = this.getMeasuredWidth();
        mLayoutHeight = this.getMeasuredHeight();
        timeColorBottom = mLayoutHeight;
        // With a height of 100 px, tagLineBottom = 60, lineTop = 40 + 20 * 0.6 = 52 and
        // timeColorBottom = 100.
        tagLineBottom = mLayoutHeight * 3 / 5;
        lineTop = (int) ((mLayoutHeight * 2) / 5f + ((mLayoutHeight / 5f) * 0.6f));
        if (mTimeBarUtil != null) {
            // Widths, offsets and times are re-read from the shared TimeBarUtil on every draw, so
            // a change to it shows on the next invalidate.
            startTime.setTimeInMillis(mTimeBarUtil.getSelectTime().getTimeInMillis());
            secondWidth = mTimeBarUtil.getOneSecWidth();
            oneTimeWidth = mTimeBarUtil.getOneTimeWidth();
            drawTime = mTimeBarUtil.getDrawFirstTime();
            startDay = TimeBarUtil.getTimeOfDayCalendar2Int(mTimeBarUtil.getStartTime());
            stopDay = TimeBarUtil.getTimeOfDayCalendar2Int(mTimeBarUtil.getStopCalendar());
            hour = TimeBarUtil.getTimeOfHourCalendar2Int(drawTime);
            min = TimeBarUtil.getMinuteCalendar2Int(drawTime);
            remainMinuteWidth = mTimeBarUtil.getRemainOneTimeWidth();
            /**显示除最左和最右两边的时间刻度----START**/
            int allHours = mTimeBarUtil.getAllCount(),
                    oneDayHours = mTimeBarUtil.getOneDayCount();
            float hourSpace;
            // oldHour lets the quarter and half cases detect the step that has just rolled into a
            // new hour.
            int showMin = min;
            int oldHour = hour;
            for (int i = 0; i < allHours; i++) { //3是中间开始位置
                // Ticks with index below 3 or above allHours - 3 are still drawn, but in the
                // transparent color; with allHours = 10, only indexes 3 to 7 are visible.
                if (i >= 3 && i <= allHours - 3) {
                    localPaint.setColor(getResources().getColor(R.color.cal_time_bar_text_color));
                } else {
                    localPaint.setColor(getResources().getColor(R.color.transparent));
                }
                localPaint.setTextSize(textSize);
                strBuffer.delete(0, strBuffer.length());
                switch (mTimeBarUtil.getUseType()) {
                    case 0: //quater
                        //强制对中
                        strBuffer.append(TimeBarUtil.pad(hour)).append(":").append(TimeBarUtil.pad(showMin));
                        localPaint.getTextBounds(strBuffer.toString(), 0,
                                strBuffer.length(), localRect);
                        // Half the text width is subtracted so the label centers on its tick at
                        // remainMinuteWidth + oneTimeWidth * i, and the baseline is raised so the
                        // glyphs end 5 px above lineTop.
                        hourSpace = (localRect.right - localRect.left) / 2f;
                        canvas.drawText(strBuffer.toString(),
                                remainMinuteWidth + (oneTimeWidth * i) - hourSpace,
                                lineTop - localRect.bottom - 5, localPaint);
                        // Quarter mode cycles 0, 15, 30, 45; a label at 23:45 sets showMin to 0
                        // and hour to 24, which the next block wraps to 0 and, while startDay is
                        // below stopDay, counts as a new day.
                        if (showMin == 15) {
                            showMin = 30;
                        } else if (showMin == 30) {
                            showMin = 45;
                        } else if (showMin == 45) {
                            showMin = 0;
                            oldHour = hour;
                            hour++;
                        } else if (showMin == 0) {
                            showMin = 15;
                        }
                        if ((oldHour != hour) && hour == 24) {
                            if (startDay < stopDay) {
                                startDay = startDay + 1;
                            }
                            hour = hour % 24;
                        }
                        break;
                    case 1: //half
                        //强制对中
                        strBuffer.append(TimeBarUtil.pad(hour)).append(":").append(TimeBarUtil.pad(showMin));
                        localPaint.getTextBounds(strBuffer.toString(), 0,
                                strBuffer.length(), localRect);
                        hourSpace = (localRect.right - localRect.left) / 2f;
                        canvas.drawText(strBuffer.toString(),
                                remainMinuteWidth + (oneTimeWidth * i) - hourSpace,
                                lineTop - localRect.bottom - 5, localPaint);
                        // Half-hour mode alternates :00 and :30, moving to the next hour after
                        // each :30 label.
                        if (showMin == 30) {
                            showMin = 0;
                            oldHour = hour;
                            hour++;
                        } else {
                            showMin = 30;
                        }
                        if ((oldHour != hour) && hour == 24) {
                            if (startDay < stopDay) {
                                startDay = startDay + 1;
                            }
                            hour = hour % 24;
                        }
                        break;
                    case 2: //one
                        //强制对中
                        strBuffer.append(TimeBarUtil.pad(hour)).append(":").append(TimeBarUtil.pad(0));
                        localPaint.getTextBounds(strBuffer.toString(), 0,
                                strBuffer.length(), localRect);
                        hourSpace = (localRect.right - localRect.left) / 2f;
                        canvas.drawText(strBuffer.toString(),
                                remainMinuteWidth + (oneTimeWidth * i) - hourSpace,
                                lineTop - localRect.bottom - 5, localPaint);
                        if (hour + 1 == 24 && (startDay < stopDay)) {
                            startDay = startDay + 1;
                        }
                        hour += 1;
                        hour = hour % 24;
                        break;
                    case 3: //two
                        //强制对中
                        strBuffer.append(TimeBarUtil.pad(hour)).append(":").append(TimeBarUtil.pad(0));
                        localPaint.getTextBounds(strBuffer.toString(), 0,
                                strBuffer.length(), localRect);
                        hourSpace = (localRect.right - localRect.left) / 2f;
                        canvas.drawText(strBuffer.toString(),
                                remainMinuteWidth + (oneTimeWidth * i) - hourSpace,
                                lineTop - localRect.bottom - 5, localPaint);
                        // Two-hour steps wrap modulo 24, so from 23 the labels run 23:00, 01:00,
                        // 03:00; the day counter moves once hour + 2 reaches 24 or more.
                        if (hour + 2 >= 24 && (startDay < stopDay)) {
                            startDay = startDay + 1;
                        }
                        hour += 2;
                        hour = hour % 24;
                        break;
                    case 4: //four
                        //强制对中
                        strBuffer.append(TimeBarUtil.pad(hour)).append(":").append(TimeBarUtil.pad(0));
                        localPaint.getTextBounds(strBuffer.toString(), 0,
                                strBuffer.length(), localRect);
                        hourSpace = (localRect.right - localRect.left) / 2f;
                        canvas.drawText(strBuffer.toString(),
                                remainMinuteWidth + (oneTimeWidth * i) - hourSpace,
                                lineTop - localRect.bottom - 5, localPaint);
                        if (hour + 4 >= 24 && (startDay < stopDay)) {
                            startDay = startDay + 1;
                        }
                        hour += 4;
                        hour = hour % 24;
                        break;
                    // Any other use type steps one hour at a time, like case 2.
                    default:
                        //强制对中
                        strBuffer.append(TimeBarUtil.pad(hour)).append(":").append(TimeBarUtil.pad(0));
                        localPaint.getTextBounds(strBuffer.toString(), 0,
                                strBuffer.length(), localRect);
                        hourSpace = (localRect.right - localRect.left) / 2f;
                        canvas.drawText(strBuffer.toString(),
                                remainMinuteWidth + (oneTimeWidth * i) - hourSpace,
                                lineTop - localRect.bottom - 5, localPaint);
                        if (hour + 1 == 24 && (startDay < stopDay)) {
                            startDay = startDay + 1;
                        }
                        hour += 1;
                        hour = hour % 24;
                        break;
                }
                //画下方进度条刻度
                if (i >= 3 && i <= allHours - 3) {
                    localPaint.setColor(getResources().getColor(R.color.cal_time_bar_color));
                } else {
                    localPaint.setColor(getResources().getColor(R.color.transparent));
                }
                // Each tick is spaceSize + 0.5 px wide, running from halfway between lineTop and
                // tagLineBottom down to tagLineBottom; with the 100 px example that is y 56 to 60.
                canvas.drawRect(
                        remainMinuteWidth + (oneTimeWidth * i),
                        ((tagLineBottom - (tagLineBottom - lineTop) / 2)),
                        remainMinuteWidth + (oneTimeWidth * i) + spaceSize + 0.5f,
                        tagLineBottom,
                        localPaint
                );
                localPaint.setColor(getResources().getColor(R.color.cal_time_bar_color)); //下方背景颜色
                // Fills the strip under the ticks across oneTimeWidth * allHours pixels, before
                // recording blocks are painted over it.
                canvas.drawRect(
                        0,
                        tagLineBottom,
                        oneTimeWidth * allHours,
                        timeColorBottom,
                        localPaint
                );
            }
            /**显示除最左和最右两边的时间刻度----END**/
            if (!hasVideoTime || mVideoOneDayInfo == null) return;
            // Blocks are clipped at oneDaySpace, the edge reached after oneDayHours ticks plus the
            // offset; 24 ticks of 50 px with a 20 px offset end at 1220 px.
            float oneDaySpace = oneTimeWidth * oneDayHours + remainMinuteWidth;
            Calendar firstTime = Calendar.getInstance();
            firstTime.setTimeInMillis(mTimeBarUtil.getFirstTime().getTimeInMillis());
            // Calendar.MONTH is zero-based, so 1 is added to compare with the day info's month,
            // and the set calls below subtract it again.
            int year = firstTime.get(Calendar.YEAR),
                    month = firstTime.get(Calendar.MONTH) + 1,
                    day = firstTime.get(Calendar.DAY_OF_MONTH),
                    sealectHour = firstTime.get(Calendar.HOUR_OF_DAY),
                    sealectMin = firstTime.get(Calendar.MINUTE),
                    sealectSec = firstTime.get(Calendar.SECOND);
            // starSeconds, the first visible second of the day, is the origin for every pixel
            // offset below; stopSeconds is the second for 23:59:59 and bounds the walk.
            int starSeconds = TimeBarUtil.getSecondes(sealectHour, sealectMin, sealectSec);
            int stopSeconds = TimeBarUtil.getSecondes(23, 59, 59);
            boolean isFirst = true,
                    isExistVideoOneDayInfo = false;
            float left = 0,
                    right = 0;
            int oldEndSeconds = -1,
                    startSec, //开始秒
                    endSec; //结束秒)
            // Segments are drawn only when the stored day matches the first visible time's date;
            // otherwise the else branch runs and no block is drawn.
            if (mVideoOneDayInfo != null && mVideoOneDayInfo.getVideoHourOfDayInfoList().size() > 0
                    && mVideoOneDayInfo.getYear() == year
                    && mVideoOneDayInfo.getMonth() == month
                    && mVideoOneDayInfo.getDay() == day) {
                isExistVideoOneDayInfo = true;
            }
            if (isExistVideoOneDayInfo && mVideoOneDayInfo.getVideoHourOfDayInfoList().size() > 0) {
                List<VideoHourOfDayInfo> videoHourOfDayInfosList = mVideoOneDayInfo.getVideoHourOfDayInfoList();
                for (int i = 0, count = videoHourOfDayInfosList.size(); i < count; i++) {
                    VideoHourOfDayInfo videoHourOfDayInfo = videoHourOfDayInfosList.get(i);
                    // Until the first block is placed, segments ending before starSeconds leave
                    // left and right unchanged.
                    if (isFirst) {
                        // A segment covering the first visible second starts at
                        // getStarTimePosition; starSeconds 3600 inside 3000 to 4200 at 0.5 px per
                        // second gives a 300 px block, and the current first time becomes the
                        // visible start.
                        if (starSeconds >= videoHourOfDayInfo.getStartSeconds() &&
                                starSeconds <= videoHourOfDayInfo.getEndSeconds()) {
                            left = mTimeBarUtil.getStarTimePosition() + right;
                            right = left + ((videoHourOfDayInfo.getEndSeconds()
                                    - starSeconds) * secondWidth);

                            oldEndSeconds = videoHourOfDayInfo.getEndSeconds();
                            isFirst = false;
                            mTimeBarUtil.getCurrFirstTime().set(year, month - 1, day, sealectHour, sealectMin, sealectSec);
                        } else if (starSeconds < videoHourOfDayInfo.getStartSeconds()) {
                            left = mTimeBarUtil.getStarTimePosition() + right +
                                    ((videoHourOfDayInfo.getStartSeconds() - starSeconds) * secondWidth);
                            right = left + ((videoHourOfDayInfo.getEndSeconds()
                                    - videoHourOfDayInfo.getStartSeconds()) * secondWidth);

                            oldEndSeconds = videoHourOfDayInfo.getEndSeconds();
                            mTimeBarUtil.getCurrFirstTime().set(year, month - 1, day,
                                    videoHourOfDayInfo.getStartHour(),
                                    videoHourOfDayInfo.getStartMinute(),
                                    videoHourOfDayInfo.getStartSecond());
                            isFirst = false;
                        }
                    } else {
                        startSec = videoHourOfDayInfo.getStartSeconds();
                        endSec = videoHourOfDayInfo.getEndSeconds();
                        // Segments are taken in list order, so ascending start times are expected;
                        // the first segment starting after stopSeconds ends the walk, and one
                        // running past it is cut at stopSeconds.
                        if (stopSeconds < startSec) {
                            break;
                        }
                        if (stopSeconds > startSec && stopSeconds < endSec) {
                            endSec = stopSeconds;
                        }
                        // Later segments are placed after the previous right edge: a gap of more
                        // than one second adds (startSec - oldEndSeconds) * secondWidth, so an end
                        // of 5000 then a start of 5100 at 0.5 px per second leaves 50 px; an
                        // adjacent segment continues directly from right.
                        if (oldEndSeconds != -1) {
                            if (oldEndSeconds < startSec
                                && (oldEndSeconds + 1) != startSec) {
                                left = right + ((startSec - oldEndSeconds) * secondWidth);
                                right = left + (endSec - startSec) * secondWidth;
                                oldEndSeconds = endSec;
                            } else {
                                left = right;
                                right = right + (endSec - startSec) * secondWidth;
                                oldEndSeconds = videoHourOfDayInfo.getEndSeconds();
                            }
                        }
                    }
                    //按类型设置颜色
                    if (videoHourOfDayInfo.getType() == NORMAL_RECORD_TYPE) {
                        localPaint.setColor(getResources().getColor(R.color.timebar_time_color_normal));
                    } else if (videoHourOfDayInfo.getType() == ALARM_RECORD_TYPE) {
                        localPaint.setColor(getResources().getColor(R.color.timebar_time_color_alarm));
                    } else if (videoHourOfDayInfo.getType() == MOTION_RECORD_TYPE) {
                        localPaint.setColor(getResources().getColor(R.color.timebar_time_color_motion));
                    } else if (videoHourOfDayInfo.getType() == IO_RECORD_TYPE) {
                        localPaint.setColor(getResources().getColor(R.color.timebar_time_color_io));
                    }
                    // Blocks starting at or past oneDaySpace are skipped, and a block crossing it
                    // is cut off there.
                    if (left < oneDaySpace) {
                        if (right > oneDaySpace) {
                            canvas.drawRect(left, tagLineBottom, oneDaySpace, timeColorBottom, localPaint);
                        } else {
                            canvas.drawRect(left, tagLineBottom, right, timeColorBottom, localPaint);
                        }

                    }
                }
            } else {
                right = right + (TimeBarUtil.getSecondes(23, 59, 59)
                        - starSeconds) * secondWidth;
            }
        }
    }
    /**
     * Does not invalidate, so the change shows only after a redraw is requested.
     */
    public void setHasVideoTime(boolean isHasVideoTime) {
        this.hasVideoTime = isHasVideoTime;
    }
    public boolean isHasVideoTime() {
        return hasVideoTime;
    }
    public TimeBarUtil getmTimeBarUtil() {
        return mTimeBarUtil;
    }
    /**
     * Assigns the static field, so the TimeBarUtil is replaced for every CalendarProgressBar, not
     * only this one.
     */
    public void setmTimeBarUtil(TimeBarUtil mTimeBarUtil) {
        CalendarProgressBar.mTimeBarUtil = mTimeBarUtil;
    }
}
