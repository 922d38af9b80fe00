// Stand-in for Umeng one-tap login (com.umeng.umverify), a sign-in service that no registry serves: its JSON result.
package com.umeng.umverify.model;

public class UMTokenRet {
    public String code;
    public String token;

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
