/* Stand-in for the drama SDK's drama detail widget (the SDK is not served): shows the drama and episode in play,
   plays the next episode on request, records the history, toggles the favourite and, past the config's free
   episodes, runs the unlock flow through the app's IDJXDramaUnlockListener (in MODE_SPECIFIC the app's ad runs when
   the viewer taps the unlock panel's button). */
package com.bytedance.sdk.djx;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener.UnlockErrorStatus;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.model.DJXOthers;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;

import java.util.Map;

public class DJXDramaDetailFragment extends Fragment {
    DJXWidgetDramaDetailParams params;
    private DJXDrama drama;
    private int index;
    private LinearLayout root;
    private TextView info;
    private Button watchAd;
    private Button favourite;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = DJXWidgets.column(inflater.getContext());
        info = DJXWidgets.text(root);
        drama = params == null ? null : DJXStore.find(params.id);
        if (drama == null) {
            info.setText("短剧不存在");
            return root;
        }
        DJXWidgets.button(root, "下一集", v -> next());
        favourite = DJXWidgets.button(root, "", v -> favourite());
        showFavourite();
        play(Math.max(1, params.index));
        return root;
    }

    private DJXDramaDetailConfig config() {
        return params.config;
    }

    private void play(int episode) {
        if (episode > drama.total) {
            info.setText(drama.title + " 已全部播完");
            return;
        }
        if (DJXStore.isLocked(drama, episode, config().freeSet)) {
            info.setText(drama.title + " 第" + episode + "集 未解锁");
            unlock(episode);
            return;
        }
        index = episode;
        // In this stub only this text changes and no video plays, unlike the SDK's widget, which
        // plays the episode.
        info.setText(drama.title + " 第" + episode + "集 / 共" + drama.total + "集");
        DJXStore.played(drama, episode);
        if (config().dramaListener != null) {
            config().dramaListener.onDJXVideoPlay(DJXStore.map(drama, episode));
        }
    }

    private void next() {
        if (index > 0 && config().dramaListener != null) {
            config().dramaListener.onDJXVideoOver(DJXStore.map(drama, index));
        }
        play(index + 1);
    }

    private void unlock(int episode) {
        IDJXDramaUnlockListener listener = config().unlockListener;
        if (listener == null) {
            return;
        }
        DJXDrama d = DJXStore.copy(drama, episode);
        boolean[] confirmed = {false};
        listener.unlockFlowStart(d, unlockInfo -> {
            if (confirmed[0]) {
                return;
            }
            confirmed[0] = true;
            if (unlockInfo.cancel) {
                listener.unlockFlowEnd(d, UnlockErrorStatus.CANCELLED, null);
            } else if (config().mode == DJXDramaUnlockAdMode.MODE_SPECIFIC) {
                IDJXDramaUnlockListener.CustomAdCallback ad = new IDJXDramaUnlockListener.CustomAdCallback() {
                    private boolean verified;

                    @Override
                    public void onShow(String ecpm) {
                        Log.d(DJXSdk.TAG, "custom ad shown, ecpm " + ecpm);
                    }

                    @Override
                    public void onRewardVerify(DJXRewardAdResult result) {
                        if (!verified) {
                            verified = true;
                            rewarded(d, unlockInfo.lockSet, result.valid);
                        }
                    }
                };
                root.removeView(watchAd);
                watchAd = DJXWidgets.button(root, "看广告解锁", v -> {
                    root.removeView(v);
                    listener.showCustomAd(d, ad);
                });
            } else {
                // MODE_COMMON: the SDK's own rewarded ad
                Map<String, Object> map = DJXStore.map(d, episode);
                // No ad is shown in this stub. The ad listener only hears a request and a show,
                // and the reward counts as earned at once. In the SDK, its own rewarded ad plays
                // before the reward is granted.
                if (config().adListener != null) {
                    config().adListener.onDJXAdRequest(map);
                    config().adListener.onDJXAdShow(map);
                }
                rewarded(d, unlockInfo.lockSet, true);
            }
        }, DJXStore.map(d, episode));
    }

    private void rewarded(DJXDrama d, int count, boolean valid) {
        IDJXDramaUnlockListener listener = config().unlockListener;
        if (!valid) {
            listener.unlockFlowEnd(d, UnlockErrorStatus.REWARD_INVALID, null);
            return;
        }
        DJXStore.unlock(drama, d.index, count);
        listener.unlockFlowEnd(d, null, DJXStore.map(d, d.index));
        if (!DJXStore.isLocked(drama, d.index, config().freeSet)) {
            play(d.index);
        }
    }

    private void favourite() {
        IDJXRouter router = DJXSdk.config == null ? null : DJXSdk.config.router;
        if (DJXSdk.SERVICE.user != null) {
            DJXStore.toggleFavourite(drama);
            showFavourite();
        } else if (router != null) {
            router.onLogin(new IDJXService.IDJXCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean signedIn, DJXOthers others) {
                    if (Boolean.TRUE.equals(signedIn) && DJXSdk.SERVICE.user != null) {
                        favourite();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    Log.w(DJXSdk.TAG, "sign-in for favourite failed: " + code + " " + msg);
                }
            });
        }
    }

    private void showFavourite() {
        favourite.setText((DJXStore.isFavourite(drama.id) ? "已追剧 " : "追剧 ") + drama.favoriteCount);
    }
}
