// Stand-in for Umeng push (com.umeng.message), whose served release lacks this API: the app's push agent.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushSettingCallback;

import java.util.UUID;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent instance;
    private String deviceToken;
    private UmengNotificationClickHandler notificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Notifications here are not drawn, so their resources and count are not used. */
    public void setResourcePackageName(String resourcePackageName) {
    }

    public void setDisplayNotificationNumber(int displayNotificationNumber) {
    }

    /**
     * Unlike Umeng's PushAgent, which receives the device token from its push service, this stub
     * makes a random token locally, keeps it, and calls onSuccess at once; onFailure is never
     * called.
     */
    public void register(UPushRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(deviceToken);
    }

    public void enable(UPushSettingCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(UPushSettingCallback callback) {
        setEnabled(false, callback);
    }

    private void setEnabled(boolean enabled, UPushSettingCallback callback) {
        Log.i(TAG, enabled ? "push enabled" : "push disabled");
        callback.onSuccess();
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
        this.notificationClickHandler = notificationClickHandler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
