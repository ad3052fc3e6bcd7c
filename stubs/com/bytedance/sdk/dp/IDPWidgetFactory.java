/* Stand-in for the feed SDK's widget factory (the SDK is not served). */
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createDraw(DPWidgetDrawParams params);
}
