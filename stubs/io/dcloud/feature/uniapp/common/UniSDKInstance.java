// Stand-in for the uni-app runtime (io.dcloud), which no registry serves: the page a module runs in.
package io.dcloud.feature.uniapp.common;

import android.content.Context;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniSDKInstance {
    private final Context context;
    private final Map<String, List<UniJSCallback>> globalEventListeners = new HashMap<>();

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** What the page's uni.$on does for a global event. */
    public void addGlobalEventListener(String eventName, UniJSCallback listener) {
        globalEventListeners.computeIfAbsent(eventName, name -> new ArrayList<>()).add(listener);
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        for (UniJSCallback listener : globalEventListeners.getOrDefault(eventName, List.of())) {
            listener.invoke(params);
        }
    }
}
