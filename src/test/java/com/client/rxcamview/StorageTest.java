package com.client.rxcamview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.db.DBOpenHelper;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.timebar.TimeBarUtil;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.util.DataObserver;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.GroupInfo;
import com.client.rxcamview.viewdata.MediaInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The database, the time bar and the callback path that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private Application app;
    private DBhelper db;
    private final Recorder kept = new Recorder();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resetDatabase();
        AppUtil.startInit(app);
        db = DBhelper.getInstance(app);
    }

    @After
    public void tearDown() {
        DataUpdater.getInstance().unRegisterObserver(kept);
        resetDatabase();
    }

    /** DBhelper and DBOpenHelper.DATABASE_NAME are static: close and delete the file they point at. */
    private void resetDatabase() {
        DBhelper.getInstance(app).destroy();
        SQLiteDatabase.deleteDatabase(new File(DBOpenHelper.DATABASE_NAME));
    }

    @Test
    public void deviceSavedByTheAddScreenReadsBackAfterARestart() {
        saveByAddress("Tom's DVR", "127.0.0.1", 9000, "admin", "123456", 0);
        saveById("NVR", "0012345678", "admin", "");
        // the next start: startInit must keep the existing database
        db.destroy();
        AppUtil.startInit(app);
        db = DBhelper.getInstance(app);

        EyeHomeDevice[] devices = db.getAllDevices();
        assertEquals(2, devices.length);
        EyeHomeDevice dvr = devices[0];
        // DeviceAddActivity keys the device it adds by its own id query
        assertEquals(idByName("Tom's DVR"), dvr.getDvrId());
        assertEquals("Tom's DVR", dvr.getDeviceName());
        assertEquals("127.0.0.1", dvr.getDeviceIP());
        assertEquals(9000, dvr.getDevicePort());
        assertEquals("admin", dvr.getUsrName());
        assertEquals("123456", dvr.getUsrPassword());
        assertFalse(dvr.isUseDDNSid());
        EyeHomeDevice nvr = devices[1];
        assertTrue(nvr.isUseDDNSid());
        assertEquals("0012345678", nvr.getDdnsid());
        assertEquals("0012345678", nvr.getPushId());
        assertEquals("", nvr.getUsrPassword());
    }

    @Test
    public void favouritesSurviveADeviceEdit() {
        saveByAddress("DVR", "127.0.0.1", 9000, "admin", "123456", 8);
        EyeHomeDevice[] devices = db.getAllDevices();
        int id = devices[0].getDvrId();
        // the settings screen stars the third channel of the device's list
        ChildInfo third = db.loadAllChannelInFavorite(devices).get(0).getListChilds().get(2);
        db.saveFavorite(third.getDeviceName(), third.getChannel());

        // DeviceAddActivity.saveDeviceInfo renames the device at the same address
        sql("update dvr_usr set devicename='Front door',deviceip='127.0.0.1',deviceport=9000,usrname='admin',"
                + "usrpwd='123456',chnum=8, ddnsid='',useddnsid=0 ,pushid='' where id='" + id + "'");
        sql("delete from channelinfo where devicename='DVR';");
        insertChannelRows("Front door", 8);
        db.updateFavorite("Front door", "DVR");

        List<ChildInfo> favourites = db.loadFavoriteChannels(db.getAllDevices());
        assertEquals(1, favourites.size());
        assertEquals("Front door", favourites.get(0).getDeviceName());
        assertEquals(id, favourites.get(0).getDvrId());
        // the live screen plays this channel and stars it with isFavorite: both 0-based
        assertEquals(2, favourites.get(0).getChannel());
        assertTrue(db.isFavorite("Front door", 2));
    }

    @Test
    public void picturesAndRecordingsAreListedPerDevice() {
        db.savePicture("DVR", 3, "IMAGE_b.jpg", "2000");
        db.savePicture("NVR", 1, "IMAGE_c.jpg", "1500");
        db.savePicture("DVR", 0, "IMAGE_a.jpg", "1000");
        db.savePicture("DVR", 3, "IMAGE_d.jpg", "3000");
        db.saveRecord("DVR", 3, "VIDEO_a.rec", "IMAGE_e.jpg", "4000");

        List<GroupInfo> pictures = db.loadPictureData();
        assertEquals(2, pictures.size());
        assertEquals("DVR", pictures.get(0).getDeviceName());
        // the list screen counts them and shows the last one as the device's thumbnail
        assertEquals(Arrays.asList("IMAGE_a.jpg", "IMAGE_b.jpg", "IMAGE_d.jpg"), imageNames(pictures.get(0)));
        assertEquals(Arrays.asList("IMAGE_c.jpg"), imageNames(pictures.get(1)));

        List<GroupInfo> videos = db.loadVideoData();
        assertEquals(1, videos.size());
        MediaInfo video = videos.get(0).getListChilds().get(0).getMediaInfoList().get(0);
        assertEquals("VIDEO_a.rec", video.getName());
        assertEquals("IMAGE_e.jpg", video.getImageName());

        List<MediaInfo> dvr = db.getImageMediaInfos(app, "DVR");
        assertEquals(3, dvr.size());
        assertEquals("IMAGE_b.jpg", dvr.get(1).getImageName());
        // shown as "Channel 4"
        assertEquals(4, dvr.get(1).getChannel());
    }

    @Test
    public void timeBarMapsScrollOffsetToTimeAndBack() {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, Calendar.MAY, 15);
        TimeBarUtil bar = new TimeBarUtil(2);
        bar.setStartDate(day);
        bar.setTimeBarWidth(1000);
        long first = bar.getFirstTime().getTimeInMillis();
        assertEquals(day.getTimeInMillis(), first);

        // 166 px an hour: 500 px is 3:00:44, the first second that the screens' whole-second
        // scroll-back puts at 500 px again
        bar.setStartCalendar(500);
        long selected = bar.getSelectTime().getTimeInMillis();
        assertEquals(first + 10844 * 1000L, selected);
        assertEquals(500, (int) ((selected - first) / 1000 * bar.getOneSecWidth()));
        bar.setSelectTime(0);
        assertEquals(first, bar.getSelectTime().getTimeInMillis());
        // the end of the scroll is the end of the day
        bar.setSelectTime((int) bar.getmTimeBarWidth() - 1000);
        assertEquals(bar.getStopCalendar().getTimeInMillis(), bar.getSelectTime().getTimeInMillis());

        // zoomed out to two hours a label: 500 px is 6:01:27
        bar.init(bar.getNextType());
        bar.setStartCalendar(500);
        assertEquals(first + 21687 * 1000L, bar.getSelectTime().getTimeInMillis());
    }

    @Test
    public void deviceTimeReadsAsLocalWallClock() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // the device reports its wall clock as if it were UTC, in microseconds
            Calendar device = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            device.clear();
            device.set(2024, Calendar.MAY, 15, 14, 25, 36);
            Calendar local = Calendar.getInstance();
            local.clear();
            local.set(2024, Calendar.MAY, 15, 14, 25, 36);
            assertEquals(local.getTimeInMillis(), TimeBarUtil.getTimeInMillis(device.getTimeInMillis() * 1000));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void dataUpdaterReachesRegisteredObserversOnly() {
        Recorder dropped = new Recorder();
        DataUpdater updater = DataUpdater.getInstance();
        updater.registerObserver(kept);
        updater.registerObserver(kept);
        updater.registerObserver(dropped);
        updater.unRegisterObserver(dropped);

        updater.update(1, 202, 0, 5, 3, 77L);
        updater.viewUpdate(5, 3, 77L);

        assertEquals(Arrays.asList("info 1 202 0 5 3 77", "frame 5 3 77"), kept.events);
        assertTrue(dropped.events.isEmpty());
    }

    // ---- DeviceAddActivity's SQL, as saveDeviceInfo writes it ----

    private void saveByAddress(String name, String ip, int port, String user, String pwd, int chnum) {
        sql("insert into dvr_usr values(null,'" + AppUtil.sqliteEscape(name) + "','" + AppUtil.sqliteEscape(ip)
                + "','" + port + "','" + AppUtil.sqliteEscape(user) + "','" + AppUtil.sqliteEscape(pwd) + "','"
                + chnum + "','','0','','0','0'); ");
        sql("delete from channelinfo where devicename='" + AppUtil.sqliteEscape(name) + "';");
        insertChannelRows(name, chnum);
    }

    private void saveById(String name, String id, String user, String pwd) {
        sql("insert into dvr_usr values(null,'" + AppUtil.sqliteEscape(name) + "','','9000','"
                + AppUtil.sqliteEscape(user) + "','" + AppUtil.sqliteEscape(pwd) + "','0','"
                + AppUtil.sqliteEscape(id) + "','1','" + AppUtil.sqliteEscape(id) + "','0','0'); ");
    }

    private void insertChannelRows(String name, int chnum) {
        for (int channelIndex = 1; channelIndex <= chnum; channelIndex++) {
            sql("insert into channelinfo values(null,'" + AppUtil.sqliteEscape(name) + "', '" + channelIndex
                    + "', '" + channelIndex + "', '','','','','','');");
        }
    }

    private int idByName(String name) {
        Cursor cur = db.getSqlDB().rawQuery(
                "select id from dvr_usr where devicename='" + AppUtil.sqliteEscape(name) + "'", null);
        try {
            return cur.moveToFirst() ? cur.getInt(0) : -1;
        } finally {
            cur.close();
        }
    }

    private void sql(String sql) {
        db.getSqlDB().execSQL(sql);
    }

    private static List<String> imageNames(GroupInfo group) {
        List<String> names = new ArrayList<String>();
        for (ChildInfo child : group.getListChilds()) {
            for (MediaInfo media : child.getMediaInfoList()) {
                names.add(media.getImageName());
            }
        }
        return names;
    }

    private static class Recorder implements DataObserver {
        final List<String> events = new ArrayList<String>();

        @Override
        public synchronized void viewUpdate(int dvrId, int channel, long flag) {
            events.add("frame " + dvrId + " " + channel + " " + flag);
        }

        @Override
        public synchronized void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {
            events.add("info " + type + " " + data + " " + reserve + " " + dvrId + " " + channel + " " + flag);
        }
    }
}
