/* Stand-in for the drama SDK's DJXDramaUnlockAdMode (the SDK is not served): MODE_COMMON unlocks with the SDK's own
   ad, MODE_SPECIFIC asks the app's unlock listener to show its ad (showCustomAd). */
package com.bytedance.sdk.djx.model;

public enum DJXDramaUnlockAdMode {
    MODE_COMMON, MODE_SPECIFIC
}
