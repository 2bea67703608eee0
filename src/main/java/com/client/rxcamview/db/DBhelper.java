/*
 * Keeps one SQLiteDatabase behind a process-wide singleton, and every query goes through
 * getSqlDB(), which reopens the database if it has been closed. Device rows in dvr_usr are found
 * by devicename, and the images, videos and favorites rows refer to a device by that same name, so
 * a rename also needs updataPictureName, updataVideoName and updateFavorite. Reads turn rows into
 * EyeHomeDevice, GroupInfo, ChildInfo and MediaInfo objects, and loadMediaData folds sorted media
 * rows into one group per device and one child per channel. All values are passed as bound
 * arguments.
 */
package com.client.rxcamview.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.GroupInfo;
import com.client.rxcamview.viewdata.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database (dvr_usr, channelinfo, images, videos, favorites; schema in
 * AppUtil.copyDatabase). Channels are 0-based everywhere except in the channelinfo rows that
 * DeviceAddActivity writes, which nothing here reads.
 */
public class DBhelper {
	private static final String TAG = DBhelper.class.getSimpleName();

	private static DBhelper mInstance = null;

	private Context mContext;
	private DBOpenHelper mDBOpenHelper;
	private SQLiteDatabase mSqlDB;

	private DBhelper(Context context) {
		mContext = context;
		// Sets EyeHomeDBDir before DBOpenHelper is loaded and creates the tables on a fresh install.
		AppUtil.copyDatabase(context, false);
		mDBOpenHelper = new DBOpenHelper(context);
		// The database is opened at construction; getSqlDB reopens it only if it has been closed
		// since.
		mSqlDB = mDBOpenHelper.getWritableDatabase();
	}

	public static synchronized DBhelper getInstance(Context context) {
		if (mInstance == null) {
			// The application context is kept, so the singleton holds no activity.
			mInstance = new DBhelper(context.getApplicationContext());
		}
		return mInstance;
	}

	public synchronized SQLiteDatabase getSqlDB() {
		if (mSqlDB == null || !mSqlDB.isOpen()) {
			mSqlDB = mDBOpenHelper.getWritableDatabase();
		}
		return mSqlDB;
	}

	public void destroy() {
		// This is the same lock as the static synchronized getInstance, so getInstance never
		// returns an instance that is being destroyed, and the next call builds a fresh helper. An
		// older instance that is destroyed late leaves the current one registered.
		synchronized (DBhelper.class) {
			mDBOpenHelper.close();
			mSqlDB = null;
			if (mInstance == this) {
				mInstance = null;
			}
		}
	}

	public boolean isDeviceNameDuplicate(String name) {
		Cursor cur = getSqlDB().rawQuery("select count(*) from dvr_usr where devicename=?",
				new String[] { name });
		try {
			// A count query returns one row even when nothing matches, so false here means no
			// device has that name.
			return cur.moveToFirst() && cur.getInt(0) > 0;
		} finally {
			cur.close();
		}
	}

	public void insertEyeHomeDevice(String name, String ip, int port, String ddnsid, String usr,
			String pwd, int chnum, int useddnsid, String pushid) {
		// The arguments follow the column list, so ddnsid comes after chnum; usedpush and
		// pushplatform start at 0 for a new device.
		getSqlDB().execSQL("insert into dvr_usr(devicename,deviceip,deviceport,usrname,usrpwd,chnum,"
				+ "ddnsid,useddnsid,pushid,usedpush,pushplatform) values(?,?,?,?,?,?,?,?,?,0,0)",
				new Object[] { name, ip, port, usr, pwd, chnum, ddnsid, useddnsid, pushid });
	}

	public void updateEyeHomeDevice(String name, String ip, int port, String ddnsid, String usr,
			String pwd, int chnum, int useddnsid, String pushid, int dvrId) {
		// The row is matched by id, so the name itself can change; the images, videos and
		// favorites rows keep the old name until the rename methods move them.
		getSqlDB().execSQL("update dvr_usr set devicename=?,deviceip=?,deviceport=?,usrname=?,usrpwd=?,"
				+ "chnum=?,ddnsid=?,useddnsid=?,pushid=? where id=?",
				new Object[] { name, ip, port, usr, pwd, chnum, ddnsid, useddnsid, pushid, dvrId });
	}

	/** The id of the device row with this name, or -1. */
	public int getDBid(String name) {
		Cursor cur = getSqlDB().rawQuery("select id from dvr_usr where devicename=?",
				new String[] { name });
		try {
			// If several rows share the name, the first row SQLite returns is used.
			return cur.moveToFirst() ? cur.getInt(0) : -1;
		} finally {
			cur.close();
		}
	}

	public void updataPasswd(String passwd, int dvrId) {
		getSqlDB().execSQL("update dvr_usr set usrpwd=? where id=?", new Object[] { passwd, dvrId });
	}

	public void updataPictureName(String newName, String oldName) {
		getSqlDB().execSQL("update images set devicename=? where devicename=?",
				new Object[] { newName, oldName });
	}

	public void updataVideoName(String newName, String oldName) {
		getSqlDB().execSQL("update videos set devicename=? where devicename=?",
				new Object[] { newName, oldName });
	}

	/** Deletes the device row with its channel rows and favourites; its media stay. */
	public void delDevice(String name) {
		SQLiteDatabase db = getSqlDB();
		// The images and videos rows keep the device name, so loadPictureData and loadVideoData
		// still list them.
		db.execSQL("delete from dvr_usr where devicename=?", new Object[] { name });
		db.execSQL("delete from channelinfo where devicename=?", new Object[] { name });
		deleteAllFavorites(name);
	}

	/** All saved devices in id order, not logged in. */
	public EyeHomeDevice[] getAllDevices() {
		Cursor cur = getSqlDB().rawQuery("select id,devicename,deviceip,deviceport,usrname,usrpwd,"
				+ "chnum,ddnsid,useddnsid,pushid,usedpush from dvr_usr order by id", null);
		// The array is sized from getCount before the loop, and i advances with each moveToNext,
		// so every slot is filled.
		EyeHomeDevice[] devices = new EyeHomeDevice[cur.getCount()];
		try {
			for (int i = 0; cur.moveToNext(); i++) {
				EyeHomeDevice dev = new EyeHomeDevice();
				dev.setDvrId(cur.getInt(0));
				dev.setDeviceName(cur.getString(1));
				// NULL text columns become "", so callers can use them without null checks.
				dev.setDeviceIP(notNull(cur.getString(2)));
				dev.setDevicePort(cur.getInt(3));
				dev.setUsrName(notNull(cur.getString(4)));
				dev.setUsrPassword(notNull(cur.getString(5)));
				dev.setChannelNum(cur.getInt(6));
				dev.setDdnsid(notNull(cur.getString(7)));
				// Flags are stored as integers, and only 1 counts as true.
				dev.setUseDDNSid(cur.getInt(8) == 1);
				dev.setPushId(notNull(cur.getString(9)));
				dev.setUsedPush(cur.getInt(10) == 1);
				// Only DDNS devices get a P2P type, which is derived from the id string; the
				// others keep the default.
				if (dev.isUseDDNSid()) {
					dev.setP2pType(AppUtil.checkDDNSIDType(dev.getDdnsid()));
				}
				devices[i] = dev;
			}
		} finally {
			cur.close();
		}
		return devices;
	}

	/** channelCount children, channels 0..channelCount-1, with the default channel names. */
	public List<ChildInfo> loadChannelInfo(String deviceName, int channelCount) {
		List<ChildInfo> list = new ArrayList<ChildInfo>();
		// No database access: channelCount 4 gives channels 0-3, named by AppUtil.getChannelName.
		for (int ch = 0; ch < channelCount; ch++) {
			list.add(new ChildInfo(deviceName, AppUtil.getChannelName(mContext, ch, 0), ch, null));
		}
		return list;
	}

	/** The favourite channels of these devices, in device order then channel order. */
	public List<ChildInfo> loadFavoriteChannels(EyeHomeDevice[] devices) {
		List<ChildInfo> list = new ArrayList<ChildInfo>();
		if (devices == null) {
			return list;
		}
		for (EyeHomeDevice dev : devices) {
			// One query per device; a favourite channel 2 of device "Cam" is named "Cam " followed
			// by the name for channel 2.
			Cursor cur = getSqlDB().rawQuery(
					"select channel from favorites where devicename=? order by channel",
					new String[] { dev.getDeviceName() });
			try {
				while (cur.moveToNext()) {
					int ch = cur.getInt(0);
					ChildInfo child = new ChildInfo(dev.getDeviceName(), dev.getDeviceName() + " "
							+ AppUtil.getChannelName(mContext, ch, 0), ch, null);
					child.setDvrId(dev.getDvrId());
					child.setFavoriteFlag(1);
					list.add(child);
				}
			} finally {
				cur.close();
			}
		}
		return list;
	}

	/** One group per device with every channel, flagged 1 when it is a favourite. */
	public List<GroupInfo> loadAllChannelInFavorite(EyeHomeDevice[] devices) {
		List<GroupInfo> list = new ArrayList<GroupInfo>();
		if (devices == null) {
			return list;
		}
		for (EyeHomeDevice dev : devices) {
			GroupInfo group = new GroupInfo(dev.getDeviceName());
			group.setDvrId(dev.getDvrId());
			for (int ch = 0; ch < dev.getChannelNum(); ch++) {
				ChildInfo child = new ChildInfo(dev.getDeviceName(),
						AppUtil.getChannelName(mContext, ch, 0), ch, null);
				child.setDvrId(dev.getDvrId());
				// This runs one count query per channel, so a device with 16 channels costs 16
				// queries.
				child.setFavoriteFlag(isFavorite(dev.getDeviceName(), ch) ? 1 : 0);
				group.getListChilds().add(child);
			}
			list.add(group);
		}
		return list;
	}

	public boolean isFavorite(String name, int channel) {
		Cursor cur = getSqlDB().rawQuery("select count(*) from favorites where devicename=? and channel=?",
				new String[] { name, String.valueOf(channel) });
		try {
			return cur.moveToFirst() && cur.getInt(0) > 0;
		} finally {
			cur.close();
		}
	}

	public void saveFavorite(String name, int channel) {
		// A row that breaks a uniqueness constraint on favorites is skipped instead of raising an
		// error.
		getSqlDB().execSQL("insert or ignore into favorites(devicename,channel) values(?,?)",
				new Object[] { name, channel });
	}

	public void deleteFavorite(String name, int channel) {
		getSqlDB().execSQL("delete from favorites where devicename=? and channel=?",
				new Object[] { name, channel });
	}

	/** The favourites of oldName move to newName. */
	public void updateFavorite(String newName, String oldName) {
		// Where a uniqueness constraint clashes with a row already under newName, REPLACE deletes
		// that row so the update still goes through.
		getSqlDB().execSQL("update or replace favorites set devicename=? where devicename=?",
				new Object[] { newName, oldName });
	}

	public void deleteAllFavorites(String name) {
		getSqlDB().execSQL("delete from favorites where devicename=?", new Object[] { name });
	}

	/** imageName is the bare file name in ApplicationAttr.getSnapshotImageDir(). */
	public void savePicture(String devName, int channel, String imageName, String time) {
		getSqlDB().execSQL("insert into images(devicename,channel,imagename,savetime) values(?,?,?,?)",
				new Object[] { devName, channel, imageName, time });
	}

	/** videoName in ApplicationAttr.getRecordVideoDir(), its thumbnail imageName in the snapshot dir. */
	public void saveRecord(String devName, int channel, String videoName, String imageName, String time) {
		getSqlDB().execSQL("insert into videos(devicename,channel,videoname,imagename,savetime) "
				+ "values(?,?,?,?,?)", new Object[] { devName, channel, videoName, imageName, time });
	}

	public void deletePicture(String devName, String imageName) {
		getSqlDB().execSQL("delete from images where devicename=? and imagename=?",
				new Object[] { devName, imageName });
	}

	/** Snapshots: one group per device name, one child per channel, media oldest first. */
	public List<GroupInfo> loadPictureData() {
		// imagename is selected twice so that both media queries share the same five columns for
		// toMediaInfo; for snapshots the name and the image name are equal. loadMediaData's
		// grouping depends on the ordering by devicename and channel, and savetime then id puts
		// each channel's media oldest first.
		return loadMediaData(getSqlDB().rawQuery("select devicename,channel,imagename,imagename,"
				+ "savetime from images order by devicename,channel,savetime,id", null));
	}

	/** Recordings, like loadPictureData; MediaInfo.getName() is the video file name. */
	public List<GroupInfo> loadVideoData() {
		return loadMediaData(getSqlDB().rawQuery("select devicename,channel,videoname,imagename,"
				+ "savetime from videos order by devicename,channel,savetime,id", null));
	}

	/** All snapshots of one device, oldest first. */
	public List<MediaInfo> getImageMediaInfos(Context context, String devName) {
		List<MediaInfo> list = new ArrayList<MediaInfo>();
		Cursor cur = getSqlDB().rawQuery("select devicename,channel,imagename,imagename,savetime "
				+ "from images where devicename=? order by savetime,id", new String[] { devName });
		try {
			while (cur.moveToNext()) {
				list.add(toMediaInfo(cur));
			}
		} finally {
			cur.close();
		}
		return list;
	}

	/** Rows of (devicename, channel, name, imagename, savetime) sorted by device and channel. */
	private List<GroupInfo> loadMediaData(Cursor cur) {
		// Walks the rows once, opening a group when the device name changes and a child when the
		// channel changes. Example: rows (A,0), (A,0), (A,2) and (B,2) give group A with a child
		// for channel 0 holding two media and one for channel 2 holding one, then group B with one
		// child for channel 2.
		List<GroupInfo> groups = new ArrayList<GroupInfo>();
		GroupInfo group = null;
		List<MediaInfo> medias = null;
		int channel = -1;
		try {
			while (cur.moveToNext()) {
				String devName = cur.getString(0);
				if (group == null || !group.getDeviceName().equals(devName)) {
					group = new GroupInfo(devName);
					groups.add(group);
					// Forces a new child for the new device even when its first channel equals the
					// previous device's last one; without it, B's channel 2 row would join A's
					// child.
					medias = null;
				}
				if (medias == null || cur.getInt(1) != channel) {
					channel = cur.getInt(1);
					medias = new ArrayList<MediaInfo>();
					group.getListChilds().add(new ChildInfo(devName,
							AppUtil.getChannelName(mContext, channel, 0), channel, medias));
				}
				medias.add(toMediaInfo(cur));
			}
		} finally {
			cur.close();
		}
		return groups;
	}

	private MediaInfo toMediaInfo(Cursor cur) {
		// Expects the columns (devicename, channel, name, imagename, savetime) in that order, as
		// every media query here selects them. The ChildInfo channel stays 0-based, so a row with
		// channel 0 sits under child 0 while its MediaInfo holds 1.
		MediaInfo info = new MediaInfo();
		// The snapshot screens show this number as is, so it counts from 1.
		info.setChannel(cur.getInt(1) + 1);
		info.setName(cur.getString(2));
		info.setImageName(cur.getString(3));
		info.setTime(cur.getString(4));
		return info;
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}
}
