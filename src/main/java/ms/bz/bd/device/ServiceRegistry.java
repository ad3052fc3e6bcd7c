package ms.bz.bd.device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceRegistry {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    public static <T> T get(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }

    /** Registers the service under its type; null takes the type's service away. */
    public static <T> void register(Class<T> type, T service) {
        if (service == null) {
            SERVICES.remove(type);
        } else {
            SERVICES.put(type, service);
        }
    }
}
