package com.client.rxcamview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.client.rxcamview.activity.ChannelSetActivity;
import com.client.rxcamview.activity.MainActivity;
import com.client.rxcamview.activity.RemotePlaybackSelChannelActivity;
import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.service.PNotificationService;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.util.DataObserver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * The phone app as the screen tests find it: the stand-in's two devices (stubs/devices.properties)
 * saved and logged in, and helpers to use MainActivity's side menu.
 */
final class PhoneApp {

    static final String DVR = "DVR";
    static final String NVR = "NVR";

    private PhoneApp() {
    }

    /** A fresh database with DVR (127.0.0.1:9000, admin/123456, 8 channels) and NVR (by ID). */
    static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.isTable = false;
        // the singletons may still hold an earlier test's files
        DBhelper.getInstance(app).destroy();
        AppUtil.startInit(app);
        AppUtil.init(app);
        stop();
        DBhelper db = DBhelper.getInstance(app);
        db.insertEyeHomeDevice(DVR, "127.0.0.1", 9000, "", "admin", "123456", 8, 0, "");
        db.insertEyeHomeDevice(NVR, "", 0, "CHA1234567890", "admin", "", 4, 1, "CHA1234567890");
        DevicesManager devices = DevicesManager.getInstance(app);
        devices.insertDevices(db.getAllDevices());
        for (EyeHomeDevice dev : devices.getAllDevices()) {
            devices.deviceLogin(dev);
            assertTrue(dev.getDeviceName() + " logs in", dev.isLogined());
        }
        return app;
    }

    /** Logs every device out and forgets them, for the next test. */
    static void stop() {
        Application app = RuntimeEnvironment.getApplication();
        SCDevice.destroyAll();
        DevicesManager.getInstance(app).deleteAllDevices();
        // the database file outlives a test (DBOpenHelper keeps the first path): empty it
        AppUtil.copyDatabase(app, true);
        PNotificationService.mAlarmInfoList.clear();
    }

    static EyeHomeDevice device(String name) {
        return DevicesManager.getInstance(RuntimeEnvironment.getApplication()).getEyeHomeDeviceByDevName(name);
    }

    /** Taps the side-menu row of menuId (MainActivity gives each row its menu drawable's id). */
    static void tapMenu(MainActivity main, int menuId) {
        ListView menu = find(main.getResideMenu(), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (row.getId() == menuId) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no menu row " + menuId);
    }

    /** The main screen's fragment (live view, playback, ...). */
    static View screen(MainActivity main) {
        return main.findViewById(R.id.main_fragment);
    }

    /** Taps the "+" of the first empty window of the shown screen and returns the picker it asks for. */
    static ShadowActivity.IntentForResult openPicker(final MainActivity main, Class<? extends Activity> picker)
            throws Exception {
        waitFor("windows laid out", () -> screen(main).findViewById(R.id.live_plus_btn) != null);
        screen(main).findViewById(R.id.live_plus_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(picker.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    /** Taps channel (0-based) of the first device, DVR, in a picker. */
    static void tapChannel(Activity picker, int channel) {
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.playbacklistview);
        list.expandGroup(0);
        idle();
        list.performItemClick(null, 1 + channel, 0);
        idle();
    }

    /** Opens channel of DVR in live view through a window's "+" and waits for its frames. */
    static void playLive(MainActivity main, final int channel) throws Exception {
        ShadowActivity.IntentForResult request = openPicker(main, ChannelSetActivity.class);
        Activity picker = Robolectric.buildActivity(ChannelSetActivity.class, request.intent).setup().get();
        tapChannel(picker, channel);
        assertTrue(picker.isFinishing());
        final int dvrId = device(DVR).getDvrId();
        final boolean[] frame = new boolean[1];
        DataObserver observer = new DataObserver() {
            @Override
            public void viewUpdate(int id, int ch, long flag) {
                frame[0] |= id == dvrId && ch == channel;
            }

            @Override
            public void viewInfoUpdate(int type, int data, int reserve, int id, int ch, long flag) {
            }
        };
        DataUpdater.getInstance().registerObserver(observer);
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor("frames of the channel", () -> frame[0]);
        DataUpdater.getInstance().unRegisterObserver(observer);
    }

    /** Opens remote playback from the menu and plays channel of DVR on day through a window's "+". */
    static void playDay(MainActivity main, final int channel, Calendar day) throws Exception {
        tapMenu(main, R.drawable.menu_playback);
        ShadowActivity.IntentForResult request = openPicker(main, RemotePlaybackSelChannelActivity.class);
        Activity picker = Robolectric.buildActivity(RemotePlaybackSelChannelActivity.class, request.intent)
                .setup().get();
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tapChannel(picker, channel);
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        final int dvrId = device(DVR).getDvrId();
        waitFor("playback starts", () -> SCDevice.getInstance().getPlayTime(dvrId, channel) >= 0);
    }

    /** The row view the list shows at position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for ms of real time while the device stand-in works on its own thread. */
    static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Runs the main looper, its clock moving with real time, until done holds, for at most 10 s
     * (device answers come on threads).
     */
    static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out: " + what);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
