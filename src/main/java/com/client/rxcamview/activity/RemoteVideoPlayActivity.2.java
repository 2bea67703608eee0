package com.client.rxcamview.activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.FixedScroller;
import com.client.rxcamview.customwidget.MultiViewLayout;
import com.client.rxcamview.customwidget.VideoViewPager;
import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.timebar.CalendarProgressBar;
import com.client.rxcamview.timebar.ShowTimeProgressBar;
import com.client.rxcamview.timebar.TimeBarHorizontalScrollView;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.gc.materialdesign.views.ButtonBGTextFlat;
import com.gc.materialdesign.views.ButtonIcon;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RemoteVideoPlayActivity extends AppBaseFragment {
	public static boolean isOnLine = false;
	private boolean isOnPauseBackground = false;
	private boolean isPlaybackToStop = true;
	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private Handler mLiveHandler;
	private FrameLayout mLiveViewPagerLayout;
	private LinearLayout mPlaybackScreenLayout;
	private List<MultiViewLayout> mPageViews;
	private VideoViewPager mLiveViewPager;
	private LiveViewPageAdapter mLiveViewPageAdapter;
	private DragGridViewAdapter mDragGridViewAdapter;
	private LinearLayout mTimeBarLayout;
	private FrameLayout progressbarInnerFrameLayout;
	private TimeBarHorizontalScrollView mTimeBarHorizontalScrollView;
	private CalendarProgressBar mCalendarProgressBar;
	private ShowTimeProgressBar mShowTimeProgressBar;
	private TextView showChannelInfoText;
	private TextView playbackSpeedText;
	private int showViews;
	private ButtonIcon mRecordBtn;
	private ButtonIcon mSnapshotBtn;
	private ButtonIcon mVideoScaleBtn;
	private ButtonIcon mListBtn;
	private RelativeLayout mPlaybackMenuLandLayout;
	private LinearLayout mPlaybackMenuTopLandLayout;
	private LinearLayout mPlaybackToolBarLayout;
	private ButtonBGTextFlat mStretchBtn;
	private ButtonBGTextFlat mOriginBtn;
	private ButtonBGTextFlat mFourThreeBtn;
	private ButtonBGTextFlat mSixteenNineBtn;

	private LayoutInflater mInflater;
	private LinearLayout progressLayout;
	private float mRawX;
	private LayoutInflater inflater;
	private ViewGroup container;
	private View parentView;
	View.OnClickListener onLivePlusImageBtnClickListener;
	View.OnTouchListener onLivePlusImageBtnTouchListener;
	View.OnClickListener onClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		parentView = inflater.inflate(R.layout.remotevideoplay, container,false);
		return parentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int i;
		for (i = 0; i < 4; ++i) {
			// 预先创建4份播放数据，都添加进mPlayVideoDataList；
			PlayVideoData mPlayVideoData = new PlayVideoData();
			mPlayVideoDataList.add(mPlayVideoData );
		}
		// The handler must exist before initPageView, because DragGridViewAdapter is built with
		// it.
		mLiveHandler = new ProcessHandler(this);

		initDevice();
		// initPageView creates mLiveViewPager and progressbarInnerFrameLayout. The port and land
		// views attach both, so it must run before them.
		initPageView();
		// 加载横屏、竖屏不同布局,同时实例化各个控件
		if (isOrientationPort()) {
			initPortView();
		}
		if (isOrientationLand()) {
			initLandView();
		}

		initTimbar();
		// isOnLine is static, so it is shared by every instance of this fragment.
		isOnLine = true;
		isPlaybackToStop = true;
		isOnPauseBackground = false;
		// 每次进来时将各画面的渲染类型重置为0
		for (i = 0; i < showViews; i++) {
			VideoViewerLayout videoViewerLayout = (VideoViewerLayout)mDragGridViewAdapter.getItem(i);
			videoViewerLayout.getVideoViewer().getGLView()
					.getRenderer().setType(0);
		}
	}

	private void initPageView() {
		mPageViews = new ArrayList<MultiViewLayout>();
		mDragGridViewAdapter = new DragGridViewAdapter(getActivity(),
				onLivePlusImageBtnTouchListener, onLivePlusImageBtnClickListener,
				mLiveHandler);
		mLiveViewPager = new VideoViewPager(getActivity());
		try {
			Field mScroller;
			// Swap ViewPager's private mScroller for a FixedScroller with an accelerate-decelerate
			// interpolator. If the field can't be found or set, the exceptions are ignored and the
			// pager keeps its default scroller.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
			FixedScroller scroller = new FixedScroller(mLiveViewPager.getContext(),
					sInterpolator);
			mScroller.set(mLiveViewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		mLiveViewPager.initVideoPageView(mPageViews);
		mLiveViewPageAdapter = new LiveViewPageAdapter(this);

		mLiveViewPager.setAdapter(mLiveViewPageAdapter);
		mLiveViewPageAdapter.notifyDataSetChanged();
		mLiveViewPager.setCurrentItem(0);

		progressbarInnerFrameLayout = new FrameLayout(getActivity());
		progressbarInnerFrameLayout
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		progressbarInnerFrameLayout.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.playback_playbar_bg));
		mTimeBarHorizontalScrollView = new TimeBarHorizontalScrollView(getActivity());
		FrameLayout.LayoutParams horizontalScrollViewParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mTimeBarHorizontalScrollView.setLayoutParams(horizontalScrollViewParam);
		LinearLayout mCalendarProgressBarLayout = new LinearLayout(getActivity());
		FrameLayout.LayoutParams mCalendarProgressBarLayoutParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mCalendarProgressBarLayout.setLayoutParams(mCalendarProgressBarLayoutParam);
		mCalendarProgressBar = new CalendarProgressBar(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mCalendarProgressBar.setLayoutParams(lp);
		mCalendarProgressBarLayout.addView(mCalendarProgressBar);
		mTimeBarHorizontalScrollView.addView(mCalendarProgressBarLayout);
		mTimeBarHorizontalScrollView.setHorizontalScrollBarEnabled(false);
		// The frame stacks the show-time bar over the scrolling calendar bar. Both use
		// MATCH_PARENT params, and one params object is shared between them.
		progressbarInnerFrameLayout.addView(mTimeBarHorizontalScrollView);

		mShowTimeProgressBar = new ShowTimeProgressBar(getActivity());
		mShowTimeProgressBar.setLayoutParams(horizontalScrollViewParam);
		progressbarInnerFrameLayout.addView(mShowTimeProgressBar);

		mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with a null root, so the layout params in the XML root are not applied.
		progressLayout = (LinearLayout) this.mInflater.inflate(R.layout.progress,
				null);

	}

	/**
	 * 通过Id来判断当前的该channel的操作位置
	 */
	public int getOperationPos(int Id) {
		// Scans the first 108 adapter positions and returns the first whose plus-button tag equals
		// Id. It returns -1 when none match. The tag must hold an Integer, and the cast unboxes
		// it, so values are compared.
		for (int i = 0; i < 108; i++) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(i);
			if ((Integer) videoViewLayout.getVideoViewer()
					.getmLivePlusImageBtn().getTag() == Id) {
				return i;
			}
		}
		return -1;
	}


	private void initPortView() {
		// A view can have only one parent. The pager and the time bar frame are re-added below on
		// each layout init, so their old containers must be emptied first or addView throws.
		if (mLiveViewPagerLayout != null) {
			mLiveViewPagerLayout.removeAllViews();
		}

		if (mTimeBarLayout != null) {
			mTimeBarLayout.removeAllViews();
		}
		mTimeBarLayout = (LinearLayout) parentView
				.findViewById(R.id.playback_progressbar_layout);
		mTimeBarLayout.addView(progressbarInnerFrameLayout);
		if (mPlaybackScreenLayout != null) {
			mPlaybackScreenLayout.removeAllViews();
		}
		mPlaybackScreenLayout = (LinearLayout) parentView
				.findViewById(R.id.playback_screen_tool_layout);
		mLiveViewPagerLayout = (FrameLayout) parentView
				.findViewById(R.id.remotevideoplay_view);

		mStretchBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.playback_video_stretch);
		mStretchBtn.setOnClickListener(onClickListener);
		mOriginBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.playback_video_origin);
		mOriginBtn.setOnClickListener(onClickListener);
		mFourThreeBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.playback_video_four_three);
		mFourThreeBtn.setOnClickListener(onClickListener);
		mSixteenNineBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.playback_video_sixteen_nine);
		mSixteenNineBtn.setOnClickListener(onClickListener);

		// 宽度尚未测量时，等布局完成后再取宽高
		if (mViewPageWidthPort == 0) {
			ViewTreeObserver vto = mLiveViewPagerLayout
					.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					mViewPageWidthPort = mLiveViewPagerLayout
							.getMeasuredWidth();
					mViewPageHeightPort = mLiveViewPagerLayout
							.getMeasuredHeight();
					setViewPagePortWidthAndHeight();
				}
			});
		} else {
			setViewPagePortWidthAndHeight();
		}

		mLiveViewPagerLayout.addView(mLiveViewPager);

		initHeadListener();
		// Cleared so the time bar width is set again for the new layout.
		isSetTimeBarWidth = false;

		initPlayTool();
	}

	private void setViewPagePortWidthAndHeight() {
	}

	int mViewPageWidthPort;
	int mViewPageHeightPort;
	int mViewPageWidthLand;
	int mViewPageHeightLand;
	private List<ButtonIcon> toolLayoutsList;
	private ArrayList<View> viewList;

	private boolean isSetTimeBarWidth;

	private ButtonIcon mPauseBtn;//播放暂停按钮
	private ButtonIcon mStopBtn;
	private ButtonIcon mSoundBtn;//声音图标
	private ButtonIcon mStepBtn;
	private ButtonIcon mFastBtn;//快进图标
	private ButtonIcon mSlowBtn;//慢放图标
	private ButtonIcon mScaleBtn;
	private ButtonIcon mReduceBtn;//缩小按钮
	private ButtonIcon mToolArrowRightBtn;
	private ButtonIcon mToolArrowLeftBtn;
	private ViewPager mToolBarViewPager;
	/**
	 * 播放工具栏，包括快放，慢放，暂停，录像，快照等
	 */
	private void initPlayTool() {

		mPlaybackToolBarLayout = (LinearLayout) parentView
				.findViewById(R.id.playback_tool_bar);

		// initPlayTool runs again on each orientation layout. Clearing the list, the page list and
		// the bar's children keeps buttons from being added twice.
		toolLayoutsList.clear();

		mPauseBtn = (ButtonIcon) parentView.findViewById(R.id.playback_pause_btn);
		mPauseBtn.setOnClickListener(onClickListener);
		mStopBtn = (ButtonIcon) parentView.findViewById(R.id.playback_stop_btn);
		mStopBtn.setOnClickListener(onClickListener);
		mSnapshotBtn = (ButtonIcon) parentView
				.findViewById(R.id.playback_snapshot_btn);
		mSnapshotBtn.setOnClickListener(onClickListener);
		mRecordBtn = (ButtonIcon) parentView.findViewById(R.id.playback_record_btn);
		mRecordBtn.setOnClickListener(onClickListener);
		mSoundBtn = (ButtonIcon) parentView.findViewById(R.id.playback_sound_btn);
		mSoundBtn.setOnClickListener(onClickListener);
		mSlowBtn = (ButtonIcon) parentView.findViewById(R.id.playback_play_slow_btn);
		mSlowBtn.setOnClickListener(onClickListener);
		mFastBtn = (ButtonIcon) parentView.findViewById(R.id.playback_play_fast_btn);
		mFastBtn.setOnClickListener(onClickListener);
		mStepBtn = (ButtonIcon) parentView.findViewById(R.id.playstep_btn);
		mStepBtn.setOnClickListener(onClickListener);

		// 只有竖屏时才有的一些操作按钮
		if (isOrientationPort()) {
			// 左右箭头
			mToolArrowLeftBtn = (ButtonIcon)parentView
					.findViewById(R.id.device_arrow_left_btn);
			mToolArrowLeftBtn.setOnClickListener(onClickListener);
			mToolArrowRightBtn = (ButtonIcon)parentView
					.findViewById(R.id.device_arrow_right_btn);
			mToolArrowRightBtn.setOnClickListener(onClickListener);
			// 屏幕通道信息显示栏
			showChannelInfoText = (TextView)parentView
					.findViewById(R.id.playback_channelinfo_text);
			// 视频比例按钮--竖屏
			mVideoScaleBtn = (ButtonIcon) parentView
					.findViewById(R.id.playback_videoscale_btn);
			mVideoScaleBtn.setOnClickListener(onClickListener);
		} else {
			mListBtn = (ButtonIcon) parentView.findViewById(R.id.playback_list_btn);
			mListBtn.setOnClickListener(onClickListener);
		}

		playbackSpeedText = (TextView)parentView.findViewById(R.id.playback_Playff_text);
		// mListBtn is only looked up in landscape, so it is only added there.
		if (isOrientationLand()) {
			toolLayoutsList.add(mListBtn);
		}

		// The order added here is the on-screen order. In landscape the list button comes first,
		// and in portrait the video scale button comes last.
		toolLayoutsList.add(mSlowBtn);
		toolLayoutsList.add(mPauseBtn);
		toolLayoutsList.add(mFastBtn);
		toolLayoutsList.add(mStepBtn);
		toolLayoutsList.add(mStopBtn);
		toolLayoutsList.add(mSnapshotBtn);
		toolLayoutsList.add(mRecordBtn);
		toolLayoutsList.add(mSoundBtn);

		// 只有竖屏时才有的一些操作按钮
		if (isOrientationPort()) {
			toolLayoutsList.add(mVideoScaleBtn);
		}

		mPlaybackToolBarLayout.removeAllViews();
		int playToolBarSize = toolLayoutsList.size();
		// 加入mPlaybackToolBarLayout
		if (isOrientationPort()) {
			viewList.clear();
			// 封装ViewPage
			mToolBarViewPager = new ViewPager(getActivity());
			try {
				Field mScroller;
				mScroller = ViewPager.class.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
				FixedScroller scroller = new FixedScroller(mToolBarViewPager.getContext(), sInterpolator);
				mScroller.set(mToolBarViewPager, scroller);
			} catch (NoSuchFieldException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			LinearLayout view1 = new LinearLayout(getActivity());
			view1.setLayoutParams(params);
			LinearLayout view2 = new LinearLayout(getActivity());
			view2.setLayoutParams(params);
			viewList.add(view1);
			viewList.add(view2);

			// The first page always takes the first 5 buttons, so the list must hold at least 5.
			// In portrait it holds 9 (slow, pause, fast, step, stop, snapshot, record, sound,
			// video scale).
			for (int i = 0; i < 5; i++) {
				ButtonIcon buttonIcon = toolLayoutsList.get(i);
				buttonIcon.setVisibility(View.VISIBLE);
				view1.addView(buttonIcon);
			}
			if (playToolBarSize > 5) {
				mToolArrowRightBtn.setVisibility(View.VISIBLE);
				view1.addView(mToolArrowRightBtn);
			}
			// The second page starts with the left arrow and takes the buttons from index 5 on. It
			// is then padded with weight-1 blank slots up to 5 slots. With 9 buttons, size2 = 4,
			// so it gets 4 buttons and 1 blank.
			if (playToolBarSize > 5) {
				mToolArrowLeftBtn.setVisibility(View.VISIBLE);
				view2.addView(mToolArrowLeftBtn);
				for (int i = 5; i < playToolBarSize; i++) {
					ButtonIcon buttonIcon = toolLayoutsList.get(i);
					buttonIcon.setVisibility(View.VISIBLE);
					view2.addView(buttonIcon);
				}
				int size2 = playToolBarSize - 5;
				if (size2 > 0) {
					// 用空白占位补齐第二页
					for (int i = 0; i < 5 - size2; i++) {
						LinearLayout layout = new LinearLayout(getActivity());
						LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
						layout.setLayoutParams(mParam);
						view2.addView(layout);
					}
				}
			}

			// Each page object is its own LinearLayout, so identity decides isViewFromObject.
			// Pages are kept in viewList and re-added when instantiated again.
			PagerAdapter mPagerAdapter = new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}

				@Override
				public int getCount() {
					return viewList.size();
				}

				@Override
				public void destroyItem(ViewGroup container, int position,
										Object object) {
					container.removeView(viewList.get(position));

				}

				@Override
				public int getItemPosition(Object object) {
					return super.getItemPosition(object);
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					container.addView(viewList.get(position));
					return viewList.get(position);
				}
			};

			mToolBarViewPager.setAdapter(mPagerAdapter);
			mPlaybackToolBarLayout.addView(mToolBarViewPager);
			mScaleBtn = (ButtonIcon) parentView.findViewById(R.id.scale_button);
			mScaleBtn.setOnClickListener(onClickListener);
			mReduceBtn = (ButtonIcon) parentView
					.findViewById(R.id.reduce_button);
			mReduceBtn.setOnClickListener(onClickListener);
		} else {
			// Landscape puts every button in one row, with no paging.
			mPlaybackToolBarLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < playToolBarSize; i++) {
				ButtonIcon buttonIcon = toolLayoutsList.get(i);
				buttonIcon.setVisibility(View.VISIBLE);
				mPlaybackToolBarLayout.addView(buttonIcon);
			}
		}


		mPlaybackToolBarLayout.requestLayout();
		mTimeBarHorizontalScrollView.setBackgroundResource(R.color.time_bar_bg);
	}

	int mLand;

	/**
	 * 初始化横屏布局
	 */
	private void initLandView() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);

		mViewPageWidthLand = metric.widthPixels;
		mViewPageHeightLand = metric.heightPixels;
		if (mLiveViewPagerLayout != null) {
			mLiveViewPagerLayout.removeAllViews();
		}
		if (mTimeBarLayout != null) {
			// Empty the old container so progressbarInnerFrameLayout can be re-added below.
			mTimeBarLayout.removeAllViews();
		}
		isSetTimeBarWidth = false;
		mLiveViewPagerLayout = (FrameLayout) parentView
				.findViewById(R.id.remotevideoplay_view);

		if (mLand == 0) {
			ViewTreeObserver vto = mLiveViewPagerLayout
					.getViewTreeObserver();
			// The inner mLand check makes this record the landscape width only once. Later layout
			// passes still call the listener but do nothing.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (mLand == 0) {
						mLand = mLiveViewPagerLayout.getMeasuredWidth();
						setViewPageLandWidthAndHeight();
					}
				}
			});
		} else {
			setViewPageLandWidthAndHeight();
		}
		mLiveViewPagerLayout.addView(mLiveViewPager);
		mLiveViewPageAdapter.notifyDataSetChanged();

		mPlaybackMenuLandLayout = (RelativeLayout)parentView
				.findViewById(R.id.playback_menu_layout_land);
		mPlaybackMenuTopLandLayout = (LinearLayout)parentView
				.findViewById(R.id.playback_menu_top_land);

		mTimeBarLayout = (LinearLayout)parentView
				.findViewById(R.id.playback_progressbar_layout);
		mTimeBarLayout.addView(progressbarInnerFrameLayout);

		initPlayTool();
	}


	private void setViewPageLandWidthAndHeight() {
		mLiveViewPagerLayout.requestLayout();
	}


	public void setTouchDown(float rawX) {
		this.mRawX = rawX;
	}

	// 按下的位置和弹起的位置作比较
	public void setTouchUp(float rawX, float rawY) {
		// Only horizontal travel decides a tap. Less than 5 px between down and up counts as a
		// tap, and anything longer is treated as a swipe and ignored here.
		if (Math.abs(rawX - mRawX) < 5) {
			if (isOrientationLand()) {
				if (mPlaybackMenuLandLayout.isShown()) {
					Rect frameProgressbar = new Rect();
					Rect frameBottom = new Rect();

					mPlaybackMenuTopLandLayout
							.getHitRect(frameProgressbar);
					mPlaybackToolBarLayout.getHitRect(frameBottom);

					int hight = AppUtil
							.getStatusBarHeight(getActivity());

					// rawY is a screen coordinate, but getHitRect works in parent coordinates.
					// Subtracting the status bar height lines them up, and the result is clamped
					// at 0. A tap outside both the top menu and the tool bar hides the landscape
					// menu, and any tap shows it again while it is hidden.
					int h = (int) (rawY - hight);

					if (h < 0) {
						h = 0;
					}
					if (!frameProgressbar.contains((int) rawX, h)
							&& !frameBottom.contains((int) rawX, h)) {
						mPlaybackMenuLandLayout.setVisibility(View.GONE);
					}

				} else {
					mPlaybackMenuLandLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
