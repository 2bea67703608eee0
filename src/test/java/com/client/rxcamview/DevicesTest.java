/*
 * Tests device login and live streaming through the app's singletons under Robolectric. Each test
 * starts from the state that reset wipes, initialised the way the app starts, with SCDevice
 * handing its callbacks to DataUpdater. Devices are written to the database with DBhelper, copied
 * into DevicesManager and logged in, either by AppUtil.loadAllDevicesFromDB or by deviceLogin.
 * Results are read from local broadcasts, from MessageRecorder handlers given to DevicesManager or
 * to a LiveVideoViewerManager, and from the EyeHomeDevice objects. Device answers arrive on other
 * threads, so the tests poll with waitFor or run the main looper with idle before asserting.
 */
package com.client.rxcamview;

import static com.client.rxcamview.PhoneApp.idle;
import static com.client.rxcamview.PhoneApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.DBOpenHelper;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.mediamanager.LiveVideoViewerManager;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.util.DataObserver;
import com.client.rxcamview.viewdata.PlayVideoData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The device jobs against the stand-in's devices (stubs/devices.properties): start-up login,
 * failed logins and live view.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    private Application app;
    private DBhelper db;
    private DevicesManager devices;
    private SCDevice sc;
    /**
     * Holds the observers registered through observe, so tearDown can unregister each one and the
     * DataUpdater singleton stops calling into a finished test's handlers.
     */
    private final List<DataObserver> observers = new ArrayList<DataObserver>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears state before initialising, since the singletons may still hold what an earlier
        // test left and startInit/init would otherwise run against it.
        reset();
        // as StartupActivity: startInit, the SDK wired to DataUpdater, then init
        AppUtil.startInit(app);
        SCDevice.getInstance().setDataUpdater(DataUpdater.getInstance());
        AppUtil.init(app);
        db = DBhelper.getInstance(app);
        devices = DevicesManager.getInstance(app);
        sc = SCDevice.getInstance();
    }

    @After
    public void tearDown() {
        // Unregisters the observers before reset, so nothing delivered while sessions close
        // reaches a recorder of this test.
        for (DataObserver observer : observers) {
            DataUpdater.getInstance().unRegisterObserver(observer);
        }
        reset();
    }

    /** The singletons outlive a test: sessions, device list, handlers and the database file. */
    private void reset() {
        // Ends the device sessions first, before the device list they belong to is emptied.
        SCDevice.destroyAll();
        DevicesManager manager = DevicesManager.getInstance(app);
        // Dropping both handlers stops a former test's MessageRecorder from receiving messages
        // produced in the next test.
        manager.setAddDevHandler(null);
        manager.setPlayHandler(null);
        manager.deleteAllDevices();
        // The helper is torn down before the file named by DBOpenHelper.DATABASE_NAME is deleted,
        // so the next test begins with no saved devices.
        DBhelper.getInstance(app).destroy();
        SQLiteDatabase.deleteDatabase(new File(DBOpenHelper.DATABASE_NAME));
    }

    @Test
    public void savedDevicesLogInAtStartWithTheirChannels() throws Exception {
        // Both rows are saved with channel count 0, so the counts asserted below can only have
        // been filled in by the login.
        save("DVR");
        save("NVR");
        // Keyed by dvrId, holding the last status broadcast for that device; -1 marks an extra
        // that was missing from the intent.
        final Map<Integer, Integer> status = new HashMap<Integer, Integer>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                status.put(intent.getIntExtra("dvrId", -1), intent.getIntExtra("status", -1));
            }
        };
        // Registered before loadAllDevicesFromDB so that no login-finished broadcast sent during
        // the load is missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver,
                new IntentFilter(ApplicationAttr.DEVICE_LOGIN_FINISH_ACTION));
        try {
            AppUtil.loadAllDevicesFromDB(app);
            final EyeHomeDevice dvr = devices.getEyeHomeDeviceByDevName("DVR");
            final EyeHomeDevice nvr = devices.getEyeHomeDeviceByDevName("NVR");
            // Requires the login flag on both devices and also a broadcast from each, because
            // status.size() >= 2 counts distinct dvrIds.
            waitFor("both logged in", new Callable<Boolean>() {
                public Boolean call() {
                    return dvr.isLogined() && nvr.isLogined() && status.size() >= 2;
                }
            });
            // Both devices must have broadcast status 101; if the status extra were absent, the
            // receiver's -1 default would make this fail.
            assertEquals(Integer.valueOf(101), status.get(dvr.getDvrId()));
            assertEquals(Integer.valueOf(101), status.get(nvr.getDvrId()));
            // the channel counts come from the devices (saved as 0)
            assertEquals(8, dvr.getChannelNum());
            assertEquals(4, nvr.getChannelNum());
            assertEquals(122, nvr.getP2pConnectStatus());
            // what the live screen checks before liveStart: the NVR's channel status, the preview right
            assertFalse(devices.checkChannleIsOnline(nvr.getDvrId(), 3));
            // Channel 7 is the DVR's last of 8 channels, so the preview-right check covers the
            // highest index of the range.
            assertTrue(AppUtil.checkChannelRight(dvr.getUsrRight().PreviewChannel, 7));
        } finally {
            // Unregistered even when an assertion fails, since LocalBroadcastManager is an
            // application-wide instance that later tests share.
            LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        }
    }

    @Test
    public void wrongPasswordAndUnknownAddressEndInTheAddScreensMessages() {
        // The first row uses the password 654321 against the DVR's address; the second uses an
        // address where nothing answers. Both are logged in directly, not through the start-up
        // load, so the results reach the add-screen handler.
        db.insertEyeHomeDevice("Wrong password", "127.0.0.1", 9000, "", "admin", "654321", 0, 0, "");
        db.insertEyeHomeDevice("Nobody there", "10.9.8.7", 9000, "", "admin", "123456", 0, 0, "");
        MessageRecorder handler = new MessageRecorder();
        devices.setAddDevHandler(handler);
        // Each database row is registered with DevicesManager before deviceLogin is called on it.
        for (EyeHomeDevice dev : db.getAllDevices()) {
            devices.insertDevice(dev);
            devices.deviceLogin(dev);
        }
        // Runs the queued main-looper messages once, so the assertion only sees results already
        // posted when idle runs.
        idle();

        // DeviceAddActivity's handler: 602 with 104 shows msg_connect_passworderror, with 2 connect_fail
        assertEquals(Arrays.asList("602 104 " + db.getDBid("Wrong password"), "602 2 " + db.getDBid("Nobody there")),
                handler.messages);
        assertFalse(devices.getEyeHomeDeviceByDevName("Wrong password").isLogined());
    }

    @Test
    public void liveStreamDeliversFramesToItsViewerManager() throws Exception {
        final int dvr = login("DVR").getDvrId();
        final int nvr = login("NVR").getDvrId();
        final MessageRecorder handler = new MessageRecorder();
        // Registered through observe so that tearDown removes it; the manager reports to handler.
        observe(new LiveVideoViewerManager(handler));

        // The last argument is a flag that comes back in every PlayVideoData message, so flags 11
        // and 12 tell the two streams apart.
        sc.liveStart(dvr, 0, 1, 11L);
        sc.liveStart(nvr, 3, 1, 12L);
        // Waits for codes 15 and 109 on DVR channel 0 and for code 16 on NVR channel 3.
        waitFor("open, frames, and the camera-less channel failing", new Callable<Boolean>() {
            public Boolean call() {
                return handler.has("15 " + dvr + " 0 11") && handler.has("109 " + dvr + " 0 11")
                        && handler.has("16 " + nvr + " 3 12");
            }
        });
        assertFalse(handler.has("109 " + nvr + " 3 12"));

        // The sleeps and idles after liveStop let messages already in flight arrive first.
        // Clearing the list and then waiting another 300 ms checks that no new 109 arrives for DVR
        // channel 0 once it has stopped.
        sc.liveStop(dvr, 0);
        Thread.sleep(200);
        idle();
        handler.messages.clear();
        Thread.sleep(300);
        idle();
        assertFalse(handler.has("109 " + dvr + " 0 11"));
    }

    // ---- helpers ----

    /** The stand-in's two devices, as the add screen saves them (no channel count yet). */
    private void save(String name) {
        // Any name other than DVR saves the NVR row, which is identified by its ID with an empty
        // address and port 0.
        if ("DVR".equals(name)) {
            db.insertEyeHomeDevice("DVR", "127.0.0.1", 9000, "", "admin", "123456", 0, 0, "");
        } else {
            db.insertEyeHomeDevice("NVR", "", 0, "CHA1234567890", "admin", "", 0, 1, "CHA1234567890");
        }
    }

    private EyeHomeDevice login(String name) {
        save(name);
        // insertDevices receives every saved row, including one added by an earlier login call.
        devices.insertDevices(db.getAllDevices());
        EyeHomeDevice dev = devices.getEyeHomeDeviceByDevName(name);
        devices.deviceLogin(dev);
        // Asserted straight after deviceLogin with no waiting, so the login must already be
        // complete when the call returns.
        assertTrue(name + " logs in", dev.isLogined());
        return dev;
    }

    /**
     * Remembers the observer so that tearDown unregisters it, then returns it so the call can wrap
     * a constructor.
     */
    private <T extends DataObserver> T observe(T observer) {
        observers.add(observer);
        DataUpdater.getInstance().registerObserver(observer);
        return observer;
    }

    /** A screen's handler: "what dvrId channel flag" for stream messages, else "what arg1 arg2". */
    private static class MessageRecorder extends Handler {
        final List<String> messages = new ArrayList<String>();

        MessageRecorder() {
            // Bound to the main looper, so messages are handled only when the test runs that
            // looper through idle or waitFor.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof PlayVideoData) {
                PlayVideoData data = (PlayVideoData) msg.obj;
                messages.add(msg.what + " " + data.getDvrId() + " " + data.getChannel() + " " + data.getFlag());
            } else {
                messages.add(msg.what + " " + msg.arg1 + " " + msg.arg2);
            }
        }

        boolean has(String message) {
            return messages.contains(message);
        }
    }

    /** Every callback that DataUpdater hands on, as text. */
    static class Recorder implements DataObserver {
        final List<String> events = new ArrayList<String>();

        /**
         * The methods are synchronized so that appends from callbacks and reads by count do not
         * interleave between threads.
         */
        @Override
        public synchronized void viewUpdate(int dvrId, int channel, long flag) {
            events.add("frame " + dvrId + " " + channel + " " + flag);
        }

        @Override
        public synchronized void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {
            events.add("info " + type + " " + data + " " + reserve + " " + dvrId + " " + channel + " " + flag);
        }

        synchronized int count(String event) {
            int n = 0;
            for (String e : events) {
                if (e.equals(event)) {
                    n++;
                }
            }
            return n;
        }
    }
}
