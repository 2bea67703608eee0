/*
 * Shows one device's snapshots full screen in a ViewPager, starting at the position and name
 * passed in the intent extras. When the pager adapter is constructed, it loads that device's image
 * records from DBhelper into mGirdList and sorts them with YMComparator; the pager, the page
 * listener and all actions read that one list by pager index. A timer posts ticks through a
 * weak-reference Handler so auto play advances pages on the main thread. The current image can be
 * deleted from both the database and disk, or sent through an ACTION_SEND chooser. Taps in the
 * middle band of the screen show or hide the overlay menu.
 */
package com.client.rxcamview.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.HeadLayout;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.stickygridheaders.YMComparator;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.viewdata.MediaInfo;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.Dialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Snapshot Display class.
 * 
 * @see AppBaseActivity
 * 
 */
public class SnapshotDisplayActivity extends AppBaseActivity {

	// UI
	private TextView image_channel, image_name, image_devicename,
			image_position_text;
	/**
	 * All three buttons share imageBtnListener, which dispatches on the view id.
	 */
	private ButtonIcon mImagePlayBtn, mImageSendBtn, mImageDelBtn; // Auto play,
																	// send,
																	// delete
	private RelativeLayout snapshotMenuLayout;
	private LinearLayout snapshotMenuLayoutBottom;

	// For auto play
	private boolean isImagePlaying;
	/**
	 * Non-null only while auto play is running; every stop path cancels it and sets it back to
	 * null.
	 */
	private Timer playTimer;
	/**
	 * Receives the timer ticks, which run on the Timer's own thread, and moves the pager on the
	 * main thread.
	 */
	private Handler mHanlder;

	/**
	 * Prefix joined directly with each stored image name to build file paths and file URLs.
	 */
	private String imageDIR; // Image directory
	private String imageName; // Current image name
	/**
	 * Starting page taken from the extras; it is not updated as the user swipes, so later code
	 * reads the pager's current item instead.
	 */
	private int imagePostion = 0; // Current image position
	private String mDevName; // Current device name
	/**
	 * Touch-down coordinates, saved so the matching touch-up can measure how far the finger moved.
	 */
	private float rawX, rawY;
	/**
	 * Horizontal movement in pixels under which a touch-up counts as a tap rather than a swipe.
	 */
	private final int FLING_MIN_DISTANCE = 5;

	// For image decode
	private ViewPager mViewPager;
	private ImagePagerAdapter imagePagerAdapter;
	/**
	 * Image records for mDevName, shared by the pager adapter, the page listener and the send,
	 * delete and auto-play actions; a pager position is an index into this list.
	 */
	private List<MediaInfo> mGirdList = new ArrayList<MediaInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.snapshotdisplay);
		// Get image directory
		imageDIR = ApplicationAttr.getSnapshotImageDir();
		// Init UI
		image_name = (TextView) findViewById(R.id.image_name_text);
		image_channel = (TextView) findViewById(R.id.image_channel_text);
		image_devicename = (TextView) findViewById(R.id.image_device_text);
		image_position_text = (TextView) findViewById(R.id.image_position_text);
		snapshotMenuLayout = (RelativeLayout) findViewById(R.id.snapshot_menu_layout);
		snapshotMenuLayoutBottom = (LinearLayout) findViewById(R.id.snapshot_menu_bottom_layout);
		// Init image function buttons
		initButtons();
		// Set head title & listener
		setHeadListener();

		// Get intent parameters
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mDevName = bundle.getString("devicename");
			imageName = bundle.getString("imagename");
			// A missing key gives 0, so the viewer then opens on the first image.
			imagePostion = bundle.getInt("position");
			image_devicename.setText(mDevName);
			image_name.setText(imageName);
		}

		// Init ViewPager
		mViewPager = (ViewPager) findViewById(R.id.snapshot_viewpager);
		// The adapter's constructor fills mGirdList from the database using mDevName, so the
		// extras must be read before this line; the size checks below depend on this load.
		imagePagerAdapter = new ImagePagerAdapter(this);
		// Up to four pages on each side of the current one stay built, so nearby images are
		// already loaded when the user swipes.
		mViewPager.setOffscreenPageLimit(4);
		// UI binding
		mViewPager.setAdapter(imagePagerAdapter);
		if (mGirdList.size() > 0) {
			image_position_text.setText((imagePostion + 1) + "/"
					+ mGirdList.size());
		}
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
		mViewPager.setCurrentItem(imagePostion);

		// The range check keeps a stale position from the extras from indexing past the loaded
		// list.
		if (bundle != null && mGirdList.size() > imagePostion) {
			image_channel.setText(getString(R.string.channel)
					+ mGirdList
							.get(imagePostion).getChannel());
		}

		// Init Handler
		mHanlder = new ProcessHandler(this);
	}

	@Override
	protected void onResume() {
		// Registered with the application on each resume and removed in onDestroy.
		application.addActivity(this);
		initBroadcastReceiver();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stopping and cancelling the timer here means no further ticks are posted after the
		// activity is gone.
		isImagePlaying = false;
		if (playTimer != null) {
			playTimer.cancel();
			playTimer = null;
		}
		application.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Set head title & listener
	 * 
	 * @see HeadLayout
	 */
	private void setHeadListener() {
		// Get head of view
		mHead = (HeadLayout) findViewById(R.id.remoteplayback_head);
		mHead.setTitle(R.string.undo, R.string.title_menu_image, 0, 0);

		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/***
	 * Image function listener
	 */
	View.OnClickListener imageBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_send_btn:
				sendImage();
				break;
			case R.id.image_play_btn:
				autoPlayImage();
				break;
			case R.id.image_delete_btn:
				delImage();
				break;
			default:
				break;
			}
		}
	};

	/***
	 * Init image function buttons
	 */
	private void initButtons() {
		mImagePlayBtn = (ButtonIcon) findViewById(R.id.image_play_btn);
		mImageSendBtn = (ButtonIcon) findViewById(R.id.image_send_btn);
		mImageDelBtn = (ButtonIcon) findViewById(R.id.image_delete_btn);

		mImagePlayBtn.setOnClickListener(imageBtnListener);
		mImageSendBtn.setOnClickListener(imageBtnListener);
		mImageDelBtn.setOnClickListener(imageBtnListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			rawX = ev.getX();
			rawY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A touch-up counts as a menu toggle only when it lands between the bottom of the
			// delete button and the top of the bottom bar and moved less than FLING_MIN_DISTANCE
			// sideways; for example, a down at x 100 and an up at x 103 qualifies.
			if (ev.getY() > mImageDelBtn.getBottom()
					&& ev.getY() < snapshotMenuLayoutBottom.getTop()
					&& Math.abs(ev.getX() - rawX) < FLING_MIN_DISTANCE) {
				if (snapshotMenuLayout.isShown()) {
					Rect frame = new Rect();
					snapshotMenuLayoutBottom.getHitRect(frame);
					// When the menu is shown, a tap that began inside the bottom bar is left to
					// that bar's buttons instead of hiding the menu.
					if (!frame.contains((int) rawX, (int) rawY)) {
						snapshotMenuLayout.setVisibility(View.GONE);
					}
				} else
					snapshotMenuLayout.setVisibility(View.VISIBLE);
				break;
			}
			break;
		}
		// The event is always passed on, so the pager still receives swipes and the buttons still
		// receive clicks.
		return super.dispatchTouchEvent(ev);
	}

	/***
	 * Auto play image
	 */
	private void autoPlayImage() {
		// Acts as a toggle: the same button stops a running slideshow or starts one, and its icon
		// shows the state.
		if (isImagePlaying) {
			isImagePlaying = false;
			if (playTimer != null) {
				playTimer.cancel();
				playTimer = null;
			}
			mImagePlayBtn.getIcon().setImageResource(
					R.drawable.img_play_1);
		} else {
			isImagePlaying = true;
			mImagePlayBtn.getIcon().setImageResource(
					R.drawable.img_play_pause);
			TimerTask imgTask = new TimerTask() {
				public void run() {
					if (mHanlder != null) {
						// Ask the handler to show the next image
						mHanlder.sendEmptyMessage(Intents.SNAPSHOT_PLAY_NEXT_IMAGE);
					}
				}
			};
			if (playTimer == null) {
				playTimer = new Timer();
			}
			// First tick after 500 ms, then every 2500 ms; starting at 0 the pages change at about
			// 0.5 s, 3.0 s, 5.5 s and so on.
			playTimer.schedule(imgTask, 500, 2500);
		}
	}

	/***
	 * Send image to other
	 */
	private void sendImage() {
		int locateImage = mViewPager.getCurrentItem();
		// The index is checked against the list so an empty or shrunk list is never read.
		if (locateImage != -1 && locateImage < mGirdList.size()) {
			// Init file path
			File file = new File(imageDIR
					+ mGirdList.get(locateImage)
							.getImageName());
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			String subject = getString(R.string.subject) + " "
					+ getString(R.string.app_name);
			String body = "\n";
			body += getString(R.string.device) + " : "
					+ mDevName + "\n\n" + getString(R.string.channel)
					+ " : "
					+ mGirdList
							.get(locateImage).getChannel();
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
			if (file != null) {
				// The image goes out as a file URI with a generic binary type, and the chooser
				// lets the user pick the receiving app.
				emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				emailIntent.setType("application/octet-stream");
				startActivity(Intent.createChooser(emailIntent,
						getString(R.string.choose_email_sender)));
			}
		}
	}

	/***
	 * Check if delete image from system.<br>
	 * If confirming, the image will be deleted, otherwise do nothing.
	 */
	private void delImage() {
		// Deletion happens only from the accept button; cancel just closes the dialog.
		com.gc.materialdesign.views.Dialog maddialog = new com.gc.materialdesign.views.Dialog(
				this, getString(R.string.title_delete_image),
				getString(R.string.msg_confirm_delete_images),
				getString(R.string.bt_cancel), getString(R.string.confirm));
		maddialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteImage();
			}
		});
		maddialog.setOnCancelButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return;
			}
		});
		maddialog.show();
	}

	/**
	 * Play the next image.
	 */
	private void playNextImage() {
		int currItem = mViewPager.getCurrentItem();
		// Wraps to the first page after the last one; with 5 images, index 4 goes to 0, and with
		// an empty list the target stays 0.
		if (currItem < mGirdList.size() - 1)
			currItem = currItem + 1;
		else
			currItem = 0;
		mViewPager.setCurrentItem(currItem, true);
	}

	/**
	 * Delete the current image.
	 */
	private void deleteImage() {
		int locateImage = mViewPager.getCurrentItem();
		if (locateImage != -1 && locateImage < mGirdList.size()) {
			String delFilePath = imageDIR
					+ mGirdList.get(locateImage)
							.getImageName();
			File delFile = new File(delFilePath);
			// The database row is removed before the file, and both happen before the list entry
			// is removed, because both steps read the name from mGirdList at this index.
			deleteImageDB(
					mDevName,
					mGirdList.get(locateImage)
							.getImageName());
			if (delFile.exists()) {
				delFile.delete();
			}
			mGirdList.remove(locateImage);
			// When the last image is gone the activity backs out, since no page is left to show.
			if (imagePagerAdapter.getCount() == 0) {
				onBackPressed();
			}
			if (mGirdList.size() > 0) {
				// The page shown after removal: same index, or the last one
				int shownImage = Math.min(locateImage, mGirdList.size() - 1);
				image_position_text.setText((shownImage + 1) + "/"
						+ mGirdList.size());
				image_name.setText(mGirdList.get(shownImage).getImageName());
				image_channel.setText(getString(R.string.channel)
						+ mGirdList.get(shownImage).getChannel());
			}
			// Combined with getItemPosition returning POSITION_NONE, this makes the pager rebuild
			// every page, so the removed image's page is not kept.
			imagePagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Delete current image infos from db.
	 * 
	 * @param deviceName
	 * @param fileName
	 */
	private void deleteImageDB(String deviceName, String fileName) {
		DBhelper dbhelper = DBhelper.getInstance(this);
		dbhelper.deletePicture(deviceName, fileName);
	}

	/**
	 * Find paths from DB determined by device name.
	 */
	private void getImagesFromDB() {
		DBhelper helper = DBhelper.getInstance(this);
		mGirdList.clear();
		// Only a database with an open handle and a non-empty device name is queried; otherwise
		// the list stays empty.
		if (helper != null && helper.getSqlDB() != null
				&& !mDevName.equals("")) {
			List<MediaInfo> list = helper
					.getImageMediaInfos(this, mDevName);
			if (list != null && list.size() > 0) {
				mGirdList.addAll(list);
				// Sorting puts the list into a fixed order, so positions from the extras and pager
				// indexes refer to the same images.
				Collections.sort(mGirdList, new YMComparator());
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Refreshes the name, channel and "n/total" labels from the selected page's record;
			// for page 0 of 4 the position reads "1/4".
			image_name.setText(mGirdList.get(arg0)
					.getImageName());
			image_channel.setText(getString(R.string.channel)
					+ mGirdList.get(arg0)
							.getChannel());
			image_position_text.setText((arg0 + 1) + "/" + mGirdList.size());
		}
	}

	class ImagePagerAdapter extends PagerAdapter {
		private ImageLoader imageLoader;
		private LayoutInflater inflater;
		private DisplayImageOptions options;

		public ImagePagerAdapter(Context ctx) {
			imageLoader = ImageLoader.getInstance();
			getImagesFromDB();
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.defaultimage)
					.showImageForEmptyUri(R.drawable.defaultimage)
					.showImageOnFail(R.drawable.defaultimage)
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			inflater = getLayoutInflater();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as changed makes the pager drop and recreate all pages on
			// notifyDataSetChanged, which keeps pages in step after a deletion.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return mGirdList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					container, false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			// A default image is shown at once, and the loader replaces it when the file has been
			// decoded.
			imageView.setImageResource(R.drawable.defaultimage);
			// A file URL is built from the image directory and the stored name, and the image
			// loader reads the image from it.
			final String url = "file:///"
					+ imageDIR
					+ mGirdList
							.get(position).getImageName();
			imageLoader.displayImage(url, imageView, options,
					new SimpleImageLoadingListener());

			container.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	static class ProcessHandler extends Handler {
		/**
		 * Holds the activity only weakly, so a queued timer message does not keep a finished
		 * activity in memory; ticks that arrive after it has been collected are ignored.
		 */
		WeakReference<SnapshotDisplayActivity> mWeakReference;

		public ProcessHandler(SnapshotDisplayActivity snapshotDisplayActivity) {
			mWeakReference = new WeakReference<SnapshotDisplayActivity>(
					snapshotDisplayActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			final SnapshotDisplayActivity mSnapshotDisplayActivity = mWeakReference
					.get();
			if (mSnapshotDisplayActivity != null) {
				switch (msg.what) {
				case Intents.SNAPSHOT_PLAY_NEXT_IMAGE: // Auto play timer tick
					mSnapshotDisplayActivity.playNextImage();
					break;
				default:
					break;
				}
			}
		}
	}

}
