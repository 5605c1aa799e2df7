package com.example.blockfinder.architect.tools;

import com.example.blockfinder.architect.engine.VoxelHitResult;
import com.example.blockfinder.architect.history.HistoryManager;
import com.example.blockfinder.architect.model.VoxelPos;
import com.example.blockfinder.architect.model.VoxelVolume;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The active Architect Studio tool, its brush settings and the edits each tool makes. Every click
 * that changes the canvas is pushed to the history as one VoxelAction, and getPreviewVoxels lists
 * the cells the same click would touch.
 */
public class ToolManager {

    /** Radius of the brush sphere, disc and surface patch. */
    private static final int BRUSH_RADIUS = 2;
    /** Radius of the spray cloud and the chance that each free surface cell in it is filled. */
    private static final int SPRAY_RADIUS = 3;
    private static final float SPRAY_DENSITY = 0.3f;

    private static final int[][] NEIGHBOURS = {
        {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}
    };

    /** Which cells around the target one brush click covers. */
    public enum BrushScope {
        SURFACE("architect.brush.scope.surface"),
        SPHERE("architect.brush.scope.sphere"),
        DISC("architect.brush.scope.disc");

        private final String key;

        BrushScope(String key) {
            this.key = key;
        }

        // The keys are translated on every call, so the texts follow the current language.
        public String getLabel() {
            return I18n.m_118938_(key);
        }

        public String getDesc() {
            return I18n.m_118938_(key + ".desc");
        }
    }

    /** How the placing tools choose a block per voxel among the active slot's blocks. */
    public enum BrushColorMode {
        SINGLE("architect.brush.colormode.single"),
        RANDOM("architect.brush.colormode.random"),
        GRADIENT("architect.brush.colormode.gradient"),
        NATURAL("architect.brush.colormode.natural");

        private final String key;

        BrushColorMode(String key) {
            this.key = key;
        }

        public String getLabel() {
            return I18n.m_118938_(key);
        }

        public String getDesc() {
            return I18n.m_118938_(key + ".desc");
        }
    }

    private VoxelTool activeTool = VoxelTool.PENCIL;
    private boolean maskExistingOnly = false;
    private BrushScope brushScope = BrushScope.SURFACE;
    private BrushColorMode brushColorMode = BrushColorMode.SINGLE;
    private final Random random = new Random();

    // First corner of a pending Line or Box Fill, and the height added to its far corner
    private int[] firstPoint = null;
    private int boxHeightOffset = 0;

    public VoxelTool getActiveTool() {
        return activeTool;
    }

    /** Switching to another tool drops a pending first point. */
    public void setActiveTool(VoxelTool tool) {
        if (tool != activeTool) cancelMultiPoint();
        this.activeTool = tool;
    }

    /** When on, Pencil, Box Fill and Line only repaint existing non-air voxels. */
    public boolean isMaskExistingOnly() {
        return maskExistingOnly;
    }

    public void toggleMaskExistingOnly() {
        maskExistingOnly = !maskExistingOnly;
    }

    public BrushScope getBrushScope() {
        return brushScope;
    }

    public void cycleBrushScope() {
        BrushScope[] all = BrushScope.values();
        brushScope = all[(brushScope.ordinal() + 1) % all.length];
    }

    public BrushColorMode getBrushColorMode() {
        return brushColorMode;
    }

    public void setBrushColorMode(BrushColorMode mode) {
        this.brushColorMode = mode;
    }

    public void cycleBrushColorMode() {
        BrushColorMode[] all = BrushColorMode.values();
        brushColorMode = all[(brushColorMode.ordinal() + 1) % all.length];
    }

    /** True while Line or Box Fill waits for its second click. */
    public boolean hasFirstPoint() {
        return firstPoint != null;
    }

    public int getBoxHeightOffset() {
        return boxHeightOffset;
    }

    /** Raises (positive) or lowers (negative) the far corner of the pending box or line. */
    public void adjustHeight(int delta) {
        if (firstPoint != null) boxHeightOffset += delta;
    }

    public void cancelMultiPoint() {
        firstPoint = null;
        boxHeightOffset = 0;
    }

    /**
     * Left click with the active tool. Line and Box Fill take their first corner on the first
     * click and draw on the second. state is the oriented active block, slotStates the blocks of
     * the active dock slot that the colour modes choose from.
     */
    public void handlePrimaryClick(VoxelHitResult hit, BlockState state, List<BlockState> slotStates,
                                   VoxelVolume volume, HistoryManager history) {
        if (hit == null || !hit.isHit() || volume == null || activeTool == VoxelTool.SELECT) return;
        if ((activeTool == VoxelTool.LINE || activeTool == VoxelTool.BOX_FILL) && firstPoint == null) {
            firstPoint = anchor(hit);
            boxHeightOffset = 0;
            return;
        }
        List<int[]> cells = getPreviewVoxels(hit, volume);
        HistoryManager.VoxelAction action;
        switch (activeTool) {
            case ERASER:
                action = new HistoryManager.VoxelAction("Erase");
                for (int[] c : cells) set(volume, action, c[0], c[1], c[2], Blocks.f_50016_.m_49966_());
                break;
            case EXTRUDE:
                // Each new cell copies the block it was pulled out of
                action = new HistoryManager.VoxelAction("Extrude");
                int nx = hit.placeX - hit.hitX, ny = hit.placeY - hit.hitY, nz = hit.placeZ - hit.hitZ;
                for (int[] c : cells) set(volume, action, c[0], c[1], c[2], volume.getBlock(c[0] - nx, c[1] - ny, c[2] - nz));
                break;
            case SPRAY:
                List<int[]> picked = new ArrayList<>();
                for (int[] c : cells) {
                    if (random.nextFloat() < SPRAY_DENSITY) picked.add(c);
                }
                if (picked.isEmpty() && !cells.isEmpty()) picked.add(cells.get(random.nextInt(cells.size())));
                action = paint("Spray", picked, state, slotStates, volume);
                break;
            case LINE:
                action = paint("Line", cells, state, slotStates, volume);
                cancelMultiPoint();
                break;
            case BOX_FILL:
                action = paint("Box Fill", cells, state, slotStates, volume);
                cancelMultiPoint();
                break;
            case BRUSH:
                action = paint("Brush", cells, state, slotStates, volume);
                break;
            default:
                action = paint("Pencil", cells, state, slotStates, volume);
                break;
        }
        if (action != null) history.pushAction(action);
    }

    /** Right click without dragging: removes the voxel under the cursor, whatever the tool. */
    public void handleSecondaryClick(VoxelHitResult hit, VoxelVolume volume, HistoryManager history) {
        if (hit == null || hit.type != VoxelHitResult.HitType.VOXEL || volume == null) return;
        HistoryManager.VoxelAction action = new HistoryManager.VoxelAction("Erase");
        set(volume, action, hit.hitX, hit.hitY, hit.hitZ, Blocks.f_50016_.m_49966_());
        history.pushAction(action);
    }

    /**
     * The cells a primary click at hit would touch, all inside the canvas. Spray lists every cell
     * it may fill; a pending Line or Box Fill lists the whole shape up to hit.
     */
    public List<int[]> getPreviewVoxels(VoxelHitResult hit, VoxelVolume volume) {
        List<int[]> cells = new ArrayList<>();
        if (hit == null || !hit.isHit() || volume == null) return cells;
        boolean voxelHit = hit.type == VoxelHitResult.HitType.VOXEL;
        switch (activeTool) {
            case SELECT:
                return cells;
            case PENCIL:
                cells.add(anchor(hit));
                break;
            case ERASER:
                if (voxelHit) cells.add(new int[]{hit.hitX, hit.hitY, hit.hitZ});
                break;
            case BRUSH:
                brushCells(hit, volume, cells);
                break;
            case EXTRUDE:
                if (voxelHit) extrudeCells(hit, volume, cells);
                break;
            case SPRAY:
                sprayCells(hit, volume, cells);
                break;
            case LINE:
            case BOX_FILL:
                int[] end = anchor(hit);
                if (firstPoint == null) {
                    cells.add(end);
                } else if (activeTool == VoxelTool.LINE) {
                    lineCells(firstPoint, end[0], end[1] + boxHeightOffset, end[2], cells);
                } else {
                    boxCells(firstPoint, end[0], end[1] + boxHeightOffset, end[2], volume, cells);
                }
                break;
        }
        boolean masked = maskExistingOnly
            && (activeTool == VoxelTool.PENCIL || activeTool == VoxelTool.LINE || activeTool == VoxelTool.BOX_FILL);
        cells.removeIf(c -> !volume.isInside(c[0], c[1], c[2]) || (masked && !volume.isSolid(c[0], c[1], c[2])));
        return cells;
    }

    /** The cell a click aims at: the hit voxel itself in mask mode, else the free cell in front. */
    private int[] anchor(VoxelHitResult hit) {
        if (maskExistingOnly && hit.type == VoxelHitResult.HitType.VOXEL) {
            return new int[]{hit.hitX, hit.hitY, hit.hitZ};
        }
        return new int[]{hit.placeX, hit.placeY, hit.placeZ};
    }

    private void brushCells(VoxelHitResult hit, VoxelVolume volume, List<int[]> cells) {
        int r = BRUSH_RADIUS;
        if (brushScope == BrushScope.SURFACE) {
            if (hit.type != VoxelHitResult.HitType.VOXEL) return;
            for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
                int x = hit.hitX + dx, y = hit.hitY + dy, z = hit.hitZ + dz;
                if (dx * dx + dy * dy + dz * dz <= r * r && volume.isSolid(x, y, z) && isExposed(volume, x, y, z)) {
                    cells.add(new int[]{x, y, z});
                }
            }
            return;
        }
        int yr = brushScope == BrushScope.DISC ? 0 : r;
        for (int dx = -r; dx <= r; dx++) for (int dy = -yr; dy <= yr; dy++) for (int dz = -r; dz <= r; dz++) {
            if (dx * dx + dy * dy + dz * dz <= r * r) cells.add(new int[]{hit.placeX + dx, hit.placeY + dy, hit.placeZ + dz});
        }
    }

    /**
     * The free cells in front of the clicked face's connected surface: solid voxels reached
     * through the face plane whose cell in the face direction is empty and inside the canvas.
     */
    private void extrudeCells(VoxelHitResult hit, VoxelVolume volume, List<int[]> cells) {
        int nx = hit.placeX - hit.hitX, ny = hit.placeY - hit.hitY, nz = hit.placeZ - hit.hitZ;
        Set<Long> seen = new HashSet<>();
        Deque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{hit.hitX, hit.hitY, hit.hitZ});
        seen.add(VoxelPos.pack(hit.hitX, hit.hitY, hit.hitZ));
        while (!queue.isEmpty()) {
            int[] c = queue.poll();
            int tx = c[0] + nx, ty = c[1] + ny, tz = c[2] + nz;
            if (!volume.isSolid(c[0], c[1], c[2]) || !volume.isInside(tx, ty, tz) || volume.isSolid(tx, ty, tz)) continue;
            cells.add(new int[]{tx, ty, tz});
            for (int[] d : NEIGHBOURS) {
                // Only steps within the face plane spread the surface
                if (d[0] * nx + d[1] * ny + d[2] * nz != 0) continue;
                int[] n = {c[0] + d[0], c[1] + d[1], c[2] + d[2]};
                if (seen.add(VoxelPos.pack(n[0], n[1], n[2]))) queue.add(n);
            }
        }
    }

    /** Free cells within the spray radius that rest on a surface: a solid neighbour, the floor or the grid. */
    private void sprayCells(VoxelHitResult hit, VoxelVolume volume, List<int[]> cells) {
        int r = SPRAY_RADIUS;
        for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            int x = hit.placeX + dx, y = hit.placeY + dy, z = hit.placeZ + dz;
            if (dx * dx + dy * dy + dz * dz > r * r || !volume.isInside(x, y, z) || volume.isSolid(x, y, z)) continue;
            boolean supported = y == 0 || (hit.type == VoxelHitResult.HitType.GROUND && y == hit.placeY);
            for (int[] d : NEIGHBOURS) {
                if (supported) break;
                supported = volume.isSolid(x + d[0], y + d[1], z + d[2]);
            }
            if (supported) cells.add(new int[]{x, y, z});
        }
    }

    private static void lineCells(int[] a, int bx, int by, int bz, List<int[]> cells) {
        int dx = bx - a[0], dy = by - a[1], dz = bz - a[2];
        int steps = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0.0 : (double) i / steps;
            cells.add(new int[]{a[0] + (int) Math.round(dx * t), a[1] + (int) Math.round(dy * t), a[2] + (int) Math.round(dz * t)});
        }
    }

    /** Every cell of the box between the two corners, cut to the canvas. */
    private static void boxCells(int[] a, int bx, int by, int bz, VoxelVolume volume, List<int[]> cells) {
        int x1 = Math.max(0, Math.min(a[0], bx)), x2 = Math.min(volume.getSizeX() - 1, Math.max(a[0], bx));
        int y1 = Math.max(0, Math.min(a[1], by)), y2 = Math.min(volume.getSizeY() - 1, Math.max(a[1], by));
        int z1 = Math.max(0, Math.min(a[2], bz)), z2 = Math.min(volume.getSizeZ() - 1, Math.max(a[2], bz));
        for (int y = y1; y <= y2; y++) for (int x = x1; x <= x2; x++) for (int z = z1; z <= z2; z++) {
            cells.add(new int[]{x, y, z});
        }
    }

    private static boolean isExposed(VoxelVolume volume, int x, int y, int z) {
        for (int[] d : NEIGHBOURS) {
            if (!volume.isSolid(x + d[0], y + d[1], z + d[2])) return true;
        }
        return false;
    }

    /**
     * Writes one block per cell, chosen by the colour mode, and returns the action holding the
     * changes. A null state (no active block) paints nothing.
     */
    private HistoryManager.VoxelAction paint(String name, List<int[]> cells, BlockState state,
                                             List<BlockState> slotStates, VoxelVolume volume) {
        if (state == null || cells.isEmpty()) return null;
        List<BlockState> slot = new ArrayList<>();
        if (slotStates != null) {
            for (BlockState s : slotStates) {
                if (s != null) slot.add(s);
            }
        }
        if (slot.isEmpty()) slot.add(state);

        // Gradient runs along the longest side of the edit's bounds
        int[] min = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
        int[] max = {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (int[] c : cells) {
            for (int i = 0; i < 3; i++) {
                min[i] = Math.min(min[i], c[i]);
                max[i] = Math.max(max[i], c[i]);
            }
        }
        int axis = 0;
        for (int i = 1; i < 3; i++) {
            if (max[i] - min[i] > max[axis] - min[axis]) axis = i;
        }
        int length = max[axis] - min[axis] + 1;
        int n = slot.size();

        HistoryManager.VoxelAction action = new HistoryManager.VoxelAction(name);
        for (int[] c : cells) {
            BlockState s;
            switch (brushColorMode) {
                case RANDOM:
                    s = slot.get(random.nextInt(n));
                    break;
                case GRADIENT:
                    s = slot.get(Math.min(n - 1, (c[axis] - min[axis]) * n / length));
                    break;
                case NATURAL:
                    // Entry i weighs n - i: with three blocks they come 3 : 2 : 1
                    int roll = random.nextInt(n * (n + 1) / 2);
                    int i = 0;
                    while (roll >= n - i) {
                        roll -= n - i;
                        i++;
                    }
                    s = slot.get(i);
                    break;
                default:
                    s = state;
                    break;
            }
            set(volume, action, c[0], c[1], c[2], s);
        }
        return action;
    }

    private static void set(VoxelVolume volume, HistoryManager.VoxelAction action, int x, int y, int z, BlockState state) {
        BlockState old = volume.getBlock(x, y, z);
        volume.setBlock(x, y, z, state);
        BlockState now = volume.getBlock(x, y, z);
        if (!old.equals(now)) action.addDelta(x, y, z, old, now);
    }
}
