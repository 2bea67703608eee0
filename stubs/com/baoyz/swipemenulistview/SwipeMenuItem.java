// Stand-in for the outside swipe-menu list library (com.baoyz.swipemenulistview), written from the
// callers in this app: one menu button, with its background (colour or drawable resource), width
// in pixels and icon.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

	private int mBackground;
	private int mWidth;
	private int mIcon;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(int resId) {
		mBackground = resId;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setIcon(int resId) {
		mIcon = resId;
	}

	int getBackground() {
		return mBackground;
	}

	int getWidth() {
		return mWidth;
	}

	int getIcon() {
		return mIcon;
	}
}
