/*
 * Runs the tablet main screen: a vertical strip of three tab icons picks which fragment is shown
 * in hd_main_content, and local broadcasts, alarm intents and QR scan results are routed to
 * whichever tab fragment is resumed. A play request is stored in mPlayBundle and mPlayTab. If that
 * tab is already resumed, a PLAY_VIDEO message is sent at once; otherwise showTab switches tabs
 * and mFragmentCallbacks sends the message when the fragment resumes. ProcessHandler then runs
 * playPendingVideo on the main thread, which takes the request and converts its channel extra.
 * Back press tears down the device SDK, the database and the device list, then ends the process.
 */
package com.client.rxcamview.hd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.hd.customwigdet.PromptDialog;
import com.client.rxcamview.hd.customwigdet.VerticalTabWigdet;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.service.PNotificationService;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.util.CrashApplication;
import com.client.rxcamview.viewdata.AlarmInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Tablet main screen: the Live, Playback and Settings tabs. The fragments find their views
 * through this activity, so only the shown one is attached: a switch detaches the old one, which
 * stops its playback, before it attaches the new one.
 */
public class MainFragmentActivity extends FragmentActivity {
	private static final String TAG = MainFragmentActivity.class.getSimpleName();

	/**
	 * The only message ProcessHandler handles; it runs playPendingVideo.
	 */
	private static final int PLAY_VIDEO = 1;
	// LiveFragment restores its last grid (message 148) 1 s after it resumes
	private static final long LIVE_RESTORE_DELAY = 1000;

	// tab indexes; TABS holds their fragment tags
	private static final int TAB_LIVE = 0;
	private static final int TAB_PLAYBACK = 1;
	private static final int TAB_SETTING = 2;
	/**
	 * TABS, TAB_ICONS and TAB_FRAGMENTS are parallel arrays indexed by tab index, and each tab's
	 * ImageView carries that index as its tag, so a new tab needs an entry in all three at the
	 * same position.
	 */
	private static final String[] TABS = { "live", "playback", "setting" };
	private static final int[] TAB_ICONS = { R.drawable.menu_live, R.drawable.menu_playback, R.drawable.menu_settting };
	private static final Class<?>[] TAB_FRAGMENTS = { LiveFragment.class, PlaybackFragment.class, SettingFragment.class };

	/** Screen width in pixels (QPPopupDialog). */
	public static int width;

	private VerticalTabWigdet mTabWidget;
	/**
	 * -1 until the first showTab, which then has no old fragment to detach.
	 */
	private int mCurrTab = -1;
	private FragmentManager mFragmentManager;
	private Handler mHandler;
	private CrashApplication application;

	private LocalBroadcastReceiver mNotifyReceiver;
	private IntentFilter mIntentFilter;
	private LocalBroadcastManager mLocalBroadcastManager;

	// a play request waiting for its tab's fragment to resume
	private Bundle mPlayBundle;
	/**
	 * Only meaningful while mPlayBundle is non-null.
	 */
	private int mPlayTab;
	// a QR scan waiting for SettingFragment to resume
	private String mScanId;
	/**
	 * The intent that started or re-entered the activity; onResume reads its extras once and then
	 * sets it to null.
	 */
	private Intent mAlarmStartIntent;
	private PromptDialog mAlarmDialog;
	/**
	 * True from onResume until onStop; showAlarmDialog shows nothing while it is false.
	 */
	private boolean isOnStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hd_main);
		application = (CrashApplication) getApplication();
		mFragmentManager = getSupportFragmentManager();
		// The handler holds the activity through a WeakReference, so a delayed PLAY_VIDEO message
		// still in the queue does not keep the activity reachable.
		mHandler = new ProcessHandler(this);
		initWidth();

		// LIFO loads the most recently requested images first, the memory cache keeps one size per
		// image, and disk cache files are named by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);

		// Registered before the first showTab, so the callback sees the first fragment resume.
		// false means only fragments of this manager are reported, not nested ones.
		mFragmentManager.registerFragmentLifecycleCallbacks(mFragmentCallbacks, false);
		mTabWidget = (VerticalTabWigdet) findViewById(R.id.hd_main_tabs);
		for (int i = 0; i < TABS.length; i++) {
			ImageView tab = new ImageView(this);
			tab.setImageResource(TAB_ICONS[i]);
			tab.setScaleType(ImageView.ScaleType.CENTER);
			// mTabClickListener reads this tag back as the tab index.
			tab.setTag(i);
			mTabWidget.addView(tab);
			// after addView, which sets a listener that needs a TabHost
			tab.setOnClickListener(mTabClickListener);
		}
		// after a restore the fragment manager has re-attached the shown tab's fragment
		if (savedInstanceState != null) {
			mCurrTab = savedInstanceState.getInt("tab");
		}
		// First launch shows Live. After a restore mCurrTab already equals the saved tab, so
		// showTab commits nothing and only repaints the tab backgrounds.
		showTab(mCurrTab >= 0 ? mCurrTab : TAB_LIVE);

		application.addActivity(this);
		initBroadcastReceiver();
		AppUtil.initTable(this);
		mAlarmStartIntent = getIntent();
	}

	private View.OnClickListener mTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showTab((Integer) v.getTag());
		}
	};

	private void showTab(int tab) {
		// Reselecting the shown tab skips the transaction but still repaints the backgrounds
		// below.
		if (tab != mCurrTab) {
			// one transaction, run in order: the old fragment stops before the new one starts
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			if (mCurrTab >= 0) {
				Fragment shown = mFragmentManager.findFragmentByTag(TABS[mCurrTab]);
				// hideIME is called only while the fragment is resumed and its views exist.
				if (shown instanceof SettingFragment && shown.isResumed()) {
					((SettingFragment) shown).hideIME();
				}
				ft.detach(shown);
			}
			Fragment fragment = mFragmentManager.findFragmentByTag(TABS[tab]);
			if (fragment == null) {
				// The first visit creates the fragment from its class name under its tag. Later
				// visits reattach the detached instance, so its fields survive the switch.
				ft.add(R.id.hd_main_content, Fragment.instantiate(this, TAB_FRAGMENTS[tab].getName()), TABS[tab]);
			} else {
				ft.attach(fragment);
			}
			// Allowed after onSaveInstanceState, so a switch started by a broadcast or a play
			// request still happens. If the activity is then recreated, this change can be lost.
			ft.commitAllowingStateLoss();
			mCurrTab = tab;
			// now, so that the next switch finds this one's fragment
			mFragmentManager.executePendingTransactions();
		}
		for (int i = 0; i < TABS.length; i++) {
			// The selected tab gets list_transparent; the other two get transparent.
			mTabWidget.getChildTabViewAt(i).setBackgroundResource(i == tab ? R.color.list_transparent : R.color.transparent);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads this back to decide which tab to show.
		outState.putInt("tab", mCurrTab);
	}

	private void initWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Refreshed on every configuration change, so a rotation updates it.
		width = metric.widthPixels;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initWidth();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// an alarm notification tapped while the screen is open
		mAlarmStartIntent = intent;
	}

	@Override
	protected void onResume() {
		isOnStart = true;
		application.addActivity(this);
		// If any app directory path is unset, the program paths are initialized again before the
		// screen is used.
		if (ApplicationAttr.getSnapshotImageDir() == null || ApplicationAttr.getRecordVideoDir() == null || ApplicationAttr.getCrashLogSaveDir() == null
				|| ApplicationAttr.getEyehomedbdir() == null) {
			AppUtil.initProgramName(this);
		}

		// An alarm notification's extras are played once on the Live tab.
		if (mAlarmStartIntent != null) {
			Bundle data = mAlarmStartIntent.getExtras();
			if (data != null && data.size() > 0) {
				// The alarm is recorded in the shared list with the current time before it plays,
				// so it is listed like a pushed alarm.
				PNotificationService.mAlarmInfoList.add(new AlarmInfo(data.getString("devicename"), data.getString("title_str"), data.getString("channel"),
						data.getString("msg_str"), true, Calendar.getInstance().getTimeInMillis(), 4, true, data.getInt("pushType")));
				playVideo(TAB_LIVE, data);
			}
			// Cleared so a later resume does not play the same alarm again.
			mAlarmStartIntent = null;
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		isOnStart = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mNotifyReceiver != null) {
			// The receiver is non-null only after initBroadcastReceiver, which onCreate always
			// calls.
			mLocalBroadcastManager.unregisterReceiver(mNotifyReceiver);
		}
		application.removeActivity(this);
		Intents.isStartInit = false;
		// The shared alarm list is emptied together with the screen.
		PNotificationService.mAlarmInfoList.clear();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// QR scan started by SettingDeviceLinearLayout
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			// mFragmentCallbacks hands it to the form after SettingFragment.onResume, which sets its own handler
			mScanId = data.getExtras().getString("decode_content");
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not just finish the activity; destoryInit ends the whole process.
		destoryInit();
	}

	/**
	 * Order: stop the shown tab's streams, release P2P, close the database, release the SDK, drop
	 * the device list, set the library flags, then exit.
	 */
	private void destoryInit() {
		Fragment fragment = getShownFragment();
		if (fragment instanceof LiveFragment) {
			((LiveFragment) fragment).progressStop(true);
		} else if (fragment instanceof PlaybackFragment) {
			((PlaybackFragment) fragment).progressStop(true);
		}
		SCDevice.getInstance().deInitP2P();
		DBhelper.getInstance(this).destroy();
		SCDevice.destroyAll();
		DevicesManager.getInstance(this).deleteAllDevices();
		Intents.isDeInitLib = true;
		Intents.isInitLib = false;
		System.exit(0);
	}

	/** The fragment of the current tab, or null while it is not resumed. */
	private Fragment getShownFragment() {
		Fragment fragment = mFragmentManager.findFragmentByTag(TABS[mCurrTab]);
		// The isResumed check keeps callers away from a detached fragment, whose views are gone.
		return fragment != null && fragment.isResumed() ? fragment : null;
	}

	/** Plays on the Live or Playback tab, switching to it first if needed. */
	private void playVideo(int tab, Bundle data) {
		mPlayTab = tab;
		mPlayBundle = data;
		// Example: an alarm tap while Settings is shown gives mPlayTab 0 and showTab(0). Settings
		// is detached and Live attached, and when Live resumes the callback sends PLAY_VIDEO 1000
		// ms later.
		if (tab == mCurrTab && getShownFragment() != null) {
			mHandler.sendEmptyMessage(PLAY_VIDEO);
		} else {
			// mFragmentCallbacks plays it once the tab's fragment has resumed
			showTab(tab);
		}
	}

	private final FragmentManager.FragmentLifecycleCallbacks mFragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
		@Override
		public void onFragmentResumed(FragmentManager fm, Fragment f) {
			// Matched by tag, so another tab resuming leaves the request pending.
			if (mPlayBundle != null && TABS[mPlayTab].equals(f.getTag())) {
				mHandler.sendEmptyMessageDelayed(PLAY_VIDEO, f instanceof LiveFragment ? LIVE_RESTORE_DELAY : 0);
			}
			// The scan result is delivered once and then cleared.
			if (mScanId != null && f instanceof SettingFragment) {
				((SettingFragment) f).setDDNSID(mScanId);
				mScanId = null;
			}
		}
	};

	private void playPendingVideo() {
		Fragment fragment = getShownFragment();
		// If the user left the target tab first, the request stays pending until that tab resumes
		// again.
		if (mPlayBundle == null || fragment == null || mPlayTab != mCurrTab) {
			return;
		}
		Bundle data = mPlayBundle;
		// Cleared before playing, so a second PLAY_VIDEO message finds nothing to do.
		mPlayBundle = null;
		String deviceName = data.getString("devicename");
		// an int from PromptDialog and SettingDeviceLinearLayout (-1: every channel), a String
		// from PNotificationService
		Object channel = data.get("channel");
		String channelStr;
		if (channel instanceof Integer) {
			// Integer -1 becomes "" (the whole device), and Integer 3 becomes "3".
			channelStr = (Integer) channel < 0 ? "" : channel.toString();
		} else {
			channelStr = (String) channel;
		}
		// The else branch can only be PlaybackFragment, because playVideo is only ever called with
		// TAB_LIVE or TAB_PLAYBACK.
		if (fragment instanceof LiveFragment) {
			// false: its restore has already run
			((LiveFragment) fragment).playVideoByNotification(deviceName, channelStr, false, data.getInt("pushType"));
		} else {
			((PlaybackFragment) fragment).playVideoByNotification(deviceName, channelStr, data.getLong("play_time"), data.getInt("type"));
		}
	}

	/**
	 * Does nothing unless Settings is the resumed tab.
	 */
	private void refreshAlarmIcon() {
		Fragment fragment = getShownFragment();
		if (fragment instanceof SettingFragment) {
			((SettingFragment) fragment).refreshAlarmIcon();
			((SettingFragment) fragment).changeState();
		}
	}

	private void showAlarmDialog(AlarmInfo alarmInfo) {
		if (!isOnStart) {
			return;
		}
		// A new alarm replaces the dialog on screen, so at most one is shown.
		if (mAlarmDialog != null && mAlarmDialog.isShowing()) {
			mAlarmDialog.dismiss();
		}
		// a BD alarm's channel is a channel mask: its prompt plays the whole device
		int channel = alarmInfo.getPushType() == Intents.PUSH_TYPE_BD ? -1 : Integer.parseInt(alarmInfo.getChannel());
		// Channel 2 gives "name  <channel name>\nmsg"; channel -1 gives "name\nmsg".
		String message = alarmInfo.getDeviceName() + (channel < 0 ? "" : "  " + AppUtil.getChannelName(this, channel, 0))
				+ "\n" + alarmInfo.getMsg();
		mAlarmDialog = new PromptDialog(this, alarmInfo.getAlarmTypeMsg(), message, alarmInfo.getDeviceName(), channel,
				PNotificationService.mAlarmInfoList.indexOf(alarmInfo));
		mAlarmDialog.show();
	}

	private void initBroadcastReceiver() {
		// Each field is created lazily, so a second call reuses the same receiver, filter and
		// manager.
		if (mNotifyReceiver == null) {
			mNotifyReceiver = new LocalBroadcastReceiver();
		}
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
		}
		if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		}
		mIntentFilter.addAction(Intents.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO);
		mIntentFilter.addAction(Intents.ACTION_PLAY_ALARM_VIDEO);
		mIntentFilter.addAction(Intents.ACTION_REFRESH_ALARM_MSG);
		mIntentFilter.addAction(Intents.ACTION_SHOW_ALARM_DIALOG);
		mIntentFilter.addAction(ApplicationAttr.DEVICE_LOGIN_FINISH_ACTION);
		mIntentFilter.addAction(Intents.ACTION_PUSH_DEVICE_BIND_START);
		mIntentFilter.addAction(Intents.ACTION_PUSH_DEVICE_BIND_END);
		mIntentFilter.addAction(Intents.ACTION_PUSH_DEVICE_BIND_SUCCESSFUL);
		mIntentFilter.addAction(Intents.ACTION_PUSH_DEVICE_BIND_FAIL);
		mIntentFilter.addAction(Intents.ACTION_PUSH_DEVICE_UNBIND_START);
		mIntentFilter.addAction(Intents.ACTION_PUSH_DEVICE_UNBIND_END);
		mIntentFilter.addAction(Intents.ACTION_PUSH_DEVICE_UNBIND_SUCCESSFUL);
		mIntentFilter.addAction(Intents.ACTION_PUSH_DEVICE_UNBIND_FAIL);
		// LocalBroadcastManager delivers only broadcasts sent inside this process.
		mLocalBroadcastManager.registerReceiver(mNotifyReceiver, mIntentFilter);
	}

	class LocalBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle data = intent.getExtras();
			// Null when the current tab is not resumed; the fragment-directed actions below are
			// then dropped.
			Fragment fragment = getShownFragment();
			if (action.equals(Intents.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO)) {
				playVideo(TAB_LIVE, data);
			} else if (action.equals(Intents.ACTION_PLAY_ALARM_VIDEO)) {
				// PromptDialog puts no isPlayLive, and playback needs the alarm's play_time
				playVideo(data.getBoolean("isPlayLive", true) ? TAB_LIVE : TAB_PLAYBACK, data);
			} else if (action.equals(Intents.ACTION_REFRESH_ALARM_MSG)) {
				refreshAlarmIcon();
			} else if (action.equals(Intents.ACTION_SHOW_ALARM_DIALOG)) {
				showAlarmDialog((AlarmInfo) data.getSerializable("alarmInfo"));
			} else if (action.equals(ApplicationAttr.DEVICE_LOGIN_FINISH_ACTION)) {
				if (fragment instanceof LiveFragment) {
					((LiveFragment) fragment).progressReceive(intent);
				} else if (fragment instanceof PlaybackFragment) {
					((PlaybackFragment) fragment).progressReceive(intent);
				} else if (fragment instanceof SettingFragment) {
					((SettingFragment) fragment).progressReceive(intent);
				}
			} else if (fragment instanceof SettingFragment) {
				// push bind and unbind, from the alarm settings
				((SettingFragment) fragment).progressReceiveInAlarmManagerLayout(intent);
				// Only final bind and unbind outcomes also go to progressReceive; the start and
				// end actions reach only the alarm settings layout.
				if (action.equals(Intents.ACTION_PUSH_DEVICE_BIND_SUCCESSFUL) || action.equals(Intents.ACTION_PUSH_DEVICE_BIND_FAIL)
						|| action.equals(Intents.ACTION_PUSH_DEVICE_UNBIND_SUCCESSFUL) || action.equals(Intents.ACTION_PUSH_DEVICE_UNBIND_FAIL)) {
					((SettingFragment) fragment).progressReceive(intent);
				}
			}
		}
	}

	static class ProcessHandler extends Handler {
		WeakReference<MainFragmentActivity> mWeakReference;

		public ProcessHandler(MainFragmentActivity mainFragmentActivity) {
			mWeakReference = new WeakReference<MainFragmentActivity>(mainFragmentActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainFragmentActivity mMainFragmentActivity = mWeakReference.get();
			// Null once the activity has been collected; the message is then ignored.
			if (mMainFragmentActivity != null) {
				switch (msg.what) {
				case PLAY_VIDEO:
					mMainFragmentActivity.playPendingVideo();
					break;
				}
			}
		}
	}
}
