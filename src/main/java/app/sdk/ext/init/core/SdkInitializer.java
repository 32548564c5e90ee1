package app.sdk.ext.init.core;

import android.app.Application;

import com.welbeno.splash.manager.AppManager;

import ads.mediation.msdk.MediationAdManager;

/** Starts what the task screens need once the user has allowed the device information. */
public class SdkInitializer {

    /** The ads start once the app's configuration (their app name) has loaded, or failed to. */
    public static void init(final Application application) {
        AppManager.getInstance().loadConfig(new Runnable() {
            @Override
            public void run() {
                MediationAdManager.getInstance().initAds(application);
            }
        });
    }
}
