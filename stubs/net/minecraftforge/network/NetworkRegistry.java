package net.minecraftforge.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/** Stand-in for Forge's NetworkRegistry: the channels, each with its protocol version and what versions it accepts. */
public final class NetworkRegistry {
    static final List<SimpleChannel> CHANNELS = new CopyOnWriteArrayList<>();

    private NetworkRegistry() {}

    /** newSimpleChannel: clientAccepted tests the server's version on the client, serverAccepted the client's on the server */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        SimpleChannel channel = new SimpleChannel(name, version.get(), clientAccepted, serverAccepted);
        // A second channel under a name already used is added here too, where Forge refuses a
        // channel name that is already registered.
        CHANNELS.add(channel);
        return channel;
    }

    /** acceptMissingOr: accepts that version (or, in Forge, the channel missing at the other end, which can't happen here:
     *  both ends are the one game, with the same mods) */
    public static Predicate<String> acceptMissingOr(String version) { return version::equals; }
}
