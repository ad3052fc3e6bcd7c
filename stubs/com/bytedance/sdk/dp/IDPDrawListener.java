/* Stand-in for the feed SDK's IDPDrawListener (the SDK is not served). The maps hold title and group_id (Long). */
package com.bytedance.sdk.dp;

import java.util.Map;

public abstract class IDPDrawListener {
    public void onDPRefreshFinish() {
    }

    public void onDPPageChange(int position) {
    }

    public void onDPVideoPlay(Map<String, Object> map) {
    }

    /** The video played to its end. */
    public void onDPVideoCompletion(Map<String, Object> map) {
    }

    /** The video was left, played to its end or not. */
    public void onDPVideoOver(Map<String, Object> map) {
    }

    public void onDPReportResult(boolean succeeded) {
    }

    public void onDPClose() {
    }
}
