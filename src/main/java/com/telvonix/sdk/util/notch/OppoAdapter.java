/*
 * Detects the notch by whether the package manager reports the OPPO system feature, and takes its
 * inset from the status bar height through statusBarInsets.
 */
package com.telvonix.sdk.util.notch;

import android.content.Context;

/**
 * Notch of OPPO phones.
 */
public class OppoAdapter extends NotchProvider {
    private static final String OPPO_NOTCH_FEATURE = "com.oppo.feature.screen.heteromorphism";

    public OppoAdapter() {}

    @Override
    public int[] getSafeInsets(Context context) {
        return statusBarInsets(context);
    }

    @Override
    public boolean hasNotch(Context context) {
        return context.getPackageManager().hasSystemFeature(OPPO_NOTCH_FEATURE);
    }
}
