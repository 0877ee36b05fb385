package cyou.rimuru.rimulib.mc1201.client.platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;

/** Stand-in for RimuLib's client platform layer (Forge here): the key bindings mods add to the controls. */
public final class ClientPlatform {
    private static final ClientPlatform INSTANCE = new ClientPlatform();
    /** Every key registered, in order. */
    private final List<KeyMapping> keys = new ArrayList<>();

    private ClientPlatform() {}

    /** The platform. */
    public static ClientPlatform get() { return INSTANCE; }

    /** Adds a key binding to the controls and returns it. */
    public KeyMapping registerKey(KeyMapping key) {
        keys.add(key);
        return key;
    }

    /** The keys registered. */
    public List<KeyMapping> keys() { return Collections.unmodifiableList(keys); }
}
