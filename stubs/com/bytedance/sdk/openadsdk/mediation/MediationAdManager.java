/* Stand-in for the ad SDK's per-ad mediation manager (the SDK is not served). */
package com.bytedance.sdk.openadsdk.mediation;

public interface MediationAdManager {
    /** The shown ad's price, null until it is shown. */
    MediationAdEcpmInfo getShowEcpm();

    boolean isReady();

    void destroy();
}
