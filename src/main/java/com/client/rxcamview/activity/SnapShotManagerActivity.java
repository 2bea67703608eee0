/*
 * Shows one list row per device that has stored snapshots, loaded from the database through
 * DBhelper as GroupInfo groups. Each row holds the device name, the total image count across all
 * of that device's ChildInfo entries, and a square thumbnail of the last image of the last child.
 * The list is rebuilt on every onResume, so changes made elsewhere appear when the screen returns.
 * Tapping a row opens SnapShotGridActivity with that device's name, and the head button opens the
 * host's slide menu.
 */
package com.client.rxcamview.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.HeadLayout;
import com.client.rxcamview.customwidget.ResideMenu;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.GroupInfo;
import com.client.rxcamview.viewdata.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/***
 * SnapShot manager activity.
 * 
 * @see AppBaseFragment
 * 
 */
public class SnapShotManagerActivity extends AppBaseFragment {

	private static final String TAG = SnapShotManagerActivity.class.getSimpleName();
	private View mParentView; // Self view
	// For snapshot manager
	private List<GroupInfo> mImagesList = new ArrayList<GroupInfo>();
	/**
	 * Created once, on the first onResume, and bound to mListView; later resumes only notify it of
	 * the new data.
	 */
	private SnapshotInfoAdapter mSnapshotInfoAdapter = null;
	private ListView mListView = null;

	/**
	 * Looked up from the host activity on the first head-button click and released in onDestroy.
	 */
	private ResideMenu mResideMenu; // Slide menu

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container; onActivityCreated and setHeadListener look
		// up their child views inside this view, so it must exist before they run.
		mParentView = inflater.inflate(R.layout.recordmanager, container,
				false);
		return mParentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Set head title & listener
		setHeadListener();

		mListView = (ListView) mParentView.findViewById(R.id.recordmainlistview);
		// The listener's groupPosition is the row index, which matches mImagesList because the
		// adapter draws rows in list order.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int groupPosition, long position) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("devicename", mImagesList
						.get(groupPosition).getDeviceName());

				// Only the device name is passed; the grid screen resolves that device's images by
				// name.
				intent.setClass(getActivity(), SnapShotGridActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/***
	 * Set head title & listener
	 * 
	 * @see HeadLayout
	 */
	private void setHeadListener() {
		mHead = (HeadLayout) mParentView.findViewById(R.id.remoteplayback_head);
		mHead.setTitle(R.string.home, R.string.title_image_manager, 0, 0);

		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host is cast to MainActivity, so this fragment must be placed in that
				// activity for the menu to open.
				if (mResideMenu == null) {
					mResideMenu = ((MainActivity) getActivity())
							.getResideMenu();
				}
				mResideMenu.openMenu(R.drawable.menu_image);
			}
		});
	}

	@Override
	public void onResume() {
		// Clearing first keeps the rows from being doubled on each resume; a null or empty result
		// from the database leaves the list empty, and the adapter then reports zero rows.
		mImagesList.clear();
		List<GroupInfo> list = DBhelper.getInstance(
				getActivity()).loadPictureData();
		if (list != null && list.size() > 0) {
			mImagesList.addAll(list);
		}
		// onActivityCreated runs before onResume, so mListView is already set when the adapter is
		// first attached here.
		if (mSnapshotInfoAdapter == null) {
			mSnapshotInfoAdapter = new SnapshotInfoAdapter(getActivity());
			mListView.setAdapter(mSnapshotInfoAdapter);
		}
		mSnapshotInfoAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mResideMenu = null;
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	class SnapshotInfoAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		SnapshotInfoAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mImagesList != null ? mImagesList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the GroupInfo; the code here reads rows straight
			// from mImagesList instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// A new row layout is inflated only when no recycled view is offered; its child
				// views are cached in a ViewHolder tag so later reuse skips the findViewById
				// lookups.
				convertView = mInflater.inflate(R.layout.image_info, null);
				holder = new ViewHolder();
				holder.infoIMG = (ImageView) convertView
						.findViewById(R.id.info_img);
				holder.infoNameText = (TextView) convertView
						.findViewById(R.id.info_name_text);
				holder.infoCountText = (TextView) convertView
						.findViewById(R.id.info_counts_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Bitmap bit = null;
			int count = getTotalCount(position);
			GroupInfo groupInfo = mImagesList
					.get(position);
			// The thumbnail comes from the newest image: last child, last media entry.
			String path = getLastPicPath(position);
			if (path != null)
				bit = BitmapFactory.decodeFile(path);
			if (bit != null) {
				// The full image is decoded and then cut down to a square of the x50 dimension in
				// pixels on each side.
				int w = getResources().getDimensionPixelSize(R.dimen.x50);
				Bitmap thumb = ThumbnailUtils
						.extractThumbnail(bit, w, w, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				holder.infoIMG.setImageBitmap(thumb);
			} else {
				// Clearing the image keeps a recycled row from showing the previous device's
				// thumbnail when this group has no image or the file cannot be decoded.
				holder.infoIMG.setImageBitmap(null);
			}
			holder.infoNameText.setText(groupInfo.getDeviceName());
			holder.infoCountText.setText(count + " " + getString(R.string.images));
			return convertView;
		}

		/**
		 * Adds up the sizes of every child's media list and skips null ones; for example, children
		 * holding 3, null and 2 entries give 5.
		 */
		private int getTotalCount(int position) {
			int count = 0;

			GroupInfo groupInfo = mImagesList
					.get(position);
			List<ChildInfo> childInfos = groupInfo.getListChilds();
			if (childInfos != null && childInfos.size() > 0) {
				int size = childInfos.size();
				for (int i = 0; i < size; i++) {
					List<MediaInfo> mediaInfos = childInfos.get(i)
							.getMediaInfoList();
					if (mediaInfos != null && mediaInfos.size() > 0) {
						count += mediaInfos.size();
					}
				}
			}

			return count;
		}

		/**
		 * Checks only the last child; if that child has no media the result is null, even when
		 * earlier children have images.
		 */
		private String getLastPicPath(int position) {
			String path = null;
			GroupInfo groupInfo = mImagesList
					.get(position);
			List<ChildInfo> childInfos = groupInfo.getListChilds();
			if (childInfos != null && childInfos.size() > 0) {
				int size = childInfos.size();
				List<MediaInfo> mediaInfos = childInfos.get(size - 1)
						.getMediaInfoList();
				if (mediaInfos != null && mediaInfos.size() > 0) {
					size = mediaInfos.size();
					MediaInfo mediaInfo = mediaInfos.get(size - 1);
					// The stored image name is appended directly to the snapshot directory, so
					// that directory value must already end with a path separator.
					path = ApplicationAttr.SnapshotImageDir + mediaInfo.getImageName();
					return path;
				}
			}
			return path;
		}

		class ViewHolder {
			ImageView infoIMG;
			TextView infoNameText;
			TextView infoCountText;
		}
	}
}
