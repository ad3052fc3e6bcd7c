/* Stand-in for the feed SDK's draw (video feed) widget (the SDK is not served): plays the feed in a loop, a video
   completing after its length in seconds; next, report and close are buttons. */
package com.bytedance.sdk.dp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class DPDrawFragment extends Fragment {
    DPWidgetDrawParams params;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::complete;
    private int position = -1;
    private TextView title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (params == null || !DPSdk.isStartSuccess()) {
            return root;
        }
        root.setPadding(0, 0, 0, (int) (params.adOffset * root.getResources().getDisplayMetrics().density));
        title = new TextView(root.getContext());
        root.addView(title);
        button(root, "下一个", v -> show(position + 1));
        button(root, "举报", v -> {
            if (params.listener != null) {
                params.listener.onDPReportResult(position >= 0);
            }
        });
        if (!params.hideClose) {
            button(root, "关闭", v -> {
                if (params.listener != null) {
                    params.listener.onDPClose();
                }
                if (params.closeListener != null) {
                    params.closeListener.onClick(v);
                }
            });
        }
        show(0);
        return root;
    }

    @Override
    public void onDestroyView() {
        main.removeCallbacks(completion);
        super.onDestroyView();
    }

    private static void button(LinearLayout parent, String text, View.OnClickListener onClick) {
        Button button = new Button(parent.getContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        parent.addView(button);
    }

    private DPSdk.Video video() {
        return DPSdk.FEED.get(position % DPSdk.FEED.size());
    }

    private Map<String, Object> map() {
        Map<String, Object> map = new HashMap<>();
        map.put("title", video().title);
        map.put("group_id", video().groupId);
        return map;
    }

    private void show(int p) {
        IDPDrawListener l = params.listener;
        main.removeCallbacks(completion);
        if (position >= 0 && l != null) {
            l.onDPVideoOver(map());
        }
        position = p;
        title.setText(video().title);
        if (l != null) {
            if (p % DPSdk.FEED.size() == 0) {
                l.onDPRefreshFinish();
            }
            l.onDPPageChange(p);
            l.onDPVideoPlay(map());
        }
        main.postDelayed(completion, video().seconds * 1000L);
    }

    private void complete() {
        if (params.listener != null) {
            params.listener.onDPVideoCompletion(map());
        }
    }
}
