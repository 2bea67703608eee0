package com.client.rxcamview.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The Baidu push bind flag, kept in the default SharedPreferences.
 */
public class Utils {

	private static final String BIND_FLAG = "bind_flag";

	public static boolean hasBind(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(BIND_FLAG, false);
	}

	/** Set by the Baidu push receiver when the bind succeeds or is lost. */
	public static void setBind(Context context, boolean bind) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(BIND_FLAG, bind).apply();
	}
}
