package launcher;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Starts the game: boots Mixin with the launcher's service, adds the *.mixins.json beside each
 * META-INF/mods.toml, then enters launcher.game.Game through the transforming GameLoader. The run folder is
 * "run" or the system property halley.run. The log (slf4j-simple, level halley.log or info) goes to standard output
 * with the game's lines.
 */
public final class Launch {
    private Launch() {}

    public static void main(String[] args) throws Throwable {
        System.setProperty("mixin.service", MixinService.class.getName());
        setIfAbsent("org.slf4j.simpleLogger.logFile", "System.out");
        setIfAbsent("org.slf4j.simpleLogger.showThreadName", "false");
        // mvn -q sets slf4j-simple's level to error for itself; the game's log level is halley.log (default info)
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", System.getProperty("halley.log", "info"));
        Path run = Path.of(System.getProperty("halley.run", "run"));

        MixinBootstrap.init();
        // without platform agents the side is UNKNOWN and the "client" mixins would be skipped
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        // nothing is applied until the environment reaches DEFAULT
        MixinService.phases.accept(MixinEnvironment.Phase.INIT);
        MixinService.phases.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinService.factory.createTransformer();

        GameLoader loader = new GameLoader(Launch.class.getClassLoader(), transformer);
        Thread.currentThread().setContextClassLoader(loader);
        try {
            Class.forName("launcher.game.Game", true, loader).getMethod("main", Path.class).invoke(null, run);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static void setIfAbsent(String key, String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }

    /** the *.mixins.json files at the top of each class-path folder holding a META-INF/mods.toml */
    private static List<String> mixinConfigs() throws IOException, URISyntaxException {
        List<String> configs = new ArrayList<>();
        // Configs are found here by file name beside each mods.toml, whereas Forge in the game
        // loads the configs named by each mod jar's MixinConfigs manifest attribute.
        for (URL url : Collections.list(Launch.class.getClassLoader().getResources("META-INF/mods.toml"))) {
            try (Stream<Path> files = Files.list(Path.of(url.toURI()).getParent().getParent())) {
                files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".mixins.json")).sorted().forEach(configs::add);
            }
        }
        return configs;
    }
}
