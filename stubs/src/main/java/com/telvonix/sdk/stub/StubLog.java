package com.telvonix.sdk.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.facade.ITPFLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for the log plugin (facade type 21): appends each line to tpf_log.txt in the app's
 * files dir. It is built with the Application (no Activity yet) and never logs through TPFLog,
 * which calls it.
 */
public class StubLog implements ITPFLog {
    private final File file;

    public StubLog(Activity activity) {
        Context context = TPFSdk.getInstance().getApplication();
        file = context != null ? new File(context.getFilesDir(), "tpf_log.txt") : null;
    }

    @Override
    public void writeLog(int priority, String tag, String msg) {
        append(priority, tag, msg);
    }

    @Override
    public void writeLog(int priority, String tag, Throwable tr) {
        append(priority, tag, Log.getStackTraceString(tr));
    }

    private void append(int priority, String tag, String msg) {
        if (file == null) {
            return;
        }
        synchronized (StubLog.class) {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(System.currentTimeMillis() + " " + priority + "/" + tag + ": " + msg + "\n");
            } catch (IOException e) {
                // Nowhere else to report it: TPFLog would call back here.
            }
        }
    }
}
