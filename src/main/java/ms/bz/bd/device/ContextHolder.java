/*
 * Holds one process-wide application context. The first getContext call looks it up by reflection
 * through ActivityThread.currentApplication, and later calls return the cached value.
 */
package ms.bz.bd.device;

import android.content.Context;

/**
 * The application context of the running app, for the route handlers.
 */
public final class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();

    private Context context;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so concurrent first calls do the lookup only once. If reflection fails, the
     * field stays null and the next call tries again.
     */
    public synchronized Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return context;
    }
}
