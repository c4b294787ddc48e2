// Stand-in for the host (Forge 47): only what LightAura calls.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    /** Host side: the file under the run folder, for example config/lightaura-client.toml. */
    public Path file(Path runDir) {
        // Forge keeps SERVER configs in the world's serverconfig folder, not here.
        return runDir.resolve("config").resolve(modId + "-" + type.name().toLowerCase() + ".toml");
    }

    public enum Type { CLIENT, COMMON, SERVER }
}
