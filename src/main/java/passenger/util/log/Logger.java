/*
 * Writes debug, info and error messages to logcat under one fixed tag, but only after init(true)
 * has turned logging on. Every public method funnels into log, which prefixes each line with the
 * calling class's short name found from the stack, splits long messages into pieces and prints any
 * throwable's stack trace. Intents are first rendered to text listing action, categories, data,
 * component, named flags and extras; bus and rx log an event and hand it back unchanged so they
 * can wrap values inline.
 */
package passenger.util.log;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Logger {

    /**
     * Chunk size used by log to split messages; a 9000-character message goes out as pieces of
     * 4000, 4000 and 1000.
     */
    private static final int LOGCAT_LIMIT = 4000;

    private static final String TAG = "passenger";

    /**
     * Maps single-bit Intent flag constants to their names for getFlags; a set bit with no entry
     * here is not printed.
     */
    private static final HashMap<Integer, String> FLAGS = new HashMap<>();

    /**
     * Matches a trailing $ plus digits, the suffix of an anonymous class name.
     */
    private static final Pattern ANONYMOUS_CLASS = Pattern.compile("\\$\\d+$");

    static {
        FLAGS.put(Intent.FLAG_ACTIVITY_CLEAR_TASK, "FLAG_ACTIVITY_CLEAR_TASK");
        FLAGS.put(Intent.FLAG_ACTIVITY_SINGLE_TOP, "FLAG_ACTIVITY_SINGLE_TOP");
        FLAGS.put(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, "FLAG_ACTIVITY_BROUGHT_TO_FRONT");
        FLAGS.put(Intent.FLAG_ACTIVITY_CLEAR_TOP, "FLAG_ACTIVITY_CLEAR_TOP");
        FLAGS.put(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, "FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS");
        FLAGS.put(Intent.FLAG_ACTIVITY_FORWARD_RESULT, "FLAG_ACTIVITY_FORWARD_RESULT");
        FLAGS.put(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, "FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY");
        FLAGS.put(Intent.FLAG_ACTIVITY_MULTIPLE_TASK, "FLAG_ACTIVITY_MULTIPLE_TASK");
        FLAGS.put(Intent.FLAG_ACTIVITY_NEW_DOCUMENT, "FLAG_ACTIVITY_NEW_DOCUMENT");
        FLAGS.put(Intent.FLAG_ACTIVITY_NEW_TASK, "FLAG_ACTIVITY_NEW_TASK");
        FLAGS.put(Intent.FLAG_ACTIVITY_NO_ANIMATION, "FLAG_ACTIVITY_NO_ANIMATION");
        FLAGS.put(Intent.FLAG_ACTIVITY_NO_HISTORY, "FLAG_ACTIVITY_NO_HISTORY");
        FLAGS.put(Intent.FLAG_ACTIVITY_NO_USER_ACTION, "FLAG_ACTIVITY_NO_USER_ACTION");
        FLAGS.put(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP, "FLAG_ACTIVITY_PREVIOUS_IS_TOP");
        FLAGS.put(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, "FLAG_ACTIVITY_REORDER_TO_FRONT");
        FLAGS.put(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, "FLAG_ACTIVITY_RESET_TASK_IF_NEEDED");
        FLAGS.put(Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS, "FLAG_ACTIVITY_RETAIN_IN_RECENTS");
        FLAGS.put(Intent.FLAG_ACTIVITY_TASK_ON_HOME, "FLAG_ACTIVITY_TASK_ON_HOME");
        FLAGS.put(Intent.FLAG_DEBUG_LOG_RESOLUTION, "FLAG_DEBUG_LOG_RESOLUTION");
        FLAGS.put(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES, "FLAG_EXCLUDE_STOPPED_PACKAGES");
        FLAGS.put(Intent.FLAG_FROM_BACKGROUND, "FLAG_FROM_BACKGROUND");
        FLAGS.put(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION, "FLAG_GRANT_PERSISTABLE_URI_PERMISSION");
        FLAGS.put(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION, "FLAG_GRANT_PREFIX_URI_PERMISSION");
        FLAGS.put(Intent.FLAG_GRANT_READ_URI_PERMISSION, "FLAG_GRANT_READ_URI_PERMISSION");
        FLAGS.put(Intent.FLAG_GRANT_WRITE_URI_PERMISSION, "FLAG_GRANT_WRITE_URI_PERMISSION");
        FLAGS.put(Intent.FLAG_INCLUDE_STOPPED_PACKAGES, "FLAG_INCLUDE_STOPPED_PACKAGES");
        FLAGS.put(Intent.FLAG_RECEIVER_FOREGROUND, "FLAG_RECEIVER_FOREGROUND");
        FLAGS.put(Intent.FLAG_RECEIVER_NO_ABORT, "FLAG_RECEIVER_NO_ABORT");
        FLAGS.put(Intent.FLAG_RECEIVER_REGISTERED_ONLY, "FLAG_RECEIVER_REGISTERED_ONLY");
        FLAGS.put(Intent.FLAG_RECEIVER_REPLACE_PENDING, "FLAG_RECEIVER_REPLACE_PENDING");
        FLAGS.put(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET, "FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET");
    }

    /**
     * Off by default, so nothing is logged until init(true) is called; every public logging method
     * checks it before doing any work.
     */
    private static boolean IS_ENABLED = false;

    public static void init(boolean isDebug) {
        IS_ENABLED = isDebug;
    }

    public static boolean isEnabled() {
        return IS_ENABLED;
    }

    // -- Shorts:

    public static void d(String message) {
        if (IS_ENABLED) {
            log(Level.DEBUG, message, null);
        }
    }

    public static void d(String message, Throwable t) {
        if (IS_ENABLED) {
            log(Level.DEBUG, message, t);
        }
    }

    /**
     * The Intent description is built only when logging is enabled, since getIntentData walks
     * every flag and extra.
     */
    public static void d(Intent intent) {
        if (IS_ENABLED) {
            log(Level.DEBUG, getIntentData(intent), null);
        }
    }

    /**
     * getMessage may be null; log then prints <empty message> and still prints the stack trace.
     */
    public static void d(Throwable t) {
        if (IS_ENABLED) {
            log(Level.DEBUG, t.getMessage(), t);
        }
    }

    public static void i(String message) {
        if (IS_ENABLED) {
            log(Level.INFO, message, null);
        }
    }

    public static void i(String message, Throwable t) {
        if (IS_ENABLED) {
            log(Level.INFO, message, t);
        }
    }

    public static void i(Intent intent) {
        if (IS_ENABLED) {
            log(Level.INFO, getIntentData(intent), null);
        }
    }

    public static void i(Throwable t) {
        if (IS_ENABLED) {
            log(Level.INFO, t.getMessage(), t);
        }
    }

    public static void e(String message) {
        if (IS_ENABLED) {
            log(Level.ERROR, message, null);
        }
    }

    public static void e(String message, Throwable t) {
        if (IS_ENABLED) {
            log(Level.ERROR, message, t);
        }
    }

    public static void e(Intent intent) {
        if (IS_ENABLED) {
            log(Level.ERROR, getIntentData(intent), null);
        }
    }

    public static void e(Throwable t) {
        if (IS_ENABLED) {
            log(Level.ERROR, t.getMessage(), t);
        }
    }

    // -- Bus log:

    public static <T> T bus(String tag, T event) {
        // Null events are skipped but still returned; the tag is joined to the class name with no
        // separator, so the caller supplies any spacing.
        if (IS_ENABLED && event != null) {
            log(Level.INFO, tag + event.getClass().getSimpleName() + ": "+ event.toString(), null);
        }
        return event;
    }

    public static <T> T rx(T event) {
        if (IS_ENABLED && event != null) {
            log(Level.INFO, String.format("Rx Stream Item: [ %s | %s ]", event.getClass().getSimpleName(), event.toString()), null);
        }
        return event;
    }

    // -- Utilities:

    public static String getTag() {
        return TAG;
    }

    private static String getCustomTag() {
        // Index 5 is a fixed frame depth counted from this method, so adding or removing a call
        // layer between a public method and log changes which class is reported.
        String className = Thread.currentThread().getStackTrace()[5].getClassName();
        Matcher m = ANONYMOUS_CLASS.matcher(className);
        // Anonymous classes are reported under their enclosing class: a.b.MainActivity$1 becomes
        // MainActivity, while named inner classes keep their $Inner suffix.
        if (m != null && m.find()) {
            className = m.replaceAll("");
        }
        return className.substring(className.lastIndexOf(".") + 1);
    }

    private static String getIntentData(Intent intent) {
        StringBuilder sb = new StringBuilder();
        sb.append("Logging Intent[@").append(Integer.toHexString(intent.hashCode())).append("]").append("\n");
        sb.append("Action: ").append(intent.getAction()).append("\n");
        sb.append("Category: ").append(intent.getCategories()).append("\n");
        sb.append("Data: ").append(intent.getDataString()).append("\n");
        ComponentName name = intent.getComponent();
        // A missing component prints null/null rather than failing.
        sb.append("Component: ").append(name == null ? "null" : name.getPackageName()).append("/")
                .append(name ==null ? "null" : name.getClassName()).append("\n");
        sb.append("Flags: \n").append(getFlags(intent));
        sb.append("Extras: \n").append(getExtras(intent));
        return sb.toString();
    }

    private static String getFlags(Intent intent) {
        // Zero flags print <no flags>; otherwise one tab-indented line per named flag whose bit is
        // set, in HashMap order rather than bit order.
        if (intent != null && (intent.getFlags() != 0)) {
            StringBuilder sb = new StringBuilder();
            for (int flag : FLAGS.keySet()) {
                if ((intent.getFlags() & flag) != 0) {
                    sb.append("\tFlag: ").append(FLAGS.get(flag)).append("\n");
                }
            }
            return sb.toString();
        }
        return "<no flags>";
    }

    private static String getExtras(Intent intent) {
        // Absent or empty extras print <no extras>; values go through String.valueOf, so a null
        // value prints as null.
        if (intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String key : intent.getExtras().keySet()) {
                sb.append("\tExtra: ").append(key).append(" = ").append(String.valueOf(intent.getExtras().get(key))).append("\n");
            }
            return sb.toString();
        }
        return "<no extras>";
    }

    private static void log(Level level, String message, Throwable t) {
        String tag = getTag();
        // Null, empty or whitespace-only messages are replaced so at least one line is written.
        if (message == null || message.trim().equals("")) {
            message = "<empty message>";
        }
        for (int it = 0; it < message.length(); it += LOGCAT_LIMIT) {
            String log;
            // The last piece ends at the message length instead of running past it.
            if (it + LOGCAT_LIMIT < message.length()) {
                log = message.substring(it, it + LOGCAT_LIMIT);
            } else {
                log = message.substring(it, message.length());
            }
            // getCustomTag is called for each piece, so every piece of a split message carries the
            // caller prefix.
            log = getCustomTag() + " " + log;
            switch (level) {
                case DEBUG:
                    Log.d(tag, log);
                    break;
                case INFO:
                    Log.i(tag, log);
                    break;
                case ERROR:
                    Log.e(tag, log);
                    break;
            }
        }
        // The throwable is printed with printStackTrace rather than through Log, once after all
        // message pieces.
        if (t != null) {
            t.printStackTrace();
        }
    }

    private enum Level {
        DEBUG, INFO, ERROR
    }
}
