/*
 * Draws text and then outlines the whole view with a 1px white rectangle on top of it. The size is
 * read on every draw, and nothing is drawn until the view has been measured.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.client.rxcamview.R;

public class FirstTextView extends TextView {
	
	private int mLayoutWidth;
	private int mLayoutHeight;
	private static final String TAG = FirstTextView.class.getSimpleName();

	public FirstTextView(Context context) {
		super(context);
	}

	private Paint paint = new Paint();
	/**
	 * Only this constructor sets up the stroke style of the outline paint.
	 */
	public FirstTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
	}

	public FirstTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
        mLayoutWidth = this.getMeasuredWidth();
		mLayoutHeight = this.getMeasuredHeight();
		
		if (mLayoutWidth <= 0 || mLayoutHeight <= 0) {
			return;
		}
		
		paint.setColor(getResources().getColor(R.color.white));
		canvas.drawLine(0, 0, 0, mLayoutHeight - 1, paint);
		// Edges sit at width-1 and height-1, for example x=49 and y=19 for a 50x20 view, so they
		// fall on the last pixel inside the bounds.
		canvas.drawLine(mLayoutWidth - 1, 0, mLayoutWidth - 1, mLayoutHeight - 1, paint);
		canvas.drawLine(0, 0, mLayoutWidth - 1, 0, paint);
		canvas.drawLine(0, mLayoutHeight - 1, mLayoutWidth - 1, mLayoutHeight - 1, paint);
	}
	
}
