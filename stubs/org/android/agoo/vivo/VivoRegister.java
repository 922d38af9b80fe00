// Stand-in for the vivo push channel (org.android.agoo), a device's service that no registry serves.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        Log.i("VivoRegister", "vivo channel registered");
    }
}
