// Part of the device-SDK stand-in (see MobileAPI): one simulated device, read from
// devices.properties on the class path or else from stubs/devices.properties. It keeps what a
// device keeps: its users' passwords and rights, its record schedule and the PTZ position of each
// channel.
package com.client.rxcamview;

import android.util.Log;

import com.client.rxcamview.network.ChannelParam;
import com.client.rxcamview.network.ResolutionMode;
import com.client.rxcamview.network.SearchChannelObject;
import com.client.rxcamview.viewdata.ConfHalfHourScheduleData;
import com.client.rxcamview.viewdata.ConfLiveData;
import com.client.rxcamview.viewdata.ConfNetworkData;
import com.client.rxcamview.viewdata.ConfScheduleData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;

class SimDevice {

	private static final String TAG = SimDevice.class.getSimpleName();
	static final String SETTINGS = "devices.properties";

	final int index;
	final String name;
	final String address;
	final int port;
	final String id;
	final boolean relay;
	final int channels;
	final int type;
	final HashMap<String, String> users = new HashMap<String, String>();
	/** Users whose password must still be set. */
	final HashSet<String> unset = new HashSet<String>();
	/** Per user, its rights joined by + (live, playback, ptz); a user not listed has every right. */
	final HashMap<String, String> rights = new HashMap<String, String>();
	final HashSet<Integer> offline = new HashSet<Integer>();
	/** One per channel, recording (normal and motion) every hour until set/getScheduleParameter change it. */
	final ArrayList<ConfScheduleData> schedule = new ArrayList<ConfScheduleData>();
	/** Per channel {pan, tilt, zoom}, and presets keyed by channel * 256 + preset. */
	private final HashMap<Integer, int[]> mPtz = new HashMap<Integer, int[]>();
	private final HashMap<Integer, int[]> mPresets = new HashMap<Integer, int[]>();
	boolean talking;

	private SimDevice(int index, Properties p) {
		String k = "device." + index + ".";
		this.index = index;
		name = p.getProperty(k + "name", "device" + index);
		address = p.getProperty(k + "address");
		port = Integer.parseInt(p.getProperty(k + "port", "0").trim());
		id = p.getProperty(k + "id");
		relay = "relay".equals(p.getProperty(k + "p2p"));
		channels = Integer.parseInt(p.getProperty(k + "channels", "1").trim());
		type = Integer.parseInt(p.getProperty(k + "type", "0").trim());
		pairs(p.getProperty(k + "users", ""), users);
		pairs(p.getProperty(k + "rights", ""), rights);
		for (String user : p.getProperty(k + "setpassword", "").split(",")) {
			unset.add(user.trim());
		}
		for (String ch : p.getProperty(k + "offline", "").split(",")) {
			if (ch.trim().length() > 0) {
				offline.add(Integer.parseInt(ch.trim()));
			}
		}
		for (int ch = 0; ch < channels; ch++) {
			ConfScheduleData data = new ConfScheduleData();
			for (int day = 0; day < 7; day++) {
				data.getNormalHourList()[day] = 0xFFFFFF;
				data.getMotionHourList()[day] = 0xFFFFFF;
			}
			schedule.add(data);
		}
	}

	static ArrayList<SimDevice> load() {
		Properties p = new Properties();
		try {
			InputStream in = SimDevice.class.getClassLoader().getResourceAsStream(SETTINGS);
			if (in == null) {
				in = new FileInputStream(new File("stubs", SETTINGS));
			}
			try {
				p.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "no " + SETTINGS + ": no device can be reached", e);
		}
		ArrayList<SimDevice> list = new ArrayList<SimDevice>();
		for (int i = 1; p.getProperty("device." + i + ".channels") != null; i++) {
			list.add(new SimDevice(i, p));
		}
		return list;
	}

	/** user:value pairs, comma separated. */
	private static void pairs(String list, HashMap<String, String> into) {
		for (String pair : list.split(",")) {
			int colon = pair.indexOf(':');
			if (colon > 0) {
				into.put(pair.substring(0, colon).trim(), pair.substring(colon + 1));
			}
		}
	}

	/** Whether user has right (live, playback or ptz), on every channel. */
	boolean may(String user, String right) {
		String list = rights.get(user);
		return list == null || Arrays.asList(list.split("\\+")).contains(right);
	}

	String mac() {
		return String.format("00:1A:2B:00:00:%02X", index);
	}

	/** Record type of an hour (1 normal, 4 motion, 2 alarm, 0 none) among the types in mask. */
	int hourType(int ch, int weekDay, int hour, int mask) {
		if (ch < 0 || ch >= channels || offline.contains(ch)) {
			return 0;
		}
		ConfScheduleData data = schedule.get(ch);
		int bit = 1 << hour;
		if ((mask & 1) != 0 && (data.getNormalHourList()[weekDay] & bit) != 0) {
			return 1;
		}
		if ((mask & 4) != 0 && (data.getMotionHourList()[weekDay] & bit) != 0) {
			return 4;
		}
		if ((mask & 2) != 0 && (data.getAlarmHourList()[weekDay] & bit) != 0) {
			return 2;
		}
		return 0;
	}

	/** The recordings of a day (month 1-based), one segment per recorded hour, up to now. */
	ArrayList<SearchChannelObject> searchDay(int ch, int year, int month, int day, int mask) {
		ArrayList<SearchChannelObject> list = new ArrayList<SearchChannelObject>();
		long now = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		int weekDay = c.get(Calendar.DAY_OF_WEEK) - 1;
		for (int h = 0; h < 24; h++) {
			c.set(Calendar.HOUR_OF_DAY, h);
			if (c.getTimeInMillis() > now) {
				break;
			}
			int type = hourType(ch, weekDay, h, mask);
			if (type != 0) {
				SearchChannelObject seg = new SearchChannelObject();
				seg.type = type;
				seg.startHour = h;
				seg.endHour = h;
				seg.endMin = 59;
				seg.endSec = 59;
				if (now < c.getTimeInMillis() + 3600000L) {
					Calendar n = Calendar.getInstance();
					seg.endMin = n.get(Calendar.MINUTE);
					seg.endSec = n.get(Calendar.SECOND);
				}
				list.add(seg);
			}
		}
		return list;
	}

	/** The first recorded moment from t on, no later than end or now; -1 if none. */
	long recordedFrom(int ch, long t, long end, int mask) {
		long limit = Math.min(end, System.currentTimeMillis());
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		while (c.getTimeInMillis() <= limit) {
			if (hourType(ch, c.get(Calendar.DAY_OF_WEEK) - 1, c.get(Calendar.HOUR_OF_DAY), mask) != 0) {
				return c.getTimeInMillis();
			}
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			c.add(Calendar.HOUR_OF_DAY, 1);
		}
		return -1;
	}

	synchronized int[] ptz(int ch) {
		int[] pos = mPtz.get(ch);
		if (pos == null) {
			pos = new int[3];
			mPtz.put(ch, pos);
		}
		return pos.clone();
	}

	/** Moves while a direction or zoom is held (flag 0); presets keep and restore a position. */
	synchronized void ptzControl(int ch, int cmd, int preset, int speed, int flag) {
		ptz(ch);
		int[] pos = mPtz.get(ch);
		int step = Math.max(1, speed) * 2;
		if (cmd >= 0x01 && cmd <= 0x08 && flag == 0) {
			int[] dx = {0, 0, 0, -1, 1, -1, 1, -1, 1};
			int[] dy = {0, -1, 1, 0, 0, -1, -1, 1, 1};
			pos[0] = Math.max(-SimFrame.WIDTH / 2, Math.min(SimFrame.WIDTH / 2, pos[0] + dx[cmd] * step));
			pos[1] = Math.max(-SimFrame.HEIGHT / 2, Math.min(SimFrame.HEIGHT / 2, pos[1] + dy[cmd] * step));
		} else if ((cmd == 0x0b || cmd == 0x0c) && flag == 0) {
			pos[2] = Math.max(0, Math.min(20, pos[2] + (cmd == 0x0b ? 1 : -1)));
		} else if (cmd == 0x5b) {
			mPresets.put(ch * 256 + preset, pos.clone());
		} else if (cmd == 0x5c) {
			mPresets.remove(ch * 256 + preset);
		} else if (cmd == 0x5d && mPresets.containsKey(ch * 256 + preset)) {
			mPtz.put(ch, mPresets.get(ch * 256 + preset).clone());
		}
	}

	// ---- settings of the configuration pages, made on first use (under MobileAPI's lock) ----

	/** Per stream type (0 main, 1 sub), one per channel. */
	private final HashMap<Integer, ArrayList<ChannelParam>> mStreams = new HashMap<Integer, ArrayList<ChannelParam>>();
	private ArrayList<ConfLiveData> mLive;
	private ArrayList<ConfHalfHourScheduleData> mHalfHourSchedule;
	private ConfNetworkData mNetwork;

	ArrayList<ChannelParam> streams(int type) {
		ArrayList<ChannelParam> list = mStreams.get(type);
		if (list == null) {
			list = new ArrayList<ChannelParam>();
			for (int ch = 0; ch < channels; ch++) {
				ChannelParam p = new ChannelParam();
				p.channelIndex = ch;
				p.channelResolution = (byte) (type == 0 ? ResolutionMode.RSMode_1080P : ResolutionMode.RSMode_CIF).ordinal();
				p.channelBitrate = type == 0 ? 2048 : 512;
				p.channelfps = (byte) (type == 0 ? 25 : 15);
				list.add(p);
			}
			mStreams.put(type, list);
		}
		return list;
	}

	ArrayList<ConfLiveData> live() {
		if (mLive == null) {
			mLive = new ArrayList<ConfLiveData>();
			for (int ch = 0; ch < channels; ch++) {
				ConfLiveData data = new ConfLiveData();
				data.setChannelName("CH" + (ch + 1));
				data.setShowName(true);
				data.setShowTime(true);
				mLive.add(data);
			}
		}
		return mLive;
	}

	/** Recording every half hour, as the hourly schedule starts. */
	ArrayList<ConfHalfHourScheduleData> halfHourSchedule() {
		if (mHalfHourSchedule == null) {
			mHalfHourSchedule = new ArrayList<ConfHalfHourScheduleData>();
			for (int ch = 0; ch < channels; ch++) {
				ConfHalfHourScheduleData data = new ConfHalfHourScheduleData();
				for (int day = 0; day < 7; day++) {
					Arrays.fill(data.getNormalHalfHours()[day], (byte) '1');
				}
				mHalfHourSchedule.add(data);
			}
		}
		return mHalfHourSchedule;
	}

	ConfNetworkData network() {
		if (mNetwork == null) {
			mNetwork = new ConfNetworkData();
			mNetwork.setIpAddr(address != null ? address : "192.168.1." + (100 + index));
			mNetwork.setNetMask("255.255.255.0");
			mNetwork.setGateway("192.168.1.1");
			mNetwork.setDns("192.168.1.1");
			mNetwork.setPort(port > 0 ? port : 9000);
			mNetwork.setWebPort(80);
		}
		return mNetwork;
	}
}
