package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's PlayerList: the players online and the operators (permission level 4). */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** Plain (vanilla's placeNewPlayer): the player joins the list and its level, with level 4 if an operator. */
    public void placeNewPlayer(ServerPlayer player) {
        // Operators always get level 4 here; Minecraft uses the server's op-permission-level
        // setting.
        player.permissionLevel = ops.contains(player.m_20148_()) ? 4 : 0;
        players.add(player);
        player.m_284548_().m_8834_(player);
    }

    /** remove: the player leaves the list and its level */
    public void m_11286_(ServerPlayer player) {
        players.remove(player);
        player.m_284548_().m_143261_(player, Entity.RemovalReason.DISCARDED);
    }

    /** op: makes the profile an operator (level 4, also for a player already online) */
    public void m_5749_(GameProfile profile) {
        // Operators are held only in memory here; Minecraft also saves them to ops.json.
        ops.add(profile.getId());
        ServerPlayer p = m_11259_(profile.getId());
        if (p != null) p.permissionLevel = 4;
    }

    /** isOp */
    public boolean m_11303_(GameProfile profile) { return ops.contains(profile.getId()); }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() { return players; }

    /** getPlayer(uuid): online player or null */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

}
