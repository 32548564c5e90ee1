package app.common.user.session;

import java.util.HashMap;
import java.util.Map;

import app.common.net.Api;
import app.common.util.SpUtils;

/**
 * The user of this device: an id the server knows them by, kept in the settings, and the
 * device's OAID; reportAction tells the server what the user did.
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return SpUtils.getInstance().getString("user_id", "");
    }

    public String getOaid() {
        return SpUtils.getInstance().getString("oaid", "");
    }

    public void setOaid(String oaid) {
        SpUtils.getInstance().putString("oaid", oaid);
    }

    /** Reports the action on the task: id, what was done, where, and an optional extra. */
    public void reportAction(String id, String action, String type, String extra) {
        Map<String, String> params = params();
        params.put("id", id);
        params.put("action", action);
        params.put("type", type);
        if (extra != null) {
            params.put("extra", extra);
        }
        Api.post("user/report_action", params, Object.class, Api.<Object>ignore());
    }

    /** The user's id and OAID, which every report carries. */
    public Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", getUserId());
        params.put("oaid", getOaid());
        return params;
    }
}
