/*
 * Drives the device screens of MainActivity and DeviceAddActivity. PhoneApp.start saves and logs
 * in DVR and NVR before each test, and PhoneApp.stop clears sessions and the database after it.
 * The first test adds a device through the form, edits it and deletes it from the list. At each
 * step it checks what DBhelper reads back, the login state in DevicesManager and SCDevice, and the
 * favourite and picture rows. The second test enters a device with an empty password, follows the
 * form's status text into UpdatePasswdActivity, hands the result back with receiveResult, and
 * checks that both the new login and a reload from the database succeed.
 */
package com.client.rxcamview;

import static com.client.rxcamview.PhoneApp.DVR;
import static com.client.rxcamview.PhoneApp.row;
import static com.client.rxcamview.PhoneApp.tapMenu;
import static com.client.rxcamview.PhoneApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.client.rxcamview.activity.DeviceAddActivity;
import com.client.rxcamview.activity.MainActivity;
import com.client.rxcamview.activity.UpdatePasswdActivity;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.GroupInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The device list (menu "Devices") with the device form and what it saves, and a device asking for a password. */
@RunWith(RobolectricTestRunner.class)
public class PhoneDevicesTest {

    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = PhoneApp.start();
    }

    @After
    public void tearDown() {
        // Only the first test builds MainActivity; it is paused, stopped and destroyed before
        // PhoneApp.stop removes the devices it shows.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        PhoneApp.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Builds each row from the adapter and compares its name text; the test fails when no row has
     * that name.
     */
    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((TextView) row(list, i).findViewById(R.id.item_device_name)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Fills the form for admin of the device at 127.0.0.1:port. */
    private static void fillIp(final DeviceAddActivity form, String name, String port, String password) throws Exception {
        ((Spinner) form.findViewById(R.id.dev_login_mode_spinner)).setSelection(1);
        // Spinner position 1 switches the form to address entry. The IP row becomes visible only
        // once the selection has been handled, hence waitFor.
        waitFor("IP mode", () -> form.findViewById(R.id.dev_ip_text_row).getVisibility() == View.VISIBLE);
        type(form, R.id.dev_name_text, name);
        type(form, R.id.dev_ip_text, "127.0.0.1");
        type(form, R.id.dev_port_text, port);
        type(form, R.id.dev_username_text, "admin");
        type(form, R.id.dev_passwd_text, password);
    }

    /** Saves the form and waits until the device has logged in and the form has closed. */
    private static void save(final DeviceAddActivity form) throws Exception {
        // Tapping next starts the login and the form finishes only afterwards, so this waits up to
        // waitFor's limit for isFinishing.
        form.findViewById(R.id.next_text).performClick();
        waitFor("the form closes after the login", () -> form.isFinishing());
    }

    @Test
    public void deviceIsAddedEditedAndDeleted() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tapMenu(main, R.drawable.menu_device);
        View screen = main.findViewById(R.id.main_fragment);
        ListView list = (ListView) screen.findViewById(R.id.recordmainlistview);
        // The list starts with the two devices from PhoneApp.start, DVR first, and its info text
        // shows address:port.
        assertEquals(2, list.getAdapter().getCount());
        String info = ((TextView) row(list, 0).findViewById(R.id.item_info)).getText().toString();
        assertTrue(info, info.contains("127.0.0.1:9000"));

        // add: the head's add button opens an empty form
        screen.findViewById(R.id.next_img).performClick();
        Intent addIntent = shadowOf(main).getNextStartedActivity();
        // The add button starts the form with no extras, which opens it for a new device rather
        // than an edit.
        assertNull(addIntent.getExtras());
        DeviceAddActivity add = Robolectric.buildActivity(DeviceAddActivity.class, addIntent).setup().get();
        fillIp(add, "Cam", "9000", "123456");
        save(add);
        DBhelper db = DBhelper.getInstance(app);
        // The new row's database id, used below to show that the rename keeps the same row and to
        // look up its SCDevice session.
        int camId = db.getDBid("Cam");
        assertTrue(PhoneApp.device("Cam").isLogined());
        // the form's SQL reads back through DBhelper
        EyeHomeDevice saved = db.getAllDevices()[2];
        assertEquals("Cam", saved.getDeviceName());
        assertEquals("127.0.0.1", saved.getDeviceIP());
        assertEquals(9000, saved.getDevicePort());
        assertEquals("admin", saved.getUsrName());
        assertEquals("123456", saved.getUsrPassword());
        // Marks channel 2 of Cam as a favourite under the old name, so the rename can be checked
        // to carry it over.
        db.saveFavorite("Cam", 2);

        // edit: a tap opens the device's form
        tapMenu(main, R.drawable.menu_device);
        // Reopening the menu rebuilds the list, so the list view is looked up again.
        list = (ListView) main.findViewById(R.id.main_fragment).findViewById(R.id.recordmainlistview);
        int pos = rowOf(list, "Cam");
        // An item click starts the form with the device name in the devicename extra, and the form
        // loads the saved address from it.
        list.performItemClick(row(list, pos), pos, 0);
        Intent editIntent = shadowOf(main).getNextStartedActivity();
        assertEquals("Cam", editIntent.getStringExtra("devicename"));
        DeviceAddActivity edit = Robolectric.buildActivity(DeviceAddActivity.class, editIntent).setup().get();
        assertEquals("127.0.0.1", ((EditText) edit.findViewById(R.id.dev_ip_text)).getText().toString());
        type(edit, R.id.dev_name_text, "Yard");
        save(edit);
        // The renamed row keeps Cam's database id, so the edit updated the row rather than
        // inserting a new one.
        assertEquals(camId, db.getDBid("Yard"));
        // the edit keeps the channel count that the login gave
        assertEquals(SCDevice.getInstance().getLoginRsp(camId).getChannelNum(), db.getAllDevices()[2].getChannelNum());
        // the favourite follows the rename
        List<ChildInfo> favourites = db.loadFavoriteChannels(db.getAllDevices());
        assertEquals(1, favourites.size());
        assertEquals("Yard", favourites.get(0).getDeviceName());
        assertEquals(camId, favourites.get(0).getDvrId());
        assertEquals(2, favourites.get(0).getChannel());

        // delete: asks, logs out, keeps the pictures
        db.savePicture("Yard", 0, "IMAGE_y.jpg", String.valueOf(System.currentTimeMillis()));
        tapMenu(main, R.drawable.menu_device);
        list = (ListView) main.findViewById(R.id.main_fragment).findViewById(R.id.recordmainlistview);
        pos = rowOf(list, "Yard");
        // A long press opens a confirm dialog whose OK button deletes the device.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, pos), pos, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_device_ok).performClick();
        waitFor("device deleted", () -> PhoneApp.device("Yard") == null);
        // The list read before the delete now holds only the two original devices.
        assertEquals(2, list.getAdapter().getCount());
        // getDBid gives -1 for a missing name, and the device's session no longer has a login
        // response.
        assertEquals(-1, db.getDBid("Yard"));
        assertNull(SCDevice.getInstance().getLoginRsp(camId));
        List<GroupInfo> pictures = db.loadPictureData();
        assertEquals(1, pictures.size());
        assertTrue(pictures.get(0).getDeviceName().startsWith(app.getString(R.string.dvr_def_name)));
    }

    @Test
    public void deviceAskingForAPasswordGetsOneAndLogsInWithIt() throws Exception {
        // Built without an intent, so the form opens empty; the device at port 9001 is given an
        // empty password.
        DeviceAddActivity form = Robolectric.buildActivity(DeviceAddActivity.class).setup().get();
        fillIp(form, "IPC", "9001", "");
        form.findViewById(R.id.next_text).performClick();
        final TextView status = (TextView) form.findViewById(R.id.dev_connect_status_text);
        final String ask = app.getString(R.string.msg_set_urmet_password);
        waitFor("asks for a new password", () -> ask.equals(status.getText().toString()));

        // Clicking the status text that shows the set-password prompt starts UpdatePasswdActivity
        // for a result.
        status.performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        final UpdatePasswdActivity passwd = Robolectric.buildActivity(UpdatePasswdActivity.class,
                request.intent).setup().get();
        TextView error = (TextView) passwd.findViewById(R.id.show_error);
        // An empty submit shows the placeholder message, and mismatched entries show the
        // change-password message; only two matching entries of 654321 finish the activity.
        passwd.findViewById(R.id.updatepasswd_ok).performClick();
        assertEquals(app.getString(R.string.label_password_placeholder), error.getText().toString());
        type(passwd, R.id.update_password, "654321");
        type(passwd, R.id.update_check_password, "654320");
        passwd.findViewById(R.id.updatepasswd_ok).performClick();
        assertEquals(app.getString(R.string.msg_change_password), error.getText().toString());
        type(passwd, R.id.update_check_password, "654321");
        passwd.findViewById(R.id.updatepasswd_ok).performClick();
        waitFor("password set", () -> passwd.isFinishing());
        // Robolectric does not pass results between separately built activities, so the result is
        // handed to the form here; the form then logs in and shows the connected text.
        shadowOf(form).receiveResult(request.intent, shadowOf(passwd).getResultCode(), shadowOf(passwd).getResultIntent());
        final String connected = app.getString(R.string.msg_device_connect);
        waitFor("logs in with the new password", () -> connected.equals(status.getText().toString()));

        // a restart logs the saved devices in
        SCDevice.destroyAll();
        DevicesManager.getInstance(app).deleteAllDevices();
        AppUtil.loadAllDevicesFromDB(app);
        waitFor("logs in after a restart", () -> PhoneApp.device("IPC").isLogined());
    }
}
