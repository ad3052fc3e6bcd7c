/* Stand-in for the drama SDK's IDJXWidget (the SDK is not served): a widget is a fragment the app adds. */
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

public interface IDJXWidget {
    Fragment getFragment();
}
