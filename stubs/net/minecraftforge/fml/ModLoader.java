// Stand-in for the host (Forge 47): loads a mod the way Forge does for this one, for the example and
// the tests.
package net.minecraftforge.fml;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class ModLoader {
    public final Minecraft minecraft;
    private final Path runDir;
    private final IEventBus modBus = IEventBus.create();
    private final ModLoadingContext context;

    private ModLoader(Path runDir, Class<?> modClass) throws Exception {
        this.runDir = runDir;
        minecraft = Minecraft.start();
        MinecraftForge.EVENT_BUS = IEventBus.create();
        String modId = modClass.getAnnotation(Mod.class).value();
        context = ModLoadingContext.begin(modId);
        FMLJavaModLoadingContext.begin(modBus);
        modClass.getDeclaredConstructor().newInstance();
        // A new game start: no config is loaded until loadConfigs.
        for (ModConfig config : context.configs) config.getSpec().unload();
        for (Class<?> type : subscribers(modClass, modId)) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
    }

    /** Constructs the @Mod class and registers its @Mod.EventBusSubscriber classes. */
    public static ModLoader construct(Path runDir, Class<?> modClass) throws Exception {
        return new ModLoader(runDir, modClass);
    }

    /** All of it: construct, load the configs, then client setup. */
    public static ModLoader load(Path runDir, Class<?> modClass) throws Exception {
        ModLoader loader = construct(runDir, modClass);
        loader.loadConfigs();
        loader.setupClient();
        return loader;
    }

    public void loadConfigs() {
        readConfigs(ModConfigEvent.Loading::new);
    }

    public void reloadConfigs() {
        readConfigs(ModConfigEvent.Reloading::new);
    }

    private void readConfigs(Function<ModConfig, ModConfigEvent> event) {
        for (ModConfig config : context.configs) {
            config.getSpec().load(config.file(runDir));
            modBus.post(event.apply(config));
        }
    }

    public void setupClient() {
        modBus.post(new RegisterKeyMappingsEvent(minecraft.keyMappings));
        modBus.post(new FMLClientSetupEvent());
    }

    /** The mod's classes, from its jar or folder, that carry @Mod.EventBusSubscriber for this mod. */
    private static List<Class<?>> subscribers(Class<?> modClass, String modId) throws Exception {
        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        if (Files.isRegularFile(root)) root = FileSystems.newFileSystem(root).getPath("/");
        // Only the mod class's package and the packages under it are scanned, while Forge scans
        // the whole mod file, so subscribers in other packages are missed here.
        Path dir = root.resolve(modClass.getPackageName().replace('.', '/'));
        Path base = root;
        try (Stream<Path> files = Files.walk(dir)) {
            // A subscriber with no modid never matches here, whereas Forge treats a missing modid
            // as the id of the mod being loaded.
            return files.map(f -> base.relativize(f).toString())
                    .filter(f -> f.endsWith(".class"))
                    .sorted()
                    .<Class<?>>map(f -> load(f.substring(0, f.length() - 6).replace('/', '.'), modClass.getClassLoader()))
                    .filter(c -> c.isAnnotationPresent(Mod.EventBusSubscriber.class)
                            && c.getAnnotation(Mod.EventBusSubscriber.class).modid().equals(modId))
                    .toList();
        }
    }

    private static Class<?> load(String name, ClassLoader loader) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
