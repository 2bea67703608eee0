package com.client.rxcamview.activity;

import android.support.v4.app.Fragment;

import com.client.rxcamview.customwidget.HeadLayout;

/**
 * Base of the menu screens of MainActivity: the head bar and its alarm badge.
 */
public class AppBaseFragment extends Fragment {

	protected HeadLayout mHead;

	public void refreshAlarmIcon() {
		if (mHead != null) {
			mHead.refreshAlarmIcon();
		}
	}
}
