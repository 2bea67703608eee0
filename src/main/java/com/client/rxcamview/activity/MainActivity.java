/*
 * Hosts the app's main screen: one fragment container, swapped by a slide-out menu whose rows are
 * keyed by drawable ids that also serve as fragment tags. A static ProcessHandler on the main
 * thread takes commands from menu rows and the rotation poll thread. Local broadcasts about
 * logins, alarms and screen state are routed to the live, playback or alarm fragments. A
 * background thread polls the system auto-rotate setting. While that setting is on, an orientation
 * listener chooses the requested screen orientation itself. onDestroy stops the thread and the
 * listener, unregisters the receiver and clears the shared alarm list.
 */
package com.client.rxcamview.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.AlarmMsgTextLayout;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.MenuItemLinearLayout;
import com.client.rxcamview.customwidget.ResideMenu;
import com.client.rxcamview.customwidget.SnackBar;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.service.PNotificationService;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.util.CrashApplication;
import com.client.rxcamview.viewdata.AlarmInfo;
import com.client.rxcamview.viewdata.MenuData;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("InflateParams")
public class MainActivity extends FragmentActivity {
	private static final String TAG = MainActivity.class.getSimpleName();

	// Messages handled by ProcessHandler
	private static final int EXIT_PROGRAM = 1000;
	/**
	 * Codes are read only by ProcessHandler.handleMessage. MAIN_EXE_COMMAND carries a menu
	 * drawable id in arg1. START_SCREEN_ORIENTATION_Listener is posted by the rotation poll
	 * thread, so the listener is built on the main thread.
	 */
	private static final int DESTORY_ALL_ACTIVITYS = 2000;
	private static final int START_SCREEN_ORIENTATION_Listener = 10006;
	private static final int MAIN_EXE_COMMAND = 10007;

	/**
	 * Public, and also returned by getResideMenu, so other classes can open or close the menu.
	 */
	public ResideMenu resideMenu;
	private MainMenuAdapter mMainMenuAdapter;
	private FragmentManager mFragmentManager;
	/**
	 * Fragment now in R.id.main_fragment. Alarm refreshes call refreshAlarmIcon on it, and
	 * dispatchTouchEvent forwards touches to it, so it must be set before either runs.
	 */
	private AppBaseFragment currFragment;

	/**
	 * Drawable id of the highlighted menu row, equal to the current fragment's tag; 0 means none
	 * yet, and destoryInit skips the fragment lookup in that case.
	 */
	private int currIndexMenu = 0;
	/**
	 * Static so menu rows and the poll thread can post to it; onCreate replaces it with a handler
	 * bound to the newest instance.
	 */
	public static Handler mHandler;

	protected LocalBroadcastReceiver mNotifyReceiver;
	protected IntentFilter mIntentFilter;
	protected LocalBroadcastManager mLocalBroadcastManager;
	protected CrashApplication application;

	public static float density = 1;
	private int mWidth, mHeight;
	private DisplayMetrics metric;
	private View mCurrItemView;
	public static boolean isCreate = false;
	/**
	 * True from onResume until onStop; showNotificationDialog shows nothing outside that window.
	 */
	public static boolean isOnStart = false;
	
	/**
	 * Last row chosen by a tap or a fragment switch; tapping that row again only closes the menu.
	 * refreshMenuItemStatus moves the highlight without touching this value.
	 */
	private int oldIndexMenu = 0;

	static boolean onExitProgress = false;
	/**
	 * A ninth of the screen height, e.g. 1920 px high gives 1920 / 9 = 213 px per row (integer
	 * division); recomputed on configuration changes.
	 */
	private int itemHeight = 0;
	/**
	 * -1 until read, then the last seen accelerometer-rotation setting (0 or 1). The poll loop
	 * sleeps while the setting still equals this value, and acts only when it differs.
	 */
	private int isEnableRotationInSystem = -1;
	// 程序在系统启动的状态下生效
	private Thread screenRotateThread;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		application = (CrashApplication) getApplication();
		mFragmentManager = getSupportFragmentManager();
		isCreate = true;
		mHandler = new ProcessHandler(this);

		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mWidth = metric.widthPixels;
		mHeight = metric.heightPixels;
		// setUpMenu runs next because both branches below use resideMenu and mMainMenuAdapter.
		itemHeight = mHeight / 9;
		setUpMenu();
		// Global image loader setup: newest requests are served first (LIFO), and disk cache files
		// are named by MD5 hash of the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)

		.threadPriority(Thread.NORM_PRIORITY - 2)

		.denyCacheImageMultipleSizesInMemory()

		.diskCacheFileNameGenerator(new Md5FileNameGenerator())

		.tasksProcessingOrder(QueueProcessingType.LIFO)

		.writeDebugLogs() // Remove for release app

		.build();
		ImageLoader.getInstance().init(config);

		// The live fragment is installed only on a fresh start. After a restore, the fragment
		// manager re-creates the tagged fragment itself, and the current fragment and menu item
		// are taken from it.
		if (savedInstanceState == null) {
			LiveActivity liveFragment = (LiveActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_live));
			if (liveFragment == null) {
				liveFragment = new LiveActivity();
			}
			changeFragment(liveFragment, R.drawable.menu_live);
			currFragment = liveFragment;
			// The animation is set up before closeMenu, which receives the row to mark as current.
			resideMenu.initMenuAnimation();
			currIndexMenu = R.drawable.menu_live;
			oldIndexMenu = R.drawable.menu_live;
			resideMenu.closeMenu(currIndexMenu);
			mMainMenuAdapter.notifyDataSetChanged();
		} else {
			currFragment = (AppBaseFragment) mFragmentManager.findFragmentById(R.id.main_fragment);
			// Tags are String.valueOf(drawable id), so parsing the tag gives back the menu id; a
			// fragment in the container with a non-numeric tag would make this throw.
			currIndexMenu = Integer.parseInt(currFragment.getTag());
			oldIndexMenu = currIndexMenu;
		}
		application.addActivity(this);
		initBroadcastReceiver();
		AppUtil.initTable(this);
		startscreenRotateThread();
		// Kept so the first onResume can read alarm extras from the launching intent.
		BgAlarmStartActivityIntent = getIntent();
	}

	/**
	 * Polls every 500 ms. When the setting turns on, it locks the orientation with NOSENSOR and
	 * asks the handler to start the custom listener. When it turns off, it disables the listener
	 * if it was started. Trace: the field starts at -1 with the setting at 1, so the first pass
	 * differs, stores 1 and starts the listener; later passes see 1 == 1 and sleep. onDestroy
	 * interrupts the thread to end the loop.
	 */
	private void startscreenRotateThread() {
		screenRotateThread = new Thread() {
			public void run() {
				while (!isInterrupted()) {
					if (isEnableRotationInSystem == Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0)) {
						try {
							Thread.sleep(500L);
						} catch (InterruptedException e) {
							e.printStackTrace();
							// restore the interrupt flag so the loop ends
							interrupt();
						}
					} else {
						if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
							isEnableRotationInSystem = 1;
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
							// Posted to mHandler rather than called here, so the
							// OrientationEventListener is created and enabled on the main thread.
							mHandler.sendEmptyMessage(START_SCREEN_ORIENTATION_Listener);
							isStartMyScreenOrientationListener = true;
						} else {
							isEnableRotationInSystem = 0;
							if (isStartMyScreenOrientationListener) {
								stopScreenOrientationListener();
								isStartMyScreenOrientationListener = false;
							}
						}
						if (isEnableRotationInSystem == -1) {
							isEnableRotationInSystem = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
						}
					}
				}
			}
		};
		screenRotateThread.start();
	}

	/**
	 * The menu is attached to this activity's window before the adapter is set; 0.8f and 0.75f are
	 * passed straight to ResideMenu.
	 */
	private void setUpMenu() {
		resideMenu = new ResideMenu(this);
		resideMenu.attachToActivity(this);
		resideMenu.setScaleAndTranslationValue(0.8f, 0.75f);
		mMainMenuAdapter = new MainMenuAdapter(this);
		resideMenu.setLeftMenuListAdapter(mMainMenuAdapter);
	}

	/**
	 * Handles a successful device login. If live view is already showing, the bundle is set and
	 * the fragment is told to play. Otherwise the bundle is stored on the fragment before it is
	 * swapped in, and both menu indexes move to the live row.
	 */
	private void loginedLivePlayVideo(Bundle data) {
		LiveActivity liveFragment = (LiveActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_live));
		if (liveFragment == null) {
			liveFragment = new LiveActivity();
		}
		liveFragment.setPlayVideoBundle(data);
		if (currIndexMenu == R.drawable.menu_live) {
			liveFragment.playVideoForDeviceLogined();
		} else {
			changeFragment(liveFragment, R.drawable.menu_live);
			currFragment = liveFragment;
			currIndexMenu = R.drawable.menu_live;
			oldIndexMenu = R.drawable.menu_live;
			mMainMenuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same flow as loginedLivePlayVideo, but a live fragment that is already showing is told to
	 * play through playVideoByNotification.
	 */
	private void gotoLivePlayVideo(Bundle data) {
		LiveActivity liveFragment = (LiveActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_live));
		if (liveFragment == null) {
			liveFragment = new LiveActivity();
		}
		liveFragment.setPlayVideoBundle(data);
		if (currIndexMenu == R.drawable.menu_live) {
			liveFragment.playVideoByNotification();
		} else {
			changeFragment(liveFragment, R.drawable.menu_live);
			currFragment = liveFragment;
			currIndexMenu = R.drawable.menu_live;
			oldIndexMenu = R.drawable.menu_live;
			mMainMenuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * If playback is already showing, the action and bundle are forwarded to progressReceive;
	 * screen on/off broadcasts take this branch too. Otherwise only the bundle is stored before
	 * the fragment is swapped in, so the action is not passed on.
	 */
	private void gotoPlaybackVideo(String action, Bundle data) {
		RemoteVideoPlayActivity playbackFragment = (RemoteVideoPlayActivity) mFragmentManager.findFragmentByTag(String
				.valueOf(R.drawable.menu_playback));
		if (playbackFragment == null) {
			playbackFragment = new RemoteVideoPlayActivity();
		}
		if (currIndexMenu == R.drawable.menu_playback) {
			playbackFragment.progressReceive(action, data);
		} else {
			playbackFragment.setPlayVideoBundle(data);
			changeFragment(playbackFragment, R.drawable.menu_playback);
			currFragment = playbackFragment;
			currIndexMenu = R.drawable.menu_playback;
			oldIndexMenu = R.drawable.menu_playback;
			mMainMenuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The tag is the decimal drawable id, which every findFragmentByTag call and the restore path
	 * in onCreate rely on. commitAllowingStateLoss lets a broadcast arriving after
	 * onSaveInstanceState switch fragments without IllegalStateException, at the cost of that
	 * change possibly not being saved.
	 */
	private void changeFragment(Fragment targetFragment, int index) {
		mFragmentManager.beginTransaction().replace(R.id.main_fragment, targetFragment, String.valueOf(index))
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
	}

	/**
	 * Reached through MAIN_EXE_COMMAND with the id in arg1; it changes only the highlight, not the
	 * fragment.
	 */
	public void refreshMenuItemStatus(int id) {
		currIndexMenu = id;
		mMainMenuAdapter.notifyDataSetChanged();
	}

	private List<MenuData> mMenuDataList = new ArrayList<MenuData>();

	/**
	 * Seven rows in display order. Each holds a title, a normal icon id and a highlighted icon id,
	 * and the normal icon id doubles as the row's view id and fragment tag.
	 */
	private void getMenuData() {
		mMenuDataList.clear();
		mMenuDataList.add(new MenuData(getString(R.string.title_menu_live), R.drawable.menu_live, R.drawable.menu_live_pre));
		mMenuDataList.add(new MenuData(getString(R.string.title_menu_remote_play), R.drawable.menu_playback, R.drawable.menu_playback_pre));
		mMenuDataList.add(new MenuData(getString(R.string.title_menu_local_play), R.drawable.menu_record, R.drawable.menu_record_pre));
		mMenuDataList.add(new MenuData(getString(R.string.title_image_manager), R.drawable.menu_image, R.drawable.menu_image_pre));
		mMenuDataList.add(new MenuData(getString(R.string.title_menu_device), R.drawable.menu_device, R.drawable.menu_device_pre));
		mMenuDataList.add(new MenuData(getString(R.string.title_menu_alarm), R.drawable.menu_alarm, R.drawable.menu_alarm_pre));
		mMenuDataList.add(new MenuData(getString(R.string.title_menu_help), R.drawable.menu_about, R.drawable.menu_about_pre));
	}

	class MainMenuAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MainMenuAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			// Fills the list before the menu first asks for getCount.
			getMenuData();
		}

		@Override
		public int getCount() {
			return mMenuDataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the MenuData.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflated rows are reused through ViewHolder, so every state below is set again on each
		 * call. Only the current row gets the highlighted icon and colour, and only the alarm row
		 * can show a badge.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuData menuData = mMenuDataList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.menulist, null);
				holder = new ViewHolder();
				holder.menuIcon = (ImageView) convertView.findViewById(R.id.icon);
				holder.menuText = (TextView) convertView.findViewById(R.id.text);
				holder.alarmCountIcon = (AlarmMsgTextLayout) convertView.findViewById(R.id.alarm_msg_count_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row's view id is the menu's drawable id, set again on a reused row. onClick
			// switches on that id, and the same value is the fragment tag, so all three must stay
			// in step.
			convertView.setId(menuData.getImage());
			((MenuItemLinearLayout) convertView).setmHandler(mHandler);
			if (menuData.getImage() == currIndexMenu) {
				convertView.setBackgroundResource(R.color.list_transparent);
				holder.menuIcon.setImageResource(menuData.getImagePre());
				holder.menuText.setTextColor(getResources().getColor(R.color.menu_text_color));
			} else {
				convertView.setBackgroundResource(R.color.transparent);
				holder.menuIcon.setImageResource(menuData.getImage());
				holder.menuText.setTextColor(getResources().getColor(R.color.menu_text_color_up));
			}

			// The badge appears only when the shared alarm list exists and holds unseen entries;
			// otherwise it is hidden, which also clears it from a reused row.
			if (R.drawable.menu_alarm == menuData.getImage() && PNotificationService.mAlarmInfoList != null
					&& PNotificationService.getAlarmListNotSel() > 0) {
				holder.alarmCountIcon.setVisibility(View.VISIBLE);
				holder.alarmCountIcon.getButtonFloatText().getTextView()
						.setText(String.valueOf(PNotificationService.getAlarmListNotSel()));
			} else {
				holder.alarmCountIcon.setVisibility(View.GONE);
			}
			holder.menuText.setText(menuData.getName());
			convertView.setOnClickListener(onClickListener);
			setItemWidth(convertView);
			return convertView;
		}

		/**
		 * A newly inflated row has no layout params because it was inflated with a null parent, so
		 * they are created here at MATCH_PARENT by itemHeight. A reused row only gets its height
		 * updated, so a new itemHeight after rotation applies when rows are next bound.
		 */
		private void setItemWidth(View convertView) {
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
			if (params == null) {
				params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
				convertView.setLayoutParams(params);
			} else {
				params.height = itemHeight;
			}
		}

		class ViewHolder {
			AlarmMsgTextLayout alarmCountIcon;
			ImageView menuIcon;
			TextView menuText;
		}
	}

	/**
	 * Landscape turns on fullscreen and portrait turns it off. The new width goes to the menu, and
	 * the row height is recomputed from the new height.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (isOrientationPort()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mWidth = metric.widthPixels;
		mHeight = metric.heightPixels;
		resideMenu.setmMenuWidth(mWidth);
		mWidth = metric.widthPixels;
		mHeight = metric.heightPixels;
		itemHeight = mHeight / 9;
	}

	private boolean isOrientationPort() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	private boolean isOrientationLand() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Clears isCreate and finishes instead of running the default back handling.
	 */
	@Override
	public void onBackPressed() {
		isCreate = false;
		finish();
	}

	/**
	 * Runs when DESTORY_ALL_ACTIVITYS arrives. It stops the current fragment, shuts down P2P, the
	 * database helper, the device objects and the stored device list, and flips the library flags,
	 * then ends the process. System.exit is last so all teardown runs first.
	 */
	public void destoryInit() {
		if (currIndexMenu != 0) {
			Fragment fragment = mFragmentManager.findFragmentByTag(String.valueOf(currIndexMenu));
			fragment.onStop();
		}
		SCDevice.getInstance().deInitP2P();
		DBhelper.getInstance(this).destroy();
		SCDevice.getInstance();
		SCDevice.destroyAll();
		DevicesManager.getInstance(MainActivity.this).deleteAllDevices();
		Intents.isDeInitLib = true;
		Intents.isInitLib = false;
		System.exit(0);
	}

	/**
	 * A row's id comes from getView's setId. Each case looks up an existing fragment by tag or
	 * creates one, then replaces the container. After the switch both indexes move, the menu
	 * closes and the rows redraw. An id with no matching case still moves the highlight, but the
	 * fragment stays.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (oldIndexMenu == view.getId()) {
				resideMenu.closeMenu(oldIndexMenu);
			} else {
				switch (view.getId()) {
				case R.drawable.menu_live:
					LiveActivity liveFragment = (LiveActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_live));
					if (liveFragment == null) {
						liveFragment = new LiveActivity();
					}
					changeFragment(liveFragment, R.drawable.menu_live);
					currFragment = liveFragment;
					break;
				case R.drawable.menu_playback:
					RemoteVideoPlayActivity playbackFragment = (RemoteVideoPlayActivity) mFragmentManager.findFragmentByTag(String
							.valueOf(R.drawable.menu_playback));
					if (playbackFragment == null) {
						playbackFragment = new RemoteVideoPlayActivity();
					}
					changeFragment(playbackFragment, R.drawable.menu_playback);
					currFragment = playbackFragment;
					break;
				case R.drawable.menu_record:
					RecordManagerActivity recordFragment = (RecordManagerActivity) mFragmentManager.findFragmentByTag(String
							.valueOf(R.drawable.menu_record));
					if (recordFragment == null) {
						recordFragment = new RecordManagerActivity();
					}
					changeFragment(recordFragment, R.drawable.menu_record);
					currFragment = recordFragment;
					break;
				case R.drawable.menu_image:
					SnapShotManagerActivity snapShotFragment = (SnapShotManagerActivity) mFragmentManager.findFragmentByTag(String
							.valueOf(R.drawable.menu_image));
					if (snapShotFragment == null) {
						snapShotFragment = new SnapShotManagerActivity();
					}
					changeFragment(snapShotFragment, R.drawable.menu_image);
					currFragment = snapShotFragment;
					break;
				case R.drawable.menu_device:
					DeviceManagerActivity deviceFragment = (DeviceManagerActivity) mFragmentManager.findFragmentByTag(String
							.valueOf(R.drawable.menu_device));
					if (deviceFragment == null) {
						deviceFragment = new DeviceManagerActivity();
					}
					changeFragment(deviceFragment, R.drawable.menu_device);
					currFragment = deviceFragment;
					break;
				case R.drawable.menu_alarm:
					AlarmMsgManagerActivity alarmFragment = (AlarmMsgManagerActivity) mFragmentManager.findFragmentByTag(String
							.valueOf(R.drawable.menu_alarm));
					if (alarmFragment == null) {
						alarmFragment = new AlarmMsgManagerActivity();
					}
					changeFragment(alarmFragment, R.drawable.menu_alarm);
					currFragment = alarmFragment;
					break;
				case R.drawable.menu_about:
					HelpMenuFragment helpMenuActivity = (HelpMenuFragment) mFragmentManager.findFragmentByTag(String
							.valueOf(R.drawable.menu_about));
					if (helpMenuActivity == null) {
						helpMenuActivity = new HelpMenuFragment();
					}
					changeFragment(helpMenuActivity, R.drawable.menu_about);
					currFragment = helpMenuActivity;
					break;
				case R.drawable.menu_settting:
					ConfSelDeviceActivity confFragment = (ConfSelDeviceActivity) mFragmentManager.findFragmentByTag(String
							.valueOf(R.drawable.menu_settting));
					if (confFragment == null) {
						confFragment = new ConfSelDeviceActivity();
					}
					changeFragment(confFragment, R.drawable.menu_settting);
					currFragment = confFragment;
					break;
				}
				oldIndexMenu = view.getId();
				currIndexMenu = view.getId();
				resideMenu.closeMenu(currIndexMenu);
				mMainMenuAdapter.notifyDataSetChanged();
				mCurrItemView = view;
			}

		}
	};

	/**
	 * mRotation is seeded from the display rotation (Surface rotation 0–3), so the listener
	 * compares later readings against where the screen really is.
	 */
	@Override
	protected void onResume() {
		isOnStart = true;
		application.addActivity(this);
		mRotation = getWindowManager().getDefaultDisplay().getRotation();
		// If any app directory is still unset, the program paths are initialized again.
		if (ApplicationAttr.getSnapshotImageDir() == null || ApplicationAttr.getRecordVideoDir() == null || ApplicationAttr.getCrashLogSaveDir() == null
				|| ApplicationAttr.getEyehomedbdir() == null) {
			AppUtil.initProgramName(this);
		}

		// Consumed once: extras from the launching intent add an AlarmInfo to the shared list and
		// are handed to the live fragment, then the intent is dropped so later resumes skip this.
		if (BgAlarmStartActivityIntent != null) {
			Bundle data = BgAlarmStartActivityIntent.getExtras();
			if (data != null && data.size() > 0) {
				PNotificationService.mAlarmInfoList.add(new AlarmInfo(data.getString("devicename"), data.getString("title_str"), data.getString("channel"),
						data.getString("msg_str"), true, Calendar.getInstance().getTimeInMillis(), 4, true, data.getInt("pushType")));
				LiveActivity liveFragment = (LiveActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_live));
				if (liveFragment == null) {
					liveFragment = new LiveActivity();
				}
				liveFragment.setPlayVideoBundle(data);
				BgAlarmStartActivityIntent = null;
			}
		}
		// Called last, after the alarm data is in place.
		super.onResume();
	}

	@Override
	protected void onStop() {
		isOnStart = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the local receiver, stops the rotation poll thread and disables the
		// orientation listener it may have started. The shared alarm list is emptied when the
		// activity goes away.
		if (mNotifyReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mNotifyReceiver);
		}
		application.removeActivity(this);
		Intents.isStartInit = false;
		if (screenRotateThread != null) {
			screenRotateThread.interrupt();
		}
		if (mOrientationListener != null) {
			stopScreenOrientationListener();
		}
		if (PNotificationService.mAlarmInfoList != null) {
			PNotificationService.mAlarmInfoList.clear();
		}
		// Only a snack bar owned by this activity is dismissed and cleared; one shown by another
		// activity is left alone.
		if (AppBaseActivity.mSnackBar != null && AppBaseActivity.mSnackBar.getOwnerActivity() == this) {
			AppBaseActivity.mSnackBar.dismiss();
			AppBaseActivity.mSnackBar = null;
		}
		super.onDestroy();
	}

	/**
	 * Objects are created only if missing, then every action is added and the receiver registered.
	 * LocalBroadcastManager delivers only broadcasts sent through it in this process, so system
	 * actions such as SCREEN_ON reach here only if the app re-sends them locally.
	 */
	private void initBroadcastReceiver() {
		if (mNotifyReceiver == null) {
			mNotifyReceiver = new LocalBroadcastReceiver();
		}
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
		}
		if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		}
		mIntentFilter.addAction("com.raysharp.intent.action.PLAY_ALARM_VIDEO");
		mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_BIND_SUCCESSFUL");
		mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_BIND_FAIL");
		mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_UNBIND_SUCCESSFUL");
		mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_UNBIND_FAIL");
		mIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		mIntentFilter.addAction("com.raysharp.intent.action.REFRESH_ALARM_MSG");
		mIntentFilter.addAction("com.raysharp.intent.action.SHOW_ALARM_DIALOG");
		mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		mIntentFilter.addAction("com.client.rxcamviewhd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO");
		mLocalBroadcastManager.registerReceiver(mNotifyReceiver, mIntentFilter);
	}

	/**
	 * Launching intent stored in onCreate and consumed by the first onResume that finds extras.
	 */
	private Intent BgAlarmStartActivityIntent;

	/**
	 * Any snack bar already showing is dismissed and replaced by one built from the AlarmInfo
	 * stored under "alarmInfo". Nothing is shown outside onResume–onStop.
	 */
	protected void showNotificationDialog(Intent intent) {

		if (isOnStart && intent != null && intent.getExtras() != null) {
			Bundle data = intent.getExtras();
			if (AppBaseActivity.mSnackBar != null && AppBaseActivity.mSnackBar.isShowing()) {
				AppBaseActivity.mSnackBar.dismiss();
			}
			AppBaseActivity.mSnackBar = new SnackBar(this, ((AlarmInfo) data.getSerializable("alarmInfo")));
			AppBaseActivity.mSnackBar.show();
		}
	}

	/**
	 * "isPlayLive" picks live view or playback. Afterwards the current fragment refreshes its
	 * alarm icon and the menu redraws its badge, so currFragment must be non-null by then.
	 */
	private void progressAlarmPlay(String action, Bundle data) {
		if (data != null) {
			if (data.getBoolean("isPlayLive")) {
				gotoLivePlayVideo(data);
			} else {
				gotoPlaybackVideo(action, data);
			}
		}
		currFragment.refreshAlarmIcon();
		if (mMainMenuAdapter != null) {
			mMainMenuAdapter.notifyDataSetChanged();
		}
	}

	private OrientationEventListener mOrientationListener;
	private long mRotationStartTIme = 0l;
	private long mRotationEndTIme = 0l;
	private long duringTime;
	private boolean isStartMyScreenOrientationListener;
	private long waitTime = 3000L;
	private long touchTime = 0;

	/**
	 * Readings are ignored while the menu is open or animating. The first reading records a start
	 * time. A later one acts only after at least 900 ms, then resets the start, so a new window
	 * begins with the next reading. The degrees are bucketed as 0–20 or 340–360 → 0, 160–200 → 1,
	 * 71–109 → 2, 251–289 → 3; other angles such as 45 change nothing, yet oldRotation still
	 * updates. The orientation is requested only when the bucket differs from mOldRotation.
	 */
	private final void startScreenOrientationListener() {
		mOrientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {
				if (!resideMenu.isOpened() && resideMenu.isAnimationEnd() && orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
					if (mRotationStartTIme == 0) {
						mRotationStartTIme = System.currentTimeMillis();
					} else {
						mRotationEndTIme = System.currentTimeMillis();
						duringTime = mRotationEndTIme - mRotationStartTIme;
						if (duringTime >= 900) {
							mRotationStartTIme = 0;
							if ((orientation >= 0 && orientation <= 20) || (orientation >= 340 && orientation <= 360)) {
								mRotation = 0;
								if (mRotation != mOldRotation) {
									mOldRotation = mRotation;
									// When AppUtil.isTable is false, each bucket maps to one fixed
									// orientation. When it is true, the landscape variant is
									// requested if the screen is not landscape yet. Otherwise the
									// size of the jump from the last reading decides: e.g. reading
									// 10 after 190 gives |10 − 190| = 180 ≥ 180, so
									// REVERSE_LANDSCAPE.
									if (AppUtil.isTable) {
										if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
											setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
										} else {
											if (Math.abs(orientation - oldRotation) >= 180) {
												setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
											} else {
												setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
											}
										}
									} else {
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									}
								}
							} else if (orientation >= 160 && orientation <= 200) {
								mRotation = 1;
								if (mRotation != mOldRotation) {
									mOldRotation = mRotation;
									if (AppUtil.isTable) {
										if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
											setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
										} else {
											if (Math.abs(orientation - oldRotation) >= 180) {
												setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
											} else {
												setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
											}
										}
									} else {
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
									}
								}
							} else if (orientation > 70 && orientation < 110) {
								mRotation = 2;
								if (mRotation != mOldRotation) {
									mOldRotation = mRotation;
									if (AppUtil.isTable) {
										if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
											setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										} else {
											if (Math.abs(orientation - oldRotation) >= 180) {
												setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
											} else {
												setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
											}
										}
									} else {
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
									}
								}
							} else if (orientation > 250 && orientation < 290) {
								mRotation = 3;
								if (mRotation != mOldRotation) {
									mOldRotation = mRotation;
									if (AppUtil.isTable) {
										if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
											setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
										} else {
											if (Math.abs(orientation - oldRotation) >= 180) {
												setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
											} else {
												setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
											}
										}
									} else {
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
									}
								}
							}
							// Raw degrees are stored after every timed decision, whether or not a
							// bucket matched.
							oldRotation = orientation;
						}
					}
				}
			}
		};
		mOrientationListener.enable();
	}

	/**
	 * -1 before the first decision, so the first tablet comparison measures from -1, e.g. 200 −
	 * (-1) = 201.
	 */
	private int oldRotation = -1;
	/**
	 * Bucket 0–3 from the last timed reading, or the display rotation set in onResume.
	 */
	private int mRotation = 0;
	/**
	 * Last bucket acted on; starting at 0 means a first upright reading requests nothing.
	 */
	private int mOldRotation = 0;

	/**
	 * Requires a built listener; the poll thread calls it only after starting one, and onDestroy
	 * checks for null.
	 */
	private final void stopScreenOrientationListener() {
		mOrientationListener.disable();
	}

	/**
	 * In landscape with the live or playback fragment showing, down and up positions are forwarded
	 * to that fragment before normal dispatch; the event always continues to super.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isOrientationLand() && currFragment != null && (currFragment instanceof LiveActivity || currFragment instanceof RemoteVideoPlayActivity)) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (currFragment instanceof LiveActivity) {
					((LiveActivity) currFragment).setTouchDown(ev.getX());
				} else {
					((RemoteVideoPlayActivity) currFragment).setTouchDown(ev.getX());
				}
				break;
			case MotionEvent.ACTION_UP:
				if (currFragment instanceof LiveActivity) {
					((LiveActivity) currFragment).setTouchUp(ev.getX(), ev.getY());
				} else {
					((RemoteVideoPlayActivity) currFragment).setTouchUp(ev.getX(), ev.getY());
				}
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Routes each registered action. Alarm refresh updates the alarm fragment only when it is the
	 * current row, then the alarm icon and menu badge. Screen on/off reach playback only while it
	 * is the current row, so gotoPlaybackVideo takes its progressReceive branch. The alarm dialog
	 * action shows a snack bar.
	 */
	class LocalBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle data = intent.getExtras();
			if (action.equals("com.client.rxcamviewhd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO")) {
				loginedLivePlayVideo(intent.getExtras());
			} else if (action.equals("com.raysharp.intent.action.PLAY_ALARM_VIDEO")) {
				progressAlarmPlay(action, data);
			} else if (action.equals("com.raysharp.intent.action.REFRESH_ALARM_MSG")) {
				if (currIndexMenu == R.drawable.menu_alarm) {
					AlarmMsgManagerActivity alarmFragment = (AlarmMsgManagerActivity) mFragmentManager.findFragmentByTag(String
							.valueOf(R.drawable.menu_alarm));
					if (alarmFragment == null) {
						alarmFragment = new AlarmMsgManagerActivity();
					}
					alarmFragment.changeState();
				}
				currFragment.refreshAlarmIcon();
				if (mMainMenuAdapter != null) {
					mMainMenuAdapter.notifyDataSetChanged();
				}
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				if (currIndexMenu == R.drawable.menu_playback) {
					gotoPlaybackVideo(action, data);
				}
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				if (currIndexMenu == R.drawable.menu_playback) {
					gotoPlaybackVideo(action, data);
				}
			} else {
				if (action.equals("com.raysharp.intent.action.SHOW_ALARM_DIALOG")) {
					showNotificationDialog(intent);
				}
			}
		}
	}

	public ResideMenu getResideMenu() {
		return resideMenu;
	}

	/**
	 * Static and holding only a WeakReference, so queued messages do not keep a destroyed activity
	 * alive; a message that arrives after collection is dropped. It handles messages on the main
	 * thread, where onCreate creates it.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<MainActivity> mWeakReference;

		public ProcessHandler(MainActivity mainActivity) {
			mWeakReference = new WeakReference<MainActivity>(mainActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity mMainActivity = mWeakReference.get();
			if (mMainActivity != null) {
				switch (msg.what) {
				// Ends the process at once, without the teardown done in destoryInit.
				case EXIT_PROGRAM:
					System.exit(0);
					break;
				case MAIN_EXE_COMMAND:
					mMainActivity.refreshMenuItemStatus(msg.arg1);
					break;
				case START_SCREEN_ORIENTATION_Listener:
					mMainActivity.startScreenOrientationListener();
					break;
				case DESTORY_ALL_ACTIVITYS:
					mMainActivity.destoryInit();
					break;
				}
			}
		}
	}
}
