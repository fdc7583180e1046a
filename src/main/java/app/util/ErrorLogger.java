package app.util;

import android.util.Log;

import com.zenrelio.dllw.utils.AppLog;

/**
 * Logs a caught exception with its stack trace (when logging is on, see AppLog).
 */
public class ErrorLogger {

	public static void e(Throwable t) {
		AppLog.logError("ErrorLogger", Log.getStackTraceString(t));
	}
}
