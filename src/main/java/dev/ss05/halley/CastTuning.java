/*
 * A value record of one cast's power, damage cap and speed, with DEFAULT for when the remote
 * supplies none, and cap to hold a hit's amount to the damage.
 */
package dev.ss05.halley;

/** One cast's knobs: the add-on's copy of the remote's tuning, without width. Damage may be +∞. */
public record CastTuning(float power, float damage, float speed) {
    /** The remote's own defaults, used when it hands over no tuning. */
    public static final CastTuning DEFAULT = new CastTuning(1.0F, 20.0F, 1.0F);

    /** A hit held to the cast's damage, e.g. 30 with damage 20 gives 20; infinite damage holds nothing. */
    public float cap(float amount) {
        return Math.min(amount, damage);
    }
}
