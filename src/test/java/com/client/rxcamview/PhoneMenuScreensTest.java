/*
 * Robolectric tests that open MainActivity's menu screens through PhoneApp helpers and check what
 * each screen shows and starts. setUp only starts the app, so each test can first seed data (a
 * recording made on the device, pictures in DBhelper, alarms in PNotificationService's static
 * list, sensor settings) and then call startMain. Lists are read through row and the main_fragment
 * container, and a screen that starts another activity is followed by building that activity from
 * the recorded intent. tearDown destroys the activity only when a test started it and has not
 * already destroyed it.
 */
package com.client.rxcamview;

import static com.client.rxcamview.PhoneApp.DVR;
import static com.client.rxcamview.PhoneApp.row;
import static com.client.rxcamview.PhoneApp.tapMenu;
import static com.client.rxcamview.PhoneApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.client.rxcamview.activity.AboutActivity;
import com.client.rxcamview.activity.ConfSelDeviceActivity;
import com.client.rxcamview.activity.MainActivity;
import com.client.rxcamview.activity.SnapShotGridActivity;
import com.client.rxcamview.activity.SnapshotDisplayActivity;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.media.SCMediaPlayer;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.service.PNotificationService;
import com.client.rxcamview.viewdata.AlarmInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Calendar;

/** MainActivity's menu screens: local recordings, images, alarms, help; and the config device list. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMenuScreensTest {

    /**
     * The application returned by PhoneApp.start; tests use it for strings, the database, started
     * services and system settings.
     */
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * The activity is not built here, so a test's seeded data or settings are already in place
     * when the screens open.
     */
    @Before
    public void setUp() throws Exception {
        app = PhoneApp.start();
    }

    /**
     * setup() runs the activity through create, start and resume; it also sets the controller that
     * tearDown checks.
     */
    private void startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        // The controller is null when a test never called startMain, or after
        // configurationDeviceListOpens destroyed it itself and cleared it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        PhoneApp.stop();
    }

    /**
     * The container where the menu screens are placed; list ids are looked up inside it.
     */
    private View screen() {
        return main.findViewById(R.id.main_fragment);
    }

    @Test
    public void localRecordingPlaysWithPauseSeekAndEnd() throws Exception {
        // a 2 s recording of DVR channel 1 with its thumbnail, as live view saves them
        SCDevice device = SCDevice.getInstance();
        // Channel index 0 is the DVR's channel 1, as the files and saveRecord below use it.
        int dvrId = PhoneApp.device(DVR).getDvrId();
        device.liveStart(dvrId, 0, 1, 1L);
        // The pause lets frames arrive, so the snapshot has a picture to write and returns a
        // positive result.
        Thread.sleep(200);
        assertTrue(SCDevice.snapshot(dvrId, 0, ApplicationAttr.getSnapshotImageDir() + "IMAGE_1.jpg", 0) > 0);
        // Two seconds of recording give a file long enough for the seek bar's range check and for
        // pausing mid-play.
        device.liveStartRecord(dvrId, 0, ApplicationAttr.getRecordVideoDir() + "VIDEO_1.rec");
        Thread.sleep(2000);
        device.liveStopRecord(dvrId, 0);
        device.liveStop(dvrId, 0);
        // Only rows saved in the database appear on the recording screen; the names are relative
        // to the record and snapshot directories.
        DBhelper.getInstance(app).saveRecord(DVR, 0, "VIDEO_1.rec", "IMAGE_1.jpg",
                String.valueOf(System.currentTimeMillis()));

        startMain();
        tapMenu(main, R.drawable.menu_record);
        ListView list = (ListView) screen().findViewById(R.id.recordmainlistview);
        // One row per device with recordings; its count text is the number of files, here 1.
        assertEquals(1, list.getAdapter().getCount());
        View deviceRow = row(list, 0);
        assertEquals(DVR, ((TextView) deviceRow.findViewById(R.id.info_name_text)).getText().toString());
        assertEquals("1", ((TextView) deviceRow.findViewById(R.id.info_counts_text)).getText().toString());

        // Clicking the device row puts that device's files in the same list, so row 0 is now the
        // recording.
        list.performItemClick(deviceRow, 0, 0);
        assertEquals("VIDEO_1.rec", ((TextView) row(list, 0).findViewById(R.id.picture_item_name)).getText().toString());
        list.performItemClick(row(list, 0), 0, 0);
        PhoneApp.idle();
        final SCMediaPlayer player = SCMediaPlayer.getInstance();
        final SeekBar seekBar = (SeekBar) screen().findViewById(R.id.local_play_seekbar);
        // The seek bar's grandparent is the play panel, visible only while a local file plays.
        assertEquals(View.VISIBLE, ((View) seekBar.getParent().getParent()).getVisibility());
        assertTrue(seekBar.getMax() > 1500);
        waitFor("seek bar moves", () -> seekBar.getProgress() > 0);

        screen().findViewById(R.id.local_play_pause).performClick();
        long paused = player.getLocalTime();
        Thread.sleep(300);
        assertEquals(paused, player.getLocalTime());
        // Setting the progress alone does not seek; the screen seeks on the listener's
        // onStopTrackingTouch, called here as a user's release would.
        seekBar.setProgress(0);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(player.getLocalTime() < paused);
        screen().findViewById(R.id.local_play_pause).performClick();

        // The player reports -1 once the file has ended, and the panel is then hidden.
        waitFor("recording ends", () -> player.getLocalTime() == -1);
        assertEquals(View.GONE, ((View) seekBar.getParent().getParent()).getVisibility());
    }

    @Test
    public void pictureOpensFromTheDeviceGrid() throws Exception {
        Calendar day = Calendar.getInstance();
        // A fixed date makes the grid's day headers known strings: a and b fall on the same day an
        // hour apart, c on the next day.
        day.set(2024, Calendar.MAY, 1, 10, 0, 0);
        DBhelper db = DBhelper.getInstance(app);
        db.savePicture(DVR, 0, "IMAGE_a.jpg", String.valueOf(day.getTimeInMillis()));
        day.add(Calendar.HOUR_OF_DAY, 1);
        db.savePicture(DVR, 1, "IMAGE_b.jpg", String.valueOf(day.getTimeInMillis()));
        day.add(Calendar.DAY_OF_MONTH, 1);
        db.savePicture(DVR, 2, "IMAGE_c.jpg", String.valueOf(day.getTimeInMillis()));

        startMain();
        tapMenu(main, R.drawable.menu_image);
        ListView list = (ListView) screen().findViewById(R.id.recordmainlistview);
        list.performItemClick(row(list, 0), 0, 0);
        Intent gridIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SnapShotGridActivity.class.getName(), gridIntent.getComponent().getClassName());

        SnapShotGridActivity grid = Robolectric.buildActivity(SnapShotGridActivity.class, gridIntent).setup().get();
        GridView gridView = (GridView) grid.findViewById(R.id.snapshot_gridview);
        // 2 columns: [2024-05-01, -] [a, b] [2024-05-02, -] [c]
        assertEquals(7, gridView.getAdapter().getCount());
        assertEquals("2024-05-02", ((TextView) gridView.getAdapter().getView(4, null, gridView)).getText().toString());
        // With two columns each header is followed by an empty cell, so positions run header,
        // blank, a, b, header, blank, c; position 6 is c.
        gridView.performItemClick(null, 6, 6);

        Intent display = shadowOf(grid).getNextStartedActivity();
        assertEquals(DVR, display.getStringExtra("devicename"));
        assertEquals("IMAGE_c.jpg", display.getStringExtra("imagename"));
        // c is the device's third picture, which the display screen shows as 3/3.
        assertEquals(2, display.getIntExtra("position", -1));
        SnapshotDisplayActivity shown = Robolectric.buildActivity(SnapshotDisplayActivity.class, display).setup().get();
        assertEquals("3/3", ((TextView) shown.findViewById(R.id.image_position_text)).getText().toString());
    }

    @Test
    public void alarmsArePlayedDeletedAndCleared() throws Exception {
        // Alarms go straight into the service's static list before the screen opens; channels are
        // the strings 1 to 3.
        for (int ch = 1; ch <= 3; ch++) {
            PNotificationService.mAlarmInfoList.add(new AlarmInfo(DVR, "Motion " + ch, String.valueOf(ch),
                    "2024-05-01 10:00:0" + ch, true, 1000L * ch, 4, false, Intents.PUSH_TYPE_TK));
        }
        startMain();
        tapMenu(main, R.drawable.menu_alarm);
        ListView list = (ListView) screen().findViewById(R.id.recordmainlistview);
        assertEquals("Motion 1", ((TextView) row(list, 0).findViewById(R.id.item_device_name)).getText().toString());

        list.performItemClick(row(list, 0), 0, 0);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(Intents.ACTION_PROGRESS_PLAY_ALARM_VIDEO, play.getAction());
        assertEquals(DVR, play.getStringExtra("devicename"));
        assertEquals("1", play.getStringExtra("channel"));
        // After row 0 is played, the other two alarms remain unselected.
        assertEquals(2, PNotificationService.getAlarmListNotSel());

        // Long-pressing row 1 (Motion 2) and confirming leaves Motion 1 and Motion 3 in order.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_device_ok).performClick();
        PhoneApp.idle();
        assertEquals(2, PNotificationService.mAlarmInfoList.size());
        assertEquals("Motion 3", PNotificationService.mAlarmInfoList.get(1).getAlarmTypeMsg());

        // the button under the list
        row(list, list.getAdapter().getCount() - 1).performClick();
        // Confirming the clear dialog empties the whole static list.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_device_ok).performClick();
        PhoneApp.idle();
        assertEquals(0, PNotificationService.mAlarmInfoList.size());
    }

    @Test
    public void helpTopicOpensItsPage() throws Exception {
        startMain();
        tapMenu(main, R.drawable.menu_about);
        // Row 1 of the help topics opens the live view page.
        ListView topics = (ListView) screen().findViewById(R.id.mainmenulistview);
        row(topics, 1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("liveview", intent.getStringExtra("page"));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals(about.getString(R.string.help_live),
                ((TextView) about.findViewById(R.id.title)).getText().toString());
        WebView page = (WebView) about.findViewById(R.id.aboutdesc);
        assertEquals("file:///android_asset/help-pad/help_doc_pad_en/Liveview_pad.html",
                shadowOf(page).getLastLoadedUrl());

        // the menu list reuses the help row's view for the images row
        ListView menu = PhoneApp.find(main.getResideMenu(), ListView.class);
        // Passing row 6's view as the convert view for position 3 makes the adapter rebind it; the
        // fragment's tag is the chosen row's drawable id as a string.
        menu.getAdapter().getView(3, row(menu, 6), menu).performClick();
        PhoneApp.idle();
        assertEquals(String.valueOf(R.drawable.menu_image),
                main.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getTag());
    }

    @Test
    public void configurationDeviceListOpens() throws Exception {
        // with the system's auto-rotate on, the screen starts its own orientation listener
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer the sensor manager has no sensor for the screen's listener to
        // register on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        startMain();
        // commitNow places the screen synchronously, so its list view can be read on the next
        // line.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment, new ConfSelDeviceActivity()).commitNow();
        ListView list = (ListView) screen().findViewById(R.id.devicelistview);
        // The two devices set up by PhoneApp, with the DVR first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(DVR, ((TextView) row(list, 0).findViewById(R.id.multiselect_listview_name_text))
                .getText().toString());

        // Polled because the listener does not have to be registered by the time the screen is
        // shown.
        waitFor("the orientation listener", () -> !shadowOf(sensors).getListeners().isEmpty());
        controller.pause().stop().destroy();
        // Cleared so tearDown does not destroy the activity a second time.
        controller = null;
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // Destroying the activity must have unregistered its orientation listener.
        assertTrue("the orientation listener stops", shadowOf(sensors).getListeners().isEmpty());
    }
}
