package di;

import java.util.HashMap;
import java.util.Map;

/** Holds one shared instance per service type; the Application registers them at start. */
public final class ServiceLocator {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private ServiceLocator() {
    }

    public static synchronized <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    public static synchronized <T> T get(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
