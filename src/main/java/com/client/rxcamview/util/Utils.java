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
}
