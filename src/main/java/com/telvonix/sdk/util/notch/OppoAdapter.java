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
        // OPPO gives no notch size, so the status bar height stands for it.
        if (hasNotch(context)) {
            return new int[]{statusBarHeight(context), 0};
        }
        return new int[]{-1, -3};
    }

    @Override
    public boolean hasNotch(Context context) {
        return context.getPackageManager().hasSystemFeature(OPPO_NOTCH_FEATURE);
    }
}
