// Stand-in for the device SDK's Java bridge (a native library in the real app) and for the
// DVR/NVR/IPC devices behind it. It loads no native library. The devices it simulates are read
// from devices.properties (see SimDevice); sessions are keyed by the app's dvrId. Every answer
// goes to the DataReceiverInterface on the stand-in's own thread as update(type, data, 0, dvrId,
// channel, flag) and viewUpdate(dvrId, channel, flag), at 15 frames a second per stream.
// A local recording is the stand-in's own format: "SCREC", dvrId, channel, then the time (ms) of
// each frame as a long.
package com.client.rxcamview;

import android.util.Log;

import com.client.rxcamview.network.ChannelParam;
import com.client.rxcamview.network.DataReceiverInterface;
import com.client.rxcamview.network.SearchChannelObject;
import com.client.rxcamview.network.UserRightParam;
import com.client.rxcamview.viewdata.ConfHalfHourScheduleData;
import com.client.rxcamview.viewdata.ConfInfoData;
import com.client.rxcamview.viewdata.ConfLiveData;
import com.client.rxcamview.viewdata.ConfNetworkData;
import com.client.rxcamview.viewdata.ConfScheduleData;
import com.client.rxcamview.viewdata.ConfUserData;
import com.client.rxcamview.viewdata.DevChnInfoData;
import com.client.rxcamview.viewdata.LoginRsp;
import com.client.rxcamview.viewdata.RemoteChnStatusRptData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class MobileAPI {

	private static final String TAG = MobileAPI.class.getSimpleName();
	private static final int FRAME_MS = 1000 / 15;
	private static final int CONNECT_MS = 100;
	private static final String RECORD_MAGIC = "SCREC";
	private static final int LIVE = 1, PLAYBACK = 2, LOCAL = 3;

	private static MobileAPI mMobileAPI;

	private final ArrayList<SimDevice> mDevices = SimDevice.load();
	private final HashMap<Integer, Session> mSessions = new HashMap<Integer, Session>();
	/** Logins the device answered with "set a password first": it takes one from them even after logout. */
	private final HashMap<Integer, Session> mAsking = new HashMap<Integer, Session>();
	private final HashMap<String, Stream> mStreams = new HashMap<String, Stream>();
	private final HashMap<String, ArrayList<SearchChannelObject>> mSearches = new HashMap<String, ArrayList<SearchChannelObject>>();
	private volatile DataReceiverInterface mUpdater;
	private ScheduledExecutorService mWorker;
	private long mLastTick;
	private long mCaptureTime = -1;
	private Stream mLocal;

	private static class Session {
		SimDevice dev;
		String user;
		boolean byId;
		boolean talking;
		int activeMask = -1;
	}

	private static class Stream {
		int kind, dvrId, channel, mask, speed = 1;
		long flag, clock, end;
		SimDevice dev;
		boolean open, paused, sync, ended;
		DataOutputStream rec;
		long[] frames;
		int index;

		long frameTime() {
			return kind == LOCAL ? frames[index] : clock;
		}
	}

	public static synchronized MobileAPI getInstance() {
		if (mMobileAPI == null) {
			mMobileAPI = new MobileAPI();
		}
		return mMobileAPI;
	}

	private MobileAPI() {
		init();
	}

	/** Starts the stand-in's thread; again after destroyAll. */
	public synchronized void init() {
		if (mWorker == null) {
			mWorker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, TAG);
					t.setDaemon(true);
					return t;
				}
			});
			mLastTick = System.currentTimeMillis();
			mWorker.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					tick();
				}
			}, FRAME_MS, FRAME_MS, TimeUnit.MILLISECONDS);
		}
	}

	public void setDataUpdater(DataReceiverInterface updater) {
		mUpdater = updater;
	}

	// ---- sessions ----

	/**
	 * Connects to the device at address:port, or by its ID, and logs in. Returns the PlayInfo code
	 * (101 logged in, 2 no such device, 103 no such user, 104 wrong password), also reported as
	 * update(0, code); update(4, 611) follows for an NVR or MDVR (channel status ready).
	 */
	public int login(int dvrId, boolean byId, String address, int port, String user, String password) {
		post(0, 0, dvrId, 0, 0);
		try {
			Thread.sleep(CONNECT_MS);
		} catch (InterruptedException e) {
		}
		synchronized (this) {
			SimDevice dev = null;
			for (SimDevice d : mDevices) {
				if (address != null && (byId ? address.equals(d.id) : address.equals(d.address) && port == d.port)) {
					dev = d;
				}
			}
			int res;
			if (dev == null) {
				res = 2;
			} else {
				post(0, 1, dvrId, 0, 0);
				String pwd = dev.users.get(user);
				if (pwd == null) {
					res = 103;
				} else if (!pwd.equals(password == null ? "" : password)) {
					res = 104;
				} else {
					logout(dvrId);
					Session se = new Session();
					se.dev = dev;
					se.user = user;
					se.byId = byId;
					mSessions.put(dvrId, se);
					if (dev.unset.contains(user)) {
						mAsking.put(dvrId, se);
					}
					res = 101;
				}
			}
			post(0, res, dvrId, 0, 0);
			if (res == 101 && byId) {
				post(0, getP2pConnectStatus(dvrId), dvrId, 0, 0);
			}
			if (res == 101 && (dev.type == 1 || dev.type == 6)) {
				post(4, 611, dvrId, 0, 0);
			}
			return res;
		}
	}

	public synchronized void logout(int dvrId) {
		Session se = mSessions.remove(dvrId);
		if (se != null && se.talking) {
			se.dev.talking = false;
		}
		for (Iterator<Stream> it = mStreams.values().iterator(); it.hasNext(); ) {
			Stream s = it.next();
			if (s.dvrId == dvrId) {
				stopRecord(s);
				it.remove();
			}
		}
	}

	/** Its result is 2 while the user's password must still be set, else 1. */
	public synchronized LoginRsp getLoginRsp(int dvrId) {
		Session se = mSessions.get(dvrId);
		if (se == null) {
			return null;
		}
		LoginRsp rsp = new LoginRsp();
		rsp.setChannelNum(se.dev.channels);
		rsp.setAnalogChNum(se.dev.type == 0 ? se.dev.channels : se.dev.type == 6 ? se.dev.channels / 2 : 0);
		rsp.setDualtalkShowTag(1);
		rsp.setPushType(0);
		rsp.setMacAddr(se.dev.mac().getBytes());
		rsp.setDeviceType(se.dev.type);
		rsp.setResult(se.dev.unset.contains(se.user) ? 2 : 1);
		return rsp;
	}

	/** The session's user's rights from the settings, each on every channel or on none. */
	public synchronized int getUserRight(int dvrId, UserRightParam right) {
		Session se = mSessions.get(dvrId);
		if (se == null || right == null) {
			return -1;
		}
		right.UserPreview = se.dev.may(se.user, "live") ? 1 : 0;
		right.UserPlayBack = se.dev.may(se.user, "playback") ? 1 : 0;
		right.UserPtzControl = se.dev.may(se.user, "ptz") ? 1 : 0;
		right.PreviewChannel = -right.UserPreview;
		right.PlayBackChannel = -right.UserPlayBack;
		right.PtzControlChannel = -right.UserPtzControl;
		right.PreviewChannelEX = new long[] {right.PreviewChannel};
		right.PlayBackChannelEX = new long[] {right.PlayBackChannel};
		right.PtzControlChannelEX = new long[] {right.PtzControlChannel};
		return 0;
	}

	/** PlayInfo.NetTypeP2P (121) or NetTypeP2PRelay (122) for a session reached by ID, else -1. */
	public synchronized int getP2pConnectStatus(int dvrId) {
		Session se = mSessions.get(dvrId);
		if (se == null || !se.byId) {
			return -1;
		}
		return se.dev.relay ? 122 : 121;
	}

	public synchronized ArrayList<RemoteChnStatusRptData> getChannelsStatus(int dvrId) {
		Session se = mSessions.get(dvrId);
		if (se == null) {
			return null;
		}
		ArrayList<RemoteChnStatusRptData> list = new ArrayList<RemoteChnStatusRptData>();
		for (int ch = 0; ch < se.dev.channels; ch++) {
			DevChnInfoData info = new DevChnInfoData();
			info.setChannel(ch);
			info.setOnline(!se.dev.offline.contains(ch));
			for (int type = 0; type < 3; type++) {
				info.setSupportStream(type, true);
			}
			RemoteChnStatusRptData data = new RemoteChnStatusRptData();
			data.setChnInfo(info);
			list.add(data);
		}
		return list;
	}

	/** Closes the sessions reached by ID. */
	public synchronized void deInitP2P() {
		for (Integer dvrId : new ArrayList<Integer>(mSessions.keySet())) {
			if (mSessions.get(dvrId).byId) {
				logout(dvrId);
			}
		}
	}

	/** Closes every session and stream and stops the thread. */
	public synchronized void destroyAll() {
		for (Integer dvrId : new ArrayList<Integer>(mSessions.keySet())) {
			logout(dvrId);
		}
		mStreams.clear();
		mSearches.clear();
		mAsking.clear();
		mLocal = null;
		if (mWorker != null) {
			mWorker.shutdownNow();
			mWorker = null;
		}
	}

	/** The session's user's new password; the device then stops asking for one. */
	public synchronized int resetUserPassword(int dvrId, String password) {
		Session se = mSessions.containsKey(dvrId) ? mSessions.get(dvrId) : mAsking.get(dvrId);
		if (se == null || password == null) {
			return -1;
		}
		se.dev.users.put(se.user, password);
		se.dev.unset.remove(se.user);
		mAsking.remove(dvrId);
		return 0;
	}

	// ---- live ----

	public synchronized void liveStart(int dvrId, int channel, int streamType, long flag) {
		post(1, 201, dvrId, channel, flag);
		Session se = mSessions.get(dvrId);
		if (se == null || !hasCamera(se.dev, channel)) {
			post(1, 203, dvrId, channel, flag);
			return;
		}
		Stream s = open(LIVE, dvrId, channel, flag, se.dev);
		s.clock = System.currentTimeMillis();
		opened(s, 202);
	}

	public synchronized void liveStop(int dvrId, int channel) {
		close(LIVE, dvrId, channel);
	}

	/** The streams carry no sound: nothing to mute. */
	public void liveMute(int dvrId, int channel, int type) {
	}

	public synchronized void liveStartRecord(int dvrId, int channel, String path) {
		startRecord(find(dvrId, channel, LIVE), path);
	}

	public synchronized void liveStopRecord(int dvrId, int channel) {
		stopRecord(find(dvrId, channel, LIVE));
	}

	/** Bit i set: channel i is shown, so it gets frames (channels from 32 on always do). */
	public synchronized void sendVideoActiveReq(int dvrId, int channelMask) {
		Session se = mSessions.get(dvrId);
		if (se != null) {
			se.activeMask = channelMask;
		}
	}

	// ---- search and playback ----

	public synchronized void searchMonth(int dvrId, int channelMask, int year, int month, int recordType, long flag) {
		Session se = mSessions.get(dvrId);
		int days = 0;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		for (int d = 1; se != null && d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
			for (int ch = 0; ch < se.dev.channels && ch < 32; ch++) {
				if ((channelMask >> ch & 1) != 0 && !se.dev.searchDay(ch, year, month, d, typeMask(recordType)).isEmpty()) {
					days |= 1 << (d - 1);
				}
			}
		}
		post(1001, days, dvrId, channelMask, flag);
	}

	public synchronized void searchDay(int dvrId, int channel, int year, int month, int day, int recordType, long flag) {
		Session se = mSessions.get(dvrId);
		ArrayList<SearchChannelObject> list = se == null ? new ArrayList<SearchChannelObject>()
				: se.dev.searchDay(channel, year, month, day, typeMask(recordType));
		mSearches.put(dvrId + ":" + channel, list);
		post(1002, list.size(), dvrId, channel, flag);
	}

	public synchronized ArrayList<SearchChannelObject> searchDayDetail(int dvrId, int channel) {
		ArrayList<SearchChannelObject> list = mSearches.get(dvrId + ":" + channel);
		return list == null ? null : new ArrayList<SearchChannelObject>(list);
	}

	public synchronized void playStart(int dvrId, int channel, int year, int month, int day, int sh, int sm, int ss,
			int eh, int em, int es, boolean isSync, long flag, int alarmType) {
		post(2, 303, dvrId, channel, flag);
		Session se = mSessions.get(dvrId);
		long end = time(year, month, day, eh, em, es);
		int mask = typeMask(alarmType);
		long start = se == null ? -1 : se.dev.recordedFrom(channel, time(year, month, day, sh, sm, ss), end, mask);
		if (start < 0) {
			post(2, 305, dvrId, channel, flag);
			return;
		}
		Stream s = open(PLAYBACK, dvrId, channel, flag, se.dev);
		s.clock = start;
		s.end = end;
		s.mask = mask;
		s.sync = isSync;
		opened(s, 304);
	}

	public synchronized void playStop(int dvrId, int channel, boolean isSync) {
		close(PLAYBACK, dvrId, channel);
	}

	public synchronized void playSeek(int dvrId, int channel, int year, int month, int day, int hh, int mm, int ss,
			int eh, int em, int es, boolean isSync) {
		Stream s = mStreams.get(key(PLAYBACK, dvrId, channel));
		if (s != null) {
			s.clock = time(year, month, day, hh, mm, ss);
			s.end = time(year, month, day, eh, em, es);
			s.ended = false;
		}
	}

	public synchronized void playPause(int dvrId, int channel) {
		Stream s = mStreams.get(key(PLAYBACK, dvrId, channel));
		if (s != null) {
			s.paused = true;
		}
	}

	public synchronized void playResume(int dvrId, int channel) {
		Stream s = mStreams.get(key(PLAYBACK, dvrId, channel));
		if (s != null) {
			s.paused = false;
		}
	}

	public synchronized void playSingleFrame(int dvrId, int channel) {
		step(mStreams.get(key(PLAYBACK, dvrId, channel)));
	}

	/** speed: 1 normal, 2..16 n times faster, -2..-16 n times slower. */
	public synchronized void playFF(int dvrId, int channel, int speed) {
		Stream s = mStreams.get(key(PLAYBACK, dvrId, channel));
		if (s != null) {
			s.speed = speed;
		}
	}

	public void playMute(int dvrId, int channel, int mute) {
	}

	public synchronized void playReplayRecord(int dvrId, int channel) {
		Stream s = mStreams.get(key(PLAYBACK, dvrId, channel));
		if (s != null) {
			s.paused = false;
			s.ended = false;
		}
	}

	/** The play position in microseconds, the local wall clock written as if it were UTC; -1 if none. */
	public synchronized long getPlayTime(int dvrId, int channel) {
		Stream s = mStreams.get(key(PLAYBACK, dvrId, channel));
		return s == null || !s.open ? -1 : utcMicros(s.clock);
	}

	public synchronized void playRecordStart(int dvrId, int channel, String path) {
		startRecord(find(dvrId, channel, PLAYBACK), path);
	}

	public synchronized void playRecordStop(int dvrId, int channel) {
		stopRecord(find(dvrId, channel, PLAYBACK));
	}

	/** The streams opened with isSync move together from the earliest of their positions. */
	public synchronized void startPlaySync() {
		long min = Long.MAX_VALUE;
		for (Stream s : mStreams.values()) {
			if (s.sync) {
				min = Math.min(min, s.clock);
			}
		}
		for (Stream s : mStreams.values()) {
			if (s.sync) {
				s.clock = min;
			}
		}
	}

	/** all = true ends sync play of every stream. */
	public synchronized void stopPlaySync(boolean all) {
		if (all) {
			for (Stream s : mStreams.values()) {
				s.sync = false;
			}
		}
	}

	public synchronized void playPauseSync() {
		for (Stream s : syncStreams()) {
			s.paused = true;
		}
	}

	public synchronized void playResumeSync() {
		for (Stream s : syncStreams()) {
			s.paused = false;
		}
	}

	public synchronized void playSingleFrameSync() {
		for (Stream s : syncStreams()) {
			step(s);
		}
	}

	public synchronized void playFFSync(int speed) {
		for (Stream s : syncStreams()) {
			s.speed = speed;
		}
	}

	public synchronized long getPlayTimeSync() {
		long min = -1;
		for (Stream s : syncStreams()) {
			if (s.open && (min < 0 || s.clock < min)) {
				min = s.clock;
			}
		}
		return min < 0 ? -1 : utcMicros(min);
	}

	// ---- snapshot, talk, PTZ, configuration ----

	/** Writes the stream's current frame to path as a JPEG; mode 1 inside a capture batch. >0 = written. */
	public int snapshot(int dvrId, int channel, String path, int mode) {
		long time;
		int[] ptz;
		synchronized (this) {
			Stream s = find(dvrId, channel, LIVE);
			if (s == null || path == null) {
				return -1;
			}
			time = s.kind == LIVE ? (mode == 1 && mCaptureTime >= 0 ? mCaptureTime : System.currentTimeMillis()) : s.clock;
			ptz = s.dev.ptz(channel);
		}
		return SimFrame.writeJpeg(path, channel, time, ptz) ? 1 : -1;
	}

	public synchronized void snapshotCapture() {
		mCaptureTime = System.currentTimeMillis();
	}

	public synchronized void releaseSnapshotCapture() {
		mCaptureTime = -1;
	}

	/** -1 while the device is already talking. */
	public synchronized int startDualTalk(int dvrId) {
		Session se = mSessions.get(dvrId);
		if (se == null || se.dev.talking) {
			return -1;
		}
		se.dev.talking = true;
		se.talking = true;
		return 0;
	}

	/** The device has no speaker here: the sound is dropped. */
	public void sendRecordData(byte[] data, int len, int dvrId) {
	}

	public synchronized void stopDualTalk(int dvrId) {
		Session se = mSessions.get(dvrId);
		if (se != null && se.talking) {
			se.talking = false;
			se.dev.talking = false;
		}
	}

	public void ptzControl(int dvrId, int channel, int cmd, int preset, int speed, int flag) {
		Session se;
		synchronized (this) {
			se = mSessions.get(dvrId);
		}
		if (se != null && hasCamera(se.dev, channel)) {
			se.dev.ptzControl(channel, cmd, preset, speed, flag);
		}
	}

	public synchronized ConfInfoData getInfoParameter(int dvrId) {
		Session se = mSessions.get(dvrId);
		if (se == null) {
			return null;
		}
		SimDevice dev = se.dev;
		String[] types = {"DVR", "NVR", "IPC", "IPC", "IPC", "", "MDVR"};
		ConfInfoData info = new ConfInfoData();
		info.setDeviceName(dev.name.getBytes());
		info.setDeviceId(dev.index);
		info.setDeviceType((dev.type >= 0 && dev.type < types.length ? types[dev.type] : "").getBytes());
		info.setHardwareVer("SIM-1".getBytes());
		info.setSoftwareVer("stand-in 1.0".getBytes());
		info.setIeClientVer("1.0".getBytes());
		info.setIpAddr((dev.address == null ? "" : dev.address).getBytes());
		info.setMacAddress(dev.mac().getBytes());
		info.setHddStatus("OK".getBytes());
		info.setTvSystem(0);
		info.setPort(dev.port);
		info.setWebPort(80);
		info.setP2pUID((dev.id == null ? "" : dev.id).getBytes());
		return info;
	}

	public synchronized int initScheduleParameter(int dvrId) {
		return mSessions.containsKey(dvrId) ? 0 : -1;
	}

	public synchronized ArrayList<ConfScheduleData> getScheduleParameter(int dvrId) {
		Session se = mSessions.get(dvrId);
		return se == null ? null : copy(se.dev.schedule);
	}

	public synchronized int setScheduleParameter(int dvrId, ArrayList<ConfScheduleData> all) {
		Session se = mSessions.get(dvrId);
		if (se == null || all == null || all.size() < se.dev.channels) {
			return -1;
		}
		ArrayList<ConfScheduleData> list = copy(all);
		for (int ch = 0; ch < se.dev.channels; ch++) {
			se.dev.schedule.set(ch, list.get(ch));
		}
		return 1;
	}

	// ---- rendering ----

	/** Nothing to create: render draws with scissored clears. */
	public void opengl2Init() {
	}

	/** Draws the stream's current frame into the viewport. */
	public void render(int dvrId, int channel, boolean clearScreen, int x, int y, int width, int height, int videoScale) {
		int ch = -1;
		long time = 0;
		int[] ptz = new int[3];
		synchronized (this) {
			Stream s = find(dvrId, channel, LIVE);
			if (s == null && mLocal != null && mLocal.dvrId == dvrId && mLocal.channel == channel) {
				s = mLocal;
			}
			if (!clearScreen && s != null && s.open) {
				ch = channel;
				time = s.frameTime();
				if (s.dev != null) {
					ptz = s.dev.ptz(channel);
				}
			}
		}
		SimFrame.draw(ch, time, ptz, x, y, width, height, videoScale);
	}

	// ---- local playback of a recording ----

	public synchronized int localStart(String path) {
		ArrayList<Long> times = new ArrayList<Long>();
		Stream s = new Stream();
		s.kind = LOCAL;
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
			try {
				if (!RECORD_MAGIC.equals(in.readUTF())) {
					return -1;
				}
				s.dvrId = in.readInt();
				s.channel = in.readInt();
				while (true) {
					times.add(in.readLong());
				}
			} catch (EOFException e) {
				// end of the recording
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return -1;
		}
		if (times.isEmpty()) {
			return -1;
		}
		s.frames = new long[times.size()];
		for (int i = 0; i < s.frames.length; i++) {
			s.frames[i] = times.get(i);
		}
		s.clock = s.frames[0];
		s.open = true;
		mLocal = s;
		return 0;
	}

	public synchronized int localPause() {
		if (mLocal == null) {
			return -1;
		}
		mLocal.paused = true;
		return 0;
	}

	public synchronized int localResume() {
		if (mLocal == null) {
			return -1;
		}
		mLocal.paused = false;
		return 0;
	}

	public synchronized int localStep() {
		if (mLocal == null || mLocal.index + 1 >= mLocal.frames.length) {
			return -1;
		}
		mLocal.index++;
		mLocal.clock = mLocal.frames[mLocal.index];
		frame(mLocal);
		return 0;
	}

	public void localPlayMute(int isMute) {
	}

	public synchronized int localPlayFF(int multiple) {
		if (mLocal == null) {
			return -1;
		}
		mLocal.speed = multiple;
		return 0;
	}

	/** offset: milliseconds from the start of the recording. */
	public synchronized int localSeek(long offset) {
		if (mLocal == null) {
			return -1;
		}
		mLocal.clock = mLocal.frames[0] + offset;
		mLocal.index = 0;
		while (mLocal.index + 1 < mLocal.frames.length && mLocal.frames[mLocal.index + 1] <= mLocal.clock) {
			mLocal.index++;
		}
		mLocal.ended = false;
		return 0;
	}

	/** [first, last] frame time of the recording, in ms. */
	public synchronized ArrayList<Long> getLocalRange() {
		ArrayList<Long> range = new ArrayList<Long>();
		if (mLocal != null) {
			range.add(mLocal.frames[0]);
			range.add(mLocal.frames[mLocal.frames.length - 1]);
		}
		return range;
	}

	public synchronized long getLocalTime() {
		return mLocal == null ? -1 : mLocal.frameTime();
	}

	public void audioStop() {
	}

	public synchronized int localStop() {
		if (mLocal == null) {
			return -1;
		}
		mLocal = null;
		return 0;
	}

	// ---- internals ----

	private static String key(int kind, int dvrId, int channel) {
		return kind + ":" + dvrId + ":" + channel;
	}

	private static boolean hasCamera(SimDevice dev, int channel) {
		return channel >= 0 && channel < dev.channels && !dev.offline.contains(channel);
	}

	/** recordType is a mask of 1 normal, 2 alarm, 4 motion, 8 IO; 0 or 0xFF: all. */
	private static int typeMask(int recordType) {
		return (recordType & 0xFF) == 0 ? 0xFF : recordType & 0xFF;
	}

	private static long time(int year, int month, int day, int h, int m, int s) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, h, m, s);
		return c.getTimeInMillis();
	}

	private static long utcMicros(long time) {
		return (time + TimeZone.getDefault().getOffset(time)) * 1000;
	}

	private static ArrayList<ConfScheduleData> copy(ArrayList<ConfScheduleData> list) {
		ArrayList<ConfScheduleData> out = new ArrayList<ConfScheduleData>();
		for (ConfScheduleData src : list) {
			ConfScheduleData dst = new ConfScheduleData();
			System.arraycopy(src.getNormalHourList(), 0, dst.getNormalHourList(), 0, 7);
			System.arraycopy(src.getMotionHourList(), 0, dst.getMotionHourList(), 0, 7);
			System.arraycopy(src.getAlarmHourList(), 0, dst.getAlarmHourList(), 0, 7);
			out.add(dst);
		}
		return out;
	}

	private Stream find(int dvrId, int channel, int first) {
		Stream s = mStreams.get(key(first, dvrId, channel));
		return s != null ? s : mStreams.get(key(first == LIVE ? PLAYBACK : LIVE, dvrId, channel));
	}

	private ArrayList<Stream> syncStreams() {
		ArrayList<Stream> list = new ArrayList<Stream>();
		for (Stream s : mStreams.values()) {
			if (s.sync) {
				list.add(s);
			}
		}
		return list;
	}

	private Stream open(int kind, int dvrId, int channel, long flag, SimDevice dev) {
		close(kind, dvrId, channel);
		Stream s = new Stream();
		s.kind = kind;
		s.dvrId = dvrId;
		s.channel = channel;
		s.flag = flag;
		s.dev = dev;
		mStreams.put(key(kind, dvrId, channel), s);
		return s;
	}

	/**
	 * Reports the stream open (type = kind) on the thread a round trip (CONNECT_MS) after the
	 * request, as a device answers after the call has returned; frames follow from then on.
	 */
	private void opened(final Stream s, final int code) {
		worker().schedule(new Runnable() {
			@Override
			public void run() {
				synchronized (MobileAPI.this) {
					if (mStreams.get(key(s.kind, s.dvrId, s.channel)) != s) {
						return;
					}
					s.open = true;
				}
				deliver(s.kind, code, s.dvrId, s.channel, s.flag);
			}
		}, CONNECT_MS, TimeUnit.MILLISECONDS);
	}

	private void close(int kind, int dvrId, int channel) {
		Stream s = mStreams.remove(key(kind, dvrId, channel));
		stopRecord(s);
	}

	private void startRecord(Stream s, String path) {
		if (s == null || path == null) {
			return;
		}
		stopRecord(s);
		try {
			s.rec = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
			s.rec.writeUTF(RECORD_MAGIC);
			s.rec.writeInt(s.dvrId);
			s.rec.writeInt(s.channel);
		} catch (IOException e) {
			Log.e(TAG, "cannot record to " + path, e);
			stopRecord(s);
		}
	}

	private void stopRecord(Stream s) {
		if (s != null && s.rec != null) {
			try {
				s.rec.close();
			} catch (IOException e) {
			}
			s.rec = null;
		}
	}

	/** One frame forward of a paused playback stream. */
	private void step(Stream s) {
		if (s != null && s.open && s.paused) {
			long t = s.dev.recordedFrom(s.channel, s.clock + FRAME_MS, s.end, s.mask);
			if (t >= 0) {
				s.clock = t;
				frame(s);
			}
		}
	}

	/** Records the frame and hands it to the updater on the thread. */
	private void frame(final Stream s) {
		if (s.rec != null) {
			try {
				s.rec.writeLong(s.frameTime());
			} catch (IOException e) {
				stopRecord(s);
			}
		}
		worker().execute(new Runnable() {
			@Override
			public void run() {
				DataReceiverInterface updater = mUpdater;
				if (updater != null) {
					updater.viewUpdate(s.dvrId, s.channel, s.flag);
				}
			}
		});
	}

	private synchronized ScheduledExecutorService worker() {
		init();
		return mWorker;
	}

	private void post(final int type, final int data, final int dvrId, final int channel, final long flag) {
		worker().execute(new Runnable() {
			@Override
			public void run() {
				deliver(type, data, dvrId, channel, flag);
			}
		});
	}

	private void deliver(int type, int data, int dvrId, int channel, long flag) {
		DataReceiverInterface updater = mUpdater;
		if (updater != null) {
			updater.update(type, data, 0, dvrId, channel, flag);
		}
	}

	/** Every FRAME_MS on the thread: moves the play clocks and sends a frame of every running stream. */
	private void tick() {
		try {
			synchronized (this) {
				long now = System.currentTimeMillis();
				long dt = now - mLastTick;
				mLastTick = now;
				for (Stream s : mStreams.values()) {
					if (!s.open || s.paused || s.ended) {
						continue;
					}
					if (s.kind == LIVE) {
						Session se = mSessions.get(s.dvrId);
						s.clock = now;
						if (s.channel < 32 && se != null && (se.activeMask >> s.channel & 1) == 0) {
							continue;
						}
					} else {
						long t = s.dev.recordedFrom(s.channel, s.clock + scaled(dt, s.speed), s.end, s.mask);
						if (t < 0) {
							s.ended = true;
							post(2, 300, s.dvrId, s.channel, s.flag);
							continue;
						}
						s.clock = t;
					}
					frame(s);
				}
				Stream l = mLocal;
				if (l != null && !l.paused && !l.ended) {
					l.clock += scaled(dt, l.speed);
					while (l.index + 1 < l.frames.length && l.frames[l.index + 1] <= l.clock) {
						l.index++;
					}
					if (l.index + 1 >= l.frames.length) {
						l.ended = true;
						post(9999, 0, l.dvrId, l.channel, 0);
					}
					frame(l);
				}
			}
		} catch (RuntimeException e) {
			// a failing observer must not stop the frames
			Log.e(TAG, "tick", e);
		}
	}

	private static long scaled(long dt, int speed) {
		return speed >= 1 ? dt * speed : speed <= -2 ? dt / -speed : dt;
	}

	// ---- configuration pages: the device keeps its own copies ----

	public synchronized ArrayList<ChannelParam> getStreamParameter(int dvrId, int streamType) {
		Session se = mSessions.get(dvrId);
		return se == null ? null : copyParams(se.dev.streams(streamType));
	}

	public synchronized int setStreamParameter(int dvrId, int streamType, ArrayList<ChannelParam> all) {
		Session se = mSessions.get(dvrId);
		if (se == null || all == null || all.size() < se.dev.channels) {
			return -1;
		}
		ArrayList<ChannelParam> list = copyParams(all);
		for (int ch = 0; ch < se.dev.channels; ch++) {
			se.dev.streams(streamType).set(ch, list.get(ch));
		}
		return 1;
	}

	public synchronized ArrayList<ConfLiveData> getLiveParameter(int dvrId) {
		Session se = mSessions.get(dvrId);
		return se == null ? null : copyLive(se.dev.live());
	}

	public synchronized int setLiveParameter(int dvrId, ArrayList<ConfLiveData> all) {
		Session se = mSessions.get(dvrId);
		if (se == null || all == null || all.size() < se.dev.channels) {
			return -1;
		}
		ArrayList<ConfLiveData> list = copyLive(all);
		for (int ch = 0; ch < se.dev.channels; ch++) {
			se.dev.live().set(ch, list.get(ch));
		}
		return 1;
	}

	public synchronized ConfNetworkData getNetworkParameter(int dvrId) {
		Session se = mSessions.get(dvrId);
		return se == null ? null : copyNetwork(se.dev.network(), new ConfNetworkData());
	}

	public synchronized int setNetworkParameter(int dvrId, ConfNetworkData data) {
		Session se = mSessions.get(dvrId);
		if (se == null || data == null) {
			return -1;
		}
		copyNetwork(data, se.dev.network());
		return 1;
	}

	public synchronized ArrayList<ConfHalfHourScheduleData> getHalfHourScheduleParameter(int dvrId) {
		Session se = mSessions.get(dvrId);
		return se == null ? null : copyHalfHours(se.dev.halfHourSchedule());
	}

	public synchronized int setHalfHourScheduleParameter(int dvrId, ArrayList<ConfHalfHourScheduleData> all) {
		Session se = mSessions.get(dvrId);
		if (se == null || all == null || all.size() < se.dev.channels) {
			return -1;
		}
		ArrayList<ConfHalfHourScheduleData> list = copyHalfHours(all);
		for (int ch = 0; ch < se.dev.channels; ch++) {
			se.dev.halfHourSchedule().set(ch, list.get(ch));
		}
		return 1;
	}

	/** By name. */
	public synchronized ArrayList<ConfUserData> getUserList(int dvrId) {
		Session se = mSessions.get(dvrId);
		if (se == null) {
			return null;
		}
		ArrayList<String> names = new ArrayList<String>(se.dev.users.keySet());
		Collections.sort(names);
		ArrayList<ConfUserData> list = new ArrayList<ConfUserData>();
		for (String name : names) {
			ConfUserData user = new ConfUserData();
			user.setUserName(name.getBytes());
			list.add(user);
		}
		return list;
	}

	public synchronized int setUserPassword(int dvrId, String userName, String password) {
		Session se = mSessions.get(dvrId);
		if (se == null || password == null || !se.dev.users.containsKey(userName)) {
			return -1;
		}
		se.dev.users.put(userName, password);
		return 1;
	}

	private static ArrayList<ChannelParam> copyParams(ArrayList<ChannelParam> list) {
		ArrayList<ChannelParam> out = new ArrayList<ChannelParam>();
		for (ChannelParam src : list) {
			ChannelParam dst = new ChannelParam();
			dst.channelIndex = src.channelIndex;
			dst.channelName = src.channelName.clone();
			dst.channelResolution = src.channelResolution;
			dst.channelBitrate = src.channelBitrate;
			dst.channelfps = src.channelfps;
			dst.channelaudio = src.channelaudio;
			out.add(dst);
		}
		return out;
	}

	private static ArrayList<ConfLiveData> copyLive(ArrayList<ConfLiveData> list) {
		ArrayList<ConfLiveData> out = new ArrayList<ConfLiveData>();
		for (ConfLiveData src : list) {
			ConfLiveData dst = new ConfLiveData();
			dst.setChannelName(src.getChannelName());
			dst.setShowName(src.isShowName());
			dst.setShowTime(src.isShowTime());
			out.add(dst);
		}
		return out;
	}

	private static ConfNetworkData copyNetwork(ConfNetworkData src, ConfNetworkData dst) {
		dst.setIpAddr(src.getIpAddr());
		dst.setNetMask(src.getNetMask());
		dst.setGateway(src.getGateway());
		dst.setDns(src.getDns());
		dst.setPort(src.getPort());
		dst.setWebPort(src.getWebPort());
		return dst;
	}

	private static ArrayList<ConfHalfHourScheduleData> copyHalfHours(ArrayList<ConfHalfHourScheduleData> list) {
		ArrayList<ConfHalfHourScheduleData> out = new ArrayList<ConfHalfHourScheduleData>();
		for (ConfHalfHourScheduleData src : list) {
			ConfHalfHourScheduleData dst = new ConfHalfHourScheduleData();
			for (int day = 0; day < 7; day++) {
				System.arraycopy(src.getNormalHalfHours()[day], 0, dst.getNormalHalfHours()[day], 0, ConfHalfHourScheduleData.HALF_HOURS);
				System.arraycopy(src.getMotionHalfHours()[day], 0, dst.getMotionHalfHours()[day], 0, ConfHalfHourScheduleData.HALF_HOURS);
				System.arraycopy(src.getAlarmHalfHours()[day], 0, dst.getAlarmHalfHours()[day], 0, ConfHalfHourScheduleData.HALF_HOURS);
			}
			out.add(dst);
		}
		return out;
	}
}
