package app.sdk.ext.init.core;

import android.app.Application;

import com.welbeno.splash.manager.AppManager;

import ads.mediation.msdk.MediationAdManager;

/** Starts what the task screens need once the user has allowed the device information. */
public class SdkInitializer {

    public static void init(Application application) {
        AppManager.getInstance().loadConfig();
        MediationAdManager.getInstance().initAds(application);
    }
}
