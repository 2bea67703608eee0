/*
 * Draws a grid of 48 columns by 4 rows and lets the user toggle its cells. The top row shows text
 * labels, and the three rows below hold cells for the normal, motion and alarm types. The
 * constructor sizes square cells from the screen and builds the HourCell objects with fixed
 * bounds. setHourCellDataAndRefreshUI loads the selection from three byte arrays, getCellAtPoint
 * followed by onTouchCellRefresh flips one touched cell, and each getter writes the selection back
 * into the same array the caller passed in.
 */
package com.client.rxcamview.cellview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.client.rxcamview.R;
import com.client.rxcamview.util.AppUtil;

import java.util.List;

public class HalfHourView extends View {
	private static final String TAG = HalfHourView.class.getSimpleName();

	public static final int DEFAULT_BOARD_SIZE = 100;
	public static final int HOURS_SIZE = 48;
	public static final int TYPE_SIZE = 4;

	public static final int PREVIOUS_MOUNT = -1;
	public static final int CURRENT_MOUNT = 0;
	public static final int NEXT_MOUNT = 1;

	/**
	 * 每个格子的宽度
	 */
	private int mCellWidth = 120;
	/**
	 * 每个格子的高度
	 */
	private int mCellHeight = 120;

	private Context mContext;
	/**
	 * 描述abscissa的文字
	 */
	private List<String> weekTitle = null;
	/**
	 * 背景画笔
	 */
	private Paint mBackgroundColor;

	/**
	 * 选中的背景色
	 */
	private Paint mBackgroundColorSelect;
	/**
	 * 格子之间的分割线画笔
	 */
	private Paint mLinePaint;
	/**
	 * 字体
	 */
	private Paint mWeekTitlePant;

	/**
	 * One row per type, in the order normal, motion, alarm; grid row 0 holds titles and has no
	 * cells, so grid row r maps to mCells[r - 1].
	 */
	private HourCell mCells[][] = new HourCell[TYPE_SIZE - 1][HOURS_SIZE];
	private HourCell mTouchedCell = null;

	/**
	 * Arrays last given to setHourCellDataAndRefreshUI, kept by reference, with one '1' or '0'
	 * byte per half-hour column.
	 */
	private byte[] mNormalHourBytes;
	private byte[] mMotionHourBytes;
	private byte[] mAlarmHourBytes;

	private int mWidth = 0;
	private int mHeight = 0;

	public HalfHourView(Context context) {
		this(context, null);
		mContext = context;
	}

	public HalfHourView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		initView();

		// Both constructors reach this cast, so the Context must be an Activity or a
		// ClassCastException is thrown.
		DisplayMetrics metric = new DisplayMetrics();

		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);

		int width = metric.widthPixels;
		int height = metric.heightPixels;

		final float scale = context.getResources().getDisplayMetrics().density;

		// Cell side = (screen width in portrait, or height otherwise, minus 30 dp in pixels) /
		// line_count; e.g. 1080 px at density 3 gives res 90 and (1080 - 90) / 6 = 165 px.
		int line_count = 6;
		if (AppUtil.isTable) {
			line_count = 8;
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			int res = (int) (30 * scale + 0.5f);
			mCellWidth = mCellHeight = (width - res) / line_count;

		} else {
			int res = (int) (30 * scale + 0.5f);
			mCellWidth = mCellHeight = (height - res) / line_count;

		}

		// On tablets the side is capped at the y20 dimension.
		if (AppUtil.isTable) {
			int default_size = getResources().getDimensionPixelOffset(
					R.dimen.y20);
			if (mCellHeight > default_size) {
				mCellHeight = mCellWidth = default_size;
			}
		}

		// Fixed total size for all 48 columns and 4 rows, title row included, e.g. 7920 x 660 px
		// for 165 px cells.
		mWidth = mCellWidth * HOURS_SIZE;
		mHeight = mCellHeight * TYPE_SIZE;

		initCells();
	}

	public void setWeekTitle(List<String> weekTitle) {
		this.weekTitle = weekTitle;
		invalidate();
	}

	private void initView() {
		mBackgroundColor = new Paint();
		mBackgroundColor.setColor(getResources().getColor(
				R.color.calendar_cell_bg));

		mBackgroundColorSelect = new Paint();
		mBackgroundColorSelect.setColor(getResources().getColor(
				R.color.show_timebar_time_color));

		mLinePaint = new Paint();
		mLinePaint.setColor(getResources().getColor(R.color.calendar_line1));
		mLinePaint.setStrokeWidth(2);

		mWeekTitlePant = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.LINEAR_TEXT_FLAG);
		mWeekTitlePant.setColor(getResources().getColor(R.color.item_text_color));
		mWeekTitlePant.setFakeBoldText(true);
	}

	/**
	 * Lays out cells row by row, starting one cell height below the top padding so row 0 stays
	 * free for titles. Each cell gets its own copy of Bound because Bound keeps moving right and
	 * then wraps one row down. Padding is read only here, so bounds ignore later padding changes.
	 */
	private void initCells() {

		Rect Bound = new Rect(getPaddingLeft(), mCellHeight + getPaddingTop(),
				mCellWidth + getPaddingLeft(),
				mCellHeight * 2 + getPaddingTop());

		int type = HourCell.TYPE_OF_NORECORD;

		for (int i = 0; i < mCells.length; ++i) {
			for (int j = 0; j < mCells[i].length; ++j) {

				// The row index alone sets the type, which picks the fill colour in onDraw and the
				// array in setHourCellDataAndRefreshUI.
				if (i == 0) {
					type = HourCell.TYPE_OF_NORMAL;
				} else if (i == 1) {
					type = HourCell.TYPE_OF_MOTION;
				} else if (i == 2) {
					type = HourCell.TYPE_OF_ALARM;
				}

				mCells[i][j] = new HourCell(i, j, type, new Rect(Bound),
						mContext);

				Bound.offset(mCellWidth, 0);
			}

			Bound.offset(0, mCellHeight);
			Bound.left = getPaddingLeft();
			Bound.right = getPaddingLeft() + mCellWidth;
		}

	}

	/**
	 * Ignores the parent's specs and sets title text to 30% of the cell height, e.g. 49.5 px for
	 * 165 px cells.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mHeight);

		mWeekTitlePant.setTextSize(mCellHeight * 0.3f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawRect(getPaddingLeft(), getPaddingTop(), mCellWidth
				* HOURS_SIZE + getPaddingLeft(), mCellHeight * TYPE_SIZE
				+ getPaddingTop(), mBackgroundColor);
		// One title per column of row 0, left to right. Each is moved left by half its width and
		// lowered by half of ascent plus descent around the cell centre.
		if (weekTitle != null) {
			Rect tempBound = new Rect(getPaddingLeft(), getPaddingTop(),
					getPaddingLeft() + mCellWidth, getPaddingTop() + mCellHeight);
			int dx;
			int dy;
			for (String str : weekTitle) {
				dx = (int) (mWeekTitlePant.measureText(str) / 2);
				dy = (int) ((-mWeekTitlePant.ascent() + mWeekTitlePant
						.descent()) / 2.0f);
				canvas.drawText(str, tempBound.centerX() - dx,
						tempBound.centerY() + dy, mWeekTitlePant);
				tempBound.offset(mCellWidth, 0);
			}
		}

		int channel = 0;

		// A selected cell is filled with its type's colour, and any other cell with the default
		// timebar colour; the single paint is recoloured for each cell.
		for (HourCell[] channelCells : mCells) {
			for (HourCell cell : channelCells) {
				if (cell.isSelect()) {
					if (cell.getmType() == HourCell.TYPE_OF_NORMAL) {
						mBackgroundColorSelect.setColor(getResources()
								.getColor(R.color.timebar_time_color_normal));
					} else if (cell.getmType() == HourCell.TYPE_OF_MOTION) {
						mBackgroundColorSelect.setColor(getResources()
								.getColor(R.color.timebar_time_color_motion));
					} else if (cell.getmType() == HourCell.TYPE_OF_ALARM) {
						mBackgroundColorSelect.setColor(getResources()
								.getColor(R.color.timebar_time_color_alarm));
					}
				} else {
					mBackgroundColorSelect.setColor(getResources().getColor(
							R.color.show_timebar_time_color));
				}

				Rect Bound = cell.getBound();

				canvas.drawRect(Bound.left, Bound.top, Bound.right,
						Bound.bottom, mBackgroundColorSelect);
			}

			channel++;
		}

		// 49 vertical lines, one more than the columns, so the right edge is closed.
		for (int i = 0; i <= HOURS_SIZE; ++i) {
			canvas.drawLine(i * mCellWidth + getPaddingLeft() - 0.5f,
					getPaddingTop(), i * mCellWidth + getPaddingLeft() - 0.5f,
					TYPE_SIZE * mCellHeight + getPaddingTop(), mLinePaint);
		}

		// 5 horizontal lines around the 4 rows.
		for (int i = 0; i <= TYPE_SIZE; ++i) {
			canvas.drawLine(getPaddingLeft(),
					i * mCellHeight + getPaddingTop() - 0.5f, getPaddingLeft()
							+ HOURS_SIZE * mCellWidth, i * mCellHeight
							+ getPaddingTop() - 0.5f, mLinePaint);
		}
	}

	/**
	 * Stores the hit cell in mTouchedCell instead of returning it, and rejects row 0. lx >= 0 is
	 * needed because integer division rounds toward zero: lx = -10 gives col 0. With 165 px cells
	 * and no padding, (400, 200) gives col 2, row 1, which is mCells[0][2].
	 */
	public void getCellAtPoint(int x, int y) {
		int lx = x - getPaddingLeft();
		int ly = y - getPaddingTop();

		int row = ly / mCellHeight;
		int col = lx / mCellWidth;

		if (lx >= 0 && col >= 0 && col < HOURS_SIZE && row >= 1 && row < TYPE_SIZE) {
			mTouchedCell = mCells[row - 1][col];
		} else {
			mTouchedCell = null;
		}
	}

	public HourCell getmTouchedCell() {
		return mTouchedCell;
	}

	public void setmTouchedCell(HourCell mTouchedCell) {
		this.mTouchedCell = mTouchedCell;
	}

	/**
	 * Toggles the cell from the last getCellAtPoint and redraws; does nothing if no cell was hit.
	 */
	public void onTouchCellRefresh() {
		if (null != mTouchedCell) {
			if (mTouchedCell.isSelect()) {
				mTouchedCell.setSelect(false);
			} else {
				mTouchedCell.setSelect(true);
			}
			invalidate();
		}
	}

	/**
	 * Column i is selected only when byte i equals the character '1'. A null array clears its row
	 * and makes its getter return null. Non-null arrays need at least 48 bytes.
	 */
	public void setHourCellDataAndRefreshUI(byte[] normalHourBytes,
			byte[] motionHourBytes, byte[] alarmHourBytes) {
		mNormalHourBytes = normalHourBytes;
		mMotionHourBytes = motionHourBytes;
		mAlarmHourBytes = alarmHourBytes;
		int channel = 0;

		for (HourCell[] channelCells : mCells) {

			boolean isSelect;
			int i = 0;

			for (HourCell cell : channelCells) {
				isSelect = false;
				if (channel == 0 && normalHourBytes != null) {

					if (normalHourBytes[i] == '1') {
						isSelect = true;
					}

				} else if (channel == 1 && motionHourBytes != null) {
					if (motionHourBytes[i] == '1') {
						isSelect = true;
					}
				} else if (channel == 2 && alarmHourBytes != null) {
					if (alarmHourBytes[i] == '1') {
						isSelect = true;
					}
				}

				if (null != cell) {
					cell.setSelect(isSelect);
				}

				i++;

			}

			channel++;
		}

		invalidate();
	}

	/**
	 * Writes the normal row into the stored array as '1' or '0' and returns that same array, so
	 * the caller's array changes in place. Only the pass with channel 0 does any work.
	 */
	public byte[] getNormalHourBytes() {

		int channel = 0;
		for (HourCell[] channelCells : mCells) {

			if (channel == 0 && mNormalHourBytes != null) {

				for (int i = 0, count = channelCells.length; i < count; i++) {
					if (mCells[channel][i].isSelect()) {
						mNormalHourBytes[i] = '1';
					} else {
						mNormalHourBytes[i] = '0';
					}
				}
				return mNormalHourBytes;
			}

			channel++;
		}

		return mNormalHourBytes;
	}

	/**
	 * As getNormalHourBytes, for the motion row.
	 */
	public byte[] getMotionHourBytes() {
		int channel = 0;
		for (HourCell[] channelCells : mCells) {

			if (channel == 1 && mMotionHourBytes != null) {

				for (int i = 0, count = channelCells.length; i < count; i++) {

					if (mCells[channel][i].isSelect()) {
						mMotionHourBytes[i] = '1';
					} else {
						mMotionHourBytes[i] = '0';
					}

				}
				return mMotionHourBytes;
			}

			channel++;
		}

		return mMotionHourBytes;
	}

	/**
	 * As getNormalHourBytes, for the alarm row.
	 */
	public byte[] getAlarmHourBytes() {
		int channel = 0;
		for (HourCell[] channelCells : mCells) {

			if (channel == 2 && mAlarmHourBytes != null) {

				for (int i = 0, count = channelCells.length; i < count; i++) {

					if (mCells[channel][i].isSelect()) {
						mAlarmHourBytes[i] = '1';
					} else {
						mAlarmHourBytes[i] = '0';
					}

				}
				return mAlarmHourBytes;
			}

			channel++;
		}

		return mAlarmHourBytes;
	}

}
