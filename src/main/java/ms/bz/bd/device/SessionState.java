/*
 * A mutable holder for per-session settings: app id, preferences, initialized, enabled and debug
 * flags, an account with its token, and a result listener. It offers plain getters and setters
 * with no validation or locking. References stay null and flags stay false until set.
 */
package ms.bz.bd.device;

import android.accounts.Account;
import android.content.SharedPreferences;

public class SessionState {
    public String appId;
    public SharedPreferences preferences;
    public boolean initialized;
    public boolean enabled;
    public Account account;
    public String token;
    public api.ResultListener listener;
    public boolean debug = false;

    public Account getAccount() {
        return account;
    }

    /**
     * The account and its token are set in one call so they stay paired.
     */
    public void setAccount(Account account, String token) {
        this.account = account;
        this.token = token;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setListener(api.ResultListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public api.ResultListener getListener() {
        return listener;
    }


    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getToken() {
        return token;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isDebug() {
        return debug;
    }
}
