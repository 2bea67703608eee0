package com.client.rxcamview.hd.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.client.rxcamview.timebar.TimeBarUtil;
import com.client.rxcamview.timebar.VideoOneDayInfo;

/**
 * One of the four playback time bars of the tablet. The drawing is the phone bar's; each bar keeps
 * its own TimeBarUtil and the channel whose day it shows.
 */
public class CalendarProgressBar extends com.client.rxcamview.timebar.CalendarProgressBar {
    private TimeBarUtil mTimeBarUtil;
    private int mDvrId = -1;
    private int mChannel = -1;
    private VideoOneDayInfo mVideoOneDayInfo;

    public CalendarProgressBar(Context context) {
        super(context);
    }

    public CalendarProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmTimeBarUtil(int index, TimeBarUtil timeBarUtil) {
        mTimeBarUtil = timeBarUtil;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The scroll view measures it unbounded: take the width TimeBarsLayout.buildOneTimeBar sets.
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(getLayoutParams().width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The phone bar reads one shared TimeBarUtil: hand it this bar's before drawing.
        setmTimeBarUtil(mTimeBarUtil);
        super.onDraw(canvas);
    }

    public void setData(int dvrId, int channel, VideoOneDayInfo videoOneDayInfo) {
        mDvrId = dvrId;
        mChannel = channel;
        mVideoOneDayInfo = videoOneDayInfo;
        init(videoOneDayInfo);
    }

    public void setData(int dvrId, int channel, VideoOneDayInfo videoOneDayInfo, boolean hasVideoTime) {
        setData(dvrId, channel, videoOneDayInfo);
        setHasVideoTime(hasVideoTime);
    }

    public int getDvrId() {
        return mDvrId;
    }

    public int getChannel() {
        return mChannel;
    }

    public VideoOneDayInfo getmVideoOneDayInfo() {
        return mVideoOneDayInfo;
    }
}
