package com.client.rxcamview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.client.rxcamview.activity.MainActivity;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.service.PNotificationService;
import com.client.rxcamview.util.AppUtil;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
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

    /** The row view the list shows at position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
