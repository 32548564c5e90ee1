package com.bytedance.msdk.api;

/** Stand-in for the ad mediation SDK (not served, not rebuilt): the network and price of an ad that was shown. */
public class GMAdEcpmInfo {
    private final String networkName;
    private final String preEcpm;

    public GMAdEcpmInfo(String networkName, String preEcpm) {
        this.networkName = networkName;
        this.preEcpm = preEcpm;
    }

    public String getAdNetworkPlatformName() {
        return networkName;
    }

    public String getPreEcpm() {
        return preEcpm;
    }
}
