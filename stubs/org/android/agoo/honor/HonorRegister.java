// Stand-in for the Honor push channel (org.android.agoo), a device's service that no registry serves.
package org.android.agoo.honor;

import android.content.Context;
import android.util.Log;

public class HonorRegister {
    public static void register(Context context) {
        Log.i("HonorRegister", "Honor channel registered");
    }
}
