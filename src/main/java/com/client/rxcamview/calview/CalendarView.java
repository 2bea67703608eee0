package com.client.rxcamview.calview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.client.rxcamview.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Month grid: a weekday title row, then six weeks starting on Sunday, with the days of the
 * neighbouring months greyed. Days with recordings get a bar, the selected day is filled.
 */
public class CalendarView extends View {
	private static final String TAG = CalendarView.class.getSimpleName();

	public static final int PREVIOUS_MOUNT = -1;
	public static final int CURRENT_MOUNT = 0;
	public static final int NEXT_MOUNT = 1;

	private static final int WEEK_SIZE = 7;
	private static final int WEEKS = 6;

	public interface OnMonthChangeListener {
		void onMonthChanged();
	}

	/** first day of the shown month */
	private Calendar mCalendar = Calendar.getInstance();
	private Cell mCells[][] = new Cell[WEEKS][WEEK_SIZE];
	/** the selected day; it stays selected when another month is shown */
	private Cell mTouchedCell = null;
	/** bit d-1 set: day d of the shown month has recordings */
	private int mMonthData = 0;
	private OnMonthChangeListener mMonthChangeListener;

	private String[] mWeekTitle = new String[WEEK_SIZE];
	private int mCellWidth = 0;
	private int mCellHeight = 0;

	private Paint mBackgroundPaint;
	private Paint mLinePaint;
	private Paint mTextPaint;
	private Paint mSelectPaint;
	private Paint mRecordPaint;

	public CalendarView(Context context) {
		super(context);
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);

		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		for (int i = 0; i < WEEK_SIZE; i++) {
			mWeekTitle[i] = weekdays[Calendar.SUNDAY + i];
		}

		mBackgroundPaint = new Paint();
		mBackgroundPaint.setColor(getResources().getColor(R.color.calendar_cell_bg));
		mLinePaint = new Paint();
		mLinePaint.setColor(getResources().getColor(R.color.calendar_line1));
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mSelectPaint = new Paint();
		mSelectPaint.setColor(getResources().getColor(R.color.deepblue));
		mRecordPaint = new Paint();
		mRecordPaint.setColor(getResources().getColor(R.color.timebar_time_color_normal));

		initCells();
	}

	public int getYear() {
		return mCalendar.get(Calendar.YEAR);
	}

	/**
	 * 1-12.
	 */
	public int getMonth() {
		return mCalendar.get(Calendar.MONTH) + 1;
	}

	public void setMonthChangeListener(OnMonthChangeListener listener) {
		mMonthChangeListener = listener;
	}

	/**
	 * days: bit d-1 set when day d of the shown month has recordings; 0 clears the marks.
	 */
	public void setMonthData(int days) {
		mMonthData = days;
		invalidate();
	}

	public Cell getmTouchedCell() {
		return mTouchedCell;
	}

	/**
	 * Shows the month of the time and selects its day.
	 */
	public void setmTouchedCell(long timeMillis) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(timeMillis);
		int months = (day.get(Calendar.YEAR) - getYear()) * 12
				+ day.get(Calendar.MONTH) + 1 - getMonth();
		if (months != 0)
			addMonth(months);
		// the grid starts with the days of the previous month before day 1
		int index = mCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
				+ day.get(Calendar.DAY_OF_MONTH) - 1;
		mTouchedCell = mCells[index / WEEK_SIZE][index % WEEK_SIZE];
		invalidate();
	}

	/**
	 * Moves the shown month by the given number of months.
	 */
	void addMonth(int months) {
		mCalendar.add(Calendar.MONTH, months);
		initCells();
		invalidate();
		if (mMonthChangeListener != null)
			mMonthChangeListener.onMonthChanged();
	}

	/**
	 * Selects the day at the point; a day of a neighbouring month also shows that month. Returns
	 * false for the title row and points off the grid.
	 */
	boolean touchCellAtPoint(int x, int y) {
		if (mCellWidth == 0 || mCellHeight == 0 || x < 0 || y < mCellHeight)
			return false;
		int row = y / mCellHeight - 1;
		int col = x / mCellWidth;
		if (row >= WEEKS || col >= WEEK_SIZE)
			return false;
		mTouchedCell = mCells[row][col];
		if (mTouchedCell.getMonthType() != CURRENT_MOUNT)
			addMonth(mTouchedCell.getMonthType());
		invalidate();
		return true;
	}

	private void initCells() {
		Calendar day = (Calendar) mCalendar.clone();
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - mCalendar.get(Calendar.DAY_OF_WEEK));
		for (int i = 0; i < WEEKS; i++) {
			for (int j = 0; j < WEEK_SIZE; j++) {
				int type = CURRENT_MOUNT;
				if (day.before(mCalendar)) {
					type = PREVIOUS_MOUNT;
				} else if (day.get(Calendar.MONTH) != mCalendar.get(Calendar.MONTH)) {
					type = NEXT_MOUNT;
				}
				// row 0 of the view holds the weekday titles
				Rect bound = new Rect(j * mCellWidth, (i + 1) * mCellHeight,
						(j + 1) * mCellWidth, (i + 2) * mCellHeight);
				mCells[i][j] = new Cell(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
						day.get(Calendar.DAY_OF_MONTH), type, bound);
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCellWidth = w / WEEK_SIZE;
		mCellHeight = h / (WEEKS + 1);
		mTextPaint.setTextSize(mCellHeight * 0.4f);
		initCells();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, mCellWidth * WEEK_SIZE, mCellHeight * (WEEKS + 1),
				mBackgroundPaint);

		float dy = (-mTextPaint.ascent() - mTextPaint.descent()) / 2;
		mTextPaint.setColor(getResources().getColor(R.color.item_text_color));
		mTextPaint.setFakeBoldText(true);
		for (int j = 0; j < WEEK_SIZE; j++) {
			canvas.drawText(mWeekTitle[j], j * mCellWidth + mCellWidth / 2f,
					mCellHeight / 2f + dy, mTextPaint);
		}
		mTextPaint.setFakeBoldText(false);

		for (Cell[] week : mCells) {
			for (Cell cell : week) {
				Rect bound = cell.getBound();
				boolean selected = cell.isSameDay(mTouchedCell);
				if (selected)
					canvas.drawRect(bound, mSelectPaint);
				if (cell.getMonthType() == CURRENT_MOUNT
						&& (mMonthData >> (cell.getDayOfMonth() - 1) & 1) != 0)
					canvas.drawRect(bound.left, bound.bottom - bound.height() / 6,
							bound.right, bound.bottom, mRecordPaint);
				if (selected) {
					mTextPaint.setColor(Color.WHITE);
				} else if (cell.getMonthType() == CURRENT_MOUNT) {
					mTextPaint.setColor(getResources().getColor(R.color.item_text_color));
				} else {
					mTextPaint.setColor(Color.GRAY);
				}
				canvas.drawText(String.valueOf(cell.getDayOfMonth()), bound.exactCenterX(),
						bound.exactCenterY() + dy, mTextPaint);
			}
		}

		for (int i = 0; i <= WEEK_SIZE; i++) {
			canvas.drawLine(i * mCellWidth, mCellHeight, i * mCellWidth,
					mCellHeight * (WEEKS + 1), mLinePaint);
		}
		for (int i = 1; i <= WEEKS + 1; i++) {
			canvas.drawLine(0, i * mCellHeight, mCellWidth * WEEK_SIZE, i * mCellHeight,
					mLinePaint);
		}
	}
}
