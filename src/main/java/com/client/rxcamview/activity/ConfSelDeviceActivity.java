/*
 * Builds its view in code: a 48 dp head above a ConfSelDeviceLayout subclass created with a null
 * handler. The head's left button opens the side menu at the settings entry. Each onResume is
 * forwarded to the layout's onResume, which the nested subclass makes reachable from this package.
 */
package com.client.rxcamview.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.HeadLayout;
import com.client.rxcamview.hd.activity.ConfSelDeviceLayout;

/**
 * The devices to configure, as the tablet's ConfSelDeviceLayout lists them. The phone has no
 * configuration pages, so a tap opens nothing.
 */
public class ConfSelDeviceActivity extends AppBaseFragment {
	private static final String TAG = ConfSelDeviceActivity.class.getSimpleName();

	private DeviceListLayout mDeviceListLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		mHead = new HeadLayout(getActivity());
		mHead.setBackgroundResource(R.color.white);
		root.addView(mHead, ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (48 * getResources().getDisplayMetrics().density));
		// Created in onCreateView, so onResume can always reach it once the view exists.
		mDeviceListLayout = new DeviceListLayout(getActivity(), null);
		root.addView(mDeviceListLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHead.setTitle(R.string.home, R.string.title_config_device, 0, 0);
		// Back opens the side menu rather than finishing, because this screen is a menu fragment
		// of MainActivity.
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).getResideMenu().openMenu(R.drawable.menu_settting);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwarded on every resume, not only the first.
		mDeviceListLayout.onResume();
	}

	/** Opens the tablet layout's onResume to this package. */
	static class DeviceListLayout extends ConfSelDeviceLayout {
		DeviceListLayout(Context context, Handler handler) {
			super(context, handler);
		}

		@Override
		protected void onResume() {
			super.onResume();
		}
	}
}
