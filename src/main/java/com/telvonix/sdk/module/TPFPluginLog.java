/*
 * Sits between TPFLog and the type 21 log plugin. init builds the plugin and, when the SDK config
 * asks for debug logging, switches TPFLog into debug mode. Both writeLog overloads pass priority
 * and tag through unchanged.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.facade.ITPFLog;
import com.telvonix.sdk.util.TPFLog;

/**
 * Log plugin (facade type 21). TPFLog calls writeLog for every line, so writeLog never logs
 * through TPFLog, and before init (no plugin) it does nothing.
 */
public class TPFPluginLog {
    private static final int TYPE = 21;

    private static volatile TPFPluginLog instance;
    private ITPFLog plugin;

    private TPFPluginLog() {
    }

    public static TPFPluginLog getInstance() {
        if (instance == null) {
            synchronized (TPFPluginLog.class) {
                if (instance == null) {
                    instance = new TPFPluginLog();
                }
            }
        }
        return instance;
    }

    public void init() {
        plugin = (ITPFLog) FacadeManager.getInstance().createFacade(TYPE);
        // The plugin is assigned before debug is enabled, so from the moment TPFLog starts debug
        // output every line it forwards can reach the plugin.
        if (TPFSdk.getInstance().logDebug()) {
            TPFLog.enableDebug();
        }
    }

    public void writeLog(int priority, String tag, String msg) {
        if (plugin != null) {
            plugin.writeLog(priority, tag, msg);
        }
    }

    public void writeLog(int priority, String tag, Throwable tr) {
        if (plugin != null) {
            plugin.writeLog(priority, tag, tr);
        }
    }
}
