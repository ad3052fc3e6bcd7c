/* Stand-in for the drama SDK's IDJXDramaListener (the SDK is not served): an episode starts and stops playing. The
   map holds title, drama_id, group_id and index. */
package com.bytedance.sdk.djx.interfaces.listener;

import java.util.Map;

public abstract class IDJXDramaListener {
    public void onDJXVideoPlay(Map<String, Object> map) {
    }

    public void onDJXVideoOver(Map<String, Object> map) {
    }
}
