package com.example.blockfinder.architect.selection;

import com.example.blockfinder.architect.history.HistoryManager;
import com.example.blockfinder.architect.model.VoxelPos;
import com.example.blockfinder.architect.model.VoxelVolume;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Selection of the Architect Studio. Selected voxels are kept as floating voxels keyed by their
 * packed base position and drawn at base + offset. The first move, turn or flip lifts them out of
 * the volume; commit writes them back at the offset as one undoable action, cancel puts them back
 * where they were.
 */
public class CadSelectionManager {

    /** How a left drag with the SELECT tool picks voxels. */
    public enum SelectMode {
        BOX_3D("⬚", "architect.cad.select_mode.box_3d"),
        VISIBLE_2D("👁", "architect.cad.select_mode.visible_2d"),
        XRAY_2D("☢", "architect.cad.select_mode.xray_2d");

        public final String icon;
        private final String key;

        SelectMode(String icon, String key) {
            this.icon = icon;
            this.key = key;
        }

        public String getLabel() {
            return I18n.m_118938_(key);
        }
    }

    private SelectMode selectMode = SelectMode.BOX_3D;
    private Map<Long, BlockState> floating = new LinkedHashMap<>();
    // Canvas states of the lifted voxels before lifting, keyed by their canvas position
    private final Map<Long, BlockState> liftedFrom = new LinkedHashMap<>();
    private boolean lifted = false;
    private int offsetX, offsetY, offsetZ;

    private boolean marquee3DDragging = false;
    private int m3x1, m3y1, m3z1, m3x2, m3y2, m3z2;
    private boolean marquee2DDragging = false;
    private double m2x1, m2y1, m2x2, m2y2;

    public static int unpackX(long key) {
        return VoxelPos.unpackX(key);
    }

    public static int unpackY(long key) {
        return VoxelPos.unpackY(key);
    }

    public static int unpackZ(long key) {
        return VoxelPos.unpackZ(key);
    }

    public SelectMode getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(SelectMode mode) {
        this.selectMode = mode;
    }

    public Map<Long, BlockState> getFloatingVoxels() {
        return Collections.unmodifiableMap(floating);
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getOffsetZ() {
        return offsetZ;
    }

    public boolean isLifted() {
        return lifted;
    }

    public boolean hasSelection() {
        return !floating.isEmpty();
    }

    /** Inclusive bounds {minX, minY, minZ, maxX, maxY, maxZ} where the selection is drawn, or null. */
    public int[] getBoundingBox() {
        return bounds(floating, offsetX, offsetY, offsetZ);
    }

    /** Count, size and, once lifted, the offset, for the status bar. */
    public String getSelectionTelemetry() {
        int[] b = getBoundingBox();
        if (b == null) return I18n.m_118938_("architect.cad.voxels", 0);
        String text = I18n.m_118938_("architect.cad.voxels", floating.size()) + ", " + (b[3] - b[0] + 1) + "×" + (b[4] - b[1] + 1) + "×" + (b[5] - b[2] + 1);
        if (lifted) text += ", " + I18n.m_118938_("architect.cad.floating", offsetX, offsetY, offsetZ);
        return text;
    }

    /** Moves the selection by one step per axis, unless it would leave the canvas. */
    public void translate(int dx, int dy, int dz, VoxelVolume volume) {
        int[] b = getBoundingBox();
        if (b == null || !volume.isInside(b[0] + dx, b[1] + dy, b[2] + dz) || !volume.isInside(b[3] + dx, b[4] + dy, b[5] + dz)) return;
        lift(volume);
        offsetX += dx;
        offsetY += dy;
        offsetZ += dz;
    }

    /**
     * Turns the selection a quarter around Y, keeping its low corner where it fits; block facings
     * turn with it. Refused when the turned footprint is wider than the canvas.
     */
    public void rotateY(boolean clockwise, VoxelVolume volume) {
        int[] b = bounds(floating, 0, 0, 0);
        if (b == null || b[5] - b[2] >= volume.getSizeX() || b[3] - b[0] >= volume.getSizeZ()) return;
        lift(volume);
        b = bounds(floating, 0, 0, 0);
        if (b == null) return;
        int width = b[3] - b[0], depth = b[5] - b[2];
        Rotation rotation = clockwise ? Rotation.CLOCKWISE_90 : Rotation.COUNTERCLOCKWISE_90;
        Map<Long, BlockState> turned = new LinkedHashMap<>();
        for (Map.Entry<Long, BlockState> e : floating.entrySet()) {
            int rx = unpackX(e.getKey()) - b[0], rz = unpackZ(e.getKey()) - b[2];
            // Clockwise seen from above takes north (-Z) to east (+X)
            int nx = clockwise ? depth - rz : rz;
            int nz = clockwise ? rx : width - rx;
            turned.put(VoxelPos.pack(b[0] + nx, unpackY(e.getKey()), b[2] + nz), e.getValue().m_60717_(rotation));
        }
        floating = turned;
        int[] w = getBoundingBox();
        if (w[0] < 0) offsetX -= w[0];
        if (w[3] >= volume.getSizeX()) offsetX -= w[3] - volume.getSizeX() + 1;
        if (w[2] < 0) offsetZ -= w[2];
        if (w[5] >= volume.getSizeZ()) offsetZ -= w[5] - volume.getSizeZ() + 1;
    }

    /** Mirrors the selection along X or Z within its bounds; facings along that axis turn around. */
    public void flip(Direction.Axis axis, VoxelVolume volume) {
        if (!hasSelection()) return;
        lift(volume);
        int[] b = bounds(floating, 0, 0, 0);
        if (b == null) return;
        Map<Long, BlockState> flipped = new LinkedHashMap<>();
        for (Map.Entry<Long, BlockState> e : floating.entrySet()) {
            int x = unpackX(e.getKey()), y = unpackY(e.getKey()), z = unpackZ(e.getKey());
            if (axis == Direction.Axis.X) x = b[0] + b[3] - x;
            else if (axis == Direction.Axis.Z) z = b[2] + b[5] - z;
            flipped.put(VoxelPos.pack(x, y, z), flipState(e.getValue(), axis));
        }
        floating = flipped;
    }

    private static BlockState flipState(BlockState state, Direction.Axis axis) {
        if (!state.m_61138_(BlockStateProperties.f_61374_)) return state;
        Direction f = state.m_61143_(BlockStateProperties.f_61374_);
        Direction flipped = f;
        if (axis == Direction.Axis.X && (f == Direction.EAST || f == Direction.WEST)) {
            flipped = f == Direction.EAST ? Direction.WEST : Direction.EAST;
        } else if (axis == Direction.Axis.Z && (f == Direction.NORTH || f == Direction.SOUTH)) {
            flipped = f == Direction.NORTH ? Direction.SOUTH : Direction.NORTH;
        }
        return flipped == f ? state : state.m_61124_(BlockStateProperties.f_61374_, flipped);
    }

    /**
     * Leaves a copy on the canvas and keeps the selection floating, to be moved away. A lifted
     * selection is first written where it floats, as one undoable action.
     */
    public void duplicate(VoxelVolume volume, HistoryManager history) {
        if (!hasSelection()) return;
        if (lifted) {
            HistoryManager.VoxelAction action = new HistoryManager.VoxelAction("Duplicate Selection");
            writeFloating(volume, action);
            history.pushAction(action);
            liftedFrom.clear();
        }
        // Nothing is taken out of the canvas now, so cancel only drops the copy
        lifted = true;
    }

    /** Removes the selected voxels from the canvas as one undoable action and clears the selection. */
    public void deleteSelected(VoxelVolume volume, HistoryManager history) {
        if (!hasSelection()) return;
        HistoryManager.VoxelAction action = new HistoryManager.VoxelAction("Delete Selection");
        BlockState air = Blocks.f_50016_.m_49966_();
        if (lifted) {
            // Already out of the canvas: only the lifting is recorded
            for (Map.Entry<Long, BlockState> e : liftedFrom.entrySet()) {
                action.addDelta(unpackX(e.getKey()), unpackY(e.getKey()), unpackZ(e.getKey()), e.getValue(), air);
            }
        } else {
            for (Long key : floating.keySet()) {
                int x = unpackX(key), y = unpackY(key), z = unpackZ(key);
                BlockState old = volume.getBlock(x, y, z);
                if (old.m_60795_()) continue;
                volume.setBlock(x, y, z, air);
                action.addDelta(x, y, z, old, air);
            }
        }
        history.pushAction(action);
        reset();
    }

    /** Writes a lifted selection at its offset as one undoable action, then clears the selection. */
    public void commit(VoxelVolume volume, HistoryManager history) {
        if (lifted) {
            HistoryManager.VoxelAction action = new HistoryManager.VoxelAction("Move Selection");
            writeFloating(volume, action);
            history.pushAction(action);
        }
        reset();
    }

    /** Puts lifted voxels back where they were taken from and clears the selection. */
    public void cancel(VoxelVolume volume) {
        if (lifted) {
            for (Map.Entry<Long, BlockState> e : liftedFrom.entrySet()) {
                volume.setBlock(unpackX(e.getKey()), unpackY(e.getKey()), unpackZ(e.getKey()), e.getValue());
            }
        }
        reset();
    }

    /** Deselects. Lifted voxels are never dropped: they are committed where they float. */
    public void clearSelection(VoxelVolume volume, HistoryManager history) {
        commit(volume, history);
    }

    public void selectAll(VoxelVolume volume, HistoryManager history) {
        clearSelection(volume, history);
        for (VoxelVolume.VoxelEntry v : volume.getAllVoxels()) {
            floating.put(VoxelPos.pack(v.x, v.y, v.z), v.state);
        }
    }

    /**
     * Single pick. Without additive the pick replaces the selection; with toggle a voxel that is
     * already selected is deselected instead.
     */
    public void selectSingle(int x, int y, int z, BlockState state, boolean additive, boolean toggle,
                             VoxelVolume volume, HistoryManager history) {
        if (lifted || !additive) clearSelection(volume, history);
        if (state == null || state.m_60795_()) return;
        long key = VoxelPos.pack(x, y, z);
        if (toggle && floating.containsKey(key)) {
            floating.remove(key);
        } else {
            floating.put(key, state);
        }
    }

    /** Starts a box marquee at a cell. Without additive the old selection is cleared first. */
    public void start3DMarquee(int x, int y, int z, boolean additive, VoxelVolume volume, HistoryManager history) {
        if (lifted || !additive) clearSelection(volume, history);
        m3x1 = m3x2 = x;
        m3y1 = m3y2 = y;
        m3z1 = m3z2 = z;
        marquee3DDragging = true;
        marquee2DDragging = false;
    }

    public void update3DMarquee(int x, int y, int z) {
        m3x2 = x;
        m3y2 = y;
        m3z2 = z;
    }

    /** Adds every voxel inside the marquee box to the selection. */
    public void finish3DMarquee(VoxelVolume volume) {
        int[] b = getMarquee3DBounds();
        marquee3DDragging = false;
        if (b == null) return;
        for (int y = Math.max(0, b[1]); y <= Math.min(volume.getSizeY() - 1, b[4]); y++) {
            for (int x = Math.max(0, b[0]); x <= Math.min(volume.getSizeX() - 1, b[3]); x++) {
                for (int z = Math.max(0, b[2]); z <= Math.min(volume.getSizeZ() - 1, b[5]); z++) {
                    if (volume.isSolid(x, y, z)) floating.put(VoxelPos.pack(x, y, z), volume.getBlock(x, y, z));
                }
            }
        }
    }

    public boolean isMarquee3DDragging() {
        return marquee3DDragging;
    }

    /** Inclusive marquee bounds {minX, minY, minZ, maxX, maxY, maxZ}, or null when not dragging. */
    public int[] getMarquee3DBounds() {
        if (!marquee3DDragging) return null;
        return new int[]{Math.min(m3x1, m3x2), Math.min(m3y1, m3y2), Math.min(m3z1, m3z2),
            Math.max(m3x1, m3x2), Math.max(m3y1, m3y2), Math.max(m3z1, m3z2)};
    }

    /** Starts a screen rectangle at the mouse. Without additive the old selection is cleared first. */
    public void start2DMarquee(double mouseX, double mouseY, boolean additive, VoxelVolume volume, HistoryManager history) {
        if (lifted || !additive) clearSelection(volume, history);
        m2x1 = m2x2 = mouseX;
        m2y1 = m2y2 = mouseY;
        marquee2DDragging = true;
        marquee3DDragging = false;
    }

    public void update2DMarquee(double mouseX, double mouseY) {
        m2x2 = mouseX;
        m2y2 = mouseY;
    }

    public boolean isMarquee2DDragging() {
        return marquee2DDragging;
    }

    /** Screen rectangle {minX, minY, maxX, maxY}, or null when not dragging. */
    public double[] getMarquee2DRect() {
        if (!marquee2DDragging) return null;
        return new double[]{Math.min(m2x1, m2x2), Math.min(m2y1, m2y2), Math.max(m2x1, m2x2), Math.max(m2y1, m2y2)};
    }

    /** Ends either marquee without selecting anything. */
    public void cancelMarquee() {
        marquee2DDragging = false;
        marquee3DDragging = false;
    }

    /**
     * Adds the voxels whose centres modelView (the viewport transform the renderer applies) puts
     * inside the screen rectangle. X-ray takes every such voxel; visible takes only those with a
     * face the viewer can see. The view parameters are the ones modelView was built from.
     */
    public void finish2DMarquee(Matrix4f modelView, int viewportCenterX, int viewportCenterY, float yaw, float pitch,
                                float baseScale, float panX, float panY, int gridElevationY, VoxelVolume volume) {
        double[] r = getMarquee2DRect();
        marquee2DDragging = false;
        if (r == null) return;
        boolean xray = selectMode == SelectMode.XRAY_2D;
        // GUI depth grows toward the viewer, so +Z of the screen points back at the eye
        Vector3f toViewer = new Matrix4f(modelView).invert().transformDirection(new Vector3f(0, 0, 1)).normalize();
        List<VoxelVolume.VoxelEntry> candidates = xray ? volume.getAllVoxels() : volume.getVisibleVoxels();
        Vector3f p = new Vector3f();
        for (VoxelVolume.VoxelEntry v : candidates) {
            modelView.transformPosition(v.x + 0.5f, v.y + 0.5f, v.z + 0.5f, p);
            if (p.x < r[0] || p.x > r[2] || p.y < r[1] || p.y > r[3]) continue;
            if (!xray && isOccluded(volume, v, toViewer)) continue;
            floating.put(VoxelPos.pack(v.x, v.y, v.z), v.state);
        }
    }

    /**
     * True when no open face of the voxel that looks toward the viewer has a clear line from its
     * centre to the viewer; each line is marched until it leaves the canvas or meets a voxel.
     */
    private static boolean isOccluded(VoxelVolume volume, VoxelVolume.VoxelEntry v, Vector3f dir) {
        for (Direction face : Direction.values()) {
            int fx = face.m_122429_(), fy = face.m_122430_(), fz = face.m_122431_();
            if (fx * dir.x + fy * dir.y + fz * dir.z <= 0 || volume.isSolid(v.x + fx, v.y + fy, v.z + fz)) continue;
            float x = v.x + 0.5f + fx * 0.51f, y = v.y + 0.5f + fy * 0.51f, z = v.z + 0.5f + fz * 0.51f;
            boolean blocked = false;
            while (!blocked) {
                int cx = (int) Math.floor(x), cy = (int) Math.floor(y), cz = (int) Math.floor(z);
                if (!volume.isInside(cx, cy, cz)) return false;
                blocked = volume.isSolid(cx, cy, cz);
                x += dir.x * 0.2f;
                y += dir.y * 0.2f;
                z += dir.z * 0.2f;
            }
        }
        return true;
    }

    /** Takes the selected voxels out of the canvas into the floating set, once. */
    private void lift(VoxelVolume volume) {
        if (lifted) return;
        Map<Long, BlockState> taken = new LinkedHashMap<>();
        for (Long key : floating.keySet()) {
            int x = unpackX(key), y = unpackY(key), z = unpackZ(key);
            BlockState state = volume.getBlock(x, y, z);
            if (state.m_60795_()) continue;
            taken.put(key, state);
            liftedFrom.put(key, state);
            volume.setBlock(x, y, z, Blocks.f_50016_.m_49966_());
        }
        floating = taken;
        lifted = true;
    }

    /**
     * Writes the floating voxels at the offset. The lifted cells become air; every changed cell is
     * recorded from its state before lifting to its final state.
     */
    private void writeFloating(VoxelVolume volume, HistoryManager.VoxelAction action) {
        BlockState air = Blocks.f_50016_.m_49966_();
        Map<Long, BlockState> before = new HashMap<>(liftedFrom);
        Map<Long, BlockState> after = new LinkedHashMap<>();
        for (Long key : liftedFrom.keySet()) after.put(key, air);
        for (Map.Entry<Long, BlockState> e : floating.entrySet()) {
            int x = unpackX(e.getKey()) + offsetX, y = unpackY(e.getKey()) + offsetY, z = unpackZ(e.getKey()) + offsetZ;
            if (!volume.isInside(x, y, z)) continue;
            long key = VoxelPos.pack(x, y, z);
            before.putIfAbsent(key, volume.getBlock(x, y, z));
            after.put(key, e.getValue());
        }
        for (Map.Entry<Long, BlockState> e : after.entrySet()) {
            int x = unpackX(e.getKey()), y = unpackY(e.getKey()), z = unpackZ(e.getKey());
            volume.setBlock(x, y, z, e.getValue());
            BlockState old = before.get(e.getKey());
            if (!old.equals(e.getValue())) action.addDelta(x, y, z, old, e.getValue());
        }
    }

    private void reset() {
        floating = new LinkedHashMap<>();
        liftedFrom.clear();
        lifted = false;
        offsetX = 0;
        offsetY = 0;
        offsetZ = 0;
    }

    private static int[] bounds(Map<Long, BlockState> voxels, int ox, int oy, int oz) {
        if (voxels.isEmpty()) return null;
        int[] b = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (Long key : voxels.keySet()) {
            int x = unpackX(key) + ox, y = unpackY(key) + oy, z = unpackZ(key) + oz;
            b[0] = Math.min(b[0], x);
            b[1] = Math.min(b[1], y);
            b[2] = Math.min(b[2], z);
            b[3] = Math.max(b[3], x);
            b[4] = Math.max(b[4], y);
            b[5] = Math.max(b[5], z);
        }
        return b;
    }
}
