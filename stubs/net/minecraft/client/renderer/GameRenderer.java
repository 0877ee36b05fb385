package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Stand-in for Minecraft's GameRenderer: places the camera and runs the level pass of a frame. */
public class GameRenderer {
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex", new VertexFormat());
    private final Minecraft minecraft;
    private final Camera camera = new Camera();

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    /** getPositionTexShader */
    public static ShaderInstance m_172820_() { return POSITION_TEX; }

    /** getMainCamera */
    public Camera m_109153_() { return camera; }

    /** getDepthFar: 4 x the render distance in blocks, e.g. 12 chunks give 768 */
    public float m_172790_() { return minecraft.f_91066_.m_193772_() * 16 * 4.0F; }

    /**
     * The level part of a frame (Minecraft's renderLevel, reduced): camera at the player's eyes, a 70 degree
     * projection, the view turned to the camera's look, then the level renderer with {@code pass} for what
     * Forge's level-stage events draw.
     */
    public void renderLevel(float partial, LevelRenderer.Pass pass) {
        if (minecraft.f_91074_ == null) return;
        camera.setup(minecraft.f_91074_, partial);
        var window = minecraft.m_91268_();
        // Always 70 degrees, unlike the game, which uses the fov option and its sprint and Forge
        // fov changes; nor is the view bobbed by walking or hurt.
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0),
                (float) window.m_85441_() / Math.max(1, window.m_85442_()), 0.05F, m_172790_());
        PoseStack pose = new PoseStack();
        pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(camera.m_90589_())));
        pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(camera.m_90590_() + 180.0F)));
        minecraft.f_91060_.renderLevel(pose, partial, camera, projection, pass);
    }
}
