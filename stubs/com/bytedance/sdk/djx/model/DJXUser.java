/* Stand-in for the drama SDK's DJXUser (the SDK is not served): the user signed in with a sign token. */
package com.bytedance.sdk.djx.model;

public class DJXUser {
}
