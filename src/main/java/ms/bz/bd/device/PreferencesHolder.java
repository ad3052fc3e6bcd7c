/*
 * Shares one private SharedPreferences file, "ug_install_settings_pref", through a
 * SingletonHolder. It also builds preference keys from api.ConfigFlags.
 */
package ms.bz.bd.device;

import android.content.Context;
import android.content.SharedPreferences;

class PreferencesHolder {

    public static final SingletonHolder<SharedPreferences> preferencesHolder =
            new SingletonHolder<SharedPreferences>() {
                @Override
                public SharedPreferences create(Object... args) {
                    // args[0] must be a Context, or the cast fails.
                    final Context context = (Context) args[0];
                    return context.getSharedPreferences("ug_install_settings_pref", Context.MODE_PRIVATE);
                }
            };

    public static SharedPreferences getPreferences(Context context) {
        return preferencesHolder.get(context);
    }


    /**
     * flags must be non-null. The three flags are tested in a fixed order, and each enabled one
     * rewrites the key once more.
     */
    public static String applyFlags(String key, api.ConfigFlags flags) {
        if (flags.useFirstKeySuffix()) {
            key = "" + key;
        }
        if (flags.useSecondKeySuffix()) {
            key = "" + key;
        }
        if (flags.useThirdKeySuffix()) {
            key = "" + key;
        }
        return key;
    }

}
