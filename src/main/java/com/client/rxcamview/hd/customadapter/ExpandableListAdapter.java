/*
 * Feeds an expandable list of devices (groups) and their channels (children), and draws each
 * channel row from three pieces of adapter state: the device-and-channel pairs marked in use in
 * devicesList, one selected pair, and up to four pairs picked for sync playback. Callers change
 * that state through addInUsingData, removeInUsingData, setSelectPosition, setSync and
 * progressSyncListChild, and these call notifyDataSetChanged so rows redraw. getChildView and
 * getGroupView read the state together with each device's login status, looked up by name in
 * DevicesManager. setFlagLiveOrPlayback switches between live rules, where offline channels are
 * drawn off and can't be selected, and playback rules; it does not redraw by itself.
 */
package com.client.rxcamview.hd.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private final static String TAG = ExpandableListAdapter.class
			.getSimpleName();

	private LayoutInflater mInflater;
	private List<GroupInfo> mListGroups;
	private DevicesManager mDevicesManager;

	private Context mContext;
	/**
	 * In-use pairs; addInUsingData keeps each name and channel pair at most once, and a channel
	 * row gets the playing icon only while its pair is here.
	 */
	private List<DevicesInfo> devicesList = new ArrayList<DevicesInfo>();// 服务器实际正在使用的数据
	/**
	 * The empty name with channel -1 means nothing is selected; getChildView never highlights
	 * while selectedChannel is -1.
	 */
	private String selectedName = "";
	private int selectedChannel = -1;

	private boolean isSync = false;
	private boolean isLive = true;// 当前是在直播界面还是回放；
	/**
	 * Channels picked for sync playback, matched by device name and channel and capped at four by
	 * progressSyncListChild.
	 */
	private List<ChildInfo> mSyncListChildList = new ArrayList<ChildInfo>();
	/**
	 * Set when a fifth sync pick is refused and cleared when a pick is removed; callers read it
	 * through getPlayChannelStatus.
	 */
	private boolean isPlaybackChannelFull = false;

	public ExpandableListAdapter(Context ctx, List<GroupInfo> listGroups) {
		this.mInflater = LayoutInflater.from(ctx);
		this.mContext = ctx;
		this.mListGroups = listGroups;

		if (mDevicesManager == null) {
			// Looked up once and used by both row builders to get each device's login status by
			// name.
			mDevicesManager = DevicesManager.getInstance(mContext);
		}
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Returns null rather than throwing when the group has no child list or the position is past
	 * its end.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object obj;
		List<ChildInfo> listChilds = mListGroups.get(groupPosition)
				.getListChilds();
		if (listChilds == null || listChilds.size() <= childPosition) {
			obj = null;
		} else {
			obj = mListGroups.get(groupPosition).getListChilds()
					.get(childPosition);
		}
		return obj;
	}

	/**
	 * Child ids are only positions within their group.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Counts zero when there is no group list or the group's child list is null.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return (mListGroups == null || mListGroups.get(groupPosition)
				.getListChilds() == null) ? 0 : mListGroups.get(groupPosition)
				.getListChilds().size();
	}

	/**
	 * Adds the pair only if no equal name and channel pair exists, so adding ("A", 1) twice leaves
	 * one entry. An empty list takes the add path directly, with the same result as the check. It
	 * redraws even when nothing was added.
	 */
	public synchronized void addInUsingData(String name, int channel) {
		int size = devicesList.size();
		if (size > 0) {
			boolean isExist = checkDeviceNameExist(name, channel);// 此设备是否已存在
			if (!isExist) {// 如果不存在则新增
				DevicesInfo devicesInfo = new DevicesInfo(name, channel);
				devicesList.add(devicesInfo);
			}
		} else {
			DevicesInfo devicesInfo = new DevicesInfo(name, channel);
			devicesList.add(devicesInfo);
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes only the first matching pair, with the name compared case-sensitively.
	 */
	public void removeInUsingData(String name, int channel) {
		int index = -1;
		int size = devicesList.size();
		for (int i = 0; i < size; i++) {
			DevicesInfo devicesInfo = devicesList.get(i);
			if (devicesInfo.name.equals(name) && devicesInfo.channel == channel) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			devicesList.remove(index);
		}
		// 如果正在使用的通道与所选中的通道相同
		if (name.equalsIgnoreCase(selectedName)
				&& (selectedChannel == channel)) {
			// Resets to the no-selection state, which itself redraws when a selection existed. The
			// match above ignores case in the name.
			setSelectPosition("", -1);
		}
		notifyDataSetChanged();
	}

	public void removeAllUsingDatas() {
		devicesList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Only a new pair changes the selection and redraws; selecting ("A", 2) again while ("A", 2)
	 * is selected does nothing.
	 */
	public void setSelectPosition(String name, int channel) {
		// 移动设备跟点击时同样的设备通道 不进行更新
		if (!(selectedName.equals(name) && channel == selectedChannel)) {
			selectedName = name;
			selectedChannel = channel;

			notifyDataSetChanged();
		}
	}

	public void setSync(boolean isSync) {
		this.isSync = isSync;
		notifyDataSetChanged();
	}

	/**
	 * Takes effect on the next redraw, because it does not call notifyDataSetChanged.
	 */
	public void setFlagLiveOrPlayback(boolean isLive) {
		this.isLive = isLive;
	}

	public void progressSyncListChild(int groupPos, int childPos) {
		// Toggles a channel in the sync picks. With four picked, a fifth is refused and the full
		// flag is set. Picking one of the four again removes it and clears the flag.
		ChildInfo listChild = (ChildInfo) getChild(groupPos, childPos);
		if (null != listChild) {
			int index = 0;
			boolean isExist = false;
			for (ChildInfo lChild : mSyncListChildList) {

				if (lChild.getDeviceName().equals(listChild.getDeviceName())
						&& lChild.getChannel() == listChild.getChannel()) {
					isExist = true;
					break;
				}
				index++;
			}

			if (isExist) {
				// index counts the loop steps before the break, so it is the position of the
				// matching pick.
				mSyncListChildList.remove(index);
				// 通道未满
				isPlaybackChannelFull = false;
				notifyDataSetChanged();
				return;
			}

			// Caps the sync picks at four channels.
			if (mSyncListChildList.size() < 4) {
				mSyncListChildList.add(listChild);
				notifyDataSetChanged();
			} else {
				isPlaybackChannelFull = true;
			}

		}

	}

	/**
	 * Inflates and caches the row views once per recycled row, then rebinds every field on each
	 * call, since a reused view still shows the last row's state.
	 */
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.live_expandble_list_item,
					null);
			holder = new ChildViewHolder();
			holder.channelText = (TextView) convertView
					.findViewById(R.id.live_devicelist_channel_text);
			holder.channelPlayStatus = (ImageView) convertView
					.findViewById(R.id.live_devicelist_channel_play_status);
			holder.channelIcon = (ImageView) convertView
					.findViewById(R.id.live_devicelist_channel_icon);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		ChildInfo listChild = (ChildInfo) getChild(groupPosition, childPosition);
		holder.channelText.setText(listChild.getName());
		// 点击项后就改变背景
		holder.channelText.setTextColor(mContext.getResources().getColor(
				R.color.black));
		// Clears any deepblue highlight left on a recycled row before this row decides whether it
		// needs one.
		convertView.setBackgroundDrawable(null);
		// 更新状态
		EyeHomeDevice deviceInfo = mDevicesManager
				.getEyeHomeDeviceByDevName(listChild.getDeviceName());
		// When the device is unknown or not logged in, every channel is drawn off and the
		// sync marker is hidden.
		if (null == deviceInfo || !deviceInfo.isLogined()) {
			holder.channelIcon
					.setBackgroundResource(R.drawable.mini_channel_off);
			holder.channelPlayStatus.setVisibility(View.GONE);
		} else {
			// In live mode an offline channel is drawn off. In playback mode offline channels fall
			// through to the in-use check.
			if (isLive && !listChild.isOnline()) {
				holder.channelIcon
						.setBackgroundResource(R.drawable.mini_channel_off);
			} else {
				// Channels marked in use get the playing icon; only the one that is also the
				// selection gets the highlighted background.
				if (this.checkDeviceNameExist(listChild.getDeviceName(),
						listChild.getChannel())) {
					holder.channelIcon
							.setBackgroundResource(R.drawable.mini_channel_playing);
					if (selectedName.equals(listChild.getDeviceName())
							&& selectedChannel == listChild.getChannel()
							&& selectedChannel != -1) {
						convertView.setBackgroundColor(mContext.getResources()
								.getColor(R.color.deepblue));
					}
				} else {
					holder.channelIcon
							.setBackgroundResource(R.drawable.mini_channel);
					holder.channelPlayStatus.setVisibility(View.GONE);
				}
			}

			// 同步通道
			if (isExistSyncListChild(listChild)) {
				// The sync marker is decided here after either icon branch, so its visibility
				// depends only on whether the pair is among the sync picks.
				holder.channelPlayStatus.setVisibility(View.VISIBLE);
				holder.channelPlayStatus
						.setBackgroundResource(R.drawable.channel_select);
			} else {
				holder.channelPlayStatus.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * 判断channel是否存在已选中的Channel
	 */
	private boolean isExistSyncListChild(ChildInfo childInfo) {
		// Uses the same name-and-channel match as progressSyncListChild.
		boolean isExist = false;
		for (ChildInfo lChild : mSyncListChildList) {
			if (lChild.getDeviceName().equals(childInfo.getDeviceName())
					&& lChild.getChannel() == childInfo.getChannel()) {
				isExist = true;
				break;
			}
		}

		return isExist;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mListGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mListGroups == null ? 0 : mListGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * The device icon shows online only when the device is logged in; otherwise favorite groups
	 * get the favorite icon and others the off icon.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.setting_item_info, null);
			mViewHolder.deviceArrowImage = (ImageView) convertView
					.findViewById(R.id.setting_item_arrow_img);
			mViewHolder.deviceImage = (ImageView) convertView
					.findViewById(R.id.setting_item_img);
			mViewHolder.deviceName = (TextView) convertView
					.findViewById(R.id.setting_item_name);
			mViewHolder.groupStatusImage = (ImageView) convertView
					.findViewById(R.id.live_devicelist_group_play_status);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (GroupViewHolder) convertView.getTag();
		}
		GroupInfo listGroup = (GroupInfo) getGroup(groupPosition);

		EyeHomeDevice deviceInfo = mDevicesManager
				.getEyeHomeDeviceByDevName(listGroup.getDeviceName());
		// 更新离线与在线状态
		if (null != deviceInfo && deviceInfo.isLogined()) {
			mViewHolder.deviceImage.setImageResource(R.drawable.list_device);
		} else {
			if (!listGroup.isFavorite()) {
				mViewHolder.deviceImage
						.setImageResource(R.drawable.list_device_off);
			} else {
				mViewHolder.deviceImage
						.setImageResource(R.drawable.favorite_channel);
			}
		}

		mViewHolder.deviceName.setText(listGroup.getDeviceName());
		// arrow
		mViewHolder.deviceArrowImage.setVisibility(View.VISIBLE);
		// The arrow points down only for a logged-in, expanded device; an offline device always
		// shows the right arrow.
		if (null != deviceInfo && deviceInfo.isLogined()) {
			if (isExpanded) {
				mViewHolder.deviceArrowImage
						.setImageResource(R.drawable.device_arrow_down);
				mViewHolder.groupStatusImage.setVisibility(View.GONE);
			} else {
				mViewHolder.deviceArrowImage
						.setImageResource(R.drawable.device_arrow_right);
				if (this.checkDeviceNameExist(listGroup.getDeviceName())) {
					mViewHolder.groupStatusImage.setVisibility(View.GONE);
				} else {
					mViewHolder.groupStatusImage.setVisibility(View.GONE);
				}
			}
		} else {
			mViewHolder.deviceArrowImage
					.setImageResource(R.drawable.device_arrow_right);
			mViewHolder.groupStatusImage.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Views found once per inflated group row and kept in the row's tag.
	 */
	class GroupViewHolder {
		TextView deviceName;
		ImageView deviceArrowImage;
		ImageView deviceImage;
		ImageView groupStatusImage;
	}

	class ChildViewHolder {
		TextView channelText;
		ImageView channelIcon;
		ImageView channelPlayStatus;
	}

	/**
	 * Matches on device name alone, so any in-use channel of the device counts.
	 */
	private boolean checkDeviceNameExist(String name) {
		int size = devicesList.size();
		boolean isExist = false;
		for (int i = 0; i < size; i++) {
			DevicesInfo devicesInfo = devicesList.get(i);
			if (devicesInfo.name.equals(name)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * Matches both name and channel; used by addInUsingData and getChildView.
	 */
	private boolean checkDeviceNameExist(String name, int channel) {
		int size = devicesList.size();
		boolean isExist = false;
		for (int i = 0; i < size; i++) {
			DevicesInfo devicesInfo = devicesList.get(i);
			if (devicesInfo.name.equals(name) && devicesInfo.channel == channel) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);

	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	/**
	 * In live mode only online channels can be selected; in playback mode every channel can.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		ChildInfo childInfo = (ChildInfo) getChild(groupPosition, childPosition);
		return isLive ? childInfo.isOnline() : true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Plain name and channel pair with no equals override, so lookups go through the loops above
	 * that compare its fields.
	 */
	class DevicesInfo {
		String name;
		int channel;

		public DevicesInfo(String name, int channel) {
			super();
			this.name = name;
			this.channel = channel;
		}

	}

	public boolean isSync() {
		return isSync;
	}

	/**
	 * Returns the adapter's own list, so a caller that changes it also changes which rows draw the
	 * sync marker.
	 */
	public List<ChildInfo> getmSyncListChildList() {
		return mSyncListChildList;
	}

	/**
	 * True after a refused fifth pick until the next pick is removed.
	 */
	public boolean getPlayChannelStatus() {
		return isPlaybackChannelFull;
	}

}
