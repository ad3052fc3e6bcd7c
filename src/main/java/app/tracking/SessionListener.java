/*
 * Notified when an event record is logged, updated or removed, each identified by a numeric ID and
 * a non-null name. Only a removal carries no data.
 */
package app.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface SessionListener {
    void onEventLogged(long id, @NonNull String name, @Nullable JSONObject data);

    void onEventRemoved(long id, @NonNull String name);

    void onEventUpdated(long id, @NonNull String name, @Nullable JSONObject data);
}
