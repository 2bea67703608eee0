// Stand-in for com.gc.materialdesign.views.LayoutRipple of the outside UI widget library (a
// modified copy that no registry serves), written from the callers in this app: a RelativeLayout
// that draws a ripple from the touch point; the touch is then handled as usual, so clicks still
// fire.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class LayoutRipple extends RelativeLayout {

	private final Paint mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRippleX;
	private float mRippleY;
	private float mRippleRadius = -1;

	public LayoutRipple(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRipplePaint.setColor(0x33000000);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled() && event.getAction() == MotionEvent.ACTION_DOWN) {
			mRippleX = event.getX();
			mRippleY = event.getY();
			mRippleRadius = 0;
			invalidate();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mRippleRadius >= 0) {
			canvas.drawCircle(mRippleX, mRippleY, mRippleRadius, mRipplePaint);
			mRippleRadius += Math.max(getWidth(), getHeight()) / 12f;
			if (mRippleRadius > Math.max(getWidth(), getHeight()))
				mRippleRadius = -1;
			invalidate();
		}
	}
}
