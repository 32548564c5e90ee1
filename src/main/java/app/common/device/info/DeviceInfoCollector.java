package app.common.device.info;

import android.os.Build;

import java.util.Map;

import app.common.net.Api;
import app.common.user.session.UserSession;

/** Sends the device's make, model and system to the server, where tasks are matched to it. */
public class DeviceInfoCollector {

    public static void collect() {
        Map<String, String> params = UserSession.getInstance().params();
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        Api.post("user/device", params, Object.class, Api.<Object>ignore());
    }
}
