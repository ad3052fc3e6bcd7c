package ms.bz.bd.device;

public final class PropertyReader {

    private PropertyReader() {
    }

    /** The system property's value, "" when it is not set or cannot be read. */
    public static Object get(String key) {
        try {
            return Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
