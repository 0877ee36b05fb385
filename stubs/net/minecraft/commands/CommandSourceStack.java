package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft's CommandSourceStack, for a player running a command: its permission level, and its
 * position, look and level read from the player when asked. Replies go to the player's chat.
 */
public class CommandSourceStack {
    private static final Logger LOG = LoggerFactory.getLogger("MinecraftServer");
    private final ServerPlayer player;
    private final int permission;

    /** plain: the player as source, with that permission level (4 for an operator) */
    public CommandSourceStack(ServerPlayer player, int permission) {
        this.player = player;
        this.permission = permission;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permission >= level; }

    /** getLevel */
    public ServerLevel m_81372_() { return player.m_284548_(); }

    /** getPlayerOrException: never fails here, as every source is a player */
    public ServerPlayer m_81375_() throws CommandSyntaxException { return player; }

    /** getEntity */
    public Entity m_81373_() { return player; }

    /** getPosition: the player's feet */
    public Vec3 m_81371_() { return player.m_20182_(); }

    /**
     * sendSuccess: to the player; with broadcast also, as "[Dev: text]", to the other operators online and to
     * the server log (vanilla's sendCommandFeedback and logAdminCommands, both on)
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        Component text = message.get();
        player.m_213846_(text);
        if (broadcast) {
            // A plain literal here; the game sends the translated "commands.admin" message in grey
            // italics.
            Component admin = Component.m_237113_("[" + player.m_7755_().getString() + ": " + text.getString() + "]");
            for (ServerPlayer p : player.f_8924_.m_6846_().m_11314_()) {
                if (p != player && player.f_8924_.m_6846_().m_11303_(p.m_36316_())) {
                    p.m_213846_(admin);
                }
            }
            LOG.info(admin.getString());
        }
    }

    /** sendFailure: to the player (in red in the game) */
    public void m_81352_(Component message) {
        player.m_213846_(message);
    }
}
