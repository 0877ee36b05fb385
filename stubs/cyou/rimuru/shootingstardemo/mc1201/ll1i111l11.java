package cyou.rimuru.shootingstardemo.mc1201;

import cyou.rimuru.rimulib.mc1201.api.NetApi;
import cyou.rimuru.rimulib.mc1201.net.RimuPacket;
import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;
import cyou.rimuru.rimulib.mc1201.skill.Tuning;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for The Shooting Star's remote, server side: cast requests, cooldowns and refusals. */
public final class ll1i111l11 {
    /** Each player's cooldown ends (game tick), by remote index. */
    static final Map<UUID, long[]> COOLDOWNS = new HashMap<>();
    /** Each player's last choice to cast for everyone. */
    static final Map<UUID, Boolean> EVERYONE = new HashMap<>();

    /** The remote's cast request as its client sends it: index, sliders, for everyone, trait choice. */
    public record Request(int index, float power, float damage, float speed, float width, boolean everyone, int choice) {
        /** The request packet, client to server. */
        public static final RimuPacket<Request> PACKET = NetApi.packet(new ResourceLocation(ShootingStarDemo.MODID, "cast"),
                Request.class, Request::write, Request::read);

        /** Writes the fields in order. */
        void write(FriendlyByteBuf buf) {
            buf.m_130130_(index);
            buf.writeFloat(power);
            buf.writeFloat(damage);
            buf.writeFloat(speed);
            buf.writeFloat(width);
            buf.writeBoolean(everyone);
            buf.m_130130_(choice);
        }

        /** Reads them back in the same order. */
        static Request read(FriendlyByteBuf buf) {
            return new Request(buf.m_130242_(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readBoolean(), buf.m_130242_());
        }
    }

    private ll1i111l11() {}

    /**
     * A cast request from the remote: the skill at that index, refused while its cooldown runs;
     * a cast that goes through starts the skill's cooldown.
     */
    public static void liiillli1l(ServerPlayer player, int index, float power, float damage, float speed, float width,
                                  boolean everyone, int choice) {
        Skill skill = SkillSet.byIndex(ShootingStarDemo.MODID, index);
        if (skill == null) {
            liiillli1l(player, "The remote has no skill in slot " + index);
            return;
        }
        ShootingStarDemo.LOG.info("{} asks the remote for {} (slot {}, trait {})",
                player.m_36316_().getName(), skill.id(), index, choice);
        EVERYONE.put(player.m_20148_(), everyone);
        liiillli1l(player);
        long now = player.m_284548_().m_46467_();
        long[] until = COOLDOWNS.get(player.m_20148_());
        if (until != null && index < until.length && until[index] > now) {
            liiillli1l(player, String.format(Locale.ROOT, "%s is recharging: %.1f s left", skill.title(), (until[index] - now) / 20.0F));
            return;
        }
        if (SkillSet.of(skill).cast(player, skill, new Tuning(power, damage, speed, width)) && skill.cooldown() > 0) {
            long[] ends = COOLDOWNS.merge(player.m_20148_(), new long[index + 1],
                    (old, fresh) -> old.length > index ? old : Arrays.copyOf(old, index + 1));
            ends[index] = now + skill.cooldown();
        }
    }

    /** Before a cast: the player's cooldown record goes once every cooldown in it has run out. */
    public static void liiillli1l(ServerPlayer player) {
        long now = player.m_284548_().m_46467_();
        long[] until = COOLDOWNS.get(player.m_20148_());
        if (until != null && Arrays.stream(until).allMatch(end -> end <= now)) COOLDOWNS.remove(player.m_20148_());
    }

    /** Refuses: tells the player why, in red. */
    public static void liiillli1l(ServerPlayer player, String message) {
        player.m_213846_(Component.m_237113_(message).m_130940_(ChatFormatting.RED));
    }

    /** Whether the caster's last request was cast for everyone. */
    public static boolean liiillli1l(UUID caster) {
        return EVERYONE.getOrDefault(caster, false);
    }
}
