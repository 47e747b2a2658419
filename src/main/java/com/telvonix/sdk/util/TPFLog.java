/*
 * Logging facade. Every level method first writes to TPFPluginLog and then writes to Logcat only
 * once `enableDebug` has run, returning Logcat's result or 0. The `printStackTrace` variants dump
 * frames of the current thread through `d`.
 */
package com.telvonix.sdk.util;

import android.util.Log;

import com.telvonix.sdk.module.TPFPluginLog;

public class TPFLog {

  /**
   * Static and false by default; nothing in this class sets it back to false once enabled.
   */
  private static boolean enabled = false;

  public static int d(String tag, String msg) {
    TPFPluginLog
      .getInstance()
      .writeLog(Log.DEBUG, tag, msg);
    return (enabled) ? Log.d(tag, msg) : 0;
  }

  /**
   * The Throwable overloads hand `tr` rather than `msg` to the plugin log, so `msg` reaches only
   * Logcat.
   */
  public static int d(String tag, String msg, Throwable tr) {
    TPFPluginLog
      .getInstance()
      .writeLog(Log.DEBUG, tag, tr);
    return (enabled) ? Log.d(tag, msg, tr) : 0;
  }

  public static int e(String tag, String msg) {
    TPFPluginLog
      .getInstance()
      .writeLog(Log.ERROR, tag, msg);
    return (enabled) ? Log.e(tag, msg) : 0;
  }

  public static int e(String tag, String msg, Throwable tr) {
    TPFPluginLog
      .getInstance()
      .writeLog(Log.ERROR, tag, tr);
    return (enabled) ? Log.e(tag, msg, tr) : 0;
  }

  public static void enableDebug() {
    enabled = true;
  }

  public static void getTraces(String msg) {
    // `msg` serves as both tag and message, and the new Exception records the caller's stack at
    // warning level.
    w(msg, msg, new Exception(msg));
  }

  public static int i(String tag, String msg) {
    TPFPluginLog
      .getInstance()
      .writeLog(Log.INFO, tag, msg);
    return (enabled) ? Log.i(tag, msg) : 0;
  }

  public static int i(String tag, String msg, Throwable tr) {
    TPFPluginLog
      .getInstance()
      .writeLog(Log.INFO, tag, tr);
    return (enabled) ? Log.i(tag, msg, tr) : 0;
  }

  public static void printStackTrace(String tag) {
    StackTraceElement[] traces = Thread.currentThread().getStackTrace();
    // The lowest indices hold the stack-capture frames and this method itself, before the real
    // callers.
    for (int i = 0; i < traces.length; i++) {
      TPFLog.d(tag, i + ":" + traces[i]);
    }
  }

  public static void printStackTrace(String tag, int fromIndex) {
    StackTraceElement[] traces = Thread.currentThread().getStackTrace();
    // A fromIndex at or past the stack depth logs "index invalid". A negative value would throw
    // ArrayIndexOutOfBoundsException.
    if (fromIndex < traces.length) {
      for (int i = fromIndex; i < traces.length; i++) {
        TPFLog.d(tag, i + ":" + traces[i]);
      }
    } else {
      TPFLog.d(tag, "index invalid");
    }
  }

  public static void printStackTrace(String tag, int fromIndex, int toIndex) {
    StackTraceElement[] traces = Thread.currentThread().getStackTrace();
    if (fromIndex < traces.length) {
      // toIndex is inclusive and clamped to the stack depth. For example, a depth of 10 with range
      // 2 to 20 prints frames 2 to 9, and a toIndex below fromIndex prints nothing.
      for (int i = fromIndex; i < Math.min(toIndex + 1, traces.length); i++) {
        TPFLog.d(tag, i + ":" + traces[i]);
      }
    } else {
      TPFLog.d(tag, "index invalid");
    }
  }

  public static int v(String tag, String msg) {
    TPFPluginLog
      .getInstance()
      .writeLog(Log.VERBOSE, tag, msg);
    return (enabled) ? Log.v(tag, msg) : 0;
  }

  public static int v(String tag, String msg, Throwable tr) {
    TPFPluginLog
      .getInstance()
      .writeLog(Log.VERBOSE, tag, tr);
    return (enabled) ? Log.v(tag, msg, tr) : 0;
  }

  public static int w(String tag, String msg) {
    TPFPluginLog
      .getInstance()
      .writeLog(Log.WARN, tag, msg);
    return (enabled) ? Log.w(tag, msg) : 0;
  }

  public static int w(String tag, String msg, Throwable tr) {
    TPFPluginLog
      .getInstance()
      .writeLog(Log.WARN, tag, tr);
    return (enabled) ? Log.w(tag, msg, tr) : 0;
  }
}
