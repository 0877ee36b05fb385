package cyou.rimuru.shootingstardemo.mc1201;

import cyou.rimuru.rimulib.mc1201.api.NetApi;
import cyou.rimuru.rimulib.mc1201.client.cinematic.CameraPose;
import cyou.rimuru.rimulib.mc1201.client.cinematic.Cutscene;
import cyou.rimuru.rimulib.mc1201.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1201.client.cinematic.Shot;
import cyou.rimuru.rimulib.mc1201.client.render.ScreenFx;
import cyou.rimuru.rimulib.mc1201.net.RimuPacket;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for The Shooting Star's weapon effect (client): one of its own weapons falling on its
 * mark; the caster's film of it, a HUD count-down, and at the hit the camera shake, screen jitter
 * and a flash in the weapon's colour.
 */
public final class lil1i1ll extends lli1ll11l {
    /** What the server sends on a weapon cast: the weapon (ordinal), caster's id, origin, mark and speed. */
    public record Cast(int weapon, int casterId, Vec3 origin, Vec3 target, float speed) {
        /** Server to client. */
        static final RimuPacket<Cast> PACKET = NetApi.packet(new ResourceLocation(ShootingStarDemo.MODID, "weapon_fx"),
                Cast.class, Cast::write, Cast::read);

        /** Writes the fields in order. */
        void write(FriendlyByteBuf buf) {
            buf.m_130130_(weapon);
            buf.m_130130_(casterId);
            for (Vec3 v : new Vec3[] {origin, target}) {
                buf.writeDouble(v.f_82479_);
                buf.writeDouble(v.f_82480_);
                buf.writeDouble(v.f_82481_);
            }
            buf.writeFloat(speed);
        }

        /** Reads them back. */
        static Cast read(FriendlyByteBuf buf) {
            return new Cast(buf.m_130242_(), buf.m_130242_(), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                    new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()), buf.readFloat());
        }

        /** Sent to the caster and to players within 512 blocks of the mark. */
        static void send(ServerPlayer caster, Cast cast) {
            for (ServerPlayer p : caster.m_284548_().m_6907_()) {
                if ((p == caster || p.m_20182_().m_82554_(cast.target) < 512.0) && NetApi.canSend(p, PACKET)) NetApi.send(p, cast);
            }
        }
    }

    /** Blocks above the mark the weapon falls from. */
    static final double HEIGHT = 400.0;
    /** Plan ticks the hit's shake and flash last. */
    static final int HIT = 20;
    /** Set once the hit has shaken the camera. */
    private boolean hit;

    lil1i1ll(Cast c) {
        super(new Payload(c.casterId(), c.origin(), c.target(), 1.0F, c.speed(), 0L), liii1iii1.values()[c.weapon()]);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91074_.m_19879_() != casterId || !CutsceneDirector.automatic()) return;
        // The caster's film, on client ticks: looking up at the weapon from beside the mark, then wide at the hit.
        int flight = l1Il1i.flight;
        Vec3 mark = i1Ii11l;
        CutsceneDirector.play(new Cutscene(l1ilIi(), "Stellar Remote", l1Il1i.title(), l1Il1i.color(), 0, List.of(
                Shot.cut(0, flight - 30, (s, partial, k) -> new CameraPose(mark.m_82520_(30, 4, 30), falling(k * (flight - 30)), 60.0F, 0.0F)),
                Shot.cut(flight - 30, flight + 40, (s, partial, k) -> new CameraPose(mark.m_82520_(-60, 40, -60), mark, 70.0F, 0.0F)))));
    }

    /** Where the weapon is at plan tick t. */
    Vec3 falling(double t) {
        return i1Ii11l.m_82520_(0.0, HEIGHT * Math.max(0.0, 1.0 - t / l1Il1i.flight), 0.0);
    }

    /** Its length: the flight and the hit. */
    @Override public int liiillli1l() { return l1Il1i.flight + HIT; }

    /** At the hit, the camera shakes for everyone within 200 blocks. */
    @Override public void liiillli1l(Minecraft mc, ClientLevel level, int t) {
        if (!hit && t >= l1Il1i.flight) {
            hit = true;
            ii11lil11i.liiillli1l(i1Ii11l, 0.9F, 200.0);
        }
    }

    /** The hit's screen jitter and flash, fading over HIT plan ticks. */
    @Override public void liiillli1l(ili111il1ii frame, ScreenFx screen) {
        float k = 1.0F - (i1Ii11l(frame.partial()) - l1Il1i.flight) / HIT;
        if (k <= 0.0F || k > 1.0F) return;
        screen.shake = Math.max(screen.shake, 0.6F * k);
        screen.addFlash(l1Il1i.color(), 0.5F * k);
    }

    /** The count-down to the hit, bottom left, a row a weapon. */
    @Override public void liiillli1l(GuiGraphics gui, ili111il1ii frame) {
        float left = (l1Il1i.flight - i1Ii11l(frame.partial())) / 20.0F;
        if (left < 0) return;
        gui.m_280056_(Minecraft.m_91087_().f_91062_, String.format(Locale.ROOT, "%s hits in %.1f s", l1Il1i.title(), left),
                8, frame.height() - 20 - 10 * l1Il1i.ordinal(), 0xFF000000 | l1Il1i.color(), true);
    }
}
