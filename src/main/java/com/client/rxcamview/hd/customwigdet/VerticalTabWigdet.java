/*
 * A TabWidget that lays its tabs out top to bottom. Each added tab fills the full width and gets
 * equal weight, so N tabs each take 1/N of the height.
 */
package com.client.rxcamview.hd.customwigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;

public class VerticalTabWigdet extends TabWidget{

	/**
	 * @param context:上下文
	 * @param attrs:属性集
	 */
	public VerticalTabWigdet(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	public void addView(View child) {
		// A height of 0 with weight 1.0 lets the weight alone decide each tab's share.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
		// 设置tab之间的间隔
		lp.setMargins(0, 0, 0, 0);
		child.setLayoutParams(lp);
		super.addView(child);		
	}
}
