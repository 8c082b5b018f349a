/*
 * Acts as an uncaught-exception handler that writes a single crash report file and then chains to
 * a previously set handler. The report holds a version label, the Android release, the device
 * maker and model, the activity's current screen and the full stack trace. Report failures are
 * swallowed so the chained handler still runs.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import com.example.ibofast.MainActivity;

import java.io.File;

import kotlin.io.FilesKt;

public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {
	
	public final File file;
	public final MainActivity activity;
	public final Thread.UncaughtExceptionHandler defaultHandler;
	
	public CrashReportHandler(final File file_, final MainActivity activity_,
		final Thread.UncaughtExceptionHandler defaultHandler_) {
		super();
		this.file = file_;
		this.activity = activity_;
		this.defaultHandler = defaultHandler_;
	}
	
	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		final File file = this.file;
		final MainActivity activity = this.activity;
		// Starts empty so the variable has a value even if getStackTraceString fails; any error
		// while building or writing the report is caught below and ignored.
		String stackTrace = "";
		try {
			stackTrace = Log.getStackTraceString(throwable);
			stackTrace.getClass();
			final String report =
				"ZisplayTV 2.182 - Android " + Build.VERSION.RELEASE + " - " + Build.MANUFACTURER + " " + Build.MODEL + "\nEcran : " + activity.currentScreen + "\n\n" + stackTrace;
			// writeText replaces the file's contents, so the file only ever holds the latest
			// crash.
			FilesKt.writeText(file, report, Charsets.UTF_8);
		} catch (final Throwable ignored) {
		}
		final Thread.UncaughtExceptionHandler defaultHandler = this.defaultHandler;
		// defaultHandler may be null; the exception is then only recorded in the file.
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, throwable);
	}
}
