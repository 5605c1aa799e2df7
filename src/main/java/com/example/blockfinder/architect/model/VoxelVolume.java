package com.example.blockfinder.architect.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Sparse voxel canvas of sizeX x sizeY x sizeZ cells. Only non-air cells are stored, so air and
 * cells outside the canvas read the same way. Lists come back bottom layer first, then by Z, then
 * by X, which keeps every listing in a stable order.
 */
public class VoxelVolume {

    /**
     * One stored voxel. Entries are snapshots: changing the volume afterwards does not touch them.
     */
    public static class VoxelEntry {
        public final int x, y, z;
        public final BlockState state;

        public VoxelEntry(int x, int y, int z, BlockState state) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.state = state;
        }
    }

    private int sizeX;
    private int sizeY;
    private int sizeZ;
    // Keyed by layer, row, column (see key), so iteration runs in listing order. Coordinates are
    // always inside the canvas here, so no sign handling is needed.
    private final TreeMap<Long, BlockState> voxels = new TreeMap<>();

    public VoxelVolume(int sizeX, int sizeY, int sizeZ) {
        this.sizeX = Math.max(1, sizeX);
        this.sizeY = Math.max(1, sizeY);
        this.sizeZ = Math.max(1, sizeZ);
    }

    private static long key(int x, int y, int z) {
        return ((long) y << 42) | ((long) z << 21) | x;
    }

    public int getSizeX() { return sizeX; }
    public int getSizeY() { return sizeY; }
    public int getSizeZ() { return sizeZ; }

    public int getVoxelCount() {
        return voxels.size();
    }

    public boolean isInside(int x, int y, int z) {
        return x >= 0 && y >= 0 && z >= 0 && x < sizeX && y < sizeY && z < sizeZ;
    }

    /**
     * True for a stored (non-air) voxel. Cells outside the canvas are never solid.
     */
    public boolean isSolid(int x, int y, int z) {
        return isInside(x, y, z) && voxels.containsKey(key(x, y, z));
    }

    public BlockState getBlock(int x, int y, int z) {
        BlockState state = isInside(x, y, z) ? voxels.get(key(x, y, z)) : null;
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    /**
     * Writes one cell. Null and air remove the voxel; cells outside the canvas are ignored.
     */
    public void setBlock(int x, int y, int z, BlockState state) {
        if (!isInside(x, y, z)) return;
        if (state == null || state.m_60795_()) {
            voxels.remove(key(x, y, z));
        } else {
            voxels.put(key(x, y, z), state);
        }
    }

    public void clear() {
        voxels.clear();
    }

    public List<VoxelEntry> getAllVoxels() {
        List<VoxelEntry> list = new ArrayList<>(voxels.size());
        for (Map.Entry<Long, BlockState> e : voxels.entrySet()) {
            list.add(entryOf(e));
        }
        return list;
    }

    /**
     * Voxels with at least one open face, i.e. a face neighbour that is empty or outside the
     * canvas. Fully enclosed voxels are left out.
     */
    public List<VoxelEntry> getVisibleVoxels() {
        return getVisibleVoxels(-1);
    }

    /**
     * With activeLayerY >= 0, voxels above that layer are left out and count as empty, so every
     * voxel on the cut layer is open on top. A negative value applies no cut.
     */
    public List<VoxelEntry> getVisibleVoxels(int activeLayerY) {
        int topY = activeLayerY >= 0 ? activeLayerY : Integer.MAX_VALUE;
        List<VoxelEntry> list = new ArrayList<>();
        for (Map.Entry<Long, BlockState> e : voxels.entrySet()) {
            VoxelEntry v = entryOf(e);
            if (v.y > topY) break; // keys run layer by layer, so nothing later is below the cut
            if (v.y == topY
                    || !isSolid(v.x + 1, v.y, v.z) || !isSolid(v.x - 1, v.y, v.z)
                    || !isSolid(v.x, v.y + 1, v.z) || !isSolid(v.x, v.y - 1, v.z)
                    || !isSolid(v.x, v.y, v.z + 1) || !isSolid(v.x, v.y, v.z - 1)) {
                list.add(v);
            }
        }
        return list;
    }

    /**
     * How many voxels a resize to the given sizes would drop. Only shrinking can drop any.
     */
    public int countVoxelsOutside(int newSizeX, int newSizeY, int newSizeZ) {
        int count = 0;
        for (Long k : voxels.keySet()) {
            if (xOf(k) >= newSizeX || yOf(k) >= newSizeY || zOf(k) >= newSizeZ) count++;
        }
        return count;
    }

    /**
     * Changes the canvas size in place. Voxels that still fit keep their coordinates; the rest
     * (exactly countVoxelsOutside of them) are dropped.
     */
    public void resize(int newSizeX, int newSizeY, int newSizeZ) {
        this.sizeX = Math.max(1, newSizeX);
        this.sizeY = Math.max(1, newSizeY);
        this.sizeZ = Math.max(1, newSizeZ);
        for (Iterator<Long> it = voxels.keySet().iterator(); it.hasNext(); ) {
            long k = it.next();
            if (!isInside(xOf(k), yOf(k), zOf(k))) it.remove();
        }
    }

    private static int xOf(long k) { return (int) (k & 0x1FFFFF); }
    private static int yOf(long k) { return (int) (k >>> 42); }
    private static int zOf(long k) { return (int) ((k >>> 21) & 0x1FFFFF); }

    private static VoxelEntry entryOf(Map.Entry<Long, BlockState> e) {
        long k = e.getKey();
        return new VoxelEntry(xOf(k), yOf(k), zOf(k), e.getValue());
    }
}
