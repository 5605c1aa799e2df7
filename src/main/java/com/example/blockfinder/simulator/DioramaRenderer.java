/*
 * Builds and draws a preview of a block grid in one of two ways: as a depth-tested 3D diorama of
 * block models standing on a pedestal, or as a flat grid of block sprites. Both entry points take
 * the grid as wallGrid[row][column] and read the column count from the first row only. Before any
 * drawing, each block goes through getCachedStack and getCachedModel, so the item stack and model
 * are built once per block. Those caches are static and live across calls until clearCache is
 * called. The pan overloads only shift where the grid lands on screen.
 */
package com.example.blockfinder.simulator;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3f;

public class DioramaRenderer {

    /**
     * Two fixed light directions passed to RenderSystem.setShaderLights during the 3D render;
     * normalize() makes each a unit vector whatever components are written.
     */
    private static final Vector3f STUDIO_LIGHT_0 = new Vector3f(-0.2F, -0.4F, 0.85F).normalize();
    private static final Vector3f STUDIO_LIGHT_1 = new Vector3f(0.3F, -0.2F, 0.9F).normalize();

    // Caches to prevent repeated heavy computations inside the render loop
    private static final Map<Block, ItemStack> STACK_CACHE = new HashMap<>();
    /**
     * Both caches are keyed only by Block and persist across frames until clearCache; each lookup
     * runs the building lambda only on the first miss for a block.
     */
    private static final Map<Block, BakedModel> MODEL_CACHE = new HashMap<>();

    /**
     * Clears the cached item stacks and models.
     */
    public static void clearCache() {
        STACK_CACHE.clear();
        MODEL_CACHE.clear();
    }

    /**
     * Two specific blocks are mapped to stacks of two specific items instead of their own item;
     * any other block is wrapped as new ItemStack(block).
     */
    private static ItemStack getCachedStack(Block block) {
        return STACK_CACHE.computeIfAbsent(block, b -> {
            if (b == Blocks.f_49990_) return new ItemStack(Items.f_42447_);
            if (b == Blocks.f_49991_) return new ItemStack(Items.f_42448_);
            return new ItemStack(b);
        });
    }

    private static BakedModel getCachedModel(ItemRenderer itemRenderer, Block block, ItemStack stack) {
        // The stack argument is used only on the first miss for a block; later calls return the
        // stored model even if a different stack is passed.
        return MODEL_CACHE.computeIfAbsent(block, b -> itemRenderer.m_174264_(stack, null, null, 0));
    }

    /**
     * Renders a 3D Isometric wall diorama.
     */
    public static void render3DWall(GuiGraphics guiGraphics, Block[][] wallGrid, int centerX, int centerY, float yaw, float pitch, float zoom) {
        // Same as the panning overload with both pan offsets at zero.
        render3DWall(guiGraphics, wallGrid, centerX, centerY, yaw, pitch, zoom, 0f, 0f);
    }

    /**
     * Renders a 3D Isometric wall diorama with midpoint panning support.
     */
    public static void render3DWall(GuiGraphics guiGraphics, Block[][] wallGrid, int centerX, int centerY, float yaw, float pitch, float zoom, float panX, float panY) {
        // Rows come from wallGrid.length and columns from wallGrid[0] only, so every row must hold
        // at least cols entries for the loops below.
        if (wallGrid == null || wallGrid.length == 0 || wallGrid[0].length == 0) return;

        int rows = wallGrid.length;
        int cols = wallGrid[0].length;
        int maxDim = Math.max(rows, cols);

        Minecraft mc = Minecraft.m_91087_();
        ItemRenderer itemRenderer = mc.m_91291_();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();

        PoseStack poseStack = guiGraphics.m_280168_();
        // The pose entry opened here is closed by the method's last line, keeping every transform
        // below local to this call.
        poseStack.m_85836_();
        // Offset the view center by the pan values
        poseStack.m_252880_(centerX + panX, centerY + panY, 300.0F);

        // The larger grid side always spans 115 × zoom units: an 8×8 grid at zoom 1 gives 14.375
        // per block, a 16-wide grid 7.1875.
        float baseScale = 115.0F / maxDim * zoom;
        // The same factor is passed on all three axes, with the y component negated.
        poseStack.m_85841_(baseScale, -baseScale, baseScale);

        // Pitch is applied before yaw, in this order.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));

        RenderSystem.enableDepthTest();
        RenderSystem.setShaderLights(STUDIO_LIGHT_0, STUDIO_LIGHT_1);

        // Example with an 8×8 grid: cx = 3.5, so columns 0..7 sit at −3.5..3.5; cy = 4.5, so block
        // heights 1..8 land at −3.5..3.5 and the pedestal at height 0 lands at −4.5.
        float cx = (cols - 1) / 2.0F;
        float cy = (rows + 1) / 2.0F;
        float cz = 0.0F;

        // Render pedestal base
        ItemStack pedestalStack = getCachedStack(Blocks.f_50472_);
        BakedModel pedestalModel = getCachedModel(itemRenderer, Blocks.f_50472_, pedestalStack);

        // The pedestal is (cols + 2) × 3 copies: one extra column on each side and z from −1 to 1,
        // all at height 0 below the lowest grid row.
        for (int px = -1; px <= cols; px++) {
            for (int pz = -1; pz <= 1; pz++) {
                poseStack.m_85836_();
                poseStack.m_252880_(px - cx, 0.0F - cy, pz - cz);
                // Any failure while drawing one pedestal copy is swallowed, so the rest of the
                // frame still renders.
                try {
                    itemRenderer.m_115143_(
                        pedestalStack,
                        ItemDisplayContext.NONE,
                        false,
                        poseStack,
                        bufferSource,
                        15728880, // Full Brightness
                        OverlayTexture.f_118083_,
                        pedestalModel
                    );
                } catch (Throwable ignored) {}
                poseStack.m_85849_();
            }
        }

        // Render layout grid blocks
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                Block b = wallGrid[r][c];
                // Null cells and three specific block constants are skipped, leaving gaps in the
                // diorama.
                if (b == null || b == Blocks.f_50016_ || b == Blocks.f_50627_ || b == Blocks.f_50626_) continue;

                poseStack.m_85836_();
                // Row 0 is drawn on top: with 8 rows, r = 0 gives wy = 8 and r = 7 gives wy = 1,
                // one above the pedestal.
                float wy = (rows - 1 - r) + 1;
                poseStack.m_252880_(c - cx, wy - cy, 0.0F - cz);

                try {
                    ItemStack stack = getCachedStack(b);
                    BakedModel model = getCachedModel(itemRenderer, b, stack);
                    itemRenderer.m_115143_(
                        stack,
                        ItemDisplayContext.NONE,
                        false, 
                        poseStack,
                        bufferSource,
                        15728880,
                        OverlayTexture.f_118083_,
                        model
                    );
                } catch (Throwable ignored) {}

                poseStack.m_85849_();
            }
        }

        // The buffer source call runs only after every pedestal and grid cell has been queued;
        // lighting and depth state are then reset and the outer pose entry is closed.
        try { bufferSource.m_109911_(); } catch (Throwable ignored) {}
        Lighting.m_84930_();
        RenderSystem.disableDepthTest();
        poseStack.m_85849_();
    }

    /**
     * Renders a flat vertical layout wall.
     */
    public static void render2DSeamlessWall(GuiGraphics guiGraphics, Block[][] wallGrid, int startX, int startY, int cellSize) {
        // Same as the panning overload with both pan offsets at zero.
        render2DSeamlessWall(guiGraphics, wallGrid, startX, startY, cellSize, 0f, 0f);
    }

    /**
     * Renders a flat vertical layout wall with panning offsets.
     */
    public static void render2DSeamlessWall(GuiGraphics guiGraphics, Block[][] wallGrid, int startX, int startY, int cellSize, float panX, float panY) {
        // Same emptiness guard and column rule as the 3D renderer.
        if (wallGrid == null || wallGrid.length == 0 || wallGrid[0].length == 0) return;

        int rows = wallGrid.length;
        int cols = wallGrid[0].length;

        Minecraft mc = Minecraft.m_91087_();
        ItemRenderer itemRenderer = mc.m_91291_();

        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                Block b = wallGrid[r][c];
                // Pan is added before truncation: startX 10, panX 2.7, c = 1, cellSize 16 gives
                // (int) 28.7 = 28.
                int bx = (int) (startX + panX + c * cellSize);
                int by = (int) (startY + panY + r * cellSize);

                if (b == null || b == Blocks.f_50016_ || b == Blocks.f_50627_ || b == Blocks.f_50626_) {
                    // Empty and skipped cells still get a rectangle over their cellSize square, so
                    // the grid outline stays visible.
                    guiGraphics.m_280509_(bx, by, bx + cellSize, by + cellSize, 0x33000000);
                    continue;
                }

                try {
                    ItemStack stack = getCachedStack(b);
                    BakedModel model = getCachedModel(itemRenderer, b, stack);
                    // When the model yields no sprite, or building the stack or model throws, the
                    // cell falls back to a solid 0xFF101926 fill.
                    TextureAtlasSprite sprite = model.m_6160_();
                    if (sprite != null) {
                        guiGraphics.m_280159_(bx, by, 0, cellSize, cellSize, sprite);
                    } else {
                        guiGraphics.m_280509_(bx, by, bx + cellSize, by + cellSize, 0xFF101926);
                    }
                } catch (Throwable ignored) {
                    guiGraphics.m_280509_(bx, by, bx + cellSize, by + cellSize, 0xFF101926);
                }
            }
        }
    }
}
