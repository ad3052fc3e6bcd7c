/* Stand-in for the drama SDK's DJXUpdate (the SDK is not served): recommendations are personal unless the privacy
   controller reports teenager mode. */
package com.bytedance.sdk.djx;

public class DJXUpdate {
    public static boolean getPersonRec() {
        IDJXPrivacyController privacy = DJXSdk.config == null ? null : DJXSdk.config.privacyController;
        return privacy == null || !privacy.isTeenagerMode();
    }
}
