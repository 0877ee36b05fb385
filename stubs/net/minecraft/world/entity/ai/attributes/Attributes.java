// Stand-in for Minecraft's Attributes: the attributes the code reads.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    private Attributes() {}

    /** MAX_HEALTH: default 20, from 1 to 1024 */
    public static final Attribute f_22276_ = new Attribute(20.0, 1.0, 1024.0);
}
