// Stand-in for com.gc.materialdesign.views.ButtonIcon of the outside UI widget library (a modified
// copy that no registry serves), written from the callers in this app: a clickable button that
// shows one centred icon (android:src, or getIcon().setImageResource from code).
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ButtonIcon extends CustomButton {

	public ButtonIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextView.setVisibility(GONE);
		setClickable(true);
	}

	public ImageView getIcon() {
		return mIcon;
	}
}
