/*
 * Receives a retry delay, a success signal, or a failure with an optional JSON result.
 */
package app.tracking;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface RetryCallback {
    void onFailure(@Nullable JSONObject result);

    void onRetry(long delay);

    void onSuccess();
}
