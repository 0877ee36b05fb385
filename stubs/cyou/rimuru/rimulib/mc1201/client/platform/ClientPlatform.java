package cyou.rimuru.rimulib.mc1201.client.platform;

import net.minecraft.client.KeyMapping;

/** Stand-in for RimuLib's client platform layer (Forge here): adds mods' key bindings to the controls. */
public final class ClientPlatform {
    /** The one platform. */
    private static final ClientPlatform INSTANCE = new ClientPlatform();

    private ClientPlatform() {}

    /** The platform. */
    public static ClientPlatform get() { return INSTANCE; }

    /** Adds a key binding to the controls (a KeyMapping joins them as it is made) and returns it. */
    public KeyMapping registerKey(KeyMapping key) { return key; }
}
