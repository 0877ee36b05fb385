package cyou.rimuru.shootingstardemo.mc1201;

/** Stand-in for The Shooting Star's effect frame: this frame's partial tick and GUI size, handed to every effect's passes. */
public record ili111il1ii(float partial, int width, int height) {}
