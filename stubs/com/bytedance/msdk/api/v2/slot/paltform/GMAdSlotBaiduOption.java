package com.bytedance.msdk.api.v2.slot.paltform;

/** Stand-in for the ad mediation SDK (not served, not rebuilt): the Baidu network's options. */
public class GMAdSlotBaiduOption {

    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
