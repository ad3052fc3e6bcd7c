/*
 * Extends the base starter by running an identifier query when logging is enabled, and by starting
 * the installer only if it has not started yet.
 */
package ms.bz.bd.device;

import android.content.Context;

public class ManagedInstallStarter extends InstallStarter {
    public ManagedInstallStarter(Context context, s4.ResultListener listener, s4.InstallConfig config) {
        super(context, listener, config);
    }

    @Override
    public void onInit() {
        super.onInit();
        if (s4.LoggerProvider.get().isEnabled()) {
            // With a null listener the identifier is queried but not delivered anywhere.
            new OaidServiceClient(context).queryIdentifier(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard keeps repeated onStart calls from starting the installer twice.
        if (!installer.isStarted()) {
            installer.start();
        }
    }
}
