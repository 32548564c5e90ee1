package com.bytedance.msdk.api.v2;

/** Stand-in for the ad mediation SDK (not served, not rebuilt): its constants. */
public class GMAdConstant {
    public enum ADULT_STATE {AGE_ADULT, AGE_UNDER}
}
