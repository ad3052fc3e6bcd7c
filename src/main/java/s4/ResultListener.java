package s4;

import android.accounts.Account;

/**
 * What the app tells the install about itself when it starts it.
 */
public interface ResultListener extends api.ResultListener {
    boolean isDebug();

    boolean isEnabled();

    boolean isInitialized();

    Account getAccount();
}
