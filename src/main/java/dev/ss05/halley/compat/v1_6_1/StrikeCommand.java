/*
 * Registers the /ssa command tree and runs its three branches. The strike branch finds a listed
 * remote skill by id, builds a tuning from the skill's initial values and any power, damage and
 * speed given, then casts it through the skill's own set. During that one call it holds the aim
 * and the cooldown bypass in place. The flare branch turns a tier word into 1 to 3 and schedules a
 * flare, and the zones branch lists or clears Proxima's radiation zones in the source's level.
 * Each branch returns a count as the command result.
 */
package dev.ss05.halley.compat.v1_6_1;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import cyou.rimuru.rimulib.mc1201.skill.Power;
import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;
import cyou.rimuru.rimulib.mc1201.skill.Tuning;

import dev.ss05.halley.NoCooldown;
import dev.ss05.halley.ProximaConfig;
import dev.ss05.halley.world.ProximaStrike;
import dev.ss05.halley.world.SolarFlares;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /ssa}: cast a remote skill with no cooldown at the asked strength,
 * schedule a solar flare, or list and clear Proxima's radiation zones.
 * Operators only.
 */
final class StrikeCommand {

    /** Shown in the help, and before any strike past the remote's own range. */
    private static final String WARNING = "No limits: values past the remote's own range can freeze or crash the server.";

    /**
     * Thrown when the skill set's cast returns false, so the command fails instead of reporting a
     * strike.
     */
    private static final SimpleCommandExceptionType FAILED = new SimpleCommandExceptionType(
        Component.m_237113_("The skill didn't cast (see the message above)."));

    private StrikeCommand() {}

    static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires check with level 2 guards every branch. A bare /ssa, /ssa strike or /ssa
        // flare falls back to the help text. The skill suggestions match the lookup in strike:
        // hidden sets and locked slots are left out.
        dispatcher.register(Commands.m_82127_("ssa").requires(source -> source.m_6761_(2))
            .executes(StrikeCommand::help)
            .then(Commands.m_82127_("strike").executes(StrikeCommand::help)
                .then(Commands.m_82129_("skill", StringArgumentType.word())
                    .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                        SkillSet.all().stream().filter(set -> !set.hidden).flatMap(set -> set.skills.stream())
                            .filter(skill -> !(skill instanceof LockedSkill))
                            .map(Skill::id), builder))
                    .executes(context -> strike(context, false, 0))
                    .then(tuned(false))
                    .then(Commands.m_82127_("at")
                        .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                            .executes(context -> strike(context, true, 0))
                            .then(tuned(true))))))
            // without seconds, the flare uses the config's warning time
            .then(Commands.m_82127_("flare").executes(StrikeCommand::help)
                .then(Commands.m_82129_("tier", StringArgumentType.word())
                    .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(
                        new String[] { "minor", "major", "cataclysm" }, builder))
                    .executes(context -> flare(context, ProximaConfig.tuning().warningSeconds()))
                    .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, 600))
                        .executes(context -> flare(context, IntegerArgumentType.getInteger(context, "seconds"))))))
            .then(Commands.m_82127_("zones")
                .executes(StrikeCommand::listZones)
                .then(Commands.m_82127_("list").executes(StrikeCommand::listZones))
                .then(Commands.m_82127_("clear").executes(context -> {
                    // The number of cleared zones is the command's result, so clearing nothing
                    // gives 0.
                    int cleared = ProximaStrike.clearZones(context.getSource().m_81372_());
                    context.getSource().m_288197_(() -> Component.m_237113_("Cleared " + cleared + " radiation zone(s) in this world."), true);
                    return cleared;
                }))));
    }

    /** /ssa zones: the radiation zones in this world, a line each. */
    private static int listZones(CommandContext<CommandSourceStack> context) {
        // With no zones, only the header line is sent and the result is 0. Otherwise a header is
        // sent, then each zone indented two spaces, and the result is the zone count.
        List<String> lines = ProximaStrike.zoneLines(context.getSource().m_81372_());
        context.getSource().m_288197_(() -> Component.m_237113_(lines.isEmpty() ? "No radiation zones in this world."
            : lines.size() + " radiation zone(s) in this world:"), false);
        for (String line : lines) {
            context.getSource().m_288197_(() -> Component.m_237113_("  " + line), false);
        }
        return lines.size();
    }

    /** /ssa flare: a flare near the asker, after the given warning seconds. */
    private static int flare(CommandContext<CommandSourceStack> context, int seconds) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // The tier word is lower-cased with the root locale, so MAJOR gives 2. Suggestions don't
        // restrict a word argument, so any other word reaches the default branch and fails.
        int tier = switch (StringArgumentType.getString(context, "tier").toLowerCase(Locale.ROOT)) {
            case "minor" -> 1;
            case "major" -> 2;
            case "cataclysm" -> 3;
            default -> throw new SimpleCommandExceptionType(Component.m_237113_("A flare is minor, major or cataclysm")).create();
        };
        // The tier here is 1 to 3, and the seconds are either the typed 1 to 600 or the config's
        // warning time.
        SolarFlares.schedule(player, tier, seconds);
        return 1;
    }

    /** Optional power, damage and speed, each its own terminal. */
    private static ArgumentBuilder<CommandSourceStack, ?> tuned(boolean at) {
        // The arguments nest, so damage can only follow power and speed can only follow damage.
        // The number passed to strike says how many were typed, from 1 for power alone to 3 for
        // all. Damage is a word so that inf can be typed.
        return Commands.m_82129_("power", FloatArgumentType.floatArg(0.01F))
            .executes(context -> strike(context, at, 1))
            .then(Commands.m_82129_("damage", StringArgumentType.word())
                .executes(context -> strike(context, at, 2))
                .then(Commands.m_82129_("speed", FloatArgumentType.floatArg(0.01F))
                    .executes(context -> strike(context, at, 3))));
    }

    private static int help(CommandContext<CommandSourceStack> context) {
        context.getSource().m_288197_(() -> Component.m_237113_(
            "/ssa strike <skill> [at <x y z>] [power] [damage|inf] [speed]: casts a remote skill as you, aimed where you look (or at x y z), with no cooldown. "
                + "Unset values are the skill's defaults."), false);
        context.getSource().m_288197_(() -> Component.m_237113_(
            "/ssa flare <minor|major|cataclysm> [seconds]: a solar flare near you, announced to your world first "
                + "(seconds: the warning, else the config's warning_seconds)."), false);
        context.getSource().m_288197_(() -> Component.m_237113_(
            "/ssa zones [list|clear]: Proxima's radiation zones in your world: where they are and how long they have left, or clear them all."), false);
        context.getSource().m_288197_(() -> Component.m_237113_(WARNING).m_130940_(ChatFormatting.RED), false);
        return 1;
    }

    /**
     * given is 0 to 3 and decides which of power, damage and speed come from the arguments and
     * which come from the skill's initial tuning.
     */
    private static int strike(CommandContext<CommandSourceStack> context, boolean at, int given) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String id = StringArgumentType.getString(context, "skill");
        // Matches the id case-insensitively over the same non-hidden, unlocked skills the
        // suggestions offer and takes the first hit, so a locked slot reports that no such skill
        // exists.
        Skill skill = SkillSet.all().stream().filter(set -> !set.hidden).flatMap(set -> set.skills.stream())
            .filter(s -> s.id().equalsIgnoreCase(id) && !(s instanceof LockedSkill))
            .findFirst().orElseThrow(() -> new SimpleCommandExceptionType(Component.m_237113_("No remote skill called " + id)).create());

        // the remote's defaults, overridden by whatever was given
        Tuning base = Tuning.initial(skill);
        float power = given >= 1 ? FloatArgumentType.getFloat(context, "power") : base.power();
        float damage = given >= 2 ? damage(StringArgumentType.getString(context, "damage")) : base.damage();
        float speed = given >= 3 ? FloatArgumentType.getFloat(context, "speed") : base.speed();
        Tuning tuning = new Tuning(power, damage, speed, base.width());
        // past the remote's own range the warning is said in red
        Power powers = Tuning.power(skill);
        Power speeds = Tuning.speed(skill);
        // Power is checked only against its ceiling, speed against both ends. A skill with no
        // range for one of them skips that check. The cast still goes ahead after the warning.
        if ((powers != null && power > powers.max()) || (speeds != null && (speed > speeds.max() || speed < speeds.min()))) {
            context.getSource().m_288197_(() -> Component.m_237113_(WARNING).m_130940_(ChatFormatting.RED), true);
        }

        // the aim and the cooldown bypass hold for this one cast only
        StrikeAim.set(at ? Vec3Argument.m_120844_(context, "pos") : null);
        // Both overrides are set just before the cast and undone in finally, so a cast that throws
        // can't leave the cooldown bypass or the aim in place for later casts.
        NoCooldown.forced(true);
        boolean cast;
        try {
            cast = SkillSet.of(skill).cast(player, skill, tuning);
        } finally {
            NoCooldown.forced(false);
            StrikeAim.set(null);
        }
        if (!cast) {
            throw FAILED.create();
        }
        // The root locale keeps a dot as the decimal mark, so a position of 100, 64, -20 gives "
        // at 100.0 64.0 -20.0".
        String where = at ? String.format(Locale.ROOT, " at %.1f %.1f %.1f",
            Vec3Argument.m_120844_(context, "pos").f_82479_, Vec3Argument.m_120844_(context, "pos").f_82480_,
            Vec3Argument.m_120844_(context, "pos").f_82481_) : "";
        // An infinite damage is printed as inf, matching what the player can type.
        context.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
            "%s%s (power %s, damage %s, speed %s)", skill.title(), where,
            power, Float.isInfinite(damage) ? "inf" : damage, speed)), true);
        return 1;
    }

    /** Parses a damage value: a number above 0, or inf (also the infinity sign). */
    private static float damage(String text) throws CommandSyntaxException {
        // Checked before parsing, because Float.parseFloat does not read the word inf or the
        // infinity sign.
        if (text.equalsIgnoreCase("inf") || text.equals("\u221E")) {
            return Float.POSITIVE_INFINITY;
        }
        try {
            float value = Float.parseFloat(text);
            // Zero, negatives and text that doesn't parse all fall through to the same error.
            // Infinity spelled out in full parses as a number above 0 and is kept.
            if (value > 0F && !Float.isNaN(value)) {
                return value;
            }
        } catch (NumberFormatException ignored) {}
        throw new SimpleCommandExceptionType(Component.m_237113_("Damage is a number above 0, or inf")).create();
    }
}
