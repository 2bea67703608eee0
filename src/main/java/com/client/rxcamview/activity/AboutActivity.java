/*
 * Shows one help topic under a head bar whose back button finishes the activity. onCreate maps the
 * "page" extra to a title, builds the head and the web layout in code, and asks the layout for the
 * matching page. onResume registers the activity with the application and starts the base class's
 * alarm receiver.
 */
package com.client.rxcamview.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.HeadLayout;
import com.client.rxcamview.hd.activity.AboutLinearLayout;

/**
 * One help page: the "page" extra names the topic (HelpMenuFragment), shown from the assets the
 * tablet's AboutLinearLayout loads.
 */
public class AboutActivity extends AppBaseActivity {
	private static final String TAG = AboutActivity.class.getSimpleName();

	// The topics HelpMenuFragment sends, with their titles
	private static final String[] PAGES = { "overview", "liveview", "playback", "video", "image",
			"alarm", "devices" };
	private static final int[] TITLES = { R.string.help_summary, R.string.help_live,
			R.string.help_remote_playback, R.string.help_local_playback, R.string.help_img_mgr,
			R.string.help_alarm_mgr, R.string.help_device_mgr };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A null or unknown extra matches no entry, so the title stays title_about and the page
		// falls back to the first topic; this also keeps page non-null before charAt below.
		String page = getIntent().getStringExtra("page");
		int title = R.string.title_about;
		for (int i = 0; i < PAGES.length; i++) {
			if (PAGES[i].equals(page)) {
				title = TITLES[i];
			}
		}
		if (title == R.string.title_about) {
			page = PAGES[0];
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mHead = new HeadLayout(this);
		mHead.setBackgroundResource(R.color.white);
		// The head has a fixed height of 48 dp; at density 2.0 that is 96 pixels.
		root.addView(mHead, ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (48 * getResources().getDisplayMetrics().density));
		// e.g. "liveview" -> help-pad/help_doc_pad_en/Liveview_pad.html
		AboutLinearLayout about = new AboutLinearLayout(this);
		about.refreshWeb(Character.toUpperCase(page.charAt(0)) + page.substring(1) + "_pad");
		root.addView(about, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(root);

		// The head's left button shows "undo" and only finishes the activity, returning to the
		// screen that started it.
		mHead.setTitle(R.string.undo, title, 0, 0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// The base class registers its receiver on the first resume only;
		// AppBaseActivity.onDestroy unregisters it after the activity is removed from the
		// application here.
		application.addActivity(this);
		initBroadcastReceiver();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}
}
