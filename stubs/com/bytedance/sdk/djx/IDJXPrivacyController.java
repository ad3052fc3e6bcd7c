/* Stand-in for the drama SDK's IDJXPrivacyController (the SDK is not served). */
package com.bytedance.sdk.djx;

public abstract class IDJXPrivacyController {
    public boolean isTeenagerMode() {
        return false;
    }
}
