package com.bytedance.msdk.api.v2.slot;

/** Stand-in for the ad mediation SDK (not served, not rebuilt): a slot of this kind of ad. */
public class GMAdSlotFullVideo extends GMAdSlot {

    public static class Builder extends GMAdSlot.Builder<Builder> {
        public GMAdSlotFullVideo build() {
            return build(new GMAdSlotFullVideo());
        }
    }
}
