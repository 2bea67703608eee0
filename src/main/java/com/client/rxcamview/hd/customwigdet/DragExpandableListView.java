/*
 * Extends an expandable device list so that a long press on a device or channel row can be dragged
 * out as a floating image and dropped onto the multi-view layout of a PlayVideoViewerManager. Each
 * accepted ACTION_DOWN resolves the touched row to a group and child, checks the device's login
 * state, highlights the row and places an invisible snapshot of the row in a WindowManager
 * overlay. The long-click listener then sets isOnLongClick, after which ACTION_MOVE shows and
 * moves the overlay, and ACTION_UP removes it and passes the drop point to the layout. Positions
 * given to the layout are measured from the list's right edge. setLiveVideoViewerManager must be
 * called before any touch, because the press handler uses that manager.
 */
package com.client.rxcamview.hd.customwigdet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.client.rxcamview.R;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.hd.customadapter.ExpandableListAdapter;
import com.client.rxcamview.hd.mediamanager.PlayVideoViewerManager;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.GroupInfo;

/**
 * @description extends ExpandableListView real ExpandableListView
 *
 */
public class DragExpandableListView extends ExpandableListView {
    private static final String TAG = DragExpandableListView.class.getSimpleName();

    /** drag offset x */
    private int mDragOffsetX;
    /** drag offset y */
    private int mDragOffsetY;
    /** drag view position */
    private int mDragPosition;
    /** mDragListGroupPosition */
    private int mDragListGroupPosition;
    /** mDragListChildPosition */
    private int mDragListChildPosition;

    /** drag image view */
    private ImageView mDdragImageView;

    /**
     * One set of layout params is reused for the overlay; top-left gravity makes x and y the
     * screen position of its corner, and the translucent format keeps the snapshot's transparency.
     */
    private WindowManager.LayoutParams mWindowParams;
    private WindowManager mWindowManager;
    /** 影片的图标宽度的中值 */
    private int mItemHalfWidth;
    /** 影片的图标高度的中值 */
    private int mItemhalfHeight;
    /**
     * right edge of this list view
     */
    private int mViewGetRight;
    private Context mContext;
    /**
     * Filled lazily by getDragExpandableAdapter; code that reads this field directly relies on
     * that method having run first.
     */
    private ExpandableListAdapter mExpandableListAdapter;

    private PlayVideoViewerManager mPlayVideoViewerManager;

    private DevicesManager mDevicesManager;

    /**
     * Device name of the pressed row, set in onClickDown and replaced in onDrop for a favorite
     * child.
     */
    private String mSelDeviceName;

    /**
     * Constructor
     */
    public DragExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mWindowParams = new WindowManager.LayoutParams();
        mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
        mWindowParams.height = LayoutParams.WRAP_CONTENT;
        mWindowParams.width = LayoutParams.WRAP_CONTENT;
        mWindowParams.alpha = 1.0f;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.windowAnimations = 0;

        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // 长按事件
        setOnItemLongClickListener(onItemLongClickListener);
        // 设置child点击事件
        setOnChildClickListener(onChildClickListener);
        if (null == mDevicesManager) {
            mDevicesManager = DevicesManager.getInstance(mContext);
        }
    }

    public void setLiveVideoViewerManager(PlayVideoViewerManager liveVideoViewerManager) {
        this.mPlayVideoViewerManager = liveVideoViewerManager;
    }

    /**
     * The adapter keeps the sync flag; onDrop reads it back to choose between a synced and a
     * normal channel drop.
     */
    public void setSync(boolean isSync) {
        getDragExpandableAdapter().setSync(isSync);
    }

    /** isOnLongClick */
    private boolean isOnLongClick = false;

    /**
     * item 长按事件监听器
     */
    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning false leaves the long press to the list's own handling; the flag only
            // switches onTouchEvent into drag mode.
            isOnLongClick = true;
            return false;
        }
    };

    /**
     * child click listener
     */
    ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                int childPosition, long id) {
            // Only in play mode 1 and for a real child row does a click update the adapter's sync
            // selection.
            if (mPlayVideoViewerManager.getmPlayMode() == 1 && groupPosition != -1
                    && childPosition != -1) {
                // 同步播放状态下的列表同步项展开
                mExpandableListAdapter.progressSyncListChild(groupPosition, childPosition);
                // 同步播放状态下列表已选择项超过4个时，提示最多选择4个
                if (mExpandableListAdapter.getPlayChannelStatus()) {
                    Toast.makeText(mContext, R.string.msg_4_channel_selected, Toast.LENGTH_SHORT)
                            .show();
                }
            }
            // Returning false leaves the click unconsumed, so the default expand and collapse
            // handling still runs.
            return false;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        boolean handled = false;
        switch (action) {
        // A drop happens only when a long press started the drag, an overlay exists and the press
        // hit a row; the overlay is removed before the layout is told.
        case MotionEvent.ACTION_UP:
            if (isOnLongClick && mDdragImageView != null && mDragPosition != -1) {
                stopDrag();

                onDrop(x, y);
                isOnLongClick = false;
            }
            // Also runs when no drag happened, because every accepted press has already added an
            // invisible overlay that has to be taken out.
            stopDrag();
            handled = super.onTouchEvent(ev);
            break;
        case MotionEvent.ACTION_DOWN:
            // A rejected press is not passed to the list, and returning false for DOWN means this
            // view gets no further events of that gesture.
            if (onClickDown(ev.getX(), ev.getY(), ev.getRawX(), ev.getRawY())) {
                handled = super.onTouchEvent(ev);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture removes the overlay and ends drag mode without any drop.
            stopDrag();
            isOnLongClick = false;
            handled = super.onTouchEvent(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            if (isOnLongClick && mDdragImageView != null && mDragPosition != -1) {
                onDrag(x, y);
            }

            // while dragging, the list itself does not scroll
            if (!isOnLongClick) {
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
     * @param bm
     *            drag bitmap
     */
    private void captureDragView(Bitmap bm, int x, int y) {
        // Any earlier overlay is removed first, so at most one is attached to the window manager.
        stopDrag();
        // The offset turns view coordinates into screen coordinates and the half size centres the
        // snapshot under the finger: rawX 500 with x 100 gives offset 400, and a row width of 300
        // gives half 150, so x 100 places the corner at 350.
        mWindowParams.x = mDragOffsetX + x - mItemHalfWidth;
        mWindowParams.y = mDragOffsetY + y - mItemhalfHeight;
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm);
        mDdragImageView = iv;
        // Added hidden; it only becomes visible on the first onDrag, so a plain tap never shows
        // it.
        mDdragImageView.setVisibility(View.INVISIBLE);
        mWindowManager.addView(iv, mWindowParams);
        // The list's right edge is recorded here and subtracted from touch x in onDrag and onDrop.
        mViewGetRight = getRight();
    }

    private void onDrag(int x, int y) {
        ExpandableListAdapter dragExpandableListAdapter = getDragExpandableAdapter();
        // Child position -1 means a device (group) row was pressed; the drag then stands for all
        // of its children, so a device with 4 channels reports 4, while a single channel reports
        // 1.
        boolean isRoot = mDragListChildPosition == -1;
        int playCount = 1;
        if (isRoot) {
            playCount = dragExpandableListAdapter.getChildrenCount(mDragListGroupPosition);
        }
        // x is given relative to the list's right edge: with getRight 300 and a touch at x 450 the
        // layout receives 150.
        mPlayVideoViewerManager.getCurrMultiViewLayout().draggingToPosition(x - mViewGetRight, y,
                isRoot, playCount);
        if (mDdragImageView != null) {
            mDdragImageView.setVisibility(View.VISIBLE);
            mWindowParams.x = mDragOffsetX + x - mItemHalfWidth;
            mWindowParams.y = mDragOffsetY + y - mItemhalfHeight;
            mWindowManager.updateViewLayout(mDdragImageView, mWindowParams);
        }
    }

    /**
     * get drag ExpandableListAdapter
     * 
     * @return ExpandableListAdapter
     */
    private ExpandableListAdapter getDragExpandableAdapter() {
        // The adapter is cast and cached on first use, so it must be an ExpandableListAdapter from
        // this package.
        if (null == this.mExpandableListAdapter) {
            this.mExpandableListAdapter = (ExpandableListAdapter) getExpandableListAdapter();
        }
        return this.mExpandableListAdapter;
    }

    /**
     * @return boolean
     */
    private boolean onClickDown(float x, float y, float rawX, float rawY) {
        // 点击的位置
        mDragPosition = pointToPosition((int) x, (int) y);
        // A press outside any row is refused, so nothing is selected and no overlay is made.
        if (mDragPosition == INVALID_POSITION) {
            return false;
        }
        // 点击的位置的list
        long dragListGroupid = getExpandableListPosition(mDragPosition);

        // The packed position gives the group, and a child value of -1 for a group row.
        mDragListGroupPosition = getPackedPositionGroup(dragListGroupid);
        mDragListChildPosition = getPackedPositionChild(dragListGroupid);

        GroupInfo listGroup =
                (GroupInfo) getDragExpandableAdapter().getGroup(mDragListGroupPosition);
        // The channel defaults to the child position; for a group row it stays -1.
        int channel = mDragListChildPosition;
        if (mDragListChildPosition != -1) {
            ChildInfo listChild =
                    (ChildInfo) getExpandableListAdapter().getChild(mDragListGroupPosition,
                            mDragListChildPosition);
            this.mSelDeviceName = listChild.getDeviceName();
            if (listGroup.isFavorite()) {
                // Favorite channels are stored 0-based. For other groups the child position is the
                // channel.
                channel = listChild.getChannel();
            }
        } else {
            this.mSelDeviceName = listGroup.getDeviceName();
        }

        EyeHomeDevice deviceInfo = mDevicesManager.getEyeHomeDeviceByDevName(mSelDeviceName);
        // A non-favorite device that is known but not logged in rejects the press, unless a 605
        // logged it out asking for its password (connect status -1). Unknown devices are allowed.
        if (!listGroup.isFavorite() && deviceInfo != null) {
            if (!deviceInfo.isLogined() && !(deviceInfo.isLoginThreadStop() && deviceInfo.getConnectStatus() == -1)) {
                return false;
            }
        }
        // The row is highlighted for every accepted press, including favorites and devices unknown
        // to DevicesManager.
        mPlayVideoViewerManager.selectDeviceItemBGColor(mSelDeviceName, channel);
        // 非个人收藏设备
        if (!listGroup.isFavorite() && deviceInfo != null) {
            // 已登录才能点击查询日期
            if (deviceInfo.isLogined()) {
                // Favorites and unknown devices skip the date search.
                mPlayVideoViewerManager.searchDaysInMonth(mSelDeviceName, channel);
            }
        }

        // getChildAt indexes only the visible rows, so the flat position is shifted by the first
        // visible one: position 12 with first visible 10 gives child 2.
        View itemView = (View) getChildAt(mDragPosition - getFirstVisiblePosition());

        if (itemView != null) {
            mDragOffsetX = (int) (rawX - x);
            mDragOffsetY = (int) (rawY - y);
            mItemHalfWidth = itemView.getWidth() / 2;
            mItemhalfHeight = itemView.getHeight() / 2;

            // Dropping the old cache first makes getDrawingCache build a new one from the row's
            // current look.
            itemView.destroyDrawingCache();
            itemView.setDrawingCacheEnabled(true);
            Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());
            captureDragView(bm, (int) x, (int) y);
        }
        // Still true when the row view is missing; the drag then has no overlay, and the move and
        // up branches skip because mDdragImageView is null.
        return true;
    }

    private void onDrop(int x, int y) {
        ExpandableListAdapter dragExpandableAdapter = getDragExpandableAdapter();
        GroupInfo listGroup =
                (GroupInfo) dragExpandableAdapter.getGroup(mDragListGroupPosition);
        // For a favorite child, getChannel() is passed here as in the press handler.
        int channel = mDragListChildPosition;
        if (channel == -1) {
            // A favorite group passes its whole child list, so each channel keeps its own device.
            if (listGroup.isFavorite()) {
                mPlayVideoViewerManager.resetCurrViewPage();
                mPlayVideoViewerManager.getCurrMultiViewLayout().draggedToPosition(
                        x - mViewGetRight, y, listGroup.getListChilds());
                return;
            }
            // A device row is dropped as channel 0 with a count equal to its number of children,
            // never in sync mode.
            int playCount = dragExpandableAdapter.getChildrenCount(mDragListGroupPosition);
            mPlayVideoViewerManager.resetCurrViewPage();
            mPlayVideoViewerManager.getCurrMultiViewLayout().draggedToPosition(x - mViewGetRight,
                    y, mSelDeviceName, 0, playCount, false);

            mPlayVideoViewerManager.mSelVideosNumForCheckDate = 4;
            mPlayVideoViewerManager.mSelVideosNumForCheckVideoExist = 4;
            // Group drops return here, so the counters keep 4 rather than the 1 set at the end for
            // single channels; the favorite group branch returns before setting either.
            return;
        } else {
            // For a favorite child, the device and channel come from its ChildInfo instead of the
            // pressed group.
            if (listGroup.isFavorite()) {
                ChildInfo listChild =
                        (ChildInfo) dragExpandableAdapter.getChild(mDragListGroupPosition,
                                mDragListChildPosition);
                channel = listChild.getChannel();
                mSelDeviceName = listChild.getDeviceName();
            }
            // Both branches drop one channel; only the sync flag passed on differs.
            if (mExpandableListAdapter.isSync()) {
                mPlayVideoViewerManager.getCurrMultiViewLayout().draggedToPosition(
                        x - mViewGetRight, y, mSelDeviceName, channel, 1, true);
            } else {

                mPlayVideoViewerManager.getCurrMultiViewLayout().draggedToPosition(
                        x - mViewGetRight, y, mSelDeviceName, channel, 1, false);
            }
        }
        mPlayVideoViewerManager.mSelVideosNumForCheckDate = 1;
        mPlayVideoViewerManager.mSelVideosNumForCheckVideoExist = 1;

    }

    /**
     * stopDrag
     */
    private void stopDrag() {
        // Nulling the field makes repeat calls do nothing and makes the drag branches in
        // onTouchEvent skip.
        if (mDdragImageView != null) {
            mWindowManager.removeView(mDdragImageView);
            mDdragImageView = null;
        }
    }

    /**
     * if deviceName equal null ,then WindowView on Drag; if deviceName not equal null ,then
     * WindowView on Drop
     * 
     * @description DragPositionListener
     *
     */
    public interface DragPositionListener {
        /**
         * @param x
         *            drag window position x
         * @param y
         *            drag window position y
         * @param isRoot
         *            is family
         * @param matrixCount
         *            family count
         */
        public void draggingToPosition(int x, int y, boolean isRoot, int matrixCount);

        /**
         * @param x
         *            drag window position x
         * @param y
         *            drag window position y
         * @param deviceName
         *            param deviceName
         * @param channel
         *            param channel
         * @param count
         *            param count
         * @param isSync
         *            is sync play model
         */
        public void draggedToPosition(int x, int y, String deviceName, int channel, int count,
                boolean isSync);
    }
}
