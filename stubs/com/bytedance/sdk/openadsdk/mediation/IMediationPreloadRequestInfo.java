/* Stand-in for the ad SDK's IMediationPreloadRequestInfo (the SDK is not served). */
package com.bytedance.sdk.openadsdk.mediation;

public interface IMediationPreloadRequestInfo {
}
