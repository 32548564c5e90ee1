package com.bytedance.msdk.api.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad mediation SDK (not served, not rebuilt): initialize keeps the config, runs
 * the registered config callbacks and from then on reports the config loaded.
 */
public class GMMediationAdSdk {
    private static final List<GMSettingConfigCallback> CALLBACKS = new ArrayList<>();
    private static GMAdConfig config;

    public static synchronized void registerConfigCallback(GMSettingConfigCallback callback) {
        CALLBACKS.add(callback);
    }

    public static synchronized void unregisterConfigCallback(GMSettingConfigCallback callback) {
        CALLBACKS.remove(callback);
    }

    public static void initialize(Context context, GMAdConfig adConfig) {
        List<GMSettingConfigCallback> callbacks;
        synchronized (GMMediationAdSdk.class) {
            config = adConfig;
            callbacks = new ArrayList<>(CALLBACKS);
        }
        for (GMSettingConfigCallback callback : callbacks) {
            callback.configLoad();
        }
    }

    public static synchronized boolean configLoadSuccess() {
        return config != null;
    }

}
