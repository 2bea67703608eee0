// Stand-in for the push servers (TK/GCM, Baidu, XG): the cloud where the app registers a device's
// push id and which then delivers that device's alarms to the phone. Registrations are kept in
// memory; an alarm reaches PNotificationService the way a TK push message does.
package com.client.rxcamview.push;

import android.content.Context;
import android.content.Intent;

import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.service.PNotificationService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class PushServer {

	// push id -> the device name the app registered it under
	private static final Map<String, String> sDevices = new HashMap<String, String>();

	private PushServer() {
	}

	public static synchronized boolean register(String pushId, String deviceName) {
		if (pushId == null || pushId.length() == 0 || deviceName == null) {
			return false;
		}
		sDevices.put(pushId, deviceName);
		return true;
	}

	public static synchronized boolean unregister(String pushId) {
		if (pushId == null || pushId.length() == 0) {
			return false;
		}
		sDevices.remove(pushId);
		return true;
	}

	/**
	 * An alarm raised by the device with this push id on a channel (0-based). Returns false, and
	 * delivers nothing, when the id is not registered.
	 */
	public static boolean deliverAlarm(Context context, String pushId, int channel, String alarmType,
			long time) {
		String deviceName;
		synchronized (PushServer.class) {
			deviceName = sDevices.get(pushId);
		}
		if (deviceName == null) {
			return false;
		}
		Intent intent = new Intent(context, PNotificationService.class);
		intent.setAction(Intents.ACTION_PROGRESS_TK_MSG);
		intent.putExtra("devicename", deviceName);
		intent.putExtra("channel", String.valueOf(channel));
		intent.putExtra("title_str", alarmType);
		intent.putExtra("msg_str", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(new Date(time)));
		context.startService(intent);
		return true;
	}
}
