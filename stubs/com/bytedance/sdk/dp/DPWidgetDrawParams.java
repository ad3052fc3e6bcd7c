/* Stand-in for the feed SDK's DPWidgetDrawParams (the SDK is not served); adOffset is the bottom offset in dp. */
package com.bytedance.sdk.dp;

import android.view.View;

public class DPWidgetDrawParams {
    public int adOffset;
    public boolean hideClose;
    public View.OnClickListener closeListener;
    public IDPDrawListener listener;

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    public DPWidgetDrawParams adOffset(int offset) {
        adOffset = offset;
        return this;
    }

    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener onClose) {
        hideClose = hide;
        closeListener = onClose;
        return this;
    }

    public DPWidgetDrawParams listener(IDPDrawListener drawListener) {
        listener = drawListener;
        return this;
    }
}
