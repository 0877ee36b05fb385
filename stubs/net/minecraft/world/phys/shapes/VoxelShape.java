package net.minecraft.world.phys.shapes;

/** Stand-in for Minecraft's VoxelShape: here a block's shape is either a full cube or nothing. */
public final class VoxelShape {
    /** Shapes.block() */
    public static final VoxelShape BLOCK = new VoxelShape(false);
    /** Shapes.empty() */
    public static final VoxelShape EMPTY = new VoxelShape(true);
    private final boolean empty;

    private VoxelShape(boolean empty) { this.empty = empty; }

    /** isEmpty */
    public boolean m_83281_() { return empty; }
}
