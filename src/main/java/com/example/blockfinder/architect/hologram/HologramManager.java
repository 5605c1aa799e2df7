/*
 * Keeps a client-side static list of hologram projections built from voxel volumes, plus an
 * optional build preview that stands in for the focused project while it is pending. Each
 * HologramProject copies its volume and maps voxel coordinates into the world through its anchor
 * and a quarter-turn rotation. A throttled scan compares the world's blocks with those voxels to
 * track completed and wrong positions and to narrow which ghosts are drawn. The static methods
 * mostly forward to the focused project. Confirming a preview sends its rotated voxels to the
 * server as a BuildPlacementPacket. updateTargetedVoxel casts the player's view ray to find the
 * nearest unbuilt ghost, and tryPickGhostBlock uses that result to put the matching item in the
 * player's hand.
 */
package com.example.blockfinder.architect.hologram;

import com.example.blockfinder.architect.model.VoxelPos;
import com.example.blockfinder.architect.model.VoxelVolume;
import com.example.blockfinder.network.BuildPlacementPacket;
import com.example.blockfinder.network.ModNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Manages all active hologram projects (multiple simultaneous projections),
 * anchor state, placement confirmation and cancellation, and block counting.
 */
public class HologramManager {

    /**
     * Two render styles for a project, each carrying a translation key. getLabel looks the key up
     * through I18n on every call, so the text follows the current language.
     */
    public enum DisplayMode {
        TRANSLUCENT("architect.hologram.mode.translucent"),
        OPAQUE("architect.hologram.mode.opaque");

        public final String key;
        public final String label;

        DisplayMode(String key) {
            this.key = key;
            this.label = key;
        }

        public String getLabel() {
            return I18n.m_118938_(key, new Object[0]);
        }
    }

    /**
     * Represents a specific ghost block being targeted under the player's crosshair.
     */
    public static class TargetedGhostBlock {
        /**
         * World block occupied by the targeted ghost, after the project's anchor and rotation have
         * been applied.
         */
        public final BlockPos worldPos;
        public final net.minecraft.world.level.block.state.BlockState state;
        /**
         * Voxel coordinates inside the project's own volume, before rotation, so callers can query
         * the project's packed completion keys with them directly.
         */
        public final int vx, vy, vz;
        /**
         * Squared distance from the eye to the point where the view ray enters this block;
         * updateTargetedVoxel keeps only the smallest one.
         */
        public final double distanceSq;
        /**
         * Project that owns the ghost, needed when several projections overlap the ray.
         */
        public final HologramProject project;

        public TargetedGhostBlock(BlockPos worldPos, net.minecraft.world.level.block.state.BlockState state,
                                  int vx, int vy, int vz, double distanceSq, HologramProject project) {
            this.worldPos = worldPos;
            this.state = state;
            this.vx = vx;
            this.vy = vy;
            this.vz = vz;
            this.distanceSq = distanceSq;
            this.project = project;
        }
    }

    /**
     * Represents a single hologram projection in the active list.
     */
    public static class HologramProject {
        private final String id;
        private String name;
        private BlockPos anchorPos;
        private final VoxelVolume volume;
        /**
         * Unmodifiable view of the copied volume's voxels, taken once at construction; the
         * completion scan and the placement packet both iterate over it.
         */
        private final List<VoxelVolume.VoxelEntry> allVoxelsCached;
        /**
         * Ghosts actually drawn. It starts as the volume's visible voxels, is narrowed by
         * updateWorldCompletion, and is reset by invalidateWorldState whenever the anchor or
         * rotation changes.
         */
        private List<VoxelVolume.VoxelEntry> renderableVoxelsCache;
        private DisplayMode displayMode;
        /**
         * Held in 0..359; rotate only adds 90, so a multiple of 90 stays in {0, 90, 180, 270}. Any
         * other value takes the unrotated default branch of getRotatedOffset and rotateBlockState.
         */
        private int rotationDeg;
        private boolean showBoundingBox = true;
        private boolean visible = true;
        
        // Tracking how much of this project has been completed/occupied in real-time
        private final Set<Long> completedVoxels = new HashSet<>();
        /**
         * Keys come from packVoxelKey on unrotated voxel coordinates, the same key space that
         * completedVoxels uses.
         */
        private final Set<Long> wrongVoxels = new HashSet<>(); // Occupied by the wrong block
        /**
         * World positions of the same wrong voxels, for callers that work in world space rather
         * than voxel space.
         */
        private final Set<BlockPos> wrongWorldPositions = new HashSet<>();
        /**
         * Counts every cached voxel entry. The scan recomputes it on each pass, and
         * getProgressPercentage divides by it.
         */
        private int totalBlockCount = 0;
        private int completedCount = 0;
        private int wrongCount = 0;
        
        // Completion celebration states
        private boolean completionCelebrated = false;
        /**
         * Tick recorded when completion was first detected; isCelebrationActive measures its
         * 100-tick window from here.
         */
        private long celebrationStartTick = 0;

        public HologramProject(String id, String name, BlockPos anchor, VoxelVolume vol,
                               DisplayMode mode, int rotation) {
            this.id = id;
            this.name = name;
            this.anchorPos = anchor;
            // Builds a fresh volume of the same size and fills it entry by entry, so later writes
            // to the caller's volume object do not reach this projection.
            this.volume = new VoxelVolume(vol.getSizeX(), vol.getSizeY(), vol.getSizeZ());
            // Copy the voxels into an own volume
            for (VoxelVolume.VoxelEntry v : vol.getAllVoxels()) {
                this.volume.setBlock(v.x, v.y, v.z, v.state);
            }
            this.allVoxelsCached = Collections.unmodifiableList(this.volume.getAllVoxels());
            this.renderableVoxelsCache = this.volume.getVisibleVoxels();
            this.displayMode = mode;
            // Normalises any int into 0..359, including negatives: -90 gives -90 % 360 = -90, then
            // +360 = 270, then % 360 = 270; 450 gives 90.
            this.rotationDeg = ((rotation % 360) + 360) % 360;
            this.totalBlockCount = allVoxelsCached.size();
        }

        public String getId() { return id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }

        public BlockPos getAnchorPos() { return anchorPos; }
        
        /**
         * Completion keys and wrong world positions were measured under the old anchor or
         * rotation, so they are dropped. The next updateWorldCompletion rebuilds them, and until
         * then the full visible set is drawn.
         */
        private void invalidateWorldState() {
            completedVoxels.clear();
            wrongVoxels.clear();
            wrongWorldPositions.clear();
            completedCount = 0;
            wrongCount = 0;
            renderableVoxelsCache = volume.getVisibleVoxels();
        }

        public void setAnchorPos(BlockPos pos) {
            this.anchorPos = pos;
            invalidateWorldState();
        }

        /**
         * Moves the anchor by the given deltas and then discards world-derived state, for the same
         * reason as setAnchorPos.
         */
        public void shiftAnchor(int dx, int dy, int dz) {
            this.anchorPos = this.anchorPos.m_7918_(dx, dy, dz);
            invalidateWorldState();
        }

        public VoxelVolume getVolume() { return volume; }
        
        public List<VoxelVolume.VoxelEntry> getAllVoxelsCached() {
            return allVoxelsCached;
        }
        
        public List<VoxelVolume.VoxelEntry> getRenderableVoxels() {
            return renderableVoxelsCache;
        }

        public DisplayMode getDisplayMode() { return displayMode; }
        public void setDisplayMode(DisplayMode mode) { this.displayMode = mode; }
        /**
         * Switches between the two modes. No invalidation is needed because the display mode plays
         * no part in world mapping or completion.
         */
        public void toggleDisplayMode() {
            this.displayMode = (displayMode == DisplayMode.TRANSLUCENT)
                    ? DisplayMode.OPAQUE : DisplayMode.TRANSLUCENT;
        }

        public int getRotationDeg() { return rotationDeg; }
        /**
         * Steps a quarter turn clockwise and wraps from 270 back to 0. Rotation changes every
         * voxel's world position, so cached completion is cleared.
         */
        public void rotate() {
            this.rotationDeg = (this.rotationDeg + 90) % 360;
            invalidateWorldState();
        }

        public boolean isShowBoundingBox() { return showBoundingBox; }
        public void setShowBoundingBox(boolean show) { this.showBoundingBox = show; }

        public boolean isVisible() { return visible; }
        public void setVisible(boolean visible) { this.visible = visible; }
        
        /**
         * Looks up the unrotated voxel coordinates, so callers never have to account for rotation
         * when querying.
         */
        public boolean isVoxelCompleted(int x, int y, int z) {
            return completedVoxels.contains(packVoxelKey(x, y, z));
        }
        
        public boolean isVoxelWrong(int x, int y, int z) {
            return wrongVoxels.contains(packVoxelKey(x, y, z));
        }
        
        public int getTotalBlockCount() { return totalBlockCount; }
        public int getCompletedCount() { return completedCount; }
        public int getWrongCount() { return wrongCount; }
        
        /**
         * Example: 30 completed out of 120 gives 30 / 120 * 100 = 25.0. A zero total returns 0
         * instead of the NaN that 0/0 gives in float arithmetic.
         */
        public float getProgressPercentage() {
            if (totalBlockCount == 0) return 0.0f;
            return (float) completedCount / totalBlockCount * 100.0f;
        }

        /**
         * Example with sizeX 4, sizeZ 3 and rotation 90: voxel (1,0,0) maps to offset (3-1-0, 0,
         * 1) = (2,0,1), which is then added to the anchor.
         */
        public BlockPos getWorldPosForVoxel(int vx, int vy, int vz) {
            BlockPos offset = HologramManager.getRotatedOffset(
                    vx, vy, vz, volume.getSizeX(), volume.getSizeZ(), rotationDeg);
            return anchorPos.m_121955_(offset);
        }
        
        /**
         * Recomputes everything from scratch on each call. A hidden project returns early and
         * keeps its previous sets and counts unchanged.
         */
        public void updateWorldCompletion(Level level, long currentTick) {
            if (!visible || volume == null || level == null) return;
            
            completedVoxels.clear();
            wrongVoxels.clear();
            wrongWorldPositions.clear();
            int done = 0;
            int wrong = 0;
            totalBlockCount = allVoxelsCached.size();
            
            for (VoxelVolume.VoxelEntry v : allVoxelsCached) {
                Block expectedBlock = v.state.m_60734_();
                // Air voxels are counted in neither set, so an empty target spot is never reported
                // as built or wrong.
                if (expectedBlock == Blocks.f_50016_) continue; // AIR
                
                BlockPos worldPos = getWorldPosForVoxel(v.x, v.y, v.z);
                BlockState actualState = level.m_8055_(worldPos);
                long key = packVoxelKey(v.x, v.y, v.z);
                
                // Checks the world state against the expected Block rather than the full block
                // state, so differing properties on the right block still count as completed.
                if (actualState.m_60713_(expectedBlock)) {
                    completedVoxels.add(key);
                    done++;
                } else if (!actualState.m_60795_()) {
                    // It's occupied by a WRONG block type (and NOT air)
                    wrongVoxels.add(key);
                    wrongWorldPositions.add(worldPos);
                    wrong++;
                }
            }
            
            completedCount = done;
            wrongCount = wrong;
            
            // Keep only uncompleted voxels that touch open space or a completed voxel
            if (done == 0) {
                renderableVoxelsCache = volume.getVisibleVoxels();
            } else {
                // The capacity estimate is the number of unbuilt entries, with a floor of 16.
                List<VoxelVolume.VoxelEntry> updatedRenderable = new ArrayList<>(Math.max(16, totalBlockCount - done));
                for (VoxelVolume.VoxelEntry v : allVoxelsCached) {
                    if (completedVoxels.contains(packVoxelKey(v.x, v.y, v.z))) continue; // Already placed, skip ghost
                    // An unbuilt ghost stays drawn if any of its six neighbours is not solid in
                    // the volume or is already built. Interior ghosts therefore appear as the
                    // shell around them gets built.
                    boolean exposed = isNeighborOpenOrCompleted(v.x + 1, v.y, v.z) ||
                                      isNeighborOpenOrCompleted(v.x - 1, v.y, v.z) ||
                                      isNeighborOpenOrCompleted(v.x, v.y + 1, v.z) ||
                                      isNeighborOpenOrCompleted(v.x, v.y - 1, v.z) ||
                                      isNeighborOpenOrCompleted(v.x, v.y, v.z + 1) ||
                                      isNeighborOpenOrCompleted(v.x, v.y, v.z - 1);
                    if (exposed) {
                        updatedRenderable.add(v);
                    }
                }
                renderableVoxelsCache = updatedRenderable;
            }
            
            // If newly completed 100%, trigger celebration
            if (totalBlockCount > 0 && done >= totalBlockCount && !completionCelebrated) {
                completionCelebrated = true;
                celebrationStartTick = currentTick;
                HologramManager.triggerProjectCelebration(level, this);
            }
        }
        
        /**
         * A neighbour counts as open when the volume reports it not solid, or as finished when it
         * is in the completed set built earlier in the same scan.
         */
        private boolean isNeighborOpenOrCompleted(int nx, int ny, int nz) {
            return !volume.isSolid(nx, ny, nz) || completedVoxels.contains(packVoxelKey(nx, ny, nz));
        }

        public boolean isCelebrationActive(long currentTick) {
            // True during the 100 ticks after the first completion was detected.
            return completionCelebrated && (currentTick - celebrationStartTick < 100);
        }

        /**
         * Returns the live set, which is cleared and refilled on every scan of this project.
         */
        public Set<BlockPos> getWrongVoxelWorldPositions() {
            return wrongWorldPositions;
        }
    }

    // ── Singleton state ──
    private static final List<HologramProject> PROJECTS = new ArrayList<>();
    /**
     * Index into PROJECTS. getFocusedProject resets it to 0 whenever it has drifted out of range.
     */
    private static int focusedIndex = 0;
    private static boolean transformMode = false;
    /**
     * Works together with pendingBuildProject. While both are set, every focus-based call targets
     * the preview, which is never added to PROJECTS.
     */
    private static boolean buildPending = false;   // true = a build preview is awaiting confirmation
    private static HologramProject pendingBuildProject = null;
    
    // Pre-calculated targeted ghost block
    private static TargetedGhostBlock currentTargetedVoxel = null;
    
    // Throttle world completion scanner ticks
    private static long lastCheckTick = 0;

    // ═══════════════════════════════════════════════════════════
    //                  PROJECTS LIST API
    // ═══════════════════════════════════════════════════════════

    public static List<HologramProject> getActiveProjects() {
        // Returns the live list; adding or removing through it skips the focus and target
        // adjustments that addOrStartProject and removeProject make.
        return PROJECTS;
    }
    
    /**
     * The pending preview takes precedence over the list; otherwise the stored index is used,
     * after being clamped.
     */
    public static HologramProject getFocusedProject() {
        if (buildPending && pendingBuildProject != null) return pendingBuildProject;
        if (PROJECTS.isEmpty()) return null;
        if (focusedIndex < 0 || focusedIndex >= PROJECTS.size()) {
            focusedIndex = 0;
        }
        return PROJECTS.get(focusedIndex);
    }
    
    public static int getFocusedIndex() {
        return focusedIndex;
    }
    
    /**
     * Indices out of range are ignored. A valid change clears the cached target, because it may
     * belong to another project.
     */
    public static void setFocusedIndex(int index) {
        if (index >= 0 && index < PROJECTS.size()) {
            focusedIndex = index;
            currentTargetedVoxel = null;
        }
    }
    
    /**
     * Java's % keeps the sign, so a negative result is corrected. Example: with size 3, index 0
     * and delta -1, -1 % 3 = -1, which becomes 2.
     */
    public static void cycleFocusedProject(int delta) {
        if (PROJECTS.isEmpty()) return;
        focusedIndex = ((focusedIndex + delta) % PROJECTS.size());
        if (focusedIndex < 0) focusedIndex += PROJECTS.size();
        currentTargetedVoxel = null;
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            HologramProject p = getFocusedProject();
            mc.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.5f, 1.6f);
            // Shows a 1-based position against the list size, for example 3 of 3 for index 2.
            mc.f_91074_.m_5661_(Component.m_237110_("architect.hud.msg_focus", p.getName(), focusedIndex + 1, PROJECTS.size()), true);
        }
    }
    
    public static HologramProject addOrStartProject(String name, BlockPos anchor, VoxelVolume vol,
                                                   DisplayMode mode, int rotation) {
        // The id is the first 8 characters of a random UUID string.
        String id = UUID.randomUUID().toString().substring(0, 8);
        if (name == null || name.trim().isEmpty()) {
            name = "Projeksiyon #" + (PROJECTS.size() + 1);
        }
        // The new project is appended and immediately receives focus, so later forwarded calls act
        // on it.
        HologramProject proj = new HologramProject(id, name, anchor, vol, mode, rotation);
        PROJECTS.add(proj);
        // Auto-focus the newly added project
        focusedIndex = PROJECTS.size() - 1;
        currentTargetedVoxel = null;
        return proj;
    }
    
    /**
     * When the removed entry sits before the focused one, the index is not shifted, so focus moves
     * to the next project. For example, removing index 0 with focus 1 leaves focus on the entry
     * that was at index 2.
     */
    public static void removeProject(int index) {
        if (index >= 0 && index < PROJECTS.size()) {
            PROJECTS.remove(index);
            if (focusedIndex >= PROJECTS.size()) {
                focusedIndex = Math.max(0, PROJECTS.size() - 1);
            }
            currentTargetedVoxel = null;
        }
    }
    
    /**
     * Resets all static state. Zeroing lastCheckTick lets the next scan run without waiting out
     * the throttle.
     */
    public static void clearAllProjects() {
        PROJECTS.clear();
        focusedIndex = 0;
        transformMode = false;
        buildPending = false;
        pendingBuildProject = null;
        currentTargetedVoxel = null;
        lastCheckTick = 0;
    }

    // Adds a project under the localized default name
    public static void startHologram(BlockPos anchor, VoxelVolume vol,
                                     DisplayMode mode, int rotation) {
        // The translated template is formatted with the 1-based number the new project will have.
        addOrStartProject(String.format(I18n.m_118938_("architect.export.proj_default_name", new Object[0]), PROJECTS.size() + 1), anchor, vol, mode, rotation);
    }

    /** Starts a preview build and enters manual transform mode. */
    public static void startPreviewBuild(BlockPos anchor, VoxelVolume vol, int rotation) {
        // The preview lives outside PROJECTS with the fixed id "preview" and opaque display, and
        // transform mode starts at once so it can be positioned.
        pendingBuildProject = new HologramProject("preview", I18n.m_118938_("architect.hologram.build_preview_title", new Object[0]), anchor, vol, DisplayMode.OPAQUE, rotation);
        transformMode = true;
        buildPending = true;
        currentTargetedVoxel = null;
    }

    public static void stopHologram() {
        clearAllProjects();
    }
    
    /**
     * Hidden projects are skipped by ghost targeting, by the completion scan and by the
     * wrong-position merge.
     */
    public static void toggleActive() {
        HologramProject p = getFocusedProject();
        if (p != null) {
            p.setVisible(!p.isVisible());
            currentTargetedVoxel = null;
        }
    }

    public static void toggleDisplayMode() {
        HologramProject p = getFocusedProject();
        if (p != null) p.toggleDisplayMode();
    }

    public static void rotateHologram() {
        HologramProject p = getFocusedProject();
        if (p != null) p.rotate();
    }

    public static void shiftAnchor(int dx, int dy, int dz) {
        HologramProject p = getFocusedProject();
        if (p != null) p.shiftAnchor(dx, dy, dz);
    }

    /**
     * The forward count is scaled by the facing's X and Z steps, and the strafe count by those of
     * the second direction; Y never changes. A null facing is treated as north.
     */
    public static void nudgeRelative(Direction playerFacing, int forward, int strafe) {
        if (playerFacing == null) playerFacing = Direction.NORTH;
        int dx = playerFacing.m_122429_() * forward;
        int dz = playerFacing.m_122431_() * forward;
        Direction right = playerFacing.m_122427_();
        dx += right.m_122429_() * strafe;
        dz += right.m_122431_() * strafe;
        shiftAnchor(dx, 0, dz);
    }

    public static void nudgeY(int dy) {
        shiftAnchor(0, dy, 0);
    }

    /**
     * Moves the focused project's anchor next to the looked-at block on the face that was hit. Any
     * other kind of hit leaves the anchor unchanged.
     */
    public static void snapToLook(Minecraft mc) {
        if (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
            BlockHitResult bHit = (BlockHitResult) mc.f_91077_;
            BlockPos target = bHit.m_82425_().m_121945_(bHit.m_82434_());
            HologramProject p = getFocusedProject();
            if (p != null) {
                p.setAnchorPos(target);
            }
        }
    }

    /** Confirms placement of a build preview (sends packet to server). */
    public static void confirmPlacement(Minecraft mc) {
        if (buildPending && pendingBuildProject != null) {
            // Without the server-side mod, the preview is discarded and the player is told why; no
            // blocks are placed.
            if (!ModNetwork.isServerModded()) {
                buildPending = false;
                transformMode = false;
                pendingBuildProject = null;
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_5496_(SoundEvents.f_12507_, 0.8f, 1.0f);
                    mc.f_91074_.m_5661_(Component.m_237115_("architect.export.server_mod_required"), true);
                }
                return;
            }
            // Server-mod required: never silently place blocks client-side.
            HologramProject p = pendingBuildProject;
            int rot = p.getRotationDeg();
            int sizeX = p.getVolume().getSizeX();
            int sizeZ = p.getVolume().getSizeZ();

            List<VoxelVolume.VoxelEntry> allVoxels = p.getAllVoxelsCached();
            List<BuildPlacementPacket.VoxelData> packetList = new ArrayList<>(allVoxels.size());
            for (VoxelVolume.VoxelEntry v : allVoxels) {
                // Null and air entries are skipped, so the reported count covers real blocks only.
                if (v.state == null || v.state.m_60795_()) continue; // Skip air to reduce packet payload
                
                // Offsets stay relative to the anchor, which travels once in the packet, and are
                // rotated with the same angle as the layout.
                BlockPos offset = HologramManager.getRotatedOffset(v.x, v.y, v.z, sizeX, sizeZ, rot);
                // Each state is rotated by the same angle as its position, so directional blocks
                // face the matching way in the turned layout.
                BlockState oriented = HologramManager.rotateBlockState(v.state, rot);
                String stateStr = BlockStateParser.m_116769_(oriented);
                // Coordinates are narrowed to short, which holds as long as the volume sizes stay
                // below 32768.
                packetList.add(new BuildPlacementPacket.VoxelData(
                        (short) offset.m_123341_(),
                        (short) offset.m_123342_(),
                        (short) offset.m_123343_(),
                        stateStr));
            }

            BuildPlacementPacket packet = new BuildPlacementPacket(p.getAnchorPos(), packetList);
            ModNetwork.sendToServer(packet);

            // After server mod is considered available, preview mode can end immediately without client-side fallback building.
            buildPending = false;
            transformMode = false;
            pendingBuildProject = null;
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5496_(SoundEvents.f_12275_, 1.0f, 1.25f);
                mc.f_91074_.m_5661_(Component.m_237110_("architect.hud.msg_placed", packetList.size()), false);
            }
        } else {
            // Normal projection lock confirmation
            transformMode = false;
            HologramProject p = getFocusedProject();
            if (mc.f_91074_ != null && p != null) {
                mc.f_91074_.m_5496_(SoundEvents.f_12275_, 0.6f, 1.6f);
                mc.f_91074_.m_5661_(Component.m_237110_("architect.hud.msg_locked", p.getName(), p.getAnchorPos().m_123344_()), false);
            }
        }
    }
    
    /** Applies rotational transforms (90, 180, 270 deg on Y axis) to a block state. */
    public static BlockState rotateBlockState(BlockState state, int rot) {
        // A null state yields the default state of the same block that the completion scan treats
        // as air. Angles other than 90, 180 and 270 return the state unchanged.
        if (state == null) return Blocks.f_50016_.m_49966_();
        if (rot == 90) return state.m_60717_(Rotation.CLOCKWISE_90);
        if (rot == 180) return state.m_60717_(Rotation.CLOCKWISE_180);
        if (rot == 270) return state.m_60717_(Rotation.COUNTERCLOCKWISE_90);
        return state;
    }

    /** Cancels the current build preview session. */
    public static void cancelPlacement(Minecraft mc) {
        // Cancelling a preview discards it. Otherwise only transform mode ends, and the projects
        // stay in place.
        if (buildPending) {
            buildPending = false;
            transformMode = false;
            pendingBuildProject = null;
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5496_(SoundEvents.f_11796_, 0.8f, 0.8f);
                mc.f_91074_.m_5661_(Component.m_237115_("architect.hud.msg_cancelled"), false);
            }
        } else {
            transformMode = false;
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5496_(SoundEvents.f_11796_, 0.8f, 0.8f);
                mc.f_91074_.m_5661_(Component.m_237115_("architect.hud.msg_closed"), false);
            }
        }
    }

    /** Computes the rotated voxel offset relative to the anchor position. */
    public static BlockPos getRotatedOffset(int vx, int vy, int vz,
                                             int sizeX, int sizeZ, int rot) {
        // Turns the voxel inside its own footprint, so results stay non-negative. With sizeX 4 and
        // sizeZ 3, voxel (1,0,0) becomes (2,0,2) at 180 and (0,0,2) at 270; at 90 and 270 the X
        // span is sizeZ and the Z span is sizeX.
        return switch (rot) {
            case 90  -> new BlockPos(sizeZ - 1 - vz, vy, vx);
            case 180 -> new BlockPos(sizeX - 1 - vx, vy, sizeZ - 1 - vz);
            case 270 -> new BlockPos(vz, vy, sizeX - 1 - vx);
            default  -> new BlockPos(vx, vy, vz);
        };
    }

    /** Convenience: computes the absolute world position of a voxel for the focused project. */
    public static BlockPos getWorldPosForVoxel(int vx, int vy, int vz) {
        HologramProject p = getFocusedProject();
        // With no project, this returns a BlockPos constant instead of null.
        if (p == null) return BlockPos.f_121853_;
        return p.getWorldPosForVoxel(vx, vy, vz);
    }

    // ═══════════════════════════════════════════════════════════
    //            MULTI-PROJECT WORLD RAYCASTING & EFFECTS
    // ═══════════════════════════════════════════════════════════

    /**
     * Updates pre-calculated ghost block pick intersection.
     */
    public static void updateTargetedVoxel(Minecraft mc) {
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            currentTargetedVoxel = null;
            return;
        }
        
        // A pending preview is the only candidate; otherwise every visible project with a volume
        // takes part.
        List<HologramProject> list = new ArrayList<>();
        if (buildPending && pendingBuildProject != null) {
            list.add(pendingBuildProject);
        } else {
            for (HologramProject p : PROJECTS) {
                if (p.isVisible() && p.getVolume() != null) {
                    list.add(p);
                }
            }
        }
        
        if (list.isEmpty()) {
            currentTargetedVoxel = null;
            return;
        }
        
        Vec3 eyePos = mc.f_91074_.m_20299_(1.0f);
        Vec3 viewVec = mc.f_91074_.m_20252_(1.0f);
        // The ray reaches 32 blocks from the eye along the look vector.
        Vec3 endPos = eyePos.m_82549_(viewVec.m_82490_(32.0d)); // 32-block pick ray
        
        // Limit ghost targeting to the nearest solid block hit
        double maxDistSq = 32.0d * 32.0d;
        // A crosshair hit on a real block that passes both state checks lowers the cap to that
        // hit's squared distance, so ghosts behind solid terrain cannot be picked.
        if (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
            BlockHitResult bHit = (BlockHitResult) mc.f_91077_;
            net.minecraft.world.level.block.state.BlockState hitState = mc.f_91073_.m_8055_(bHit.m_82425_());
            if (!hitState.m_60795_() && !hitState.m_247087_()) {
                maxDistSq = bHit.m_82450_().m_82557_(eyePos);
            }
        }
        
        TargetedGhostBlock closest = null;
        // Starting at the cap means only ghosts strictly nearer than it can win.
        double closestDistSq = maxDistSq;
        
        for (HologramProject proj : list) {
            VoxelVolume vol = proj.getVolume();
            if (vol == null || vol.getVoxelCount() == 0) continue;
            
            int rot = proj.getRotationDeg();
            int sizeX = vol.getSizeX();
            int sizeY = vol.getSizeY();
            int sizeZ = vol.getSizeZ();
            BlockPos anchor = proj.getAnchorPos();
            
            // A quarter turn swaps the footprint's X and Z spans, so the coarse bounds follow the
            // rotated layout.
            int maxSpanX = (rot == 90 || rot == 270) ? sizeZ : sizeX;
            int maxSpanZ = (rot == 90 || rot == 270) ? sizeX : sizeZ;
            
            // Ray intersection checks for this project's bounding box
            AABB projectBounds = new AABB(
                    anchor.m_123341_(), anchor.m_123342_(), anchor.m_123343_(),
                    anchor.m_123341_() + maxSpanX, anchor.m_123342_() + sizeY, anchor.m_123343_() + maxSpanZ
            );
            // The project is skipped when the eye is outside its bounds and the ray misses them,
            // which avoids testing every voxel of distant projects.
            if (!projectBounds.m_82390_(eyePos) && projectBounds.m_82371_(eyePos, endPos).isEmpty()) {
                continue; // Not near this project's bounding box
            }
            
            // Only drawn ghosts are tested, so interior voxels hidden by the neighbour rule cannot
            // be targeted.
            for (VoxelVolume.VoxelEntry v : proj.getRenderableVoxels()) {
                if (v.state.m_60734_() == Blocks.f_50016_) continue;
                if (proj.isVoxelCompleted(v.x, v.y, v.z)) continue;
                
                BlockPos offset = HologramManager.getRotatedOffset(v.x, v.y, v.z, sizeX, sizeZ, rot);
                BlockPos worldPos = anchor.m_121955_(offset);
                
                // Unit box of the ghost's world block; the clip returns where the ray enters it.
                AABB box = new AABB(worldPos);
                Optional<Vec3> hit = box.m_82371_(eyePos, endPos);
                if (hit.isPresent()) {
                    double dSq = hit.get().m_82557_(eyePos);
                    // The strict comparison keeps the earlier candidate on ties, so list order
                    // decides between equally near ghosts.
                    if (dSq < closestDistSq) {
                        closestDistSq = dSq;
                        closest = new TargetedGhostBlock(worldPos, v.state, v.x, v.y, v.z, dSq, proj);
                    }
                }
            }
        }
        
        currentTargetedVoxel = closest;
    }
    
    /** Counts how many of a specific block type exist in the player's inventory. */
    public static int countBlockInInventory(Player player, Block block) {
        // Null input returns 0, and so does a block whose item is the air item.
        if (player == null || block == null) return 0;
        net.minecraft.world.item.Item item = block.m_5456_();
        if (item == net.minecraft.world.item.Items.f_41852_) return 0; // AIR
        
        int count = 0;
        Inventory inv = player.m_150109_();
        // Sums the stack counts in every container slot whose item matches the block's item.
        for (int i = 0; i < inv.m_6643_(); i++) {
            net.minecraft.world.item.ItemStack stack = inv.m_8020_(i);
            if (stack.m_41720_() == item) {
                count += stack.m_41613_();
            }
        }
        return count;
    }
    
    /**
     * Attempts to pick/select the targeted ghost block into the player's hand.
     */
    public static boolean tryPickGhostBlock(Minecraft mc) {
        // Relies on updateTargetedVoxel having run first; a stale or missing target returns false
        // without any feedback.
        if (currentTargetedVoxel == null || mc.f_91074_ == null) return false;
        
        Block targetBlock = currentTargetedVoxel.state.m_60734_();
        net.minecraft.world.item.Item targetItem = targetBlock.m_5456_();
        if (targetItem == net.minecraft.world.item.Items.f_41852_) return false; // Cannot pick air
        
        Player player = mc.f_91074_;
        Inventory inv = player.m_150109_();
        
        // 1. Check if in active HotBar slots (0-8)
        for (int i = 0; i < 9; i++) {
            net.minecraft.world.item.ItemStack stack = inv.m_8020_(i);
            if (stack.m_41720_() == targetItem) {
                // The first matching hotbar slot becomes the selected slot.
                inv.f_35977_ = i;
                player.m_5496_(SoundEvents.f_12019_, 0.6f, 1.5f);
                player.m_5661_(Component.m_237110_("architect.hud.msg_selected", targetBlock.m_49954_().getString()), true);
                return true;
            }
        }
        
        // 2. Check in the other inventory slots (9-35) and swap to active slot
        for (int i = 9; i < 36; i++) {
            net.minecraft.world.item.ItemStack stack = inv.m_8020_(i);
            if (stack.m_41720_() == targetItem) {
                if (mc.f_91072_ != null) {
                    // The first main-inventory match is passed to the game-mode call and the
                    // search stops; without a game-mode object the loop keeps looking.
                    mc.f_91072_.m_105206_(i);
                    player.m_5496_(SoundEvents.f_12019_, 0.6f, 1.5f);
                    player.m_5661_(Component.m_237110_("architect.hud.msg_held", targetBlock.m_49954_().getString()), true);
                    return true;
                }
            }
        }
        
        // 3. Creative fallback: in Creative mode, we can grant the block to the currently held slot!
        if (player.m_7500_() && mc.f_91072_ != null) {
            // In the player's inventory menu the hotbar starts at slot 36, so this writes a
            // 64-item stack into the currently selected hotbar slot.
            mc.f_91072_.m_105241_(new net.minecraft.world.item.ItemStack(targetItem, 64), 36 + inv.f_35977_);
            player.m_5496_(SoundEvents.f_12019_, 0.6f, 1.5f);
            player.m_5661_(Component.m_237110_("architect.hud.msg_given", targetBlock.m_49954_().getString()), true);
            return true;
        }
        
        // Returns true here as well, so callers treat the key press as handled whether or not an
        // item was found.
        player.m_5496_(SoundEvents.f_12507_, 0.8f, 1.0f);
        player.m_5661_(Component.m_237110_("architect.hud.msg_missing", targetBlock.m_49954_().getString()), true);
        return true;
    }

    /** Scans world to detect which blocks have been successfully built/placed across all projects. */
    public static void updateWorldCompletion(Level level, long currentTick) {
        if (level == null) return;
        if (currentTick - lastCheckTick < 5) return; // Check at most every 5 ticks
        // The tick is stored before scanning, so the throttle holds even when no project is
        // scanned.
        lastCheckTick = currentTick;
        
        // A pending preview is scanned alone, matching its exclusive role in targeting.
        if (buildPending && pendingBuildProject != null) {
            pendingBuildProject.updateWorldCompletion(level, currentTick);
        } else {
            for (HologramProject p : PROJECTS) {
                p.updateWorldCompletion(level, currentTick);
            }
        }
    }

    /**
     * Called once per project when its scan first sees done reach the total. It plays two sounds
     * and posts a chat line.
     */
    private static void triggerProjectCelebration(Level level, HologramProject p) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5496_(SoundEvents.f_12275_, 1.0f, 1.25f);
            mc.f_91074_.m_5496_(SoundEvents.f_12496_, 0.85f, 1.0f);
            mc.f_91074_.m_213846_(Component.m_237110_("architect.hud.msg_congrats_chat", p.getName()));
        }
        
        // Spawn celebration particles across project box
        if (p.getVolume() != null) {
            int sx = p.getVolume().getSizeX();
            int sy = p.getVolume().getSizeY();
            int sz = p.getVolume().getSizeZ();
            BlockPos anchor = p.getAnchorPos();
            
            // Spawns 36 pairs of particles at random points within the anchor plus the volume's
            // size, lifted by 0.2. The second particle drifts slightly sideways.
            for (int i = 0; i < 36; i++) {
                double px = anchor.m_123341_() + Math.random() * sx;
                double py = anchor.m_123342_() + Math.random() * sy + 0.2;
                double pz = anchor.m_123343_() + Math.random() * sz;
                
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123748_, px, py, pz, 0.0, 0.08, 0.0);
                level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123810_, px, py, pz,
                        (Math.random() - 0.5) * 0.08, 0.05, (Math.random() - 0.5) * 0.08);
            }
        }
    }
    
    /**
     * The preview's set is returned alone. A single visible project's live set is returned without
     * copying. Several projects are merged into a new set, and hidden ones are left out.
     */
    public static Set<BlockPos> getAllWrongVoxelPositions() {
        if (buildPending && pendingBuildProject != null) {
            return pendingBuildProject.getWrongVoxelWorldPositions();
        }
        if (PROJECTS.isEmpty()) return Collections.emptySet();
        if (PROJECTS.size() == 1) {
            HologramProject only = PROJECTS.get(0);
            return only.isVisible() ? only.getWrongVoxelWorldPositions() : Collections.emptySet();
        }
        
        Set<BlockPos> all = new HashSet<>();
        for (HologramProject p : PROJECTS) {
            if (p.isVisible() && !p.getWrongVoxelWorldPositions().isEmpty()) {
                all.addAll(p.getWrongVoxelWorldPositions());
            }
        }
        return all;
    }
    
    /**
     * Only the focused project, or a pending preview, is checked.
     */
    public static boolean isCelebrationActive(long currentTick) {
        HologramProject p = getFocusedProject();
        return p != null && p.isCelebrationActive(currentTick);
    }

    // Render checks
    public static long packVoxelKey(int x, int y, int z) {
        // All completion and wrong keys pass through this, so voxel sets and lookups share one
        // encoding.
        return VoxelPos.pack(x, y, z);
    }
    
    /**
     * Takes the focused project's unrotated voxel coordinates; false when there is no project.
     */
    public static boolean isVoxelCompleted(int x, int y, int z) {
        HologramProject p = getFocusedProject();
        return p != null && p.isVoxelCompleted(x, y, z);
    }
    
    public static boolean isVoxelWrong(int x, int y, int z) {
        HologramProject p = getFocusedProject();
        return p != null && p.isVoxelWrong(x, y, z);
    }

    // Helpers for events and states
    public static boolean isActive() {
        // A pending build counts as active even when no listed project is visible.
        if (buildPending) return true;
        return !PROJECTS.isEmpty() && PROJECTS.stream().anyMatch(HologramProject::isVisible);
    }
    /**
     * Falls back to the same BlockPos constant as getWorldPosForVoxel when there is no project.
     */
    public static BlockPos getAnchorPos() {
        HologramProject p = getFocusedProject();
        return p != null ? p.getAnchorPos() : BlockPos.f_121853_;
    }
    public static void setAnchorPos(BlockPos pos) {
        HologramProject p = getFocusedProject();
        if (p != null) p.setAnchorPos(pos);
    }
    public static VoxelVolume getVolume() {
        HologramProject p = getFocusedProject();
        return p != null ? p.getVolume() : null;
    }
    public static DisplayMode getDisplayMode() {
        HologramProject p = getFocusedProject();
        return p != null ? p.getDisplayMode() : DisplayMode.TRANSLUCENT;
    }
    public static void setDisplayMode(DisplayMode mode) {
        HologramProject p = getFocusedProject();
        if (p != null) p.setDisplayMode(mode);
    }
    public static int getRotationDeg() {
        HologramProject p = getFocusedProject();
        return p != null ? p.getRotationDeg() : 0;
    }
    public static boolean isShowBoundingBox() {
        HologramProject p = getFocusedProject();
        return p != null && p.isShowBoundingBox();
    }
    public static void setShowBoundingBox(boolean show) {
        HologramProject p = getFocusedProject();
        if (p != null) p.setShowBoundingBox(show);
    }
    public static boolean isTransformMode() {
        return transformMode;
    }
    /**
     * Sets the flag directly, without touching the preview or the focused project.
     */
    public static void setTransformMode(boolean mode) {
        transformMode = mode;
    }
    public static boolean isBuildPending() {
        return buildPending;
    }
    /**
     * Flips the flag alone. getFocusedProject and the scans also require pendingBuildProject, so
     * setting this true without a preview changes what isActive reports but not which project is
     * used.
     */
    public static void setBuildPending(boolean pending) {
        buildPending = pending;
    }
    
    public static TargetedGhostBlock getTargetedGhostBlock() {
        return currentTargetedVoxel;
    }

    // Stats getters for HUD
    public static int getTotalBlockCount() {
        // Like the other HUD getters, this reads the focused project or preview and returns zero
        // when there is none.
        HologramProject p = getFocusedProject();
        return p != null ? p.getTotalBlockCount() : 0;
    }
    public static int getCompletedCount() {
        HologramProject p = getFocusedProject();
        return p != null ? p.getCompletedCount() : 0;
    }
    public static int getWrongCount() {
        HologramProject p = getFocusedProject();
        return p != null ? p.getWrongCount() : 0;
    }
    public static float getProgressPercentage() {
        HologramProject p = getFocusedProject();
        return p != null ? p.getProgressPercentage() : 0.0f;
    }
}
