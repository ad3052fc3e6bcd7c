package ms.bz.bd.device;

public final class AppLogger {

    private AppLogger() {
    }

    /** Whether the install looks the device's OAID up when it starts. */
    public static class Settings {
        public volatile boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }
    }
}
