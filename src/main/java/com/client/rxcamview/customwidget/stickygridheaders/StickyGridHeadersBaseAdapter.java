package com.client.rxcamview.customwidget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A {@link ListAdapter} that provides section headers together with the number of items per header.
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {
	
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
	 * @return the total number of sections headers to display
	 */
	int getNumHeaders();

	/**
	 * @param header
	 *            the header index (<em>NOT</em> the position)
	 * @return the number of items associated with the given {@code header} index.
	 */
	int getCountForHeader(int header);
}
