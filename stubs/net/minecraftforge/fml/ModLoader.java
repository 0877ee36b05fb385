package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.LoadingModList;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Stand-in for Forge's mod loader. load(): lists the two stand-in mods (known here as their jars would be found)
 * and every mod of each META-INF/mods.toml on the class path (its @Mod class found by scanning that class-path
 * folder), constructs them in that order, registers their DeferredRegisters and loads their configs.
 * setup(): common setup, then client setup, on every mod bus.
 */
public final class ModLoader {
    private static final Logger LOG = LoggerFactory.getLogger("ModLoader");
    /** mod id, version, @Mod class of the stand-in mods, loaded before the ones in mods.toml */
    private static final String[][] KNOWN = {
        {"rimulib", "1.2.2", "cyou.rimuru.rimulib.mc1201.RimuLib"},
        {"shooting_star_demo", "1.6.1", "cyou.rimuru.shootingstardemo.mc1201.ShootingStarDemo"}};

    private ModLoader() {}

    /** plain: finds, lists and constructs the mods, then registry entries and configs (from configDir) */
    public static void load(Path configDir) {
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<ModContainer> mods = new ArrayList<>();
        // Mods are constructed in list order here, while Forge sorts them by their declared
        // dependencies first.
        for (String[] k : KNOWN) {
            mods.add(new ModContainer(new ModInfo(k[0], k[1]), k[2]));
        }
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                Path root = Path.of(url.toURI()).getParent().getParent();
                Map<String, String> classes = modClasses(root);
                Config toml = new TomlParser().parse(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
                for (Config m : toml.<List<Config>>get("mods")) {
                    String id = m.get("modId");
                    String version = m.getOrElse("version", "1");
                    // ${file.jarVersion} has no jar to read outside one, as in a Forge dev run
                    if (version.startsWith("${")) {
                        version = "0.0NONE";
                    }
                    if (!classes.containsKey(id)) {
                        throw new IllegalStateException("No @Mod(\"" + id + "\") class under " + root);
                    }
                    mods.add(new ModContainer(new ModInfo(id, version), classes.get(id)));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Reading mods.toml failed", e);
        }
        LoadingModList.of(mods.stream().map(ModContainer::getModInfo).toList());
        new ModList(mods);
        for (ModContainer c : mods) {
            LOG.info("Constructing mod {} {}", c.getModId(), c.getModInfo().getVersion());
            c.construct(loader);
        }
        // One RegisterEvent covers every registry here, while Forge posts one per registry, each
        // naming its registry key.
        postToMods(new RegisterEvent());
        // Server configs load here from configDir with the rest, while Forge loads them per world
        // from its serverconfig folder when a server starts.
        for (ModConfig.Type type : ModConfig.Type.values()) {
            ConfigTracker.INSTANCE.loadConfigs(type, configDir);
        }
    }

    /** plain: common setup on every mod bus, then (client) client setup */
    public static void setup(boolean client) {
        // Each mod hears setup in turn on this thread, while Forge dispatches these events to mods
        // in parallel on worker threads.
        postToMods(new FMLCommonSetupEvent());
        if (client) {
            postToMods(new FMLClientSetupEvent());
        }
    }

    /** plain: posts the event on every mod bus in loading order, each mod active while it hears it */
    public static void postToMods(Event event) {
        for (ModContainer c : ModList.get().containers()) {
            c.post(event);
        }
    }

    /** mod id -> class name of each class under root annotated @Mod, read without loading the classes */
    private static Map<String, String> modClasses(Path root) throws IOException {
        Map<String, String> found = new HashMap<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                new ClassReader(Files.readAllBytes(p)).accept(new ClassVisitor(Opcodes.ASM9) {
                    private String name;

                    @Override
                    public void visit(int version, int access, String name, String sig, String sup, String[] ifs) {
                        this.name = name.replace('/', '.');
                    }

                    @Override
                    public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                        return !desc.equals("Lnet/minecraftforge/fml/common/Mod;") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String key, Object value) {
                                found.put((String) value, name);
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
        return found;
    }
}
