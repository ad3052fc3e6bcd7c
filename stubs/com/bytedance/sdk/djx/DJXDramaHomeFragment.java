/* Stand-in for the drama SDK's drama home widget (the SDK is not served): lists the catalogue under its categories; a click
   calls the app's home listener and opens the SDK's detail page with the home's detail config. */
package com.bytedance.sdk.djx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;

public class DJXDramaHomeFragment extends Fragment {
    DJXWidgetDramaHomeParams params;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout root = DJXWidgets.column(inflater.getContext());
        scroll.addView(root);
        if (params == null) {
            return scroll;
        }
        if (params.showBackBtn) {
            DJXWidgets.button(root, "返回", v -> requireActivity().getOnBackPressedDispatcher().onBackPressed());
        }
        String category = null;
        for (String name : DJXStore.categories) {
            for (DJXDrama d : DJXStore.dramas) {
                if (d.type.equals(name)) {
                    if (!name.equals(category)) {
                        DJXWidgets.text(root).setText(category = name);
                    }
                    DJXWidgets.button(root, d.title, v -> open(d));
                }
            }
        }
        return scroll;
    }

    private void open(DJXDrama d) {
        if (params.listener != null) {
            params.listener.onItemClick(DJXStore.copy(d, 1), DJXStore.map(d, 1));
        }
        DJXWidgets.openDetail(this, d.id, 1, params.detailConfig);
    }
}
