/*
 * Runs two list modes on one ListView plus an inline player. mDevName selects the mode. When it is
 * null, RecordInfoAdapter shows mVideoList, which is loaded from DBhelper on each resume. When it
 * holds a device name, that device's recordings are flattened and sorted into mMediaList for
 * ImgVideoAdapter. Playing registers mPlayObserver with the shared DataUpdater and starts the
 * SCMediaPlayer singleton; the start result and the later events arrive on ProcessHandler, which
 * drives a 500 ms seek bar loop. stopPlay runs on back, on pause, and before each new start.
 */
package com.client.rxcamview.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.customwidget.HeadLayout;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.OpenGLSurfaceView;
import com.client.rxcamview.customwidget.stickygridheaders.YMComparator;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.hd.customadapter.ImgVideoAdapter;
import com.client.rxcamview.media.SCMediaPlayer;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.util.DataObserver;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.GroupInfo;
import com.client.rxcamview.viewdata.MediaInfo;
import com.gc.materialdesign.views.ButtonIcon;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Local recordings: one row per device, then that device's recordings; a tapped recording plays
 * above the list through SCMediaPlayer, with pause/resume, seek and stop.
 */
public class RecordManagerActivity extends AppBaseFragment {
	private static final String TAG = RecordManagerActivity.class.getSimpleName();

	private View mParentView;
	private ListView mListView;
	private List<GroupInfo> mVideoList = new ArrayList<GroupInfo>();
	private RecordInfoAdapter mRecordInfoAdapter;
	// The recordings of mDevName; null while the devices are listed
	private String mDevName;
	private List<MediaInfo> mMediaList = new ArrayList<MediaInfo>();
	private ImgVideoAdapter mImgVideoAdapter;

	// Player
	private View mPlayLayout;
	private OpenGLSurfaceView mVideoView;
	private SeekBar mSeekBar;
	private ButtonIcon mPauseBtn;
	private SCMediaPlayer mPlayer;
	private DataUpdater mDataUpdater;
	private Handler mHandler;
	/**
	 * isPlaying is true from a successful start until stopPlay; isPaused has meaning only while
	 * isPlaying is true.
	 */
	private boolean isPlaying, isPaused;
	/**
	 * Start of the media's time range; seek bar values are offsets from it.
	 */
	private long mStartTime;

	private DataObserver mPlayObserver = new DataObserver() {
		@Override
		public void viewUpdate(int dvrId, int channel, long flag) {
			// the first frame names the stream the recording was made from
			if (mVideoView.getRenderDeviceId() < 0) {
				mVideoView.setRenderDevice(dvrId, channel);
			}
			// Frames for any other pair are ignored. After the view has locked on dvr 2 channel 0,
			// for example, a frame for dvr 2 channel 1 is not drawn.
			if (mVideoView.getRenderDeviceId() == dvrId && mVideoView.getRenderDeviceChannel() == channel) {
				mVideoView.DrawFrame();
			}
		}

		@Override
		public void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {
			if (type == PlayInfo.PlayMsgMediaEnd.getValue()) {
				// The end of the media is handled through a message on the handler, not inside the
				// callback.
				mHandler.sendEmptyMessage(Intents.ACTION_LOCAL_PLAY_END);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParentView = inflater.inflate(R.layout.recordmanager, container, false);
		// Inflated against the parent to get its layout params, but not attached until the
		// explicit addView at index 1.
		mPlayLayout = inflater.inflate(R.layout.local_play, (ViewGroup) mParentView, false);
		// between the head and the list
		((ViewGroup) mParentView).addView(mPlayLayout, 1);
		return mParentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new ProcessHandler(this);
		// Player and updater are singletons; the updater is set on the player every time the view
		// is created.
		mPlayer = SCMediaPlayer.getInstance();
		mDataUpdater = DataUpdater.getInstance();
		mPlayer.setDataUpdater(mDataUpdater);

		mHead = (HeadLayout) mParentView.findViewById(R.id.remoteplayback_head);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In recordings mode, back stops playback and returns to the device rows; at the
				// device level it opens the side menu.
				if (mDevName != null) {
					stopPlay();
					showDevices();
				} else {
					((MainActivity) getActivity()).getResideMenu().openMenu(R.drawable.menu_record);
				}
			}
		});

		mVideoView = (OpenGLSurfaceView) mPlayLayout.findViewById(R.id.local_video_view);
		mSeekBar = (SeekBar) mPlayLayout.findViewById(R.id.local_play_seekbar);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks once, when the thumb is released, and only while a recording plays;
				// dragging alone changes nothing.
				if (isPlaying) {
					mPlayer.localSeek(seekBar.getProgress());
				}
			}
		});
		mPauseBtn = (ButtonIcon) mPlayLayout.findViewById(R.id.local_play_pause);
		mPauseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseOrResume();
			}
		});
		mPlayLayout.findViewById(R.id.local_play_stop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
			}
		});

		mRecordInfoAdapter = new RecordInfoAdapter(getActivity());
		// The adapter holds mMediaList itself, so showRecords refills that same list instead of
		// replacing it.
		mImgVideoAdapter = new ImgVideoAdapter(getActivity(), mMediaList, 1);
		mListView = (ListView) mParentView.findViewById(R.id.recordmainlistview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A single listener serves both modes: mDevName decides whether the position
				// indexes devices or recordings.
				if (mDevName == null) {
					showRecords(mVideoList.get(position));
				} else {
					startPlay(mMediaList.get(position));
				}
			}
		});
		showDevices();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared and refilled in place, because RecordInfoAdapter reads mVideoList directly.
		mVideoList.clear();
		mVideoList.addAll(DBhelper.getInstance(getActivity()).loadVideoData());
		mRecordInfoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		// Stops the shared player whenever the fragment pauses.
		stopPlay();
		super.onPause();
	}

	private void showDevices() {
		// null marks device mode for the back button and the click listener.
		mDevName = null;
		mHead.setTitle(R.string.home, R.string.title_menu_local_play, 0, 0);
		mListView.setAdapter(mRecordInfoAdapter);
	}

	private void showRecords(GroupInfo groupInfo) {
		mDevName = groupInfo.getDeviceName();
		mMediaList.clear();
		// Every child's media goes into one flat list, which is then sorted with YMComparator.
		for (ChildInfo childInfo : groupInfo.getListChilds()) {
			mMediaList.addAll(childInfo.getMediaInfoList());
		}
		Collections.sort(mMediaList, new YMComparator());
		mHead.setTitle(R.string.undo, R.string.title_menu_local_play, 0, 0);
		// Replaces the resource title with the device name; the call above sets the head's
		// buttons.
		mHead.setTitle(mDevName);
		mListView.setAdapter(mImgVideoAdapter);
	}

	private void startPlay(MediaInfo mediaInfo) {
		// Any current playback is stopped first, so only one observer and one local stream are
		// active.
		stopPlay();
		// -1 clears the render target, so mPlayObserver adopts the dvrId and channel of the first
		// frame.
		mVideoView.setRenderDevice(-1, -1);
		mDataUpdater.registerObserver(mPlayObserver);
		// The path is the recording directory plus the file name; a return of 0 counts as started,
		// anything else as failed.
		int ret = mPlayer.localStart(ApplicationAttr.getRecordVideoDir() + mediaInfo.getName());
		// The outcome goes through the handler, so onPlayStarted or the failure toast runs from
		// the message queue.
		mHandler.sendEmptyMessage(ret == 0 ? Intents.ACTION_LOCAL_PLAY_SUCCESS : Intents.ACTION_LOCAL_PLAY_FAIL);
	}

	private void onPlayStarted() {
		isPlaying = true;
		isPaused = false;
		// The range holds a start and an end time, and the bar's maximum is their difference:
		// start 1000 and end 61000 give a maximum of 60000.
		List<Long> range = mPlayer.getLocalRange();
		mStartTime = range.get(0);
		mSeekBar.setMax((int) (range.get(1) - mStartTime));
		mSeekBar.setProgress(0);
		mPauseBtn.getIcon().setImageResource(R.drawable.play_pause);
		mPlayLayout.setVisibility(View.VISIBLE);
		// Starts the refresh loop; refreshSeekBar posts itself again every 500 ms while playing.
		mHandler.sendEmptyMessageDelayed(Intents.ACTION_LOCAL_PLAY_REFRESH_SEEKBAR, 500);
	}

	private void pauseOrResume() {
		if (!isPlaying) {
			return;
		}
		if (isPaused) {
			mPlayer.localPlayResume();
			mPauseBtn.getIcon().setImageResource(R.drawable.play_pause);
		} else {
			mPlayer.localPlayPause();
			mPauseBtn.getIcon().setImageResource(R.drawable.play_play);
		}
		// Flipped after the player call: the pause icon shows while running, the play icon while
		// paused.
		isPaused = !isPaused;
	}

	private void refreshSeekBar() {
		if (isPlaying) {
			// Current time minus start: time 31000 with start 1000 puts the bar at 30000.
			mSeekBar.setProgress((int) (mPlayer.getLocalTime() - mStartTime));
			mHandler.sendEmptyMessageDelayed(Intents.ACTION_LOCAL_PLAY_REFRESH_SEEKBAR, 500);
		}
	}

	private void stopPlay() {
		// Works even when nothing is playing. It always unregisters the observer, cancels pending
		// refreshes and hides the player, but calls localStop only while isPlaying.
		mDataUpdater.unRegisterObserver(mPlayObserver);
		mHandler.removeMessages(Intents.ACTION_LOCAL_PLAY_REFRESH_SEEKBAR);
		if (isPlaying) {
			isPlaying = false;
			mPlayer.localStop();
		}
		mPlayLayout.setVisibility(View.GONE);
	}

	/**
	 * One row per device: the thumbnail of its last recording, its name and the recording count.
	 */
	class RecordInfoAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		RecordInfoAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mVideoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mVideoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.image_info, null);
			}
			GroupInfo groupInfo = mVideoList.get(position);
			// Counts every recording across the device's children and keeps the last entry of the
			// last child as the thumbnail; get(size - 1) expects each child's media list to be
			// non-empty.
			int count = 0;
			MediaInfo last = null;
			for (ChildInfo childInfo : groupInfo.getListChilds()) {
				count += childInfo.getMediaInfoList().size();
				last = childInfo.getMediaInfoList().get(childInfo.getMediaInfoList().size() - 1);
			}
			ImageView infoImg = (ImageView) convertView.findViewById(R.id.info_img);
			// The default icon is set first, so a recycled row does not keep the previous device's
			// thumbnail while the image loads.
			infoImg.setImageResource(R.drawable.recordfile);
			if (last != null) {
				ImageLoader.getInstance().displayImage(
						"file:///" + ApplicationAttr.getSnapshotImageDir() + last.getImageName(), infoImg);
			}
			((TextView) convertView.findViewById(R.id.info_name_text)).setText(groupInfo.getDeviceName());
			((TextView) convertView.findViewById(R.id.info_counts_text)).setText(String.valueOf(count));
			return convertView;
		}
	}

	static class ProcessHandler extends Handler {
		WeakReference<RecordManagerActivity> mWeakReference;

		public ProcessHandler(RecordManagerActivity fragment) {
			mWeakReference = new WeakReference<RecordManagerActivity>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			RecordManagerActivity fragment = mWeakReference.get();
			// Messages arriving after the fragment is gone or detached are dropped.
			if (fragment == null || fragment.getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case Intents.ACTION_LOCAL_PLAY_SUCCESS:
				fragment.onPlayStarted();
				break;
			case Intents.ACTION_LOCAL_PLAY_FAIL:
				// Failure also runs stopPlay, which unregisters the observer that startPlay
				// registered.
				fragment.stopPlay();
				Toast.makeText(fragment.getActivity(), R.string.msg_pb_video_nofound, Toast.LENGTH_SHORT).show();
				break;
			case Intents.ACTION_LOCAL_PLAY_REFRESH_SEEKBAR:
				fragment.refreshSeekBar();
				break;
			case Intents.ACTION_LOCAL_PLAY_END:
				// The end message, posted by mPlayObserver, stops and hides the player.
				fragment.stopPlay();
				break;
			default:
				break;
			}
		}
	}
}
