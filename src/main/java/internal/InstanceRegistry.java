/*
 * A static map from app id to AppLogApi instance. register replaces any instance already kept
 * under the same app id, and getInstance returns null for an id never registered.
 */
package internal;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.tracking.AppLogApi;

/**
 * The tracking instances, kept by their app id.
 */
public final class InstanceRegistry {
    /**
     * ConcurrentHashMap allows registering and lookups from several threads without locking; it
     * rejects null keys, so registering an instance whose app id is null throws.
     */
    private static final Map<String, AppLogApi> INSTANCES = new ConcurrentHashMap<>();

    private InstanceRegistry() {
    }

    public static void register(AppLogApi instance) {
        INSTANCES.put(instance.getAppId(), instance);
    }

    @Nullable
    public static AppLogApi getInstance(String appId) {
        return INSTANCES.get(appId);
    }
}
