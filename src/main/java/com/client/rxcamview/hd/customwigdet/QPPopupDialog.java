/*
 * Shows a small popup above an anchor view. Depending on the layout resource passed in, it offers
 * either three video stream choices or seven screen-split choices. Each choice goes to the
 * caller's Handler as a Message whose what is an Intents action and whose arg1 is the value. The
 * window and its buttons are built on the first showWindow call and reused after that, and
 * showAutoHideWindow adds a three-second background timer that closes it. The highlight setters
 * touch only the buttons of their own layout, so they need the first show to have run with the
 * matching type.
 */
package com.client.rxcamview.hd.customwigdet;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.StreamChangeButton;
import com.client.rxcamview.hd.activity.MainFragmentActivity;
import com.client.rxcamview.hd.mediamanager.PlayVideoViewerManager;
import com.gc.materialdesign.views.ButtonIcon;

public class QPPopupDialog {
	private static String TAG = QPPopupDialog.class.getSimpleName();
	/** 窗口宽度 */
	private int windowWidth = 0;
	/** 窗口高度 */
	private int windowHeight = 0;
	/**
	 * 左边距
	 */
	private int mLeftMargin;
	/**
	 * 上边距
	 */
	private int mTopMargin;
	
	private final Context mContext;
	private PopupWindow mPopupWindow;
	private View mView;
	private Handler mHandler;
	/**
	 * Layout resource id that is both inflated in showWindow and tested against
	 * R.layout.quality_dialog; any other id is handled as the mode layout.
	 */
	private int mType = 0;
	
	private StreamChangeButton mClearButton;
	private StreamChangeButton mBalanceButton;
	private StreamChangeButton mFluentButton;
	
	private ButtonIcon mMode1Btn;
	private ButtonIcon mMode4Btn;
	private ButtonIcon mMode6Btn;
	private ButtonIcon mMode8Btn;
	private ButtonIcon mMode9Btn;
	private ButtonIcon mMode16Btn;
	private ButtonIcon mMode36Btn;
	
	/**
	 * Timer started by showAutoHideWindow, kept so that a newer call, dismiss or the dismiss
	 * listener can cancel it.
	 */
	private QPPopupDialog.TimeAsynTask mTimeAsynTask;
	
	public QPPopupDialog(Context context, Handler hand, int type) {
		mContext = context;
		mHandler = hand;
		mType = type;
	}

	public void showWindow(View parent, boolean isHideBtn) {
		// Everything inside runs only on the first call; later calls reuse the window and the
		// offsets computed here, even if a different parent is passed.
		if (mPopupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = layoutInflater.inflate(mType, null);
			/** 查找控件 */
			findViews();
			/** 设置popupWindow宽度为屏幕宽度的三分之一 */
			if (mType == R.layout.quality_dialog) {
				// Both layouts use a third of the width stored on MainFragmentActivity, e.g. 1920
				// gives 640 pixels, with integer division dropping any remainder.
				windowWidth = MainFragmentActivity.width / 3;
				mFluentButton.setVisibility(View.VISIBLE);
				// Open-state message with arg1 1, sent only when the window is first built and not
				// on later shows; dismiss sends the matching 0.
				sendMessage(1, Intents.ACTION_SHOW_STREAM_DIALOG);
			} else {
				windowWidth = MainFragmentActivity.width / 3;
				sendMessage(1, Intents.ACTION_SHOW_MODE_DIALOG);
			}
			/** 设置popupWindow高度 */
			windowHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.y17);
			mPopupWindow = new PopupWindow(mView, windowWidth, windowHeight);
			/** 窗口不获取焦点 */
			mPopupWindow.setFocusable(false);
			/** 点击窗口外边不响应 */
			mPopupWindow.setOutsideTouchable(false);
			/** 背景 */
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            /** 设置输入法模式 */
            mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            /** 设置软键盘模式 */
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            /** 窗口显示位置偏移 */
            mLeftMargin = (mPopupWindow.getWidth() - parent.getMeasuredWidth()) / 2 * -1;
            // Moving up by the window height plus the parent height places the window directly
            // above the parent instead of below it, e.g. 80 + 60 gives -140. Both offsets use the
            // parent's measured size, which is 0 before it has been measured.
            mTopMargin = (mPopupWindow.getHeight() + parent.getMeasuredHeight()) * -1;
		}
        /** 设置窗口显示位置 */
		mPopupWindow.showAsDropDown(parent, mLeftMargin, mTopMargin);
	}
	
	/**
	 * Each call cancels the previous 3 s task and starts a new one, so only the timer from the
	 * latest call dismisses the window when its time runs out.
	 */
	public void showAutoHideWindow(View parent, boolean isHideBtn) {
		showWindow(parent, isHideBtn);
		/** 设置异步线程3s后窗口消失 */
		if (mTimeAsynTask != null) {
			// cancel(true) interrupts the sleeping thread, and a cancelled AsyncTask never reaches
			// onPostExecute.
			mTimeAsynTask.cancel(true);
		}
		mTimeAsynTask = new TimeAsynTask();
		mTimeAsynTask.execute();
		/** 窗口消失时取消异步操作 */
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				mTimeAsynTask.cancel(true);
			}
		});
	}
	
	/**
	 * Must run after mView is inflated; it binds only the buttons of the current layout, so the
	 * other group's fields stay null.
	 */
	private void findViews() {
		/** 监听画质设置按钮事件 */
		if (mType == R.layout.quality_dialog) {
			mClearButton = (StreamChangeButton) mView.findViewById(R.id.live_clear_button);
			mClearButton.setOnClickListener(onClickListener);
			mBalanceButton = (StreamChangeButton) mView.findViewById(R.id.live_balance_button);
			mBalanceButton.setOnClickListener(onClickListener);
			mFluentButton = (StreamChangeButton) mView.findViewById(R.id.live_fluent_button);
			mFluentButton.setOnClickListener(onClickListener);
			mClearButton.setTitleText(R.string.quality_clear_title);
			mBalanceButton.setTitleText(R.string.quality_balance_title);
			mFluentButton.setTitleText(R.string.quality_fluent_title);
			mClearButton.setContentText(R.string.bt_mainstream);
			mBalanceButton.setContentText(R.string.bt_substream);
			mFluentButton.setContentText(R.string.bt_mobilestream);
		} /** 监听视频模式设置按钮事件 */
		else {
			/** 单屏 */
			mMode1Btn = (ButtonIcon) mView.findViewById(R.id.live_mode1_button);
			mMode1Btn.setOnClickListener(onClickListener);
			/** 四屏 */
			mMode4Btn = (ButtonIcon) mView.findViewById(R.id.live_mode4_button);
			mMode4Btn.setOnClickListener(onClickListener);
			/** 六屏 */
			mMode6Btn = (ButtonIcon) mView.findViewById(R.id.live_mode6_button);
			mMode6Btn.setOnClickListener(onClickListener);
			/** 八屏 */
			mMode8Btn = (ButtonIcon) mView.findViewById(R.id.live_mode8_button);
			mMode8Btn.setOnClickListener(onClickListener);
			/** 九屏 */
			mMode9Btn = (ButtonIcon) mView.findViewById(R.id.live_mode9_button);
			mMode9Btn.setOnClickListener(onClickListener);
			/** 十六屏 */
			mMode16Btn = (ButtonIcon) mView.findViewById(R.id.live_mode16_button);
			mMode16Btn.setOnClickListener(onClickListener);
			/** 三十六屏 */
			mMode36Btn = (ButtonIcon) mView.findViewById(R.id.live_mode36_button);
			mMode36Btn.setOnClickListener(onClickListener);
		}
		
	}
	
    // 按钮单击事件
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each stream button acts only when the selected viewer is in use. An unsupported
			// stream sends ACTION_NOT_SUPPORT_IDS_STREAM with arg1 -1. Otherwise the button is
			// highlighted and ACTION_SELECT_PLAY_VIDEO_TYPE carries 0, 1 or 2 for clear, balance
			// and fluent. With no viewer in use the click does nothing.
			if (v.getId() == R.id.live_clear_button) {
				PlayVideoViewerManager mPlayVideoViewerManager = PlayVideoViewerManager.getInstance();
				if (mPlayVideoViewerManager.checkSelectViewIsUsed()) {
					if (!mPlayVideoViewerManager.isSupportMainStream()) {
						sendMessage(-1, Intents.ACTION_NOT_SUPPORT_IDS_STREAM);
					} else {
						setBtnTextColorByStreamType(0);
						sendMessage(0, Intents.ACTION_SELECT_PLAY_VIDEO_TYPE);
					}
				}
			} else if (v.getId() == R.id.live_balance_button) {
				PlayVideoViewerManager mPlayVideoViewerManager = PlayVideoViewerManager.getInstance();
				if (mPlayVideoViewerManager.checkSelectViewIsUsed()) {
					if (!mPlayVideoViewerManager.isSupportSubStream()) {
						sendMessage(-1, Intents.ACTION_NOT_SUPPORT_IDS_STREAM);
					} else {
						setBtnTextColorByStreamType(1);
						sendMessage(1, Intents.ACTION_SELECT_PLAY_VIDEO_TYPE);
					}
				}
			} else if (v.getId() == R.id.live_fluent_button) {
				PlayVideoViewerManager mPlayVideoViewerManager = PlayVideoViewerManager.getInstance();
				if (mPlayVideoViewerManager.checkSelectViewIsUsed()) {
					if (!mPlayVideoViewerManager.isSupportSnapStream()) {
						sendMessage(-1, Intents.ACTION_NOT_SUPPORT_IDS_STREAM);
					} else {
						setBtnTextColorByStreamType(2);
						sendMessage(2, Intents.ACTION_SELECT_PLAY_VIDEO_TYPE);
					}
				}
			} else if (v.getId() == R.id.live_mode1_button) {
				// Mode clicks update the icons first, then send ACTION_SELECT_PAGE_MODE with the
				// screen count as arg1, the same numbers setModeBtnIconByMode accepts.
				setModeBtnIcon(v.getId());
				sendMessage(1, Intents.ACTION_SELECT_PAGE_MODE);
			} else if (v.getId() == R.id.live_mode4_button) {
				setModeBtnIcon(v.getId());
				sendMessage(4, Intents.ACTION_SELECT_PAGE_MODE);
			} else if (v.getId() == R.id.live_mode6_button) {
				setModeBtnIcon(v.getId());
				sendMessage(6, Intents.ACTION_SELECT_PAGE_MODE);
			} else if (v.getId() == R.id.live_mode8_button) {
				setModeBtnIcon(v.getId());
				sendMessage(8, Intents.ACTION_SELECT_PAGE_MODE);
			} else if (v.getId() == R.id.live_mode9_button) {
				setModeBtnIcon(v.getId());
				sendMessage(9, Intents.ACTION_SELECT_PAGE_MODE);
			} else if (v.getId() == R.id.live_mode16_button) {
				setModeBtnIcon(v.getId());
				sendMessage(16, Intents.ACTION_SELECT_PAGE_MODE);
			} else if (v.getId() == R.id.live_mode36_button) {
				setModeBtnIcon(v.getId());
				sendMessage(36, Intents.ACTION_SELECT_PAGE_MODE);
			}
		}
	};
	
	/**
	 * 支持的流类型　设置相关按钮颜色
	 */
	public void setBtnTextColorByStreamType(int streamType) {
		// 2 highlights the fluent button when it is visible and falls back to the balance button
		// otherwise. 1 and 0 highlight balance and clear, and any other value, e.g. -1, resets all
		// three to the default colour.
		if (streamType == 2) {
			mClearButton.setContentTextColor(mContext.getResources().getColor(R.color.live_type_btn_def_pad));
			mBalanceButton.setContentTextColor(mContext.getResources().getColor(R.color.live_type_btn_def_pad));
			if (mFluentButton.getVisibility() == View.VISIBLE) {
				mFluentButton.setContentTextColor(mContext.getResources().getColor(R.color.live_type_btn_sel));
			} else {
				mBalanceButton.setContentTextColor(mContext.getResources().getColor(R.color.live_type_btn_sel));
			}
		} else if (streamType == 1) {
			mClearButton.setContentTextColor(mContext.getResources().getColor(R.color.live_type_btn_def_pad));
			mBalanceButton.setContentTextColor(mContext.getResources().getColor(R.color.live_type_btn_sel));
			mFluentButton.setContentTextColor(mContext.getResources().getColor(R.color.live_type_btn_def_pad));
		} else if (streamType == 0) {
			mClearButton.setContentTextColor(mContext.getResources().getColor(R.color.live_type_btn_sel));
			mBalanceButton.setContentTextColor(mContext.getResources().getColor(R.color.live_type_btn_def_pad));
			mFluentButton.setContentTextColor(mContext.getResources().getColor(R.color.live_type_btn_def_pad));
		} else {
			mClearButton.setContentTextColor(mContext.getResources().getColor(R.color.live_type_btn_def_pad));
			mBalanceButton.setContentTextColor(mContext.getResources().getColor(R.color.live_type_btn_def_pad));
			mFluentButton.setContentTextColor(mContext.getResources().getColor(R.color.live_type_btn_def_pad));
		}
	}
	
	/**
	 * 当前模式设置相关按钮图标
	 * @param mode 当前view显示模式
	 */
	public void setModeBtnIconByMode(int mode) {
		// Values other than 1, 4, 6, 8, 9, 16 and 36 match no case and leave the icons as they
		// were.
		switch (mode) {
		case 1:
			setModeBtnIcon(R.id.live_mode1_button);
			break;
		case 4:
			setModeBtnIcon(R.id.live_mode4_button);
			break;
		case 6:
			setModeBtnIcon(R.id.live_mode6_button);
			break;
		case 8:
			setModeBtnIcon(R.id.live_mode8_button);
			break;
		case 9:
			setModeBtnIcon(R.id.live_mode9_button);
			break;
		case 16:
			setModeBtnIcon(R.id.live_mode16_button);
			break;
		case 36:
			setModeBtnIcon(R.id.live_mode36_button);
			break;
		}
	}
	
	/**
	 * 设置当前模式按钮图标
	 */
	private void setModeBtnIcon(int id) {
		// Each of the seven buttons is set on its own, so the matching id gets its _on icon and
		// every other button the plain one; an id that matches none turns all icons off.
		if (id == R.id.live_mode1_button) {
			mMode1Btn.getIcon().setImageResource(R.drawable.mode_1_on);
		} else {
			mMode1Btn.getIcon().setImageResource(R.drawable.mode_1);
		}
		if (id == R.id.live_mode4_button) {
			mMode4Btn.getIcon().setImageResource(R.drawable.mode_4_on);
		} else {
			mMode4Btn.getIcon().setImageResource(R.drawable.mode_4);
		}
		if (id == R.id.live_mode6_button) {
			mMode6Btn.getIcon().setImageResource(R.drawable.mode_6_on);
		} else {
			mMode6Btn.getIcon().setImageResource(R.drawable.mode_6);
		}
		if (id == R.id.live_mode8_button) {
			mMode8Btn.getIcon().setImageResource(R.drawable.mode_8_on);
		} else {
			mMode8Btn.getIcon().setImageResource(R.drawable.mode_8);
		}
		if (id == R.id.live_mode9_button) {
			mMode9Btn.getIcon().setImageResource(R.drawable.mode_9_on);
		} else {
			mMode9Btn.getIcon().setImageResource(R.drawable.mode_9);
		}
		if (id == R.id.live_mode16_button) {
			mMode16Btn.getIcon().setImageResource(R.drawable.mode_16_on);
		} else {
			mMode16Btn.getIcon().setImageResource(R.drawable.mode_16);
		}
		if (id == R.id.live_mode36_button) {
			mMode36Btn.getIcon().setImageResource(R.drawable.mode_36_on);
		} else {
			mMode36Btn.getIcon().setImageResource(R.drawable.mode_36);
		}
	}
	
	/**
	 * 弹出窗口按钮事件发送消息
	 * @param flag 消息参数
	 * @param what 消息类型
	 */
	private void sendMessage(int flag, int what) {
		// With a null Handler the choice is dropped and nothing is reported.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = flag;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 判断弹出窗口是否正在显示
	 */
	public boolean isShowing() {
		// False before the first showWindow, because the window does not exist yet.
		return mPopupWindow != null ? mPopupWindow.isShowing() : false;
	}
	
	/**
	 * 隐藏弹出窗口
	 */
	public void dismiss() {
		// The timer is cancelled first so it cannot fire after this close. The close message is
		// sent even if the window is already hidden, but the window must exist, so showWindow must
		// have run.
		if (mTimeAsynTask != null) {
			mTimeAsynTask.cancel(true);
		}
		if (mType == R.layout.quality_dialog) {
			sendMessage(0, Intents.ACTION_SHOW_STREAM_DIALOG);
		} else {
			sendMessage(0, Intents.ACTION_SHOW_MODE_DIALOG);
		}
        if (mPopupWindow.isShowing()) {
        	mPopupWindow.dismiss();
        }
	}
	
	// 后台任务：3秒后关闭窗口
	private class TimeAsynTask extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... params) {
			try {
				// Sleeps 3000 ms off the UI thread. An interrupt from cancel(true) ends the sleep
				// early and is ignored here, since a cancelled task never reaches onPostExecute.
				Thread.sleep(3000);
			} catch (InterruptedException e) {}
			
			return null;
		}
		// 在任务执行完成后被调用，处于UI线程
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread and closes the window directly rather than through dismiss(),
			// so no arg1 0 close message is sent; the dismiss listener still runs.
			mPopupWindow.dismiss();
		}
	}
}
