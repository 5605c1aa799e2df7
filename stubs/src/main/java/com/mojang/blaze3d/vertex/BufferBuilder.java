// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Collects the transformed vertex positions between begin and end; nothing is uploaded.
 */
public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private final List<Vector3f> vertices = new ArrayList<>();
    private Vector3f pending;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        vertices.clear();
    }

    /** Ends the batch and returns how many vertices it held. */
    public int m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return vertices.size();
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        pending = pose.transformPosition(new Vector3f(x, y, z));
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float r, float g, float b, float a) {
        return this;
    }

    @Override
    public void m_5752_() {
        if (!building) throw new IllegalStateException("Not building!");
        vertices.add(pending);
    }
}
