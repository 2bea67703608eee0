/*
 * Backs an expandable list in which each group is a device, looked up by name in DevicesManager.
 * Each child is a named file entry from that group's ChildInfo list. A group row shows the device
 * name, then the device's DDNS id or IP depending on its settings, or a device-deleted message
 * when no device matches the name. Its arrow follows the expanded state. Group and child ids are
 * plain positions and are reported as stable.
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

import java.util.List;

public class CustomExpandableAdapter extends BaseExpandableListAdapter{
	private static final String TAG = CustomExpandableAdapter.class.getSimpleName();
	private Context mContext;
	private List<GroupInfo> mListGroups;
	private LayoutInflater mInflater;
	private int mType = 0;
	private DevicesManager mDevicesManager;


	public CustomExpandableAdapter(Context ctx,List<GroupInfo> listGroups, int type) {
		super();
		mContext = ctx;
		// The list is kept by reference, so changes the caller makes to it appear after
		// notifyDataSetChanged.
		this.mListGroups = listGroups;
		mInflater = LayoutInflater.from(mContext);
		mType = type;
		if(mDevicesManager == null){
			mDevicesManager = DevicesManager.getInstance(ctx);
		}
	}



	@Override
	public int getGroupCount() {
		return mListGroups == null ? 0 : mListGroups.size();
	}



	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when there are no groups or the group has no child list. groupPosition must be
		// in range, since the group itself is fetched without a bounds check.
		return mListGroups == null || mListGroups.get(groupPosition).getListChilds() == null ? 0 : mListGroups.get(groupPosition).getListChilds().size();
	}



	@Override
	public Object getGroup(int groupPosition) {
		return mListGroups.get(groupPosition);
	}



	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List<ChildInfo> listChilds = mListGroups.get(groupPosition).getListChilds();
		// Gives an empty string instead of a ChildInfo when the group has no child list or
		// childPosition is at or past its size, for example position 3 in a two-child group.
		return listChilds == null ||  listChilds.size() <= childPosition ? ""  : listChilds.get(childPosition);
	}



	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}



	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so the first child of every group has id 0.
		return childPosition;
	}



	@Override
	public boolean hasStableIds() {
		return true;
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder mViewHolder;
		// A recycled row reuses its holder from the tag, so findViewById runs only when a row is
		// first inflated.
		if(convertView==null){
			mViewHolder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.favorite_channel_group, null);
			mViewHolder.deviceName=(TextView) convertView.findViewById(R.id.favorite_channel_group_name_text);
			mViewHolder.deviceInfo=(TextView) convertView.findViewById(R.id.favorite_channel_group_info);
			mViewHolder.deviceImage = (ImageView)convertView.findViewById(R.id.favorite_item_img);
			mViewHolder.deviceArrowImage = (ImageView) convertView.findViewById(R.id.favorite_channel_group_img);
			
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (GroupViewHolder) convertView.getTag();
		}
		GroupInfo listGroup=(GroupInfo) getGroup(groupPosition);
		mViewHolder.deviceName.setText(listGroup.getDeviceName());
		// Device details are fetched by the group's name; a null result means no device matches
		// it, and the row shows the deleted-device text.
		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(listGroup.getDeviceName());
		if(eyeHomeDevice != null){
			// A device set to use a DDNS id shows that id; any other device shows its IP address.
			if(eyeHomeDevice.isUseDDNSid()){
				mViewHolder.deviceInfo.setText(eyeHomeDevice.getDdnsid());
			}else{
				mViewHolder.deviceInfo.setText(eyeHomeDevice.getDeviceIP());
			}
		}else{
			mViewHolder.deviceInfo.setText(mContext.getString(R.string.msg_device_delete));
		}			

		mViewHolder.deviceImage.setImageResource(R.drawable.list_device);

		// The arrow is set on every bind, down when expanded and right when collapsed, because a
		// recycled view keeps its last image.
		if(isExpanded)
			mViewHolder.deviceArrowImage.setImageResource(R.drawable.device_arrow_down);
		else
			mViewHolder.deviceArrowImage.setImageResource(R.drawable.device_arrow_right);
		return convertView;
	}

	class GroupViewHolder {
		TextView deviceName;
		TextView deviceInfo;
		ImageView deviceArrowImage;
		ImageView deviceImage;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();	
			convertView = mInflater.inflate(R.layout.picture_item, null);	
			holder.pictureNameText = (TextView) convertView.findViewById(R.id.picture_name_text);
			holder.imageViewIcon= (ImageView) convertView.findViewById(R.id.picture_image);

			convertView.setTag(holder);					
		}
		else
		{
			holder=(ChildViewHolder) convertView.getTag();			
		}

		ChildInfo listChild = (ChildInfo)getChild(groupPosition, childPosition);
		holder.pictureNameText.setText(listChild.getName());
		// Every child gets the same file icon; only the name text varies between rows.
		holder.imageViewIcon.setImageResource(R.drawable.file);

		return convertView;
	}



	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ChildViewHolder{
		TextView pictureNameText ;
		ImageView imageViewIcon;
	}

}
