/* Stand-in for the ad SDK's TTAdSdk (the SDK is not served). */
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.IMediationManager;

public final class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static final IMediationManager MEDIATION_MANAGER = (activity, requests, adCount, interval) -> {
        // every load of the stand-in answers at once, so there is nothing to load ahead
    };

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public static IMediationManager getMediationManager() {
        return MEDIATION_MANAGER;
    }
}
