/*
 * Defines a log sink; TPFPluginLog forwards each line with its priority and tag.
 */
package com.telvonix.sdk.facade;

/**
 * Log plugin (facade type 21). TPFLog calls it for every line, so an implementation must not log
 * through TPFLog.
 */
public interface ITPFLog {
    void writeLog(int priority, String tag, String msg);

    void writeLog(int priority, String tag, Throwable tr);
}
