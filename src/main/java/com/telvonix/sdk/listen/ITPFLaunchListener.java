/*
 * Defines two callbacks: onCreate carries the Activity itself, onNewIntent only the new Intent.
 */
package com.telvonix.sdk.listen;

import android.app.Activity;
import android.content.Intent;

/**
 * Callbacks of the launch activity.
 */
public interface ITPFLaunchListener {
    void onCreate(Activity activity);

    void onNewIntent(Intent intent);
}
