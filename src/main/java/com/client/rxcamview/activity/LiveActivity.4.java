package com.client.rxcamview.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.RepeatingImageButton;
import com.client.rxcamview.customwidget.VideoViewPager;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.viewdata.MenuData;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.gc.materialdesign.views.ButtonBGTextFlat;
import com.gc.materialdesign.views.ButtonIcon;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppBaseFragment {
	private int mPages;
	private int mCurrPageIndex;
	private int mCurrPosition;
	private int showViews;
	private int mSelPosInWindows;

	private VideoViewPager mLiveViewPager;

	private ProcessHandler mLiveHandler;

	private View parentView;

	/* PTZ for cloudsetting */
	private RepeatingImageButton mCloudArrowUpBtn;
	private RepeatingImageButton mCloudArrowDownBtn;
	private RepeatingImageButton mCloudArrowLeftBtn;
	private RepeatingImageButton mCloudArrowRightBtn;

	private RepeatingImageButton mCloudScaleFocusNearBtn;
	private RepeatingImageButton mCloudScaleFocusFarBtn;
	private RepeatingImageButton mCloudFocusNearBnt;
	private RepeatingImageButton mCloudFocusFarBtn;
	private RepeatingImageButton mCloudApertureOnBtn;
	private RepeatingImageButton mCloudApertureOffBtn;

	private ButtonIcon mLivePlaySoundBtn;
	private ButtonIcon mLivePlayStopBtn;
	private ButtonIcon mLivePlayStopAllBtn;

	private ButtonIcon mGoBackCloudBtn;
	private ButtonIcon mCloudSetBtn;
	private ButtonIcon mCloudSpeedBtn;
	private PTZCloudListener ptzCloudListener;

	private boolean isPTZDialogInit;

	private boolean isOpenAudio;
	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private int isGoingToBePlayOrStopNum;
	private DBhelper mDBhelper;
	private boolean isLiveToStop;

	private DevicesManager mDevManager;

	View.OnClickListener toolBarBtnonClickListener;

	private LinearLayout mPlayModeLayout;
	private ButtonIcon mShowEightWindowsBtn;
	private ButtonIcon mShowFourWindowsBtn;
	private ButtonIcon mShowNineWindowsBtn;
	private ButtonIcon mShowSixteenWindowsBtn;
	private ButtonIcon mShowSixWindowsBtn;
	private List<MenuData> mPlayModeList;
	View.OnClickListener playModeOnClickListener;

	private LinearLayout mSnapshotRecordLayout;
	private ButtonBGTextFlat mCaptureAllBtn;
	private ButtonBGTextFlat mStartRecordAllBtn;
	private ButtonBGTextFlat mStopRecordAllBtn;
	private ButtonBGTextFlat mFluentBtn;
	private ButtonBGTextFlat mBalancedBtn;
	private ButtonBGTextFlat mClearBtn;
	private ButtonBGTextFlat mStretchBtn;
	private ButtonBGTextFlat mOriginBtn;
	private ButtonBGTextFlat mFourThreeBtn;
	private ButtonBGTextFlat mSixteenNineBtn;
	View.OnClickListener snapshotRecordOnClickListener;

	private void setButtonState() {
		if (!isOpenAudio) {
			mLivePlaySoundBtn.getIcon().setImageResource(R.drawable.sound_off);
		} else {
			mLivePlaySoundBtn.getIcon().setImageResource(R.drawable.sound_on);
		}

		// mCurrPosition must be a valid index into mPlayVideoDataList. If the selected slot is
		// neither in use nor played, the stop icon keeps whatever image it had.
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (playVideoData.isUsed()) {
			mLivePlayStopBtn.getIcon().setImageResource(R.drawable.livestopbtn);
		} else if (playVideoData.isPlayed()) {
			mLivePlayStopBtn.getIcon().setImageResource(
					R.drawable.livestopbtn_replay);
		}

		// The stop-all button shows the replay image as soon as any slot was played and is now
		// idle.
		if (checkAllVideoViewIsNotUsedAndPlayed()) {
			mLivePlayStopAllBtn.getIcon().setImageResource(
					R.drawable.livestopallbtn_replay);
		} else {
			mLivePlayStopAllBtn.getIcon().setImageResource(
					R.drawable.livestopallbtn);
		}
	}

	private void initPlayModeToolBar() {
		// Cleared first so that calling this again, such as after a layout change, does not add
		// duplicate entries. Entries are added in the order 4, 6, 8, 9, 16.
		mPlayModeList.clear();
		mPlayModeLayout = (LinearLayout) parentView
				.findViewById(R.id.view_mode_layout);

		mShowFourWindowsBtn = (ButtonIcon) parentView
				.findViewById(R.id.show_four_windows);
		mPlayModeList.add(new MenuData(R.id.show_four_windows,
				R.drawable.mode_4, R.drawable.mode_4_pre));
		mShowFourWindowsBtn.setOnClickListener(playModeOnClickListener);
		mShowSixWindowsBtn = (ButtonIcon) parentView
				.findViewById(R.id.show_six_windows);
		mPlayModeList.add(new MenuData(R.id.show_six_windows, R.drawable.mode_6,
				R.drawable.mode_6_pre));
		mShowSixWindowsBtn.setOnClickListener(playModeOnClickListener);
		mShowEightWindowsBtn = (ButtonIcon) parentView
				.findViewById(R.id.show_eight_windows);
		mPlayModeList.add(new MenuData(R.id.show_eight_windows,
				R.drawable.mode_8, R.drawable.mode_8_pre));
		mShowEightWindowsBtn.setOnClickListener(playModeOnClickListener);
		mShowNineWindowsBtn = (ButtonIcon) parentView
				.findViewById(R.id.show_nine_windows);
		mPlayModeList.add(new MenuData(R.id.show_nine_windows, R.drawable.mode_9,
				R.drawable.mode_9_pre));
		mShowNineWindowsBtn.setOnClickListener(playModeOnClickListener);
		mShowSixteenWindowsBtn = (ButtonIcon) parentView
				.findViewById(R.id.show_sixteen_windows);
		mPlayModeList.add(new MenuData(R.id.show_sixteen_windows,
				R.drawable.mode_16, R.drawable.mode_16_pre));
		mShowSixteenWindowsBtn.setOnClickListener(playModeOnClickListener);

		// Highlights the button for the current layout. Any other showViews value leaves every
		// mode button with its normal image.
		switch (showViews) {
		case 4:
			mShowFourWindowsBtn.getIcon().setImageResource(
					R.drawable.mode_4_pre);
			break;
		case 6:
			mShowSixWindowsBtn.getIcon().setImageResource(
					R.drawable.mode_6_pre);
			break;
		case 8:
			mShowEightWindowsBtn.getIcon().setImageResource(
					R.drawable.mode_8_pre);
			break;
		case 9:
			mShowNineWindowsBtn.getIcon().setImageResource(
					R.drawable.mode_9_pre);
			break;
		case 16:
			mShowSixteenWindowsBtn.getIcon().setImageResource(
					R.drawable.mode_16_pre);
			break;
		default:
			break;
		}

	}

	private void initSnapshotRecordBar() {
		mSnapshotRecordLayout = (LinearLayout) parentView
				.findViewById(R.id.live_snapshot_record_tool);
		mCaptureAllBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.live_capture_all_btn);
		mCaptureAllBtn.setOnClickListener(snapshotRecordOnClickListener);

		mStartRecordAllBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.live_start_record_all_btn);
		mStartRecordAllBtn.setOnClickListener(snapshotRecordOnClickListener);

		mStopRecordAllBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.live_stop_record_all_btn);
		mStopRecordAllBtn.setOnClickListener(snapshotRecordOnClickListener);
		mClearBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.live_clear_btn);
		mClearBtn.setOnClickListener(snapshotRecordOnClickListener);

		mBalancedBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.live_balanced_btn);
		mBalancedBtn.setOnClickListener(snapshotRecordOnClickListener);
		mFluentBtn = (ButtonBGTextFlat) parentView
				.findViewById(R.id.live_fluent_btn);
		mFluentBtn.setOnClickListener(snapshotRecordOnClickListener);

		// Aspect-ratio buttons are bound only in portrait. In landscape these fields keep their
		// earlier values.
		if (isOrientationPort()) {
			mStretchBtn = (ButtonBGTextFlat) parentView
					.findViewById(R.id.video_stretch);
			mStretchBtn.setOnClickListener(snapshotRecordOnClickListener);
			mOriginBtn = (ButtonBGTextFlat) parentView
					.findViewById(R.id.video_origin);
			mOriginBtn.setOnClickListener(snapshotRecordOnClickListener);

			mFourThreeBtn = (ButtonBGTextFlat) parentView
					.findViewById(R.id.video_four_three);
			mFourThreeBtn.setOnClickListener(snapshotRecordOnClickListener);

			mSixteenNineBtn = (ButtonBGTextFlat) parentView
					.findViewById(R.id.video_sixteen_nine);
			mSixteenNineBtn.setOnClickListener(snapshotRecordOnClickListener);
		}

	}

	private boolean isSupportMainStream() {
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		// Returns whatever checkSupportStreamType reports for the selected slot's device and
		// channel with type 0. The two methods below pass 1 and 2.
		return mDevManager.checkSupportStreamType(playVideoData.getDvrId(),
				playVideoData.getChannel(), 0) ? true : false;
	}

	private boolean isSupportSubStream() {
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		return mDevManager.checkSupportStreamType(playVideoData.getDvrId(),
				playVideoData.getChannel(), 1) ? true : false;
	}

	private boolean isSupportSnapStream() {
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		return mDevManager.checkSupportStreamType(playVideoData.getDvrId(),
				playVideoData.getChannel(), 2) ? true : false;
	}

	/**
	 * 切换当前视频通道的收藏状态
	 */
	private void progressActionFavorite() {
		// Toggles only for a slot in use. The favorite is keyed by device name plus channel, and
		// the handler message is skipped while no handler is set.
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (!playVideoData.isUsed()) {
			return;
		}
		String name = playVideoData.getDeviceName();
		int channel = playVideoData.getChannel();
		if (!mDBhelper.isFavorite(name, channel)) {
			mDBhelper.saveFavorite(name, channel);
			if (mLiveHandler != null) {
				mLiveHandler.sendEmptyMessage(132);
			}
		} else {
			mDBhelper.deleteFavorite(name, channel);
			if (mLiveHandler != null) {
				mLiveHandler.sendEmptyMessage(149);
			}
		}
	}

	/**
	 * Sets isGoingToBePlayOrStopNum and returns nothing. A single play always counts as 1. A batch
	 * play counts slots on the current page that were played but are not in use now. A batch stop
	 * counts played, in-use slots from index showViews to the end of the list.
	 */
	protected void getPlayorStopVideoNum(Boolean isPlaySingle, Boolean isStop) {
		isGoingToBePlayOrStopNum = 0;
		if (isPlaySingle) {
			isGoingToBePlayOrStopNum = 1;
			return;
		}
		if (!isStop) {
			for (int i = 0; i < showViews; i++) {
				// mCurrPageIndex is used as a slot offset, not a page number. With showViews 4 and
				// mCurrPageIndex 8, slots 8 to 11 are checked, so the list must hold at least
				// mCurrPageIndex + showViews entries.
				int index = i + mCurrPageIndex;
				PlayVideoData playVideoData = mPlayVideoDataList.get(index);

				if (!playVideoData.isPlayed()
						|| playVideoData.isUsed()) {
					continue;
				}
				isGoingToBePlayOrStopNum++;
			}
		} else {
			int currSize = mPlayVideoDataList.size();
			// Slots before index showViews are never counted in the stop case, whatever page is
			// shown.
			for (int i = showViews; i < currSize; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (!playVideoData.isPlayed()
						|| !playVideoData.isUsed()) {
					continue;
				}
				isGoingToBePlayOrStopNum++;
			}
		}
	}

	/**
	 * 检查当前所有正在播放视频的流类型
	 * 
	 * @return 流类型一致时返回该流类型，否则返回-1
	 */
	private int checkAllVideoIsUsedSameStream() {
		// Returns the shared stream type of all in-use slots, or -1 if none is in use or two
		// differ. For example, types 1 and 1 give 1, while types 1 and 0 give -1.
		int returnValue = -1;
		int currSize = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		int streamType = -1;

		if (currSize > 1) {
			for (int i = 0; i < currSize; i++) {
				playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed()) {
					// The first in-use slot sets the type that every later in-use slot is compared
					// against.
					if (streamType == -1) {
						streamType = playVideoData.getStreamType();
					} else if (streamType != playVideoData.getStreamType()) {
						return returnValue;
					}
				}
			}
			return streamType;
		} else {
			// With one slot this reads index 0 directly, so an empty list is not accepted here.
			playVideoData = mPlayVideoDataList.get(0);

			if (playVideoData.isUsed()) {
				return playVideoData.getStreamType();
			}
		}

		return returnValue;
	}

	/**
	 * 检查正在使用的视频中是否有设备类型不为2的设备
	 * 
	 * @return 有则为true,其它为false
	 */
	private boolean checkAllVideoIsUsedFluStream() {
		// True at the first in-use slot whose device is found and whose type is not 2. Slots whose
		// device lookup returns null are skipped, so if every lookup fails the result is false.
		int currSize = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		if (currSize > 0) {

			for (int i = 0; i < currSize; i++) {
				playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed()) {
					EyeHomeDevice dev = mDevManager
							.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
					if (dev == null) {
						continue;
					} else if (dev.getDeviceType() != 2) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * 检测列表中是否有已停止的视频
	 */
	private boolean checkAllVideoViewIsNotUsedAndPlayed() {
		int currSize = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		if (currSize > 0) {
			for (int i = 0; i < currSize; i++) {
				playVideoData = mPlayVideoDataList.get(i);
				if (!playVideoData.isUsed() && playVideoData.isPlayed()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 检测列表中是否有正在播放的视频
	 */
	private boolean checkAllVideoViewIsUsed() {
		int currSize = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		if (currSize > 0) {
			for (int i = 0; i < currSize; i++) {
				playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 检测列表中是否有正在播放但未录像的视频
	 */
	private boolean checkAllVideoViewIsNotRecording() {
		int currSize = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		if (currSize > 0) {
			for (int i = 0; i < currSize; i++) {
				playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed() && !playVideoData.isRecording()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 检测列表中是否有已经播放过的视频
	 */
	private boolean checkAllVideoViewIsPlayed() {
		int currSize = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		if (currSize > 0) {
			for (int i = 0; i < currSize; i++) {
				playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isPlayed()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 监测当前一页中是否有停止的视频
	 */
	private boolean checkCurrPageVideoViewIsPause() {
		int currSize = mPlayVideoDataList.size();
		int maxSize = mCurrPageIndex + showViews;
		PlayVideoData playVideoData;
		// The page is checked only when the list covers every slot on it; otherwise the result is
		// false.
		if (currSize > 0 && currSize >= maxSize) {
			for (int i = mCurrPageIndex; i < maxSize; i++) {
				playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isPlayed() && playVideoData.isStop()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 重新加载按纽位置和事件
	 */
	private void initCloudButton() {

		// The back button is looked up and bound only in landscape.
		if (isOrientationLand()) {
			mGoBackCloudBtn = (ButtonIcon) parentView
					.findViewById(R.id.goback_liveplaycloud);
			mGoBackCloudBtn.setOnClickListener(toolBarBtnonClickListener);
		}
		mCloudSetBtn = (ButtonIcon) parentView
				.findViewById(R.id.cloudset_btn);
		mCloudArrowUpBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloud_arrow_up_btn);
		// Arrow buttons may be absent from a layout and are bound only when found. The zoom, focus
		// and aperture buttons below are used without a check, so every layout must contain them.
		if (mCloudArrowUpBtn != null) {
			mCloudArrowUpBtn.setRepeatListener(ptzCloudListener);
		}
		mCloudArrowDownBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloud_arrow_down_btn);
		if (mCloudArrowDownBtn != null) {
			mCloudArrowDownBtn.setRepeatListener(ptzCloudListener);
		}
		mCloudArrowLeftBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloud_arrow_left_btn);
		if (mCloudArrowLeftBtn != null) {
			mCloudArrowLeftBtn.setRepeatListener(ptzCloudListener);
		}
		mCloudArrowRightBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloud_arrow_right_btn);
		if (mCloudArrowRightBtn != null) {
			mCloudArrowRightBtn.setRepeatListener(ptzCloudListener);
		}

		mCloudScaleFocusNearBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudscalefocus_near_btn);
		mCloudScaleFocusNearBtn.setRepeatListener(ptzCloudListener);
		mCloudScaleFocusFarBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudscalefocus_far_btn);
		mCloudScaleFocusFarBtn.setRepeatListener(ptzCloudListener);

		mCloudFocusNearBnt = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudfocus_near_btn);
		mCloudFocusNearBnt.setRepeatListener(ptzCloudListener);
		mCloudFocusFarBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudfocus_far_btn);
		mCloudFocusFarBtn.setRepeatListener(ptzCloudListener);

		mCloudApertureOnBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudaperture_on_btn);
		mCloudApertureOnBtn.setRepeatListener(ptzCloudListener);
		mCloudApertureOffBtn = (RepeatingImageButton) parentView
				.findViewById(R.id.cloudaperture_off_btn);
		mCloudApertureOffBtn.setRepeatListener(ptzCloudListener);

		mCloudSpeedBtn = (ButtonIcon) parentView
				.findViewById(R.id.cloudspeex_btn);

		if (mCloudSetBtn != null) {
			mCloudSetBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PTZsetDialog();
				}
			});
		}
		if (mCloudSpeedBtn != null) {
			mCloudSpeedBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PTZspeexDialog();
				}
			});
		}

		// The PTZ dialog is built once per fragment instance, and only while it is attached to an
		// activity. The flag is set first, so later rebinds after a layout change skip it.
		if (!isPTZDialogInit && getActivity() != null) {
			isPTZDialogInit = true;
			initPTZDialog();
		}

	}

	/**
	 * 打开通道选择界面，选择单个通道
	 */

	public void getOneChannel() {
		// Cleared before opening the picker. Request code 2 tells the result handler that a single
		// channel was chosen, and the slots running now are passed along.
		isLiveToStop = false;
		int toFectch = 1;
		int requestCode = 2;
		Intent intent = new Intent(getActivity(), ChannelSetActivity.class);

		Bundle fetch = new Bundle();
		fetch.putInt("fetchDevice", toFectch);
		fetch.putInt("requestCode", requestCode);

		String data = getAllStopInfo();
		fetch.putString("dataList", data);
		intent.putExtras(fetch);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 获得全部通道
	 */
	private void getAllChannel() {
		// Request code 4 marks a pick of all channels. No current slot list is passed.
		isLiveToStop = false;
		int toFetch = 1;
		int requestCode = 4;
		Intent intent = new Intent(getActivity(), ChannelSetActivity.class);
		Bundle data = new Bundle();
		data.putInt("fetchDevice", toFetch);
		data.putInt("requestCode", requestCode);

		intent.putExtras(data);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 保存当前直播状态列表
	 */
	private void saveLiveStatus() {

		// 如果有播放视频才需要保存live状态
		if (!checkAllVideoViewIsUsed()) {
			return;
		}
		String data = getAllPlayedInfo();

		// getAllPlayedInfo returns an empty string only when the slot list is empty.
		if (!data.equalsIgnoreCase("")) {
			SharedPreferences saveLiveContent = getActivity()
					.getSharedPreferences("live", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = saveLiveContent.edit();
			editor.putString("datalist", data);
			editor.putInt("currPosition", mCurrPosition);
			editor.putInt("showViews", showViews);
			editor.putInt("focusView", mSelPosInWindows);
			editor.putInt("pages", mPages);
			editor.putInt("currPage", mLiveViewPager.getCurrentItem());

			// commit writes synchronously, so the state is stored before this method returns.
			editor.commit();
		}
	}

	/**
	 * 获取所有播放信息
	 */
	private String getAllPlayedInfo() {
		int currSize = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		StringBuffer data = new StringBuffer();
		// Writes one record per slot in the form "channel:name:played:used:index;". For example,
		// channel 3 at index 0 gives "3:Door:true:true:0;".
		for (int i = 0; i < currSize; i++) {
			playVideoData = mPlayVideoDataList.get(i);
			data.append(playVideoData.getChannel() + ":");
			data.append(playVideoData.getDeviceName() + ":");
			data.append(playVideoData.isPlayed() + ":");
			data.append(playVideoData.isUsed() + ":");
			data.append(i + ";");
		}

		return data.toString().trim();
	}

	/**
	 * 获取正在播放且未停止的设备信息
	 */
	private String getAllStopInfo() {
		int currSize = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		StringBuffer data = new StringBuffer();
		// Only slots that are in use, played and not stopped are written, as
		// "channel:name:stop:index;". The stop field is therefore always false. The index is the
		// slot's position in the full list.
		for (int i = 0; i < currSize; i++) {
			playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData.isUsed() && !playVideoData.isStop()
					&& playVideoData.isPlayed()) {
				data.append(playVideoData.getChannel() + ":");
				data.append(playVideoData.getDeviceName() + ":");
				data.append(playVideoData.isStop() + ":");
				data.append(i + ";");
			}
		}
		return data.toString().trim();
	}

}
