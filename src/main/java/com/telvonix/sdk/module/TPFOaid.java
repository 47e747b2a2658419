/*
 * Keeps the type 19 OAID plugin together with an initialized flag. Both public calls go through
 * loadedPlugin, so neither ever sees an unloaded state.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;
import com.telvonix.sdk.facade.ITPFOaid;
import com.telvonix.sdk.listen.IOaidUpdater;

/**
 * OAID (facade type 19). TPFDevice.initOAID asks for the OAID from the Application's onCreate,
 * before TPFSdk.init runs init, so the plugin is loaded on first use when init has not run yet.
 */
public class TPFOaid {
    private static final int TYPE = 19;

    private static volatile TPFOaid instance;
    private ITPFOaid plugin;
    /**
     * Separates "not loaded yet" from "loaded but no plugin": a null plugin after init stays null
     * and is not looked up again on each call.
     */
    private boolean initialized;

    private TPFOaid() {
    }

    public static TPFOaid getInstance() {
        if (instance == null) {
            synchronized (TPFOaid.class) {
                if (instance == null) {
                    instance = new TPFOaid();
                }
            }
        }
        return instance;
    }

    /**
     * Calling init after a lazy load, as TPFSdk.init does, asks FacadeManager again and replaces
     * the plugin.
     */
    public void init() {
        plugin = (ITPFOaid) FacadeManager.getInstance().createFacade(TYPE);
        initialized = true;
    }

    private ITPFOaid loadedPlugin() {
        if (!initialized) {
            init();
        }
        return plugin;
    }

    /**
     * True when an OAID plugin is there, whatever the method name.
     */
    public boolean isSupportMethod(String method) {
        return loadedPlugin() != null;
    }

    /**
     * Without a plugin the updater is never called.
     */
    public void getOAID(IOaidUpdater updater) {
        ITPFOaid p = loadedPlugin();
        if (p != null) {
            p.getOAID(updater);
        }
    }
}
