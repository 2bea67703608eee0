/*
 * Robolectric tests host the tablet SettingFragment in a bare activity and open a configuration
 * page for PhoneApp's DVR. They send the fragment's own handler the SHOW_CONF_DEV_LAYOUT message,
 * click a menu row, then edit the page through its views. Each test calls PhoneApp.start() first,
 * since dvrId comes from PhoneApp.device(DVR), and reads the results back through the SCDevice
 * singleton. One test changes a main-stream bitrate and copies it to other channels; the other
 * toggles one hour of the normal record schedule.
 */
package com.client.rxcamview;

import static com.client.rxcamview.PhoneApp.DVR;
import static com.client.rxcamview.PhoneApp.idle;
import static com.client.rxcamview.PhoneApp.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.client.rxcamview.cellview.HourLayout;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.hd.activity.SettingFragment;
import com.client.rxcamview.hd.customwigdet.SettingHeadLayout;
import com.client.rxcamview.network.ChannelParam;
import com.client.rxcamview.network.SCDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The tablet's device configuration: settings changed on their pages reach the device. */
@RunWith(RobolectricTestRunner.class)
public class ConfPagesTest {

    /** Hosts the tablet settings screen. */
    public static class Host extends FragmentActivity {
        /**
         * The fragment is created with the activity, so tests can reach its private fields through
         * ReflectionHelpers.
         */
        SettingFragment settings = new SettingFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            // A generated id gives the fragment transaction a container to add into.
            content.setId(View.generateViewId());
            setContentView(content);
            getSupportFragmentManager().beginTransaction().add(content.getId(), settings).commit();
        }
    }

    /** The DVR's configuration menu (908, as from the device picker), then the page of its row. */
    private static Host openPage(int row) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // mHandler is private to the fragment, so it is read by reflection, and the string must
        // match the field name.
        Handler settings = ReflectionHelpers.getField(host.settings, "mHandler");
        Message open = settings.obtainMessage(Intents.SHOW_CONF_DEV_LAYOUT);
        open.getData().putString("devicename", DVR);
        settings.sendMessage(open);
        // sendMessage only queues the message, so the test idles before looking up the menu list.
        idle();
        ((ListView) host.findViewById(R.id.conf_menu_listview)).performItemClick(null, row, row);
        idle();
        return host;
    }

    @Test
    public void mainStreamSavedAndCopiedReachesTheDevice() throws Exception {
        PhoneApp.start();
        final int dvrId = PhoneApp.device(DVR).getDvrId();
        // Index 1 is neither edited nor a copy target, so its bitrate must be the same after the
        // save.
        int untouched = SCDevice.getInstance().getStreamParameter(dvrId, Intents.CONF_MAIN_STREAM).get(1).channelBitrate;
        Host host = openPage(2);
        final EditText bitrate = (EditText) host.findViewById(R.id.conf_stream_bitrate_edittext);
        // The bitrate field stays empty until the page has loaded channel 1's values, so the test
        // waits before editing it.
        waitFor("the main stream of channel 1", () -> bitrate.getText().length() > 0);

        // channel 1 gets a new bitrate, copied to channels 3 and 6 through the copy picker, then saved
        bitrate.setText("1234");
        host.findViewById(R.id.conf_copy_channel_btn).performClick();
        idle();
        ListView channels = (ListView) host.findViewById(R.id.conf_copy_channel_listview);
        // Copy picker rows are 0-based channel indices: rows 2 and 5 are channels 3 and 6, checked
        // below as saved.get(2) and saved.get(5).
        channels.performItemClick(null, 2, 2);
        channels.performItemClick(null, 5, 5);
        ((SettingHeadLayout) host.findViewById(R.id.setting_head_bar)).actionBtn.performClick();
        idle();
        // Save is pressed only after the copy selection has been confirmed, so the new bitrate
        // goes out for channel 1 and both copy targets.
        host.findViewById(R.id.conf_save_btn).performClick();
        // The wait polls the device until index 0 (channel 1) reports 1234; only then are the
        // copies checked.
        waitFor("the save", () -> SCDevice.getInstance()
                .getStreamParameter(dvrId, Intents.CONF_MAIN_STREAM).get(0).channelBitrate == 1234);

        ArrayList<ChannelParam> saved = SCDevice.getInstance().getStreamParameter(dvrId, Intents.CONF_MAIN_STREAM);
        assertEquals(1234, saved.get(2).channelBitrate);
        assertEquals(1234, saved.get(5).channelBitrate);
        assertEquals(untouched, saved.get(1).channelBitrate);
    }

    @Test
    public void recordScheduleChangedOnItsPageReachesTheDevice() throws Exception {
        PhoneApp.start();
        final int dvrId = PhoneApp.device(DVR).getDvrId();
        SCDevice device = SCDevice.getInstance();
        // Loads the schedule from the device so the starting hour mask of the first channel and
        // day 0 can be recorded.
        device.initScheduleParameter(dvrId);
        final int before = device.getScheduleParameter(dvrId).get(0).getNormalHourList()[0];
        final Host host = openPage(4);
        // Eight spinner entries show that the page holds the DVR's channel list.
        waitFor("the device's channels", () -> ((Spinner) host.findViewById(R.id.schedule_channel_spinner)).getCount() == 8);

        // a tap on hour 1 of the normal row (row 0 holds the titles), then save
        HourLayout hours = (HourLayout) host.findViewById(R.id.channel_layout);
        // Each cell is the main view's width over 24 hours. A touch at 1.5 cells on both axes hits
        // the centre of hour 1 in row 1; for example, a 480 px view gives 20 px cells and a touch
        // at (30, 30).
        int cell = hours.getMainView().getWidth() / 24;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a tap with no movement.
        hours.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell * 1.5f, cell * 1.5f, 0));
        hours.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, cell * 1.5f, cell * 1.5f, 0));
        host.findViewById(R.id.schedule_save_channels_info).performClick();
        // Each poll reloads the schedule, and the wait uses a non-negative return from the reload
        // as its success test. It then expects bit 1 (hour 1) of day 0 to have flipped: before ^ 1
        // << 1 groups as before ^ 2, so a mask of 0 becomes 2 and 3 becomes 1.
        waitFor("the save", () -> device.initScheduleParameter(dvrId) >= 0
                && device.getScheduleParameter(dvrId).get(0).getNormalHourList()[0] == (before ^ 1 << 1));
    }
}
