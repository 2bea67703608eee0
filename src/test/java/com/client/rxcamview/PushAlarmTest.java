/*
 * Robolectric tests of the push-alarm path. An intent started on PNotificationService adds an
 * entry to its static alarm list, posts a notification and shows the phone snack bar or the tablet
 * prompt, and opening an alarm comes back as a local broadcast. PushRegisterIntentService switches
 * a device's push flag both in memory and in the dvr_usr table. setUp clears the static state that
 * earlier tests leave behind and registers one local receiver, whose intents pile up in received.
 * Robolectric only records startService calls, so each helper builds the service for one intent,
 * runs it and drains the loopers before the assertions.
 */
package com.client.rxcamview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.client.rxcamview.activity.AboutActivity;
import com.client.rxcamview.activity.AppBaseActivity;
import com.client.rxcamview.activity.MainActivity;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.hd.activity.MainFragmentActivity;
import com.client.rxcamview.hd.mediamanager.PlayVideoViewerManager;
import com.client.rxcamview.mediamanager.VideoViewerModule;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.push.PushServer;
import com.client.rxcamview.service.PNotificationService;
import com.client.rxcamview.service.PushRegisterIntentService;
import com.client.rxcamview.timebar.CalendarProgressBar;
import com.client.rxcamview.timebar.VideoHourOfDayInfo;
import com.client.rxcamview.timebar.VideoOneDayInfo;
import com.client.rxcamview.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Device alarms by push: the alarm list, badge and snack bar, opening an alarm, the push switch. */
@RunWith(RobolectricTestRunner.class)
public class PushAlarmTest {

    private Application app;
    private ActivityController<?> controller;
    /**
     * Every matching local broadcast, in arrival order. Tests read it by index, so the order of
     * service starts decides which index holds what; for example, the live request is at 0 and the
     * playback request at 1.
     */
    private final List<Intent> received = new ArrayList<Intent>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The alarm list and the snack bar are static. Without these resets, an earlier test's
        // alarms would make the size and badge assertions count more than one.
        PNotificationService.mAlarmInfoList.clear();
        AppBaseActivity.mSnackBar = null;
        // the video windows are built once per process, for the UI of that time
        ReflectionHelpers.setStaticField(VideoViewerModule.class, "videoViewerManager", null);
        // Only the actions that some test reads: alarm playback requests and the bind and unbind
        // results of the push switch. Other local broadcasts never reach received.
        IntentFilter filter = new IntentFilter(Intents.ACTION_PLAY_ALARM_VIDEO);
        filter.addAction(Intents.ACTION_PUSH_DEVICE_BIND_SUCCESSFUL);
        filter.addAction(Intents.ACTION_PUSH_DEVICE_UNBIND_SUCCESSFUL);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        // controller is set only by startWithAlarm, so only the tests that built a screen through
        // it stop that screen and PhoneApp here.
        if (controller != null) {
            controller.pause().stop().destroy();
            PhoneApp.stop();
        }
        // openingAnAlarmHandsItsChannelToTheMainScreen sets this static flag without building
        // MainActivity, so it is cleared for the next test.
        MainActivity.isCreate = false;
    }

    @Test
    public void pushMessageAddsAlarmBadgeAndSnackBar() {
        // a screen with the alarm snack bar
        Robolectric.buildActivity(AboutActivity.class).setup();
        // The snack bar shows msg_str as the alarm's text line; channel travels as a string.
        Intent push = new Intent(app, PNotificationService.class).setAction(Intents.ACTION_PROGRESS_TK_MSG)
                .putExtra("devicename", "DVR").putExtra("channel", "2")
                .putExtra("title_str", "Motion").putExtra("msg_str", "2024-05-01 10:00:00");

        startNotificationService(push);

        assertEquals(1, PNotificationService.mAlarmInfoList.size());
        assertEquals("DVR", PNotificationService.mAlarmInfoList.get(0).getDeviceName());
        assertEquals(1, PNotificationService.getAlarmListNotSel());
        assertTrue(AppBaseActivity.mSnackBar.isShowing());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by tag and id. The tag is the device name and the id is
        // the alarmIndex of the newest entry in mNotificationInfoList.
        assertNotNull(shadowOf(nm).getNotification("DVR", PNotificationService.mNotificationInfoList
                .get(PNotificationService.mNotificationInfoList.size() - 1).alarmIndex));

        // a Baidu push lists its channels ("1-3"), which the snack bar leaves out
        startNotificationService(new Intent(push).setAction(Intents.ACTION_PROGRESS_BD_MSG).putExtra("channel", "1-3"));
        // The first LinearLayout under the snack bar's decor view holds the alarm text as its
        // second child. For this push the text is the device name and the message alone, while a
        // TK push of channel 2 reads "NVR  Channel 03\n..." as in the phone test below.
        ViewGroup snackBar = (ViewGroup) PhoneApp.find(AppBaseActivity.mSnackBar.getWindow().getDecorView(), LinearLayout.class);
        assertEquals("DVR\n2024-05-01 10:00:00", ((TextView) snackBar.getChildAt(1)).getText().toString());
    }

    @Test
    public void openingAnAlarmHandsItsChannelToTheMainScreen() {
        // With MainActivity marked as created, both starts end in broadcasts that received
        // catches; tearDown clears the flag again.
        MainActivity.isCreate = true;
        Bundle alarm = new Bundle();
        alarm.putString("devicename", "DVR");
        alarm.putString("channel", "2");
        alarm.putLong("play_time", 1000L);
        alarm.putInt("pushType", Intents.PUSH_TYPE_TK);
        alarm.putBoolean("isPlayLive", true);

        startNotificationService(new Intent(app, PNotificationService.class)
                .setAction(Intents.ACTION_PROGRESS_PLAY_ALARM_VIDEO).putExtras(alarm));
        // The same bundle without isPlayLive turns the second start into a playback request.
        alarm.remove("isPlayLive");
        startNotificationService(new Intent(app, PNotificationService.class)
                .setAction(Intents.ACTION_PROGRESS_PLAY_ALARM_VIDEO).putExtras(alarm));

        // The two requests come back in start order and in different shapes. The live one keeps
        // channel as the string "2" and adds push=true. The playback one carries channel as the
        // int 2, plus the play_time of 1000 that was passed in.
        assertEquals(2, received.size());
        Bundle live = received.get(0).getExtras();
        assertTrue(live.getBoolean("isPlayLive"));
        assertTrue(live.getBoolean("push"));
        assertEquals("DVR", live.getString("devicename"));
        assertEquals("2", live.getString("channel"));
        Bundle playback = received.get(1).getExtras();
        assertFalse(playback.getBoolean("isPlayLive"));
        assertEquals(2, playback.getInt("channel"));
        assertEquals(1000L, playback.getLong("play_time"));
    }

    /**
     * Switching push on sets the flag in memory, sets usedpush to 1, broadcasts the bind result
     * with the device's dvrId and lets a delivered alarm reach the list. Switching it off reverses
     * the flag and the column, and the next delivered alarm is left unhandled.
     */
    @Test
    public void pushSwitchRegistersTheDeviceAndStopsItsAlarms() {
        AppUtil.init(app);
        DBhelper db = DBhelper.getInstance(app);
        db.insertEyeHomeDevice("DVR", "127.0.0.1", 9000, "", "admin", "123456", 8, 0, "PUSH0001");
        DevicesManager devices = DevicesManager.getInstance(app);
        devices.insertDevices(db.getAllDevices());
        EyeHomeDevice dev = devices.getEyeHomeDeviceByDevName("DVR");
        // The device is logged in before the switch because startPushRegister reads the push type
        // from dev.getLoginRsp().
        devices.deviceLogin(dev);
        assertTrue(dev.isLogined());

        startPushRegister(Intents.ACTION_ENABLE_DEVICE_PUSH, dev);
        assertTrue(dev.isUsedPush());
        assertEquals(1, usedPushInDB(db, dev.getDvrId()));
        assertEquals(dev.getDvrId(), received.get(0).getIntExtra("dvrId", -1));
        // deliverAlarm only records a service start on the application, and the next line takes
        // that intent and runs it. Channel 1, passed as an int, comes out of the list as the
        // string "1".
        PushServer.deliverAlarm(app, "PUSH0001", 1, "Motion", System.currentTimeMillis());
        startNotificationService(shadowOf(app).getNextStartedService());
        assertEquals("DVR", PNotificationService.mAlarmInfoList.get(0).getDeviceName());
        assertEquals("1", PNotificationService.mAlarmInfoList.get(0).getChannel());

        startPushRegister(Intents.ACTION_DISABLE_DEVICE_PUSH, dev);
        assertFalse(dev.isUsedPush());
        assertEquals(0, usedPushInDB(db, dev.getDvrId()));
        PushServer.deliverAlarm(app, "PUSH0001", 1, "Motion", System.currentTimeMillis());
        // No recorded start means the alarm for a device with push off never reached the service,
        // so the list keeps its single earlier entry.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, PNotificationService.mAlarmInfoList.size());
    }

    @Test
    public void alarmOpenedFromThePhoneListPlaysItsRecording() throws Exception {
        MainActivity main = (MainActivity) startWithAlarm(MainActivity.class);
        EyeHomeDevice nvr = PhoneApp.device(PhoneApp.NVR);
        // Read before the list is opened; the playback check and the time-bar check both measure
        // against this alarm time.
        long alarmTime = PNotificationService.mAlarmInfoList.get(0).getPlayTime();
        ViewGroup snackBar = (ViewGroup) PhoneApp.find(AppBaseActivity.mSnackBar.getWindow().getDecorView(), LinearLayout.class);
        // The channel is shown one-based and zero-padded, so channel 2 reads "Channel 03".
        assertTrue(((TextView) snackBar.getChildAt(1)).getText().toString().startsWith("NVR  Channel 03\n"));

        PhoneApp.tapMenu(main, R.drawable.menu_alarm);
        ListView list = (ListView) PhoneApp.screen(main).findViewById(R.id.recordmainlistview);
        // Clicking the first row records a service start instead of handling the alarm in place,
        // so the next line runs that start.
        list.performItemClick(PhoneApp.row(list, 0), 0, 0);
        startNotificationService(shadowOf(app).getNextStartedService());

        final TextView channelInfo = (TextView) PhoneApp.screen(main).findViewById(R.id.playback_channelinfo_text);
        // waitFor polls until the channel text reads the NVR's channel 03, which shows that the
        // window has been given the alarm's channel.
        PhoneApp.waitFor("the window plays", () -> "NVR-Channel 03".equals(channelInfo.getText().toString()));
        assertPlaysFrom(nvr, 2, alarmTime);
        CalendarProgressBar bar = PhoneApp.find(PhoneApp.screen(main), CalendarProgressBar.class);
        // mVideoOneDayInfo fills in after the window starts playing, and records returns false
        // while it is still null.
        PhoneApp.waitFor("the recording on the time bar",
                () -> records(ReflectionHelpers.getField(bar, "mVideoOneDayInfo"), alarmTime));

        // re-created from its saved state, the screen still takes an alarm and marks its menu row
        controller.recreate();
        // The first alarm has already been opened from the list, so with this new one the
        // unselected count is 1, not 2.
        PushServer.deliverAlarm(app, nvr.getPushId(), 2, "Motion", System.currentTimeMillis());
        startNotificationService(shadowOf(app).getNextStartedService());
        assertEquals(1, PNotificationService.getAlarmListNotSel());
        // recreate replaced the activity, so main is fetched again; the earlier reference points
        // at the destroyed instance.
        main = (MainActivity) controller.get();
        TextView playbackRow = (TextView) PhoneApp.row(PhoneApp.find(main.getResideMenu(), ListView.class), 1)
                .findViewById(R.id.text);
        assertEquals(main.getResources().getColor(R.color.menu_text_color), playbackRow.getCurrentTextColor());
    }

    /**
     * The same flow on the tablet layout. The alarm shows as a prompt dialog, the alarm list sits
     * under the settings tab, and playback is checked through window 0 of PlayVideoViewerManager.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void alarmOpenedFromTheTabletListPlaysItsRecording() throws Exception {
        MainFragmentActivity main = (MainFragmentActivity) startWithAlarm(MainFragmentActivity.class);
        EyeHomeDevice nvr = PhoneApp.device(PhoneApp.NVR);
        long alarmTime = PNotificationService.mAlarmInfoList.get(0).getPlayTime();
        TextView prompt = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_msg);
        assertTrue(prompt.getText().toString().startsWith("NVR  Channel 03\n"));

        ((TabWidget) main.findViewById(R.id.hd_main_tabs)).getChildTabViewAt(2).performClick();
        // Tab 2 is settings; idling lets its item list be built before it is searched.
        PhoneApp.idle();
        ListView items = (ListView) main.findViewById(R.id.setting_itemlist);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // The settings rows carry their icon's drawable ID as their view ID, so this picks the
            // alarm entry wherever it sits in the list.
            if (PhoneApp.row(items, i).getId() == R.drawable.menu_alarm) {
                items.performItemClick(PhoneApp.row(items, i), i, 0);
            }
        }
        // The alarm list opened by that row is the first ListView found under
        // setting_items_content.
        ListView list = PhoneApp.find(main.findViewById(R.id.setting_items_content), ListView.class);
        list.performItemClick(PhoneApp.row(list, 0), 0, 0);
        startNotificationService(shadowOf(app).getNextStartedService());

        PlayVideoViewerManager manager = PlayVideoViewerManager.getInstance();
        // The alarm plays in window 0. The test waits for its play data to report success before
        // it checks the device, channel 2 and the play time.
        PhoneApp.waitFor("the window plays", () -> manager.getPlayVideoData(0).isPlaySuccessful());
        assertEquals(nvr.getDvrId(), manager.getPlayVideoData(0).getDvrId());
        assertEquals(2, manager.getPlayVideoData(0).getChannel());
        assertPlaysFrom(nvr, 2, alarmTime);
        CalendarProgressBar bar = (CalendarProgressBar) main.findViewById(R.id.playback_progress_bar_one);
        assertTrue("the time bars show", bar.isShown());
        PhoneApp.waitFor("the recording on the time bar",
                () -> records(ReflectionHelpers.getField(bar, "mVideoOneDayInfo"), alarmTime));
    }

    /** Starts the app on main, switches push on for the NVR and pushes an alarm of its channel 2. */
    private Activity startWithAlarm(Class<? extends Activity> main) throws Exception {
        // Order matters here. PhoneApp.start comes before the screen is built. Push is enabled
        // before the alarm is delivered, because with push off deliverAlarm records no start, as
        // the switch test shows. controller is kept so tearDown can stop the screen and PhoneApp.
        PhoneApp.start();
        controller = Robolectric.buildActivity(main).setup();
        EyeHomeDevice nvr = PhoneApp.device(PhoneApp.NVR);
        startPushRegister(Intents.ACTION_ENABLE_DEVICE_PUSH, nvr);
        PushServer.deliverAlarm(app, nvr.getPushId(), 2, "Motion", System.currentTimeMillis());
        startNotificationService(shadowOf(app).getNextStartedService());
        return (Activity) controller.get();
    }

    /** The device's channel plays in remote playback within 5 s of time. */
    private static void assertPlaysFrom(EyeHomeDevice dev, int channel, long time) {
        // microseconds of the local wall clock, written as UTC
        long played = SCDevice.getInstance().getPlayTime(dev.getDvrId(), channel) / 1000
                - TimeZone.getDefault().getOffset(time);
        // Worked example: at UTC+5:30 the offset is 19,800,000 ms. A wall-clock reading of
        // 10:00:00 stored as UTC becomes 04:30:00 UTC after the subtraction, which is the real
        // instant to compare with the alarm time.
        assertTrue("plays " + (played - time) + " ms from the alarm", Math.abs(played - time) < 5000);
    }

    /** A time bar's day holds a recording over time. */
    private static boolean records(VideoOneDayInfo day, long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // The alarm's second of the day in the default zone; for example, 10:00:05 gives 36005.
        int second = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
        // A day that is not loaded yet (null) holds no recordings. Both ends of a recording count
        // as inside it.
        for (VideoHourOfDayInfo recording : day == null ? new ArrayList<VideoHourOfDayInfo>() : day.getVideoHourOfDayInfoList()) {
            if (recording.getStartSeconds() <= second && second <= recording.getEndSeconds()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a fresh service instance per intent, then runs create and startCommand with flags 0
     * and start ID 1. Only state in static fields such as mAlarmInfoList carries over between
     * calls.
     */
    private void startNotificationService(Intent intent) {
        Robolectric.buildService(PNotificationService.class, intent).create().startCommand(0, 1);
        // LocalBroadcastManager delivers through the main looper, so this idle is what hands the
        // service's broadcasts and posted UI work over before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The extras that the tablet alarm manager's push switch sends. */
    private void startPushRegister(String action, EyeHomeDevice dev) {
        // The extras include del_flag false and the push type from the device's login response.
        Intent intent = new Intent(app, PushRegisterIntentService.class).setAction(action)
                .putExtra("pushid", dev.getPushId()).putExtra("dvrId", dev.getDvrId())
                .putExtra("pushtype", dev.getLoginRsp().getPushType())
                .putExtra("devicename", dev.getDeviceName()).putExtra("del_flag", false);
        ServiceController<PushRegisterIntentService> controller =
                Robolectric.buildService(PushRegisterIntentService.class, intent).create().startCommand(0, 1);
        // An IntentService handles its intent on its own looper thread, held in mServiceLooper.
        // That looper is idled to run the request, then the main looper to deliver what the
        // request posted.
        Looper worker = ReflectionHelpers.getField(controller.get(), "mServiceLooper");
        shadowOf(worker).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads usedpush from the dvr_usr row with that ID. With no such row, moveToFirst returns
     * false and getInt throws; the finally block closes the cursor either way.
     */
    private static int usedPushInDB(DBhelper db, int dvrId) {
        Cursor cur = db.getSqlDB().rawQuery("select usedpush from dvr_usr where id=?",
                new String[] { String.valueOf(dvrId) });
        try {
            cur.moveToFirst();
            return cur.getInt(0);
        } finally {
            cur.close();
        }
    }
}
