/* Stand-in for the drama SDK's IDJXAdListener (the SDK is not served): the SDK's own ads, in the draw stream and in
   MODE_COMMON unlocks. */
package com.bytedance.sdk.djx.interfaces.listener;

import java.util.Map;

public abstract class IDJXAdListener {
    public void onDJXAdRequest(Map<String, Object> map) {
    }

    public void onDJXAdShow(Map<String, Object> map) {
    }
}
