/* Stand-in for the ad SDK's MediationAdSlot (the SDK is not served): the mediation part of an ad request. */
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

public class MediationAdSlot {
    public boolean muted;
    public final Map<String, Object> extras = new HashMap<>();
    public String rewardName;
    public int rewardAmount;

    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setMuted(boolean muted) {
            slot.muted = muted;
            return this;
        }

        public Builder setExtraObject(String key, Object value) {
            slot.extras.put(key, value);
            return this;
        }

        public Builder setRewardName(String name) {
            slot.rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            slot.rewardAmount = amount;
            return this;
        }

        public MediationAdSlot build() {
            return slot;
        }
    }
}
