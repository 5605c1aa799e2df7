package com.example.blockfinder.platform;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;

/**
 * Keeps the game's line-drawing calls in one place, so a change in the rendering API only touches
 * this class. A batch is begin, any number of addLine calls, then end.
 */
public final class VersionCompat {

    private VersionCompat() {
    }

    /**
     * Starts a batch of position+colour debug lines on the shared tesselator, with blending on so
     * the alpha of each line is honoured.
     */
    public static BufferBuilder beginDebugLines() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
        return buffer;
    }

    /**
     * Emits one line as two vertices, both transformed by the matrix and given the same colour.
     */
    public static void addLine(BufferBuilder buffer, Matrix4f matrix, float x1, float y1, float z1,
                               float x2, float y2, float z2, float r, float g, float b, float a) {
        buffer.m_252986_(matrix, x1, y1, z1).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x2, y2, z2).m_85950_(r, g, b, a).m_5752_();
    }

    /**
     * Ends the batch. With vertices it is drawn; without, the builder is only closed, so the next
     * begin starts clean.
     */
    public static void endDebugLines(BufferBuilder buffer, boolean hasVertices) {
        if (hasVertices) {
            Tesselator.m_85913_().m_85914_();
        } else {
            buffer.m_231175_();
        }
    }
}
