package de.peldedor.core.preset;

/** Where a preset lives. */
public enum PresetScope {

    /** The player's own presets; the default for a new preset. */
    PERSONAL,

    /** Published to the server's shared directory. */
    SHARED,

    /** Shipped built in. */
    BUILTIN
}
