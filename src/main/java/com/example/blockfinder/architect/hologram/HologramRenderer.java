package com.example.blockfinder.architect.hologram;

import com.example.blockfinder.architect.model.VoxelVolume;
import com.example.blockfinder.platform.VersionCompat;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Draws the hologram projects in the world: ghost blocks that are still to be placed, red boxes
 * around cells holding the wrong block, the targeted ghost block and each project's bounding box.
 * All positions are drawn relative to the camera, so large world coordinates keep their precision.
 */
public class HologramRenderer {

    private static final int FULL_BRIGHT = 15728880;

    public static void renderHolograms(PoseStack pose, Vec3 camera, MultiBufferSource.BufferSource buffers, float partialTick) {
        if (!HologramManager.isActive()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // A pending preview is the only thing drawn; otherwise every visible listed project is.
        List<HologramManager.HologramProject> projects = new ArrayList<>();
        HologramManager.HologramProject focused = HologramManager.getFocusedProject();
        if (HologramManager.isBuildPending()) {
            if (focused != null) projects.add(focused);
        } else {
            for (HologramManager.HologramProject p : HologramManager.getActiveProjects()) {
                if (p.isVisible() && p.getVolume() != null) projects.add(p);
            }
        }
        if (projects.isEmpty()) return;

        double cx = camera.f_82479_;
        double cy = camera.f_82480_;
        double cz = camera.f_82481_;
        long gameTime = mc.f_91073_.m_46467_();

        com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.depthFunc(org.lwjgl.opengl.GL11.GL_LEQUAL);

        // 1. Ghost blocks: uncompleted, renderable and not sitting in a cell that holds a wrong
        // block (that cell gets a red box instead).
        net.minecraft.client.renderer.block.BlockRenderDispatcher blockRenderer = mc.m_91289_();
        net.minecraft.client.renderer.entity.ItemRenderer itemRenderer = mc.m_91291_();
        for (HologramManager.HologramProject p : projects) {
            // Translucent ghosts are drawn shrunk about the cell centre, so the real world stays
            // visible around them; opaque ghosts fill the whole cell.
            boolean translucent = p.getDisplayMode() == HologramManager.DisplayMode.TRANSLUCENT;
            float scale = translucent ? 0.75f : 1.0f;
            int rot = p.getRotationDeg();
            for (VoxelVolume.VoxelEntry v : p.getRenderableVoxels()) {
                if (v.state == null || v.state.m_60734_() == Blocks.f_50016_) continue;
                if (p.isVoxelCompleted(v.x, v.y, v.z) || p.isVoxelWrong(v.x, v.y, v.z)) continue;
                BlockPos wp = p.getWorldPosForVoxel(v.x, v.y, v.z);
                BlockState state = HologramManager.rotateBlockState(v.state, rot);

                pose.m_85836_();
                pose.m_252880_((float) (wp.m_123341_() - cx + 0.5), (float) (wp.m_123342_() - cy + 0.5), (float) (wp.m_123343_() - cz + 0.5));
                pose.m_85841_(scale, scale, scale);
                try {
                    if (state.m_60799_() == RenderShape.MODEL) {
                        // Block models start at the cell corner, item models at its centre.
                        pose.m_252880_(-0.5f, -0.5f, -0.5f);
                        blockRenderer.m_110912_(state, pose, buffers, FULL_BRIGHT, OverlayTexture.f_118083_);
                    } else {
                        ItemStack stack = new ItemStack(state.m_60734_());
                        itemRenderer.m_115143_(stack, ItemDisplayContext.NONE, false, pose, buffers, FULL_BRIGHT,
                                OverlayTexture.f_118083_, itemRenderer.m_174264_(stack, null, null, 0));
                    }
                } catch (Throwable ignored) {
                    // A failure on one ghost skips only that ghost.
                }
                pose.m_85849_();
            }
        }
        try { buffers.m_109911_(); } catch (Throwable ignored) {}

        // 2. One line batch for the outlines, boxes and highlights.
        BufferBuilder buffer = VersionCompat.beginDebugLines();
        Matrix4f mat = pose.m_85850_().m_252922_();
        boolean hasVertices = false;

        for (HologramManager.HologramProject p : projects) {
            VoxelVolume vol = p.getVolume();
            boolean preview = HologramManager.isBuildPending();
            boolean isFocused = p == focused;

            // Translucent ghosts get a faint cyan cage so their cells read clearly.
            if (p.getDisplayMode() == HologramManager.DisplayMode.TRANSLUCENT) {
                for (VoxelVolume.VoxelEntry v : p.getRenderableVoxels()) {
                    if (v.state == null || v.state.m_60734_() == Blocks.f_50016_) continue;
                    if (p.isVoxelCompleted(v.x, v.y, v.z) || p.isVoxelWrong(v.x, v.y, v.z)) continue;
                    BlockPos wp = p.getWorldPosForVoxel(v.x, v.y, v.z);
                    emitCell(buffer, mat, wp, cx, cy, cz, 0.0f, 0.35f, 0.9f, 1.0f, 0.35f);
                    hasVertices = true;
                }
            }

            // Cells occupied by the wrong block: a red box slightly larger than the block.
            Set<BlockPos> wrong = p.getWrongVoxelWorldPositions();
            for (BlockPos wp : wrong) {
                emitCell(buffer, mat, wp, cx, cy, cz, 0.01f, 1.0f, 0.15f, 0.15f, 1.0f);
                hasVertices = true;
            }

            if (p.isShowBoundingBox() && vol != null) {
                // At 90 and 270 degrees the footprint's X and Z spans swap, as in getRotatedOffset.
                int rot = p.getRotationDeg();
                int spanX = (rot == 90 || rot == 270) ? vol.getSizeZ() : vol.getSizeX();
                int spanZ = (rot == 90 || rot == 270) ? vol.getSizeX() : vol.getSizeZ();
                BlockPos a = p.getAnchorPos();
                float x1 = (float) (a.m_123341_() - cx), y1 = (float) (a.m_123342_() - cy), z1 = (float) (a.m_123343_() - cz);
                float r, g, b, alpha;
                if (p.isCelebrationActive(gameTime)) {
                    // Completed: the box pulses green for the celebration window.
                    r = 0.2f; g = 1.0f; b = 0.3f;
                    alpha = 0.6f + 0.4f * (float) Math.abs(Math.sin((gameTime + partialTick) * 0.3));
                } else if (preview) {
                    r = 1.0f; g = 0.6f; b = 0.1f; alpha = 0.95f;
                } else if (isFocused) {
                    r = 0.0f; g = 0.9f; b = 1.0f; alpha = 0.9f;
                } else {
                    r = 0.4f; g = 0.5f; b = 0.6f; alpha = 0.5f;
                }
                emitBox(buffer, mat, x1, y1, z1, x1 + spanX, y1 + vol.getSizeY(), z1 + spanZ, r, g, b, alpha);
                // The anchor cell is marked so nudging and snapping show where the origin sits.
                emitCell(buffer, mat, a, cx, cy, cz, 0.02f, r, g, b, alpha);
                hasVertices = true;
            }
        }

        // The targeted ghost block gets a bright yellow box, when its project is drawn.
        HologramManager.TargetedGhostBlock target = HologramManager.getTargetedGhostBlock();
        if (target != null && projects.contains(target.project)) {
            emitCell(buffer, mat, target.worldPos, cx, cy, cz, 0.02f, 1.0f, 0.95f, 0.2f, 1.0f);
            hasVertices = true;
        }

        VersionCompat.endDebugLines(buffer, hasVertices);
        try { buffers.m_109911_(); } catch (Throwable ignored) {}
    }

    /** The 12 edges of one world cell, grown by inflate on every side. */
    private static void emitCell(BufferBuilder buffer, Matrix4f mat, BlockPos pos, double cx, double cy, double cz,
                                 float inflate, float r, float g, float b, float a) {
        float x1 = (float) (pos.m_123341_() - cx) - inflate;
        float y1 = (float) (pos.m_123342_() - cy) - inflate;
        float z1 = (float) (pos.m_123343_() - cz) - inflate;
        float size = 1.0f + 2.0f * inflate;
        emitBox(buffer, mat, x1, y1, z1, x1 + size, y1 + size, z1 + size, r, g, b, a);
    }

    /** The 12 edges of the box: bottom ring, top ring, then the four verticals. */
    private static void emitBox(BufferBuilder buffer, Matrix4f mat, float x1, float y1, float z1,
                                float x2, float y2, float z2, float r, float g, float b, float a) {
        VersionCompat.addLine(buffer, mat, x1, y1, z1, x2, y1, z1, r, g, b, a);
        VersionCompat.addLine(buffer, mat, x2, y1, z1, x2, y1, z2, r, g, b, a);
        VersionCompat.addLine(buffer, mat, x2, y1, z2, x1, y1, z2, r, g, b, a);
        VersionCompat.addLine(buffer, mat, x1, y1, z2, x1, y1, z1, r, g, b, a);

        VersionCompat.addLine(buffer, mat, x1, y2, z1, x2, y2, z1, r, g, b, a);
        VersionCompat.addLine(buffer, mat, x2, y2, z1, x2, y2, z2, r, g, b, a);
        VersionCompat.addLine(buffer, mat, x2, y2, z2, x1, y2, z2, r, g, b, a);
        VersionCompat.addLine(buffer, mat, x1, y2, z2, x1, y2, z1, r, g, b, a);

        VersionCompat.addLine(buffer, mat, x1, y1, z1, x1, y2, z1, r, g, b, a);
        VersionCompat.addLine(buffer, mat, x2, y1, z1, x2, y2, z1, r, g, b, a);
        VersionCompat.addLine(buffer, mat, x2, y1, z2, x2, y2, z2, r, g, b, a);
        VersionCompat.addLine(buffer, mat, x1, y1, z2, x1, y2, z2, r, g, b, a);
    }
}
