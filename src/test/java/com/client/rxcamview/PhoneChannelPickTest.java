package com.client.rxcamview;

import static com.client.rxcamview.PhoneApp.DVR;
import static com.client.rxcamview.PhoneApp.NVR;
import static com.client.rxcamview.PhoneApp.openPicker;
import static com.client.rxcamview.PhoneApp.screen;
import static com.client.rxcamview.PhoneApp.tapChannel;
import static com.client.rxcamview.PhoneApp.tapMenu;
import static com.client.rxcamview.PhoneApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.client.rxcamview.activity.ChannelSetActivity;
import com.client.rxcamview.activity.MainActivity;
import com.client.rxcamview.activity.RemotePlaybackSelChannelActivity;
import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.DataObserver;
import com.client.rxcamview.viewdata.ChildInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The channel pickers of live view and remote playback, opened by a window's "+" or the head's add button. */
@RunWith(RobolectricTestRunner.class)
public class PhoneChannelPickTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private int dvrId;

    @Before
    public void setUp() throws Exception {
        PhoneApp.start();
        dvrId = PhoneApp.device(DVR).getDvrId();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        PhoneApp.stop();
    }

    @Test
    public void channelAndDayPickedForPlaybackPlay() throws Exception {
        tapMenu(main, R.drawable.menu_playback);
        ShadowActivity.IntentForResult request = openPicker(main, RemotePlaybackSelChannelActivity.class);
        Activity picker = Robolectric.buildActivity(RemotePlaybackSelChannelActivity.class, request.intent)
                .setup().get();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        PhoneApp.find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(
                yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        tapChannel(picker, 1);

        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(dvrId, result.getIntExtra("dvrId", -1));
        assertEquals(1, result.getIntExtra("channel", -1));
        assertEquals(yesterday.get(Calendar.DAY_OF_MONTH), result.getIntExtra("day", 0));

        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), result);
        final SCDevice device = SCDevice.getInstance();
        waitFor("playback of channel 2 starts", () -> device.getPlayTime(dvrId, 1) >= 0);
        // microseconds of the local wall clock, written as UTC
        Calendar played = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        played.setTimeInMillis(device.getPlayTime(dvrId, 1) / 1000);
        assertEquals(yesterday.get(Calendar.DAY_OF_MONTH), played.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void channelPickedForLiveViewPlays() throws Exception {
        ShadowActivity.IntentForResult request = openPicker(main, ChannelSetActivity.class);
        Activity picker = Robolectric.buildActivity(ChannelSetActivity.class, request.intent).setup().get();
        tapChannel(picker, 2);

        assertTrue(picker.isFinishing());
        assertEquals(2, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(DVR, result.getStringExtra("devicename"));
        assertEquals(2, result.getIntExtra("channel", -1));

        final boolean[] frame = new boolean[1];
        DataObserver observer = new DataObserver() {
            @Override
            public void viewUpdate(int id, int channel, long flag) {
                frame[0] |= id == dvrId && channel == 2;
            }

            @Override
            public void viewInfoUpdate(int type, int data, int reserve, int id, int channel, long flag) {
            }
        };
        DataUpdater.getInstance().registerObserver(observer);
        shadowOf(main).receiveResult(request.intent, 2, result);
        waitFor("frames of channel 3 arrive", () -> frame[0]);
        DataUpdater.getInstance().unRegisterObserver(observer);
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
}
