package com.telvonix.sdk.stub;

import android.app.Activity;
import android.text.TextUtils;

import com.telvonix.sdk.facade.ITPFOaid;
import com.telvonix.sdk.listen.IOaidUpdater;
import com.telvonix.sdk.util.EncryptUtils;
import com.telvonix.sdk.util.TPFDevice;

/**
 * Stand-in for the OAID plugin (facade type 19): the OAID is the MD5 of the ANDROID_ID ("" when
 * the device has none), answered at once.
 */
public class StubOaid implements ITPFOaid {

    public StubOaid(Activity activity) {
    }

    @Override
    public void getOAID(IOaidUpdater updater) {
        String androidId = TPFDevice.getAndroidId();
        updater.onOaidUpdate(TextUtils.isEmpty(androidId) ? "" : EncryptUtils.encryptMD5ToString(androidId));
    }
}
