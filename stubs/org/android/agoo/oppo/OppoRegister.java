// Stand-in for the OPPO push channel (org.android.agoo), a device's service that no registry serves.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "OPPO channel registered");
    }
}
