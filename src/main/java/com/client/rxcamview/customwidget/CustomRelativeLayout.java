package com.client.rxcamview.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.client.rxcamview.R;

/**
 * Cell frame: a 2px border coloured by selection state, with an inner fill that is black while
 * playing and transparent otherwise.
 */
public class CustomRelativeLayout extends RelativeLayout {
	
	private int mLayoutWidth;
	private int mLayoutHeight;
	private static String TAG = CustomRelativeLayout.class.getSimpleName();

	private boolean isSelect = false, isPlay = false;
	private Paint paint = new Paint();
	private Paint paint2 = new Paint();
	private RectF rectF = new RectF();
	private RectF rectF2 = new RectF();

	public CustomRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets up the paints. The other two leave them at Paint defaults: fill
	 * style, no anti-aliasing.
	 */
	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		paint2.setStyle(Paint.Style.FILL);
		paint2.setAntiAlias(true);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
        mLayoutWidth = this.getMeasuredWidth();
		mLayoutHeight = this.getMeasuredHeight();
		// Skip drawing until the view has a measured size, since the insets below would otherwise
		// make inverted rectangles.
		if (mLayoutWidth <= 0 || mLayoutHeight <= 0) {
			return;
		}
		
		if(isSelect) {
			paint.setColor(getResources().getColor(R.color.playwindow_select_color));
		} else {
			paint.setColor(getResources().getColor(R.color.playwindow_noselect_color));
		}
		
		// A 2px stroke centred on an inset of 2 covers pixels 1 to 3, so the border stays inside
		// the view.
		rectF.set(2, 2, mLayoutWidth - 2, mLayoutHeight - 2);
		canvas.drawRect(rectF, paint);
		
		if (isPlay) {
			paint2.setColor(Color.BLACK);
		} else {
			paint2.setColor(Color.TRANSPARENT);
		}
		// The fill begins at the stroke's inner edge and is drawn after it, so the border stays
		// visible.
		rectF2.set(3, 3, mLayoutWidth -3, mLayoutHeight - 3);
		canvas.drawRect(rectF2, paint2);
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
