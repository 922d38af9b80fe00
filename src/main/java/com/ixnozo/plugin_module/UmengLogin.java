/*
 * Exposes native functions to uni-app JavaScript: opening a WeChat customer-service chat, checking
 * and requesting image, microphone and notification permissions, Umeng push setup, and Umeng
 * one-tap login. Each JS-callable method returns null at once and reports results, if at all,
 * through the UniJSCallback as a JSONObject. initPush initialises Umeng with the channel from
 * getChannel and registers for push; only after registration succeeds does it register the vendor
 * push channels in registerDevicePush. Notification clicks and the static ChangePage value both
 * reach JavaScript through sendMessage as a global changePage event.
 */
package com.ixnozo.plugin_module;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushSettingCallback;
import com.umeng.message.entity.UMessage;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.android.agoo.honor.HonorRegister;
import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class UmengLogin extends UniModule {
    private static final String TAG = "TestModule";
    /**
     * Assigned in init right after its token listener is built; onTokenSuccess calls quitLoginPage
     * on it, so the assignment has to come before getLoginToken starts, as it does, and each init
     * call replaces the stored helper.
     */
    UMVerifyHelper umVerifyHelper = null;
    /**
     * Static, so it is shared by every module instance; a non-empty value is sent by the next
     * initPush as a changePage event and then reset to empty, so that path delivers each value at
     * most once.
     */
    public static String ChangePage = "";

    /**
     * Opens a WeChat customer-service chat for the kfid and corpId in params. Nothing is sent when
     * the installed WeChat reports an API level below the one that supports this request, and the
     * callback is never invoked in either case.
     */
    @UniJSMethod(uiThread = true)
    public String openCustomerWeChat(JSONObject params, UniJSCallback callback) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mUniSDKInstance.getContext(), "YOUR_WECHAT_APP_ID");
        if (wxapi.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            String kfid = params.getString("kfid");
            String corpId = params.getString("corpId");
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId;// 企业ID
            // The chat address is the fixed kfid path with kfid appended, so a params object
            // without kfid yields an address ending in the text null.
            req.url = "https://work.weixin.qq.com/kfid/" + kfid;
            wxapi.sendReq(req);
        }
        return null;
    }

    /**
     * Reports READ_MEDIA_IMAGES without prompting: status 1 when granted, -1 otherwise. With a
     * null callback the check still runs but nothing is reported.
     */
    @UniJSMethod(uiThread = true)

    public String checkPermission(JSONObject params, UniJSCallback callback) {

        if (XXPermissions.isGranted(mUniSDKInstance.getContext(), Manifest.permission.READ_MEDIA_IMAGES)) {
            if (callback != null) {
                JSONObject map = new JSONObject();
                map.put("status", 1);
                callback.invoke(map);
            }
        } else {
            if (callback != null) {
                JSONObject map = new JSONObject();
                map.put("status", -1);
                callback.invoke(map);
            }
        }
        return null;
    }

    /**
     * Requests READ_MEDIA_IMAGES through XXPermissions and answers asynchronously: 1 when the
     * whole request is granted, -1 when only part is, -2 on denial.
     */
    @UniJSMethod(uiThread = true)

    public String gotoPermission(JSONObject params, UniJSCallback callback) {
        XXPermissions.with(mUniSDKInstance.getContext())
                .permission(Manifest.permission.READ_MEDIA_IMAGES)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // allGranted is false when the grant covers only part of the request; that
                        // case is reported as -1 and the method stops there, so success is never
                        // sent as well.
                        if (!allGranted) {
                            if (callback != null) {
                                JSONObject map = new JSONObject();
                                map.put("status", -1);
                                callback.invoke(map);
                            }
                            return;
                        }
                        if (callback != null) {
                            JSONObject map = new JSONObject();
                            map.put("status", 1);
                            callback.invoke(map);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // Both branches send -2, so by status alone JavaScript cannot tell a
                        // denial with doNotAskAgain set from a one-time denial.
                        if (doNotAskAgain) {
                            if (callback != null) {
                                JSONObject map = new JSONObject();
                                map.put("status", -2);
                                callback.invoke(map);
                            }
                        } else {
                            if (callback != null) {
                                JSONObject map = new JSONObject();
                                map.put("status", -2);
                                callback.invoke(map);
                            }
                        }
                    }
                });
        return null;
    }

    /**
     * Same contract as checkPermission, applied to RECORD_AUDIO: 1 when granted, -1 when not, no
     * prompt shown.
     */
    @UniJSMethod(uiThread = true)

    public String checkMicrophonePermission(JSONObject params, UniJSCallback callback) {

        if (XXPermissions.isGranted(mUniSDKInstance.getContext(), Manifest.permission.RECORD_AUDIO)) {
            if (callback != null) {
                JSONObject map = new JSONObject();
                map.put("status", 1);
                callback.invoke(map);
            }
        } else {
            if (callback != null) {
                JSONObject map = new JSONObject();
                map.put("status", -1);
                callback.invoke(map);
            }
        }
        return null;
    }

    /**
     * Requests RECORD_AUDIO with the same 1 / -1 / -2 status scheme as gotoPermission.
     */
    @UniJSMethod(uiThread = true)

    public String gotoMicrophonePermission(JSONObject params, UniJSCallback callback) {
        XXPermissions.with(mUniSDKInstance.getContext())
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (!allGranted) {
                            if (callback != null) {
                                JSONObject map = new JSONObject();
                                map.put("status", -1);
                                callback.invoke(map);
                            }
                            return;
                        }
                        if (callback != null) {
                            JSONObject map = new JSONObject();
                            map.put("status", 1);
                            callback.invoke(map);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            if (callback != null) {
                                JSONObject map = new JSONObject();
                                map.put("status", -2);
                                callback.invoke(map);
                            }
                        } else {
                            if (callback != null) {
                                JSONObject map = new JSONObject();
                                map.put("status", -2);
                                callback.invoke(map);
                            }
                        }
                    }
                });
        return null;
    }

    /**
     * Checks POST_NOTIFICATIONS with the same 1 / -1 scheme as checkPermission, without prompting.
     */
    @UniJSMethod(uiThread = true)

    public String checkNotificationPermission(JSONObject params, UniJSCallback callback) {

        if (XXPermissions.isGranted(mUniSDKInstance.getContext(), Manifest.permission.POST_NOTIFICATIONS)) {
            if (callback != null) {
                JSONObject map = new JSONObject();
                map.put("status", 1);
                callback.invoke(map);
            }
        } else {
            if (callback != null) {
                JSONObject map = new JSONObject();
                map.put("status", -1);
                callback.invoke(map);
            }
        }
        return null;
    }

    /**
     * Requests POST_NOTIFICATIONS; results follow the 1 / -1 / -2 scheme of gotoPermission.
     */
    @UniJSMethod(uiThread = true)

    public String gotoNotificationPermission(JSONObject params, UniJSCallback callback) {
        XXPermissions.with(mUniSDKInstance.getContext())
                .permission(Manifest.permission.POST_NOTIFICATIONS)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (!allGranted) {
                            if (callback != null) {
                                JSONObject map = new JSONObject();
                                map.put("status", -1);
                                callback.invoke(map);
                            }
                            return;
                        }
                        if (callback != null) {
                            JSONObject map = new JSONObject();
                            map.put("status", 1);
                            callback.invoke(map);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            if (callback != null) {
                                JSONObject map = new JSONObject();
                                map.put("status", -2);
                                callback.invoke(map);
                            }
                        } else {
                            if (callback != null) {
                                JSONObject map = new JSONObject();
                                map.put("status", -2);
                                callback.invoke(map);
                            }
                        }
                    }
                });
        return null;
    }

    /**
     * Pre-initialises Umeng with the manifest channel and logging turned on. Unlike init and
     * initPush it passes no device type or push secret, and it reports nothing back to JavaScript.
     */
    @UniJSMethod(uiThread = true)
    public String preinit() {
        String channel = getChannel(mUniSDKInstance.getContext());
        UMConfigure.setLogEnabled(true);

        UMConfigure.preInit(mUniSDKInstance.getContext(), "YOUR_UMENG_APP_KEY", channel);

        return null;
    }

    @UniJSMethod(uiThread = true)
    public void initNotification() {
    }

    /**
     * Performs full Umeng initialisation for push: starts device registration, installs the click
     * handler, then flushes any pending ChangePage. Registration results are only logged, and the
     * callback is never invoked.
     */
    @UniJSMethod(uiThread = true)
    public String initPush(JSONObject params, UniJSCallback callback) {
        String channel = getChannel(mUniSDKInstance.getContext());
        Log.e(TAG, "示例应用channel: " + channel);
        UMConfigure.init(mUniSDKInstance.getContext(), "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        PushAgent mPushAgent;
        mPushAgent = PushAgent.getInstance(mUniSDKInstance.getContext());
        // The resource package name is a fixed string, not read from the context, so it must match
        // the app's package if that changes.
        mPushAgent.setResourcePackageName("com.ixnozo.gaoxiao");
        mPushAgent.setDisplayNotificationNumber(0);
        // Registration completes asynchronously. The vendor channels are registered only from
        // onSuccess, so a failed registration leaves them unregistered.
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {

                Log.e(TAG, "deviceToken: " + deviceToken);
                registerDevicePush();
            }

            @Override
            public void onFailure(String errorCode, String errorDesc) {
                Log.e(TAG, "register failed! code:" + errorCode + ",desc:" + errorDesc);
            }
        });

        // Only launchApp forwards anything. The empty overrides replace the base handler's
        // behaviour for dismissing, custom actions and opening activities, so those clicks do
        // nothing here.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dismissNotification(Context context, UMessage uMessage) {

            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                // The raw message is matched as plain text, so "go_app" appearing anywhere in it,
                // as key or value, forwards the extra field page.
                if (uMessage.getRaw().toString().contains("go_app")) {
                    sendMessage(uMessage.getExtra().get("page"));
                }
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {

            }

            @Override
            public void openActivity(Context context, UMessage uMessage) {
            }
        };

        //使用自定义的NotificationHandler处理消息通知
        PushAgent.getInstance(mUniSDKInstance.getContext()).setNotificationClickHandler(notificationClickHandler);
        // Runs right after the handler is set, independent of the asynchronous registration, so a
        // pending page is sent even if registration later fails.
        if (!Objects.equals(ChangePage, "")) {
            sendMessage(ChangePage);
            ChangePage = "";
        }
        return null;
    }

    /**
     * Sends the page name to JavaScript as the global changePage event, with a payload map holding
     * only the key page.
     */
    public void sendMessage(String page) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);

        mUniSDKInstance.fireGlobalEventCallback("changePage", params);
    }

    /**
     * Registers the vendor push channels. It is called only from the register success callback in
     * initPush; two of the channels take app credentials inline, and the others take only the
     * context.
     */
    private void registerDevicePush() {
        Context context = mUniSDKInstance.getContext();
        HuaWeiRegister.register(context);

//        小米通道：第二个参数为AppId，第三个参数为Appkey。
        MiPushRegistar.register(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", false);

//        OPPO通道：appKey, appSecret为OPPO提供
        OppoRegister.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");

//        VIVO通道
        VivoRegister.register(context);

//        荣耀通道
        HonorRegister.register(context);
    }

    /**
     * Turns Umeng push delivery on. Both result callbacks are empty and the JS callback is never
     * called, so JavaScript gets no confirmation or error.
     */
    @UniJSMethod(uiThread = true)
    public void enablePush(JSONObject params, UniJSCallback callback) {
        Log.e("推送初始化", "deviceToken: " + "enablePush");
        PushAgent.getInstance(mUniSDKInstance.getContext()).enable(new UPushSettingCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String errorCode, String errorDesc) {
            }
        });
    }

    /**
     * Turns Umeng push delivery off. As with enablePush, the outcome is discarded and the JS
     * callback is never called.
     */
    @UniJSMethod(uiThread = true)
    public void disablePush(JSONObject params, UniJSCallback callback) {
        Log.e("推送初始化", "deviceToken: " + "disablePush");
        PushAgent.getInstance(mUniSDKInstance.getContext()).disable(new UPushSettingCallback() {
            @Override
            public void onFailure(String errorCode, String errorDesc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Starts one-tap login: initialises Umeng, builds a token listener, then asks UMVerifyHelper
     * for a login token with a 5000 ms timeout. The callback receives the token on success code
     * 600000 and an empty token on failure; other success-path outcomes invoke no callback.
     */
    @UniJSMethod(uiThread = true)
    public String init(JSONObject params, UniJSCallback callback) {
        String channel = getChannel(mUniSDKInstance.getContext());
        Log.e("一键登录失败channel", String.valueOf(channel));
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(mUniSDKInstance.getContext(), "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        UMTokenResultListener tokenResultListenerBase = new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                // A parse exception is caught and leaves tokenRet null, so a malformed result
                // string produces no callback at all.
                UMTokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(ret, UMTokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tokenRet != null) {
                    // Only this code yields a delivered token. Results with any other code that
                    // arrive through onTokenSuccess are dropped without a callback, and the login
                    // page stays open.
                    if ("600000".equals(tokenRet.getCode())) {
                        String token = tokenRet.getToken();
                        if (callback != null) {
                            JSONObject map = new JSONObject();
                            map.put("token", token);
                            callback.invoke(map);
                        }
                        // Closes the login page after the token is delivered. It reads the field
                        // at call time, so it acts on whichever helper init stored last.
                        umVerifyHelper.quitLoginPage();
                    }
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                // Every failure is mapped to an empty token string, so JavaScript must test the
                // token for "" rather than look for a status field.
                if (callback != null) {
                    JSONObject map = new JSONObject();
                    map.put("token", "");
                    callback.invoke(map);
                }
            }
        };
        // getInstance takes the listener as an argument, which is why the listener is built before
        // the helper is obtained.
        umVerifyHelper = UMVerifyHelper.getInstance(mUniSDKInstance.getContext(), tokenResultListenerBase);
        umVerifyHelper.setAuthSDKInfo("YOUR_UMVERIFY_AUTH_SDK_INFO");
        // The environment check and the token request are fired back to back; their outcomes
        // arrive only through the listener, never as return values.
        umVerifyHelper.checkEnvAvailable(2);
        umVerifyHelper.getLoginToken(mUniSDKInstance.getContext(), 5000);
        return null;
    }

    /**
     * Reads the UMENG_CHANNEL string from the application's manifest meta-data. preinit, initPush
     * and init all use it, so all three report the same channel.
     */
    public static String getChannel(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Log.e("一键登录失败channel--1", "");
                // Returns null rather than the fallback when meta-data exists but lacks this key,
                // because Bundle.getString returns null for an absent key.
                return appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Fallback used when the app has no meta-data at all or its package info cannot be found.
        return "aliyun";
    }
}
