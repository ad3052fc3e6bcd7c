/* Stand-in for the drama SDK's render log (the SDK is not served). */
package com.bytedance.sdk.djx.proguard.render;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
