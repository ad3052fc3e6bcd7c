/* Stand-in for the drama SDK's widget factory (the SDK is not served): each widget is a fragment that builds its
   views in code. */
package com.bytedance.sdk.djx;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;

final class DJXWidgets implements IDJXWidgetFactory {
    @Override
    public IDJXWidget createDraw(DJXWidgetDrawParams params) {
        DJXDrawFragment f = new DJXDrawFragment();
        f.params = params;
        return () -> f;
    }

    @Override
    public IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params) {
        DJXDramaDetailFragment f = new DJXDramaDetailFragment();
        f.params = params;
        return () -> f;
    }

    @Override
    public IDJXWidget createDramaHome(DJXWidgetDramaHomeParams params) {
        DJXDramaHomeFragment f = new DJXDramaHomeFragment();
        f.params = params;
        return () -> f;
    }

    /** The SDK's own detail page, in place of the widget from, until back is pressed. */
    static void openDetail(Fragment from, long dramaId, int index, DJXDramaDetailConfig config) {
        DJXDramaDetailFragment f = new DJXDramaDetailFragment();
        f.params = DJXWidgetDramaDetailParams.obtain(dramaId, index, config);
        from.getParentFragmentManager().beginTransaction().replace(from.getId(), f).addToBackStack(null).commit();
    }

    static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    static TextView text(LinearLayout parent) {
        TextView view = new TextView(parent.getContext());
        parent.addView(view);
        return view;
    }

    static Button button(LinearLayout parent, CharSequence text, View.OnClickListener onClick) {
        Button view = new Button(parent.getContext());
        view.setText(text);
        view.setOnClickListener(onClick);
        parent.addView(view);
        return view;
    }
}
