/*
 * Shows a popup of five buttons for choosing how many video windows to lay out, and reports the
 * choice through a Handler. The constructor inflates the view_mode layout, wires every button to
 * one shared listener, and wraps the view in a PopupWindow sized to its content. showWindow then
 * places the popup relative to a parent view. A click posts a message whose arg1 is the chosen
 * count: 4, 6, 8, 9 or 16. Hiding the popup is left to the caller, through dismiss and isShowing.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.client.rxcamview.R;

public class ModePopupWindow {
    private final Context mContext;
    private View view;
    private ImageButton mShowFourWindowsBtn;
    private ImageButton mShowSixWindowsBtn;
    private ImageButton mShowEightWindowsBtn;
    private ImageButton mShowNineWindowsBtn;
    private ImageButton mShowSixteenWindowsBtn;

    private Handler mHandler;

    private PopupWindow popupWindow;

    private static String TAG = ModePopupWindow.class.getSimpleName();

    private LinearLayout mViewModeLayout;

    private int leftMargin;
    private int topMargin;

    public ModePopupWindow(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_mode, null);
        initViews();

        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The popup takes no focus and does not react to touches outside it, so input outside it
        // still reaches the screen beneath.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void showWindow(View parent, int id) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the popup content its natural size before it is
        // shown, which the offsets below need. The parent must already be laid out, or its
        // measured size reads as 0.
        mViewModeLayout.measure(w, h);
        leftMargin = (parent.getMeasuredWidth() - mViewModeLayout.getMeasuredWidth()) / 2;
        // showAsDropDown places the popup below the anchor, so a negative offset of parent height
        // plus popup height lifts its bottom edge to the parent's top. Example: a 400 x 100 parent
        // and a 300 x 60 popup give leftMargin 50, which centres it, and topMargin -160.
        topMargin = (parent.getMeasuredHeight() + mViewModeLayout.getMeasuredHeight()) * -1;
        if (id == 0) {
            popupWindow.showAsDropDown(parent, leftMargin, topMargin);
        } else {
            // Any id other than 0 places the popup at screen coordinates instead: its left edge
            // one parent width to the left of the parent, its top level with the parent's top.
            int[] location = new int[2];
            // 获得位置
            parent.getLocationOnScreen(location);
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - parent.getWidth(), location[1]);
        }
    }

    private void initViews() {
        mViewModeLayout = (LinearLayout) view.findViewById(R.id.view_mode_layout);
        mShowFourWindowsBtn = (ImageButton) view.findViewById(R.id.show_four_windows);
        mShowFourWindowsBtn.setOnClickListener(onClickListener);
        mShowSixWindowsBtn = (ImageButton) view.findViewById(R.id.show_six_windows);
        mShowSixWindowsBtn.setOnClickListener(onClickListener);
        mShowEightWindowsBtn = (ImageButton) view.findViewById(R.id.show_eight_windows);
        mShowEightWindowsBtn.setOnClickListener(onClickListener);
        mShowNineWindowsBtn = (ImageButton) view.findViewById(R.id.show_nine_windows);
        mShowNineWindowsBtn.setOnClickListener(onClickListener);
        mShowSixteenWindowsBtn = (ImageButton) view.findViewById(R.id.show_sixteen_windows);
        mShowSixteenWindowsBtn.setOnClickListener(onClickListener);
    }

    /**
     * Shared by all five buttons; the clicked button's id picks arg1, and an id outside these five
     * leaves arg1 at the 0 of a freshly obtained message.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                // view mode message, arg1 is the number of windows
                msg.what = Intents.ACTION_SELECTED_SHOWVIEWS_MODE;
                if (v.getId() == R.id.show_four_windows) {
                    msg.arg1 = 4;
                } else if (v.getId() == R.id.show_six_windows) {
                    msg.arg1 = 6;
                } else if (v.getId() == R.id.show_eight_windows) {
                    msg.arg1 = 8;
                } else if (v.getId() == R.id.show_nine_windows) {
                    msg.arg1 = 9;
                } else if (v.getId() == R.id.show_sixteen_windows) {
                    msg.arg1 = 16;
                }
                mHandler.sendMessage(msg);
            }
        }
    };



    /**
     * Waits three seconds off the UI thread, then dismisses the popup in onPostExecute, which runs
     * on the UI thread.
     */
    private class TimeAsynTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException ignore) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            popupWindow.dismiss();
        }
    }

    public void dismiss() {
        // Guarded so a call while the popup is hidden does nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        // Reports false, rather than failing, when no popup exists.
        return popupWindow != null ? popupWindow.isShowing() : false;
    }
}
