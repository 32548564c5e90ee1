package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;

/** Stand-in for the ad mediation SDK (not served, not rebuilt): one loaded native (stream) ad. */
public class GMNativeAd extends GMBaseAd {

    GMNativeAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        setReady();
    }
}
