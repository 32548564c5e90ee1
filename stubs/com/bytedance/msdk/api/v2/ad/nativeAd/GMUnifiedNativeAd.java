/*
 * Loading builds slot.getAdCount() ads, each already ready, rather than fetching any; a count of
 * zero or below gives an empty list.
 */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ad mediation SDK (not served, not rebuilt): loads as many native ads as the slot asks. */
public class GMUnifiedNativeAd extends GMBaseAd {
    private final Activity activity;

    public GMUnifiedNativeAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        this.activity = activity;
    }

    public void loadAd(final GMAdSlotNative slot, final GMNativeAdLoadCallback callback) {
        load(new Answer() {
            @Override
            public void loaded() {
                List<GMNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.getAdCount(); i++) {
                    ads.add(new GMNativeAd(activity, adUnitId));
                }
                callback.onAdLoaded(ads);
            }

            @Override
            public void failed(AdError error) {
                callback.onAdLoadedFail(error);
            }
        });
    }
}
