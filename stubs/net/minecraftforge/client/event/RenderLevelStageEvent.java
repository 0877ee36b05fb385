package net.minecraftforge.client.event;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's RenderLevelStageEvent: posted at each stage of drawing the world in a frame. */
public class RenderLevelStageEvent extends Event {
    /** Stand-in for RenderLevelStageEvent.Stage: the stages, compared by identity */
    public static final class Stage {
        /** AFTER_SKY: the sky is drawn */
        public static final Stage AFTER_SKY = new Stage("after_sky");
        /** AFTER_PARTICLES: blocks, entities and particles are drawn */
        public static final Stage AFTER_PARTICLES = new Stage("after_particles");
        /** AFTER_LEVEL: the whole world is drawn */
        public static final Stage AFTER_LEVEL = new Stage("after_level");

        private final String name;

        private Stage(String name) { this.name = name; }

        @Override public String toString() { return name; }
    }

    private final Stage stage;
    private final PoseStack poseStack;
    private final Matrix4f projectionMatrix;
    private final float partialTick;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Matrix4f projectionMatrix, float partialTick, Camera camera) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.projectionMatrix = projectionMatrix;
        this.partialTick = partialTick;
        this.camera = camera;
    }

    /** getStage */
    public Stage getStage() { return stage; }
    /** getPoseStack: the camera's view rotation */
    public PoseStack getPoseStack() { return poseStack; }
    /** getProjectionMatrix */
    public Matrix4f getProjectionMatrix() { return projectionMatrix; }
    /** getPartialTick */
    public float getPartialTick() { return partialTick; }
    /** getCamera */
    public Camera getCamera() { return camera; }
}
