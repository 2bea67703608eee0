/*
 * Singleton that creates 108 VideoViewerLayout objects once, using the context from the first
 * getInstance call; contexts passed to later calls are ignored.
 */
package com.client.rxcamview.mediamanager;

import android.content.Context;

import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.util.AppUtil;

public class VideoViewerModule {
	private static VideoViewerModule videoViewerManager = null;
	private Context context = null;
	/**
	 * Size 108 matches the loop bound in initVideoViews.
	 */
	private VideoViewerLayout[] videoViewerLayouts = new VideoViewerLayout[108];

	private VideoViewerModule(Context context) {
		this.context = context;
		initVideoViews();
	}

	public synchronized static VideoViewerModule getInstance(Context context) {
		if (videoViewerManager == null) {
			videoViewerManager = new VideoViewerModule(context);
		}
		return videoViewerManager;
	}

	/**
	 * Public, so calling it again replaces every layout with a new instance.
	 */
	public void initVideoViews() {

		for (int i = 0; i < 108; i++) {

			videoViewerLayouts[i] = new VideoViewerLayout(context);
			
			// Only when AppUtil.isTable is false, each layout's plus button is tagged with its
			// array index, 0 to 107.
			if (!AppUtil.isTable) {
				videoViewerLayouts[i].getVideoViewer().getmLivePlusImageBtn().setTag(i);;
			}

		}
	}

	public VideoViewerLayout[] getVideoViewsLayout() {
		return videoViewerLayouts;
	}

}
