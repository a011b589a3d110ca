// Stand-in for the game's LevelResource, not the real class: a place inside the world folder.
package net.minecraft.world.level.storage;

public final class LevelResource {
    /** ROOT: the world folder itself. */
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    public LevelResource(String id) {
        this.id = id;
    }

    /** getId */
    public String m_78187_() {
        return id;
    }
}
