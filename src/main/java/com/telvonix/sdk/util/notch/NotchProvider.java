/*
 * Base for per-maker notch readers: subclasses answer hasNotch, and makers that report no notch
 * size reuse statusBarInsets, which asks hasNotch first.
 */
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
     * For makers that give no notch size (vivo, OPPO): the status bar height stands for it.
     */
    protected int[] statusBarInsets(Context context) {
        if (!hasNotch(context)) {
            return new int[]{-1, -3};
        }
        // getIdentifier returns 0 when the framework has no such dimen; the inset then falls back
        // to 0 while a notch is still reported.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
        TPFLog.i("NotchProvider", "StatusBar:" + height);
        return new int[]{height, 0};
    }
}
