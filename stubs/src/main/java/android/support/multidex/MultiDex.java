package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the support library's MultiDex, which the registries here do not serve. On
 * Android 5 and later the platform loads every dex file itself, so there is nothing to install.
 */
public final class MultiDex {
    private MultiDex() {
    }

    /**
     * Does nothing on every Android version, unlike the library, which extracts and loads
     * secondary dex files on versions before 5.
     */
    public static void install(Context context) {
    }
}
