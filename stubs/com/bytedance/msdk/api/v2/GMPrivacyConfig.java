package com.bytedance.msdk.api.v2;

/** Stand-in for the ad mediation SDK (not served, not rebuilt): what the app allows the SDK. */
public abstract class GMPrivacyConfig {
    public boolean isCanUsePhoneState() {
        return false;
    }

    public GMAdConstant.ADULT_STATE getAgeGroup() {
        return GMAdConstant.ADULT_STATE.AGE_UNDER;
    }
}
