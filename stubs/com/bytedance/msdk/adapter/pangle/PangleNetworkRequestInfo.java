package com.bytedance.msdk.adapter.pangle;

/** Stand-in for the ad mediation SDK (not served, not rebuilt): the Pangle network a splash falls back to. */
public class PangleNetworkRequestInfo {
    public final String appId;
    public final String slotId;

    public PangleNetworkRequestInfo(String appId, String slotId) {
        this.appId = appId;
        this.slotId = slotId;
    }
}
