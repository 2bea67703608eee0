// Stand-in for com.gc.materialdesign.views.ButtonBGTextFlat of the outside UI widget library (a modified
// copy that no registry serves), written from the callers in this app: a clickable flat button: its background (android:background) and a centred text
// (android:text, android:textColor, android:textSize, or through getTextView() from code).
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ButtonBGTextFlat extends CustomButton {

	public ButtonBGTextFlat(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public TextView getTextView() {
		return mTextView;
	}
}
