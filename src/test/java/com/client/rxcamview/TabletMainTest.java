/*
 * Robolectric tests of the tablet MainFragmentActivity in a 1280x800 landscape configuration. They
 * drive live view, playback, settings, the alarm prompt and the password prompts through touch
 * events and clicks on the real views. start resets the device list that MobileAPI serves and the
 * shared video windows, and runs StartupActivity until it launches MainFragmentActivity. It then
 * optionally saves and logs in the DVR and builds the screen with the splash's intent, while quit
 * undoes the shared state for the next test. Device work happens on other threads, so every wait
 * goes through idle, and assertPlays reads the results from PlayVideoViewerManager and the
 * window's GL view.
 */
package com.client.rxcamview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import com.client.rxcamview.activity.StartupActivity;
import com.client.rxcamview.calview.CalendarView;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.VideoViewer;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.decode.CaptureActivity;
import com.client.rxcamview.hd.activity.LiveFragment;
import com.client.rxcamview.hd.activity.MainFragmentActivity;
import com.client.rxcamview.hd.activity.PlaybackFragment;
import com.client.rxcamview.hd.activity.SettingFragment;
import com.client.rxcamview.hd.mediamanager.PlayVideoViewerManager;
import com.client.rxcamview.mediamanager.VideoViewerModule;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.service.PNotificationService;
import com.client.rxcamview.timebar.TimeBarUtil;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.viewdata.ConfScheduleData;
import com.client.rxcamview.viewdata.PlayVideoData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;

/**
 * The tablet screen against the simulated devices of stubs/devices.properties: the 8-channel DVR
 * at 127.0.0.1:9000 (admin/123456, guest/guest live only) and the IPC at 127.0.0.1:9001, whose
 * admin must set a password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TabletMainTest {

    /**
     * Set by start and read by quit; it stays null if a test stops before start builds the screen.
     */
    private ActivityController<MainFragmentActivity> controller;
    private MainFragmentActivity main;

    /** The launcher, its splash, then the screen it starts, optionally with the DVR saved. */
    private void start(boolean withDvr) throws Exception {
        // the simulated devices as devices.properties has them, whatever another test set on them
        ReflectionHelpers.setField(MobileAPI.getInstance(), "mDevices", SimDevice.load());
        // the video windows are built once per process, for the UI of that time
        ReflectionHelpers.setStaticField(VideoViewerModule.class, "videoViewerManager", null);
        // Allows up to 100 passes of 100 ms for the splash to start its next activity; the
        // assertion then requires that activity to be MainFragmentActivity.
        Activity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The DVR is saved and logged in after the splash has run but before the main screen is
        // built, so the screen opens with the DVR in its device list.
        if (withDvr) {
            DBhelper db = DBhelper.getInstance(splash);
            db.insertEyeHomeDevice("DVR", "127.0.0.1", 9000, "", "admin", "123456", 8, 0, "");
            DevicesManager devices = DevicesManager.getInstance(splash);
            devices.insertDevices(db.getAllDevices());
            devices.deviceLogin(devices.getEyeHomeDeviceByDevName("DVR"));
        }
        controller = Robolectric.buildActivity(MainFragmentActivity.class, next).setup();
        main = controller.get();
        // 1.5 s lets the first screen and the DVR's login settle.
        idle(1500);
    }

    /** As the app's exit does, without ending the process; the database and devices as new. */
    @After
    public void quit() {
        // The lifecycle is torn down first, then the library and device state: P2P, the database
        // rows, every SCDevice, the device list that MobileAPI serves and the saved devices.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        SCDevice.getInstance().deInitP2P();
        // the database file outlives a test (DBOpenHelper keeps the first path): empty it
        AppUtil.copyDatabase(RuntimeEnvironment.getApplication(), true);
        DBhelper.getInstance(RuntimeEnvironment.getApplication()).destroy();
        SCDevice.destroyAll();
        ReflectionHelpers.setField(MobileAPI.getInstance(), "mDevices", SimDevice.load());
        DevicesManager.getInstance(RuntimeEnvironment.getApplication()).deleteAllDevices();
        // Cleared along with the rest so the next start does not find it set.
        Intents.isInitLib = false;
        ReflectionHelpers.setStaticField(VideoViewerModule.class, "videoViewerManager", null);
    }

    @Test
    public void opensOnLive() throws Exception {
        start(false);

        // By index, the tabs are live (0), playback (1) and settings (2), the indices that tab()
        // is called with below.
        assertTrue(shown() instanceof LiveFragment);
        assertTrue(main.findViewById(R.id.device_list_expandble).isShown());
        assertTrue(main.findViewById(R.id.rxcam_titlebar).isShown());
        assertEquals(3, ((TabWidget) main.findViewById(R.id.hd_main_tabs)).getTabCount());
    }

    @Test
    public void channelDraggedFromTheListPlays() throws Exception {
        start(true);
        // Once expanded, group 0's header is row 0 and its channels follow, so row 3 is channel 2.
        // It is dropped 100 px right of the list.
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.device_list_expandble);
        list.expandGroup(0);
        idle(100);

        drag(list, 3, list.getRight() + 100, 100);

        assertPlays(0, "DVR", 2);
    }

    @Test
    public void playbackFindsADaysRecordingsAndSeeksWhereDragged() throws Exception {
        start(true);
        // the DVR's channel 4 records nothing
        SimDevice dvr = ReflectionHelpers.<java.util.List<SimDevice>>getField(MobileAPI.getInstance(), "mDevices").get(0);
        // Channel 4 gets an empty schedule, so the row-5 drag below finds no recording days.
        dvr.schedule.set(4, new ConfScheduleData());
        // live view swiped on to its sixth window
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(5);
        // Idles after the swipe so live settles on window 5 before the tab switch; playback still
        // starts in window 0.
        idle(500);
        tab(1);
        assertTrue(shown() instanceof PlaybackFragment);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.playback_devicelist_expandble);
        list.expandGroup(0);
        idle(100);

        // Today is picked before the drop, so the window looks up today's recordings.
        tapToday();
        drag(list, 2, list.getRight() + 100, 100);

        // Row 2 of the expanded DVR is channel 1.
        assertPlays(0, "DVR", 1);
        PlayVideoViewerManager manager = PlayVideoViewerManager.getInstance();
        assertFalse(manager.getVideoOneDayInfosList(false, manager.getPlayVideoData(0), 3)
                .getVideoHourOfDayInfoList().isEmpty());

        // an hour is a sixth of the bar: drag it 4 hours to the left
        View bar = main.findViewById(R.id.timebar_horizontalscrollview_one);
        // The time bar is wider than its scroll view, which is what lets it be dragged.
        assertTrue(main.findViewById(R.id.playback_progress_bar_one).getWidth() > bar.getWidth());
        float from = bar.getWidth() - 1;
        // Integer division gives whole pixels per hour; with a 600 px view, the drag goes from 599
        // to 599 - 400 - slop. The touch slop is added because the scroll view takes the first
        // slop pixels of movement before it starts scrolling.
        float to = from - 4 * (bar.getWidth() / 6) - ViewConfiguration.get(main).getScaledTouchSlop();
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, 10, 0));
        // Ten moves, 50 ms apart, walk the finger from one point to the other.
        for (int i = 1; i <= 10; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, 10, 0));
        }
        // held still before the lift: no fling
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, to, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, to, 10, 0));
        idle(1000);
        Calendar played = Calendar.getInstance();
        played.setTimeInMillis(TimeBarUtil.getTimeInMillis(SCDevice.getInstance().getPlayTime(manager.getPlayVideoData(0).getDvrId(), 1)));
        // The expected position is 4:00:00, 14400 s into the day, with 60 s allowed either way.
        // TimeBarUtil.getTimeInMillis turns the device's microsecond wall-clock value into a local
        // instant.
        assertEquals(4 * 3600, played.get(Calendar.HOUR_OF_DAY) * 3600 + played.get(Calendar.MINUTE) * 60 + played.get(Calendar.SECOND), 60);

        // the calendar marks the days of the channel pressed
        View calendar = PhoneApp.find(main.findViewById(R.id.mycalendar), CalendarView.class);
        // Pressing channel 1 gave the calendar a nonzero month mark. Row 5 is channel 4 with its
        // empty schedule, so pressing it sets the mark back to 0.
        assertTrue((int) ReflectionHelpers.getField(calendar, "mMonthData") != 0);
        drag(list, 5, list.getRight() + 100, 100);
        assertEquals(0, (int) ReflectionHelpers.getField(calendar, "mMonthData"));

        // the DVR dropped whole fills the four windows, all that playback has; a double tap shows one
        drag(list, 0, list.getRight() + 100, 100);
        // Row 0 is the DVR itself, so channels 0 to 3 fill windows 0 to 3 and there is no window
        // 4.
        for (int ch = 0; ch < 4; ch++) {
            assertEquals(ch, manager.getPlayVideoData(ch).getChannel());
        }
        assertEquals(null, manager.getPlayVideoData(4));
        View window = manager.getVideoViewerLayout(0);
        View windows = (View) window.getParent();
        float x = window.getLeft() + window.getWidth() / 2f;
        float y = window.getTop() + window.getHeight() / 2f;
        long tapped = SystemClock.uptimeMillis();
        // Two taps, 150 ms apart and each held 50 ms, at the centre of window 0, sent to the
        // windows' parent. 150 ms is within the platform's default double-tap timeout.
        for (int tap = 0; tap < 2; tap++) {
            windows.dispatchTouchEvent(MotionEvent.obtain(tapped + tap * 150, tapped + tap * 150, MotionEvent.ACTION_DOWN, x, y, 0));
            windows.dispatchTouchEvent(MotionEvent.obtain(tapped + tap * 150, tapped + tap * 150 + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle(500);
        assertEquals(1, manager.getShowViews());
    }

    @Test
    public void settingsAddsADeviceThatLogsInAndPlays() throws Exception {
        start(false);
        tab(2);
        assertTrue(shown() instanceof SettingFragment);

        // action_btn opens the add form here, and the same button saves the form further down.
        main.findViewById(R.id.action_btn).performClick();
        idle(100);
        ((TextView) main.findViewById(R.id.dev_name_text)).setText("Shop");
        ((Spinner) main.findViewById(R.id.dev_login_mode_spinner)).setSelection(1);
        // Waits after choosing login mode 1 so the form is updated before the IP and account
        // fields are filled.
        idle(100);
        ((TextView) main.findViewById(R.id.dev_ip_text)).setText("127.0.0.1");
        ((TextView) main.findViewById(R.id.dev_username_text)).setText("admin");
        ((TextView) main.findViewById(R.id.dev_passwd_text)).setText("123456");
        main.findViewById(R.id.action_btn).performClick();
        // 3 s covers the save, the login and the return to live.
        idle(3000);

        assertTrue(shown() instanceof LiveFragment);
        // Saving an 8-channel device fills windows 0 to 7 with its channels in order.
        for (int ch = 0; ch < 8; ch++) {
            assertPlays(ch, "Shop", ch);
        }
    }

    @Test
    public void settingsAddsAScannedDeviceThatLogsInAndPlays() throws Exception {
        start(false);
        tab(2);
        main.findViewById(R.id.action_btn).performClick();
        idle(100);
        main.findViewById(R.id.openCameraBut).performClick();
        // The camera button starts CaptureActivity for a result, and this recorded intent is
        // needed to answer it.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // the scan screen covers this one, then returns the NVR's ID
        controller.pause().stop().restart();
        // The scanned ID comes back as decode_content and must show in the DDNS ID field.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("decode_content", "CHA1234567890"));
        controller.resume();
        idle(100);
        assertEquals("CHA1234567890", ((TextView) main.findViewById(R.id.dev_ddns_id_text)).getText().toString());
        main.findViewById(R.id.action_btn).performClick();
        idle(3000);

        assertTrue(shown() instanceof LiveFragment);
        // With no name typed, the device is saved under the default name followed by 1.
        assertPlays(0, main.getString(R.string.dvr_def_name) + "1", 0);
    }

    @Test
    public void alarmShowsItsPromptAndPlays() throws Exception {
        start(true);
        // Live keeps this grid when it stops and restores it when it comes back
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.device_list_expandble);
        list.expandGroup(0);
        idle(100);
        // Channel 2 goes into window 0, then the settings tab takes live off screen, so the alarm
        // arrives while live is not showing.
        drag(list, 3, list.getRight() + 100, 100);
        tab(2);
        Intent push = new Intent(main, PNotificationService.class).setAction(Intents.ACTION_PROGRESS_TK_MSG)
                .putExtra("devicename", "DVR").putExtra("channel", "5")
                .putExtra("title_str", "Motion").putExtra("msg_str", "2024-05-01 10:00:00");
        // Started directly, since Robolectric only records service starts.
        Robolectric.buildService(PNotificationService.class, push).create().startCommand(0, 1);
        idle(100);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Motion", ((TextView) prompt.findViewById(R.id.prompt_dialog_title)).getText().toString());
        // delete_device_ok is the prompt's OK. After it, the test expects live to show with
        // channel 5 in window 0, where channel 2 was before.
        prompt.findViewById(R.id.delete_device_ok).performClick();
        idle(2000);

        assertTrue(shown() instanceof LiveFragment);
        assertPlays(0, "DVR", 5);

        // a Baidu push lists its channels ("1-3"), which the prompt leaves out
        Robolectric.buildService(PNotificationService.class, new Intent(push).setAction(Intents.ACTION_PROGRESS_BD_MSG)
                .putExtra("channel", "1-3")).create().startCommand(0, 1);
        idle(100);
        // Only the device name and the message show, with no channel part.
        assertEquals("DVR\n2024-05-01 10:00:00",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_msg)).getText().toString());
    }

    @Test
    public void deviceAskingForAPasswordGetsOneFromItsFormOrWhereItIsPlayed() throws Exception {
        // The DVR is saved first. The new device on port 9001 is the IPC that asks for a password,
        // and its status line says so.
        start(true);
        tab(2);
        main.findViewById(R.id.action_btn).performClick();
        idle(100);
        ((TextView) main.findViewById(R.id.dev_name_text)).setText("Cam");
        ((Spinner) main.findViewById(R.id.dev_login_mode_spinner)).setSelection(1);
        idle(100);
        ((TextView) main.findViewById(R.id.dev_ip_text)).setText("127.0.0.1");
        ((TextView) main.findViewById(R.id.dev_port_text)).setText("9001");
        main.findViewById(R.id.action_btn).performClick();
        idle(3000);
        TextView status = (TextView) main.findViewById(R.id.dev_connect_status_text);
        assertEquals(main.getString(R.string.msg_set_urmet_password), status.getText().toString());

        status.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView error = (TextView) dialog.findViewById(R.id.show_error);
        // Empty entries give the placeholder error and differing entries give the change-password
        // message, both in the same error view.
        answer("", "");
        assertEquals(main.getString(R.string.label_password_placeholder), error.getText().toString());
        answer("654321", "654320");
        assertEquals(main.getString(R.string.msg_change_password), error.getText().toString());
        dialog.findViewById(R.id.updatepasswd_cancel).performClick();

        // still asking, it asks again where one of its channels is dropped, then plays it
        tab(0);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.device_list_expandble);
        // Group 1 is Cam. With group 0 collapsed, Cam's header is row 1 and its channel 0 is row
        // 2.
        list.expandGroup(1);
        idle(100);
        drag(list, 2, list.getRight() + 100, 100);
        // The drop opens a new password dialog, separate from the one that was cancelled.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        answer("654321", "654321");
        assertPlays(0, "Cam", 0);

        // a restart logs in with it
        SCDevice.destroyAll();
        // Dropping every SCDevice and the in-memory list, then loading from the database, stands
        // for a restart. The login must then use the password saved through the dialog.
        DevicesManager.getInstance(main).deleteAllDevices();
        AppUtil.loadAllDevicesFromDB(main);
        idle(1000);
        assertTrue(DevicesManager.getInstance(main).getEyeHomeDeviceByDevName("Cam").isLogined());

        // the device forgets it: its form asks again, gets one and then reads connected
        ReflectionHelpers.setField(MobileAPI.getInstance(), "mDevices", SimDevice.load());
        tab(2);
        ListView devices = (ListView) ((ViewGroup) main.findViewById(R.id.setting_items_content)).getChildAt(0);
        // Row 1 of the settings list is Cam. Its password field is emptied before saving, so the
        // form logs in without one.
        devices.performItemClick(null, 1, 0);
        ((TextView) main.findViewById(R.id.dev_passwd_text)).setText("");
        main.findViewById(R.id.action_btn).performClick();
        idle(3000);
        status = (TextView) main.findViewById(R.id.dev_connect_status_text);
        assertEquals(main.getString(R.string.msg_set_urmet_password), status.getText().toString());
        status.performClick();
        answer("abc123", "abc123");
        idle(3000);
        // Once the dialog sets abc123 and 3 s pass, the status reads connected.
        assertEquals(main.getString(R.string.msg_device_connect), status.getText().toString());

        // the DVR's status in the same form opens no dialog
        dialog = ShadowDialog.getLatestDialog();
        // dialog now holds the latest dialog. The DVR's form must show connected, and tapping its
        // status must not open another dialog.
        devices.performItemClick(null, 0, 0);
        assertEquals(main.getString(R.string.msg_device_connect), status.getText().toString());
        status.performClick();
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    /**
     * Playback is refused to a guest login. A toast says so, window 0 is left with no channel text
     * and no progress bar, and the sync-play count stays 0 even with sync on.
     */
    @Test
    public void playbackRefusedToAGuestClearsItsWindow() throws Exception {
        start(true);
        tab(1);
        // a guest may not play back: the dropped channel's window is cleared, sync play not held up
        EyeHomeDevice dvr = DevicesManager.getInstance(main).getEyeHomeDeviceByDevName("DVR");
        // Logs in again with the guest account, which the class description allows live view only.
        dvr.setUsrName("guest");
        dvr.setUsrPassword("guest");
        DevicesManager.getInstance(main).deviceLogin(dvr);
        // Sync play is switched on before the drop, so the refusal must not leave a pending sync
        // count.
        main.findViewById(R.id.playback_sync_checkbox).performClick();
        idle(500);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.playback_devicelist_expandble);
        list.expandGroup(0);
        idle(100);
        drag(list, 2, list.getRight() + 100, 100);

        assertEquals(main.getString(R.string.msg_no_authority), ShadowToast.getTextOfLatestToast());
        VideoViewer viewer = PlayVideoViewerManager.getInstance().getVideoViewerLayout(0).getVideoViewer();
        assertEquals("", ((TextView) viewer.findViewById(R.id.channel_info)).getText().toString());
        assertFalse(viewer.isShowProgressBar());
        assertEquals(0, (int) ReflectionHelpers.getField(PlayVideoViewerManager.getInstance(), "countSyncPlay"));
    }

    /**
     * Returns the first resumed fragment, or null if none is resumed.
     */
    private Fragment shown() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isResumed()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Clicks the tab at index and waits 500 ms for the fragment switch.
     */
    private void tab(int index) {
        ((TabWidget) main.findViewById(R.id.hd_main_tabs)).getChildTabViewAt(index).performClick();
        idle(500);
    }

    /** Long-presses row `row` of the list and drops it at (x, y) of the list's coordinates. */
    private void drag(ExpandableListView list, int row, float x, float y) {
        // getChildAt counts only visible rows, so row is a position on screen, not an adapter
        // position.
        View item = list.getChildAt(row);
        float fromX = item.getLeft() + item.getWidth() / 2f;
        float fromY = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // The finger is held 200 ms past the long-press timeout so the long press fires and the
        // drag begins before the move.
        idle(ViewConfiguration.getLongPressTimeout() + 200);
        long now = SystemClock.uptimeMillis();
        // One move straight to the drop point, then the lift; 2 s allows the channel to open.
        list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(2000);
    }

    /** Taps today in the playback calendar. */
    private void tapToday() {
        View calendar = main.findViewById(R.id.mycalendar);
        Calendar today = Calendar.getInstance();
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Today's index in the grid is the blank cells before the 1st plus the day minus 1. A
        // month starting on Wednesday (DAY_OF_WEEK 4) gives 3 blanks, so the 15th is index 17:
        // column 3, week row 2.
        int index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + today.get(Calendar.DAY_OF_MONTH) - 1;
        // a title row, then 6 weeks of 7 days
        float cellWidth = calendar.getWidth() / 7f;
        float cellHeight = calendar.getHeight() / 7f;
        float x = (index % 7 + 0.5f) * cellWidth;
        // The extra 1 skips the title row and the 0.5 centres the tap, so index 17 is tapped at
        // 3.5 cell widths and 3.5 cell heights.
        float y = (index / 7 + 1.5f) * cellHeight;
        long down = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** The window plays the device's channel and its frames reach it (draw() shows the video). */
    private void assertPlays(int position, String deviceName, int channel) {
        PlayVideoViewerManager manager = PlayVideoViewerManager.getInstance();
        VideoViewer viewer = manager.getVideoViewerLayout(position).getVideoViewer();
        // up to 5 s for the stream to open and its first frame to arrive
        for (int i = 0; i < 50 && viewer.getGLView().getVisibility() != View.VISIBLE; i++) {
            idle(100);
        }
        // The GL view turning visible is the first-frame signal waited for above. The checks that
        // follow compare the window's play data, and what the GL view renders, with the expected
        // device and channel.
        EyeHomeDevice dev = DevicesManager.getInstance(main).getEyeHomeDeviceByDevName(deviceName);
        PlayVideoData data = manager.getPlayVideoData(position);
        assertEquals(dev.getDvrId(), data.getDvrId());
        assertEquals(channel, data.getChannel());
        assertTrue(data.isPlaySuccessful());
        assertEquals(View.VISIBLE, viewer.getGLView().getVisibility());
        assertEquals(channel, viewer.getGLView().getRenderDeviceChannel());
    }

    /** Types the password dialog's two entries and taps its OK. */
    private void answer(String password, String again) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.update_password)).setText(password);
        ((TextView) dialog.findViewById(R.id.update_check_password)).setText(again);
        dialog.findViewById(R.id.updatepasswd_ok).performClick();
        idle(500);
    }

    /** Runs the main looper while the device stand-in works on its own thread. */
    private static void idle(long ms) {
        // Works in 50 ms steps, so ms is rounded up to a multiple of 50 and 0 does nothing.
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // idleFor moves the main looper's clock on by 50 ms and runs what falls due, while the
            // sleep gives other threads real time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
