package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.os.Handler;

/**
 * The device's users for a user who is not an admin: the same list, read-only.
 */
public class ConfUserBrowseLayout extends ConfUserLayout {

	public ConfUserBrowseLayout(Context context, Handler handler) {
		super(context, handler);
		isEditable = false;
	}
}
