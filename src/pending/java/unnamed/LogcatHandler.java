/*
 * Forwards java.util.logging records to Android logcat. publish maps the record level to a logcat
 * priority, picks a tag, appends any stack trace and writes the message line by line in bounded
 * chunks. close and flush do nothing, since each record is written as soon as it arrives. One
 * shared instance is exposed.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public final class LogcatHandler extends Handler {

    public static final LogcatHandler instance = new LogcatHandler();

    public LogcatHandler() {
        super();
    }

    @Override
    public final void close() {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void publish(LogRecord record) {
        CopyOnWriteArraySet configuredLoggers = AndroidLogTags.configuredLoggers;
        String loggerName = record.getLoggerName();
        int androidLevel;
        // Levels above INFO, such as WARNING and SEVERE, map to Log.WARN (5); INFO maps to
        // Log.INFO (4); anything lower, such as FINE, maps to Log.DEBUG (3).
        if (record.getLevel().intValue() > Level.INFO.intValue()) {
            androidLevel = 5;
        } else if (record.getLevel().intValue() == Level.INFO.intValue()) {
            androidLevel = 4;
        } else {
            androidLevel = 3;
        }
        String msg = record.getMessage();
        Throwable throwable = record.getThrown();
        // A tag registered for the logger name in knownLoggers wins; otherwise the tag is
        // StringUtils.take(23, loggerName).
        String tag = (String) AndroidLogTags.knownLoggers.get(loggerName);
        if (tag == null) {
            String truncatedName = StringUtils.take(23, loggerName);
            tag = truncatedName;
        }
        // The stack trace string is built only when the tag and priority are loggable.
        if (Log.isLoggable(tag, androidLevel)) {
            String message = msg;
            if (throwable != null) {
                StringBuilder msgBuilder = new StringBuilder(msg);
                msgBuilder.append('\n');
                String stackTrace = Log.getStackTraceString(throwable);
                msgBuilder.append(stackTrace);
                message = msgBuilder.toString();
            }
            String messageStr = message;
            int start = 0;
            int messageLength = messageStr.length();
            // Logcat truncates long entries, so emit each line in chunks of at most 4000 chars
            while (start < messageLength) {
                char newlineChar = '\n';
                int indexOfNewline = StringUtils.indexOf(messageStr, newlineChar, start, 4);
                int lineEnd = indexOfNewline == -1 ? messageLength : indexOfNewline;
                // A 9000-character line goes out as chunks of 4000, 4000 and 1000 characters.
                // start then moves one past the newline so the newline itself is not printed.
                do {
                    int chunkEnd = Math.min(lineEnd, start + 4000);
                    String chunkString = messageStr.substring(start, chunkEnd);
                    android.util.Log.println(androidLevel, tag, chunkString);
                    if (chunkEnd >= lineEnd) {
                        start = chunkEnd + 1;
                        break;
                    } else {
                        start = chunkEnd;
                    }
                } while (true);
            }
        }
    }
}
