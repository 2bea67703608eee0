/*
 * Shows a fixed help menu of six entries built from two parallel lists, where index i holds both
 * the title string id and the icon drawable id of row i. getView binds a row's text and icon and,
 * once a selected string id has been set through setmSelectedTag, highlights the row whose title
 * matches it. Setting the selection does not redraw; the caller calls notifyDataSetChanged
 * afterwards.
 */
package com.client.rxcamview.hd.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.AlarmMsgTextLayout;

import java.util.ArrayList;
import java.util.List;

public class HelpMenuListAdapter extends BaseAdapter {
	private final static String TAG = HelpMenuListAdapter.class.getSimpleName();

	private Context mContext;

	/**
	 * Shared by all getView calls; each call reassigns it before use.
	 */
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	/**
	 * String ids of the entries in display order; getCount is its size.
	 */
	private List<Integer> listText = new ArrayList<Integer>();
	/**
	 * Icon ids kept at the same positions as listText.
	 */
	private List<Integer> listImage = new ArrayList<Integer>();
	// 当前选中菜单项的字符串资源ID
	private int mSelectedTag = -1;

	public HelpMenuListAdapter(Context ctx) {
		mContext = ctx;
		listText.clear();
		listImage.clear();
		this.mInflater = LayoutInflater.from(ctx);

		listText.add(Integer.valueOf(R.string.help_summary));
		listText.add(Integer.valueOf(R.string.help_live));
		listText.add(Integer.valueOf(R.string.help_remote_playback));
		listText.add(Integer.valueOf(R.string.help_local_playback));
		listText.add(Integer.valueOf(R.string.help_img_mgr));
		listText.add(Integer.valueOf(R.string.help_system_mgr));

		listImage.add(Integer.valueOf(R.drawable.helpmenu_overview));
		listImage.add(Integer.valueOf(R.drawable.helpmenu_liveview));
		listImage.add(Integer.valueOf(R.drawable.helpmenu_remote));
		listImage.add(Integer.valueOf(R.drawable.helpmenu_local));
		listImage.add(Integer.valueOf(R.drawable.helpmenu_image));
		listImage.add(Integer.valueOf(R.drawable.helpmenu_config));

	}

	@Override
	public int getCount() {
		return listText.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * The item is the position itself.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.setting_item_info, null);
			mViewHolder.mItemImg = (ImageView) convertView
					.findViewById(R.id.setting_item_img);
			mViewHolder.mTVItemName = (TextView) convertView
					.findViewById(R.id.setting_item_name);
			mViewHolder.alarmCountIcon = (AlarmMsgTextLayout) convertView
					.findViewById(R.id.alarm_msg_count_icon_layout);
			// 隐藏报警数图标
			mViewHolder.alarmCountIcon.setVisibility(View.GONE);
			// The string id becomes the view id only when the row is first inflated, so a recycled
			// row keeps the id it got then.
			convertView.setId(listText.get(position));
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.mTVItemName.setText(mContext.getResources().getString(
				listText.get(position)));

		// Only positions with an icon id get one; the drawable is cleared so the background image
		// shows. With both lists holding six entries, every row gets an icon.
		if (position < listImage.size()) {
			mViewHolder.mItemImg.setImageDrawable(null);
			mViewHolder.mItemImg.setBackgroundResource(listImage.get(position));
		} else {
			mViewHolder.mItemImg.setVisibility(View.INVISIBLE);
		}

		// 高亮当前选中的菜单项
		if (mSelectedTag > 0) {
			// Rows are matched by their resolved titles, ignoring case. For example,
			// setmSelectedTag(R.string.help_live) gives the second row the selection color and
			// every other row a transparent background. While the tag is still -1, backgrounds are
			// left untouched.
			String itemName = mContext.getResources().getString(
					listText.get(position));
			if (itemName.equalsIgnoreCase(mContext.getString(mSelectedTag))) {
				convertView.setBackgroundResource(R.color.live_list_sel_bg_color);
			} else {
				convertView.setBackgroundResource(R.color.transparent);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView mItemImg;
		TextView mTVItemName;
		AlarmMsgTextLayout alarmCountIcon;
	}

	/**
	 * Only stores the string id; the highlight appears on the next redraw.
	 */
	public void setmSelectedTag(int mSelectedTag) {
		this.mSelectedTag = mSelectedTag;
	}

}
