/*
 * A process-wide singleton records uncaught exceptions. init() installs it as the default
 * uncaught-exception handler and keeps whichever handler was installed before. uncaughtException()
 * formats the stack trace, appends it through saveCrashInfo2File, then passes the exception to
 * that earlier handler. saveCrashInfo2File is static and synchronized on the class, so other code
 * can append entries too, and two calls never write at the same time.
 */
package com.client.rxcamview.util;

import android.util.Log;

import com.client.rxcamview.db.ApplicationAttr;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes crash reports to the crash log in ApplicationAttr.getCrashLogSaveDir(). As the default
 * uncaught-exception handler it logs the stack trace, then passes the exception on.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = CrashHandler.class.getSimpleName();

	private static final String FILE_NAME = "crash.log";

	private static CrashHandler mInstance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	public void init() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// The check stops a second init() from storing this handler as mDefaultHandler, which
		// would make uncaughtException call itself without end.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		saveCrashInfo2File(thread.getName() + " " + trace);
		// When no handler was installed before init(), nothing runs after the log entry is
		// written.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Appends one time-stamped entry. Nothing is written while the crash log folder is not set.
	 */
	public static synchronized void saveCrashInfo2File(String info) {
		String dir = ApplicationAttr.getCrashLogSaveDir();
		if (dir == null) {
			return;
		}
		File folder = new File(dir);
		// An existing folder is used as it is; otherwise it is created with its parents, and if
		// that fails the entry is dropped without a log.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		FileWriter writer = null;
		try {
			// Append mode keeps earlier entries. Each entry starts with the time and thread name,
			// and the stack trace spreads it over several lines.
			writer = new FileWriter(new File(folder, FILE_NAME), true);
			writer.write(time + " " + info + "\n");
		} catch (IOException e) {
			Log.e(TAG, "saveCrashInfo2File: " + e.getMessage());
		} finally {
			// writer stays null when the FileWriter constructor threw, so only a file that was
			// opened gets closed.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					Log.e(TAG, "saveCrashInfo2File: " + e.getMessage());
				}
			}
		}
	}
}
