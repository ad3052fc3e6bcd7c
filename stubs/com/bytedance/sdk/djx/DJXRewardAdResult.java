/* Stand-in for the drama SDK's DJXRewardAdResult (the SDK is not served): whether the app's rewarded ad was earned. */
package com.bytedance.sdk.djx;

public class DJXRewardAdResult {
    public final boolean valid;

    public DJXRewardAdResult(boolean valid) {
        this.valid = valid;
    }
}
