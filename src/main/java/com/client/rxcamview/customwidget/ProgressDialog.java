/*
 * Builds an untitled dialog with a transparent window background whose content is a centred row of
 * a spinner and a white message text. The text stays hidden until setMsgText gets a non-zero
 * string resource id.
 */
package com.client.rxcamview.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wait dialog: a spinner with an optional message.
 */
public class ProgressDialog extends Dialog {

	private TextView mMsgText;

	public ProgressDialog(Context context) {
		super(context);
		// Android accepts window features only before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(context));
		mMsgText = new TextView(context);
		mMsgText.setTextColor(Color.WHITE);
		mMsgText.setVisibility(View.GONE);
		layout.addView(mMsgText);
		setContentView(layout);
	}

	/**
	 * 0 hides the message.
	 */
	public void setMsgText(int resId) {
		if (resId == 0) {
			mMsgText.setVisibility(View.GONE);
		} else {
			mMsgText.setText(resId);
			mMsgText.setVisibility(View.VISIBLE);
		}
	}
}
