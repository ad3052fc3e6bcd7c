/* Stand-in for the ad SDK's state of one loaded ad (the SDK is not served): its mediation manager. The price of a
   shown ad is the setting zbdj.adEcpm (system property, read when the ad is shown), as given; unset, the ad earns
   nothing: "0". */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationAdManager;

final class AdState implements MediationAdManager {
    static final String SDK_NAME = "stand-in";
    static final String ECPM_PROPERTY = "zbdj.adEcpm";

    final AdSlot slot;
    final Context context;
    boolean shown;
    String ecpm;
    boolean destroyed;
    Runnable onDestroy;

    AdState(AdSlot slot, Context context) {
        this.slot = slot;
        this.context = context;
    }

    void show() {
        shown = true;
        ecpm = System.getProperty(ECPM_PROPERTY, "0");
    }

    @Override
    public MediationAdEcpmInfo getShowEcpm() {
        return shown ? new MediationAdEcpmInfo(ecpm, SDK_NAME, slot.codeId) : null;
    }

    @Override
    public boolean isReady() {
        return !shown && !destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        if (onDestroy != null) {
            onDestroy.run();
        }
    }
}
