/*
 * Installs a process-wide uncaught-exception handler. It writes a crash log under the app's files
 * directory, with each tag as key=value and then the stack trace, and then still runs the handler
 * installed before it. init must come before any crash so that the directory is set. set may be
 * called later, from any thread, to add session details.
 */
package com.gm88.gmutils;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes the tags given by set() and the stack of an uncaught exception to
 * files/crash/crash_&lt;time&gt;.log, then hands the exception on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final static String TAG = CrashHandler.class.getName();
	private static final CrashHandler mInstance = new CrashHandler();
	/**
	 * LinkedHashMap keeps app_id first, then the session tags in the order set() first added them.
	 * A later set() replaces values without reordering them.
	 */
	private final Map<String, String> mTags = new LinkedHashMap<>();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private File mCrashDir;
	private boolean mDebug;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return mInstance;
	}

	public void init(Application application, String appId, String appKey, boolean debug) {
		mDebug = debug;
		mCrashDir = new File(application.getFilesDir(), "crash");
		mTags.put("app_id", appId);
		// Stops a repeated init from recording this handler as its own previous handler, which
		// would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public synchronized void set(String channel, String userId, String sessionId, String roleId, String zoneId) {
		mTags.put("channel", channel);
		mTags.put("user_id", userId);
		mTags.put("session_id", sessionId);
		mTags.put("role_id", roleId);
		mTags.put("zone_id", zoneId);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (mDebug) {
			Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		}
		mCrashDir.mkdirs();
		try (PrintWriter pw = new PrintWriter(new FileWriter(new File(mCrashDir, "crash_" + System.currentTimeMillis() + ".log")))) {
			// Locks the same monitor as set(), so the tags cannot change while they are written.
			synchronized (this) {
				for (Map.Entry<String, String> tag : mTags.entrySet()) {
					pw.println(tag.getKey() + "=" + tag.getValue());
				}
			}
			ex.printStackTrace(pw);
		} catch (Exception e) {
			Log.e(TAG, "write crash file failed", e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
