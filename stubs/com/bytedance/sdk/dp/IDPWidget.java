/* Stand-in for the feed SDK's widget (the SDK is not served): a fragment the app adds. */
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();
}
