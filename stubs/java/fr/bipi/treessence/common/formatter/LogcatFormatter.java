/*
 * Stand-in for treessence's LogcatFormatter (fr.bipi.treessence, not served here): formats a log entry the way
 * logcat shows it, priority letter, tag and message ("D/Tag: message"), one line per entry.
 */
package fr.bipi.treessence.common.formatter;

import android.util.Log;

public class LogcatFormatter {

    public static final Companion Companion = new Companion();

    private static final LogcatFormatter INSTANCE = new LogcatFormatter();

    private LogcatFormatter() {
    }

    /**
     * "D/Tag: message" followed by a line break; a null tag leaves the tag empty.
     */
    public String format(int priority, String tag, String message) {
        return priorityLetter(priority) + "/" + (tag != null ? tag : "") + ": " + message + "\n";
    }

    private static String priorityLetter(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            default:
                return String.valueOf(priority);
        }
    }

    /**
     * Holder of the shared instance.
     */
    public static final class Companion {

        private Companion() {
        }

        public LogcatFormatter getINSTANCE() {
            return INSTANCE;
        }
    }
}
