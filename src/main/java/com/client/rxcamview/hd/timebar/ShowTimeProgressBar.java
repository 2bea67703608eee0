package com.client.rxcamview.hd.timebar;

import android.content.Context;
import android.util.AttributeSet;

import com.client.rxcamview.timebar.TimeBarUtil;

/**
 * The date and time over the centre line of a tablet playback time bar: the phone's view.
 */
public class ShowTimeProgressBar extends com.client.rxcamview.timebar.ShowTimeProgressBar {

    public ShowTimeProgressBar(Context context) {
        super(context);
    }

    public ShowTimeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmTimeBarUtil(TimeBarUtil timeBarUtil) {
        setMTimeBarUtil(timeBarUtil);
    }
}
