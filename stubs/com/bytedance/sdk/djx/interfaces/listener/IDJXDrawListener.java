/* Stand-in for the drama SDK's IDJXDrawListener (the SDK is not served): the draw stream moves to a page (a drama or
   an ad) or its close button is clicked. */
package com.bytedance.sdk.djx.interfaces.listener;

import java.util.Map;

public abstract class IDJXDrawListener {
    public void onDJXPageChange(int position, Map<String, Object> map) {
    }

    public void onDJXClose() {
    }
}
