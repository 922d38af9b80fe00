// Stand-in for the Huawei push channel (org.android.agoo), a device's service that no registry serves.
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Context context) {
        Log.i("HuaWeiRegister", "Huawei channel registered");
    }
}
