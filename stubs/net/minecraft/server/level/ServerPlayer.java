// Stand-in for Minecraft's ServerPlayer: the server's player, with its network link (f_8906_, made by the
// ServerGamePacketListenerImpl constructor), its game mode and permission level (plain fields the launcher and
// PlayerList set), system messages printed to the console as "[chat] <text>", and teleports.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** connection: the packet listener holding the network Connection */
    public ServerGamePacketListenerImpl f_8906_;
    /** "survival", "creative", "adventure" or "spectator" (Minecraft's GameType) */
    public String gameMode = "survival";
    /** 0 for a plain player, 2 or more for an operator (4 is the most) */
    public int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) level; }

    /** sendSystemMessage: printed to the console, its styles after it, e.g. "[chat] Too far [red]" */
    public void m_213846_(Component message) {
        String style = message instanceof MutableComponent m && !m.styles().isEmpty()
            ? m.styles().stream().map(f -> f.name().toLowerCase(java.util.Locale.ROOT)).collect(java.util.stream.Collectors.joining(" ", " [", "]")) : "";
        // Goes to standard output here; Minecraft sends it to the player's client as a chat
        // packet.
        System.out.println("[chat] " + message.getString() + style);
    }

    /** isCreative */
    @Override
    public boolean m_7500_() { return gameMode.equals("creative"); }

    /** isSpectator */
    @Override
    public boolean m_5833_() { return gameMode.equals("spectator"); }

    /** die: the death message goes to the player: "death.attack.<msgId>" with the name, or
     *  "death.attack.<msgId>.player" with the name and the killer's */
    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        String key = "death.attack." + source.m_19385_();
        Entity by = source.m_7639_();
        // Only the dying player gets the message here; Minecraft broadcasts it to all players when
        // the showDeathMessages rule is on.
        m_213846_(by == null ? Component.m_237110_(key, m_7755_()) : Component.m_237110_(key + ".player", m_7755_(), by.m_7755_()));
    }
}
