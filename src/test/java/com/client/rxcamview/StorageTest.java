/*
 * Robolectric tests of DBhelper's picture and recording lists, of TimeBarUtil's mapping between
 * scroll pixels and times and its device-time conversion, and of DataUpdater's observer delivery.
 * DBhelper is one instance per process over a file that outlives a test, so setUp and tearDown
 * both close and delete that file. setUp does this before AppUtil.startInit so that initialisation
 * finds an empty database. kept is one DevicesTest.Recorder, which tearDown always unregisters
 * from the DataUpdater singleton.
 */
package com.client.rxcamview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.db.DBOpenHelper;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.timebar.TimeBarUtil;
import com.client.rxcamview.util.AppUtil;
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
    private final DevicesTest.Recorder kept = new DevicesTest.Recorder();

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
        // The database is closed first so the file is not deleted under an open handle.
        DBhelper.getInstance(app).destroy();
        SQLiteDatabase.deleteDatabase(new File(DBOpenHelper.DATABASE_NAME));
    }

    @Test
    public void picturesAndRecordingsAreListedPerDevice() {
        // The pictures are saved with the devices interleaved. Within DVR the expected order a, b,
        // d below differs from the insertion order b, a, d.
        db.savePicture("DVR", 3, "IMAGE_b.jpg", "2000");
        db.savePicture("NVR", 1, "IMAGE_c.jpg", "1500");
        db.savePicture("DVR", 0, "IMAGE_a.jpg", "1000");
        db.savePicture("DVR", 3, "IMAGE_d.jpg", "3000");
        // A recording stores a video with its own thumbnail. loadVideoData lists it, but
        // IMAGE_e.jpg does not appear among the DVR's pictures.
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
        // Index 1 is IMAGE_b, saved on channel 3. getChannel returns 4, one more than the value
        // passed to savePicture.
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
        // With no scroll yet, the first time is midnight of the start date set above.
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
        // The default zone is JVM-wide, so it is swapped for one with a half-hour offset and
        // restored in finally for later tests.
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
            // Worked through: the device value is 14:25:36 UTC in microseconds. getTimeInMillis
            // must return 14:25:36 in Kolkata, which is 08:55:36 UTC; that is the value divided by
            // 1000, minus 19,800,000 ms.
            assertEquals(local.getTimeInMillis(), TimeBarUtil.getTimeInMillis(device.getTimeInMillis() * 1000));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void dataUpdaterReachesRegisteredObserversOnly() {
        DevicesTest.Recorder dropped = new DevicesTest.Recorder();
        DataUpdater updater = DataUpdater.getInstance();
        updater.registerObserver(kept);
        // kept is registered twice, yet the expected events hold each call once, so a repeated
        // registration must not double the delivery.
        updater.registerObserver(kept);
        updater.registerObserver(dropped);
        updater.unRegisterObserver(dropped);

        // Each call must appear once in kept, with its arguments in the order passed. dropped was
        // removed before any call and must stay empty.
        updater.update(1, 202, 0, 5, 3, 77L);
        updater.viewUpdate(5, 3, 77L);

        assertEquals(Arrays.asList("info 1 202 0 5 3 77", "frame 5 3 77"), kept.events);
        assertTrue(dropped.events.isEmpty());
    }

    /**
     * Flattens a group's children and their media in list order, so the assertions check order as
     * well as membership.
     */
    private static List<String> imageNames(GroupInfo group) {
        List<String> names = new ArrayList<String>();
        for (ChildInfo child : group.getListChilds()) {
            for (MediaInfo media : child.getMediaInfoList()) {
                names.add(media.getImageName());
            }
        }
        return names;
    }
}
