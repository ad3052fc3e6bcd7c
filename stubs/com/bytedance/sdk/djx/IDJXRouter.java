/* Stand-in for the drama SDK's IDJXRouter (the SDK is not served): the app signs the user in for the SDK. */
package com.bytedance.sdk.djx;

public interface IDJXRouter {
    void onLogin(IDJXService.IDJXCallback<Boolean> callback);
}
