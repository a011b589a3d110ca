package de.peldedor.core.config;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The client's snapshot of the server's locked config options, per mod id. */
public final class ServerLocks {

    private static final Map<String, Set<String>> LOCKS = new ConcurrentHashMap<>();

    private ServerLocks() {
    }

    /** Replaces the locks of one mod, as the server sent them. */
    public static void set(String modId, Set<String> locks) {
        LOCKS.put(modId, Set.copyOf(locks));
    }

    /** Whether the server locks {@code option} of {@code modId}. */
    public static boolean isLocked(String modId, String option) {
        return LOCKS.getOrDefault(modId, Set.of()).contains(option);
    }

    /** Called on logout so one server's locks never apply on another. */
    public static void clear() {
        LOCKS.clear();
    }
}
