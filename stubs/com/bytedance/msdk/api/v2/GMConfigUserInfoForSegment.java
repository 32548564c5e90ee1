/*
 * Each setter only records its value under a fixed key in values.
 */
package com.bytedance.msdk.api.v2;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the ad mediation SDK (not served, not rebuilt): the user's segment, kept as given. */
public class GMConfigUserInfoForSegment {
    public final Map<String, Object> values = new HashMap<>();

    public void setUserId(String userId) {
        values.put("userId", userId);
    }

    public void setGender(String gender) {
        values.put("gender", gender);
    }

    public void setChannel(String channel) {
        values.put("channel", channel);
    }

    public void setSubChannel(String subChannel) {
        values.put("subChannel", subChannel);
    }

    public void setAge(int age) {
        values.put("age", age);
    }

    public void setUserValueGroup(String group) {
        values.put("userValueGroup", group);
    }

    public void setCustomInfos(Map<String, String> infos) {
        values.put("customInfos", infos);
    }
}
