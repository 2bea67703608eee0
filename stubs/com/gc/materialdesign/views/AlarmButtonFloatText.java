// Stand-in for com.gc.materialdesign.views.AlarmButtonFloatText of the outside UI widget library (a
// modified copy that no registry serves), written from the callers in this app: the alarm-count
// badge, a round background (android:background) with a centred text set through getTextView().
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlarmButtonFloatText extends CustomButton {

	public AlarmButtonFloatText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextView getTextView() {
		return mTextView;
	}
}
