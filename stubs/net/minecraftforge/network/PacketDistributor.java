package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge's PacketDistributor: which clients a server message goes to. */
public class PacketDistributor<T> {
    /** PLAYER: one player's client */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p.get()));

    private final Function<Supplier<T>, List<ServerPlayer>> targets;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> targets) {
        this.targets = targets;
    }

    /** with: the target given by the argument (e.g. the player) */
    public PacketTarget with(Supplier<T> argument) { return new PacketTarget(() -> targets.apply(argument)); }

    /** Stand-in for PacketDistributor.PacketTarget: the players a send reaches */
    public record PacketTarget(Supplier<List<ServerPlayer>> players) {}
}
