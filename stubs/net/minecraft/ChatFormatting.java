// Stand-in for Minecraft's ChatFormatting: the text colours and styles the code applies (their § codes and RGB
// only show in game).
package net.minecraft;

/**
 * Four of the game's formattings.
 */
public enum ChatFormatting {
    /** GOLD, 0xFFAA00 */
    GOLD,
    /** RED, 0xFF5555 */
    RED,
    /** YELLOW, 0xFFFF55 */
    YELLOW,
    /** BOLD */
    BOLD
}
