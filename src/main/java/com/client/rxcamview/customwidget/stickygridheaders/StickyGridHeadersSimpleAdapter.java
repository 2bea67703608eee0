package com.client.rxcamview.customwidget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A {@link ListAdapter} whose header data is identified by a long identifier per item position,
 * much in the same way that list data is provided by
 * {@link android.widget.ListAdapter#getItemId(int)}.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
	
	/**
	 * Get a View that displays the header data at the specified position in the data set.
	 * 
	 * @param position
	 *            position of the header within the adapter's data set
	 * @param convertView
	 *            the old view to reuse, if possible.
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return a {@link android.view.View} corresponding to the header
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * @param position
	 *            the adapter position of the item for which the header will be drawn.
	 * @return an identifier to distinguish the header.
	 */
	long getHeaderId(int position);
}
