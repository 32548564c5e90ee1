/*
 * Each builder setter only records its value under a key in a map, and build copies that map into
 * the new slot. Only the ad count, reward name and reward amount can be read back; an unset count
 * gives 1 and an unset amount gives 0.
 */
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the ad mediation SDK (not served, not rebuilt): what is asked of an ad, kept as given; the
 * builder of each kind of slot offers the setters of all of them. */
public abstract class GMAdSlot {
    final Map<String, Object> values = new HashMap<>();

    private int intValue(String key, int fallback) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : fallback;
    }

    public int getAdCount() {
        return intValue("adCount", 1);
    }

    public String getRewardName() {
        return (String) values.get("rewardName");
    }

    public int getRewardAmount() {
        return intValue("rewardAmount", 0);
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        private final Map<String, Object> values = new HashMap<>();

        private B put(String key, Object value) {
            values.put(key, value);
            return (B) this;
        }

        protected <S extends GMAdSlot> S build(S slot) {
            slot.values.putAll(values);
            return slot;
        }

        public B setImageAdSize(int width, int height) {
            return put("imageAdSize", new int[]{width, height});
        }

        public B setTimeOut(int millis) {
            return put("timeOut", millis);
        }

        public B setSplashButtonType(int type) {
            return put("splashButtonType", type);
        }

        public B setDownloadType(int type) {
            return put("downloadType", type);
        }

        public B setForceLoadBottom(boolean force) {
            return put("forceLoadBottom", force);
        }

        public B setBidNotify(boolean notify) {
            return put("bidNotify", notify);
        }

        public B setSplashShakeButton(boolean shake) {
            return put("splashShakeButton", shake);
        }

        public B setBannerSize(int size) {
            return put("bannerSize", size);
        }

        public B setAllowShowCloseBtn(boolean allow) {
            return put("allowShowCloseBtn", allow);
        }

        public B setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return put("gdtOption", option);
        }

        public B setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            return put("baiduOption", option);
        }

        public B setAdmobNativeAdOptions(Map<String, Object> options) {
            return put("admobOptions", options);
        }

        public B setUserID(String userId) {
            return put("userID", userId);
        }

        public B setOrientation(int orientation) {
            return put("orientation", orientation);
        }

        public B setRewardName(String name) {
            return put("rewardName", name);
        }

        public B setRewardAmount(int amount) {
            return put("rewardAmount", amount);
        }

        public B setCustomData(Map<String, String> data) {
            return put("customData", data);
        }

        public B setVolume(float volume) {
            return put("volume", volume);
        }

        public B setMuted(boolean muted) {
            return put("muted", muted);
        }

        public B setUseSurfaceView(boolean use) {
            return put("useSurfaceView", use);
        }

        public B setAdStyleType(int type) {
            return put("adStyleType", type);
        }

        public B setAdCount(int count) {
            return put("adCount", count);
        }
    }
}
