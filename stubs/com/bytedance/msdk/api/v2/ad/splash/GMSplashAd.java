/*
 * loadAd ignores the slot and the Pangle fallback and fetches nothing; a show fires show and then
 * dismiss at once.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/** Stand-in for the ad mediation SDK (not served, not rebuilt): a splash; its show runs show and dismiss. */
public class GMSplashAd extends GMBaseAd {
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash slot, PangleNetworkRequestInfo fallback, final GMSplashAdLoadCallback callback) {
        load(new Answer() {
            @Override
            public void loaded() {
                callback.onSplashAdLoadSuccess();
            }

            @Override
            public void failed(AdError error) {
                callback.onSplashAdLoadFail(error);
            }
        });
    }

    @Override
    protected void onShow() {
        if (listener != null) {
            listener.onAdShow();
            listener.onAdDismiss();
        }
    }
}
