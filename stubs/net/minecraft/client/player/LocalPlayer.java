package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for Minecraft's LocalPlayer: the client's copy of the server player. It has the server player's
 * profile (so its UUID) and id, and each client tick takes over its position (last and current, so
 * positions between ticks match), look and health.
 */
public class LocalPlayer extends Player {
    private final ServerPlayer server;

    /**
     * Built without the client, connection, stats or recipe book the game's constructor takes.
     */
    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.m_36316_());
        this.server = server;
        mirror();
    }

    /** Takes over the server player's position, look and health (the launcher's client tick). */
    public void mirror() {
        var before = server.m_20318_(0.0F);
        m_6021_(before.f_82479_, before.f_82480_, before.f_82481_);
        m_6034_(server.m_20185_(), server.m_20186_(), server.m_20189_());
        m_146922_(server.m_146908_());
        m_146926_(server.m_146909_());
        m_21153_(server.m_21223_());
        f_19797_ = server.f_19797_;
    }

    /** displayClientMessage(message, actionBar): printed as "[chat] text" or "[actionbar] text" */
    public void m_5661_(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[actionbar] " : "[chat] ") + message.getString());
    }

    /** getId: the server player's */
    @Override public int m_19879_() { return server.m_19879_(); }

    /** isCreative: the server player's game mode */
    @Override public boolean m_7500_() { return server.m_7500_(); }

    /** isSpectator */
    @Override public boolean m_5833_() { return server.m_5833_(); }
}
