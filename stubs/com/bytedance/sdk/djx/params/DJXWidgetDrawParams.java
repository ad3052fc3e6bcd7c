/* Stand-in for the drama SDK's DJXWidgetDrawParams (the SDK is not served): the draw (stream) widget's options.
   drawChannelType 1 is the recommended channel, 2 the followed (favourite) dramas, 3 both; adOffset is the bottom
   offset in dp. */
package com.bytedance.sdk.djx.params;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

public class DJXWidgetDrawParams {
    /** Replaces the SDK's own detail page when the drama of a page is entered. */
    public interface EnterDelegate {
        void onEnter(Context context, DJXDrama drama, int index);
    }

    public int adOffset;
    public int drawContentType = 1;
    public int drawChannelType = 1;
    public boolean hideChannelName;
    public boolean hideDramaInfo;
    public boolean hideDramaEnter;
    public boolean hideClose;
    public View.OnClickListener closeListener;
    public IDJXDrawListener listener;
    public IDJXAdListener adListener;
    public DJXDramaDetailConfig detailConfig;
    public EnterDelegate enterDelegate;

    public static DJXWidgetDrawParams obtain() {
        return new DJXWidgetDrawParams();
    }

    public DJXWidgetDrawParams adOffset(int offset) {
        adOffset = offset;
        return this;
    }

    public DJXWidgetDrawParams drawContentType(int type) {
        drawContentType = type;
        return this;
    }

    public DJXWidgetDrawParams drawChannelType(int type) {
        drawChannelType = type;
        return this;
    }

    public DJXWidgetDrawParams hideChannelName(boolean hide) {
        hideChannelName = hide;
        return this;
    }

    public DJXWidgetDrawParams hideDramaInfo(boolean hide) {
        hideDramaInfo = hide;
        return this;
    }

    public DJXWidgetDrawParams hideDramaEnter(boolean hide) {
        hideDramaEnter = hide;
        return this;
    }

    public DJXWidgetDrawParams hideClose(boolean hide, View.OnClickListener onClose) {
        hideClose = hide;
        closeListener = onClose;
        return this;
    }

    public DJXWidgetDrawParams listener(IDJXDrawListener drawListener) {
        listener = drawListener;
        return this;
    }

    public DJXWidgetDrawParams adListener(IDJXAdListener drawAdListener) {
        adListener = drawAdListener;
        return this;
    }

    public DJXWidgetDrawParams detailConfig(DJXDramaDetailConfig config) {
        detailConfig = config;
        return this;
    }

    public DJXWidgetDrawParams setEnterDelegate(EnterDelegate delegate) {
        enterDelegate = delegate;
        return this;
    }
}
