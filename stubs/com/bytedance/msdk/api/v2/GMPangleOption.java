/*
 * Builder setters only record each option under a fixed key, and build hands over that same map,
 * so later builder calls still change built options.
 */
package com.bytedance.msdk.api.v2;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the ad mediation SDK (not served, not rebuilt): the Pangle network's options, kept as given. */
public class GMPangleOption {
    public final Map<String, Object> values;

    private GMPangleOption(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setIsPaid(boolean paid) {
            return put("isPaid", paid);
        }

        public Builder setTitleBarTheme(int theme) {
            return put("titleBarTheme", theme);
        }

        public Builder setAllowShowNotify(boolean allow) {
            return put("allowShowNotify", allow);
        }

        public Builder setAllowShowPageWhenScreenLock(boolean allow) {
            return put("allowShowPageWhenScreenLock", allow);
        }

        public Builder setDirectDownloadNetworkType(int... types) {
            return put("directDownloadNetworkType", types);
        }

        public Builder setIsUseTextureView(boolean use) {
            return put("isUseTextureView", use);
        }

        public Builder setNeedClearTaskReset(String... activities) {
            return put("needClearTaskReset", activities);
        }

        public Builder setKeywords(String keywords) {
            return put("keywords", keywords);
        }

        public GMPangleOption build() {
            return new GMPangleOption(values);
        }
    }
}
