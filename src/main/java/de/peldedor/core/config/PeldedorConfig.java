package de.peldedor.core.config;

import de.peldedor.core.PeldedorCore;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A mod's config whose options the server can lock. Other mods create one with their mod id;
 * every change of the locked set is pushed to the connected clients.
 */
public class PeldedorConfig {

    private static final List<PeldedorConfig> ALL = new CopyOnWriteArrayList<>();

    private final String modId;
    private final Set<String> locks = new TreeSet<>();

    public PeldedorConfig(String modId) {
        this.modId = modId;
        ALL.add(this);
    }

    /** Every config created so far, in creation order. */
    public static List<PeldedorConfig> all() {
        return Collections.unmodifiableList(ALL);
    }

    public String modId() {
        return modId;
    }

    /** A snapshot of the locked option names. */
    public Set<String> currentLocks() {
        synchronized (locks) {
            return Collections.unmodifiableSet(new TreeSet<>(locks));
        }
    }

    /** Locks or unlocks an option; a change of the set reaches every connected client. */
    public void setLocked(String option, boolean locked) {
        boolean changed;
        synchronized (locks) {
            changed = locked ? locks.add(option) : locks.remove(option);
        }
        if (changed) PeldedorCore.broadcastLocks(this);
    }
}
