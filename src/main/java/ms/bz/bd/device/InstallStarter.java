/*
 * Building the starter builds an Installer from the same context, listener and config. onInit and
 * onStart do nothing themselves. The install begins only when Installer.start is called, which
 * marks it started and hands those three values to InstallInitializer.initialize.
 */
package ms.bz.bd.device;

import android.content.Context;

/**
 * Starts the install: onInit prepares it, onStart runs its installer.
 */
public class InstallStarter {
    public final Context context;
    public final Installer installer;

    public InstallStarter(Context context, s4.ResultListener listener, s4.InstallConfig config) {
        this.context = context;
        this.installer = new Installer(context, listener, config);
    }

    public void onInit() {
    }

    public void onStart() {
    }

    /** Initializes the install (its session state and device store) when started. */
    public static class Installer {
        private final Context context;
        private final s4.ResultListener listener;
        private final s4.InstallConfig config;
        private volatile boolean started;

        Installer(Context context, s4.ResultListener listener, s4.InstallConfig config) {
            this.context = context;
            this.listener = listener;
            this.config = config;
        }

        public boolean isStarted() {
            return started;
        }

        /**
         * started is set before initialize runs, so isStarted reads true while initialization is
         * still running. Nothing here checks started, so each call runs initialize again.
         */
        public synchronized void start() {
            started = true;
            InstallInitializer.initialize(context, config, listener);
        }
    }
}
