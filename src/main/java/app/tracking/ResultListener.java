/*
 * Receives either a nullable JSON result or a nullable error message.
 */
package app.tracking;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface ResultListener {
    void onResult(@Nullable JSONObject result);

    void onError(@Nullable String message);
}
