package com.client.rxcamview.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input field without a frame that draws a line under its visible width.
 */
public class BottomLineEditText extends EditText {

	private Paint mLinePaint = new Paint();
	/** screen width; the line is not drawn longer than this */
	private int mWidth = 0;

	public BottomLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
		mLinePaint.setStrokeWidth(2);
	}

	public void setmWidth(int width) {
		mWidth = width;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int length = getWidth();
		if (mWidth > 0 && mWidth < length)
			length = mWidth;
		// the canvas follows the text scroll, so the line starts at scrollX
		mLinePaint.setColor(isFocused() ? getCurrentTextColor() : getCurrentHintTextColor());
		float y = getScrollY() + getHeight() - 1;
		canvas.drawLine(getScrollX(), y, getScrollX() + length, y, mLinePaint);
	}
}
