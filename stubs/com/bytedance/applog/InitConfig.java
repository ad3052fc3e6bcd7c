/* Stand-in for the AppLog SDK's InitConfig (the SDK is not served): the type that app.tracking.AppLogApi names. */
package com.bytedance.applog;

public class InitConfig {
}
