// Stand-in for Umeng one-tap login (com.umeng.umverify), a sign-in service that no registry serves.
package com.umeng.umverify;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.umeng.umverify.listener.UMTokenResultListener;

import java.util.UUID;

/**
 * Gives a new token when auth info is set and a SIM is ready; no login page is shown.
 */
public class UMVerifyHelper {
    private final Context context;
    private final UMTokenResultListener listener;
    private String authSDKInfo;
    private boolean envAvailable;

    private UMVerifyHelper(Context context, UMTokenResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(context, listener);
    }

    public void setAuthSDKInfo(String authSDKInfo) {
        this.authSDKInfo = authSDKInfo;
    }

    public void checkEnvAvailable(int type) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        envAvailable = telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * This stub ignores its context and timeout arguments and answers the listener at once on the
     * calling thread, whatever the timeout.
     */
    public void getLoginToken(Context context, int timeout) {
        if (authSDKInfo != null && envAvailable) {
            listener.onTokenSuccess(new JSONObject().fluentPut("code", "600000")
                    .fluentPut("token", UUID.randomUUID().toString()).toJSONString());
        } else {
            listener.onTokenFailed(new JSONObject().fluentPut("code", "600008")
                    .fluentPut("msg", authSDKInfo == null ? "auth info not set" : "no SIM ready").toJSONString());
        }
    }

    public void quitLoginPage() {
    }
}
