// Stand-in for com.gc.materialdesign.views.ButtonFloatText of the outside UI widget library (a
// modified copy that no registry serves), written from the callers in this app: a round view
// (android:background) with the centred text or icon of its layout.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonFloatText extends CustomButton {

	public ButtonFloatText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
