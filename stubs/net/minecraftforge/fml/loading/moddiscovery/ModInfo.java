package net.minecraftforge.fml.loading.moddiscovery;

/** Stand-in for Forge's ModInfo: one mod's id and version as found by the loader. */
public class ModInfo {
    /** Stand-in for Maven's ArtifactVersion as Forge uses it: a version that prints as written */
    public record ArtifactVersion(String text) {
        /**
         * The record holds only the text: unlike Maven's version, nothing is parsed or compared,
         * so two versions are equal only when their text is identical.
         */
        @Override public String toString() { return text; }
    }

    private final String modId;
    private final ArtifactVersion version;

    public ModInfo(String modId, String version) {
        this.modId = modId;
        this.version = new ArtifactVersion(version);
    }

    /** getModId */
    public String getModId() { return modId; }

    /** getVersion: toString gives e.g. "1.6.1" */
    public ArtifactVersion getVersion() { return version; }
}
