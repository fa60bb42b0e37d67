package com.obrevo.utils.prototol;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of services, keyed by a class or interface. The host registers its
 * services here and the plugins look them up (and the other way round).
 */
public class WLCGProtocolService {
    private static final ConcurrentHashMap<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    /**
     * Registers service under key, replacing one registered before. A null key or service is
     * ignored.
     */
    public static <T> void registerService(Class<T> key, T service) {
        if (key == null || service == null) {
            return;
        }
        SERVICES.put(key, service);
    }

    /**
     * The service registered under key, or null.
     */
    public static <T> T getService(Class<T> key) {
        if (key == null) {
            return null;
        }
        return key.cast(SERVICES.get(key));
    }

    public static void unRegisterService(Class<?> key) {
        if (key != null) {
            SERVICES.remove(key);
        }
    }
}
