package com.example.blockfinder.architect.engine;

import com.example.blockfinder.architect.model.VoxelVolume;

import net.minecraft.core.Direction;

import org.joml.Matrix4d;
import org.joml.Vector3d;

/**
 * Turns a mouse position in the Architect viewport into a voxel hit. The viewport is an
 * orthographic view, so the ray is the mouse point pushed through the inverse of the transform
 * ArchitectRenderer.renderViewport draws with, travelling away from the viewer (towards -Z on
 * screen, where higher Z is drawn in front).
 */
public class RaycastEngine {

    private static final Direction[] NEG_FACES = {Direction.WEST, Direction.DOWN, Direction.NORTH};
    private static final Direction[] POS_FACES = {Direction.EAST, Direction.UP, Direction.SOUTH};

    /**
     * Finds the first solid voxel along the ray, skipping everything above activeLayerY when it is
     * >= 0. Without one, the ray is cut with the grid plane y = gridElevationY and counts as a
     * GROUND hit when that point lies over the canvas. Otherwise it is a miss.
     */
    public static VoxelHitResult raycast(double mouseX, double mouseY, int centerX, int centerY,
                                         float yaw, float pitch, float scale, float panX, float panY,
                                         int gridElevationY, VoxelVolume volume, int activeLayerY) {
        if (volume == null || scale == 0.0f) return VoxelHitResult.miss();
        int sizeX = volume.getSizeX();
        int sizeY = volume.getSizeY();
        int sizeZ = volume.getSizeZ();

        // Same order as renderViewport and finishScreenMarquee, then inverted.
        Matrix4d toScreen = new Matrix4d()
                .translate(centerX + panX, centerY + panY, 300.0)
                .scale(scale, -scale, scale)
                .rotateX(Math.toRadians(pitch))
                .rotateY(Math.toRadians(yaw))
                .translate(-sizeX / 2.0, 0.0, -sizeZ / 2.0);
        Matrix4d toVoxel = toScreen.invertAffine(new Matrix4d());
        Vector3d origin = toVoxel.transformPosition(new Vector3d(mouseX, mouseY, 300.0));
        Vector3d dir = toVoxel.transformDirection(new Vector3d(0.0, 0.0, -1.0)).normalize();

        VoxelHitResult hit = traceVoxels(origin, dir, volume, activeLayerY);
        if (hit != null) return hit;

        if (Math.abs(dir.y) > 1.0e-9) {
            double t = (gridElevationY - origin.y) / dir.y;
            int gx = (int) Math.floor(origin.x + t * dir.x);
            int gz = (int) Math.floor(origin.z + t * dir.z);
            if (gx >= 0 && gx < sizeX && gz >= 0 && gz < sizeZ) {
                return new VoxelHitResult(VoxelHitResult.HitType.GROUND, gx, gridElevationY - 1, gz,
                        Direction.UP, gx, gridElevationY, gz);
            }
        }
        return VoxelHitResult.miss();
    }

    /**
     * Grid walk (3D DDA) through the canvas box, clipped at the top of the cut layer. The line is
     * unbounded in both directions, so the walk starts where it enters the box.
     */
    private static VoxelHitResult traceVoxels(Vector3d origin, Vector3d dir, VoxelVolume volume, int activeLayerY) {
        double[] o = {origin.x, origin.y, origin.z};
        double[] d = {dir.x, dir.y, dir.z};
        int topY = activeLayerY >= 0 ? Math.min(volume.getSizeY(), activeLayerY + 1) : volume.getSizeY();
        int[] size = {volume.getSizeX(), topY, volume.getSizeZ()};

        // Slab test: the entry axis is the one whose slab is entered last.
        double tEnter = Double.NEGATIVE_INFINITY;
        double tExit = Double.POSITIVE_INFINITY;
        int axis = 0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0e-12) {
                if (o[i] < 0 || o[i] >= size[i]) return null;
                continue;
            }
            double t0 = (0 - o[i]) / d[i];
            double t1 = (size[i] - o[i]) / d[i];
            double near = Math.min(t0, t1);
            if (near > tEnter) {
                tEnter = near;
                axis = i;
            }
            tExit = Math.min(tExit, Math.max(t0, t1));
        }
        if (tEnter > tExit || tEnter == Double.NEGATIVE_INFINITY) return null;

        int[] cell = new int[3];
        int[] step = new int[3];
        double[] tMax = new double[3];
        double[] tDelta = new double[3];
        for (int i = 0; i < 3; i++) {
            double p = o[i] + tEnter * d[i];
            cell[i] = Math.max(0, Math.min(size[i] - 1, (int) Math.floor(p)));
            if (d[i] > 0) {
                step[i] = 1;
                tMax[i] = (cell[i] + 1 - o[i]) / d[i];
                tDelta[i] = 1.0 / d[i];
            } else if (d[i] < 0) {
                step[i] = -1;
                tMax[i] = (cell[i] - o[i]) / d[i];
                tDelta[i] = -1.0 / d[i];
            } else {
                tMax[i] = Double.POSITIVE_INFINITY;
                tDelta[i] = Double.POSITIVE_INFINITY;
            }
        }

        while (true) {
            if (volume.isSolid(cell[0], cell[1], cell[2])) {
                // The ray moves along +step, so it entered through the face pointing back at -step.
                Direction face = step[axis] > 0 ? NEG_FACES[axis] : POS_FACES[axis];
                int[] place = cell.clone();
                place[axis] -= step[axis];
                return new VoxelHitResult(VoxelHitResult.HitType.VOXEL, cell[0], cell[1], cell[2], face,
                        place[0], place[1], place[2]);
            }
            axis = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            if (tMax[axis] > tExit) return null;
            cell[axis] += step[axis];
            if (cell[axis] < 0 || cell[axis] >= size[axis]) return null;
            tMax[axis] += tDelta[axis];
        }
    }
}
