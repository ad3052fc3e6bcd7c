/* Stand-in for the ad SDK's state of one loaded ad (the SDK is not served): its mediation manager. The stand-in's
   ads earn nothing, so the price shown is 0. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationAdManager;

final class AdState implements MediationAdManager {
    static final String SDK_NAME = "stand-in";

    final AdSlot slot;
    final Context context;
    boolean shown;
    boolean destroyed;
    Runnable onDestroy;

    AdState(AdSlot slot, Context context) {
        this.slot = slot;
        this.context = context;
    }

    @Override
    public MediationAdEcpmInfo getShowEcpm() {
        return shown ? new MediationAdEcpmInfo("0", SDK_NAME, slot.codeId) : null;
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
