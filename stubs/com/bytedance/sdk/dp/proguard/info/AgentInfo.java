/* Stand-in for the feed SDK's AgentInfo (the SDK is not served): the device part of its user agent. */
package com.bytedance.sdk.dp.proguard.info;

import android.os.Build;

public class AgentInfo {
    public static String getAgentInfo() {
        return "(" + Build.MANUFACTURER + "; " + Build.MODEL + "; Android " + Build.VERSION.RELEASE + ")";
    }
}
