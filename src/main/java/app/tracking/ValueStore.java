/*
 * Holds one string: reads may return null, but a write needs a non-null value.
 */
package app.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ValueStore {
    @Nullable
    String getValue();

    void setValue(@NonNull String value);
}
