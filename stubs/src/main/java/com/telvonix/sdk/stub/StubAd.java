package com.telvonix.sdk.stub;

import android.app.Activity;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.ITPFAd;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ads plugin (facade type 5). loadAd keeps the ad (10030), showAd shows a kept
 * ad once (10031) or fails with SdkErrCode "-1" when none is loaded (10032). The personalization
 * last set goes with each result.
 */
public class StubAd implements ITPFAd {
    private final Set<String> loaded = new HashSet<>();
    private int personalized = 1;

    public StubAd(Activity activity) {
    }

    @Override
    public void loadAd(int adType, String adId) {
        String id = new TPFSdkInfo(adId).getString("AdId", "");
        loaded.add(adType + ":" + id);
        report(10030, "loaded", adType, id, "0");
    }

    @Override
    public void showAd(int adType, String adId) {
        String id = new TPFSdkInfo(adId).getString("AdId", "");
        if (loaded.remove(adType + ":" + id)) {
            report(10031, "shown", adType, id, "0");
        } else {
            report(10032, "not loaded", adType, id, "-1");
        }
    }

    @Override
    public void setAdPersonalized(int personalized) {
        this.personalized = personalized;
    }

    private void report(int code, String result, int adType, String adId, String errCode) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("AdType", adType);
        data.put("AdId", adId);
        data.put("SdkErrCode", errCode);
        data.put("AdResult", result);
        data.put("Personalized", personalized);
        JSONObject extData = new JSONObject(data);
        TPFSdk.getInstance().onAdResult(code, result, new TPFSdkInfo(extData.toString()), extData);
    }
}
