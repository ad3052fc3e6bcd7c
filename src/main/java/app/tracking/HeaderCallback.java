/*
 * A deprecated hook whose onDataReady is handed a non-null JSON object.
 */
package app.tracking;

import androidx.annotation.NonNull;

import org.json.JSONObject;

@Deprecated
public interface HeaderCallback {
    void onDataReady(@NonNull JSONObject data);
}
