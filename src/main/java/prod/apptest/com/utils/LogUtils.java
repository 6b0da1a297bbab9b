/*
 * Static wrappers around android.util.Log that write every message under one shared tag, prefixed
 * with the calling class, method and line. Each public method first checks isDebug, then asks
 * generateCaller to read the stack, then joins "caller: message" and passes it, with any
 * Throwable, to the matching Log level. The d, v, w and wtf methods return early while isDebug
 * returns false, so only e and i reach Log. The varargs overloads fill brace placeholders through
 * SLF4J's MessageFormatter.
 */
package prod.apptest.com.utils;

import android.util.Log;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

public class LogUtils {

    /**
     * Public and non-final, so reassigning it changes the tag for all later calls from any class.
     */
    public static String customTagPrefix = "TCG_log";

    private LogUtils() {
    }

    /**
     * Gate for the d, v, w and wtf overloads; it returns false unconditionally.
     */
    private static Boolean isDebug() {
        return false;
    }

    private static String generateCaller() {
        String callerClazzName = "";
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        callerClazzName = caller.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        callerClazzName = callerClazzName.replaceAll("\\$.*", "");
        return String.format("%s.%s (%s.java:%d)", callerClazzName, caller.getMethodName(), callerClazzName, caller.getLineNumber());

    }

    public static void d(String message, Object... args) {
        if (!isDebug()) return;
        String caller = generateCaller();
        // arrayFormat replaces each {} in order, so d("id={} n={}", 7, 3) yields "id=7 n=3".
        FormattingTuple ft = MessageFormatter.arrayFormat(message, args);
        Log.d(customTagPrefix, caller + ": " + ft.getMessage());
    }

    public static void d(String message) {
        if (!isDebug()) return;
        String caller = generateCaller();
        Log.d(customTagPrefix, caller + ": " + message);
    }

    public static void d(String message, Throwable t) {
        if (!isDebug()) return;
        String caller = generateCaller();
        Log.d(customTagPrefix, caller + ": " + message, t);
    }

    public static void e(String message) {
        String caller = generateCaller();
        Log.e(customTagPrefix, caller + ": " + message);
    }

    public static void e(String message, Throwable t) {
        String caller = generateCaller();
        Log.e(customTagPrefix, caller + ": " + message, t);
    }

    public static void i(String message) {
        String caller = generateCaller();
        Log.i(customTagPrefix, caller + ": " + message);

    }

    public static void i(String message, Object... args) {
        String caller = generateCaller();
        FormattingTuple ft = MessageFormatter.arrayFormat(message, args);
        Log.i(customTagPrefix, caller + ": " + ft.getMessage());

    }

    public static void i(String message, Throwable t) {
        String caller = generateCaller();
        Log.i(customTagPrefix, caller + ": " + message, t);
    }

    public static void v(String message) {
        if (!isDebug()) return;
        String caller = generateCaller();
        Log.v(customTagPrefix, caller + ": " + message);
    }

    public static void v(String message, Throwable t) {
        if (!isDebug()) return;
        String caller = generateCaller();
        Log.v(customTagPrefix, caller + ": " + message, t);
    }

    public static void w(String message) {
        if (!isDebug()) return;
        String caller = generateCaller();
        Log.w(customTagPrefix, caller + ": " + message);
    }

    public static void w(String message, Throwable t) {
        if (!isDebug()) return;
        String caller = generateCaller();
        Log.w(customTagPrefix, caller + ": " + message, t);
    }

    public static void w(Throwable t) {
        if (!isDebug()) return;
        String caller = generateCaller();
        // With no message, the caller string alone becomes the log text.
        Log.w(customTagPrefix, caller, t);
    }

    public static void wtf(String message) {
        if (!isDebug()) return;
        String caller = generateCaller();
        Log.wtf(customTagPrefix, caller + ": " + message);
    }

    public static void wtf(String message, Throwable t) {
        if (!isDebug()) return;
        String caller = generateCaller();
        Log.wtf(customTagPrefix, caller + ": " + message, t);
    }

    public static void wtf(Throwable t) {
        if (!isDebug()) return;
        String caller = generateCaller();
        Log.wtf(customTagPrefix, caller, t);
    }
}
