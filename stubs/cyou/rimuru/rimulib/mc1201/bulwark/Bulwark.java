package cyou.rimuru.rimulib.mc1201.bulwark;

import net.minecraft.server.level.ServerLevel;

/** Stand-in for RimuLib's bulwark: the columns terrain effects must leave alone. */
public final class Bulwark {
    /** Half the width of the world inside its outermost border (vanilla's 29,999,984). */
    public static final int EDGE = 29_999_984;

    private Bulwark() {}

    /** Whether the column at block x, z is spared: it lies at or past the world's outer border. */
    public static boolean spares(ServerLevel level, int x, int z) {
        return Math.abs(x) >= EDGE || Math.abs(z) >= EDGE;
    }
}
