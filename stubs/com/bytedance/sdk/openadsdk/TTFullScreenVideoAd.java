/* Stand-in for the ad SDK's TTFullScreenVideoAd (the SDK is not served): show calls onAdShow, the played video
   onVideoComplete, the skip button onSkippedVideo, the close button onAdClose. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.MediationAdManager;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final AdState state;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdState state) {
        this.state = state;
    }

    public MediationAdManager getMediationManager() {
        return state;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (activity == null || !state.isReady() || listener == null) {
            return;
        }
        FullScreenVideoAdInteractionListener l = listener;
        state.show();
        AdScreen screen = new AdScreen(activity, "全屏视频 " + state.slot.codeId, false);
        state.onDestroy = screen::dismiss;
        screen.onClose = l::onAdClose;
        l.onAdShow();
        // Nothing here calls onAdVideoBarClick, which the SDK calls when the user taps the ad's
        // bar.
        screen.play(l::onVideoComplete, l::onSkippedVideo);
    }
}
