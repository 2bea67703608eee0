package com.client.rxcamview.util;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application class: installs the crash handler and keeps the list of open activities.
 */
public class CrashApplication extends Application {

	private final List<Activity> mActivityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init();
	}

	/** Called on every resume, so an activity already in the list is not added again. */
	public void addActivity(Activity activity) {
		if (!mActivityList.contains(activity)) {
			mActivityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		mActivityList.remove(activity);
	}
}
