package com.client.rxcamview.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.DBOpenHelper;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.network.SCDevice;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Start-up, paths, the database schema and small helpers shared by all screens.
 */
public final class AppUtil {
	private static final String TAG = AppUtil.class.getSimpleName();

	/** true: tablet UI (the hd screens). Not the same as ApplicationAttr.isTable. */
	public static boolean isTable = false;

	private static final int DB_VERSION = 10;

	/** Version 10 of the tables that DBOpenHelper upgrades; favourites live in their own table. */
	private static final String[] DB_TABLES = { "dvr_usr", "channelinfo", "images", "videos", "favorites" };
	private static final String[] DB_SCHEMA = {
			"create table dvr_usr(id integer PRIMARY KEY AUTOINCREMENT, devicename TEXT,"
					+ " deviceip varchar(100), deviceport int DEFAULT 9000, usrname varchar(20) DEFAULT 'admin',"
					+ " usrpwd varchar(20) DEFAULT '', chnum int DEFAULT 4, ddnsid TEXT, useddnsid int DEFAULT 0,"
					+ " pushid varchar(20) DEFAULT '', usedpush int DEFAULT 0, pushplatform int DEFAULT 0)",
			// DeviceAddActivity inserts 10 values: the channel 1-based, its name, five spare columns
			// and favorite (unused here).
			"create table channelinfo(id integer PRIMARY KEY AUTOINCREMENT, devicename TEXT, channel int,"
					+ " channelname varchar(100), reserve1 TEXT, reserve2 TEXT, reserve3 TEXT, reserve4 TEXT,"
					+ " reserve5 TEXT, favorite int default 0)",
			"create table images(id integer PRIMARY KEY AUTOINCREMENT, devicename TEXT, channel int,"
					+ " imagename varchar(100), savetime varchar(100) DEFAULT '')",
			"create table videos(id integer PRIMARY KEY AUTOINCREMENT, devicename TEXT, channel int,"
					+ " videoname varchar(100), imagename varchar(100) DEFAULT '', savetime varchar(100) DEFAULT '')",
			"create table favorites(id integer PRIMARY KEY AUTOINCREMENT, devicename TEXT, channel int,"
					+ " UNIQUE(devicename, channel))" };

	private static final int[] SHOW_VIEWS = { 1, 4, 6, 8, 9, 16, 36 };

	private static long mLastMediaTime = 0;

	private AppUtil() {
	}

	public static void initTable(Context context) {
		isTable = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	/** Off the UI thread at start: the paths and, on a fresh install, the database. */
	public static void startInit(Context context) {
		initProgramName(context);
		copyDatabase(context, false);
		Intents.isStartInit = true;
	}

	/** The device library, the database and the device list. */
	public static void init(Context context) {
		initProgramName(context);
		SCDevice.getInstance().init();
		DBhelper.getInstance(context);
		DevicesManager.getInstance(context);
		Intents.isDeInitLib = false;
	}

	/** Puts the saved devices into DevicesManager and logs each in on its own thread. */
	public static void loadAllDevicesFromDB(Context context) {
		final DevicesManager devicesManager = DevicesManager.getInstance(context);
		devicesManager.insertDevices(DBhelper.getInstance(context).getAllDevices());
		EyeHomeDevice[] devices = devicesManager.getAllDevices();
		if (devices == null) {
			return;
		}
		for (final EyeHomeDevice device : devices) {
			new Thread() {
				@Override
				public void run() {
					devicesManager.deviceLogin(device);
				}
			}.start();
		}
	}

	/** The record, snapshot, crash-log and P2P directories in the app's files dir, and the DB dir. */
	public static void initProgramName(Context context) {
		String filesDir = context.getFilesDir().getAbsolutePath();
		ApplicationAttr.RecordVideoDir = mkdirs(filesDir + "/record/");
		ApplicationAttr.SnapshotImageDir = mkdirs(filesDir + "/images/");
		ApplicationAttr.CrashLogDir = mkdirs(filesDir + "/crashlog/");
		ApplicationAttr.P2PStartupDir = filesDir + "/";
		initDBPath(context);
	}

	/** EyeHomeDBDir: the app's databases dir, ending with "/". */
	public static void initDBPath(Context context) {
		ApplicationAttr.EyeHomeDBDir = mkdirs(
				context.getDatabasePath("equipment.db").getParent() + "/");
	}

	private static String mkdirs(String dir) {
		new File(dir).mkdirs();
		return dir;
	}

	/**
	 * Creates the version 10 tables when the database file is missing, or with overwrite (then the
	 * old tables are dropped, so the database is empty).
	 */
	public static void copyDatabase(Context context, boolean overwrite) {
		initDBPath(context);
		File file = new File(DBOpenHelper.DATABASE_NAME);
		if (overwrite) {
			createTables(DBhelper.getInstance(context).getSqlDB(), true);
		} else if (!file.exists()) {
			file.getParentFile().mkdirs();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
			try {
				createTables(db, false);
			} finally {
				db.close();
			}
		}
	}

	private static void createTables(SQLiteDatabase db, boolean drop) {
		db.beginTransaction();
		try {
			if (drop) {
				for (String table : DB_TABLES) {
					db.execSQL("drop table if exists " + table);
				}
			}
			for (String sql : DB_SCHEMA) {
				db.execSQL(sql);
			}
			db.setVersion(DB_VERSION);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** For a '…' SQL literal: doubles the quotes. */
	public static String sqliteEscape(String keyWord) {
		return keyWord.replace("'", "''");
	}

	/** 32 ASCII '0'/'1' bytes, bit i at index 31-i. */
	public static byte[] int2Bytes(int value) {
		byte[] bytes = new byte[32];
		for (int i = 0; i < 32; i++) {
			bytes[31 - i] = (byte) (((value >>> i) & 1) == 1 ? '1' : '0');
		}
		return bytes;
	}

	public static int bytes2Int(byte[] bytes) {
		int value = 0;
		for (int i = 0; i < 32; i++) {
			if (bytes[31 - i] == '1') {
				value |= 1 << i;
			}
		}
		return value;
	}

	/** a followed by b. */
	public static byte[] byteMerger(byte[] a, byte[] b) {
		byte[] merged = new byte[a.length + b.length];
		System.arraycopy(a, 0, merged, 0, a.length);
		System.arraycopy(b, 0, merged, a.length, b.length);
		return merged;
	}

	public static String[] String2StringsArr(String str, String separator) {
		return str.split(Pattern.quote(separator));
	}

	/** The smallest window mode that holds count views. */
	public static int getShowViews(int count) {
		for (int views : SHOW_VIEWS) {
			if (views >= count) {
				return views;
			}
		}
		return SHOW_VIEWS[SHOW_VIEWS.length - 1];
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** e.g. "de-DE". */
	public static String getLocaleLanguage() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage() + "-" + locale.getCountry();
	}

	/** Whether media can be saved: they live in the app's files dir (initProgramName), not on the SD card. */
	public static boolean existSDCard() {
		String dir = ApplicationAttr.getSnapshotImageDir();
		return dir != null && new File(dir).isDirectory();
	}

	/**
	 * A bare file name, unique in this process: type ("IMAGE" or "VIDEO"), the time and the
	 * suffix.
	 */
	public static synchronized String getMediaFileName(String type, String suffix) {
		long time = Math.max(System.currentTimeMillis(), mLastMediaTime + 1);
		mLastMediaTime = time;
		String name = type + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(time));
		if (suffix != null && suffix.length() > 0) {
			name += "_" + suffix;
		}
		return name + ("VIDEO".equals(type) ? ".rec" : ".jpg");
	}

	/** Intents.DEV_TYPE_* from the login response, -1 before login. */
	public static int getDeviceType(EyeHomeDevice device) {
		if (device.getLoginRsp() == null) {
			return -1;
		}
		return device.getLoginRsp().getDeviceType();
	}

	/** Whether bit channel%32 of the mask is set (callers pass the EX word for channels 33-63). */
	public static boolean checkChannelRight(long mask, int channel) {
		return ((mask >> (channel % 32)) & 1) == 1;
	}

	/** ApplicationAttr.TYPE_DDNSID or a P2P_TYPE_* by the id's prefix; TUTK when none matches. */
	public static int checkDDNSIDType(String id) {
		if (ApplicationAttr.SUPPORT_DDNSID && id.startsWith(ApplicationAttr.FLAG_DDNSID)) {
			return ApplicationAttr.TYPE_DDNSID;
		}
		if (ApplicationAttr.SUPPORT_LT_P2P && id.startsWith(ApplicationAttr.FLAG_LT_P2P)) {
			return ApplicationAttr.P2P_TYPE_LANGTAO;
		}
		if (ApplicationAttr.SUPPORT_VVSEE_P2P && id.startsWith(ApplicationAttr.FLAG_VV_P2P_T)) {
			return ApplicationAttr.P2P_TYPE_VVSEE;
		}
		if (ApplicationAttr.SUPPORT_VVSEE_P2P && id.startsWith(ApplicationAttr.FLAG_IVV_P2P_T)) {
			return ApplicationAttr.P2P_TYPE_IVVSEE;
		}
		if (ApplicationAttr.SUPPORT_SHANYUN_P2P && (id.startsWith(ApplicationAttr.FLAG_SHANYUN_P2P_T)
				|| id.startsWith(ApplicationAttr.FLAG_SHANYUN2_P2P_T))) {
			return ApplicationAttr.P2P_TYPE_SHANYUN;
		}
		return ApplicationAttr.P2P_TYPE_TUTK;
	}

	/** "Channel 01"; on a hybrid device (analogChNum > 0) the IP channels count apart: "Channel IP01". */
	public static String getChannelName(Context context, int channel, int analogChNum) {
		String name = context.getString(R.string.channel) + " ";
		if (analogChNum > 0 && channel >= analogChNum) {
			name += "IP";
			channel -= analogChNum;
		}
		return name + String.format(Locale.US, "%02d", channel + 1);
	}

	public static String getChannelName(Context context, int channel, EyeHomeDevice device, int analogChNum) {
		return getChannelName(context, channel, analogChNum);
	}

	/** A C string buffer: UTF-8 up to the first 0. */
	public static String byteToUTF8Str(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		int len = 0;
		while (len < bytes.length && bytes[len] != 0) {
			len++;
		}
		return new String(bytes, 0, len, StandardCharsets.UTF_8);
	}

	public static boolean checkStrIsNum(String str) {
		return str.matches("[0-9]+");
	}

	public static boolean checkStrIsNumChar(String str) {
		return str.matches("[0-9a-zA-Z]+");
	}
}
