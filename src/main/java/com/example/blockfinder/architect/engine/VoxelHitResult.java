package com.example.blockfinder.architect.engine;

import net.minecraft.core.Direction;

/**
 * What the mouse ray found. A VOXEL hit names the voxel (hitX/Y/Z), the face the ray entered
 * through and the empty cell in front of that face (placeX/Y/Z). A GROUND hit names the grid cell
 * (placeX/Y/Z, Y being the grid level); its hit cell is the one below, seen from its UP face.
 */
public class VoxelHitResult {

    public enum HitType { VOXEL, GROUND, MISS }

    private static final VoxelHitResult MISS = new VoxelHitResult(HitType.MISS, 0, 0, 0, null, 0, 0, 0);

    public final HitType type;
    public final int hitX, hitY, hitZ;
    /** Null only on a miss. */
    public final Direction hitFace;
    public final int placeX, placeY, placeZ;

    public VoxelHitResult(HitType type, int hitX, int hitY, int hitZ, Direction hitFace,
                          int placeX, int placeY, int placeZ) {
        this.type = type;
        this.hitX = hitX;
        this.hitY = hitY;
        this.hitZ = hitZ;
        this.hitFace = hitFace;
        this.placeX = placeX;
        this.placeY = placeY;
        this.placeZ = placeZ;
    }

    public static VoxelHitResult miss() {
        return MISS;
    }

    public boolean isHit() {
        return type != HitType.MISS;
    }
}
