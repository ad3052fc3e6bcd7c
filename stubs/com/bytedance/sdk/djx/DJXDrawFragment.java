/* Stand-in for the drama SDK's draw (stream) widget (the SDK is not served): plays the first episode of each drama
   of its channel page by page, an ad after every three dramas, and calls the app's draw, drama and ad listeners and
   its enter delegate. */
package com.bytedance.sdk.djx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DJXDrawFragment extends Fragment {
    static final int AD_EVERY = 4;
    static final int CHANNEL_RECOMMEND = 1;
    static final int CHANNEL_FAVOURITE = 2;

    DJXWidgetDrawParams params;
    private final List<DJXDrama> list = new ArrayList<>();
    private int position = -1;
    private TextView info;
    private Button enter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = DJXWidgets.column(inflater.getContext());
        if (params == null) {
            return root;
        }
        root.setPadding(0, 0, 0, (int) (params.adOffset * getResources().getDisplayMetrics().density));
        int first = (params.drawChannelType & CHANNEL_RECOMMEND) != 0 ? CHANNEL_RECOMMEND : CHANNEL_FAVOURITE;
        if (!params.hideChannelName) {
            LinearLayout tabs = DJXWidgets.column(root.getContext());
            tabs.setOrientation(LinearLayout.HORIZONTAL);
            root.addView(tabs);
            if ((params.drawChannelType & CHANNEL_RECOMMEND) != 0) {
                DJXWidgets.button(tabs, "推荐", v -> channel(CHANNEL_RECOMMEND));
            }
            if ((params.drawChannelType & CHANNEL_FAVOURITE) != 0) {
                DJXWidgets.button(tabs, "追剧", v -> channel(CHANNEL_FAVOURITE));
            }
        }
        info = DJXWidgets.text(root);
        enter = DJXWidgets.button(root, "看全集", v -> enter());
        enter.setVisibility(params.hideDramaEnter ? View.GONE : View.VISIBLE);
        DJXWidgets.button(root, "下一个", v -> show(position + 1));
        if (!params.hideClose) {
            DJXWidgets.button(root, "关闭", this::close);
        }
        channel(first);
        return root;
    }

    private void channel(int channel) {
        over();
        list.clear();
        list.addAll(channel == CHANNEL_RECOMMEND ? DJXStore.recommended : DJXStore.favourites());
        position = -1;
        show(0);
    }

    /** The drama on page p, or null on an ad page. */
    private DJXDrama dramaAt(int p) {
        return p < 0 || p % AD_EVERY == AD_EVERY - 1 ? null : list.get(p - p / AD_EVERY);
    }

    private void over() {
        DJXDrama now = dramaAt(position);
        if (now != null && params.detailConfig != null && params.detailConfig.dramaListener != null) {
            params.detailConfig.dramaListener.onDJXVideoOver(DJXStore.map(now, 1));
        }
    }

    private void show(int p) {
        boolean ad = p % AD_EVERY == AD_EVERY - 1;
        if (p - p / AD_EVERY >= list.size() + (ad ? 1 : 0)) {
            info.setText("没有更多了");
            return;
        }
        over();
        position = p;
        DJXDrama d = dramaAt(p);
        Map<String, Object> map;
        if (d == null) {
            map = new HashMap<>();
            map.put("ad_position", p);
            info.setText("广告");
            if (params.adListener != null) {
                params.adListener.onDJXAdRequest(map);
                params.adListener.onDJXAdShow(map);
            }
        } else {
            map = DJXStore.map(d, 1);
            // In this stub only this text line changes and no video plays, unlike the SDK's draw
            // widget, which plays the episode.
            info.setText(params.hideDramaInfo ? "" : d.title + " 第1集 · 共" + d.total + "集");
            if (params.detailConfig != null && params.detailConfig.dramaListener != null) {
                params.detailConfig.dramaListener.onDJXVideoPlay(map);
            }
        }
        enter.setEnabled(d != null);
        if (params.listener != null) {
            params.listener.onDJXPageChange(p, map);
        }
    }

    private void enter() {
        DJXDrama d = dramaAt(position);
        if (d == null) {
            return;
        }
        if (params.enterDelegate != null) {
            params.enterDelegate.onEnter(requireContext(), DJXStore.copy(d, 1), 1);
        } else {
            DJXWidgets.openDetail(this, d.id, 1, params.detailConfig);
        }
    }

    private void close(View view) {
        if (params.listener != null) {
            params.listener.onDJXClose();
        }
        if (params.closeListener != null) {
            params.closeListener.onClick(view);
        }
    }
}
