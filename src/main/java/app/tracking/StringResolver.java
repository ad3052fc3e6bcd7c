package app.tracking;

import androidx.annotation.Nullable;

import internal.InstanceRegistry;
import internal.StringUtil;

public final class StringResolver {
    @Nullable
    public static AppLogApi resolve(final String appId) {
        AppLogApi instance;
        // An empty app ID yields null without querying the registry.
        if(StringUtil.Companion.isEmpty(appId)) {
            instance = null;
        } else {
            instance = InstanceRegistry.getInstance(appId);
        }

        return instance;
    }
}
