/*
 * Builds a SessionState from the config and the result listener, then wraps it in a
 * DefaultDeviceStore. If a StoreWrapper was registered in ServiceRegistry beforehand, it is
 * allowed to wrap the store, and the result is registered under DeviceStore.class. Any wrapper
 * must be registered before this runs to have an effect.
 */
package ms.bz.bd.device;

import android.annotation.SuppressLint;
import android.content.Context;

public class InstallInitializer {
    @SuppressLint("VisibleForTests")
    public static void initialize(Context context, s4.InstallConfig config, s4.ResultListener listener) {
        
        String appId = SpNameResolver.resolve(config.isDefaultStorage() ? "" : "device_parameters", config);
        // Debug mode appends "_local", so a resolved name "n" becomes "n_local" and debug runs get
        // a different app id.
        appId = listener.isDebug() ? appId + "_local" : appId;
        
        SessionState sessionState = new SessionState();
        sessionState.setAppId(appId);
        sessionState.setPreferences(config.getPreferences(context));
        sessionState.setEnabled(listener.isEnabled());
        sessionState.setDebug(listener.isDebug());
        // The account is paired with the name resolved from "", whatever the storage mode, unlike
        // the app id.
        sessionState.setAccount(listener.getAccount(), SpNameResolver.resolve("", config));
        sessionState.setInitialized(listener.isInitialized());
        sessionState.setListener(listener);
        
        DeviceStore store;
        if (config.isDefaultStorage()) {
            store = new DefaultDeviceStore(context, sessionState);
        } else {
            store = new DefaultDeviceStore(context, sessionState);
        }
        
        StoreWrapper delegate = ServiceRegistry.get(StoreWrapper.class);
        if (delegate != null) {
            store = delegate.wrap(DeviceStore.class, store);
        }
        
        // Registered last, so lookups of DeviceStore get the wrapped instance when a wrapper
        // exists.
        ServiceRegistry.register(DeviceStore.class, store);
    }
}
