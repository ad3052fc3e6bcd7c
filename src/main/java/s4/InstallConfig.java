package s4;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How the app configures the install: its storage and its preferences.
 */
public interface InstallConfig {
    boolean isDefaultStorage();

    SharedPreferences getPreferences(Context context);
}
