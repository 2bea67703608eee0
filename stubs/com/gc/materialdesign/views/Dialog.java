// Stand-in for com.gc.materialdesign.views.Dialog of the outside UI widget library (a modified copy
// that no registry serves; its constructor takes five arguments, unlike the published one),
// written from the callers in this app: a title, a message, and an accept and an optional cancel
// button (no cancel button when its text is null); each button closes the dialog and runs its
// listener.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {

	private View.OnClickListener mOnAcceptButtonClickListener;
	private View.OnClickListener mOnCancelButtonClickListener;

	public Dialog(Context context, String title, String message,
			String cancelText, String acceptText) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad / 2);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(20);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		root.addView(titleView);

		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setTextColor(Color.DKGRAY);
		messageView.setTextSize(16);
		messageView.setPadding(0, pad, 0, pad);
		root.addView(messageView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		if (cancelText != null)
			buttons.addView(newButton(cancelText, false));
		buttons.addView(newButton(acceptText, true));
		root.addView(buttons);

		setContentView(root);
	}

	private Button newButton(String text, final boolean accept) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				View.OnClickListener listener = accept ? mOnAcceptButtonClickListener
						: mOnCancelButtonClickListener;
				if (listener != null)
					listener.onClick(v);
			}
		});
		return button;
	}

	public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
		mOnAcceptButtonClickListener = listener;
	}

	public void setOnCancelButtonClickListener(View.OnClickListener listener) {
		mOnCancelButtonClickListener = listener;
	}
}
