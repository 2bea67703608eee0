/*
 * A TextView that draws lines in the white colour resource along its left, right and bottom edges,
 * on top of the text drawn by TextView.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.client.rxcamview.R;

public class OtherTextView extends TextView {
    private static final String TAG = OtherTextView.class.getSimpleName();
    private Paint paint = new Paint();
    private RectF rectF = new RectF();

    @SuppressWarnings("unused")
    private int mLayoutWidth;
    @SuppressWarnings("unused")
    private int mLayoutHeight;

    public OtherTextView(Context context) {
        super(context);
    }

    public OtherTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke settings apply only when built from XML; the one- and three-argument constructors
        // keep the Paint defaults.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
    }

    public OtherTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mLayoutWidth = getMeasuredWidth();
        mLayoutHeight = getMeasuredHeight();
        // Skipped until the view has been measured with a non-zero size.
        if (mLayoutWidth > 0 && mLayoutHeight > 0) {
            paint.setColor(getResources().getColor(R.color.white));

            // left, right and bottom border, no top border
            canvas.drawLine(0, 0, 0, mLayoutHeight - 1, paint);
            // Lines sit at width - 1 and height - 1 because pixel coordinates end there. For a 200
            // x 50 view, the right line is at x 199 and the bottom at y 49, so neither falls
            // outside the view.
            canvas.drawLine(mLayoutWidth - 1, 0, mLayoutWidth - 1, mLayoutHeight - 1, paint);
            canvas.drawLine(0, mLayoutHeight - 1, mLayoutWidth - 1, mLayoutHeight - 1, paint);
        }
    }
}
