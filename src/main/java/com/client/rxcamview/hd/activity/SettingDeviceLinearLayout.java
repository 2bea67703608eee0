/*
 * Lets the user enter or edit one recorder's connection settings, check them, store them in the
 * device database and start a login, with the outcome shown in a status line. The settings are the
 * name, an IP address or DDNS id, the port, the user and the password. The one-argument
 * constructor inflates the form and creates a ProcessHandler registered with the shared
 * DevicesManager. It then fills the form through initDeviceInfo, either from an existing device or
 * with defaults for a new one. Saving goes through saveDeviceDBInfo, whose worker thread may log
 * out the old connection and then posts SAVE_DEVICE_ACTION so that doSaveDevice validates, writes
 * and logs in on the handler's thread. Login results come back as handler messages keyed by device
 * id in arg2, and two snapshots of the last saved values decide whether a new login is needed.
 */
package com.client.rxcamview.hd.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.decode.CaptureActivity;
import com.client.rxcamview.hd.customwigdet.UpdatePasswdDialog;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.AppUtil;

import java.lang.ref.WeakReference;

public class SettingDeviceLinearLayout extends LinearLayout {
    private static final String TAG = SettingDeviceLinearLayout.class.getSimpleName();
    /**
     * The device being edited: the object passed to initDeviceInfo for an existing device, or a
     * fresh one for a new device. Form input is copied into it only by setCurrDeviceInfo during a
     * save, but the spinner and the DDNS id watcher change its login mode and P2P type at once.
     */
    private EyeHomeDevice mCurrEyeHomeDevice;
    /**
     * Snapshot written by saveDevice from the edited device at load and after each save; this
     * class never reads it back.
     */
    private EyeHomeDevice mSelEyeHomeDevice;
    /**
     * Snapshot of the last loaded or saved values. isLoginMsgSame and
     * checkCurrDeviceLoginDataChanged compare against it, so it must be refreshed only after a
     * save has been compared and written.
     */
    private EyeHomeDevice mOldEyeHomeDevice;
    private DevicesManager mDevicesManager;
    private DBhelper mDBhelper;
    private ProgressDialog waitDialog;
    private EditText mDeviceNameText;
    private EditText mDeviceIPText;
    private EditText mDeviceDDNSidText;
    private EditText mDevicePortText;
    private EditText mUsrNameText;
    private EditText mUsrPasswordText;
    private EditText mChnumText;
    private TextView mConnStatusText;
    private TableRow mLoginModeTableRow;
    private TableRow mLoginAddressTableRow;
    private TableRow mDevicePortTableRow;

    private Spinner mLoginModeSpinner = null;
    private ArrayAdapter<String> mLoginModeSpinnerAdapter = null;
    private ImageButton mOpenCameraBtn;
    /**
     * True while the form holds a device that exists in the database: set by initDeviceInfo for a
     * given device and after the first insert. Selects update instead of insert and keeps
     * resetPortText from overwriting a loaded port with 9000.
     */
    private boolean isFromDevice = false;
    /**
     * Receives login and save messages. It is replaced by setAddDevHandler and nulled by
     * setAddDevHandlerNull, and every send in this class checks it for null first.
     */
    private Handler localHandler;
    /**
     * Stored counter of devices added with the default name, read from the "devices_count"
     * preferences when the form is reset for a new device.
     */
    private int devices_count = 0;
    private SCDevice mScDevice;
    private Context mContext;
    private boolean onProcessing = false;
    /**
     * Set by setAddDevHandler and cleared by setAddDevHandlerNull; a successful login sends the
     * play-live broadcast only while it is true.
     */
    private boolean isOnLine = false;
    /**
     * Static, so it is shared by every instance; the camera button sets it to true before it
     * starts the scan activity.
     */
    public static boolean isOpenCamera=false;
    /**
     * Set to true only by doSaveDevice and cleared by initDeviceInfo, so the play-live broadcast
     * follows only logins started by a save on the current form.
     */
    private boolean isSendLoginMSG = false;

    public SettingDeviceLinearLayout(Context context) {
        // Inflates add_device_item into this layout. The views must exist before initView looks
        // them up, and initDevice runs last so the handler it registers is already built.
        super(context, null);
        LayoutInflater.from(context).inflate(R.layout.add_device_item, this, true);
        mContext = context;
        // ProcessHandler uses Handler's no-argument constructor, so it runs its messages on the
        // looper of the thread that builds this view.
        localHandler = new ProcessHandler(this);
        initView();
        initDevice();
    }

    public SettingDeviceLinearLayout(Context context, AttributeSet attrs) {
        // Only the super constructor runs here: nothing is inflated and no view, handler or
        // manager field is set.
        super(context, attrs);
    }

    /**
     * Gets the shared DevicesManager, DBhelper and SCDevice instances, each only if the field is
     * still null. SCDevice.init is called once per view at that point. Registering localHandler as
     * the add-device handler is how login results reach ProcessHandler.
     */
    private void initDevice() {
        if (null == mDevicesManager) {
            mDevicesManager = DevicesManager.getInstance(mContext);
            mDevicesManager.setAddDevHandler(localHandler);
        }
        if (mDBhelper == null) {
            mDBhelper = DBhelper.getInstance(mContext);
        }
        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
            mScDevice.init();
        }
    }

    /**
     * DDNS mode shows the id row and hides the IP row. An empty id always shows the port row; a
     * typed id lets resetPortText show or hide the port according to the id's P2P type.
     */
    private void showDDNS() {
        mLoginModeTableRow.setVisibility(View.VISIBLE);
        mLoginAddressTableRow.setVisibility(View.GONE);
        if (null == mDeviceDDNSidText || "".equals(mDeviceDDNSidText.getText().toString().trim())) {
            mDevicePortTableRow.setVisibility(VISIBLE);
        } else {
            resetPortText(mDeviceDDNSidText.getText().toString().trim());
        }
    }

    /**
     * IP mode hides the id row and always shows the IP and port rows, whatever P2P type the last
     * id had.
     */
    private void showDevIP() {
        mLoginModeTableRow.setVisibility(View.GONE);
        mLoginAddressTableRow.setVisibility(View.VISIBLE);
        mDevicePortTableRow.setVisibility(View.VISIBLE);
    }

    private void initView() {
        // The rows and text fields must be looked up before initDeviceInfo at the end, because it
        // writes into them and the watchers it triggers read them.
        mDeviceNameText = (EditText) findViewById(R.id.dev_name_text);
        mLoginModeSpinner = (Spinner) findViewById(R.id.dev_login_mode_spinner);
        mLoginModeSpinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.loginModeArray));
        mLoginModeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mLoginModeSpinner.setAdapter(mLoginModeSpinnerAdapter);
        // The listener writes the login mode straight into the edited device as soon as the choice
        // changes, before any save. recoverOldDeviceInfo can undo that flag.
        mLoginModeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is IP mode and position 0 is DDNS mode; initDeviceInfo selects them
                // the same way. The address field is filled from the device only when the device
                // holds a non-empty value, so text the user typed is otherwise kept.
                if (position == 1) {
                    if (!"".equals(mCurrEyeHomeDevice.getDeviceIP())) {
                        mDeviceIPText.setText(mCurrEyeHomeDevice.getDeviceIP());
                    }
                    showDevIP();
                    mCurrEyeHomeDevice.setUseDDNSid(false);
                } else if (position == 0) {
                    if (!"".equals(mCurrEyeHomeDevice.getDdnsid())) {
                        mDeviceDDNSidText.setText(mCurrEyeHomeDevice.getDdnsid());
                    }
                    showDDNS();
                    mCurrEyeHomeDevice.setUseDDNSid(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mLoginModeTableRow = (TableRow) findViewById(R.id.login_ddns_id_row);
        mLoginAddressTableRow = (TableRow) findViewById(R.id.dev_ip_text_row);
        // mDevicePortTableRow and mDevicePortText must be assigned before any text reaches the
        // DDNS id field, because its watcher calls resetPortText, which reads both.
        mDevicePortTableRow = (TableRow) findViewById(R.id.dev_port_text_row);
        mDeviceDDNSidText = (EditText) findViewById(R.id.dev_ddns_id_text);
        mDeviceDDNSidText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String ddnsid = s.toString();
                resetPortText(ddnsid);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mDeviceIPText = (EditText) findViewById(R.id.dev_ip_text);
        mDevicePortText = (EditText) findViewById(R.id.dev_port_text);
        // The default is set before the watcher below is attached, so it does not run the range
        // check.
        mDevicePortText.setText("9000");
        mDevicePortText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (!text.equals("")) {
                    if (Integer.parseInt(text) > 65535) {
                        showToast(R.string.label_client_port_placeholder);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mUsrNameText = (EditText) findViewById(R.id.dev_username_text);
        mUsrPasswordText = (EditText) findViewById(R.id.dev_passwd_text);
        mChnumText = (EditText) findViewById(R.id.dev_chnum_text);
        mConnStatusText = (TextView) findViewById(R.id.dev_connect_status_text);
        // Resets the form to new-device defaults. It runs before the camera button and the wait
        // dialog are set up, and it needs only the fields assigned above.
        initDeviceInfo(null);
        mOpenCameraBtn = (ImageButton) findViewById(R.id.openCameraBut);
        mOpenCameraBtn.setOnClickListener(openCameraButListener);
        // The wait dialog cannot be cancelled by back or by an outside touch. Only ProcessHandler
        // dismisses it, on ADD_DEV_CON_FAIL or ADD_DEV_NO_PRODUCT_NAME messages carrying a true
        // "close" flag, on ADD_DEV_CON_SUCCESSFUL, or on ADD_DEV_DISMISS_WAITDIALOG.
        waitDialog = new ProgressDialog(mContext);
        waitDialog.setMessage(getResources().getString(R.string.msg_wait_check_password));
        waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows or hides the port row from the DDNS id. For an id shorter than two characters the row
     * is shown; for TYPE_DDNSID and P2P_TYPE_LANGTAO ids it is hidden and cleared; for other ids
     * it is shown. The 9000 default is filled in only when the row was hidden and the form is not
     * holding an existing device. The P2P type is stored on the edited device only for ids of two
     * or more characters.
     */
    private void resetPortText(String ddnsid) {
        if ("".equals(ddnsid) || ddnsid.length() < 2) {//可以输入最短的位数为2个
            if (mDevicePortTableRow.getVisibility() == View.GONE) {
                if (!isFromDevice) {
                    mDevicePortText.setText("9000");
                }
                mDevicePortTableRow.setVisibility(View.VISIBLE);
            }
        } else {
            int p2pType = AppUtil.checkDDNSIDType(ddnsid);
            // Clearing the port text here is why setCurrDeviceInfo and checkDataCorrect skip the
            // port for these two types: an empty field is expected for them.
            if (ApplicationAttr.TYPE_DDNSID == p2pType || ApplicationAttr.P2P_TYPE_LANGTAO == p2pType) {
                if (mDevicePortTableRow.getVisibility() == View.VISIBLE) {
                    mDevicePortText.setText("");
                    mDevicePortTableRow.setVisibility(View.GONE);
                }
            } else {
                if (mDevicePortTableRow.getVisibility() == View.GONE) {
                    if (!isFromDevice) {
                        mDevicePortText.setText("9000");
                    }
                    mDevicePortTableRow.setVisibility(View.VISIBLE);
                }
            }
            // Other checks read this type back: checkDataCorrect, setCurrDeviceInfo and
            // loginDevice all base their port and login decisions on it.
            mCurrEyeHomeDevice.setP2pType(p2pType);
        }
    }

    /**
     * Compares the last saved snapshot with the current form text, not with the edited device. The
     * port counts only in IP mode; a change of IP, DDNS id, user or password counts in either
     * mode. doSaveDevice uses a true result to log out the old connection.
     */
    private boolean checkCurrDeviceLoginDataChanged() {
        return !mOldEyeHomeDevice.getDeviceIP().equals(mDeviceIPText.getText().toString().trim())
                || (!mCurrEyeHomeDevice.isUseDDNSid() && mOldEyeHomeDevice.getDevicePort() != Integer.valueOf(mDevicePortText.getText().toString().trim()))
                || !mOldEyeHomeDevice.getDdnsid().equals(mDeviceDDNSidText.getText().toString().trim())
                || !mOldEyeHomeDevice.getUsrName().equals(mUsrNameText.getText().toString().trim())
                || !mOldEyeHomeDevice.getUsrPassword().equals(mUsrPasswordText.getText().toString().trim());
    }

    /**
     * Copies twelve fields from the second argument into the first. The channel number, P2P type
     * and push id are not copied, so snapshots keep their own values for those.
     */
    private void saveDevice(EyeHomeDevice sel, EyeHomeDevice old) {
        sel.setConnectStatus(old.getConnectStatus());
        sel.setDdnsid(old.getDdnsid());
        sel.setDeviceIP(old.getDeviceIP());
        sel.setDeviceName(old.getDeviceName());
        sel.setDevicePort(old.getDevicePort());
        sel.setDvrId(old.getDvrId());
        sel.setLogined(old.isLogined());
        sel.setLoginType(old.getLoginType());
        sel.setUseDDNSid(old.isUseDDNSid());
        sel.setUsrName(old.getUsrName());
        sel.setUsrPassword(old.getUsrPassword());
        sel.setUsrRight(old.getUsrRight());
    }

    /**
     * Validates the form, shows a toast for the first problem found, and returns -1 on failure or
     * 0 on success. The name must be non-empty and not "ERROR" in any case. For a new device, a
     * name that differs from the snapshot must not already exist in the database. IP mode needs an
     * address; DDNS mode needs an id accepted by AppUtil.checkStrIsNumChar. The port is needed
     * unless the id type is TYPE_DDNSID or P2P_TYPE_LANGTAO, and the user name must not be empty.
     * The password is not checked here.
     */
    private int checkDataCorrect() {
        int result = -1;
        String devicename = mDeviceNameText.getText().toString().trim();

        if (devicename.equals("") || "ERROR".equalsIgnoreCase(devicename)) {
            showToast(R.string.label_device_name_placeholder);
        } else if (!isFromDevice && !mOldEyeHomeDevice.getDeviceName().equals(devicename) && mDBhelper.isDeviceNameDuplicate(devicename)) {
            showToast(R.string.msg_device_name_exist);
        } else {
            if (!mCurrEyeHomeDevice.isUseDDNSid()) {// 使用IP地址
                String ip = mDeviceIPText.getText().toString().trim();// 获取DeviceIP
                if (ip.length() == 0) {
                    showToast(R.string.label_ip_address_placeholder);
                    return result;
                }
            } else {// 使用DDNSID
                String ddnsid = mDeviceDDNSidText.getText().toString().trim();
                if (ddnsid.length() == 0 || !AppUtil.checkStrIsNumChar(ddnsid)) {
                    showToast(R.string.device_ddnsid_incorrect);
                    return result;
                }
            }

            String portstr = mDevicePortText.getText().toString().trim();
            if (mCurrEyeHomeDevice.isUseDDNSid()) {
                if ("".equals(portstr) && mCurrEyeHomeDevice.getP2pType() != ApplicationAttr.TYPE_DDNSID && mCurrEyeHomeDevice.getP2pType() != ApplicationAttr.P2P_TYPE_LANGTAO) {
                    showToast(R.string.label_client_port_placeholder);
                    return result;
                }
                // The parsed value is discarded; the call only makes a non-numeric port throw
                // NumberFormatException out of this method instead of returning a result.
                if (mCurrEyeHomeDevice.getP2pType() != ApplicationAttr.TYPE_DDNSID && mCurrEyeHomeDevice.getP2pType() != ApplicationAttr.P2P_TYPE_LANGTAO) {
                    Integer.parseInt(portstr);
                }
            } else if ("".equals(portstr)) {
                showToast(R.string.label_client_port_placeholder);
                return result;
            } else {
                Integer.parseInt(portstr);
            }

            String usrname = mUsrNameText.getText().toString().trim();
            if ("".equals(usrname)) {
                showToast(R.string.label_user_name_placeholder);
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Builds the message from two string resources placed around the number 6 and shows it as a
     * short toast.
     */
    private void showPasswdError() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(mContext.getString(R.string.limit_password_length_before));
        stringBuffer.append(6);
        stringBuffer.append(mContext.getString(R.string.limit_password_length_after));
        Toast.makeText(mContext, stringBuffer.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * The port is taken from the field in IP mode, or for P2P types other than 0 and 2. A DDNS
     * device of type 0 or 2 keeps its previous port, because the field was cleared when its row was
     * hidden. The DDNS id is also used as the push id.
     */
    private void setCurrDeviceInfo() {
        mCurrEyeHomeDevice.setDeviceName(mDeviceNameText.getText().toString().trim());
        mCurrEyeHomeDevice.setDeviceIP(mDeviceIPText.getText().toString().trim());
        // The port text was required to be non-empty by checkDataCorrect on exactly this
        // condition, so Integer.valueOf gets a value that has already been parsed once.
        if (!mCurrEyeHomeDevice.isUseDDNSid() || (mCurrEyeHomeDevice.getP2pType() != ApplicationAttr.P2P_TYPE_LANGTAO && mCurrEyeHomeDevice.getP2pType() != ApplicationAttr.TYPE_DDNSID)) {
            mCurrEyeHomeDevice.setDevicePort(Integer.valueOf(mDevicePortText.getText().toString().trim()));
        }
        mCurrEyeHomeDevice.setDdnsid(mDeviceDDNSidText.getText().toString().trim());
        mCurrEyeHomeDevice.setPushId(mDeviceDDNSidText.getText().toString().trim());
        mCurrEyeHomeDevice.setUsrName(mUsrNameText.getText().toString().trim());
        mCurrEyeHomeDevice.setUsrPassword(mUsrPasswordText.getText().toString().trim());
    }

    /**
     * Public entry point for saving. If the login data no longer match the snapshot, the status
     * shows disconnected at once. The worker thread looks up the managed device with the same id
     * and logs it out before the save, and the save itself is then posted to the handler so
     * doSaveDevice runs on the handler's thread.
     */
    public void saveDeviceDBInfo() {
        if (!isLoginMsgSame()) {
            mConnStatusText.setText(R.string.msg_device_disconnect);
        }
        new Thread() {
            @Override
            public void run() {
                // For a new device the id has not been assigned yet, so the lookup may find
                // nothing and no logout happens.
                if (mDevicesManager != null && mCurrEyeHomeDevice != null) {
                    EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(mCurrEyeHomeDevice.getDvrId());
                    if (eyeHomeDevice != null && !isLoginMsgSame()) {
                        mDevicesManager.deviceLogout(eyeHomeDevice.getDvrId(), eyeHomeDevice.isUseDDNSid(), eyeHomeDevice.getP2pType(), eyeHomeDevice.getDdnsid(), false);
                    }
                }
                if (localHandler != null) {
                    localHandler.sendEmptyMessage(Intents.SAVE_DEVICE_ACTION);
                }
                super.run();
            }
        }.start();
    }

    /**
     * Saves the validated form and returns 0, or returns -1 with nothing written when
     * checkDataCorrect fails. An existing device is updated in the database, and its pictures,
     * videos, favorites and live list move to the new name. A new device is inserted, given its
     * database id and added to DevicesManager. Afterwards the device is either reported as logged
     * in or a login is started. Both snapshots are refreshed only at the end, because every
     * comparison before that needs the values from before the save.
     */
    public int doSaveDevice() {
        int result = -1;
        if ((checkDataCorrect() != -1)) {
            setCurrDeviceInfo();
            int useddnsid = 0;
            if (mCurrEyeHomeDevice.isUseDDNSid()) {
                useddnsid = 1;
            } else {
                useddnsid = 0;
            }
            if (isFromDevice) {
                mDBhelper.updateEyeHomeDevice(mCurrEyeHomeDevice.getDeviceName(), mCurrEyeHomeDevice.getDeviceIP(), mCurrEyeHomeDevice.getDevicePort(), mCurrEyeHomeDevice.getDdnsid(),
                        mCurrEyeHomeDevice.getUsrName(), mCurrEyeHomeDevice.getUsrPassword(), mCurrEyeHomeDevice.getChannelNum(), useddnsid, mCurrEyeHomeDevice.getPushId(), mCurrEyeHomeDevice.getDvrId());
                mDBhelper.updataPictureName(mCurrEyeHomeDevice.getDeviceName(), mOldEyeHomeDevice.getDeviceName());
                mDBhelper.updataVideoName(mCurrEyeHomeDevice.getDeviceName(), mOldEyeHomeDevice.getDeviceName());
                // Favorites follow the rename only when neither the IP nor the DDNS id changed; if
                // either changed, all favorites stored under the old name are deleted.
                if (mCurrEyeHomeDevice.getDeviceIP().equals(mOldEyeHomeDevice.getDeviceIP()) && mCurrEyeHomeDevice.getDdnsid().equals(mOldEyeHomeDevice.getDdnsid())) {
                    mDBhelper.updateFavorite(mCurrEyeHomeDevice.getDeviceName(), mOldEyeHomeDevice.getDeviceName());
                } else {
                    mDBhelper.deleteAllFavorites(mOldEyeHomeDevice.getDeviceName());
                }
                if (!(mOldEyeHomeDevice.getDeviceName().equals(mCurrEyeHomeDevice.getDeviceName()))) {
                    updateLiveStatus(mOldEyeHomeDevice.getDeviceName(), mCurrEyeHomeDevice.getDeviceName());
                }
                // This compares the form with the old snapshot. A logout here clears the logged-in
                // flag, which makes isLoginMsgSame false below and forces a fresh login.
                if (checkCurrDeviceLoginDataChanged()) {
                    mDevicesManager.deviceLogout(mOldEyeHomeDevice.getDvrId(), mOldEyeHomeDevice.isUseDDNSid(), mOldEyeHomeDevice.getP2pType(), mOldEyeHomeDevice.getDdnsid(), false);
                    mCurrEyeHomeDevice.setLogined(false);
                }
            } else {
                mDBhelper.insertEyeHomeDevice(mCurrEyeHomeDevice.getDeviceName(), mCurrEyeHomeDevice.getDeviceIP(), mCurrEyeHomeDevice.getDevicePort(), mCurrEyeHomeDevice.getDdnsid(),
                        mCurrEyeHomeDevice.getUsrName(), mCurrEyeHomeDevice.getUsrPassword(), mCurrEyeHomeDevice.getChannelNum(), useddnsid, mCurrEyeHomeDevice.getPushId());
                // The database id is read back by device name, which depends on names being unique
                // as checkDataCorrect enforces. That id becomes the dvrId used in every handler
                // message for this device.
                int dbId = mDBhelper.getDBid(mCurrEyeHomeDevice.getDeviceName());
                mCurrEyeHomeDevice.setDvrId(dbId);
                mDevicesManager.insertDevice(mCurrEyeHomeDevice);
                // From now on a second save on the same form updates the row instead of inserting
                // a duplicate.
                isFromDevice = true;
            }

            // The counter moves on only when the saved name is still the proposed default. For
            // example, with a stored count of 3 the form proposes dvr_def_name + "4"; saving under
            // that name stores 4, so the next new device is offered "5". Any other name leaves the
            // counter unchanged.
            if (mCurrEyeHomeDevice.getDeviceName().equals(mContext.getString(R.string.dvr_def_name) + (devices_count + 1))) {
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("devices_count", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("count", devices_count + 1);
                editor.commit();
            }
            isSendLoginMSG = true;
            // If the device is still logged in with unchanged login data, the login-success path
            // is posted at once and no new connection is made.
            if (isLoginMsgSame()) {
                if (localHandler != null) {
                    Message message = localHandler.obtainMessage();
                    message.what = Intents.ADD_DEV_LOGIN_SUCCESSFUL;
                    message.arg2 = mCurrEyeHomeDevice.getDvrId();
                    localHandler.sendMessage(message);
                }
            } else {
                loginDevice();
            }
            saveDevice(mSelEyeHomeDevice, mCurrEyeHomeDevice);
            saveDevice(mOldEyeHomeDevice, mCurrEyeHomeDevice);
            result = 0;
        }
        return result;
    }

    /**
     * Resets the channel field to its placeholder and starts a login on a worker thread. Each
     * thread first asks any running login thread of the device to stop and polls until it has
     * ended. DDNS devices of TYPE_DDNSID poll every second and post ADD_DEV_CON_FAIL with
     * NetMsgLoginFail when deviceLogin returns -1. All other devices poll every five seconds and
     * ignore the return value.
     */
    private void loginDevice() {
        mChnumText.setHint(R.string.label_channel_num_placeholder);
        mChnumText.setText("");
        mChnumText.setTextColor(getResources().getColor(R.color.mainbg));

        if (mCurrEyeHomeDevice.isUseDDNSid() && ApplicationAttr.TYPE_DDNSID == mCurrEyeHomeDevice.getP2pType()) {
            if (!onProcessing) {
                new Thread() {
                    @Override
                    public void run() {
                        onProcessing = true;
                        onProcessing = false;
                        while (mCurrEyeHomeDevice.isLoginThreadRunning()) {
                            mCurrEyeHomeDevice.setLoginThreadStop(true);
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                            }
                        }
                        int res = mDevicesManager.deviceLogin(mCurrEyeHomeDevice);
                        if (res == -1) {
                            if (localHandler != null) {
                                Message msg = localHandler.obtainMessage();
                                msg.what = Intents.ADD_DEV_CON_FAIL;
                                msg.arg1 = PlayInfo.NetMsgLoginFail.getValue();
                                msg.arg2 = mCurrEyeHomeDevice.getDvrId();
                                localHandler.sendMessage(msg);
                            }
                        }
                    }
                }.start();
            }
        } else {
            new Thread() {
                @Override
                public void run() {
                    while (mCurrEyeHomeDevice.isLoginThreadRunning()) {
                        mCurrEyeHomeDevice.setLoginThreadStop(true);
                        try {
                            sleep(5000);
                        } catch (InterruptedException e) {
                        }
                    }
                    mDevicesManager.deviceLogin(mCurrEyeHomeDevice);
                }
            }.start();
        }

        // Set on the caller's thread right after the worker starts, so it shows before any result
        // message can replace it.
        mConnStatusText.setText(R.string.msg_connect_start);
    }

    /**
     * Renames the device in the "datalist" string of the "live" preferences by replacing each
     * occurrence of the old name. A missing or blank list is left untouched.
     */
    private void updateLiveStatus(String oldName, String newName) {
        SharedPreferences saveLiveContent = mContext.getSharedPreferences("live", 0);
        String data = saveLiveContent.getString("datalist", "").trim();
        if (!data.equalsIgnoreCase("")) {
            data = data.replace(oldName, newName);
            SharedPreferences.Editor editor = saveLiveContent.edit();
            editor.putString("datalist", data);
            editor.commit();
        }
    }

    /**
     * Re-creates the handler and registers it with DevicesManager, and enables the play-live
     * broadcast after a successful login.
     */
    public void setAddDevHandler() {
        isOnLine = true;
        localHandler = new ProcessHandler(this);
        mDevicesManager.setAddDevHandler(localHandler);
    }

    /**
     * Stops this class's own sends, which all check localHandler for null first, and turns off the
     * play-live broadcast. The handler registered with DevicesManager is not changed here.
     */
    public void setAddDevHandlerNull() {
        isOnLine = false;
        localHandler = null;
    }

    /**
     * Loads a device into the form, or resets the form for a new device when the argument is null.
     * The edited device is assigned before any text is set, because the DDNS id watcher writes the
     * P2P type into it. Both paths clear isSendLoginMSG and create fresh snapshot objects.
     */
    public void initDeviceInfo(EyeHomeDevice deviceInfo) {
        isSendLoginMSG = false;
        if (deviceInfo != null) {
            isFromDevice = true;
            mCurrEyeHomeDevice = deviceInfo;
            mSelEyeHomeDevice = new EyeHomeDevice();
            mOldEyeHomeDevice = new EyeHomeDevice();
            mDeviceNameText.setText(deviceInfo.getDeviceName());
            mDeviceNameText.setSelection(deviceInfo.getDeviceName().length());
            if(!deviceInfo.isUseDDNSid()){
                showDevIP();
                mLoginModeSpinner.setSelection(1);
                mDeviceIPText.setText(deviceInfo.getDeviceIP());
            } else {
                showDDNS();
                mLoginModeSpinner.setSelection(0);
                if(!"".equals(deviceInfo.getDdnsid())) {
                    mDeviceDDNSidText.setText(deviceInfo.getDdnsid());
                }
            }
            // The stored port is written even in DDNS mode; resetPortText may already have hidden
            // or cleared the row for DDNS-type ids.
            mDevicePortText.setText(String.valueOf(deviceInfo.getDevicePort()));
            mUsrNameText.setText(deviceInfo.getUsrName());
            mUsrPasswordText.setText(deviceInfo.getUsrPassword());
            mChnumText.setText(String.valueOf(deviceInfo.getChannelNum()));
            mChnumText.setTextColor(getResources().getColor(R.color.black));
            if(deviceInfo.isLogined()) {
                mConnStatusText.setText(R.string.msg_device_connect);
            }else{
                mConnStatusText.setText(R.string.msg_device_disconnect);
            }
            // Both snapshots start from the loaded device, so isLoginMsgSame is true until the
            // user changes the login data.
            saveDevice(mSelEyeHomeDevice, deviceInfo);
            saveDevice(mOldEyeHomeDevice, mCurrEyeHomeDevice);
        } else {
            isFromDevice = false;
            mCurrEyeHomeDevice = new EyeHomeDevice();
            // A new device starts in DDNS mode, matching spinner position 0 selected below.
            mCurrEyeHomeDevice.setUseDDNSid(true);
            mSelEyeHomeDevice = new EyeHomeDevice();
            mOldEyeHomeDevice = new EyeHomeDevice();
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("devices_count", 0);
            devices_count = sharedPreferences.getInt("count", 0);
            final String devName = mContext.getString(R.string.dvr_def_name) + (devices_count + 1);
            mDeviceNameText.setText(devName);
            // The cursor is put at the start of the proposed default name rather than after it.
            mDeviceNameText.setSelection(0);
            mLoginModeSpinner.setSelection(0);
            mDeviceIPText.setText("");
            mUsrPasswordText.setText("");
            mDeviceDDNSidText.setText("");
            mChnumText.setText(R.string.label_channel_num_placeholder);
            mChnumText.setTextColor(getResources().getColor(R.color.mainbg));
            mDevicePortText.setText("9000");
            mUsrNameText.setText(R.string.user_admin_text);
            mConnStatusText.setText(R.string.msg_device_disconnect);
        }
    }

    /**
     * Handles a password change confirmed by the device. The bundle carries "passwd" and
     * "deviceName"; both pass through AppUtil.sqliteEscape before they are placed in the SQL
     * update of dvr_usr. The form and the edited device then take the new password, a new login is
     * started, and both snapshots are refreshed so the new password counts as saved.
     */
    private void updatePasswdSuccessful(Bundle data) {
        showToast(R.string.msg_change_password_success);
        String passwd = data.getString("passwd");
        String deviceName = data.getString("deviceName");
        String escapePasswd = AppUtil.sqliteEscape(passwd);
        String escapeDeviceName = AppUtil.sqliteEscape(deviceName);
        mDBhelper.getSqlDB().execSQL("update dvr_usr set usrpwd='" + escapePasswd + "' where devicename='" + escapeDeviceName + "'");
        mUsrPasswordText.setText(passwd);
        mCurrEyeHomeDevice.setUsrPassword(passwd);
        loginDevice();
        saveDevice(mSelEyeHomeDevice, mCurrEyeHomeDevice);
        saveDevice(mOldEyeHomeDevice, mCurrEyeHomeDevice);
    }

    /**
     * Ignores results for any device other than the one in the form. "Connected" is shown only if
     * the login data still match the snapshot. A channel count above zero is shown and, for a
     * stored device, copied into the old snapshot along with id, name and logged-in flag. When the
     * view is online and the login followed a save, a local broadcast asks for live play of the
     * device with channel -1.
     */
    private void progressLoginSuccessful(final int dvrId) {
        if (mCurrEyeHomeDevice.getDvrId() == dvrId) {
            if (isLoginMsgSame()) {
                mConnStatusText.setText(R.string.msg_device_connect);
            }
            int chnum = mCurrEyeHomeDevice.getChannelNum();
            if (chnum > 0) {
                mCurrEyeHomeDevice.setChannelNum(chnum);
                if (isFromDevice) {
                    mOldEyeHomeDevice.setChannelNum(chnum);
                    mOldEyeHomeDevice.setDvrId(dvrId);
                    mOldEyeHomeDevice.setDeviceName(mCurrEyeHomeDevice.getDeviceName());
                    mOldEyeHomeDevice.setLogined(mCurrEyeHomeDevice.isLogined());
                }
                mChnumText.setText(String.valueOf(chnum));
                mChnumText.setTextColor(getResources().getColor(R.color.item_text_color));
            }
            if (isOnLine && isSendLoginMSG) {
                Intent intent = new Intent();
                final Bundle bundle = new Bundle();
                bundle.putString("devicename", mCurrEyeHomeDevice.getDeviceName());
                bundle.putInt("channel", -1);
                bundle.putBoolean("push", false);
                bundle.putBoolean("isPlayLive", true);
                intent.putExtras(bundle);
                intent.setAction("com.client.rxcamviewhd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }
    }

    /**
     * Short toast from a string resource, on the view's context.
     */
    private void showToast(int strID) {
        Toast.makeText(mContext, strID, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens CaptureActivity for a result with request code 100. The cast requires the view's
     * context to be an Activity; the result handling lives in that activity.
     */
    OnClickListener openCameraButListener = new OnClickListener(){
        @Override
        public void onClick(View v) {
            isOpenCamera =true;
            Intent intent = new Intent(mContext,
                    CaptureActivity.class);
            ((Activity) mContext).startActivityForResult(intent, 100);
        }
    };

    /**
     * Setting the text triggers the DDNS id watcher, so the port row and the P2P type update as if
     * the id had been typed.
     */
    public void setDDNSID(String ddnsid) {
        mDeviceDDNSidText.setText(ddnsid);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Restores only the login-mode flag from the last saved snapshot, undoing a spinner change
     * that was never saved. The text fields are not restored, and nothing happens if either device
     * is null.
     */
    public void recoverOldDeviceInfo() {
        if(null != mCurrEyeHomeDevice && null!= mOldEyeHomeDevice) {
            mCurrEyeHomeDevice.setUseDDNSid(mOldEyeHomeDevice.isUseDDNSid());
        }
    }

    /**
     * True only when the edited device is logged in and its address, password, port and user name
     * equal the last saved snapshot. The address compared is the DDNS id in DDNS mode and the IP
     * in IP mode. Because the snapshot is refreshed at the end of doSaveDevice, this decides
     * whether a save needs a new login.
     */
    private boolean isLoginMsgSame() {
        if (mCurrEyeHomeDevice.isUseDDNSid()) {
            return (mCurrEyeHomeDevice.isLogined() && mCurrEyeHomeDevice.getDdnsid().equals(mOldEyeHomeDevice.getDdnsid()) && mCurrEyeHomeDevice.getUsrPassword().equals(mOldEyeHomeDevice.getUsrPassword())
                    && mCurrEyeHomeDevice.getDevicePort() == mOldEyeHomeDevice.getDevicePort() && mCurrEyeHomeDevice.getUsrName().equals(mOldEyeHomeDevice.getUsrName()));
        } else {
            return (mCurrEyeHomeDevice.isLogined() && mCurrEyeHomeDevice.getDeviceIP().equals(mOldEyeHomeDevice.getDeviceIP()) && mCurrEyeHomeDevice.getUsrPassword().equals(mOldEyeHomeDevice.getUsrPassword())
                    && mCurrEyeHomeDevice.getDevicePort() == mOldEyeHomeDevice.getDevicePort() && mCurrEyeHomeDevice.getUsrName().equals(mOldEyeHomeDevice.getUsrName()));
        }
    }

    //主线程Handle
    static class ProcessHandler extends Handler {
        /**
         * The view is held weakly, so queued messages do not keep it alive; messages that arrive
         * after it is collected are dropped.
         */
        WeakReference<SettingDeviceLinearLayout> mWeakReference;

        public ProcessHandler(SettingDeviceLinearLayout settingDeviceLinearLayout) {
            mWeakReference = new WeakReference<SettingDeviceLinearLayout>(settingDeviceLinearLayout);
        }

        @Override
        public void handleMessage(final Message msg) {
            final SettingDeviceLinearLayout mSettingDeviceLinearLayout = mWeakReference.get();
            if (mSettingDeviceLinearLayout != null) {
                EyeHomeDevice eyeHomeDevice;
                // The optional "close" flag in the message data decides whether failure messages
                // also dismiss the wait dialog.
                boolean isDismiss = msg.getData().getBoolean("close", false);
                switch (msg.what) {
                    case Intents.ADD_DEV_LOGIN_SUCCESSFUL:
                        mSettingDeviceLinearLayout.progressLoginSuccessful(msg.arg2);
                        break;
                    case Intents.ADD_DEV_CON_FAIL:
                        if (isDismiss) {
                            if (mSettingDeviceLinearLayout.waitDialog != null && mSettingDeviceLinearLayout.waitDialog.isShowing()) {
                                mSettingDeviceLinearLayout.waitDialog.dismiss();
                            }
                        }
                        eyeHomeDevice = mSettingDeviceLinearLayout.mDevicesManager.getEyeHomeDeviceByDvrID(msg.arg2);
                        // Password error, missing user name and too many users log the device out.
                        // Plain login failure, connect start and connect failure only change the
                        // status. Status text changes only when arg2 is the edited device's id.
                        if (msg.arg1 == PlayInfo.NetMsgLoginPasswordError.getValue()) {
                            if (eyeHomeDevice != null) {
                                mSettingDeviceLinearLayout.mDevicesManager.deviceLogout(eyeHomeDevice.getDvrId(), eyeHomeDevice.isUseDDNSid(), eyeHomeDevice.getP2pType(), eyeHomeDevice.getDdnsid(), false);
                            }
                            if (mSettingDeviceLinearLayout.mCurrEyeHomeDevice.getDvrId() == msg.arg2) {
                                mSettingDeviceLinearLayout.mConnStatusText.setText(R.string.msg_connect_passworderror);
                            }
                        } else if (msg.arg1 == PlayInfo.NetMsgLoginNoUserName.getValue()) {
                            if (eyeHomeDevice != null) {
                                mSettingDeviceLinearLayout.mDevicesManager.deviceLogout(eyeHomeDevice.getDvrId(), eyeHomeDevice.isUseDDNSid(), eyeHomeDevice.getP2pType(), eyeHomeDevice.getDdnsid(), false);
                            }
                            if (mSettingDeviceLinearLayout.mCurrEyeHomeDevice.getDvrId() == msg.arg2) {
                                mSettingDeviceLinearLayout.mConnStatusText.setText(R.string.msg_connect_nousername);
                            }
                        } else if (msg.arg1 == PlayInfo.NetMsgLoginFail.getValue()) {
                            if (mSettingDeviceLinearLayout.mCurrEyeHomeDevice.getDvrId() == msg.arg2) {
                                mSettingDeviceLinearLayout.mConnStatusText.setText(R.string.connect_fail);
                            }
                        } else if (msg.arg1 == PlayInfo.NetMsgOverMaxUser.getValue()) {
                            if (eyeHomeDevice != null) {
                                mSettingDeviceLinearLayout.mDevicesManager.deviceLogout(eyeHomeDevice.getDvrId(), eyeHomeDevice.isUseDDNSid(), eyeHomeDevice.getP2pType(), eyeHomeDevice.getDdnsid(), false);
                            }
                            if (mSettingDeviceLinearLayout.mCurrEyeHomeDevice.getDvrId() == msg.arg2) {
                                mSettingDeviceLinearLayout.mConnStatusText.setText(R.string.msg_device_user_count);
                            }
                        } else if (msg.arg1 == PlayInfo.NetMsgConnectStart.getValue()) {
                            if (mSettingDeviceLinearLayout.mCurrEyeHomeDevice.getDvrId() == msg.arg2) {
                                mSettingDeviceLinearLayout.mConnStatusText.setText(R.string.msg_connect_start);
                            }
                        } else if(msg.arg1 == PlayInfo.NetMsgConnectFail.getValue()) {
                            if (mSettingDeviceLinearLayout.mCurrEyeHomeDevice.getDvrId() == msg.arg2) {
                                mSettingDeviceLinearLayout.mConnStatusText.setText(R.string.connect_fail);
                            }
                        }
                        // Every ADD_DEV_CON_FAIL message, even connect start, marks the managed
                        // device as not logged in and stores arg1 as its connect status.
                        if (eyeHomeDevice != null) {
                            eyeHomeDevice.setLogined(false);
                            eyeHomeDevice.setConnectStatus(msg.arg1);
                        }
                        break;
                    case Intents.ACTION_USER_NO_RIGHT:
                        mSettingDeviceLinearLayout.showToast(R.string.msg_no_authority);
                        break;
                    case Intents.ACTION_UPDATE_PASSWD_SUCCESSFUL:
                        mSettingDeviceLinearLayout.updatePasswdSuccessful(msg.getData());
                        break;
                    case Intents.ADD_DEV_CON_SUCCESSFUL:
                        // Maps the "res" code after a one-second pause on a worker thread. 1 marks
                        // the device logged in and posts login success; 2 or 3 posts no-right; 4
                        // posts no product name; any other code posts a login failure.
                        final int dvrId = msg.arg2;
                        final int result = msg.getData().getInt("res");
                        new Thread() {
                            @Override
                            public void run() {
                                int res = result;
                                try {
                                    sleep(1000);
                                } catch (InterruptedException e) {
                                }
                                if (mSettingDeviceLinearLayout.waitDialog != null && mSettingDeviceLinearLayout.waitDialog.isShowing()) {
                                    mSettingDeviceLinearLayout.waitDialog.dismiss();
                                }
                                if (res == 1) {
                                    EyeHomeDevice device = mSettingDeviceLinearLayout.mDevicesManager.getEyeHomeDeviceByDvrID(dvrId);
                                    if (device != null) {
                                        device.setLogined(true);
                                    }
                                    if (mSettingDeviceLinearLayout.localHandler != null) {
                                        Message message = mSettingDeviceLinearLayout.localHandler.obtainMessage();
                                        message.what = Intents.ADD_DEV_LOGIN_SUCCESSFUL;
                                        message.arg2 = dvrId;
                                        mSettingDeviceLinearLayout.localHandler.sendMessage(message);
                                    }
                                } else if (res == 2 || res == 3) {
                                    if (mSettingDeviceLinearLayout.localHandler != null) {
                                        Message message = mSettingDeviceLinearLayout.localHandler.obtainMessage();
                                        message.what = Intents.ADD_DEV_LOGIN_NORIGHT;
                                        message.arg2 = dvrId;
                                        mSettingDeviceLinearLayout.localHandler.sendMessage(message);
                                    }
                                } else if (res == 4) {
                                    if (mSettingDeviceLinearLayout.localHandler != null) {
                                        Message message = mSettingDeviceLinearLayout.localHandler.obtainMessage();
                                        message.what = Intents.ADD_DEV_NO_PRODUCT_NAME;
                                        message.arg2 = dvrId;
                                        mSettingDeviceLinearLayout.localHandler.sendMessage(message);
                                    }
                                } else {
                                    if (mSettingDeviceLinearLayout.localHandler != null) {
                                        Message message = mSettingDeviceLinearLayout.localHandler.obtainMessage();
                                        message.what = Intents.ADD_DEV_CON_FAIL;
                                        message.arg1 = PlayInfo.NetMsgLoginFail.getValue();
                                        message.arg2 = dvrId;
                                        mSettingDeviceLinearLayout.localHandler.sendMessage(message);
                                    }
                                }
                                super.run();
                            }
                        }.start();
                        break;
                    case Intents.ADD_DEV_NO_PRODUCT_NAME:
                        if (isDismiss) {
                            if (mSettingDeviceLinearLayout.waitDialog != null && mSettingDeviceLinearLayout.waitDialog.isShowing()) {
                                mSettingDeviceLinearLayout.waitDialog.dismiss();
                            }
                        }
                        if (mSettingDeviceLinearLayout.mCurrEyeHomeDevice.getDvrId() == msg.arg2) {
                            mSettingDeviceLinearLayout.mConnStatusText.setText(R.string.invalid_login);
                        }
                        break;
                    case Intents.ADD_DEV_DISMISS_WAITDIALOG:
                        if (mSettingDeviceLinearLayout.waitDialog != null && mSettingDeviceLinearLayout.waitDialog.isShowing()) {
                            mSettingDeviceLinearLayout.waitDialog.dismiss();
                        }
                        break;
                    // On a no-right result the device is logged out, marked not logged in with
                    // connect status -1, and the status line asks for a new password. Tapping the
                    // status opens UpdatePasswdDialog only while that prompt is still shown. The
                    // dialog gets localHandler, so its ACTION_UPDATE_PASSWD_SUCCESSFUL result
                    // comes back to this handler.
                    case Intents.ADD_DEV_LOGIN_NORIGHT:
                        eyeHomeDevice = mSettingDeviceLinearLayout.mDevicesManager.getEyeHomeDeviceByDvrID(msg.arg2);
                        if (eyeHomeDevice != null) {
                            mSettingDeviceLinearLayout.mDevicesManager.deviceLogout(eyeHomeDevice.getDvrId(), eyeHomeDevice.isUseDDNSid(), eyeHomeDevice.getP2pType(), eyeHomeDevice.getDdnsid(), false);
                        }
                        if (eyeHomeDevice != null) {
                            eyeHomeDevice.setLogined(false);
                            eyeHomeDevice.setConnectStatus(-1);
                        }
                        if (mSettingDeviceLinearLayout.mCurrEyeHomeDevice.getDvrId() == msg.arg2) {
                            mSettingDeviceLinearLayout.mConnStatusText.setText(R.string.msg_set_urmet_password);
                            mSettingDeviceLinearLayout.mConnStatusText.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EyeHomeDevice device = mSettingDeviceLinearLayout.mCurrEyeHomeDevice;
                                    if (mSettingDeviceLinearLayout.mContext.getString(R.string.msg_set_urmet_password).equals(mSettingDeviceLinearLayout.mConnStatusText.getText().toString())) {
                                        new UpdatePasswdDialog(mSettingDeviceLinearLayout.mContext, device.getDvrId(), device.getDeviceName(), 0, 1, 0, false, mSettingDeviceLinearLayout.localHandler).show();
                                    }
                                }
                            });
                        }
                        break;
                    case Intents.ADD_DEV_DUPLICATE_NAME:
                        Toast.makeText(mSettingDeviceLinearLayout.mContext, R.string.msg_device_name_exist, Toast.LENGTH_LONG).show();
                        break;
                    case Intents.SAVE_DEVICE_ACTION:
                        // doSaveDevice runs here, on the handler's thread, after
                        // saveDeviceDBInfo's worker has done any logout.
                        mSettingDeviceLinearLayout.doSaveDevice();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
