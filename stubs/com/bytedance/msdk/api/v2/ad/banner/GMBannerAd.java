/*
 * loadAd ignores the slot and fetches nothing; the callback gets the answer of the posted config
 * check.
 */
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

/** Stand-in for the ad mediation SDK (not served, not rebuilt): a banner. */
public class GMBannerAd extends GMBaseAd {

    public GMBannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotBanner slot, final GMBannerAdLoadCallback callback) {
        load(new Answer() {
            @Override
            public void loaded() {
                callback.onAdLoaded();
            }

            @Override
            public void failed(AdError error) {
                callback.onAdFailedToLoad(error);
            }
        });
    }
}
