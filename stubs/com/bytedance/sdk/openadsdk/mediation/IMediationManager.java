/* Stand-in for the ad SDK's mediation manager (the SDK is not served). */
package com.bytedance.sdk.openadsdk.mediation;

import android.app.Activity;

import java.util.List;

public interface IMediationManager {
    void preload(Activity activity, List<IMediationPreloadRequestInfo> requests, int adCount, int interval);
}
