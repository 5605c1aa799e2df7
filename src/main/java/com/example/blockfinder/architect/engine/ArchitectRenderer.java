/*
 * Draws a voxel volume as a rotatable 3D viewport inside a GUI. renderViewport sets up a centred,
 * scaled and rotated pose, then draws in order: the optional grid and cage, the active-layer
 * outline, each visible voxel, optional per-voxel wireframes, floating selection voxels with their
 * overlay and bounding box, the marquee box, and the active tool's preview. Every line drawing
 * goes through emitBoxEdges and drawGridLine into batches opened by VersionCompat.beginDebugLines
 * and closed by endDebugLines. Two static caches keyed by Block, shared by all calls until
 * clearModelCache, hold the item stacks and baked models used for non-block-model voxels,
 * selection overlays and previews.
 */
package com.example.blockfinder.architect.engine;

import com.example.blockfinder.architect.model.VoxelPos;
import com.example.blockfinder.architect.model.VoxelVolume;
import com.example.blockfinder.architect.selection.CadSelectionManager;
import com.example.blockfinder.architect.tools.ToolManager;
import com.example.blockfinder.architect.tools.VoxelTool;
import com.example.blockfinder.platform.VersionCompat;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class ArchitectRenderer {

    /**
     * Two fixed light directions passed to setShaderLights in renderViewport; normalize makes each
     * unit length whatever the raw components are.
     */
    private static final Vector3f STUDIO_KEY_LIGHT = new Vector3f(-0.2f, -0.4f, 0.85f).normalize();
    private static final Vector3f STUDIO_FILL_LIGHT = new Vector3f(0.3f, -0.2f, 0.9f).normalize();

    /**
     * Static, so every viewport shares them. They are filled lazily through computeIfAbsent and
     * emptied only by clearModelCache. The model cache is keyed by Block, not BlockState, so all
     * states of one block reuse the first model resolved.
     */
    private static final Map<Block, BakedModel> MODEL_CACHE = new HashMap<>();
    private static final Map<Block, ItemStack> STACK_CACHE = new HashMap<>();

    /**
     * Clears both caches together; later lookups rebuild entries through computeIfAbsent.
     */
    public static void clearModelCache() {
        MODEL_CACHE.clear();
        STACK_CACHE.clear();
    }

    /**
     * Creates one ItemStack per Block on first use and returns that same instance on every later
     * call, so all callers share it.
     */
    private static ItemStack getCachedStack(Block block) {
        return STACK_CACHE.computeIfAbsent(block, ItemStack::new);
    }

    private static void drawGridLine(BufferBuilder buffer, Matrix4f mat, float x1, float y1, float z1,
                                     float x2, float y2, float z2, float r, float g, float b, float a) {
        VersionCompat.addLine(buffer, mat, x1, y1, z1, x2, y2, z2, r, g, b, a);
    }

    /**
     * Emits the 12 edges of the axis-aligned box between the two corners: four around the y1 face,
     * four around the y2 face, then four vertical edges. The corners need not be ordered, because
     * each edge only joins the given coordinates.
     */
    private static void emitBoxEdges(BufferBuilder buffer, Matrix4f mat,
                                     float x1, float y1, float z1, float x2, float y2, float z2,
                                     float r, float g, float b, float a) {
        drawGridLine(buffer, mat, x1, y1, z1, x2, y1, z1, r, g, b, a);
        drawGridLine(buffer, mat, x2, y1, z1, x2, y1, z2, r, g, b, a);
        drawGridLine(buffer, mat, x2, y1, z2, x1, y1, z2, r, g, b, a);
        drawGridLine(buffer, mat, x1, y1, z2, x1, y1, z1, r, g, b, a);

        drawGridLine(buffer, mat, x1, y2, z1, x2, y2, z1, r, g, b, a);
        drawGridLine(buffer, mat, x2, y2, z1, x2, y2, z2, r, g, b, a);
        drawGridLine(buffer, mat, x2, y2, z2, x1, y2, z2, r, g, b, a);
        drawGridLine(buffer, mat, x1, y2, z2, x1, y2, z1, r, g, b, a);

        drawGridLine(buffer, mat, x1, y1, z1, x1, y2, z1, r, g, b, a);
        drawGridLine(buffer, mat, x2, y1, z1, x2, y2, z1, r, g, b, a);
        drawGridLine(buffer, mat, x2, y1, z2, x2, y2, z2, r, g, b, a);
        drawGridLine(buffer, mat, x1, y1, z2, x1, y2, z2, r, g, b, a);
    }

    /**
     * Lays a grid in the plane y = gridElevationY over 0..sizeX by 0..sizeZ. It draws sizeZ+1
     * lines along X and sizeX+1 lines along Z, so sizeX=4 and sizeZ=3 give 4 X-lines at z 0..3 and
     * 5 Z-lines at x 0..4.
     */
    public static void renderBlenderGrid(PoseStack pose, int sizeX, int sizeY, int sizeZ, int gridElevationY) {
        com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
        // LEQUAL lets lines lying exactly on a voxel face pass the depth test. This method also
        // turns depth writing on, while the other line helpers leave the depth mask unchanged.
        com.mojang.blaze3d.systems.RenderSystem.depthFunc(org.lwjgl.opengl.GL11.GL_LEQUAL);
        com.mojang.blaze3d.systems.RenderSystem.depthMask(true);

        BufferBuilder buffer = VersionCompat.beginDebugLines();
        // The matrix is read once, after the caller's transforms, and every line in this batch
        // uses it.
        Matrix4f mat = pose.m_85850_().m_252922_();

        float y0 = gridElevationY;

        float rGrid = 0.32f;
        float gGrid = 0.38f;
        float bGrid = 0.46f;
        float aGrid = 0.45f;

        float rAxisX = 0.90f;
        float gAxisX = 0.25f;
        float bAxisX = 0.25f;
        float aAxis = 0.90f;

        float rAxisZ = 0.20f;
        float gAxisZ = 0.75f;
        float bAxisZ = 0.95f;

        for (int z = 0; z <= sizeZ; z++) {
            // Only the first line of each family gets the axis colour: reddish for z == 0 along X,
            // blue-cyan for x == 0 along Z. All other lines use the dim grid colour.
            boolean isAxis = (z == 0);
            float r = isAxis ? rAxisX : rGrid;
            float g = isAxis ? gAxisX : gGrid;
            float b = isAxis ? bAxisX : bGrid;
            float a = isAxis ? aAxis : aGrid;
            drawGridLine(buffer, mat, 0.0f, y0, z, sizeX, y0, z, r, g, b, a);
        }

        for (int x = 0; x <= sizeX; x++) {
            boolean isAxis = (x == 0);
            float r = isAxis ? rAxisZ : rGrid;
            float g = isAxis ? gAxisZ : gGrid;
            float b = isAxis ? bAxisZ : bGrid;
            float a = isAxis ? aAxis : aGrid;
            drawGridLine(buffer, mat, x, y0, 0.0f, x, y0, sizeZ, r, g, b, a);
        }

        float rCage = 0.22f;
        float gCage = 0.26f;
        float bCage = 0.35f;
        float aCage = 0.25f;
        // The cage always spans y from 0 to sizeY, whatever gridElevationY is.
        emitBoxEdges(buffer, mat, 0.0f, 0.0f, 0.0f, sizeX, sizeY, sizeZ, rCage, gCage, bCage, aCage);

        // Passes true because the cage alone always emits twelve edges. The batch methods below
        // pass whether anything was emitted.
        VersionCompat.endDebugLines(buffer, true);
    }

    /**
     * Draws one box from explicit corners in voxel units. Callers add 1 to an inclusive max corner
     * so the box covers the last voxel.
     */
    public static void renderBoxWireframe(PoseStack pose, float x1, float y1, float z1, float x2, float y2, float z2,
                                          float r, float g, float b, float a) {
        com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.depthFunc(org.lwjgl.opengl.GL11.GL_LEQUAL);

        BufferBuilder buffer = VersionCompat.beginDebugLines();
        Matrix4f mat = pose.m_85850_().m_252922_();

        emitBoxEdges(buffer, mat, x1, y1, z1, x2, y2, z2, r, g, b, a);

        VersionCompat.endDebugLines(buffer, true);
    }

    // draws skeleton wireframes for a list of voxels using one single batch of lines
    public static void renderBatchBlockWireframes(PoseStack pose, List<VoxelVolume.VoxelEntry> voxels, int activeLayerY, float r, float g, float b, float a) {
        // A null or empty list returns before any render state is changed or any batch is begun.
        if (voxels == null || voxels.isEmpty()) return;

        com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.depthFunc(org.lwjgl.opengl.GL11.GL_LEQUAL);

        BufferBuilder buffer = VersionCompat.beginDebugLines();
        Matrix4f mat = pose.m_85850_().m_252922_();
        boolean hasVertices = false;

        for (VoxelVolume.VoxelEntry entry : voxels) {
            // A negative activeLayerY disables the layer filter. Otherwise voxels above the layer
            // are skipped: with activeLayerY=2, rows y 0..2 are drawn and y=3 is not.
            if (activeLayerY >= 0 && entry.y > activeLayerY) continue;
            float x1 = entry.x;
            float y1 = entry.y;
            float z1 = entry.z;
            emitBoxEdges(buffer, mat, x1, y1, z1, x1 + 1.0f, y1 + 1.0f, z1 + 1.0f, r, g, b, a);
            hasVertices = true;
        }

        // hasVertices stays false when every entry was filtered out, and endDebugLines is told so.
        VersionCompat.endDebugLines(buffer, hasVertices);
    }

    /**
     * Each element is {x, y, z}. A null volume turns off bounds filtering, so every coordinate is
     * drawn.
     */
    public static void renderBatchCoordsWireframes(PoseStack pose, List<int[]> coords, VoxelVolume volume, float r, float g, float b, float a) {
        if (coords == null || coords.isEmpty()) return;

        com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.depthFunc(org.lwjgl.opengl.GL11.GL_LEQUAL);

        BufferBuilder buffer = VersionCompat.beginDebugLines();
        Matrix4f mat = pose.m_85850_().m_252922_();
        boolean hasVertices = false;

        for (int[] pos : coords) {
            if (volume != null && !volume.isInside(pos[0], pos[1], pos[2])) continue;
            float x1 = pos[0];
            float y1 = pos[1];
            float z1 = pos[2];
            emitBoxEdges(buffer, mat, x1, y1, z1, x1 + 1.0f, y1 + 1.0f, z1 + 1.0f, r, g, b, a);
            hasVertices = true;
        }

        VersionCompat.endDebugLines(buffer, hasVertices);
    }

    /**
     * Lists of at most 512 come back unchanged, including points outside the volume, so callers
     * still check bounds. Larger lists keep only in-volume points that lack at least one of their
     * six face neighbours. For a solid 10×10×10 block of 1000 points, the 8×8×8 = 512 interior
     * points drop out and 488 remain.
     */
    private static List<int[]> filterVisiblePreviewShell(List<int[]> previewVoxels, VoxelVolume volume) {
        if (previewVoxels.size() <= 512) {
            return previewVoxels;
        }

        // Only in-volume points go into the set, so a neighbour outside the volume counts as
        // missing and points on the volume boundary stay in the shell. Duplicate input points
        // collapse here.
        Set<Long> packedSet = new HashSet<>(previewVoxels.size() * 2);
        for (int[] pos : previewVoxels) {
            if (volume.isInside(pos[0], pos[1], pos[2])) {
                packedSet.add(VoxelPos.pack(pos[0], pos[1], pos[2]));
            }
        }

        // The capacity is capped at 4096 only as a starting hint; the list still grows past it.
        List<int[]> shell = new ArrayList<>(Math.min(previewVoxels.size(), 4096));
        for (int[] pos : previewVoxels) {
            int x = pos[0];
            int y = pos[1];
            int z = pos[2];
            if (!volume.isInside(x, y, z)) {
                continue;
            }

            boolean hasAllNeighbors = packedSet.contains(VoxelPos.pack(x + 1, y, z))
                    && packedSet.contains(VoxelPos.pack(x - 1, y, z))
                    && packedSet.contains(VoxelPos.pack(x, y + 1, z))
                    && packedSet.contains(VoxelPos.pack(x, y - 1, z))
                    && packedSet.contains(VoxelPos.pack(x, y, z + 1))
                    && packedSet.contains(VoxelPos.pack(x, y, z - 1));

            if (!hasAllNeighbors) {
                shell.add(pos);
            }
        }

        return shell;
    }

    /**
     * Overload that passes activeLayerY = -1, which turns off both the layer filter and the layer
     * outline.
     */
    public static void renderViewport(GuiGraphics guiGraphics, VoxelVolume volume, ToolManager toolManager, CadSelectionManager selectionManager, VoxelHitResult hitResult,
                                      int centerX, int centerY, float yaw, float pitch, float zoom, float panX, float panY,
                                      boolean showGrid, int gridElevationY, BlockState activeBrushState, boolean blockWireframe) {
        renderViewport(guiGraphics, volume, toolManager, selectionManager, hitResult, centerX, centerY, yaw, pitch, zoom, panX, panY, showGrid, gridElevationY, activeBrushState, blockWireframe, -1);
    }

    public static void renderViewport(GuiGraphics guiGraphics, VoxelVolume volume, ToolManager toolManager, CadSelectionManager selectionManager, VoxelHitResult hitResult,
                                      int centerX, int centerY, float yaw, float pitch, float zoom, float panX, float panY,
                                      boolean showGrid, int gridElevationY, BlockState activeBrushState, boolean blockWireframe, int activeLayerY) {
        // A null volume draws nothing and leaves the pose stack untouched.
        if (volume == null) return;

        int sizeX = volume.getSizeX();
        int sizeY = volume.getSizeY();
        int sizeZ = volume.getSizeZ();
        int maxDim = Math.max(sizeX, Math.max(sizeY, sizeZ));

        Minecraft mc = Minecraft.m_91087_();
        net.minecraft.client.renderer.entity.ItemRenderer itemRenderer = mc.m_91291_();
        net.minecraft.client.renderer.MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();

        PoseStack pose = guiGraphics.m_280168_();
        pose.m_85836_();

        // Moves the origin to the viewport centre plus the pan offset, at GUI depth 300.
        pose.m_252880_(centerX + panX, centerY + panY, 300.0f);

        // The largest dimension spans 100·zoom GUI units. For maxDim=20 and zoom=1.5, each voxel
        // is 7.5 units, so 20 voxels cover 150. Y is negated because GUI y grows downward, while
        // voxel y should go up on screen.
        float baseScale = 100.0f / maxDim * zoom;
        pose.m_85841_(baseScale, -baseScale, baseScale);

        pose.m_252781_(Axis.f_252529_.m_252977_(pitch));
        pose.m_252781_(Axis.f_252436_.m_252977_(yaw));

        com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.setShaderLights(STUDIO_KEY_LIGHT, STUDIO_FILL_LIGHT);

        // Only x and z are centred (cy is 0), so the rotation pivot sits at the centre of the
        // floor. sizeX=16 and sizeZ=8 shift the model by (-8, 0, -4).
        float cx = sizeX / 2.0f;
        float cy = 0.0f;
        float cz = sizeZ / 2.0f;
        pose.m_252880_(-cx, -cy, -cz);

        if (showGrid) {
            renderBlenderGrid(pose, sizeX, sizeY, sizeZ, gridElevationY);
        }

        // outlines the active layer
        if (activeLayerY >= 0 && activeLayerY < sizeY) {
            // A slab one voxel high across the whole footprint, drawn only when the layer lies
            // inside the volume.
            renderBoxWireframe(pose, 0.0f, activeLayerY, 0.0f, sizeX, activeLayerY + 1.0f, sizeZ, 0.0f, 0.9f, 1.0f, 0.45f);
        }

        // The same list feeds the model pass and the wireframe pass. The layer check below is
        // repeated per entry in both.
        List<VoxelVolume.VoxelEntry> visibleList = volume.getVisibleVoxels(activeLayerY);

        net.minecraft.client.renderer.block.BlockRenderDispatcher blockRenderer = mc.m_91289_();


        for (VoxelVolume.VoxelEntry entry : visibleList) {
            if (activeLayerY >= 0 && entry.y > activeLayerY) continue;

            Block block = entry.state.m_60734_();
            // Entries whose block is Blocks.f_50016_ are never drawn.
            if (block == Blocks.f_50016_) continue;

            // block models render directly; other shapes fall back to item models
            if (entry.state.m_60799_() == RenderShape.MODEL) {
                pose.m_85836_();
                pose.m_252880_(entry.x, entry.y, entry.z);
                // Throwable is swallowed so that one voxel failing to render does not abort the
                // rest of the frame. The same pattern is used for every draw call below.
                try {
                    blockRenderer.m_110912_(entry.state, pose, bufferSource, 15728880, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
                } catch (Throwable ignored) {
                }
                pose.m_85849_();
            } else {
                // renders item models with pivot offsets at center
                pose.m_85836_();
                // Item models are placed at the voxel centre, while block models above are placed
                // at the voxel's min corner.
                pose.m_252880_(entry.x + 0.5f, entry.y + 0.5f, entry.z + 0.5f);

                ItemStack stack = getCachedStack(block);
                BakedModel model = MODEL_CACHE.computeIfAbsent(block, b -> itemRenderer.m_174264_(stack, null, null, 0));

                try {
                    itemRenderer.m_115143_(stack, ItemDisplayContext.NONE, false, pose, bufferSource, 0xF000F0, OverlayTexture.f_118083_, model);
                } catch (Throwable ignored) {}

                pose.m_85849_();
            }
        }

        // setups block wireframe lines
        if (blockWireframe) {
            // bufferSource.m_109911_ is called before each line batch that follows queued models,
            // and again at the end of the method.
            try { bufferSource.m_109911_(); } catch (Throwable ignored) {}
            renderBatchBlockWireframes(pose, visibleList, activeLayerY, 0.95f, 0.72f, 0.22f, 0.75f);
        }

        // draws selection box and floating bounding volumes
        if (selectionManager != null && selectionManager.hasSelection()) {
            ItemStack selStack = getCachedStack(Blocks.f_50204_);
            BakedModel selModel = MODEL_CACHE.computeIfAbsent(Blocks.f_50204_, b -> itemRenderer.m_174264_(selStack, null, null, 0));

            // Offsets are added to every unpacked key. The resulting positions are not checked
            // against the volume, so floating voxels can draw outside it.
            int offX = selectionManager.getOffsetX();
            int offY = selectionManager.getOffsetY();
            int offZ = selectionManager.getOffsetZ();

            Map<Long, BlockState> floating = selectionManager.getFloatingVoxels();
            for (Map.Entry<Long, BlockState> entry : floating.entrySet()) {
                int sx = CadSelectionManager.unpackX(entry.getKey()) + offX;
                int sy = CadSelectionManager.unpackY(entry.getKey()) + offY;
                int sz = CadSelectionManager.unpackZ(entry.getKey()) + offZ;

                Block blk = entry.getValue().m_60734_();

                // renders floating blocks
                if (blk != Blocks.f_50016_) {
                    if (entry.getValue().m_60799_() == RenderShape.MODEL) {
                        pose.m_85836_();
                        pose.m_252880_(sx, sy, sz);
                        try {
                            blockRenderer.m_110912_(entry.getValue(), pose, bufferSource, 15728880, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
                        } catch (Throwable ignored) {
                        }
                        pose.m_85849_();
                    } else {
                        // support item models with pivot
                        pose.m_85836_();
                        pose.m_252880_(sx + 0.5f, sy + 0.5f, sz + 0.5f);
                        ItemStack bStack = getCachedStack(blk);
                        BakedModel bModel = MODEL_CACHE.computeIfAbsent(blk, b -> itemRenderer.m_174264_(bStack, null, null, 0));
                        try {
                            itemRenderer.m_115143_(bStack, ItemDisplayContext.NONE, false, pose, bufferSource, 0xF000F0, OverlayTexture.f_118083_, bModel);
                        } catch (Throwable ignored) {}
                        pose.m_85849_();
                    }
                }

                // selection overlay only drawn for up to 2048 floating voxels
                if (floating.size() <= 2048) {
                    // renders the selection overlay with matching pivot translation
                    pose.m_85836_();
                    pose.m_252880_(sx + 0.5f, sy + 0.5f, sz + 0.5f);
                    try {
                        itemRenderer.m_115143_(selStack, ItemDisplayContext.NONE, false, pose, bufferSource, 0xF000F0, OverlayTexture.f_118083_, selModel);
                    } catch (Throwable ignored) {}
                    pose.m_85849_();
                }
            }

            // The bounds are treated as inclusive {minX, minY, minZ, maxX, maxY, maxZ}. For
            // example, {2,0,2,4,1,4} becomes a box from (2,0,2) to (5,2,5).
            int[] sb = selectionManager.getBoundingBox();
            if (sb != null) {
                try { bufferSource.m_109911_(); } catch (Throwable ignored) {}
                renderBoxWireframe(pose, sb[0], sb[1], sb[2], sb[3] + 1.0f, sb[4] + 1.0f, sb[5] + 1.0f, 1.0f, 0.85f, 0.20f, 0.95f);
            }
        }

        // renders real time select marquee
        if (selectionManager != null && selectionManager.isMarquee3DDragging()) {
            // Uses the same inclusive bounds and the same colour as the selection box.
            int[] mb = selectionManager.getMarquee3DBounds();
            if (mb != null) {
                try { bufferSource.m_109911_(); } catch (Throwable ignored) {}
                renderBoxWireframe(pose, mb[0], mb[1], mb[2], mb[3] + 1.0f, mb[4] + 1.0f, mb[5] + 1.0f, 1.0f, 0.85f, 0.20f, 0.95f);
            }
        }

        // The SELECT tool shows no preview. toolManager is dereferenced only when the hit is
        // present, so it must not be null in that case.
        if (hitResult != null && hitResult.isHit() && toolManager.getActiveTool() != VoxelTool.SELECT) {
            List<int[]> previewVoxels = toolManager.getPreviewVoxels(hitResult, volume);
            if (!previewVoxels.isEmpty()) {
                // Large previews are cut to their surface shell, which bounds both the model count
                // and the outline count.
                List<int[]> renderablePreview = filterVisiblePreviewShell(previewVoxels, volume);

                // picks the block used for the preview
                Block previewBlock;
                // The eraser, the brush and any other tool each use a fixed block. The pencil uses
                // the brush state's block, or Blocks.f_50147_ when there is no brush.
                if (toolManager.getActiveTool() == VoxelTool.ERASER) {
                    previewBlock = Blocks.f_50214_;
                } else if (toolManager.getActiveTool() == VoxelTool.PENCIL) {
                    previewBlock = activeBrushState != null ? activeBrushState.m_60734_() : Blocks.f_50147_;
                } else if (toolManager.getActiveTool() == VoxelTool.BRUSH) {
                    previewBlock = Blocks.f_50204_;
                } else {
                    previewBlock = Blocks.f_50209_;
                }

                // pencil with a block-model brush previews the real block state
                if (toolManager.getActiveTool() == VoxelTool.PENCIL && activeBrushState != null && activeBrushState.m_60799_() == RenderShape.MODEL) {
                    for (int[] pos : renderablePreview) {
                        // Bounds are checked again here because filterVisiblePreviewShell returns
                        // lists of 512 or fewer unchanged.
                        if (volume.isInside(pos[0], pos[1], pos[2])) {
                            pose.m_85836_();
                            pose.m_252880_(pos[0], pos[1], pos[2]);
                            try {
                                blockRenderer.m_110912_(activeBrushState, pose, bufferSource, 15728880, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
                            } catch (Throwable ignored) {
                            }
                            pose.m_85849_();
                        }
                    }
                } else {
                    ItemStack previewStack = getCachedStack(previewBlock);
                    // The cached model is resolved once, before the loop, and reused for every
                    // preview position.
                    BakedModel previewModel = MODEL_CACHE.computeIfAbsent(previewBlock, b -> itemRenderer.m_174264_(previewStack, null, null, 0));
                    for (int[] pos : renderablePreview) {
                        if (volume.isInside(pos[0], pos[1], pos[2])) {
                            pose.m_85836_();
                            pose.m_252880_(pos[0] + 0.5f, pos[1] + 0.5f, pos[2] + 0.5f);
                            try {
                                itemRenderer.m_115143_(previewStack, ItemDisplayContext.NONE, false, pose, bufferSource, 0xF000F0, OverlayTexture.f_118083_, previewModel);
                            } catch (Throwable ignored) {}
                            pose.m_85849_();
                        }
                    }
                }

                try {
                    bufferSource.m_109911_();
                } catch (Throwable ignored) {
                }

                // batched preview outlines: red for the eraser, cyan otherwise
                boolean isEraser = (toolManager.getActiveTool() == VoxelTool.ERASER);
                // Eraser outlines are red (1.0, 0.2, 0.2); every other tool uses cyan (0.0, 0.95,
                // 1.0). Both use alpha 0.95.
                float wr = isEraser ? 1.0f : 0.00f;
                float wg = isEraser ? 0.20f : 0.95f;
                float wb = isEraser ? 0.20f : 1.00f;
                renderBatchCoordsWireframes(pose, renderablePreview, volume, wr, wg, wb, 0.95f);
            }
        }

        // Covers anything queued since the last m_109911_ call, for example models when no later
        // line batch ran.
        try {
            bufferSource.m_109911_();
        } catch (Throwable ignored) {}

        Lighting.m_84930_();

        com.mojang.blaze3d.systems.RenderSystem.disableDepthTest();
        // Pairs with the m_85836_ call made right after the null check; no return happens between
        // the two.
        pose.m_85849_();
    }
}
