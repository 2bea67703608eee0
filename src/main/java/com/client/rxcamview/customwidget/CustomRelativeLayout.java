/*
 * Draws a selection border and an optional black fill over a layout, for a cell in a grid of play
 * windows. Two flags drive the drawing, and each setter changes one flag and calls invalidate() so
 * the next onDraw repaints. onDraw reads the measured size, strokes a border whose colour depends
 * on selection, then fills the inner area black while playing.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.client.rxcamview.R;

public class CustomRelativeLayout extends RelativeLayout {
	
	private int mLayoutWidth;
	private int mLayoutHeight;
	private static String TAG = CustomRelativeLayout.class.getSimpleName();

	private boolean isSelect = false, isPlay = false;
	private Paint borderPaint = new Paint();
	private Paint fillPaint = new Paint();
	private RectF borderRect = new RectF();
	private RectF fillRect = new RectF();

	public CustomRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets the paint styles; the other two leave both paints at their
	 * defaults.
	 */
	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
		borderPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
        mLayoutWidth = this.getMeasuredWidth();
		mLayoutHeight = this.getMeasuredHeight();
		// A layout that has not been measured yet has nothing to outline, so drawing stops here.
		if (mLayoutWidth <= 0 || mLayoutHeight <= 0) {
			return;
		}
		
		if(isSelect) {
			borderPaint.setColor(getResources().getColor(R.color.playwindow_select_color));
		} else {
			borderPaint.setColor(getResources().getColor(R.color.playwindow_noselect_color));
		}
		
		// For a 100x80 layout the border is (2,2,98,78); a 2px stroke centred on that edge covers
		// about 1 to 3px inside each side.
		borderRect.set(2, 2, mLayoutWidth - 2, mLayoutHeight - 2);
		canvas.drawRect(borderRect, borderPaint);
		
		if (isPlay) {
			fillPaint.setColor(Color.BLACK);
		} else {
			// Drawing a transparent colour with the default paint mode leaves whatever the
			// children drew untouched.
			fillPaint.setColor(Color.TRANSPARENT);
		}
		// The fill starts 1px further in, at (3,3,97,77) for 100x80, so the outer part of the
		// border ring stays visible.
		fillRect.set(3, 3, mLayoutWidth -3, mLayoutHeight - 3);
		canvas.drawRect(fillRect, fillPaint);
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
		invalidate();
	}
	
	public void setBGColor(boolean isPlay) {
		this.isPlay = isPlay;
		invalidate();
	}
}
