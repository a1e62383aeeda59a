// Stand-in for Minecraft's Camera: where the frame is seen from, and the view rotation made from yaw, pitch and roll.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();

    /** Places the camera; angles in degrees, yaw turning as the entity's yaw does. */
    public void setup(Vec3 eye, float yaw, float pitch, float roll) {
        position = eye;
        rotation.rotationYXZ((float) Math.toRadians(-yaw), (float) Math.toRadians(pitch), (float) Math.toRadians(roll));
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Quaternionf m_253121_() {
        return rotation;
    }
}
