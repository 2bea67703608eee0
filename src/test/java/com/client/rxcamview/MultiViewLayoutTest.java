/*
 * Checks how MultiViewLayout places video windows on a 1200×1200 square and how it handles touch.
 * Each page is built over the same 108-entry PlayVideoData list and a single DragGridViewAdapter
 * that holds the window views. Rectangles are therefore read through adapter.getItem with a global
 * window index, and a page's first index is pageIndex times showViews. layOut measures and places
 * a page at exactly SIZE, touch and doubleTap send synthetic MotionEvents, and the main looper
 * shadow moves time forward for delayed touch handling.
 */
package com.client.rxcamview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.MultiViewLayout;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.viewdata.PlayVideoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The video grid page: window rectangles for each count, drag to swap, double-tap full screen. */
@RunWith(RobolectricTestRunner.class)
public class MultiViewLayoutTest {

    /**
     * The side of the square the layouts are given; it divides evenly by 1, 2, 3, 4 and 6 columns,
     * so every cell has whole-pixel bounds.
     */
    private static final int SIZE = 1200;

    private Activity activity;
    private DragGridViewAdapter adapter;
    private List<PlayVideoData> data;
    /**
     * The last value passed to itemsCountChange, or -1 until a drag reports one; the drag test
     * expects the destination index here.
     */
    private int movedTo = -1;

    @Before
    public void setUp() {
        // Selects the phone layout; the tablet layout is built explicitly in the layout test.
        AppUtil.isTable = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new DragGridViewAdapter(activity, null, null, null);
        data = new ArrayList<PlayVideoData>();
        // 108 entries, so the highest page tested, page 2 of 36 windows (indices 72 to 107), has
        // data behind every window.
        for (int i = 0; i < 108; i++) {
            data.add(new PlayVideoData());
        }
    }

    private MultiViewLayout page(int pageIndex, int showViews) {
        MultiViewLayout layout = new MultiViewLayout(activity, pageIndex, showViews, data);
        layout.setAdapter(adapter);
        // itemsCountChange stores its value in movedTo, and clicks are ignored.
        layout.setOnDragMultiViewListener(new MultiViewLayout.OnDragMultiViewListener() {
            @Override
            public void itemPositionClick(int position) {
            }

            @Override
            public void itemsCountChange(int newCounts) {
                movedTo = newCounts;
            }
        });
        layOut(layout);
        return layout;
    }

    private static void layOut(View layout) {
        int spec = View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY);
        layout.measure(spec, spec);
        layout.layout(0, 0, SIZE, SIZE);
    }

    /**
     * Reads the bounds from the last layout pass, so layOut must run after any change before a
     * rectangle is checked.
     */
    private Rect windowRect(int index) {
        View view = (View) adapter.getItem(index);
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /**
     * Expects window first+i at row i / columns and column i % columns of equal square cells. For
     * example, with 9 windows in 3 columns the cell is 400, and window 5 sits at left 800, top
     * 400.
     */
    private void assertSquareGrid(View layout, int first, int showViews, int columns) {
        assertEquals(showViews, ((MultiViewLayout) layout).getChildCount());
        int cell = SIZE / columns;
        for (int i = 0; i < showViews; i++) {
            int left = (i % columns) * cell;
            int top = (i / columns) * cell;
            assertEquals(new Rect(left, top, left + cell, top + cell), windowRect(first + i));
        }
    }

    private static void touch(View view, int action, long downTime, long time, int x, int y) {
        // A single-pointer event at (x, y) with no meta state; it is recycled after dispatch
        // because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void doubleTap(View view, int x, int y) {
        // Two 50 ms taps at one point, with the second press 150 ms after the first, which is
        // inside the platform's default double-tap timeout.
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, t, t, x, y);
        touch(view, MotionEvent.ACTION_UP, t, t + 50, x, y);
        touch(view, MotionEvent.ACTION_DOWN, t + 150, t + 150, x, y);
        touch(view, MotionEvent.ACTION_UP, t + 150, t + 200, x, y);
    }

    @Test
    public void laysOutEachWindowCount() {
        assertSquareGrid(page(0, 1), 0, 1, 1);
        // page 1 of 4 holds windows 4..7
        assertSquareGrid(page(1, 4), 4, 4, 2);
        assertSquareGrid(page(0, 9), 0, 9, 3);
        assertSquareGrid(page(2, 16), 32, 16, 4);

        // With 6 windows, window 0 takes the top-left 800×800 block and the others fill the right
        // column and then the bottom row in 400 cells.
        MultiViewLayout six = page(0, 6);
        assertEquals(6, six.getChildCount());
        int[][] sixRects = {{0, 0, 800, 800}, {800, 0, 1200, 400}, {800, 400, 1200, 800},
                {0, 800, 400, 1200}, {400, 800, 800, 1200}, {800, 800, 1200, 1200}};
        for (int i = 0; i < 6; i++) {
            int[] r = sixRects[i];
            assertEquals(new Rect(r[0], r[1], r[2], r[3]), windowRect(i));
        }

        // With 8 windows, window 8 (the page's first) spans 900×900, and the other seven are 300
        // cells running down the right column and then along the bottom row.
        MultiViewLayout eight = page(1, 8);
        assertEquals(8, eight.getChildCount());
        int[][] eightRects = {{0, 0, 900, 900}, {900, 0, 1200, 300}, {900, 300, 1200, 600},
                {900, 600, 1200, 900}, {0, 900, 300, 1200}, {300, 900, 600, 1200},
                {600, 900, 900, 1200}, {900, 900, 1200, 1200}};
        for (int i = 0; i < 8; i++) {
            int[] r = eightRects[i];
            assertEquals(new Rect(r[0], r[1], r[2], r[3]), windowRect(8 + i));
        }

        // tablet: 36 windows, 6x6
        com.client.rxcamview.hd.customwigdet.MultiViewLayout hd =
                new com.client.rxcamview.hd.customwigdet.MultiViewLayout(activity, null, 2, 36,
                        data, adapter, null);
        // Tablet page 2 of 36 starts at window 72 and uses 200-pixel cells.
        layOut(hd);
        assertSquareGrid(hd, 72, 36, 6);
    }

    @Test
    public void dragSwapsTwoWindows() {
        MultiViewLayout layout = page(0, 4);
        Object window0 = adapter.getItem(0);
        Object window3 = adapter.getItem(3);
        PlayVideoData data0 = data.get(0);
        PlayVideoData data3 = data.get(3);

        long t = SystemClock.uptimeMillis();
        // (300, 300) lies in window 0, the top-left 600 cell. Idling one second of looper time
        // runs the delayed press handling, after which isOnTouch must be set.
        touch(layout, MotionEvent.ACTION_DOWN, t, t, 300, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(layout.isOnTouch);
        long now = SystemClock.uptimeMillis();
        // Moves into window 3's cell at (900, 900) and lifts there; the drop must swap both the
        // views in the adapter and the entries in data.
        touch(layout, MotionEvent.ACTION_MOVE, t, now, 700, 700);
        touch(layout, MotionEvent.ACTION_MOVE, t, now + 20, 900, 900);
        touch(layout, MotionEvent.ACTION_UP, t, now + 40, 900, 900);

        assertFalse(layout.isOnTouch);
        assertSame(window3, adapter.getItem(0));
        assertSame(window0, adapter.getItem(3));
        assertSame(data3, data.get(0));
        assertSame(data0, data.get(3));
        assertEquals(3, movedTo);
        // windowRect reads by adapter position, so after relayout position 3, which now holds
        // window 0's view, is bottom-right and position 0 is top-left.
        layOut(layout);
        assertEquals(new Rect(600, 600, 1200, 1200), windowRect(3));
        assertEquals(new Rect(0, 0, 600, 600), windowRect(0));
    }

    @Test
    public void doubleTapInLiveViewPostsFullScreen() {
        MultiViewLayout layout = page(0, 4);
        layout.setLiveActivity(true);
        Handler handler = new Handler(Looper.getMainLooper());
        layout.setmHandler(handler);

        // (900, 300) lies in window 1, the top-right cell of the 2×2 grid.
        doubleTap(layout, 900, 300);
        // The messages stay queued on the handler from setmHandler, because the looper is not run
        // before these checks.
        assertTrue(handler.hasMessages(119));
        assertTrue(handler.hasMessages(151));
        assertTrue(layout.isScaledToFull);
        layOut(layout);
        assertEquals(new Rect(0, 0, SIZE, SIZE), windowRect(1));
        assertTrue(windowRect(0).isEmpty());

        // Advancing one second keeps the next double tap from being read together with the first;
        // tapping again at the centre must post 120 and leave full screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        doubleTap(layout, 600, 600);
        assertTrue(handler.hasMessages(120));
        assertFalse(layout.isScaledToFull);
    }
}
