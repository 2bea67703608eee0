/*
 * Feeds an expandable list of devices and their channels in which each channel row shows a
 * checkbox that is ticked when its favorite flag is 1. Group rows show the device name, an arrow
 * that follows the expanded state, and an icon chosen from the device's login status in
 * DevicesManager and the group's favorite flag. The group list can be replaced with
 * setmListGroups, and views are rebuilt from whatever list is current.
 */
package com.client.rxcamview.hd.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.GroupInfo;

import java.util.List;

public class FavoriteChannelExpandableAdapter extends BaseExpandableListAdapter {

	private DevicesManager mDevicesManager;
	private LayoutInflater mInflater;
	private List<GroupInfo> mListGroups;
	private Context mContext;
	private DBhelper mDBhelper;

	/**
	 * Keeps the caller's group list as given; the helper instances come from the shared
	 * getInstance lookups.
	 */
	public FavoriteChannelExpandableAdapter(Context ctx,
			List<GroupInfo> listGroups) {
		this.mContext = ctx;
		this.mListGroups = listGroups;

		this.mInflater = LayoutInflater.from(mContext);

		// 初始化数据库帮助类
		if (null == mDBhelper) {
			mDBhelper = DBhelper.getInstance(mContext);
		}

		if (null == mDevicesManager) {
			mDevicesManager = DevicesManager.getInstance(mContext);
		}
	}

	/**
	 * Only swaps the list; the caller has to call notifyDataSetChanged for the rows to redraw.
	 */
	public void setmListGroups(List<GroupInfo> mListGroups) {
		this.mListGroups = mListGroups;
	}

	@Override
	public int getGroupCount() {
		return mListGroups == null ? 0 : mListGroups.size();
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

	@Override
	public Object getGroup(int groupPosition) {
		return mListGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object obj;
		List<ChildInfo> listChilds = mListGroups.get(groupPosition)
				.getListChilds();
		// Out-of-range or missing children give an empty string rather than null.
		if (listChilds == null || listChilds.size() <= childPosition) {
			obj = "";
		} else {
			obj = listChilds.get(childPosition);
		}
		return obj;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.favorite_channel_group,
					null);
			mViewHolder.deviceName = (TextView) convertView
					.findViewById(R.id.favorite_channel_group_name_text);
			mViewHolder.img = (ImageView) convertView
					.findViewById(R.id.favorite_channel_group_img);
			mViewHolder.deviceImage = (ImageView) convertView
					.findViewById(R.id.favorite_item_img);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (GroupViewHolder) convertView.getTag();
		}
		GroupInfo listGroup = (GroupInfo) getGroup(groupPosition);
		mViewHolder.deviceName.setText(listGroup.getDeviceName());

		EyeHomeDevice deviceInfo = mDevicesManager
				.getEyeHomeDeviceByDevName(listGroup.getDeviceName());
		// 更新离线与在线状态
		if (null != deviceInfo && deviceInfo.isLogined()) {
			// A logged-in device shows the online icon. A favorite group uses the same icon even
			// when its device is not logged in, and only non-favorite offline groups show the off
			// icon.
			mViewHolder.deviceImage.setImageResource(R.drawable.list_device);
		} else {
			if (!listGroup.isFavorite()) {
				mViewHolder.deviceImage
						.setImageResource(R.drawable.list_device_off);
			} else {
				mViewHolder.deviceImage
						.setImageResource(R.drawable.list_device);
			}
		}
		// The arrow follows the list's expanded state for each group, whatever the login status.
		if (isExpanded) {
			mViewHolder.img.setImageResource(R.drawable.device_arrow_down);
		} else {
			mViewHolder.img.setImageResource(R.drawable.device_arrow_right);
		}
		return convertView;
	}

	/**
	 * Reuses cached row views and rebinds the name and check state each time.
	 */
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.favorite_channel_item,
					null);
			holder.channelText = (TextView) convertView
					.findViewById(R.id.favorite_channel_name_text);
			holder.check = (CheckBox) convertView
					.findViewById(R.id.favorite_channel_check);

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		ChildInfo listChild = (ChildInfo) getChild(groupPosition, childPosition);
		holder.channelText.setText(listChild.getName());
		// 根据收藏标记设置选中状态
		if (listChild.getFavoriteFlag() == 1) {
			// The check is set in both cases because a recycled row keeps the previous row's check
			// state.
			holder.check.setChecked(true);
		} else {
			holder.check.setChecked(false);
		}

		return convertView;
	}

	/**
	 * Every channel row can be selected.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Views found once per inflated row and kept in the row's tag.
	 */
	class GroupViewHolder {
		TextView deviceName;
		ImageView img;
		ImageView deviceImage;
	}

	class ChildViewHolder {
		TextView channelText;
		CheckBox check;

	}

}
