/*
 * A RepeatingImageButton that draws a thin frame in the ptz_btn_line_color colour over its image,
 * keeping its parent's press-and-release reporting.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.client.rxcamview.R;

public class OtherRepeatingImageButton extends RepeatingImageButton {

    private static final String TAG = OtherRepeatingImageButton.class.getSimpleName();
    private Paint paint = new Paint();

    @SuppressWarnings("unused")
    private int mLayoutWidth;
    @SuppressWarnings("unused")
    private int mLayoutHeight;

    public OtherRepeatingImageButton(Context context) {
        super(context);
    }

    public OtherRepeatingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
        setLongClickable(true);
        // The stroke width and anti-aliasing are set only in this XML constructor; the other
        // constructors keep the Paint defaults.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
    }

    public OtherRepeatingImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mLayoutWidth = getMeasuredWidth();
        mLayoutHeight = getMeasuredHeight();
        // Nothing is drawn until the view has a measured size in both directions.
        if (mLayoutWidth > 0 && mLayoutHeight > 0) {
            paint.setColor(getResources().getColor(R.color.ptz_btn_line_color));
            // The frame is inset 2 px at top and bottom, and its right side sits on the last pixel
            // column. For a 100 x 40 button, the sides run from y 2 to y 38 at x 0 and x 99, and
            // the top and bottom lines lie at y 2 and y 38.
            canvas.drawLine(0, 2, 0, mLayoutHeight - 2, paint);
            canvas.drawLine(mLayoutWidth - 1, 2,
                    mLayoutWidth - 1, mLayoutHeight - 2, paint);
            canvas.drawLine(0, 2, mLayoutWidth - 1, 2, paint);
            canvas.drawLine(0, mLayoutHeight - 2, mLayoutWidth - 1, mLayoutHeight - 2, paint);
        }
    }

}
