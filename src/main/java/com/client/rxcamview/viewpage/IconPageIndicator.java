package com.client.rxcamview.viewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of icons, one per page of the pager, with the current page's icon selected. It listens to
 * the pager and passes every page callback on to the listener set with setOnPageChangeListener.
 */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {

	private LinearLayout mIconsLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	public IconPageIndicator(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		mIconsLayout = new LinearLayout(context);
		addView(mIconsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null)
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		selectIcon(position);
		if (mListener != null)
			mListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null)
			mListener.onPageScrollStateChanged(state);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		selectIcon(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Rebuilds the icons, because the number of pages may have changed.
	 */
	@Override
	public void notifyDataSetChanged() {
		mIconsLayout.removeAllViews();
		IconPagerAdapter adapter = (IconPagerAdapter) mViewPager.getAdapter();
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(adapter.getIconResId(i));
			icon.setPadding(pad, 0, pad, 0);
			mIconsLayout.addView(icon);
		}
		selectIcon(mViewPager.getCurrentItem());
		requestLayout();
	}

	private void selectIcon(int item) {
		for (int i = 0; i < mIconsLayout.getChildCount(); i++) {
			View icon = mIconsLayout.getChildAt(i);
			icon.setSelected(i == item);
			// the icon may be a plain image without a selected state
			icon.setAlpha(i == item ? 1f : 0.4f);
		}
		View icon = mIconsLayout.getChildAt(item);
		if (icon != null)
			smoothScrollTo(icon.getLeft() - (getWidth() - icon.getWidth()) / 2, 0);
	}
}
