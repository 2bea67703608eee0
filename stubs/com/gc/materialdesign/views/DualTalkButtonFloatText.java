// Stand-in for com.gc.materialdesign.views.DualTalkButtonFloatText of the outside UI widget library
// (a modified copy that no registry serves), written from the callers in this app: the "talking"
// mark on a video window, a round view (android:background) with the text or icon of its layout.
// It is not clickable, so taps reach the window below it.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class DualTalkButtonFloatText extends CustomButton {

	public DualTalkButtonFloatText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
