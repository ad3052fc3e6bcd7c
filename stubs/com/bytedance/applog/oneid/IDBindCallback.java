/* Stand-in for the AppLog SDK's IDBindCallback (the SDK is not served): the type that app.tracking.AppLogApi names. */
package com.bytedance.applog.oneid;

public interface IDBindCallback {
}
