// Stand-in for the Xiaomi push channel (org.android.agoo), a device's service that no registry serves.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey, boolean checkManifest) {
        Log.i("MiPushRegistar", "Xiaomi channel registered");
    }
}
