/*
 * Supplies two optional identifier strings, and either may be null.
 */
package app.tracking;

import androidx.annotation.Nullable;

public interface IdProvider {
    @Nullable
    String getOaid();

    @Nullable String getAaid();
}
