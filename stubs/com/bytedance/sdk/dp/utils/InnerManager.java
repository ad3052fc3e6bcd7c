/* Stand-in for the feed SDK's InnerManager (the SDK is not served): the context that the SDK's init keeps. */
package com.bytedance.sdk.dp.utils;

import android.content.Context;

public class InnerManager {
    static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }
}
