/*
 * Receives an activity's lifecycle, result, permission, intent, back-press, configuration and
 * touch events. Every method returns void, so a listener can observe an event but never consume
 * it; for example, dispatchTouchEvent cannot stop the touch. TPFDefaultActivityListener supplies
 * empty bodies to extend.
 */
package com.telvonix.sdk.listen;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

/**
 * Activity callbacks that TPFSdk forwards to the registered listeners.
 */
public interface ITPFActivityListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);

    void onCreate();

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void dispatchTouchEvent(MotionEvent ev);
}
