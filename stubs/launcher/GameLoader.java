package launcher;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * The child-first loader the game runs in: every class outside the parent-first packages is read from the class
 * path and passed through Mixin's transformer before it is defined (no bytes: Mixin may make a synthetic class).
 */
final class GameLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    /** the JDK, Mixin, ASM, Guava/Gson and the launcher itself (not its game part) come from the parent */
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
        "org.objectweb.asm.", "com.google."};
    static GameLoader instance;
    private final IMixinTransformer transformer;

    GameLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("game", parent);
        this.transformer = transformer;
        instance = this;
    }

    private static boolean parentFirst(String name) {
        for (String p : PARENT_FIRST) {
            if (name.startsWith(p)) {
                return true;
            }
        }
        return name.startsWith("launcher.") && !name.startsWith("launcher.game.");
    }

    /** the class file's bytes from the parent's class path, or null; name slashed */
    static byte[] bytes(String name) throws IOException {
        try (InputStream in = GameLoader.class.getClassLoader().getResourceAsStream(name + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentFirst(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try {
                    // Mixin is the only transformer here, whereas the game's class loader also
                    // applies access transformers and coremods before it defines a class.
                    bytes = transformer.transformClassBytes(name, name, bytes(name.replace('.', '/')));
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }
}
