/*
 * Draws a grid of 24 hour columns by 4 rows, with text labels in the top row and toggleable
 * normal, motion and alarm cells below. The constructor sizes square cells from the screen and
 * builds the HourCell objects. setHourCellDataAndRefreshUI loads selection from three 32-byte
 * arrays kept by reference, getCellAtPoint then onTouchCellRefresh flips a touched cell, and each
 * getter writes the selection back into the caller's array.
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

public class HourView extends View {
	private static final String TAG = HourView.class.getSimpleName();

	public static final int DEFAULT_BOARD_SIZE = 100;
	public static final int HOURS_SIZE = 24;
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
	 * Grid row r (1 to 3) maps to mCells[r - 1]; row 0 is titles only.
	 */
	private HourCell mCells[][] = new HourCell[TYPE_SIZE - 1][HOURS_SIZE];
	private HourCell mTouchedCell = null;

	/**
	 * Caller's arrays, kept by reference and rewritten by the getters.
	 */
	private byte[] mNormalHourBytes;
	private byte[] mMotionHourBytes;
	private byte[] mAlarmHourBytes;

	private int mWidth = 0;
	private int mHeight = 0;

	public HourView(Context context) {
		this(context, null);
		mContext = context;
	}

	public HourView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		initView();

		// The Activity cast below throws for any other Context, and both constructors reach it.
		DisplayMetrics metric = new DisplayMetrics();

		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);

		int width = metric.widthPixels;
		int height = metric.heightPixels;

		final float scale = context.getResources().getDisplayMetrics().density;
		// Always six cells across the screen width in portrait (height otherwise), less 30 dp;
		// e.g. 1080 px at density 3 gives (1080 - 90) / 6 = 165 px.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			int res = (int) (30 * scale + 0.5f);
			mCellWidth = mCellHeight = (width - res) / 6;

		} else {
			int res = (int) (30 * scale + 0.5f);
			mCellWidth = mCellHeight = (height - res) / 6;

		}
		// On tablets the side is capped at 50 raw pixels.
		if (AppUtil.isTable && mCellHeight > 50) {
			mCellWidth = 50;
			mCellHeight = 50;
		}

		// Fixed size covering 24 columns and 4 rows, e.g. 3960 x 660 px for 165 px cells.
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
		mWeekTitlePant
				.setColor(getResources().getColor(R.color.item_text_color));
		mWeekTitlePant.setFakeBoldText(true);
	}

	/**
	 * Starts one cell below the top padding and gives each cell a copy of the moving Bound,
	 * wrapping to the left edge one row down after each row.
	 */
	private void initCells() {

		Rect Bound = new Rect(getPaddingLeft(), mCellHeight + getPaddingTop(),
				mCellWidth + getPaddingLeft(),
				mCellHeight * 2 + getPaddingTop());

		int type = HourCell.TYPE_OF_NORECORD;

		for (int i = 0; i < mCells.length; ++i) {
			for (int j = 0; j < mCells[i].length; ++j) {

				// The row index fixes the type: 0 normal, 1 motion, 2 alarm.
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
	 * Reports the fixed grid size whatever the specs, and sets title text to 30% of the cell
	 * height.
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
		// Titles fill row 0 left to right, centred in each cell by half their width and half of
		// ascent plus descent.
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

		// Selected cells take their type's colour and others the default colour, using one paint
		// recoloured for each cell.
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

		// 25 vertical lines close the right edge, and 5 horizontal lines follow.
		for (int i = 0; i <= HOURS_SIZE; ++i) {
			canvas.drawLine(i * mCellWidth + getPaddingLeft() - 0.5f,
					getPaddingTop(), i * mCellWidth + getPaddingLeft() - 0.5f,
					TYPE_SIZE * mCellHeight + getPaddingTop(), mLinePaint);
		}

		for (int i = 0; i <= TYPE_SIZE; ++i) {
			canvas.drawLine(getPaddingLeft(),
					i * mCellHeight + getPaddingTop() - 0.5f, getPaddingLeft()
							+ HOURS_SIZE * mCellWidth, i * mCellHeight
							+ getPaddingTop() - 0.5f, mLinePaint);
		}
	}

	/**
	 * Sets mTouchedCell rather than returning it. Row 0 and points outside the grid give null. lx
	 * >= 0 guards against integer division rounding -10 / 165 to column 0. (400, 200) with 165 px
	 * cells and no padding gives mCells[0][2].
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
	 * Toggles the last hit cell and redraws, if one was hit.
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

	// Hour flags are stored back to front in a 32-byte field: hour i is at index 31 - i.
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
				// Hour 0 reads index 31 and hour 23 reads index 8, so bytes 0 to 7 are never read.
				// Only '1' selects a cell, and a null array clears its row.
				if (channel == 0 && normalHourBytes != null) {

					if (normalHourBytes[32 - i - 1] == '1') {
						isSelect = true;
					}

				} else if (channel == 1 && motionHourBytes != null) {
					if (motionHourBytes[32 - i - 1] == '1') {
						isSelect = true;
					}
				} else if (channel == 2 && alarmHourBytes != null) {
					if (alarmHourBytes[32 - i - 1] == '1') {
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
	 * Writes hour i of the normal row to index 31 - i as '1' or '0' and returns the caller's
	 * array. It returns null when no array was stored.
	 */
	public byte[] getNormalHourBytes() {

		int channel = 0;
		for (HourCell[] channelCells : mCells) {

			if (channel == 0 && mNormalHourBytes != null) {

				for (int i = 0, count = channelCells.length; i < count; i++) {
					if (mCells[channel][i].isSelect()) {
						mNormalHourBytes[32 - i - 1] = '1';
					} else {
						mNormalHourBytes[32 - i - 1] = '0';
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
						mMotionHourBytes[32 - i - 1] = '1';
					} else {
						mMotionHourBytes[32 - i - 1] = '0';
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
						mAlarmHourBytes[32 - i - 1] = '1';
					} else {
						mAlarmHourBytes[32 - i - 1] = '0';
					}

				}
				return mAlarmHourBytes;
			}

			channel++;
		}

		return mAlarmHourBytes;
	}

}
