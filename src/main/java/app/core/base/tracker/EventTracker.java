package app.core.base.tracker;

import java.util.Map;

import app.common.net.Api;
import app.common.user.session.UserSession;

/** Sends the app's events (an ad requested, loaded, ...) to the server. */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /** type: what happened; source: where; id: the ad or task; extra; step: its place in the flow. */
    public void report(String type, String source, String id, String extra, String step) {
        Map<String, String> params = UserSession.getInstance().params();
        params.put("type", type);
        params.put("source", source);
        params.put("id", id);
        params.put("extra", extra);
        params.put("step", step);
        Api.post("ad/event", params, Object.class, Api.ignore());
    }
}
