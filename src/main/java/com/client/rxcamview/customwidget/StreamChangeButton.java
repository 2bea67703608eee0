/*
 * Compound button that inflates a layout holding a title and a content text view and passes text,
 * colour and size setters through to them; setContentTextColor colours both views at once.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.client.rxcamview.R;

public class StreamChangeButton extends RelativeLayout
{
	private static final String TAG = StreamChangeButton.class.getSimpleName();
	private TextView content;
	private TextView title;

	public StreamChangeButton(Context context)
	{
		this(context, null);
	}

	/**
	 * This constructor inflates the layout and finds the two text views; the one-argument
	 * constructor delegates here.
	 */
	public StreamChangeButton(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);

		LayoutInflater.from(context).inflate(
				R.layout.stream_change_layout, this, true);

		this.content = (TextView) findViewById(R.id.stream_content);
		this.title = (TextView) findViewById(R.id.button_title);

		// Makes the whole layout take clicks and focus as a single button, instead of the child
		// text views.
		setClickable(true);
		setFocusable(true);
	}

	/**
	 * The int goes to TextView.setText(int), so it must be a string resource id, not a number to
	 * show.
	 */
	public void setContentText(int text)
	{
		this.content.setText(text);
	}

	public void setContentTextColor(int color)
	{
		this.content.setTextColor(color);
		this.title.setTextColor(color);
	}

	public void setContentTextSize(float size)
	{
		this.content.setTextSize(size);
	}

	public void setTitleText(int text)
	{
		this.title.setText(text);
	}

	public void setTitleTextColor(int color)
	{
		this.title.setTextColor(color);
	}

	public void setTitleTextSize(float size)
	{
		this.title.setTextSize(size);
	}
}
