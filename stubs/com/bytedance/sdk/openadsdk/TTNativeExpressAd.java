/* Stand-in for the ad SDK's TTNativeExpressAd (the SDK is not served): a banner view of the requested size. render
   reports it rendered, its first time on screen reports the show, a tap the click, its × the dislike. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.MediationAdManager;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /**
     * This is a fixed value, so every show and click here reports the same type. The SDK reports
     * the ad's own interaction type.
     */
    static final int INTERACTION_TYPE = 2;
    static final int ERROR_RENDER = 107;

    private final AdState state;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private LinearLayout view;

    TTNativeExpressAd(AdState state) {
        this.state = state;
    }

    public MediationAdManager getMediationManager() {
        return state;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) {
        listener = l;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        // The activity is ignored. The SDK shows its dislike dialog in it, while here the × calls
        // onShow and then onSelected at once, with no choice for the user.
        dislike = callback;
    }

    public View getExpressAdView() {
        if (view == null && state.context != null && !state.destroyed) {
            float density = state.context.getResources().getDisplayMetrics().density;
            AdSlot slot = state.slot;
            int width = slot.expressWidth > 0 ? (int) (slot.expressWidth * density) : slot.imageWidth;
            int height = slot.expressHeight > 0 ? (int) (slot.expressHeight * density) : slot.imageHeight;
            view = new LinearLayout(state.context);
            view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView text = new TextView(state.context);
            text.setText("广告 " + slot.codeId);
            view.addView(text);
            Button close = new Button(state.context);
            close.setText("×");
            close.setOnClickListener(v -> {
                if (dislike != null) {
                    dislike.onShow();
                    dislike.onSelected(0, "不感兴趣", false);
                }
            });
            view.addView(close);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, INTERACTION_TYPE);
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!state.shown && !state.destroyed) {
                        state.show();
                        if (listener != null) {
                            listener.onAdShow(v, INTERACTION_TYPE);
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            View v = getExpressAdView();
            if (listener == null) {
                return;
            }
            if (v == null) {
                listener.onRenderFail(null, "destroyed, or loaded without a context", ERROR_RENDER);
            } else {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                float density = v.getResources().getDisplayMetrics().density;
                listener.onRenderSuccess(v, lp.width / density, lp.height / density);
            }
        });
    }

    public void destroy() {
        state.destroy();
        listener = null;
        dislike = null;
    }
}
