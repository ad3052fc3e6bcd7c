/* Stand-in for the ad SDK's full-screen ad page (the SDK is not served): an overlay on the activity whose video
   "plays" until the main thread's next turn; skip, play again and close are buttons. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class AdScreen {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ViewGroup content;
    private final LinearLayout overlay;
    private Runnable finish;
    private Runnable skipped;
    Runnable onAgain;
    Runnable onClose;

    AdScreen(Activity activity, String title, boolean playAgain) {
        content = activity.findViewById(android.R.id.content);
        overlay = new LinearLayout(activity);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setBackgroundColor(Color.BLACK);
        overlay.setClickable(true);
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setText(title);
        overlay.addView(text);
        button("跳过", v -> {
            if (finish != null) {
                main.removeCallbacks(finish);
                finish = null;
                skipped.run();
            }
        });
        if (playAgain) {
            button("再看一个", v -> {
                if (finish == null && onAgain != null) {
                    onAgain.run();
                }
            });
        }
        button("关闭", v -> {
            dismiss();
            if (onClose != null) {
                onClose.run();
            }
        });
        content.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void button(String text, View.OnClickListener onClick) {
        Button button = new Button(overlay.getContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        overlay.addView(button);
    }

    void play(Runnable completed, Runnable skip) {
        skipped = skip;
        finish = () -> {
            finish = null;
            completed.run();
        };
        main.post(finish);
    }

    void dismiss() {
        if (finish != null) {
            main.removeCallbacks(finish);
            finish = null;
        }
        content.removeView(overlay);
    }
}
