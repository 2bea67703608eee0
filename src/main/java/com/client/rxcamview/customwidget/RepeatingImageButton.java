/*
 * An ImageButton that tells a RepeatListener when a press starts and when it ends. onTouchEvent
 * reports these moments through doRepeat, then lets ImageButton handle the event as usual, so
 * clicks and long clicks still work.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;

public class RepeatingImageButton extends ImageButton {

    private static final String TAG = RepeatingImageButton.class.getSimpleName();
    private RepeatListener mListener;

    public RepeatingImageButton(Context context) {
        super(context);
    }

    public RepeatingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this XML constructor makes the button focusable and long-clickable.
        setFocusable(true);
        setLongClickable(true);
    }

    public RepeatingImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置监听事件
     *
     * @param listener
     */
    public void setRepeatListener(RepeatListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN reports isClose false and UP reports true. CANCEL is reported like UP, so a cancelled
        // touch still sends the closing call.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            doRepeat(true);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            doRepeat(false);
        }
        // MOVE and other actions report nothing, so a listener gets one call at press and one at
        // release or cancel.
        return super.onTouchEvent(event);
    }

    /**
     * Does nothing while no listener is set; the view passed on is this button.
     */
    protected void doRepeat(boolean isClose) {
        if (mListener != null) {
            mListener.onRepeat(this, isClose);
        }
    }


    /**
     * Receives the pressed button and isClose, which is false when the press begins and true when
     * it ends.
     */
    public interface RepeatListener {
        void onRepeat(ImageView v, boolean isClose);
    }
}
