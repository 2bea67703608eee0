/*
 * A ripple layout used as a menu item that reports a finished tap to a Handler. onTouchEvent
 * stores the touch point in x and y on DOWN and MOVE. It sets both back to -1 when the finger
 * leaves the view or the gesture is cancelled. On an UP inside the view it posts a message
 * carrying the view's id. Every event then goes on to LayoutRipple, whether or not a message was
 * sent.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gc.materialdesign.views.LayoutRipple;

public class MenuItemLinearLayout extends LayoutRipple {

    private static final String TAG = MenuItemLinearLayout.class.getSimpleName();
    /**
     * Last touch point in view coordinates; -1 in both marks that no point inside the view is
     * held.
     */
    float x = -1, y = -1;
    private Context context;

    private Handler mHandler;

    public MenuItemLinearLayout(Context context) {
        super(context, null);
    }

    public MenuItemLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view skips this tracking and messaging, but the event is still forwarded to
        // LayoutRipple below.
        if (isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.x = event.getX();
                this.y = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                x = event.getX();
                y = event.getY();
                if ((event.getX() <= getWidth()
                        && event.getX() >= 0 && event.getY() <= getHeight()
                        && event.getY() >= 0)) {

                } else {
                    x = -1;
                    y = -1;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Bounds are inclusive at both ends: with a width of 300, x = 300 still counts as
                // inside, while x = 301 or x = -1 does not.
                if (event.getX() <= getWidth()
                        && event.getX() >= 0 && event.getY() <= getHeight()
                        && event.getY() >= 0){
                    // With no Handler set through setmHandler, a tap inside the view sends
                    // nothing.
                    if(mHandler != null){
                        Message msg = mHandler.obtainMessage();
                        // item click message
                        msg.what = Intents.REFRASH_MENU_BACKGROUND;
                        msg.arg1 = getId();
                        mHandler.sendMessage(msg);
                    }
                } else {
                    x = -1;
                    y = -1;
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                x = -1;
                y = -1;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
}
