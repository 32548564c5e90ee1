package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

/**
 * Stand-in for Umeng's common SDK (not served, not rebuilt): it answers the OAID of a device that
 * has none, an empty string, as the real one does on such a device.
 */
public class UMConfigure {

    public static void getOaid(Context context, OnGetOaidListener listener) {
        listener.onGetOaid("");
    }
}
