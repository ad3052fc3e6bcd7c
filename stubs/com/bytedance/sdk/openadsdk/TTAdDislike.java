/* Stand-in for the ad SDK's TTAdDislike (the SDK is not served): the user's "not interested" on an ad. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
