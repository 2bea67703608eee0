package com.client.rxcamview.viewpage;

/**
 * Special adapter for pagers that use icons for page indicators
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	/**
	 * Get the number of pages in the adapter
	 * 
	 * @return Number of pages the adapter will produce
	 */
	int getCount();
}
