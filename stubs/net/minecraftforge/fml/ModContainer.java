// Stand-in for Forge's ModContainer, not the real class.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class ModContainer {
    private final IModInfo info;

    /**
     * Drops the mod id, which Forge's container keeps and reports.
     */
    public ModContainer(String modId, String version) {
        ArtifactVersion v = new DefaultArtifactVersion(version);
        this.info = new IModInfo() {
            @Override
            public ArtifactVersion getVersion() {
                return v;
            }
        };
    }

    public IModInfo getModInfo() {
        return info;
    }
}
