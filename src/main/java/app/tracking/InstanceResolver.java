/*
 * Looks up a tracking instance by app ID. It returns null straight away, without querying the
 * registry, when StringUtil reports the ID empty.
 */
package app.tracking;

import androidx.annotation.Nullable;

import internal.InstanceRegistry;
import internal.StringUtil;

public final class InstanceResolver {
    @Nullable
    public static AppLogApi resolve(final String appId) {
        return StringUtil.Companion.isEmpty(appId) ? null : InstanceRegistry.getInstance(appId);
    }
}
