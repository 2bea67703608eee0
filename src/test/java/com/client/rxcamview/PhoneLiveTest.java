package com.client.rxcamview;

import static com.client.rxcamview.PhoneApp.DVR;
import static com.client.rxcamview.PhoneApp.NVR;
import static com.client.rxcamview.PhoneApp.screen;
import static com.client.rxcamview.PhoneApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.client.rxcamview.activity.ChannelSetActivity;
import com.client.rxcamview.activity.LiveActivity;
import com.client.rxcamview.activity.MainActivity;
import com.client.rxcamview.activity.RemotePlaybackSelChannelActivity;
import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.customwidget.MultiViewLayout;
import com.client.rxcamview.customwidget.VideoViewPager;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.timebar.CalendarProgressBar;
import com.client.rxcamview.util.DataObserver;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.GroupInfo;
import com.client.rxcamview.viewdata.MediaInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Live view and remote playback from the main screen: the channel pickers that a window's "+" or
 * the head's add button opens, then snapshot, recording, PTZ (refused to a guest), full screen,
 * pause and speed.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLiveTest {

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private int dvrId;

    @Before
    public void setUp() throws Exception {
        app = PhoneApp.start();
        dvrId = PhoneApp.device(DVR).getDvrId();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        PhoneApp.stop();
        // static, as a new process finds it
        LiveActivity.isShowPTZTool = false;
    }

    private void tap(int id) {
        View button = screen(main).findViewById(id);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        PhoneApp.idle();
    }

    @Test
    public void channelAndDayPickedForPlaybackPlay() throws Exception {
        // after each of three starts the time bar shows the day's records (the start's clear comes first)
        for (int back = 1; back <= 3; back++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -back);
            PhoneApp.playDay(main, 1, day);
            // microseconds of the local wall clock, written as UTC
            Calendar played = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            played.setTimeInMillis(SCDevice.getInstance().getPlayTime(dvrId, 1) / 1000);
            assertEquals(day.get(Calendar.DAY_OF_MONTH), played.get(Calendar.DAY_OF_MONTH));
            CalendarProgressBar bar = PhoneApp.find(screen(main), CalendarProgressBar.class);
            waitFor("the time bar of day -" + back, bar::isHasVideoTime);
        }
        // the head's add button: the whole DVR, 8 channels, fills the 4 windows
        screen(main).findViewById(R.id.remoteplay_head).findViewById(R.id.next_img).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(RemotePlaybackSelChannelActivity.class, request.intent).setup().get();
        check((ExpandableListView) picker.findViewById(R.id.playbacklistview), 0, -1);
        picker.findViewById(R.id.select_btn).performClick();
        PhoneApp.idle();
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor("the 4th window plays", () -> SCDevice.getInstance().getPlayTime(dvrId, 3) >= 0);
    }

    @Test
    public void channelPickedForLiveViewPlays() throws Exception {
        PhoneApp.playLive(main, 2);
    }

    @Test
    public void checkListReturnsOnlyCheckedChannelsOfCheckedDevices() throws Exception {
        // the head's add button (in portrait the tool bar has no list button)
        screen(main).findViewById(R.id.live_head).findViewById(R.id.next_img).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4, request.intent.getIntExtra("requestCode", 0));
        Activity picker = Robolectric.buildActivity(ChannelSetActivity.class, request.intent).setup().get();
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.playbacklistview);
        // DVR: checked and unchecked whole, then channels 2 and 5; NVR: whole, then channel 1 off
        check(list, 0, -1);
        check(list, 0, -1);
        check(list, 0, 1);
        check(list, 0, 4);
        check(list, 1, -1);
        check(list, 1, 0);
        picker.findViewById(R.id.select_btn).performClick();
        PhoneApp.idle();

        assertTrue(picker.isFinishing());
        assertEquals(4, shadowOf(picker).getResultCode());
        List<String> picked = new ArrayList<String>();
        for (ChildInfo child : shadowOf(picker).getResultIntent().<ChildInfo>getParcelableArrayListExtra("sel_list")) {
            picked.add(child.getDeviceName() + " " + child.getChannel());
        }
        assertEquals(Arrays.asList(DVR + " 1", DVR + " 4", NVR + " 1", NVR + " 2", NVR + " 3"), picked);
    }

    /** Taps the check box of a device (child -1) or of one of its channels, in the row the list shows. */
    private static void check(ExpandableListView list, int group, int child) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        View row = child < 0 ? adapter.getGroupView(group, false, null, list)
                : adapter.getChildView(group, child, false, null, list);
        PhoneApp.find(row, CheckBox.class).performClick();
        PhoneApp.idle();
    }

    /** The only media of the list, after checking that it is of DVR's channel 2 (0-based). */
    private static MediaInfo onlyMedia(List<GroupInfo> groups) {
        assertEquals(1, groups.size());
        assertEquals(DVR, groups.get(0).getDeviceName());
        ChildInfo child = groups.get(0).getListChilds().get(0);
        assertEquals(2, child.getChannel());
        assertEquals(1, child.getMediaInfoList().size());
        return child.getMediaInfoList().get(0);
    }

    @Test
    public void snapshotAndRecordingAreSaved() throws Exception {
        // the screen saves only with storage mounted (Robolectric's default: removed)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhoneApp.playLive(main, 2);
        final DBhelper db = DBhelper.getInstance(app);

        tap(R.id.liveplaysnapshot);
        tap(R.id.live_capture_all_btn);
        waitFor("picture saved", () -> !db.loadPictureData().isEmpty());
        File picture = new File(ApplicationAttr.getSnapshotImageDir() + onlyMedia(db.loadPictureData()).getName());
        assertTrue(picture.length() > 0);

        tap(R.id.liveplaysrecord);
        tap(R.id.live_start_record_all_btn);
        final File video = new File(ApplicationAttr.getRecordVideoDir() + onlyMedia(db.loadVideoData()).getName());
        waitFor("recording started", video::exists);
        Thread.sleep(500);
        tap(R.id.live_stop_record_all_btn);
        waitFor("recording written", () -> video.length() > 0);
    }

    /** The stand-in device's {pan, tilt, zoom} of a channel. */
    private static int[] ptz(String device, int channel) {
        ArrayList<SimDevice> devices = ReflectionHelpers.getField(MobileAPI.getInstance(), "mDevices");
        for (SimDevice dev : devices) {
            if (dev.name.equals(device)) {
                return dev.ptz(channel);
            }
        }
        throw new AssertionError("no device " + device);
    }

    private static void touch(View view, int action, long downTime, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void ptzArrowMovesTheCamera() throws Exception {
        PhoneApp.playLive(main, 2);
        assertArrayEquals(new int[3], ptz(DVR, 2));
        panLeft();

        int[] pos = ptz(DVR, 2);
        assertTrue("panned left: " + pos[0], pos[0] < 0);
        assertEquals(0, pos[1]);
        assertArrayEquals(new int[3], ptz(DVR, 1));
    }

    @Test
    public void guestIsRefusedPtz() throws Exception {
        EyeHomeDevice dvr = PhoneApp.device(DVR);
        dvr.setUsrName("guest");
        dvr.setUsrPassword("guest");
        DevicesManager.getInstance(app).deviceLogin(dvr);
        PhoneApp.playLive(main, 3);
        panLeft();
        assertEquals(app.getString(R.string.channel_authority_limited), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new int[3], ptz(DVR, 3));
    }

    /** Puts the first window full screen by a double tap and presses the left arrow of its PTZ tool. */
    private void panLeft() {
        // a double tap puts the channel's window (the first) full screen, where the PTZ tool shows its arrows
        MultiViewLayout page = PhoneApp.find(screen(main), MultiViewLayout.class);
        View window = page.getChildAt(0);
        doubleTap(page, window);
        tap(R.id.liveplaycloud);
        View left = window.findViewById(R.id.ptzarrowleft_btn);
        assertTrue(left.isShown());
        long t = SystemClock.uptimeMillis();
        touch(left, MotionEvent.ACTION_DOWN, t, t, 10, 10);
        touch(left, MotionEvent.ACTION_UP, t, t + 100, 10, 10);
        PhoneApp.idle();
    }

    /** Taps the middle of window, a child of page, at time t. */
    private static void tap(View page, View window, long t) {
        float x = window.getLeft() + window.getWidth() / 2f;
        float y = window.getTop() + window.getHeight() / 2f;
        touch(page, MotionEvent.ACTION_DOWN, t, t, x, y);
        touch(page, MotionEvent.ACTION_UP, t, t + 50, x, y);
        PhoneApp.idle();
    }

    /** Double-taps the middle of window, a child of page. */
    private static void doubleTap(View page, View window) {
        long t = SystemClock.uptimeMillis();
        tap(page, window, t);
        tap(page, window, t + 150);
    }

    /** Waits for three new frames of each of the channels of device (one may have been on its way). */
    private static void waitForFrames(final int device, int... channels) throws Exception {
        final AtomicIntegerArray frames = new AtomicIntegerArray(8);
        DataObserver observer = new DataObserver() {
            @Override
            public void viewUpdate(int id, int ch, long flag) {
                if (id == device) {
                    frames.incrementAndGet(ch);
                }
            }

            @Override
            public void viewInfoUpdate(int type, int data, int reserve, int id, int ch, long flag) {
            }
        };
        DataUpdater.getInstance().registerObserver(observer);
        waitFor("frames of " + Arrays.toString(channels), () -> Arrays.stream(channels).allMatch(ch -> frames.get(ch) >= 3));
        DataUpdater.getInstance().unRegisterObserver(observer);
    }

    /** A horizontal swipe across view, from x0 to x1 (fractions of its width), then a user's pause. */
    private static void swipe(View view, float x0, float x1) throws Exception {
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, t, t, view.getWidth() * x0, y);
        for (int i = 1; i <= 3; i++) {
            touch(view, MotionEvent.ACTION_MOVE, t, t + 20 * i, view.getWidth() * (x0 + (x1 - x0) * i / 4), y);
        }
        touch(view, MotionEvent.ACTION_UP, t, t + 80, view.getWidth() * x1, y);
        // Robolectric draws no frames: each frame's draw would run the pager's settle
        for (int i = 0; i < 10; i++) {
            PhoneApp.idle(50);
            view.computeScroll();
        }
    }

    /** Taps the mode buttons one after another, as a user does. */
    private void mode(int... ids) throws Exception {
        for (int id : ids) {
            tap(id);
            PhoneApp.idle(500);
        }
    }

    @Test
    public void windowsPlayOnAfterModesFullScreenAndFlings() throws Exception {
        // DVR 1, 2, 5 and NVR 2, 4 (no camera) from the head's list, then DVR 8 in window 6
        screen(main).findViewById(R.id.live_head).findViewById(R.id.next_img).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ChannelSetActivity.class, request.intent).setup().get();
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.playbacklistview);
        for (int ch : new int[] {0, 1, 4}) {
            check(list, 0, ch);
        }
        check(list, 1, 1);
        check(list, 1, 3);
        picker.findViewById(R.id.select_btn).performClick();
        PhoneApp.idle();
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        int nvrId = PhoneApp.device(NVR).getDvrId();
        waitForFrames(nvrId, 1);
        MultiViewLayout page = PhoneApp.find(screen(main), MultiViewLayout.class);
        tap(page, page.getChildAt(5), SystemClock.uptimeMillis());
        PhoneApp.playLive(main, 7);

        // 1. modes 9 and 4, page 2 and back (a double tap then shows its own window), NVR 2 full
        // screen flung past to page 2 (its first window shown) and back to the grid, flings past
        // page 1's ends, modes 16, 8 and 6
        mode(R.id.show_nine_windows, R.id.show_four_windows);
        View pager = PhoneApp.find(screen(main), VideoViewPager.class);
        swipe(pager, 0.9f, 0.1f);
        swipe(pager, 0.1f, 0.9f);
        View dvr2 = page.getChildAt(1);
        doubleTap(page, dvr2);
        assertEquals(page.getWidth(), dvr2.getWidth());
        doubleTap(page, dvr2);
        doubleTap(page, page.getChildAt(3));
        swipe(page, 0.9f, 0.1f);
        swipe(pager, 0.9f, 0.1f);
        MultiViewLayout page2 = (MultiViewLayout) ((VideoViewPager) pager).getChildAt(1);
        assertEquals(page2.getWidth(), page2.getChildAt(0).getWidth());
        PhoneApp.idle(1000);
        doubleTap(page2, page2.getChildAt(0));
        waitForFrames(dvrId, 7);
        swipe(pager, 0.1f, 0.9f);
        // a fling past NVR 2 arms no turn for a later full screen, nor does one before page 1's
        // first window: DVR 1's fling left shows DVR 2 each time
        doubleTap(page, page.getChildAt(3));
        swipe(pager, 0.9f, 0.1f);
        doubleTap(page, page.getChildAt(3));
        doubleTap(page, page.getChildAt(0));
        for (int i = 0; i < 2; i++) {
            swipe(pager, 0.9f, 0.1f);
            assertEquals(0, ((VideoViewPager) pager).getCurrentItem());
            assertEquals(page.getWidth(), page.getChildAt(1).getWidth());
            swipe(pager, 0.1f, 0.9f);
            swipe(pager, 0.1f, 0.9f);
        }
        doubleTap(page, page.getChildAt(0));
        mode(R.id.show_sixteen_windows, R.id.show_eight_windows, R.id.show_six_windows);
        waitForFrames(dvrId, 0, 1, 4, 7);
        waitForFrames(nvrId, 1);

        // 2. DVR 2 full screen (the device sends only its channel) and back
        doubleTap(page, page.getChildAt(1));
        doubleTap(page, page.getChildAt(1));
        waitForFrames(dvrId, 0, 1, 4, 7);
        waitForFrames(nvrId, 1);

        // 3. window 1 full screen, flings to windows 2, 3 and back to 2, then the grid
        doubleTap(page, page.getChildAt(0));
        swipe(page, 0.9f, 0.1f);
        waitForFrames(dvrId, 1);
        swipe(page, 0.9f, 0.1f);
        waitForFrames(dvrId, 4);
        swipe(page, 0.1f, 0.9f);
        waitForFrames(dvrId, 1);
        doubleTap(page, page.getChildAt(1));
        waitForFrames(dvrId, 0, 1, 4, 7);
        waitForFrames(nvrId, 1);
    }

    /** How far the play clock of DVR's channel 2 moves in 500 ms, in ms. */
    private long clockMoves() throws Exception {
        SCDevice device = SCDevice.getInstance();
        long start = device.getPlayTime(dvrId, 2);
        Thread.sleep(500);
        return (device.getPlayTime(dvrId, 2) - start) / 1000;
    }

    @Test
    public void playbackPausesAndSpeedsUp() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        PhoneApp.playDay(main, 2, yesterday);
        final TextView channelInfo = (TextView) screen(main).findViewById(R.id.playback_channelinfo_text);
        waitFor("the window plays", () -> channelInfo.getText().toString().startsWith(DVR));
        TextView speed = (TextView) screen(main).findViewById(R.id.playback_Playff_text);

        tap(R.id.playback_pause_btn);
        assertEquals(app.getString(R.string.msg_pause), speed.getText().toString());
        assertEquals(0, clockMoves());

        tap(R.id.playback_pause_btn);
        long normal = clockMoves();
        assertTrue("plays on: " + normal, normal > 200);

        for (int i = 0; i < 4; i++) {
            tap(R.id.playback_play_fast_btn);
        }
        assertEquals("x16", speed.getText().toString());
        long fast = clockMoves();
        assertTrue("x16: " + fast + " ms against " + normal, fast > 4 * normal);
    }
}
