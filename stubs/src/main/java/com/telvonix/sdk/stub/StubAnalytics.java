package com.telvonix.sdk.stub;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.ITPFAnalytics;
import com.telvonix.sdk.util.TPFLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics plugin (facade type 4): keeps each call as "name json" in received
 * and logs it.
 */
public class StubAnalytics implements ITPFAnalytics {
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public StubAnalytics(Activity activity) {
    }

    private void keep(String name, TPFSdkInfo info) {
        received.add(name + " " + info);
        TPFLog.d("StubAnalytics", name + " " + info);
    }

    @Override
    public void customEvent(TPFSdkInfo info) {
        keep("customEvent", info);
    }

    @Override
    public void pay(TPFSdkInfo info) {
        keep("pay", info);
    }

    @Override
    public void register(TPFSdkInfo info) {
        keep("register", info);
    }

    @Override
    public void login(TPFSdkInfo info) {
        keep("login", info);
    }
}
