/*
 * Runs the recorded-video playback screen. It ties a calendar, an expandable device and channel
 * list, a paged grid of video views, the time bars and two matching tool bars (normal and full
 * screen) to the shared PlayVideoViewerManager singleton. Button clicks and the sync checkbox
 * become calls on that manager, and its results come back as Messages to the static
 * ProcessHandler. The handler sends each message type on to the manager, the time bars, the
 * calendar or a toast. onActivityCreated must run first to find the views and wire the listeners;
 * onResume then sets up the manager, pager, observer registration and search timer, and onStop
 * undoes them through progressStop.
 */
package com.client.rxcamview.hd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.client.rxcamview.R;
import com.client.rxcamview.calview.CalendarLayout;
import com.client.rxcamview.calview.CalendarView;
import com.client.rxcamview.calview.Cell;
import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.customwidget.FixedScroller;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.decode.BeepManager;
import com.client.rxcamview.hd.customadapter.ExpandableListAdapter;
import com.client.rxcamview.hd.customwigdet.DragExpandableListView;
import com.client.rxcamview.hd.customwigdet.VideoViewPager;
import com.client.rxcamview.hd.mediamanager.PlayVideoViewerManager;
import com.client.rxcamview.hd.timebar.TimeBarsLayout;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.timebar.ActionType;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.GroupInfo;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.client.rxcamview.viewdata.SearchDeviceDaysData;
import com.gc.materialdesign.views.ButtonIcon;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every view field below is looked up through the activity rather than the fragment's own view, so
 * the activity's layout must contain all these ids.
 */
public class PlaybackFragment extends Fragment{

	private final static String TAG = PlaybackFragment.class.getSimpleName();

	private VideoViewPager mPlaybackViewPager;

	/**
	 * The adapter is built over this same list instance, so getAllDevices clears and refills it in
	 * place, and the adapter must be notified afterwards for the list to change.
	 */
	private List<GroupInfo> mListGroups = new ArrayList<GroupInfo>();

	private DragExpandableListView mDragExpandableListView = null;
	private ExpandableListAdapter mExpandableListAdapter = null;
	private LinearLayout mListLinearLayout;

	private ButtonIcon mFullScreenPlaybackStartBtn;
	private ButtonIcon mFullScreenPlaybackPauseBtn;
	private ButtonIcon mFullScreenPlaybackStopBtn;
	private ButtonIcon mFullScreenPlaybackCaptureBtn;
	private ButtonIcon mFullScreenPlaybackRecordBtn;
	private ButtonIcon mFullScreenPlaybackFlowBtn;
	private ButtonIcon mFullScreenPlaybackFastBtn;
	private ButtonIcon mFullScreenPlaybackNextFrameBtn;
	private ButtonIcon mFullScreenPlaybackPlayAllBtn;
	private ButtonIcon mFullScreenPlaybackStopAllBtn;
	private ButtonIcon mFullScreenPlaybackSoundBtn;
	private ButtonIcon mHideDeviceListBtn;
	private ButtonIcon mHideTimeBarBtn;
	private ButtonIcon mFullScreenHideTimeBarBtn;
	private ButtonIcon mInFullPlayBtn;
	private ButtonIcon mOutFullPlayBtn;

	private ButtonIcon mPlaybackStartBtn;
	private ButtonIcon mPlaybackPauseBtn;
	private ButtonIcon mPlaybackStopBtn;
	private ButtonIcon mPlaybackCaptureBtn;
	private ButtonIcon mPlaybackRecordBtn;
	private ButtonIcon mPlaybackFlowBtn;
	private ButtonIcon mPlaybackFastBtn;
	private ButtonIcon mPlaybackNextFrameBtn;
	private ButtonIcon mPlaybackPlayAllBtn;
	private ButtonIcon mPlaybackStopAllBtn;
	private ButtonIcon mPlaybackSoundBtn;

	private TextView mFullScreenPlaybackSpeedTextView;
	private TextView mPlaybackSpeedTextView;
	private ButtonIcon mScaleBtn;
	private ButtonIcon mReduceBtn;
	private LinearLayout mPlaybackToolBar;
	private LinearLayout mFullScreenPlaybackToolBar;
	private RelativeLayout mRxcamTitlebar;
	private RelativeLayout mMenuLayout;
	private RelativeLayout mTimeBarRelativeLayout;
	private TimeBarsLayout mTimeBarsLayout;
	private LinearLayout mPlaybackViewScreen;
	/**
	 * False until a global layout pass has measured the time bars and built them with that width;
	 * progressStop sets it back so the next setup measures again.
	 */
	private boolean isSetTimeBarWidth = false;

	private PlayVideoViewerManager mPlaybackVideoViewerManager;
	private DragGridViewAdapter mDragGridViewAdapter;

	private Handler mHandler;

	/**
	 * to play sound
	 */
	private BeepManager mBeepManager;
	private DevicesManager mDevicesManager;
	private DBhelper mDBhelper;
	private SCDevice mScDevice;

	private DataUpdater mDataUpdater;

	private CheckBox mPlaybackSyncCheckBox;
	private ButtonIcon mPlaySearchChannelsTimeBtn;

	private CalendarView mCalendarView;
	private CalendarLayout mCalendarLayout;
	private TextView mCalendarTextView;
	private Timer mSearchTimer;

	/**
	 * Last measured pixel width of the time bars layout, fed to buildTimeBar, scrollAllTimeBar and
	 * resetUserType; it stays 0 until the first layout pass.
	 */
	private int mNormalScreenWidth;

	/**
	 * Written only by this class: 0 while the device list shows in the normal layout, 1 after the
	 * list is hidden, 2 in full screen.
	 */
	private int mScreenType = 0;
	/**
	 * True from the setup branch of onResume until progressStop. It keeps onResume from repeating
	 * setup and limits id-based toasts to that window.
	 */
	private boolean isRegister = false;

	/**
	 * Set when a channel time search starts, so further search clicks are ignored until the done
	 * message or the timer's delay message clears it.
	 */
	private boolean isSearchingTime = false;

	/**
	 * Passed unchanged as the type argument of every month day search started by
	 * ACTION_SEARCH_DAYS.
	 */
	private int mRecordType = 255;

	/**
	 * Set when entering or leaving full screen, so the next global layout re-measures the time
	 * bars and scrolls them to the new width, then cleared there.
	 */
	private boolean isChangeScreenSize;

	long lastClick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.playback_view, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The handler must exist before initListView and onResume, which hand it to the time bars
		// and to the manager.
		mHandler = new ProcessHandler(this);

		// The manager is a singleton, so the device list, adapter and time bars wired in
		// initListView all share this one instance with other screens that use it.
		mPlaybackVideoViewerManager = PlayVideoViewerManager.getInstance();
		initDevice();
		initListView();
		initDragView();
		initPlayTool();
		// Must follow initPlayTool, which is where mHideDeviceListBtn is looked up.
		setDevListBtnIcon();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {

		// When no onStop has run since the last setup, isRegister is still true and the whole
		// setup is skipped, so videos and the timer keep running across a plain pause and resume.
		if (this.isRegister) {
			super.onResume();
		} else {
			// setChecked only fires the listener when the state actually changes, which stops the
			// videos and turns sync mode off before the manager is set up again.
			this.mPlaybackSyncCheckBox.setChecked(false);
			this.mPlaybackVideoViewerManager.init(mHandler,
					this.getActivity(), 1);
			// The pager and a new grid adapter are handed to the manager after init, because
			// onStop removed the pager's views.
			initPageView();
			if (!isRegister) {
				this.mDataUpdater
						.registerObserver(this.mPlaybackVideoViewerManager);
				// On the first resume the width may still be 0; the global layout listener
				// rebuilds the bars once the real width is measured.
				mTimeBarsLayout.buildTimeBar(mNormalScreenWidth, false);
				isRegister = true;
			}
			mBeepManager.updatePrefs();

			// Reload the device groups into mListGroups before notifying the adapter, then select
			// grid position 0 and reset both speed labels with index 4.
			getAllDevices();
			this.mExpandableListAdapter.notifyDataSetChanged();
			mPlaybackVideoViewerManager.itemPositionClick(0);
			String strSpeed = this.mPlaybackVideoViewerManager
					.getSpeedInfo(4);
			setSpeedText(strSpeed);

			// A new Timer is created on every setup; onStop cancels it, so only one runs at a
			// time.
			startSearchTimeTask();
			super.onResume();
		}
	}

	@Override
	public void onStop() {
		// Cancel the search timer first so it no longer posts to the handler, then unregister and
		// stop all videos through progressStop.
		mSearchTimer.cancel();
		progressStop(false);
		mPlaybackSyncCheckBox.setSelected(false);
		// Clearing the pager here is why onResume rebuilds it with initPageView.
		mPlaybackViewPager.removeAllViews();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Hides the full screen tool bar both in the manager and on screen before the fragment
		// goes, if the tool bars were ever looked up.
		if (mFullScreenPlaybackToolBar != null) {
			mPlaybackVideoViewerManager
					.showFullToolBar(false);
			mFullScreenPlaybackToolBar.setVisibility(View.GONE);
		}
		super.onDestroy();
	}

	/**
	 * Also public for callers outside this class. isExit picks the exit variant of stopping all
	 * views; both paths then clear the relay timer tasks and destroy the manager's list. Resetting
	 * isSetTimeBarWidth makes the next layout pass re-measure and rebuild the bars.
	 */
	public void progressStop(boolean isExit) {
		isSetTimeBarWidth = false;
		// Unregistering only when registered keeps repeated calls from unregistering twice, and
		// clearing isRegister lets the next onResume run its full setup.
		if (this.isRegister) {
			this.mDataUpdater
					.unRegisterObserver(this.mPlaybackVideoViewerManager);
			isRegister = false;
		}
		if(isExit) {
			this.mPlaybackVideoViewerManager.exitStopAllPlayVideoViews();
		}else {
			this.mPlaybackVideoViewerManager.stopAllPlayVideoViews();
		}
		this.mPlaybackVideoViewerManager.clearRelayPlayTimerTaskList();
		mPlaybackVideoViewerManager.destroyList();
	}

	/**
	 * init the device class.
	 **/
	private void initDevice() {
		// Each helper is fetched only while its field is null, so repeated calls keep the
		// instances already held.
		if (mBeepManager == null) {
			mBeepManager = new BeepManager(this.getActivity(), true);
		}

		if (mDevicesManager == null) {
			mDevicesManager = DevicesManager.getInstance(this.getActivity());
		}
		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
		}

		// The updater is attached to SCDevice only when it is first obtained here.
		if (mDataUpdater == null) {
			mDataUpdater = DataUpdater.getInstance();
			mScDevice.setDataUpdater(mDataUpdater);
		}

		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(this.getActivity());
		}
	}

	/**
	 * init calendar, device list view and time bars
	 **/
	private void initListView() {
		// The calendar's month change listener clears the day marks; the day click listener is
		// empty, because the touched cell is read later when a channel's play time is searched.
		mCalendarLayout = (CalendarLayout) getActivity().findViewById(
				R.id.mycalendar);
		mCalendarView = mCalendarLayout.getMainView();
		mCalendarView.setMonthChangeListener(onMonthChangeListener);
		mCalendarLayout.setDayClickListener(OnDayClickListener);

		mCalendarTextView = (TextView) getActivity().findViewById(R.id.month);
		// The label joins the year, the year suffix string, the month and the month suffix string;
		// for month 5 it reads year, year suffix, 5, month suffix.
		mCalendarTextView.setText(mCalendarView.getYear()
				+ this.getString(R.string.year) + mCalendarView.getMonth()
				+ this.getString(R.string.month));

		mPlaybackSyncCheckBox = (CheckBox) getActivity().findViewById(
				R.id.playback_sync_checkbox);
		mPlaybackSyncCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);

		mPlaySearchChannelsTimeBtn = (ButtonIcon) getActivity()
				.findViewById(
						R.id.playback_search_channels_time);
		mPlaySearchChannelsTimeBtn.setOnClickListener(onClickListener);
		mPlaybackViewScreen = (LinearLayout) getActivity().findViewById(
				R.id.playback_view_screen);
		mListLinearLayout = (LinearLayout) getActivity().findViewById(
				R.id.list_linearlayout);
		mDragExpandableListView = (DragExpandableListView) getActivity()
				.findViewById(R.id.playback_devicelist_expandble);
		// The list view, the adapter and the time bars all get the same manager, so a channel
		// dragged from the list ends up in that manager's grid.
		mDragExpandableListView
				.setLiveVideoViewerManager(this.mPlaybackVideoViewerManager);
		mExpandableListAdapter = new ExpandableListAdapter(
				this.getActivity(), mListGroups);
		this.mExpandableListAdapter.setFlagLiveOrPlayback(false);
		mDragExpandableListView.setAdapter(mExpandableListAdapter);
		this.mPlaybackVideoViewerManager
				.setExpandableListAdapter(mExpandableListAdapter);
		mTimeBarsLayout = (TimeBarsLayout) getActivity().findViewById(
				R.id.playback_progressbar);
		mTimeBarRelativeLayout = (RelativeLayout) getActivity().findViewById(
				R.id.playback_progressbar_layout);
		mTimeBarsLayout.initTimeBarsLayout(mHandler,
				this.mPlaybackVideoViewerManager);
		// The listener is never removed, so it fires on every layout of the tree: the first pass
		// after isSetTimeBarWidth is cleared measures and builds the bars, and later passes act
		// only when isChangeScreenSize has been set.
		ViewTreeObserver vto = mTimeBarsLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!isSetTimeBarWidth) {
					mNormalScreenWidth = mTimeBarsLayout.getMeasuredWidth();
					isSetTimeBarWidth = true;
					mTimeBarsLayout.buildTimeBar(mNormalScreenWidth, false);
				} else {
					if(isChangeScreenSize) {
						mNormalScreenWidth = mTimeBarsLayout.getMeasuredWidth();
						mTimeBarsLayout.scrollAllTimeBar(mNormalScreenWidth, true);
						isChangeScreenSize = false;
					}
				}
			}
		});
		this.mPlaybackVideoViewerManager.setmTimeBarsLayout(mTimeBarsLayout);
	}

	/**
	 * set device list button icon
	 */
	private void setDevListBtnIcon() {
		// Only GONE counts as closed; a list that is VISIBLE or INVISIBLE gets the open icon.
		if (mListLinearLayout.getVisibility() == View.GONE) {
			mHideDeviceListBtn.getIcon().setImageResource(
					R.drawable.live_close_device);
		} else {
			mHideDeviceListBtn.getIcon().setImageResource(
					R.drawable.live_open_device);
		}
	}

	/**
	 * search the recorded days of the shown month
	 **/
	private void searchDays(String deviceName, int channel, int type) {
		// Delegates to the manager with the calendar's shown year and month; results arrive later
		// as ACTION_SEARCH_DEVICE_DAYS_IN_MONTH.
		this.mPlaybackVideoViewerManager.searchDays(deviceName, channel,
				mCalendarView.getYear(), mCalendarView.getMonth(), type);
	}

	/**
	 * init title bar, menu layout and play tool bars
	 **/
	private void initDragView() {
		mRxcamTitlebar = (RelativeLayout) getActivity().findViewById(
				R.id.rxcam_titlebar);
		mMenuLayout = (RelativeLayout) getActivity().findViewById(
				R.id.menu_layout);
		mFullScreenPlaybackToolBar = (LinearLayout) getActivity()
				.findViewById(
						R.id.full_screen_playback_tool_bar);
		mPlaybackToolBar = (LinearLayout) getActivity().findViewById(
				R.id.playback_tool_bar);
	}

	/**
	 * init page view and create the page view adapter
	 **/
	private void initPageView() {
		// Reflection swaps ViewPager's private mScroller for a FixedScroller with an
		// accelerate-decelerate interpolator. If the field is missing or not accessible, the
		// exception is caught and the pager keeps its own scroller.
		mPlaybackViewPager = (VideoViewPager) getActivity().findViewById(
				R.id.pager);
		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
			FixedScroller scroller = new FixedScroller(
					mPlaybackViewPager.getContext(), sInterpolator);
			mScroller.set(mPlaybackViewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}

		// Leftover child views are dropped before the manager takes the pager with a new adapter.
		mPlaybackViewPager.removeAllViews();
		mDragGridViewAdapter = new DragGridViewAdapter(this.getActivity());
		this.mPlaybackVideoViewerManager.initViewPager(mPlaybackViewPager,
				mDragGridViewAdapter);

	}

	/**
	 * init all buttons of the play tool bars
	 **/
	private void initPlayTool() {
		// Each action has a button in the normal tool bar and one in the full screen tool bar; all
		// share onClickListener, which treats each pair as one case.
		mHideDeviceListBtn = (ButtonIcon) getActivity().findViewById(R.id.playback_hide_devicelist_btn);
		mHideDeviceListBtn.setOnClickListener(onClickListener);

		mPlaybackStartBtn = (ButtonIcon) getActivity().findViewById(
				R.id.playback_start_btn);
		mPlaybackStartBtn.setOnClickListener(onClickListener);

		mPlaybackPauseBtn = (ButtonIcon) getActivity().findViewById(
				R.id.playback_pause_btn);
		mPlaybackPauseBtn.setOnClickListener(onClickListener);

		mPlaybackStopBtn = (ButtonIcon) getActivity().findViewById(
				R.id.playback_stop_btn);
		mPlaybackStopBtn.setOnClickListener(onClickListener);

		mPlaybackCaptureBtn = (ButtonIcon) getActivity().findViewById(
				R.id.playback_capture_btn);
		mPlaybackCaptureBtn.setOnClickListener(onClickListener);

		mPlaybackRecordBtn = (ButtonIcon) getActivity().findViewById(
				R.id.playback_record_btn);
		mPlaybackRecordBtn.setOnClickListener(onClickListener);

		mPlaybackFlowBtn = (ButtonIcon) getActivity().findViewById(
				R.id.playback_flow_btn);
		mPlaybackFlowBtn.setOnClickListener(onClickListener);

		mPlaybackFastBtn = (ButtonIcon) getActivity().findViewById(
				R.id.playback_fast_btn);
		mPlaybackFastBtn.setOnClickListener(onClickListener);

		mPlaybackNextFrameBtn = (ButtonIcon) getActivity().findViewById(
				R.id.playback_next_frame_btn);
		mPlaybackNextFrameBtn.setOnClickListener(onClickListener);

		mPlaybackPlayAllBtn = (ButtonIcon) getActivity().findViewById(
				R.id.playback_playall_btn);
		mPlaybackPlayAllBtn.setOnClickListener(onClickListener);

		mPlaybackStopAllBtn = (ButtonIcon) getActivity().findViewById(
				R.id.playback_stopall_btn);
		mPlaybackStopAllBtn.setOnClickListener(onClickListener);

		mInFullPlayBtn = (ButtonIcon) getActivity().findViewById(
				R.id.in_fullplay_screen_btn);
		mInFullPlayBtn.setOnClickListener(onClickListener);

		mPlaybackSoundBtn = (ButtonIcon) getActivity().findViewById(
				R.id.playback_sound_btn);
		mPlaybackSoundBtn.setOnClickListener(onClickListener);

		mScaleBtn = (ButtonIcon) getActivity().findViewById(R.id.scale_button);
		mScaleBtn.setOnClickListener(onClickListener);
		mReduceBtn = (ButtonIcon) getActivity().findViewById(R.id.reduce_button);
		mReduceBtn.setOnClickListener(onClickListener);

		mPlaybackSpeedTextView = (TextView) getActivity().findViewById(
				R.id.playback_speed_text);
		// Both speed labels start empty until setSpeedText fills them.
		mPlaybackSpeedTextView.setText("");

		mHideTimeBarBtn = (ButtonIcon) getActivity().findViewById(R.id.playback_hide_timebar_btn);
		mHideTimeBarBtn.setOnClickListener(onClickListener);

		mFullScreenPlaybackStartBtn = (ButtonIcon) getActivity()
				.findViewById(R.id.fullscreen_playback_start_btn);
		mFullScreenPlaybackStartBtn.setOnClickListener(onClickListener);

		mFullScreenPlaybackPauseBtn = (ButtonIcon) getActivity()
				.findViewById(R.id.fullscreen_playback_pause_btn);
		mFullScreenPlaybackPauseBtn.setOnClickListener(onClickListener);

		mFullScreenPlaybackStopBtn = (ButtonIcon) getActivity()
				.findViewById(R.id.fullscreen_playback_stop_btn);
		mFullScreenPlaybackStopBtn.setOnClickListener(onClickListener);

		mFullScreenPlaybackCaptureBtn = (ButtonIcon) getActivity()
				.findViewById(R.id.fullscreen_playback_capture_btn);
		mFullScreenPlaybackCaptureBtn.setOnClickListener(onClickListener);

		mFullScreenPlaybackRecordBtn = (ButtonIcon) getActivity()
				.findViewById(R.id.fullscreen_playback_record_btn);
		mFullScreenPlaybackRecordBtn.setOnClickListener(onClickListener);

		mFullScreenPlaybackFlowBtn = (ButtonIcon) getActivity()
				.findViewById(R.id.fullscreen_playback_flow_btn);
		mFullScreenPlaybackFlowBtn.setOnClickListener(onClickListener);

		mFullScreenPlaybackFastBtn = (ButtonIcon) getActivity()
				.findViewById(R.id.fullscreen_playback_fast_btn);
		mFullScreenPlaybackFastBtn.setOnClickListener(onClickListener);

		mFullScreenPlaybackNextFrameBtn = (ButtonIcon) getActivity()
				.findViewById(
						R.id.fullscreen_playback_next_frame_btn);
		mFullScreenPlaybackNextFrameBtn.setOnClickListener(onClickListener);
		mFullScreenPlaybackPlayAllBtn = (ButtonIcon) getActivity().findViewById(
				R.id.fullscreen_playback_playall_btn);
		mFullScreenPlaybackPlayAllBtn.setOnClickListener(onClickListener);
		mFullScreenPlaybackStopAllBtn = (ButtonIcon) getActivity().findViewById(
				R.id.fullscreen_playback_stopall_btn);
		mFullScreenPlaybackStopAllBtn.setOnClickListener(onClickListener);

		mOutFullPlayBtn = (ButtonIcon) getActivity().findViewById(
				R.id.out_fullplay_screen_btn);
		mOutFullPlayBtn.setOnClickListener(onClickListener);

		mFullScreenPlaybackSoundBtn = (ButtonIcon) getActivity()
				.findViewById(R.id.fullscreen_playback_sound_btn);
		mFullScreenPlaybackSoundBtn.setOnClickListener(onClickListener);

		mFullScreenPlaybackSpeedTextView = (TextView) getActivity().findViewById(
				R.id.fullscreen_playback_speed_text);
		mFullScreenPlaybackSpeedTextView.setText("");
		
		mFullScreenHideTimeBarBtn = (ButtonIcon) getActivity().findViewById(R.id.fullscreen_playback_hide_timebar_btn);
		mFullScreenHideTimeBarBtn.setOnClickListener(onClickListener);
	}

	/**
	 * Sync changes always stop the videos first. When turning sync on, the number of views
	 * currently played is stored as the sync count before sync is enabled. Playback is resumed for
	 * all views only if the manager reports every view as played, and the list view is told the
	 * new state last.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			stopPlayVideo(true);
			if (isChecked) {
				mPlaybackVideoViewerManager.setCountSyncPlay(mPlaybackVideoViewerManager.getAllVideoViewPlayedCount());
				mPlaybackVideoViewerManager.setSync(true);
			} else {
				mPlaybackVideoViewerManager.setSync(false);
			}

			if (mPlaybackVideoViewerManager.checkAllVideoViewIsPlayed()) {
				remusePlayVideo(true, false);
			}
			mDragExpandableListView.setSync(isChecked);
		}
	};

	/**
	 * Clears the day marks with 0 and relabels the month; marks come back only from an
	 * ACTION_SEARCH_DEVICE_DAYS_IN_MONTH message.
	 */
	CalendarView.OnMonthChangeListener onMonthChangeListener = new CalendarView.OnMonthChangeListener() {
		@Override
		public void onMonthChanged() {
			int searchYear = mCalendarView.getYear();
			int searchMonth = mCalendarView.getMonth();
			mCalendarView.setMonthData(0);

			mCalendarTextView.setText(searchYear
					+ PlaybackFragment.this.getString(R.string.year)
					+ searchMonth
					+ PlaybackFragment.this.getString(R.string.month));
		}
	};

	CalendarLayout.OnDayClickListener OnDayClickListener = new CalendarLayout.OnDayClickListener() {

		@Override
		public void onDayClick() {

		}
	};

	/**
	 * handle the clicks of the play tool buttons
	 **/
	View.OnClickListener onClickListener = new View.OnClickListener() {
		// The switch runs on the clicked view's id, so paired normal and full screen buttons fall
		// through to the same case.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.playback_hide_devicelist_btn: {
				// isShown also checks the parents, so the list counts as hidden when an ancestor
				// is hidden; either way the manager gets show type 0 and the icon is refreshed.
				if (mListLinearLayout.isShown()) {
					mListLinearLayout.setVisibility(View.GONE);
					mPlaybackVideoViewerManager
							.setShowType(0);
					mScreenType = 1;
				} else {
					mListLinearLayout.setVisibility(View.VISIBLE);
					mPlaybackVideoViewerManager
							.setShowType(0);
					mScreenType = 0;
				}
				setDevListBtnIcon();
			}
				break;
			case R.id.playback_start_btn:
			case R.id.fullscreen_playback_start_btn: {
				// Resumes only the current view (isPlayAll false), then resets the speed labels.
				remusePlayVideo(false, true);
			}
				break;
			case R.id.playback_pause_btn:
			case R.id.fullscreen_playback_pause_btn: {
				pausePlayVideo(false);
			}
				break;
			case R.id.playback_stop_btn:
			case R.id.fullscreen_playback_stop_btn: {
				stopPlayVideo(false);
			}
				break;
			case R.id.playback_capture_btn:
			case R.id.fullscreen_playback_capture_btn: {
				mPlaybackVideoViewerManager.doSnapCapture(mBeepManager);
			}
				break;
			case R.id.playback_record_btn:
			case R.id.fullscreen_playback_record_btn: {
				mPlaybackVideoViewerManager.doRecord();
			}
				break;
			case R.id.playback_flow_btn:
			case R.id.fullscreen_playback_flow_btn: {
				String strSpeed = mPlaybackVideoViewerManager.videoPlayFF(false);
				setSpeedText(strSpeed);
			}
				break;
			case R.id.playback_fast_btn:
			case R.id.fullscreen_playback_fast_btn: {
				String strSpeed = mPlaybackVideoViewerManager.videoPlayFF(true);
				setSpeedText(strSpeed);
			}
				break;
			case R.id.playback_next_frame_btn:
			case R.id.fullscreen_playback_next_frame_btn: {
				// A result of 1 puts the single-frame text on both labels; other results leave
				// them unchanged.
				int res = mPlaybackVideoViewerManager.playSingleFrame();
				if(res == 1) {
					mFullScreenPlaybackSpeedTextView
					.setText(R.string.msg_sing_fram);
					mPlaybackSpeedTextView
					.setText(R.string.msg_sing_fram);
				}
			}
				break;
			case R.id.playback_playall_btn:
			case R.id.fullscreen_playback_playall_btn: {
				// Replays all views and sets both play-all icons to the same drawable.
				mPlaybackVideoViewerManager.rePlayAllVideo();
				mPlaybackPlayAllBtn.getIcon().setImageResource(
						R.drawable.live_open_allplay);
				mFullScreenPlaybackPlayAllBtn.getIcon().setImageResource(
						R.drawable.live_open_allplay);

			}
				break;
			case R.id.playback_stopall_btn:
			case R.id.fullscreen_playback_stopall_btn: {
				// The labels are reset only if the current view is played and in use; then every
				// video stops, but the manager keeps its view data.
				PlayVideoData playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(mPlaybackVideoViewerManager.getCurrPosition());
				if(playVideoData.isPlayed() && playVideoData.isUsed()) {
					String strSpeed = mPlaybackVideoViewerManager
						.getSpeedInfo(4);
					setSpeedText(strSpeed);
				}
				mPlaybackVideoViewerManager.stopAllVideosNotResetData();
			}
				break;
			// Full screen hides the list, title bar, menu and normal tool bar and shows the full
			// screen tool bar. isChangeScreenSize makes the next layout pass re-measure the time
			// bars at the new width.
			case R.id.in_fullplay_screen_btn: {
				mPlaybackVideoViewerManager
						.showFullToolBar(true);
				mPlaybackVideoViewerManager
						.setShowType(3);
				mListLinearLayout.setVisibility(View.GONE);
				mRxcamTitlebar.setVisibility(View.GONE);
				mMenuLayout.setVisibility(View.GONE);
				mFullScreenPlaybackToolBar.setVisibility(View.VISIBLE);
				mPlaybackToolBar.setVisibility(View.GONE);
				mScreenType = 2;
				isChangeScreenSize = true;
				setDevListBtnIcon();

			}
				break;
			// Leaving full screen restores each view hidden by in_fullplay_screen_btn, switches
			// the manager back to show type 0 and again flags a width re-measure.
			case R.id.out_fullplay_screen_btn: {
				mPlaybackVideoViewerManager
						.showFullToolBar(false);
				mPlaybackVideoViewerManager
						.setShowType(0);
				mListLinearLayout.setVisibility(View.VISIBLE);
				mRxcamTitlebar.setVisibility(View.VISIBLE);
				mMenuLayout.setVisibility(View.VISIBLE);
				mFullScreenPlaybackToolBar.setVisibility(View.GONE);
				mPlaybackToolBar.setVisibility(View.VISIBLE);
				mScreenType = 0;
				isChangeScreenSize = true;
				setDevListBtnIcon();
			}
				break;
			case R.id.playback_hide_timebar_btn:
			case R.id.fullscreen_playback_hide_timebar_btn: {
				// Both arrow icons are switched together so they match whichever tool bar is
				// visible.
				if(mTimeBarRelativeLayout.isShown()) {
					mTimeBarRelativeLayout.setVisibility(View.GONE);
					mHideTimeBarBtn.getIcon().setImageResource(R.drawable.device_arrow_up);
					mFullScreenHideTimeBarBtn.getIcon().setImageResource(R.drawable.device_arrow_up);
				}else {
					mTimeBarRelativeLayout.setVisibility(View.VISIBLE);
					mHideTimeBarBtn.getIcon().setImageResource(R.drawable.device_arrow_down);
					mFullScreenHideTimeBarBtn.getIcon().setImageResource(R.drawable.device_arrow_down);
				}
				
			}
				break;
			case R.id.reduce_button: {
				// Both zoom buttons measure the current width first; the last argument is true for
				// reduce and false for scale.
				mNormalScreenWidth = mTimeBarsLayout.getMeasuredWidth();
				mTimeBarsLayout.resetUserType(mNormalScreenWidth,
						true, true);
			}
				break;
			case R.id.scale_button: {
				mNormalScreenWidth = mTimeBarsLayout.getMeasuredWidth();
				mTimeBarsLayout.resetUserType(mNormalScreenWidth,
						true, false);
			}
				break;
			case R.id.playback_sound_btn:
			case R.id.fullscreen_playback_sound_btn: {
				mPlaybackVideoViewerManager.setSound();
			}
				break;
			case R.id.playback_search_channels_time: {
				// While a search is marked running the click does nothing; the flag is cleared by
				// ACTION_SEARCH_CHANNEL_PLAYTIME_DONE or by the five-second timer.
				if(!isSearchingTime) {
					mPlaybackVideoViewerManager.searchSelectChannelTime();
					isSearchingTime = true;
				}
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * stop the play video views of the device when another playback of it
	 * excludes them.
	 * 
	 * @param object
	 *            play video data of the mutex message
	 **/
	public void progressManyOpteration(PlayVideoData object) {
		// Acts only when the manager reports views played for the message's device. The view is
		// found by device id, channel and flag, and a negative position means no match. If it is
		// the current view and playing, the labels are reset before all views of that device stop;
		// the toast shows only while registered.
		if(this.mPlaybackVideoViewerManager.checkAllVideoViewIsPlayedByDvrId(object.getDvrId())) {
			int pos = mPlaybackVideoViewerManager
					.getPlayVideoDataPos(object.getDvrId(), object.getChannel(), object.getFlag());
			if (pos >= 0) {
				PlayVideoData playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(pos);
				if (pos == mPlaybackVideoViewerManager.getCurrPosition()
						&& playVideoData.isPlayed() && playVideoData.isUsed()) {
					String strSpeed = mPlaybackVideoViewerManager
							.getSpeedInfo(4);
					setSpeedText(strSpeed);
				}
				mPlaybackVideoViewerManager.stopAllPlayVideoViewsInDev(playVideoData
						.getDvrId());
				if (pos == this.mPlaybackVideoViewerManager.getCurrPosition()) {
	
				}
				showToast(R.string.msg_mutex_playback);
			}
		}
	}

	/**
	 * resume play all video view
	 **/
	private void remusePlayVideo(boolean isPlayAll, boolean isClickPlayBtn) {
		// Resumes through the manager, then shows the text for speed index 4 on both labels.
		this.mPlaybackVideoViewerManager.resumePlayVideo(isPlayAll);
		String strSpeed = this.mPlaybackVideoViewerManager
				.getSpeedInfo(4);
		setSpeedText(strSpeed);
	}

	/**
	 * pause play all video view
	 **/
	private void pausePlayVideo(boolean isPlayAll) {
		// A return of 1 from the manager swaps the labels to the pause text; both pause icons are
		// set whatever it returns.
		int isPlay = this.mPlaybackVideoViewerManager
				.pausePlayVideo(isPlayAll);
		if (isPlay == 1) {
			String strSpeed = this.getString(R.string.msg_pause);
			setSpeedText(strSpeed);
		}
		this.mPlaybackPauseBtn.getIcon().setImageResource(
				R.drawable.live_play_pause);
		this.mFullScreenPlaybackPauseBtn.getIcon().setImageResource(
				R.drawable.live_play_pause);
	}

	/**
	 * stop play all video view
	 **/
	private void stopPlayVideo(boolean isStopAll) {
		// The labels are reset only when the manager returns true.
		boolean isPlay = this.mPlaybackVideoViewerManager
				.stopPlayVideo(isStopAll);
		if (isPlay) {
			String strSpeed = this.mPlaybackVideoViewerManager
					.getSpeedInfo(4);
			setSpeedText(strSpeed);
		}
	}

	/**
	 * show the speed text when the current video view starts playing
	 **/
	private void setPauseBtnIconPause(int dvrId, int channel) {
		// Only changes the labels if the current grid view matches the device id and channel that
		// just opened and is not paused; the text comes from that view's own speed index.
		PlayVideoData playVideoData = this.mPlaybackVideoViewerManager
				.getPlayVideoData(this.mPlaybackVideoViewerManager.getCurrPosition());
		if (playVideoData != null && playVideoData.getDvrId() == dvrId
				&& playVideoData.getChannel() == channel) {
			if (!playVideoData.isPause()) {
				String strSpeed = this.mPlaybackVideoViewerManager
						.getSpeedInfo(playVideoData.getPlaySpeedIndex());
				setSpeedText(strSpeed);

			}
		}
	}

	/**
	 * Both labels always get the same text, so switching tool bars shows no stale speed.
	 */
	private void setSpeedText(String speed) {
		this.mFullScreenPlaybackSpeedTextView.setText(speed);
		this.mPlaybackSpeedTextView.setText(speed);
	}

	/**
	 * refresh speed text and sound icon for the selected view
	 **/
	private void setPlayBackSelView(int position) {
		// Played and running: speed text from the view's index. Paused and in use at index 4:
		// single-frame or pause text; paused at another index, for example 6, or not in use: speed
		// text for that index. The sound icon then follows the manager's audio flag. An empty or
		// unplayed position shows the closed sound icon and index 4 text.
		PlayVideoData playVideoData = mPlaybackVideoViewerManager
				.getPlayVideoData(position);
		if (playVideoData != null && playVideoData.isPlayed()) {

			if (!playVideoData.isPause() && !playVideoData.isStop()) {
				String strSpeed = mPlaybackVideoViewerManager
						.getSpeedInfo(playVideoData.getPlaySpeedIndex());
				setSpeedText(strSpeed);
			} else {
				String strSpeed;
				if (playVideoData.isUsed() && playVideoData.isPause()) {
					if (playVideoData.getPlaySpeedIndex() == 4) {
						if(playVideoData.isSingleFrame()) {
							strSpeed = this.getString(R.string.msg_sing_fram);
						}else {
							strSpeed = this.getString(R.string.msg_pause);
						}
					} else {
						strSpeed = mPlaybackVideoViewerManager
								.getSpeedInfo(playVideoData.getPlaySpeedIndex());
					}
					setSpeedText(strSpeed);
				} else {
					strSpeed = mPlaybackVideoViewerManager
							.getSpeedInfo(playVideoData.getPlaySpeedIndex());
				}
				setSpeedText(strSpeed);
			}
			// The icon reflects the manager's isOpenAudio state rather than anything stored on
			// this view.
			if (mPlaybackVideoViewerManager.isOpenAudio()) {
				setSound(0);
			} else {
				setSound(1);
			}
		} else {
			setSound(1);
			String strSpeed = mPlaybackVideoViewerManager
					.getSpeedInfo(4);
			setSpeedText(strSpeed);
		}
	}

	/**
	 * type 0 shows the sound open icon, others the sound closed icon
	 **/
	private void setSound(int type) {
		// Type 0 shows the open icon on both sound buttons; any other value shows the closed icon.
		if (type == 0) {
			this.mPlaybackSoundBtn.getIcon().setImageResource(
					R.drawable.live_open_sound);
			this.mFullScreenPlaybackSoundBtn.getIcon().setImageResource(
					R.drawable.live_open_sound);
		} else {
			this.mPlaybackSoundBtn.getIcon().setImageResource(
					R.drawable.live_close_sound);
			this.mFullScreenPlaybackSoundBtn.getIcon().setImageResource(
					R.drawable.live_close_sound);
		}
	}

	/**
	 * search the record time of the selected day for the video view at
	 * position.
	 **/
	private void searchPlayTimeByChannel(int position) {
		// Nothing happens for an empty position. With no touched day cell the manager's shared
		// counter is decremented, and the toast appears only when it hits 0. If it held 3, only
		// the third call toasts. A view that was not only showing time is then stopped.
		PlayVideoData playVideoData = mPlaybackVideoViewerManager
				.getPlayVideoData(position);
		if (playVideoData != null) {
			Cell mCurrDayCell = mCalendarView.getmTouchedCell();
			if (mCurrDayCell == null) {
				mPlaybackVideoViewerManager.mSelVideosNumForCheckDate--;
				if (this.mPlaybackVideoViewerManager.mSelVideosNumForCheckDate == 0) {
					showToast(R.string.not_select_date);
				}
				if (playVideoData != null && playVideoData.isNotOnlyShowTime()) {
					this.mPlaybackVideoViewerManager.stopPlayVideoView(position,
							false, true, true);
				}
			} else {
				// The old date is kept before the touched cell's date overwrites it; the channel's
				// previous day info is deleted before the new day search.
				playVideoData.setOldYear(playVideoData.getYear());
				playVideoData.setOldMonth(playVideoData.getMonth());
				playVideoData.setOldDay(playVideoData.getDay());
				playVideoData.setYear(mCurrDayCell.getYear());
				playVideoData.setMonth(mCurrDayCell.getMonth());
				playVideoData.setDay(mCurrDayCell.getDayOfMonth());
				this.mPlaybackVideoViewerManager
						.delSelectVideoOneDayInfo(playVideoData.getChannel());
				this.mPlaybackVideoViewerManager.searchDay(position,
						mCurrDayCell.getYear(), mCurrDayCell.getMonth(),
						mCurrDayCell.getDayOfMonth());
			}
		}
	}

	/**
	 * set the record button icon is record
	 **/
	private void setRecordBtnImage(int flag) {
		// Flag 0 sets one record drawable on both buttons; any other value sets the other.
		if (flag == 0) {
			mPlaybackRecordBtn.getIcon().setImageResource(
					R.drawable.live_record);
			mFullScreenPlaybackRecordBtn.getIcon().setImageResource(
					R.drawable.live_record);
		} else {
			mPlaybackRecordBtn.getIcon().setImageResource(
					R.drawable.live_play_record);
			mFullScreenPlaybackRecordBtn.getIcon().setImageResource(
					R.drawable.live_play_record);
		}
	}

	/**
	 * toggle the visibility of the full screen tool bar
	 **/
	private void setToolBarState() {
		// Uses isShown, so a tool bar with a hidden parent counts as hidden and is set VISIBLE.
		if (mFullScreenPlaybackToolBar.isShown()) {
			mFullScreenPlaybackToolBar.setVisibility(View.GONE);
		} else {
			mFullScreenPlaybackToolBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shown only while registered, so messages that reach the handler after onStop raise no toast;
	 * the String overload below has no such check.
	 */
	private void showToast(int resId) {
		if (isRegister) {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		}
	}

	private void showToast(String res) {
		Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
	}

	/**
	 * stop the relay played video views of the device.
	 **/
	private void stopRelayVideoViews(Bundle data) {
		// The device is named in the bundle under "ddnsid"; the manager stops that device's relay
		// views.
		String ddnsid = data.getString("ddnsid");
		this.mPlaybackVideoViewerManager
				.stopRelayPlayVideoInTask(ddnsid);
	}

	/**
	 * update passwd is successful
	 **/
	private void updatePasswdSuccessful(Bundle data) {
		// After the toast the new password is stored for the device name. onViewStopDrag is then
		// called again with the channel, count, position and isNotOnlyShowTime carried in the
		// bundle and a type of -1.
		showToast(R.string.msg_change_password_success);
		String passwd = data.getString("passwd");
		String deviceName = data.getString("deviceName");
		int channel = data.getInt("channel");
		int count = data.getInt("count");
		int position = data.getInt("position");
		boolean isNotOnlyShowTime = data.getBoolean("isNotOnlyShowTime");
		mPlaybackVideoViewerManager.updatePasswdByDeviceName(deviceName, passwd);
		mPlaybackVideoViewerManager.onViewStopDrag(deviceName, channel, count,
				position, -1, isNotOnlyShowTime);
	}

	/**
	 * get all devices count and channels to refresh device list
	 **/
	private void getAllDevices() {
		// Devices come from DevicesManager first; if it returns null they are loaded from the
		// database and inserted into it. Each device gets one group, even with no channel rows, so
		// a device with null or empty channel info shows as an empty group.
		this.mListGroups.clear();
		EyeHomeDevice[] eyeHomeDevices = mDevicesManager.getAllDevices();
		if (eyeHomeDevices == null) {
			eyeHomeDevices = mDBhelper.getAllDevices();
			mDevicesManager.insertDevices(eyeHomeDevices);
		}
		if (eyeHomeDevices != null) {
			int size = eyeHomeDevices.length;
			for (int i = 0; i < size; i++) {
				String deviceName = eyeHomeDevices[i].getDeviceName();
				int channels = eyeHomeDevices[i].getChannelNum();
				GroupInfo listGroup = new GroupInfo(deviceName);
				List<ChildInfo> childInfos = this.mDBhelper.loadChannelInfo(deviceName, channels);
				if(childInfos != null && childInfos.size() > 0) {
					listGroup.getListChilds().addAll(childInfos);
				}
				this.mListGroups.add(listGroup);
			}
		}
	}

	/**
	 * Refreshes the groups, then on connect or login failure collapses that device's group. A
	 * device id of 0 or less, or a position of -1, skips the collapse; the adapter is notified in
	 * every case.
	 */
	public void progressReceive(Intent intent) {
		getAllDevices();
		Bundle data = intent.getExtras();
		int dvrId = data.getInt("dvrId");
		int status = data.getInt("status");
		if (status == PlayInfo.NetMsgConnectFail.getValue()
				|| status == PlayInfo.NetMsgLoginFail.getValue()) {
			int groupPos = -1;
			if (dvrId > 0) {
				groupPos = this.mDevicesManager.getEyeHomeDeviceInPos(dvrId);
			}
			if (groupPos > -1) {
				mDragExpandableListView.collapseGroup(groupPos);
			}
		}
		this.mExpandableListAdapter.notifyDataSetChanged();
	}

	public void playVideoByNotification(String deviceName, String channel,
			long playTime, int type) {
		// Integer.parseInt throws NumberFormatException for a non-numeric channel string.
		int channelNum = Integer.parseInt(channel);
		this.mPlaybackVideoViewerManager.setPushPlayTime(playTime);
		// Push time and touched calendar cell are set before the view opens, so the day search for
		// the view uses the notification time.
		this.mCalendarView.setmTouchedCell(playTime);
		playWindowInit();
		// Opens the channel at grid position 0 with a count of 1 and isNotOnlyShowTime true.
		this.mPlaybackVideoViewerManager.onViewStopDrag(deviceName, channelNum,
				1, 0, type, true);
	}

	/**
	 * Switches to the same full-screen layout as the in-full button, shows the time bars and
	 * points both arrow icons down.
	 */
	private void playWindowInit() {
		this.mPlaybackVideoViewerManager.showFullToolBar(true);
		this.mPlaybackVideoViewerManager.setShowType(3);
		mListLinearLayout.setVisibility(View.GONE);
		mRxcamTitlebar.setVisibility(View.GONE);
		mMenuLayout.setVisibility(View.GONE);
		this.mPlaybackVideoViewerManager
				.showFullToolBar(true);
		mFullScreenPlaybackToolBar.setVisibility(View.VISIBLE);
		mPlaybackToolBar.setVisibility(View.GONE);
		mScreenType = 2;
		// The time bars are forced visible even if the user had hidden them, and both arrows are
		// set to match.
		mTimeBarRelativeLayout.setVisibility(View.VISIBLE);
		
		mHideTimeBarBtn.getIcon().setImageResource(R.drawable.device_arrow_down);
		mFullScreenHideTimeBarBtn.getIcon().setImageResource(R.drawable.device_arrow_down);
		this.mPlaybackVideoViewerManager.selectedModeAndRefreshViews(
				1, false,
				false, false);
		setDevListBtnIcon();
	}
	
	/**
	 * Static, holding the fragment only weakly, so queued messages don't keep a destroyed fragment
	 * alive. It uses the looper of the thread that built it, the main thread in onActivityCreated,
	 * and drops messages once the fragment is collected.
	 */
	static class ProcessHandler extends Handler {

		WeakReference<PlaybackFragment> mWeakReference;

		public ProcessHandler(PlaybackFragment playbackView) {
			mWeakReference = new WeakReference<PlaybackFragment>(
					playbackView);
		}

		@Override
		public void handleMessage(Message msg) {
			// Read before the switch; only the time bar refresh and day search cases use it.
			Bundle updataData = msg.getData();
			PlaybackFragment mPlaybackView = mWeakReference.get();
			if (mPlaybackView == null) {
				return;
			}
			switch (msg.what) {
			// Success lets the manager finish opening the view, then updates the labels if that
			// view is the current one.
			case Intents.NET_MSG_RECORD_PLAY_OPEN_STREAM_SUCCESS: {
				PlayVideoData playVideoData = (PlayVideoData) msg.obj;
				if (playVideoData != null) {
					mPlaybackView.mPlaybackVideoViewerManager
							.processPlayVideoViewSuccessful(playVideoData);
					mPlaybackView.setPauseBtnIconPause(
							playVideoData.getDvrId(),
							playVideoData.getChannel());
				}
			}
				break;
			case Intents.NET_MSG_RECORD_PLAY_OPEN_STREAM_FAIL: {
				PlayVideoData playVideoData = (PlayVideoData) msg.obj;
				if (playVideoData != null) {
					mPlaybackView.mPlaybackVideoViewerManager
							.processPlayVideoViewFail(playVideoData, true);
				}
			}
				break;
			case Intents.NET_MSG_RECORD_PLAY_MUTEX_PLAYBACK: {
				PlayVideoData playVideoData = (PlayVideoData) msg.obj;
				if (playVideoData != null) {
					mPlaybackView.progressManyOpteration(playVideoData);
				}
			}
				break;
			case Intents.ACTION_USER_NO_RIGHT:
				mPlaybackView.showToast(R.string.msg_no_authority);
				break;
			case Intents.ACTION_USE_CHANNEL_NO_RIGHT:
				mPlaybackView
						.showToast(R.string.channel_authority_limited);
				break;
			case Intents.ACTION_STOP_RELAY_VIDEO: {
				mPlaybackView.stopRelayVideoViews(msg.getData());
			}
				break;
			case Intents.ACTION_REFRESH_VIDEO_VIEW: {
				PlayVideoData playVideoData = (PlayVideoData) msg.obj;
				if (playVideoData != null) {
					mPlaybackView.mPlaybackVideoViewerManager
							.startRender(playVideoData);
				}
			}
				break;
			case Intents.ACTION_STOPALL_PLAY_VIDEOS: {
				// Here arg1 is a device id; -1 or less skips it. Otherwise all views of that
				// device stop before it is logged out.
				if (msg.arg1 > -1) {
					mPlaybackView.mPlaybackVideoViewerManager
							.stopAllPlayVideoViewsInDev(msg.arg1);
					mPlaybackView.mScDevice.logoutDevice(msg.arg1);
				}
			}
				break;
			case Intents.ACTION_SNAPSHOT_TOAST: {
				mPlaybackView
						.showToast(R.string.msg_screenshot_save_succeed);
				mPlaybackView.mPlaybackVideoViewerManager
						.hideImageAfterSnapshot(msg.getData().getInt(
								"position"));
			}
				break;
			case Intents.ACTION_NO_SDCARD_TOAST: {
				mPlaybackView.showToast(R.string.no_sdcard);
			}
				break;
			case Intents.ACTION_STOP_RELAY_VIDEO_TOAST: {
				mPlaybackView.showToast(R.string.msg_relay);
			}
				break;
			case Intents.ACTION_STOP_ALL_VIDEOS: {
				mPlaybackView.mPlaybackVideoViewerManager
						.stopAllPlayVideoViews();
			}
				break;
			case Intents.ACTION_STOP_SEL_VIDEO: {
				// arg1 is the view position to stop; the default time bar is then rebuilt for the
				// current position, which need not be arg1.
				if(msg.arg1 != -1) {
					mPlaybackView.mPlaybackVideoViewerManager
							.stopPlayVideoView(msg.arg1, true, true, true);
					mPlaybackView.mTimeBarsLayout
							.buildDefaultTimeBarbyPos(mPlaybackView.mPlaybackVideoViewerManager
							.getCurrPosition());
				}
			}
				break;
			case Intents.ACTION_UPDATE_PASSWD_SUCCESSFUL: {
				mPlaybackView.updatePasswdSuccessful(msg.getData());
			}
				break;
			case Intents.ACTION_REFRESH_VIDEO_VIEW_RESET_SIZE: {
				mPlaybackView.mPlaybackVideoViewerManager
						.refreshGridViewsAfterChangeWindowWidth(msg.arg1);
			}
				break;
			case Intents.ACTION_SET_RECORD_BTN_IMAGE: {
				mPlaybackView.setRecordBtnImage(msg.arg1);
			}
				break;
			case Intents.ACTION_SET_TOOL_BAR_STATE: {
				mPlaybackView
						.setToolBarState();
			}
				break;
			case Intents.ACTION_SET_SOUND: {
				mPlaybackView.setSound(msg.arg1);
			}
				break;
			case Intents.ACTION_REFRESH_PLAY_FAIL: {
				mPlaybackView.mPlaybackVideoViewerManager
						.stopPlayVideoView(msg.arg1, false, false, true);
				mPlaybackView.showToast(R.string.connect_fail);
			}
				break;
			case Intents.ACTION_REFRESH_TIME_BAR: {
				// The timestamp comes from the message bundle under "timestamp"; arg1 selects the
				// time bar.
				mPlaybackView.mTimeBarsLayout
						.refreshTimeBarForEachSec(updataData.getLong("timestamp"), msg.arg1);
			}
				break;
			case Intents.ACTION_REFRESH_PLAYBACKTIME_BARS: {
				mPlaybackView.mPlaybackVideoViewerManager
						.refreshTimeBarsTimeForEachSec(msg.arg1);
			}
				break;
			case Intents.ACTION_RESET_PROGRESSDRAG: {
				mPlaybackView.mPlaybackVideoViewerManager
						.resetProgreeDrag(msg.arg1);
			}
				break;
			case Intents.ACTION_REFRESH_TIME_BAR_BY_TIME: {
				// The bar for arg1 is rebuilt; if it is the current view, it is clicked again so
				// the tool bar state follows.
				mPlaybackView.mTimeBarsLayout.buildTimeBarByTime(msg.arg1);
				if(msg.arg1 == mPlaybackView.mPlaybackVideoViewerManager
						.getCurrPosition()) {
					mPlaybackView.mPlaybackVideoViewerManager
					.itemPositionClick(msg.arg1);
				}
			}
				break;
			case Intents.ACTION_SEARCH_CHANNEL_PLAYTIME_EXIST: {
				mPlaybackView.searchPlayTimeByChannel(msg.arg1);
			}
				break;
			case Intents.ACTION_INVALIDATE_TIME_BAR_BY_POS: {
				mPlaybackView.mTimeBarsLayout
						.invalidateTimeBarByPos(msg.arg1);
			}
				break;
			case Intents.ACTION_SET_PLAYBACK_SEL_VIEW: {
				mPlaybackView.setPlayBackSelView(msg.arg1);
			}
				break;
			case Intents.ACTION_SEARCH_DEVICE_DAYS_IN_MONTH: {
				SearchDeviceDaysData searchDeviceDaysData = (SearchDeviceDaysData) msg.obj;
				if (searchDeviceDaysData != null) {
					// Zero or negative day counts are passed as 0; any other count goes to the
					// calendar unchanged.
					if(searchDeviceDaysData.getDays() <= 0) {
						mPlaybackView.mCalendarView.setMonthData(0);
					}else {
						mPlaybackView.mCalendarView.setMonthData(
								searchDeviceDaysData.getDays());
					}
				}
			}
				break;
			case Intents.ACTION_SEARCH_CHANNEL_PLAYTIME_DONE: {
				// The flag is cleared before the null check, so a new search may start even if the
				// message has no data.
				mPlaybackView.isSearchingTime = false;
				PlayVideoData playVideoData = (PlayVideoData) msg.obj;
				if (playVideoData != null) {
					mPlaybackView.mPlaybackVideoViewerManager
							.searchDayDetail(playVideoData);
				}
			}
				break;
			case Intents.ACTION_PLAYBACK_VIDEO_NOT_FIND_DATE: {
				mPlaybackView.showToast(R.string.msg_pb_video_nofound);
			}
				break;
			case Intents.ACTION_SEARCH_DAYS: {
				// Device name and channel are read from the bundle keys "devicename" and
				// "channel".
				mPlaybackView.searchDays(updataData
						.getString("devicename"), updataData
						.getInt("channel"), mPlaybackView.mRecordType);
			}
				break;
			case Intents.ACTION_DELAY_SEARCH_TIME: {
				// the channel time search is no longer treated as running
				mPlaybackView.isSearchingTime = false;
			}
				break;
			case ActionType.PLAY_VIDEO_BY_DRAG_TIME: {
				final int pos = msg.arg1;
				// Drag-to-play runs on a new thread so the handler's thread is not blocked; the
				// manager call therefore runs off the main thread.
				new Thread() {
					@Override
					public void run() {
						mPlaybackView.mPlaybackVideoViewerManager
								.dragStopToPlay(pos);
					}
				}.start();
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * every 5 seconds a running channel time search is released again
	 **/
	private void startSearchTimeTask() {
		// Starts at once, then ticks every 5000 ms on the Timer's own thread. It only posts
		// ACTION_DELAY_SEARCH_TIME, so the flag is cleared on the handler's thread. Ticks fall at
		// 0, 5 and 10 s, so a search started at 3 s is released at the 5 s tick; the lock lasts at
		// most about five seconds.
		mSearchTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if(isSearchingTime) {
					mHandler.sendEmptyMessage(Intents.ACTION_DELAY_SEARCH_TIME);
				}
			}	
		};
		mSearchTimer.schedule(task, 0, 5000);
	}
}
