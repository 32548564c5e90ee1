package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

/**
 * Stand-in for the ad mediation SDK (not served, not rebuilt): what every ad does. Its load is
 * answered on the main thread, refused while the mediation config is not loaded; it is ready once
 * loaded; showAd(activity) shows it once and drives its listener; after the show it gives its show
 * info (this stand-in's one network, at a fixed price); destroy forgets it.
 */
public abstract class GMBaseAd {
    public static final String NETWORK = "pangle";
    public static final String ECPM = "10.00";

    protected final String adUnitId;
    private boolean ready;
    private boolean shown;
    private boolean destroyed;

    protected GMBaseAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected interface Answer {
        void loaded();

        void failed(AdError error);
    }

    protected void load(final Answer answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (GMMediationAdSdk.configLoadSuccess()) {
                    ready = true;
                    answer.loaded();
                } else {
                    answer.failed(new AdError(40001, "mediation config not loaded"));
                }
            }
        });
    }

    protected void setReady() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return shown ? new GMAdEcpmInfo(NETWORK, ECPM) : null;
    }

    public void showAd(Activity activity) {
        if (!ready) {
            throw new IllegalStateException("ad not ready: " + adUnitId);
        }
        ready = false;
        shown = true;
        onShow();
    }

    /** The listener's events of a show, in their order. */
    protected void onShow() {
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        shown = false;
    }
}
