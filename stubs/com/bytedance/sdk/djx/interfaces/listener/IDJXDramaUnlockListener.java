/* Stand-in for the drama SDK's IDJXDramaUnlockListener (the SDK is not served): the app's part of unlocking a locked
   episode. The SDK calls unlockFlowStart; the app confirms; in MODE_SPECIFIC the SDK then calls showCustomAd (when the
   viewer asks for the ad) and waits for onRewardVerify; unlockFlowEnd ends the flow, with a null status when episodes were unlocked. */
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;

import java.util.Map;

public interface IDJXDramaUnlockListener {
    void unlockFlowStart(DJXDrama drama, UnlockCallback callback, Map<String, Object> map);

    void unlockFlowEnd(DJXDrama drama, UnlockErrorStatus status, Map<String, Object> map);

    default void showCustomAd(DJXDrama drama, CustomAdCallback callback) {
    }

    interface UnlockCallback {
        void onConfirm(DJXDramaUnlockInfo info);
    }

    interface CustomAdCallback {
        void onShow(String ecpm);

        void onRewardVerify(DJXRewardAdResult result);
    }

    enum UnlockErrorStatus {
        CANCELLED, REWARD_INVALID
    }
}
