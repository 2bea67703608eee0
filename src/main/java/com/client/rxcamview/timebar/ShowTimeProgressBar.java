/*
 * Draws the TimeBarUtil's selected time as a date and a clock time on either side of a vertical
 * center line, re-reading getSelectTime on each draw. Nothing beyond the ImageView content is
 * drawn until setMTimeBarUtil has been called.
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

public class ShowTimeProgressBar extends ImageView {
    private static final String TAG = ShowTimeProgressBar.class.getSimpleName();
    private Calendar startTime = Calendar.getInstance(); /** 当前时间显示栏 **/
    /** 控件画布高 **/
    private int mLayoutHeight;
    /** 控件画布宽 **/
    private int mLayoutWidth;
    private Rect localRect = new Rect();
    private Paint localPaint = new Paint();
    private TimeBarUtil mTimeBarUtil;
    /**
     * Used both as the gap beside the center line and as the line's width.
     */
    private int space; //下划线宽度
    private int textSize;
	public ShowTimeProgressBar(Context context) {
		this(context, null);
	}
	public ShowTimeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		localPaint.setStyle(Paint.Style.FILL);
        localPaint.setAntiAlias(true);
        space = getResources().getDimensionPixelOffset(R.dimen.x2);
        textSize = getResources().getDimensionPixelOffset(R.dimen.x16);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTimeBarUtil != null) {
			mLayoutWidth = getMeasuredWidth();
			mLayoutHeight = getMeasuredHeight();
			startTime.setTimeInMillis(mTimeBarUtil.getSelectTime().getTimeInMillis());
			localPaint.setColor(getResources().getColor(R.color.show_time_bar_text_color));
			localPaint.setTextSize(textSize);
			String str = TimeBarUtil.getDayOfCalendar2Str(startTime);
			//Paint计算string的高宽
			localPaint.getTextBounds(str, 0, str.length(), localRect);
			// The date is right-aligned to end space px left of center; a width of 400, text width
			// 80 and space 2 give x = 118, with the baseline at a quarter of the height.
			canvas.drawText(str, mLayoutWidth / 2 - localRect.width() - space, mLayoutHeight/4, localPaint);
            str = TimeBarUtil.getTimeOfCalendar2Str(startTime);
			// The time starts space px right of center on the same baseline.
			canvas.drawText(str, mLayoutWidth / 2 + space, mLayoutHeight/4, localPaint);
	        localPaint.setColor(getResources().getColor(R.color.show_timebar_line_color));
			// The center marker is space px wide, starting at width / 2 and spanning the full
			// height.
			canvas.drawRect(mLayoutWidth / 2, 0, mLayoutWidth/2 + space, mLayoutHeight, localPaint);
		}
	}
    /**
     * Requests no redraw itself; the scroll view invalidates this bar on each scroll change.
     */
    public void setMTimeBarUtil(TimeBarUtil mTimeBarUtil) {
        this.mTimeBarUtil = mTimeBarUtil;
    }
}
