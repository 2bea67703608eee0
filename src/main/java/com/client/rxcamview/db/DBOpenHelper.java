/*
 * Opens equipment.db at schema version 10 and migrates older files step by step in onUpgrade.
 * onCreate creates no tables, so the upgrade steps rely on dvr_usr, channelinfo, videos and images
 * already existing. The upgrade checks are independent ifs, so an old file runs every later step
 * in order; for example, version 7 runs the <=7, <=8 and <=10 blocks.
 */
package com.client.rxcamview.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.client.rxcamview.util.AppUtil;

public class DBOpenHelper extends SQLiteOpenHelper {
	private final static String TAG = DBOpenHelper.class.getSimpleName();
	/**
	 * Fixed when the class loads, so ApplicationAttr.setEyehomedbdir must already have run, or the
	 * path starts with "null".
	 */
	public static  String DATABASE_NAME =ApplicationAttr.getEyehomedbdir()+"equipment.db";
	
	private static final int dbVersion = 10;
	/**
	 * create a new db helper
	 * @param context
	 */
	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, dbVersion);

	}
	public DBOpenHelper(Context context ,String name ,SQLiteDatabase.CursorFactory factory ,int version){
		super(context ,name ,factory ,version);
	}
	/**
	 * execute db create sql
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "SQLiteOpenHelper create");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		
		Log.i(TAG, "SQLiteOpenHelper onOpen");
		
	}

	/**
	 * upgrade
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	    String sql;  
		// Files below version 4 get the ddnsid columns. Because of the else, a version-5 file
		// skips this step and takes the rebuild below instead.
		if (oldVersion < 4) {
			// 借助于ALTER TABLE语句来帮助我们的数据库表中添加一个新的字段  
	        sql = "alter table dvr_usr add column ddnsid int;";
	        db.execSQL(sql);  
	        sql = "alter table dvr_usr add column useddnsid int default 0;";
	        db.execSQL(sql);  
		}
		else if(oldVersion == 5) {
			// Rebuilds dvr_usr by renaming it, creating the new table, copying the rows and
			// dropping the copy.
			sql = " alter table dvr_usr rename to temp ;";
			db.execSQL(sql);
			sql = "create  table dvr_usr(id integer PRIMARY KEY AUTOINCREMENT,"
					+ "devicename TEXT ,"
					+ "deviceip varchar(100),"
					+ "deviceport int DEFAULT 9000,"
					+ "usrname varchar(20) DEFAULT 'admin',"
		            + "usrpwd varchar(20) DEFAULT '',"
		            + "chnum int DEFAULT 4 ,"
		            + "ddnsid int ," 			// ddnsid
					+ "useddnsid int DEFAULT 0 );";
			db.execSQL(sql);
			
			Cursor cur = db.rawQuery("select * from temp ", null);
			try {
			  if(cur != null && cur.getCount() >= 1){  
				  while (cur.moveToNext()) {
					  // Old column 0, the id, is not copied; null lets AUTOINCREMENT assign a new
					  // one. The device name is escaped with AppUtil.sqliteEscape and written into
					  // the SQL text, while columns 2 to 8 are bound in order.
					  sql = "insert into dvr_usr values(null,'"+ AppUtil.sqliteEscape(cur.getString(1))
						+"',?,?,?,?,?,?,?); ";
					db.execSQL(sql, new Object[]{cur.getString(2), cur.getInt(3), cur.getString(4),
							cur.getString(5), cur.getInt(6), cur.getString(7), cur.getInt(8)});
				  }
			  }
			} finally {
				// The cursor is closed even if an insert throws.
				if (cur != null) {
					cur.close();
				}
			}
			sql = "drop table temp ;";
			db.execSQL(sql);
		}
		if (oldVersion <= 6) {
			sql = "alter table dvr_usr add column pushid varchar(20) DEFAULT '';";
			db.execSQL(sql);

			sql = "alter table dvr_usr add column usedpush int default 0;";
			db.execSQL(sql);
		}

		if (oldVersion <= 7) {
			sql = "alter table channelinfo add column favorite int default 0;";
			db.execSQL(sql);
			sql = "alter table videos add column imagename varchar(100) DEFAULT '';";
			db.execSQL(sql);
		}

		if(oldVersion <= 8) {
			sql = "alter table images add column savetime varchar(100) DEFAULT '';";
			db.execSQL(sql);
			sql = "alter table videos add column savetime varchar(100) DEFAULT '';";
			db.execSQL(sql);
		}

		// dbVersion is 10 and an upgrade only runs from a lower version, so this step runs on
		// every upgrade.
		if(oldVersion <= 10) {
			sql = "alter table dvr_usr add column pushplatform int default 0;";
			db.execSQL(sql);
		}

	}


}
