package com.telvonix.sdk.util.notch;

import android.content.Context;

import com.telvonix.sdk.util.TPFLog;

/**
 * One maker's way to read the screen notch. PhoneAdapterManager picks the provider by maker.
 */
public abstract class NotchProvider {

    /**
     * {safe inset, 0} when there is a notch; {-1, -3} when it cannot be read.
     */
    public abstract int[] getSafeInsets(Context context);

    public abstract boolean hasNotch(Context context);

    /**
     * The status bar height in pixels, 0 when the system has no such dimension. Shared by the vivo
     * and OPPO adapters (the older helpers keep their own private getStatusBarHeight; a base method
     * of that name would clash with them).
     */
    protected static int statusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
        TPFLog.i("NotchProvider", "StatusBar:" + height);
        return height;
    }
}
