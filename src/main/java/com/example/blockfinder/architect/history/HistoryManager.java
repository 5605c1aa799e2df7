package com.example.blockfinder.architect.history;

import com.example.blockfinder.architect.model.VoxelPos;
import com.example.blockfinder.architect.model.VoxelVolume;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Undo and redo stacks of voxel edits. Each VoxelAction is one user step (a stroke, a box, a
 * clear) and holds the old and new state of every cell it touched.
 */
public class HistoryManager {

    /** Oldest actions are dropped beyond this many undo steps. */
    public static final int MAX_HISTORY = 100;

    private final Deque<VoxelAction> undoStack = new ArrayDeque<>();
    private final Deque<VoxelAction> redoStack = new ArrayDeque<>();

    public static class VoxelAction {
        private final String name;
        // One delta per cell, in the order the cells were first touched.
        private final Map<Long, Delta> deltas = new LinkedHashMap<>();

        public VoxelAction(String name) {
            this.name = name;
        }

        /**
         * Records one cell change. Touching the same cell again within the action keeps the
         * first old state and takes the latest new state.
         */
        public void addDelta(int x, int y, int z, BlockState oldState, BlockState newState) {
            Delta existing = deltas.get(VoxelPos.pack(x, y, z));
            if (existing != null) {
                existing.newState = newState;
            } else {
                deltas.put(VoxelPos.pack(x, y, z), new Delta(x, y, z, oldState, newState));
            }
        }

        public boolean isEmpty() {
            return deltas.isEmpty();
        }

        void revert(VoxelVolume volume) {
            List<Delta> list = new ArrayList<>(deltas.values());
            for (int i = list.size() - 1; i >= 0; i--) {
                Delta d = list.get(i);
                volume.setBlock(d.x, d.y, d.z, d.oldState);
            }
        }

        void apply(VoxelVolume volume) {
            for (Delta d : deltas.values()) {
                volume.setBlock(d.x, d.y, d.z, d.newState);
            }
        }
    }

    private static class Delta {
        final int x, y, z;
        final BlockState oldState;
        BlockState newState;

        Delta(int x, int y, int z, BlockState oldState, BlockState newState) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.oldState = oldState;
            this.newState = newState;
        }
    }

    /**
     * Adds an already applied action. Empty actions are ignored; any other clears the redo stack.
     */
    public void pushAction(VoxelAction action) {
        if (action == null || action.isEmpty()) return;
        undoStack.push(action);
        if (undoStack.size() > MAX_HISTORY) undoStack.removeLast();
        redoStack.clear();
    }

    /**
     * Puts back the old states of the latest action. Returns false when there is nothing to undo.
     */
    public boolean undo(VoxelVolume volume) {
        VoxelAction action = undoStack.poll();
        if (action == null) return false;
        action.revert(volume);
        redoStack.push(action);
        return true;
    }

    /**
     * Applies the most recently undone action again. Returns false when there is nothing to redo.
     */
    public boolean redo(VoxelVolume volume) {
        VoxelAction action = redoStack.poll();
        if (action == null) return false;
        action.apply(volume);
        undoStack.push(action);
        return true;
    }

    public void clear() {
        undoStack.clear();
        redoStack.clear();
    }
}
