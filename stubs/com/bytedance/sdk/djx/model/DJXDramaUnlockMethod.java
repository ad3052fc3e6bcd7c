/* Stand-in for the drama SDK's DJXDramaUnlockMethod (the SDK is not served). */
package com.bytedance.sdk.djx.model;

public enum DJXDramaUnlockMethod {
    METHOD_AD
}
