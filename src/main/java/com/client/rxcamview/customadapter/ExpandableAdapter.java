/*
 * Builds its rows in code and keeps the check state in the GroupInfo and ChildInfo objects
 * themselves, so the caller reads the picks straight from the list it passed in. Each check box
 * click updates the model and then calls notifyDataSetChanged. The rebinding of every visible row
 * that follows is what shows the changed boxes in other rows.
 */
package com.client.rxcamview.customadapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.GroupInfo;

import java.util.List;

/**
 * Device/channel list of the channel picker. With check boxes shown, a device's check and its
 * channels' checks agree: checking a device checks all its channels, checking a channel checks
 * its device, and unchecking the last checked channel unchecks the device.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {
	private static final String TAG = ExpandableAdapter.class.getSimpleName();

	private Context mContext;
	private List<GroupInfo> mListGroups;
	/**
	 * Fixed at construction; newRow reads it when each row is built.
	 */
	private boolean isShowCheckBox = false;

	// isFavorite and isSnapshot: no caller passes true, so they change nothing
	public ExpandableAdapter(Context ctx, List<GroupInfo> listGroups, boolean isFavorite,
			boolean isShowCheckBox, boolean isSnapshot) {
		mContext = ctx;
		mListGroups = listGroups;
		this.isShowCheckBox = isShowCheckBox;
	}

	@Override
	public int getGroupCount() {
		return mListGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mListGroups.get(groupPosition).getListChilds().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mListGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mListGroups.get(groupPosition).getListChilds().get(childPosition);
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
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// The list recycles group and child rows separately, so a group convertView is a level-0
		// row from newRow with its ViewHolder tag.
		ViewHolder holder = convertView == null ? newRow(0) : (ViewHolder) convertView.getTag();
		final GroupInfo groupInfo = (GroupInfo) getGroup(groupPosition);
		holder.icon.setImageResource(R.drawable.list_device);
		holder.name.setText(groupInfo.getDeviceName());
		holder.check.setChecked(groupInfo.isSelect());
		// The listener is replaced on every bind because a recycled row would otherwise act on the
		// group it showed before.
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = ((CheckBox) v).isChecked();
				groupInfo.setSelect(checked);
				// Checking or unchecking a device sets every one of its channels to the same
				// state.
				for (ChildInfo childInfo : groupInfo.getListChilds()) {
					childInfo.setSelect(checked);
				}
				notifyDataSetChanged();
			}
		});
		holder.arrow.setImageResource(isExpanded ? R.drawable.device_arrow_down
				: R.drawable.device_arrow_right);
		return holder.row;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// A child convertView is a level-1 row without an attached arrow.
		ViewHolder holder = convertView == null ? newRow(1) : (ViewHolder) convertView.getTag();
		final GroupInfo groupInfo = (GroupInfo) getGroup(groupPosition);
		final ChildInfo childInfo = (ChildInfo) getChild(groupPosition, childPosition);
		// isStop: the channel is already playing
		if (childInfo.isStop()) {
			holder.icon.setImageResource(R.drawable.mini_channel_playing);
		} else if (!childInfo.isOnline()) {
			holder.icon.setImageResource(R.drawable.mini_channel_off);
		} else {
			holder.icon.setImageResource(R.drawable.mini_channel);
		}
		holder.name.setText(childInfo.getName());
		holder.check.setChecked(childInfo.isSelect());
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				childInfo.setSelect(((CheckBox) v).isChecked());
				// The device stays checked while any channel is checked. Unchecking one of two
				// checked channels keeps it checked, and unchecking the last one clears it.
				boolean anySelected = false;
				for (ChildInfo info : groupInfo.getListChilds()) {
					anySelected |= info.isSelect();
				}
				groupInfo.setSelect(anySelected);
				notifyDataSetChanged();
			}
		});
		return holder.row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returns true so channel rows deliver child click events to the list's listener.
		return true;
	}

	/**
	 * level 0 is a device row (icon, name, check box, arrow), level 1 an indented channel row.
	 */
	private ViewHolder newRow(int level) {
		float density = mContext.getResources().getDisplayMetrics().density;
		int pad = (int) (8 * density);
		ViewHolder holder = new ViewHolder();
		LinearLayout row = new LinearLayout(mContext);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight((int) (48 * density));
		// The indent is one pad plus four pads per level. At density 2 a pad is 16 px, so device
		// rows start 16 px in and channel rows 80 px in.
		row.setPadding(pad + level * 4 * pad, 0, pad, 0);
		// Uses AbsListView params because the row is placed directly in the list.
		row.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		holder.icon = new ImageView(mContext);
		row.addView(holder.icon);
		holder.name = new TextView(mContext);
		holder.name.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
		holder.name.setPadding(pad, 0, pad, 0);
		// Zero width with weight 1 lets the name take the space left between the icon and the
		// check box.
		row.addView(holder.name, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		holder.check = new CheckBox(mContext);
		// not focusable, so taps on the rest of the row still reach the list
		holder.check.setFocusable(false);
		holder.check.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
		row.addView(holder.check);
		holder.arrow = new ImageView(mContext);
		// Channel rows also create an arrow, but it is never attached and getChildView never uses
		// it.
		if (level == 0)
			row.addView(holder.arrow);

		holder.row = row;
		row.setTag(holder);
		return holder;
	}

	static class ViewHolder {
		View row;
		ImageView icon;
		TextView name;
		CheckBox check;
		ImageView arrow;
	}
}
