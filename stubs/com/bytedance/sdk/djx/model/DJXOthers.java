/* Stand-in for the drama SDK's DJXOthers (the SDK is not served): the extra data of a service answer, none here. */
package com.bytedance.sdk.djx.model;

public class DJXOthers {
}
