/*
 * Turns incoming push alarms into stored AlarmInfo records, system notifications and local
 * broadcasts, and turns a request to open an alarm into a playback request. A start with a TK, LT,
 * BD or XG action runs receiveAlarm. It appends to the shared alarm list and gives the alarm the
 * next index. It posts a notification tagged by device name with that index as id, and records the
 * device, channel and index in mNotificationInfoList. openAlarm marks an alarm seen and starts the
 * service again with the play action; playAlarm then looks the index up by device and channel and
 * either broadcasts to the running main screen or launches it.
 */
package com.client.rxcamview.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.client.rxcamview.R;
import com.client.rxcamview.activity.MainActivity;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.hd.activity.MainFragmentActivity;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.viewdata.AlarmInfo;
import com.client.rxcamview.viewdata.NotificationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the device alarms that arrive as push messages and plays an alarm the user opens.
 */
public class PNotificationService extends Service {
	private static final String TAG = PNotificationService.class.getSimpleName();

	/**
	 * Id of the notification channel that showNotification creates on API 26 and above.
	 */
	private static final String CHANNEL_ID = "alarm";
	// record type searched by playback: motion
	private static final int ALARM_RECORD_TYPE = 4;

	/** The alarm lists keep this object, so it is never replaced. */
	public static final List<AlarmInfo> mAlarmInfoList = Collections.synchronizedList(new ArrayList<AlarmInfo>());
	/**
	 * One entry per notification posted, in posting order; CopyOnWriteArrayList lets getAlarmIndex
	 * iterate without a lock while receiveAlarm adds.
	 */
	public static final List<NotificationInfo> mNotificationInfoList = new CopyOnWriteArrayList<NotificationInfo>();

	/**
	 * Next notification id and PendingIntent request code; it starts at 0 in each process and only
	 * receiveAlarm increments it.
	 */
	private static int mAlarmIndex = 0;

	/** Number of alarms not opened yet (the badges). */
	public static int getAlarmListNotSel() {
		int count = 0;
		// A synchronized list must be locked by hand while iterating; without the lock a
		// concurrent add could throw ConcurrentModificationException.
		synchronized (mAlarmInfoList) {
			for (AlarmInfo alarmInfo : mAlarmInfoList) {
				if (!alarmInfo.isSelect()) {
					count++;
				}
			}
		}
		return count;
	}

	/** Plays an alarm the user opened (a tap in the alarm list or on the snack bar). */
	public static void openAlarm(Context context, AlarmInfo alarmInfo) {
		// Marked first, so the not-opened count drops even before playback starts.
		alarmInfo.setSelect(true);
		Intent intent = new Intent(context, PNotificationService.class);
		intent.setAction(Intents.ACTION_PROGRESS_PLAY_ALARM_VIDEO);
		intent.putExtra("devicename", alarmInfo.getDeviceName());
		intent.putExtra("channel", alarmInfo.getChannel());
		intent.putExtra("play_time", alarmInfo.getPlayTime());
		intent.putExtra("title_str", alarmInfo.getAlarmTypeMsg());
		intent.putExtra("msg_str", alarmInfo.getMsg());
		intent.putExtra("pushType", alarmInfo.getPushType());
		// Goes back through onStartCommand, so every tap takes the same path to playAlarm; no
		// isPlayLive extra is set here, so playAlarm reads it as false.
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (Intents.ACTION_PROGRESS_PLAY_ALARM_VIDEO.equals(action)) {
			playAlarm(intent.getExtras());
		} else if (Intents.ACTION_PROGRESS_TK_MSG.equals(action) || Intents.ACTION_PROGRESS_LT_MSG.equals(action)) {
			// TK and LT messages are both recorded as TK pushes.
			receiveAlarm(intent.getExtras(), Intents.PUSH_TYPE_TK);
		} else if (Intents.ACTION_PROGRESS_BD_MSG.equals(action)) {
			receiveAlarm(intent.getExtras(), Intents.PUSH_TYPE_BD);
		} else if (Intents.ACTION_PROGRESS_XG_MSG.equals(action)) {
			receiveAlarm(intent.getExtras(), Intents.PUSH_TYPE_XG);
		}
		// Stopping by this start id keeps the service running if a newer start has arrived;
		// START_NOT_STICKY means a killed service is not restarted for a lost intent.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/**
	 * A push message: devicename, channel (String), title_str, msg_str.
	 */
	private void receiveAlarm(Bundle data, int pushType) {
		String deviceName = data.getString("devicename");
		String channel = data.getString("channel");
		String title = data.getString("title_str");
		String msg = data.getString("msg_str");
		// Local receipt time, not a time from the message; it goes to AlarmInfo and becomes the
		// notification's time.
		long time = System.currentTimeMillis();

		AlarmInfo alarmInfo = new AlarmInfo(deviceName, title, channel, msg, true, time,
				ALARM_RECORD_TYPE, false, pushType);
		mAlarmInfoList.add(alarmInfo);
		// Post-increment: the first alarm gets 0, the next 1, and so on; the same number is the
		// notification id, the request code and the stored index.
		int alarmIndex = mAlarmIndex++;
		showNotification(deviceName, channel, title, msg, pushType, alarmIndex, time);
		// Recorded after posting, so getAlarmIndex can find this alarm when it is opened later.
		mNotificationInfoList.add(new NotificationInfo(deviceName, channel, alarmIndex));

		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		Intent dialogIntent = new Intent(Intents.ACTION_SHOW_ALARM_DIALOG);
		dialogIntent.putExtra("alarmInfo", alarmInfo);
		manager.sendBroadcast(dialogIntent);
		// One broadcast carries the new alarm for a dialog; the other only asks listeners to
		// refresh.
		manager.sendBroadcast(new Intent(Intents.ACTION_REFRESH_ALARM_MSG));
	}

	private void showNotification(String deviceName, String channel, String title, String msg,
			int pushType, int alarmIndex, long time) {
		// the tap starts the main screen, which plays the alarm on live view
		Intent intent = new Intent(this, AppUtil.isTable ? MainFragmentActivity.class : MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Same keys as the push message, plus push=true and the alarm index, so the main screen
		// can tell a notification tap from a normal start.
		Bundle data = new Bundle();
		data.putString("devicename", deviceName);
		data.putString("title_str", title);
		data.putString("channel", channel);
		data.putString("msg_str", msg);
		data.putInt("pushType", pushType);
		data.putBoolean("push", true);
		data.putInt("alarmindex", alarmIndex);
		intent.putExtras(data);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// FLAG_IMMUTABLE exists from API 23, and newer Android versions require a mutability flag
		// on a PendingIntent.
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		// alarmIndex as request code gives each notification its own PendingIntent; with one
		// shared code, FLAG_UPDATE_CURRENT would replace the extras of earlier notifications.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, alarmIndex, intent, flags);

		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels are needed from API 26; creating an existing channel again keeps it, so this
		// can run for every alarm.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.title_menu_alarm), NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(deviceName + "  " + msg)
				.setWhen(time)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		// tag and id are what live view cancels it with
		manager.notify(deviceName, alarmIndex, builder.getNotification());
	}

	/**
	 * An alarm opened from a list or the snack bar: remote playback unless the request says
	 * isPlayLive=true. Live view reads "channel" as a String, phone playback as an int. On the
	 * tablet the request can only come from the running main screen.
	 */
	private void playAlarm(Bundle data) {
		String deviceName = data.getString("devicename");
		String channel = data.getString("channel");
		// On a tablet, running is always true, so the request is broadcast and MainActivity is
		// never started from here.
		boolean running = MainActivity.isCreate || AppUtil.isTable;
		// When the phone main screen is not created, the alarm falls back to live view.
		boolean playLive = data.getBoolean("isPlayLive") || !running;

		Bundle play = new Bundle();
		play.putBoolean("push", true);
		play.putBoolean("isPlayLive", playLive);
		play.putString("devicename", deviceName);
		if (playLive) {
			play.putString("channel", channel);
		} else {
			// Playback needs an int channel; a channel string that is not a decimal number makes
			// parseInt throw.
			play.putInt("channel", Integer.parseInt(channel));
		}
		play.putInt("pushType", data.getInt("pushType"));
		// -1 when no notification for this device and channel was recorded.
		play.putInt("alarmindex", getAlarmIndex(deviceName, channel));
		play.putInt("count", 1);
		play.putLong("play_time", data.getLong("play_time"));
		play.putInt("type", ALARM_RECORD_TYPE);
		play.putString("title_str", data.getString("title_str"));
		play.putString("msg_str", data.getString("msg_str"));

		// The running screen gets a local broadcast; otherwise MainActivity starts in a new task,
		// which a Service needs because it has no task of its own.
		if (running) {
			Intent intent = new Intent(Intents.ACTION_PLAY_ALARM_VIDEO);
			intent.putExtras(play);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(play);
			startActivity(intent);
		}
	}

	/**
	 * First recorded index in posting order for this device name and channel, with two null
	 * channels counting as equal; -1 when none matches.
	 */
	private static int getAlarmIndex(String deviceName, String channel) {
		for (NotificationInfo info : mNotificationInfoList) {
			if (info.deviceName.equals(deviceName)
					&& (channel == null ? info.channel == null : channel.equals(info.channel))) {
				return info.alarmIndex;
			}
		}
		return -1;
	}
}
