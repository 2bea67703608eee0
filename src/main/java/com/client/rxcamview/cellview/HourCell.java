/*
 * Holds one grid cell's row, column, type, bounds and selection flag. HourView and HalfHourView
 * set the flag from byte arrays and touches, and read it when drawing.
 */
package com.client.rxcamview.cellview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

public class HourCell {

	public static final int TYPE_OF_NORMAL = 0;
	public static final int TYPE_OF_MOTION = 1;
	public static final int TYPE_OF_ALARM = 2;
	public static final int TYPE_OF_NORECORD = 3;

	/** location in the grid */
	protected Rect mBound = null;
	/** row in the grid */
	protected int mRow = 0;
	/** column in the grid */
	protected int mIndex = 1;

	/** paint used to measure the index label */
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.LINEAR_TEXT_FLAG);
	/**
	 * Whether the cell is selected, default false.
	 */
	private boolean isSelect = false;
	
	
	private int mType = TYPE_OF_NORMAL;
	
	
	int dx;
	int dy;

	/**
	 * x becomes the row and y the column. Bound is stored without copying. dx and dy are half the
	 * width of the column number's text and half of ascent plus descent, at the paint's default
	 * size.
	 */
	public HourCell(int x, int y, int type, Rect Bound, Context context) {
		this.mRow = x;
		this.mIndex = y;
		this.mBound = Bound;
		this.mType  = type;
		dx = (int) (mPaint.measureText(String.valueOf(y)) / 2);
		dy = (int) ((-mPaint.ascent() + mPaint.descent()) / 2);
	}

	public int getmIndex() {
		return mIndex;
	}

	/**
	 * Rect.contains counts left and top as inside and right and bottom as outside, so a point on a
	 * shared edge hits one cell.
	 */
	public boolean hitTest(int x, int y) {
		return mBound.contains(x, y);
	}

	/**
	 * Returns the stored Rect itself, so changing it moves the cell.
	 */
	public Rect getBound() {
		return mBound;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
	

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	@Override
	public String toString() {
		return String.valueOf(mIndex) + "(" + mBound.toString() + ")";
	}

}
