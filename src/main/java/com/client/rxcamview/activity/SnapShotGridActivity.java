/*
 * Reads the device's snapshot records from the database on every resume, sorts them with
 * YMComparator and flattens them into mCells, a list of grid positions. In that list each day
 * opens with a header cell, and blank cells pad rows so that every header starts a new row. The
 * adapter draws from mCells alone: the cell type picks an image, header or blank view, and the
 * image index gives the record and, through getDayId, the sticky-header id. Only image cells are
 * enabled, so a click resolves to a record whose sorted index and name are handed to
 * SnapshotDisplayActivity.
 */
package com.client.rxcamview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.HeadLayout;
import com.client.rxcamview.customwidget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.client.rxcamview.customwidget.stickygridheaders.YMComparator;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.viewdata.MediaInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The snapshots of one device ("devicename") in a grid, under a header row per day, oldest first
 * as SnapshotDisplayActivity orders them. A tap opens that image there.
 */
public class SnapShotGridActivity extends AppBaseActivity {
	private static final String TAG = SnapShotGridActivity.class.getSimpleName();

	/**
	 * fillRow pads to a multiple of this, so with two columns a header and its single blank
	 * partner fill exactly one row.
	 */
	private static final int NUM_COLUMNS = 2;
	// Cell types: an image, a day header, and the blanks that end a row
	private static final int CELL_IMAGE = 0;
	private static final int CELL_HEADER = 1;
	private static final int CELL_EMPTY = 2;

	private String mDevName;
	/**
	 * Records in sorted order; the indexes kept in mCells and the "position" extra point into this
	 * list, so it must not be reordered without rebuilding mCells.
	 */
	private List<MediaInfo> mMediaList = new ArrayList<MediaInfo>();
	/** Per grid position: { cell type, index in mMediaList }. */
	private List<int[]> mCells = new ArrayList<int[]>();
	private SnapshotGridAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.snapshotgrid);
		mDevName = getIntent().getStringExtra("devicename");

		mHead = (HeadLayout) findViewById(R.id.remoteplayback_head);
		mHead.setTitle(R.string.undo, R.string.title_menu_image, 0, 0);
		mHead.setTitle(mDevName);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		GridView gridView = (GridView) findViewById(R.id.snapshot_gridview);
		gridView.setNumColumns(NUM_COLUMNS);
		mAdapter = new SnapshotGridAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// isEnabled disables headers and blanks, so this position is an image cell and [1]
				// is its record index.
				int index = mCells.get(position)[1];
				Intent intent = new Intent(SnapShotGridActivity.this, SnapshotDisplayActivity.class);
				intent.putExtra("devicename", mDevName);
				intent.putExtra("imagename", mMediaList.get(index).getImageName());
				intent.putExtra("position", index);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();
		// SnapshotDisplayActivity may have deleted images
		loadImages();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Rebuilds both lists from scratch. Example with records A of one day and B of the next:
	 * header(0), blank(0), image(0), blank(0), header(1), blank(1), image(1); the final row stays
	 * half full because no padding follows the last image.
	 */
	private void loadImages() {
		mMediaList.clear();
		mMediaList.addAll(DBhelper.getInstance(this).getImageMediaInfos(this, mDevName));
		// Grouping relies on the sort placing records of one day next to each other; a day split
		// by the order would get a second header.
		Collections.sort(mMediaList, new YMComparator());
		mCells.clear();
		long day = -1;
		for (int i = 0; i < mMediaList.size(); i++) {
			if (getDayId(mMediaList.get(i)) != day) {
				day = getDayId(mMediaList.get(i));
				// Closes the previous day's last row with blanks that carry that day's index; on
				// the first record mCells is empty, so -1 is never stored.
				fillRow(i - 1);
				mCells.add(new int[] { CELL_HEADER, i });
				// Pads the header's own row so the day's images begin on a fresh row.
				fillRow(i);
			}
			mCells.add(new int[] { CELL_IMAGE, i });
		}
		mAdapter.notifyDataSetChanged();
	}

	/** Blank cells up to the end of the row; index names the image whose day they belong to. */
	private void fillRow(int index) {
		// Adds nothing when the size is already a multiple of NUM_COLUMNS, as for an empty list or
		// a full row.
		while (mCells.size() % NUM_COLUMNS != 0) {
			mCells.add(new int[] { CELL_EMPTY, index });
		}
	}

	/** yyyymmdd of the snapshot time (milliseconds). */
	private static long getDayId(MediaInfo info) {
		Calendar c = Calendar.getInstance();
		// getTime() holds milliseconds as a decimal string; a non-numeric value makes
		// Long.parseLong throw NumberFormatException. The day is taken in the default time zone.
		c.setTimeInMillis(Long.parseLong(info.getTime()));
		// Calendar.MONTH counts from 0, hence +1; the packing gives one id per day that sorts by
		// date, e.g. year Y, month index 0, day 7 gives Y*10000 + 100 + 7.
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	class SnapshotGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
		private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage)
				.cacheInMemory(true).build();

		@Override
		public int getCount() {
			return mCells.size();
		}

		@Override
		public Object getItem(int position) {
			return mMediaList.get(mCells.get(position)[1]);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Three types matching the CELL_* values 0 to 2, so the grid only hands back a
			// recycled view of the same cell type and the casts in getView hold.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			return mCells.get(position)[0];
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return mCells.get(position)[0] == CELL_IMAGE;
		}

		@Override
		public long getHeaderId(int position) {
			// Every cell, blanks and headers included, carries an image index, so each one maps to
			// the day of its group.
			return getDayId((MediaInfo) getItem(position));
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView header = (TextView) convertView;
			if (header == null) {
				header = new TextView(SnapShotGridActivity.this);
				header.setPadding(16, 24, 16, 8);
				header.setTextColor(getResources().getColor(R.color.item_text_color));
			}
			long day = getHeaderId(position);
			// Splits the packed id back into year, zero-padded month and zero-padded day.
			header.setText(String.format("%d-%02d-%02d", day / 10000, day / 100 % 100, day % 100));
			return header;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = mCells.get(position)[0];
			if (type == CELL_HEADER) {
				return getHeaderView(position, convertView, parent);
			}
			if (type == CELL_EMPTY) {
				// A blank cell needs no content; a bare View only fills its grid slot.
				return convertView != null ? convertView : new View(SnapShotGridActivity.this);
			}
			if (convertView == null) {
				convertView = View.inflate(SnapShotGridActivity.this, R.layout.picture_item_info, null);
			}
			MediaInfo info = (MediaInfo) getItem(position);
			// Loads the file asynchronously from the snapshot directory, showing the default image
			// while loading or on failure. The label shows only the time of day, since the header
			// already gives the date.
			ImageLoader.getInstance().displayImage("file:///" + ApplicationAttr.getSnapshotImageDir()
					+ info.getImageName(), (ImageView) convertView.findViewById(R.id.picture_item_img), mOptions);
			((TextView) convertView.findViewById(R.id.picture_item_name)).setText(DateFormat
					.getTimeInstance().format(new Date(Long.parseLong(info.getTime()))));
			return convertView;
		}
	}
}
