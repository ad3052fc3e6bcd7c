/* Stand-in for the ad SDK's TTRewardVideoAd (the SDK is not served): show calls onAdShow, the played video
   onVideoComplete and onRewardArrived (valid), the close button onAdClose; skipping earns no reward. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.MediationAdManager;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    private final AdState state;
    private RewardAdInteractionListener listener;
    private RewardAdInteractionListener againListener;
    private RewardAdInteractionListener playing;
    private AdScreen screen;

    TTRewardVideoAd(AdState state) {
        this.state = state;
    }

    public MediationAdManager getMediationManager() {
        return state;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener l) {
        againListener = l;
    }

    public void setDownloadListener(TTAppDownloadListener l) {
        // This calls onIdle once, straight away, and keeps no reference, so no download progress
        // is ever reported. The SDK keeps the listener and reports an app ad's download.
        l.onIdle();
    }

    public void showRewardVideoAd(Activity activity) {
        if (activity == null || !state.isReady()) {
            return;
        }
        state.show();
        screen = new AdScreen(activity, "激励视频 " + state.slot.codeId, againListener != null);
        state.onDestroy = screen::dismiss;
        screen.onAgain = () -> play(againListener);
        screen.onClose = () -> {
            if (playing != null) {
                playing.onAdClose();
            }
        };
        play(listener);
    }

    private void play(RewardAdInteractionListener l) {
        playing = l;
        if (l == null) {
            return;
        }
        l.onAdShow();
        screen.play(() -> {
            l.onVideoComplete();
            // onVideoError is never called, since nothing really plays. The SDK calls it when
            // playback fails.
            l.onRewardArrived(true, 0, reward());
        }, l::onSkippedVideo);
    }

    private Bundle reward() {
        Bundle b = new Bundle();
        if (state.slot.mediationAdSlot != null) {
            b.putString("reward_name", state.slot.mediationAdSlot.rewardName);
            b.putInt("reward_amount", state.slot.mediationAdSlot.rewardAmount);
        }
        return b;
    }
}
