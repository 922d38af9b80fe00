// Stand-in for Umeng push (com.umeng.message), whose served release lacks this API: handles a clicked notification.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengNotificationClickHandler {
    /** Called for a clicked notification: dispatches by the after_open of the message's body. */
    public void handleMessage(Context context, UMessage msg) {
        JSONObject body = msg.getRaw().optJSONObject("body");
        String afterOpen = body == null ? "" : body.optString("after_open");
        if ("go_app".equals(afterOpen)) {
            launchApp(context, msg);
        } else if ("go_activity".equals(afterOpen)) {
            openActivity(context, msg);
        } else if ("go_custom".equals(afterOpen)) {
            dealWithCustomAction(context, msg);
        }
    }

    /** Called for a dismissed notification. */
    public void dismissNotification(Context context, UMessage msg) {
    }

    public void launchApp(Context context, UMessage msg) {
    }

    public void openActivity(Context context, UMessage msg) {
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
