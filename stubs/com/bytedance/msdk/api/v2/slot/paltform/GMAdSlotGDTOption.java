package com.bytedance.msdk.api.v2.slot.paltform;

import android.widget.FrameLayout;

/** Stand-in for the ad mediation SDK (not served, not rebuilt): the GDT network's options. */
public class GMAdSlotGDTOption {
    public FrameLayout.LayoutParams nativeAdLogoParams;

    public static class Builder {
        private final GMAdSlotGDTOption option = new GMAdSlotGDTOption();

        public Builder setNativeAdLogoParams(FrameLayout.LayoutParams params) {
            option.nativeAdLogoParams = params;
            return this;
        }

        public GMAdSlotGDTOption build() {
            return option;
        }
    }
}
