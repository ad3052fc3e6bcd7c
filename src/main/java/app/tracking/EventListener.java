/*
 * Reports an event object as sent, failed or saved. The event itself may be null.
 */
package app.tracking;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface EventListener {
    void onEventSent(@Nullable JSONObject event);

    void onEventFailed(@Nullable JSONObject event);

    void onEventSaved(@Nullable JSONObject event);
}
