/*
 * Registers or unregisters a device's push id with PushServer on the IntentService worker thread,
 * so queued requests run one after another off the main thread. Each request broadcasts start, end
 * and then success or failure, each with its dvrId. On success it updates the device in
 * DevicesManager and, unless the device is being deleted, its dvr_usr row.
 */
package com.client.rxcamview.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.push.PushServer;

/**
 * Switches a device's alarm push on or off at the push server, one request at a time.
 */
public class PushRegisterIntentService extends IntentService {
	/**
	 * Also names the worker thread.
	 */
	private static final String TAG = PushRegisterIntentService.class.getSimpleName();

	/** The app's Baidu push channel; null or empty until the Baidu bind succeeds. */
	public static String baiduToken;

	public PushRegisterIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A request without extras has no push id or device, so it is dropped with no broadcast.
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		Bundle data = intent.getExtras();
		String pushId = data.getString("pushid");
		String deviceName = data.getString("devicename");
		// A missing dvrId or pushtype reads as 0.
		int dvrId = data.getInt("dvrId");
		int pushType = data.getInt("pushtype");

		if (Intents.ACTION_ENABLE_DEVICE_PUSH.equals(intent.getAction())) {
			sendLocalBroadcast(Intents.ACTION_PUSH_DEVICE_BIND_START, dvrId);
			boolean ok = PushServer.register(pushId, deviceName);
			if (ok) {
				// Only success changes state; on failure the device and its row keep their old
				// push setting.
				setUsedPush(dvrId, true, pushType, true);
			}
			sendLocalBroadcast(Intents.ACTION_PUSH_DEVICE_BIND_END, dvrId);
			sendLocalBroadcast(ok ? Intents.ACTION_PUSH_DEVICE_BIND_SUCCESSFUL
					: Intents.ACTION_PUSH_DEVICE_BIND_FAIL, dvrId);
		} else if (Intents.ACTION_DISABLE_DEVICE_PUSH.equals(intent.getAction())) {
			// del_flag: the device is being deleted, its row goes away
			boolean delFlag = data.getBoolean("del_flag", false);
			sendLocalBroadcast(Intents.ACTION_PUSH_DEVICE_UNBIND_START, dvrId);
			boolean ok = PushServer.unregister(pushId);
			if (ok) {
				// saveDB is false for a device being deleted, so only the in-memory flag changes.
				setUsedPush(dvrId, false, pushType, !delFlag);
			}
			sendLocalBroadcast(Intents.ACTION_PUSH_DEVICE_UNBIND_END, dvrId);
			sendLocalBroadcast(ok ? Intents.ACTION_PUSH_DEVICE_UNBIND_SUCCESSFUL
					: Intents.ACTION_PUSH_DEVICE_UNBIND_FAIL, dvrId);
		}
	}

	private void setUsedPush(int dvrId, boolean used, int pushType, boolean saveDB) {
		// A device not in DevicesManager is skipped, but its row is still updated.
		EyeHomeDevice dev = DevicesManager.getInstance(this).getEyeHomeDeviceByDvrID(dvrId);
		if (dev != null) {
			dev.setUsedPush(used);
		}
		if (saveDB) {
			// Bound arguments: usedpush as 1 or 0, the push platform, and the row whose id equals
			// dvrId.
			DBhelper.getInstance(this).getSqlDB().execSQL(
					"update dvr_usr set usedpush=?,pushplatform=? where id=?",
					new Object[] { used ? 1 : 0, pushType, dvrId });
		}
	}

	private void sendLocalBroadcast(String action, int dvrId) {
		Intent intent = new Intent(action);
		intent.putExtra("dvrId", dvrId);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
