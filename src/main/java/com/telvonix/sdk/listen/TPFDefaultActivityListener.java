/*
 * Gives every method an empty body, so a plain instance ignores all events. No callback returns a
 * value, so an override cannot change how the activity itself handles the event. Any method added
 * to the interface needs an empty body here to keep subclasses compiling.
 */
package com.telvonix.sdk.listen;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

/**
 * Empty ITPFActivityListener; subclasses override only the callbacks they need.
 */
public class TPFDefaultActivityListener implements ITPFActivityListener {
    /**
     * data is whatever Intent the result carried, which Android may pass as null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
    }
}
