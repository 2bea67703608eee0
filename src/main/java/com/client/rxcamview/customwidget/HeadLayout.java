/*
 * Shows a title bar with a left button, a title, a right-side text or icon, and an unread-alarm
 * badge, all inflated from one layout. The int form of setTitle chooses the left icon from a
 * string resource id and records it, so that refreshAlarmIcon later updates the badge only on the
 * home screen. The badge count is read from PNotificationService's static alarm data.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.service.PNotificationService;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.ButtonIconText;

public class HeadLayout extends RelativeLayout {

	public AlarmMsgTextLayout mAlarmMsgTextLayout;
	public ButtonIconText mNextTextBtn;
	public ButtonIcon mUndoBtn, mNextBtn;
	public TextView mTitleTextView;
	/**
	 * Written only by the int-resource setTitle, so the string form and setTitle(String) leave
	 * refreshAlarmIcon using the value from the last int-resource call.
	 */
	private int currUndoRes;
	public HeadLayout(Context context) {
		this(context, null);
	}

	public HeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_head_title, this,
				true);

		mUndoBtn = (ButtonIcon) findViewById(R.id.undo);
		mNextBtn = (ButtonIcon) findViewById(R.id.next_img);
		mNextTextBtn = (ButtonIconText) findViewById(R.id.next_text);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mAlarmMsgTextLayout = (AlarmMsgTextLayout) findViewById(R.id.alarm_msg_count_layout);
	}

	/**
	 * @param resId
	 * @param title
	 *            标题
	 * @param rightTextRes
	 *            右侧文字
	 * @param rightIconRes
	 *            右侧图标
	 */
	public void setTitle(int resId, int title, int rightTextRes, int rightIconRes) {
		currUndoRes = resId;
		// An id of 0 means no left button, and the badge is hidden along with it.
		if (resId == 0) {
			mUndoBtn.setVisibility(View.GONE);
			mAlarmMsgTextLayout.setVisibility(View.GONE);
		} else {
			
			if(resId == R.string.undo) {
				mUndoBtn.getIcon().setImageResource(R.drawable.head_back_1);
				mAlarmMsgTextLayout.setVisibility(View.GONE);
			} else if(resId == R.string.home) {
				
				mUndoBtn.getIcon().setImageResource(R.drawable.home);
				// The badge shows only when the alarm list exists and the unselected count is
				// above zero; a count of 3 displays "3".
				if (PNotificationService.mAlarmInfoList != null && PNotificationService.getAlarmListNotSel() > 0) {
					mAlarmMsgTextLayout.setVisibility(View.VISIBLE);
					mAlarmMsgTextLayout.getButtonFloatText().getTextView().setText(String.valueOf(PNotificationService.getAlarmListNotSel()));
				} else {
					mAlarmMsgTextLayout.setVisibility(View.GONE);
				}
			}
		}

		// With neither resource given, the icon is made INVISIBLE and not GONE, so it still takes
		// up its space in the layout.
		if (rightTextRes == 0 && rightIconRes == 0) {
			mNextBtn.setVisibility(View.INVISIBLE);
			mNextTextBtn.setVisibility(View.GONE);
		} else {
			mNextBtn.setVisibility(View.GONE);
			// When both ids are nonzero, the text wins and the icon stays hidden.
			if (rightTextRes != 0) {
				mNextTextBtn.setVisibility(View.VISIBLE);
				// rightTextRes is a string resource id, and rightIconRes is a drawable id.
				mNextTextBtn.getTextView().setText(rightTextRes);
				mNextTextBtn.getTextView().setTextColor(getResources().getColor(R.color.title_right_text_color));
				mNextBtn.setVisibility(View.GONE);
			} else {
				mNextTextBtn.setVisibility(View.GONE);
				mNextBtn.setVisibility(View.VISIBLE);
				mNextBtn.getIcon().setImageResource(rightIconRes);
			}

		}

		mTitleTextView.setText(title);
	}

	/**
	 * @param resId
	 * @param title
	 *            标题
	 * @param rightText
	 *            右侧字符串
	 */
	public void setTitle(int resId, String title, String rightText) {
		// Any id other than undo hides the left button but keeps its space.
		if (resId == R.string.undo) {
			mUndoBtn.getIcon().setImageResource(R.drawable.head_back_1);
		} else {
			mUndoBtn.setVisibility(View.INVISIBLE);
		}

		// A null or empty rightText hides both right-side controls.
		if (rightText == null || rightText.equals("")) {
			mNextBtn.setVisibility(View.INVISIBLE);
			mNextTextBtn.setVisibility(View.GONE);
		} else {
			mNextBtn.setVisibility(View.GONE);
			mNextTextBtn.setVisibility(View.VISIBLE);
			mNextTextBtn.getTextView().setText(rightText);
		}

		mTitleTextView.setText(title);

	}

	/**
	 * Changes only the title text and leaves both buttons and the badge as they were.
	 */
	public void setTitle(String title) {
		mTitleTextView.setText(title);
	}

	public void refreshAlarmIcon() {
		/*
		 * 当前是首页，那么更新原来的报警信息图标；如果不是首页，不需要更新图标
		 */
		if (currUndoRes == R.string.home) {
			if (PNotificationService.mAlarmInfoList != null && PNotificationService.getAlarmListNotSel() > 0) {
				mAlarmMsgTextLayout.setVisibility(View.VISIBLE);
				mAlarmMsgTextLayout.getButtonFloatText().getTextView().setText(String.valueOf(PNotificationService.getAlarmListNotSel()));
			} else {
				mAlarmMsgTextLayout.setVisibility(View.GONE);
			}
		}
		
	}
}
