/*
 * A ListView that adds no behaviour. Each constructor and onTouchEvent pass straight to ListView,
 * so it scrolls, selects and handles item clicks like a plain list.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MenuListView extends ListView {
    private static String TAG = MenuListView.class.getSimpleName();

    int menuTouchPos = 0;

    public MenuListView(Context context) {
        super(context);
    }

    public MenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
