// Stand-in for the outside UI widget library com.gc.materialdesign (a modified copy that no
// registry serves), written from the callers in this app. Common part of its buttons: an optional
// icon and a text, centred, taken from android:src, android:text, android:textColor and
// android:textSize of the layout; android:background is applied by the View itself.
package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

abstract class CustomButton extends RelativeLayout {

	static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	// sorted, as obtainStyledAttributes needs
	private static final int[] ATTRS = { android.R.attr.textSize,
			android.R.attr.textColor, android.R.attr.src, android.R.attr.text };

	protected final ImageView mIcon;
	protected final TextView mTextView;

	CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		content.setDuplicateParentStateEnabled(true);
		mIcon = new ImageView(context);
		mIcon.setDuplicateParentStateEnabled(true);
		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setDuplicateParentStateEnabled(true);
		content.addView(mIcon);
		content.addView(mTextView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(content, params);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
			// only what the layout itself gives, not the theme's defaults
			if (attrs.getAttributeValue(ANDROID_NS, "textSize") != null)
				mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						a.getDimensionPixelSize(0, 0));
			if (attrs.getAttributeValue(ANDROID_NS, "textColor") != null)
				mTextView.setTextColor(a.getColorStateList(1));
			mIcon.setImageDrawable(a.getDrawable(2));
			mTextView.setText(a.getText(3));
			a.recycle();
		}
	}
}
