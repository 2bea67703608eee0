/*
 * An expandable list of favorite groups that refuses a press when the group's device is known to
 * DevicesManager but not logged in. Only ACTION_DOWN is checked: a refused press never reaches the
 * list's own handling, and because false is returned the gesture gets no further events. Every
 * other action goes straight to ExpandableListView. The adapter must be a
 * FavoriteChannelExpandableAdapter, cast and cached on first use.
 */
package com.client.rxcamview.hd.customwigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.hd.customadapter.FavoriteChannelExpandableAdapter;
import com.client.rxcamview.viewdata.GroupInfo;

/**
 * @description extends ExpandableListView real ExpandableListView
 *
 */
public class FavriteExpandableListView extends ExpandableListView {
    private static final String TAG = FavriteExpandableListView.class.getSimpleName();

    private FavoriteChannelExpandableAdapter mExpandableListAdapter;

    private DevicesManager mDevicesManager;

    /**
     * Constructor
     */
    public FavriteExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (null == mDevicesManager) {
            mDevicesManager = DevicesManager.getInstance(context);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        boolean handled = false;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // When onClickDown refuses the press, handled stays false and the list never sees the
            // DOWN.
            if (onClickDown(ev.getX(), ev.getY(), ev.getRawX(), ev.getRawY())) {
                handled = super.onTouchEvent(ev);
            }

            break;
        default:
            handled = super.onTouchEvent(ev);
            break;
        }
        return handled;
    }

    /**
     * get drag ExpandableListAdapter
     * 
     * @return ExpandableListAdapter
     */
    private FavoriteChannelExpandableAdapter getDragExpandableAdapter() {
        // Cached after the first cast, so the adapter is looked up only once.
        if (null == this.mExpandableListAdapter) {
            this.mExpandableListAdapter =
                    (FavoriteChannelExpandableAdapter) getExpandableListAdapter();
        }
        return this.mExpandableListAdapter;
    }

    /**
     * @return boolean
     */
    private boolean onClickDown(float x, float y, float rawX, float rawY) {

        // 点击的位置
        int mDragPosition = pointToPosition((int) x, (int) y);
        // A press outside any row is refused.
        if (mDragPosition == INVALID_POSITION) {
            return false;
        }
        // 点击的位置的list
        long dragListGroupid = getExpandableListPosition(mDragPosition);

        // Only the group is used, so pressing any channel row checks the device of its group.
        int mDragListGroupPosition = getPackedPositionGroup(dragListGroupid);

        GroupInfo listGroup =
                (GroupInfo) getDragExpandableAdapter().getGroup(mDragListGroupPosition);

        EyeHomeDevice deviceInfo = mDevicesManager.getEyeHomeDeviceByDevName(listGroup.getDeviceName());
        // A device unknown to DevicesManager is accepted; only a known device that is not logged
        // in is refused.
        if (deviceInfo != null) {
            if (!deviceInfo.isLogined()) {
                return false;
            }
        }
        return true;
    }
}
