// Stand-in for Umeng push (com.umeng.message), whose served release lacks this API.
package com.umeng.message.api;

public interface UPushSettingCallback {
    void onSuccess();

    void onFailure(String errorCode, String errorDesc);
}
