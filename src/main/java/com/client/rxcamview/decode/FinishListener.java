/*
 * Click listener that finishes the Activity given at construction whenever the view it is set on
 * is clicked.
 */
package com.client.rxcamview.decode;

import android.app.Activity;
import android.view.View;

public final class FinishListener implements View.OnClickListener {

	private final Activity activityToFinish;

	public FinishListener(Activity activityToFinish) {
		this.activityToFinish = activityToFinish;
	}

	private void run() {
		activityToFinish.finish();
	}

	@Override
	public void onClick(View v) {
		run();
	}

}
