/*
 * Sorts MediaInfo items in ascending order of the natural order of their getTime values.
 */
package com.client.rxcamview.customwidget.stickygridheaders;

import com.client.rxcamview.viewdata.MediaInfo;

import java.util.Comparator;

public class YMComparator implements Comparator<MediaInfo>{

	@Override
	public int compare(MediaInfo o1, MediaInfo o2) {
		// A null getTime on o1 throws here.
		return o1.getTime().compareTo(o2.getTime());
	}

}
