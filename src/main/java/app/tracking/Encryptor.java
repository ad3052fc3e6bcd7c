/*
 * Maps a log level to an optional map of string pairs.
 */
package app.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public interface Encryptor {
    @Nullable
    HashMap<String,String> encrypt(@NonNull LogLevel level);
}
