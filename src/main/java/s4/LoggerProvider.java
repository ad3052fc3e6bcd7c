/*
 * Keeps one AppLogger.Settings for the whole process, created when the class loads. Every get
 * returns that same object, so a change made through one caller is seen by all.
 */
package s4;

import ms.bz.bd.device.AppLogger;

public final class LoggerProvider {
    private static final AppLogger.Settings SETTINGS = new AppLogger.Settings();

    private LoggerProvider() {
    }

    /** The install's logger settings. */
    public static AppLogger.Settings get() {
        return SETTINGS;
    }
}
