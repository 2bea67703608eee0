package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.client.rxcamview.R;
import com.client.rxcamview.hd.customadapter.HelpMenuListAdapter;

/**
 * Tablet help: the topics of HelpMenuListAdapter on the left, the chosen topic's page on the
 * right.
 */
public class HelpLinearLayout extends LinearLayout {
	private static final String TAG = HelpLinearLayout.class.getSimpleName();

	// help-pad page of each topic, in the adapter's order
	private static final String[] PAGES = { "Overview_pad", "Liveview_pad", "Playback_pad", "Video_pad",
			"Image_pad", "Config_pad" };

	private HelpMenuListAdapter mHelpMenuListAdapter;
	private AboutLinearLayout mAboutLinearLayout;

	public HelpLinearLayout(Context context, Handler handler) {
		super(context);
		setOrientation(HORIZONTAL);

		ListView helpMenuList = new ListView(context);
		mHelpMenuListAdapter = new HelpMenuListAdapter(context);
		mHelpMenuListAdapter.setmSelectedTag(R.string.help_summary);
		helpMenuList.setAdapter(mHelpMenuListAdapter);
		helpMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// a row's id is its topic's string id
				mHelpMenuListAdapter.setmSelectedTag(view.getId());
				mHelpMenuListAdapter.notifyDataSetChanged();
				mAboutLinearLayout.refreshWeb(PAGES[position]);
			}
		});
		addView(helpMenuList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		// shows Overview_pad first
		mAboutLinearLayout = new AboutLinearLayout(context);
		addView(mAboutLinearLayout, new LayoutParams(0, LayoutParams.MATCH_PARENT, 3));
	}
}
