// Stand-in for Umeng push (com.umeng.message), whose served release lacks this API: a received message.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Wraps message JSON, copying each key of its extra object into a string map.
 */
public class UMessage {
    private final JSONObject raw;
    private final Map<String, String> extra = new HashMap<>();

    public UMessage(JSONObject raw) {
        this.raw = raw;
        JSONObject extraJson = raw.optJSONObject("extra");
        if (extraJson != null) {
            for (Iterator<String> keys = extraJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extraJson.optString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
