/*
 * Receives events in two forms: a flat category, tag, label and values record, or a named JSON
 * payload.
 */
package app.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface EventCallback {
    void onEvent(@NonNull String category, @NonNull String tag, String label, long value, long extValue, String extra);

    void onEventV3(@NonNull String eventType, @Nullable JSONObject data);
}
