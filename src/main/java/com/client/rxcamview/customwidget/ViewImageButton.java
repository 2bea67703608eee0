package com.client.rxcamview.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ViewImageButton extends ImageButton{

	public ViewImageButton(Context context) {
		super(context);
	}
	
	public ViewImageButton(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }
	
	private String text = "";
	
	public void setText(String text) {
		this.text = text;
	}
	
	private int color = Color.WHITE;
	
	public void setColor(int color) {
		this.color = color;
	}
	
	/**
	 * One Paint is reused for every draw, so onDraw allocates nothing.
	 */
	Paint paint = new Paint();
	@Override
    protected void onDraw(Canvas canvas) {
        paint.setTextAlign(Paint.Align.CENTER);  
        paint.setColor(color); 
        paint.setTextSize(24f);  
        paint.setStyle(Paint.Style.FILL);  
        // Anchor is 5 px left of centre and 3 px below the middle; a 100x60 button draws at (45,
        // 33). The image from super.onDraw is painted before the text.
        super.onDraw(canvas);  
        canvas.drawText(text, getWidth() / 2 - 5, getHeight() / 2 + 3, paint);
    }
}
