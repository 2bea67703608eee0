package com.client.rxcamview.db;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.network.UserRightParam;
import com.client.rxcamview.viewdata.DevChnInfoData;
import com.client.rxcamview.viewdata.LoginRsp;
import com.client.rxcamview.viewdata.RemoteChnStatusRptData;

import java.util.ArrayList;

/**
 * The devices in memory and their logins. A login runs on the caller's worker thread and its
 * result goes to the add-device handler (601 with "res" 1, or the LoginRsp's 2 or 3 when the device
 * asks for the user's password to be set, or 602 with the PlayInfo reason),
 * and to a local broadcast ApplicationAttr.DEVICE_LOGIN_FINISH_ACTION with "dvrId" and "status"
 * (the PlayInfo code). A logout sends 125 to the play handler and the broadcast with
 * NetMsgConnectClosed.
 */
public class DevicesManager {

	private static DevicesManager mDevicesManager = null;

	public SCDevice scDevice;

	private Context mContext;

	/** null until the first insert: the screens then load the devices from the database. */
	private ArrayList<EyeHomeDevice> mDevices = null;

	private Handler mAddDevHandler;
	private Handler mPlayHandler;

	private DevicesManager(Context context) {
		mContext = context.getApplicationContext();
		scDevice = SCDevice.getInstance();
	}

	public static synchronized DevicesManager getInstance(Context context) {
		if (mDevicesManager == null)
			mDevicesManager = new DevicesManager(context);
		return mDevicesManager;
	}

	public void setAddDevHandler(Handler handler) {
		mAddDevHandler = handler;
	}

	public void setPlayHandler(Handler handler) {
		mPlayHandler = handler;
	}

	public synchronized EyeHomeDevice getEyeHomeDeviceByDvrID(int dvrId) {
		if (mDevices != null) {
			for (EyeHomeDevice dev : mDevices) {
				if (dev.getDvrId() == dvrId)
					return dev;
			}
		}
		return null;
	}

	public synchronized EyeHomeDevice getEyeHomeDeviceByDevName(String name) {
		if (mDevices != null && name != null) {
			for (EyeHomeDevice dev : mDevices) {
				if (name.equals(dev.getDeviceName()))
					return dev;
			}
		}
		return null;
	}

	public synchronized EyeHomeDevice[] getAllDevices() {
		return mDevices == null ? null : mDevices.toArray(new EyeHomeDevice[mDevices.size()]);
	}

	/** Index in getAllDevices(), -1 if absent. */
	public synchronized int getEyeHomeDeviceInPos(int dvrId) {
		if (mDevices != null) {
			for (int i = 0; i < mDevices.size(); i++) {
				if (mDevices.get(i).getDvrId() == dvrId)
					return i;
			}
		}
		return -1;
	}

	/** Adds the device unless its dvrId is there; does not log in. */
	public synchronized void insertDevice(EyeHomeDevice device) {
		if (mDevices == null)
			mDevices = new ArrayList<EyeHomeDevice>();
		if (device != null && getEyeHomeDeviceByDvrID(device.getDvrId()) == null)
			mDevices.add(device);
	}

	public synchronized void insertDevices(EyeHomeDevice[] devices) {
		if (mDevices == null)
			mDevices = new ArrayList<EyeHomeDevice>();
		if (devices != null) {
			for (EyeHomeDevice dev : devices)
				insertDevice(dev);
		}
	}

	public synchronized void deleteDevices(EyeHomeDevice device) {
		if (mDevices != null && device != null)
			mDevices.remove(getEyeHomeDeviceByDvrID(device.getDvrId()));
	}

	public synchronized void deleteAllDevices() {
		mDevices = null;
	}

	/**
	 * Logs the device in by IP and port, or by its DDNS/P2P id; call it on a worker thread. Returns
	 * -1 when there is nothing to connect to, otherwise 0 (the result goes to the handler and the
	 * broadcast). A raised isLoginThreadStop() drops the result.
	 */
	public int deviceLogin(EyeHomeDevice dev) {
		if (dev == null)
			return -1;
		String address = dev.isUseDDNSid() ? dev.getDdnsid() : dev.getDeviceIP();
		if (address == null || address.trim().length() == 0)
			return -1;
		int dvrId = dev.getDvrId();
		dev.setLoginThreadRunning(true);
		dev.setLoginThreadStop(false);

		int res = scDevice.login(dvrId, dev.isUseDDNSid(), address.trim(), dev.getDevicePort(),
				dev.getUsrName(), dev.getUsrPassword());
		LoginRsp loginRsp = scDevice.getLoginRsp(dvrId);
		boolean ok = res == PlayInfo.NetMsgLoginSuccess.getValue() && loginRsp != null;
		if (dev.isLoginThreadStop()) {
			// a logout or a newer login took over
			if (ok)
				scDevice.logoutDevice(dvrId);
			sendAddDevMessage(Intents.ADD_DEV_DISMISS_WAITDIALOG, 0, dvrId, false);
			dev.setLoginThreadRunning(false);
			return 0;
		}

		EyeHomeDevice listed = getEyeHomeDeviceByDvrID(dvrId);
		if (ok && loginRsp.getResult() != 1) {
			// the screens' 605 logs it out and asks for the password; its channels are listed
			dev.setChannelNum(loginRsp.getChannelNum());
			Bundle data = new Bundle();
			data.putInt("res", loginRsp.getResult());
			sendAddDevMessage(Intents.ADD_DEV_CON_SUCCESSFUL, 0, dvrId, data);
		} else if (ok) {
			UserRightParam right = new UserRightParam();
			if (scDevice.getUserRight(dvrId, right) < 0)
				right = null;
			int p2pStatus = dev.isUseDDNSid() && dev.getP2pType() != ApplicationAttr.TYPE_DDNSID ? scDevice.getP2pConnectStatus(dvrId) : -1;
			ArrayList<RemoteChnStatusRptData> chnStatus = null;
			// live view of an NVR or MDVR waits for the channel status
			if (loginRsp.getDeviceType() == Intents.DEV_TYPE_NVR || loginRsp.getDeviceType() == Intents.DEV_TYPE_MDVR)
				chnStatus = scDevice.getChannelsStatus(dvrId);
			if (dev.isLoginThreadStop()) {
				// a logout or a newer login took over while the rights and status were fetched
				scDevice.logoutDevice(dvrId);
				sendAddDevMessage(Intents.ADD_DEV_DISMISS_WAITDIALOG, 0, dvrId, false);
				dev.setLoginThreadRunning(false);
				return 0;
			}
			setLoginState(dev, loginRsp, right, p2pStatus, chnStatus);
			if (listed != null && listed != dev)
				setLoginState(listed, loginRsp, right, p2pStatus, chnStatus);

			Bundle data = new Bundle();
			data.putInt("res", 1);
			sendAddDevMessage(Intents.ADD_DEV_CON_SUCCESSFUL, 0, dvrId, data);
			if (chnStatus != null)
				sendAddDevMessage(Intents.ACTION_GET_CHANNELS_STATUS, PlayInfo.MsgRemoteCHStatusReq.getValue(), dvrId, null);
		} else {
			if (res == PlayInfo.NetMsgLoginSuccess.getValue())
				res = PlayInfo.NetMsgLoginFail.getValue();
			dev.setLogined(false);
			dev.setLoginRsp(null);
			dev.setConnectStatus(res);
			if (listed != null && listed != dev) {
				listed.setLogined(false);
				listed.setLoginRsp(null);
				listed.setConnectStatus(res);
			}
			sendAddDevMessage(Intents.ADD_DEV_CON_FAIL, res, dvrId, true);
		}
		sendLoginBroadcast(dvrId, res);
		dev.setLoginThreadRunning(false);
		return 0;
	}

	private void setLoginState(EyeHomeDevice dev, LoginRsp loginRsp, UserRightParam right, int p2pStatus,
			ArrayList<RemoteChnStatusRptData> chnStatus) {
		dev.setLoginRsp(loginRsp);
		dev.setChannelNum(loginRsp.getChannelNum());
		dev.setDeviceType(loginRsp.getDeviceType());
		dev.setUsrRight(right);
		dev.setLoginType(dev.isUseDDNSid() ? 1 : 0);
		dev.setP2pConnectStatus(p2pStatus);
		dev.setConnectStatus(p2pStatus > 0 ? p2pStatus : PlayInfo.NetMsgLoginSuccess.getValue());
		dev.setChnStatusList(chnStatus != null ? chnStatus : new ArrayList<RemoteChnStatusRptData>());
		// last: the play threads start once they see it
		dev.setLogined(true);
	}

	/** Logs the device out; the play handler stops its streams (125). */
	public void deviceLogout(int dvrId, boolean useDDNSid, int p2pType, String ddnsid, boolean flag) {
		EyeHomeDevice dev = getEyeHomeDeviceByDvrID(dvrId);
		if (dev != null) {
			dev.setLoginThreadStop(true);
			dev.setLogined(false);
			dev.setLoginRsp(null);
			dev.setChnStatusList(new ArrayList<RemoteChnStatusRptData>());
		}
		Handler handler = mPlayHandler;
		if (handler != null) {
			Message msg = handler.obtainMessage(Intents.ACTION_STOPALL_PLAY_VIDEOS, dvrId, 0);
			// on the handler's own thread at once, so that a login right after is not logged out
			if (Looper.myLooper() == handler.getLooper())
				handler.dispatchMessage(msg);
			else
				handler.sendMessage(msg);
		}
		scDevice.logoutDevice(dvrId);
		sendLoginBroadcast(dvrId, PlayInfo.NetMsgConnectClosed.getValue());
	}

	public void deviceLogout(EyeHomeDevice dev) {
		if (dev != null)
			deviceLogout(dev.getDvrId(), dev.isUseDDNSid(), dev.getP2pType(), dev.getDdnsid(), false);
	}

	/** True unless the device's channel status says the channel is offline. */
	public boolean checkChannleIsOnline(int dvrId, int ch) {
		DevChnInfoData info = getChnInfo(dvrId, ch);
		return info == null || info.isOnline();
	}

	/** type: Intents.ABILITY_TYPE_MAINSTREAM, _SUBSTREAM or _SNAPSTREAM; true when unknown. */
	public boolean checkSupportStreamType(int dvrId, int ch, int type) {
		DevChnInfoData info = getChnInfo(dvrId, ch);
		return info == null || info.isSupportStream(type);
	}

	public void getOneChannelStatus(int dvrId) {
		refreshChannelsStatus(dvrId);
	}

	public void getChanneslStatus(int dvrId) {
		refreshChannelsStatus(dvrId);
	}

	private void refreshChannelsStatus(int dvrId) {
		EyeHomeDevice dev = getEyeHomeDeviceByDvrID(dvrId);
		if (dev != null) {
			ArrayList<RemoteChnStatusRptData> list = scDevice.getChannelsStatus(dvrId);
			if (list != null)
				dev.setChnStatusList(list);
		}
	}

	private DevChnInfoData getChnInfo(int dvrId, int ch) {
		EyeHomeDevice dev = getEyeHomeDeviceByDvrID(dvrId);
		if (dev == null || dev.getChnStatusList() == null)
			return null;
		for (RemoteChnStatusRptData data : dev.getChnStatusList()) {
			if (data.getChnInfo() != null && data.getChnInfo().getChannel() == ch)
				return data.getChnInfo();
		}
		return null;
	}

	private void sendAddDevMessage(int what, int arg1, int dvrId, boolean close) {
		Bundle data = new Bundle();
		data.putBoolean("close", close);
		sendAddDevMessage(what, arg1, dvrId, data);
	}

	private void sendAddDevMessage(int what, int arg1, int dvrId, Bundle data) {
		Handler handler = mAddDevHandler;
		if (handler != null) {
			Message msg = handler.obtainMessage(what, arg1, dvrId);
			if (data != null)
				msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	private void sendLoginBroadcast(int dvrId, int status) {
		Intent intent = new Intent(ApplicationAttr.DEVICE_LOGIN_FINISH_ACTION);
		intent.putExtra("dvrId", dvrId);
		intent.putExtra("status", status);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
}
