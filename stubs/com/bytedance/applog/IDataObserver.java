/* Stand-in for the AppLog SDK's IDataObserver (the SDK is not served): the type that app.tracking.AppLogApi names. */
package com.bytedance.applog;

public interface IDataObserver {
}
