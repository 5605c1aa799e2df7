/*
 * Encodes, decodes and applies requests to place many blocks at offsets from one base position for
 * a player. encode removes duplicate offsets and writes each block id string once into a palette
 * that voxels refer to by index, and decode reverses that layout with bounds checks.
 * handleServerPlacement first spends a per-player voxel budget held in two static maps shared by
 * every call, then checks permission and reach. In creative it places parsed states directly; in
 * survival it gathers every valid placement, checks that the inventory holds all needed items,
 * removes them, and only then places the blocks.
 */
package com.example.blockfinder.network;

import com.example.blockfinder.architect.model.VoxelPos;
import com.mojang.brigadier.StringReader;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.piston.MovingPistonBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;

public final class BuildPlacementHandler {

    /**
     * Upper bound for the voxels that encode writes and decode accepts, and for the voxels one
     * player may spend within one rate window.
     */
    public static final int MAX_VOXELS_PER_PACKET = 32768;
    public static final int MAX_PALETTE_SIZE = 4096;
    /**
     * Maximum distance in blocks from the player to the base and to each target, compared in
     * squared form as 9216.
     */
    public static final int MAX_BUILD_REACH = 96;
    /**
     * Each offset component must lie within -64..64, so a build fits in a 129-block cube around
     * the base; voxels outside it are dropped with no message.
     */
    public static final int MAX_VOXEL_OFFSET = 64;
    private static final long RATE_LIMIT_WINDOW_MS = 1500;
    /**
     * Start time of each player's current budget window and the voxels spent in it, both keyed by
     * player UUID and never removed here.
     */
    private static final Map<UUID, Long> PLAYER_LAST_WINDOW = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> PLAYER_WINDOW_VOXELS = new ConcurrentHashMap<>();

    // Only these properties are copied from a requested state when building in survival
    private static final List<Property<?>> SAFE_SURVIVAL_PROPERTIES = Arrays.asList(
            BlockStateProperties.f_61374_,
            BlockStateProperties.f_61372_,
            BlockStateProperties.f_61373_,
            BlockStateProperties.f_61365_,
            BlockStateProperties.f_61364_,
            BlockStateProperties.f_61402_,
            BlockStateProperties.f_61397_,
            BlockStateProperties.f_61398_,
            BlockStateProperties.f_61376_,
            BlockStateProperties.f_61390_
    );

    private BuildPlacementHandler() {  }

    /**
     * One requested block, made of a signed offset from the base and a block id or full state
     * string; a null id is stored as empty, and encode skips empty ids.
     */
    public static class RawVoxel {
        public final short dx, dy, dz;
        public final String blockId;

        public RawVoxel(short dx, short dy, short dz, String blockId) {
            this.dx = dx;
            this.dy = dy;
            this.dz = dz;
            this.blockId = blockId != null ? blockId : "";
        }
    }

    public static class DecodedPayload {
        public final BlockPos targetPos;
        public final List<RawVoxel> voxels;

        public DecodedPayload(BlockPos targetPos, List<RawVoxel> voxels) {
            this.targetPos = targetPos;
            this.voxels = voxels;
        }
    }

    /**
     * Writes the base position, the palette count, each palette string up to 256 chars, the voxel
     * count, then three shorts and a palette index for each voxel. Null or empty input writes two
     * zero counts so decode still reads the same shape.
     */
    public static void encode(BlockPos targetPos, List<RawVoxel> voxels, FriendlyByteBuf buffer) {
        buffer.m_130064_(targetPos);
        if (voxels == null || voxels.isEmpty()) {
            buffer.m_130130_(0);
            buffer.m_130130_(0);
            return;
        }

        List<String> palette = new ArrayList<>();
        Map<String, Integer> paletteIndexMap = new HashMap<>();
        List<RawVoxel> deduped = new ArrayList<>(Math.min(voxels.size(), MAX_VOXELS_PER_PACKET));
        Set<Long> seenCoords = new HashSet<>();

        // The first voxel at each offset wins and later ones at the same offset are dropped; for
        // example, stone then dirt both at (0,0,0) keeps only stone.
        for (RawVoxel v : voxels) {
            if (deduped.size() >= MAX_VOXELS_PER_PACKET) break;
            if (v == null || v.blockId.isEmpty()) continue;

            long coordKey = VoxelPos.pack(v.dx, v.dy, v.dz);
            if (!seenCoords.add(coordKey)) continue;

            if (!paletteIndexMap.containsKey(v.blockId)) {
                // Once the palette holds 4096 distinct ids, a voxel with a further new id is
                // dropped, while voxels that reuse a known id are still kept.
                if (palette.size() >= MAX_PALETTE_SIZE) continue;
                paletteIndexMap.put(v.blockId, palette.size());
                palette.add(v.blockId);
            }
            deduped.add(v);
        }

        buffer.m_130130_(palette.size());
        for (String stateStr : palette) {
            buffer.m_130072_(stateStr, 256);
        }

        buffer.m_130130_(deduped.size());
        for (RawVoxel v : deduped) {
            buffer.writeShort(v.dx);
            buffer.writeShort(v.dy);
            buffer.writeShort(v.dz);
            buffer.m_130130_(paletteIndexMap.get(v.blockId));
        }
    }

    public static DecodedPayload decode(FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        int paletteSize = buffer.m_130242_();
        // Each count and index is checked before it is used to allocate or index, so a malformed
        // buffer throws instead of building huge arrays; with a palette of 2 ids, index 2 is
        // rejected.
        if (paletteSize < 0 || paletteSize > MAX_PALETTE_SIZE) {
            throw new IllegalArgumentException("BuildPlacementPacket palette size out of bounds: " + paletteSize);
        }

        String[] palette = new String[paletteSize];
        for (int i = 0; i < paletteSize; i++) {
            palette[i] = buffer.m_130136_(256);
        }

        int count = buffer.m_130242_();
        if (count < 0 || count > MAX_VOXELS_PER_PACKET) {
            throw new IllegalArgumentException("BuildPlacementPacket voxel count out of bounds: " + count);
        }

        List<RawVoxel> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            short dx = buffer.readShort();
            short dy = buffer.readShort();
            short dz = buffer.readShort();
            int palIdx = buffer.m_130242_();
            if (palIdx < 0 || palIdx >= paletteSize) {
                throw new IllegalArgumentException("BuildPlacementPacket palette index out of bounds: " + palIdx);
            }
            list.add(new RawVoxel(dx, dy, dz, palette[palIdx]));
        }
        return new DecodedPayload(pos, list);
    }

    /**
     * Tries the full state syntax first, so an id with bracketed properties keeps them, and on
     * failure retries the string as a plain registry id, which yields the block's default state.
     * Returns null for empty input, text neither form accepts, or air.
     */
    private static BlockState parseState(ServerLevel level, String blockId) {
        if (blockId == null || blockId.isEmpty()) return null;
        try {
            return BlockStateParser.m_234691_(
                    level.m_246945_(Registries.f_256747_),
                    new StringReader(blockId),
                    true
            ).f_234748_();
        } catch (Exception e) {
            // Fall back to a plain block id without state properties
            try {
                Block block = BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.m_135820_(blockId));
                if (block == null || block == Blocks.f_50016_) return null;
                return block.m_49966_();
            } catch (Exception e1) {
                return null;
            }
        }
    }

    /**
     * These blocks are skipped in creative unless m_36337_ holds for the player, and they are
     * always skipped in survival.
     */
    private static boolean isOperatorOnlyBlock(Block block) {
        return block == Blocks.f_50272_ ||
                block == Blocks.f_50447_ ||
                block == Blocks.f_50448_ ||
                block == Blocks.f_50677_ ||
                block == Blocks.f_50678_ ||
                block == Blocks.f_50375_ ||
                block == Blocks.f_152480_ ||
                block == Blocks.f_50454_ ||
                block == Blocks.f_50752_ ||
                block == Blocks.f_50258_ ||
                block == Blocks.f_50257_ ||
                block == Blocks.f_50142_ ||
                block == Blocks.f_50085_;
    }

    // Blocks spanning several positions that could be used to duplicate items in survival
    private static boolean isMultiPartDupeRisk(Block block) {
        return block instanceof DoorBlock ||
                block instanceof BedBlock ||
                block instanceof DoublePlantBlock ||
                block instanceof PistonHeadBlock ||
                block instanceof MovingPistonBlock;
    }

    /**
     * Rebuilds the state from the block's default and copies only the listed properties that both
     * states define, so any other requested property value is dropped and ends up at its default.
     */
    private static BlockState sanitizeSurvivalState(BlockState requested) {
        Block block = requested.m_60734_();
        BlockState clean = block.m_49966_();
        for (Property prop : SAFE_SURVIVAL_PROPERTIES) {
            if (requested.m_61138_(prop) && clean.m_61138_(prop)) {
                clean = (BlockState) clean.m_61124_(prop, (Comparable) requested.m_61143_(prop));
            }
        }
        return clean;
    }

    /**
     * Applies a decoded build for one player and reports the outcome as translated chat messages.
     * The predicate returns true to deny a position, and it is tested last, only for targets that
     * passed every other check.
     */
    public static void handleServerPlacement(
            ServerPlayer player,
            BlockPos base,
            List<RawVoxel> voxels,
            BiPredicate<ServerPlayer, BlockPos> claimPlaceDeniedCheck) {

        if (player == null || !player.m_6084_()) return;
        if (voxels == null || voxels.isEmpty()) return;

        // Per-player voxel budget within a rolling time window
        UUID uuid = player.m_20148_();
        long now = System.currentTimeMillis();
        long windowStart = PLAYER_LAST_WINDOW.getOrDefault(uuid, 0L);
        int usedInWindow = PLAYER_WINDOW_VOXELS.getOrDefault(uuid, 0);

        // If the window has expired or never started (the start defaults to 0), a new window
        // begins now with nothing used.
        if (now - windowStart > RATE_LIMIT_WINDOW_MS) {
            windowStart = now;
            usedInWindow = 0;
            PLAYER_LAST_WINDOW.put(uuid, windowStart);
        }

        // A request that would push the window total past 32768 is dropped whole with no message;
        // with 30000 used, a request for 4000 is refused until 1500 ms after the window start. The
        // budget is spent here, before the permission and reach checks, so a refused build still
        // counts.
        if (usedInWindow + voxels.size() > MAX_VOXELS_PER_PACKET) return;
        PLAYER_WINDOW_VOXELS.put(uuid, usedInWindow + voxels.size());

        ServerLevel level = player.m_284548_();

        if (!player.m_36326_()) {
            player.m_213846_(Component.m_237115_("architect.build.no_permission"));
            return;
        }

        double maxReachSqr = MAX_BUILD_REACH * MAX_BUILD_REACH;
        // The base itself must be within reach, measured to its block center, or nothing is
        // placed.
        if (player.m_20275_(base.m_123341_() + 0.5, base.m_123342_() + 0.5, base.m_123343_() + 0.5) > maxReachSqr) {
            player.m_213846_(Component.m_237115_("architect.build.pos_too_far"));
            return;
        }

        boolean isCreative = player.m_7500_();
        boolean canUseOpBlocks = player.m_36337_();
        // Parsed states are cached per id string for this call only; computeIfAbsent stores no
        // null result, so an id that fails to parse is parsed again each time it appears.
        Map<String, BlockState> stateCache = new HashMap<>();
        Set<Long> seenOffsets = new HashSet<>();

        if (isCreative) {
            int placedCount = 0;
            for (RawVoxel v : voxels) {
                if (Math.abs(v.dx) > MAX_VOXEL_OFFSET ||
                        Math.abs(v.dy) > MAX_VOXEL_OFFSET ||
                        Math.abs(v.dz) > MAX_VOXEL_OFFSET) continue;
                // Offsets are deduplicated again here because the list can reach this method from
                // any sender, not only through encode.
                if (!seenOffsets.add(VoxelPos.pack(v.dx, v.dy, v.dz))) continue;

                BlockPos target = base.m_7918_(v.dx, v.dy, v.dz);

                // A target must be in world bounds, loaded, within reach and allowed by the server
                // and level checks before its state is looked up.
                if (!level.m_46739_(target) || !level.m_46749_(target)) continue;
                if (player.m_20275_(target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5) > maxReachSqr) continue;
                if (level.m_7654_() != null && level.m_7654_().m_7762_(level, target, player)) continue;
                if (!level.m_7966_(player, target)) continue;

                BlockState state = stateCache.computeIfAbsent(v.blockId, id -> parseState(level, id));
                if (state == null || state.m_60795_()) continue;

                Block block = state.m_60734_();
                if (isOperatorOnlyBlock(block) && !canUseOpBlocks) continue;

                if (claimPlaceDeniedCheck != null && claimPlaceDeniedCheck.test(player, target)) continue;

                // Creative places the parsed state exactly as requested, properties included, and
                // uses up no items.
                level.m_7731_(target, state, 3);
                placedCount++;
            }

            level.m_5594_(null, base, SoundEvents.f_12447_, SoundSource.PLAYERS, 1.0f, 1.0f);
            player.m_213846_(Component.m_237110_("architect.build.success_creative", placedCount));

        } else {
            Inventory inv = player.m_150109_();
            Map<Item, Integer> required = new HashMap<>();
            List<Map.Entry<BlockPos, BlockState>> validPlacements = new ArrayList<>();

            for (RawVoxel v : voxels) {
                if (Math.abs(v.dx) > MAX_VOXEL_OFFSET ||
                        Math.abs(v.dy) > MAX_VOXEL_OFFSET ||
                        Math.abs(v.dz) > MAX_VOXEL_OFFSET) continue;
                if (!seenOffsets.add(VoxelPos.pack(v.dx, v.dy, v.dz))) continue;

                BlockPos target = base.m_7918_(v.dx, v.dy, v.dz);

                if (!level.m_46739_(target) || !level.m_46749_(target)) continue;
                if (player.m_20275_(target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5) > maxReachSqr) continue;
                if (level.m_7654_() != null && level.m_7654_().m_7762_(level, target, player)) continue;
                if (!level.m_7966_(player, target)) continue;

                BlockState existing = level.m_8055_(target);
                // Survival only fills air or replaceable blocks and never overwrites anything
                // else.
                if (!existing.m_60795_() && !existing.m_247087_()) continue;

                BlockState rawState = stateCache.computeIfAbsent(v.blockId, id -> parseState(level, id));
                if (rawState == null || rawState.m_60795_()) continue;

                Block block = rawState.m_60734_();

                if (isOperatorOnlyBlock(block)) continue;
                if (isMultiPartDupeRisk(block)) continue;

                Item item = block.m_5456_();
                // A block without an item form can't be paid for, so it is skipped.
                if (item == null || item == Items.f_41852_) continue;

                BlockState safeState = sanitizeSurvivalState(rawState);
                // The placement check uses the sanitized state because that is the state that gets
                // placed.
                if (!safeState.m_60710_(level, target)) continue;

                if (claimPlaceDeniedCheck != null && claimPlaceDeniedCheck.test(player, target)) continue;

                // A double slab consumes two slab items
                int countNeeded = 1;
                if (block instanceof SlabBlock && safeState.m_61138_(SlabBlock.f_56353_) &&
                        safeState.m_61143_(SlabBlock.f_56353_) == SlabType.DOUBLE) {
                    countNeeded = 2;
                }

                // Totals are summed per item across all placements, so three double slabs of one
                // kind need 6 of that slab item.
                required.put(item, required.getOrDefault(item, 0) + countNeeded);
                validPlacements.add(new AbstractMap.SimpleEntry<>(target, safeState));
            }

            // With nothing placeable, the method returns without a message and without touching
            // items.
            if (validPlacements.isEmpty()) return;

            Map<Item, Integer> missing = new HashMap<>();
            // Every inventory slot is counted for each item before anything is removed, so the
            // build either goes ahead in full or not at all.
            for (Map.Entry<Item, Integer> entry : required.entrySet()) {
                Item item = entry.getKey();
                int needed = entry.getValue();
                int count = 0;
                for (int i = 0; i < inv.m_6643_(); i++) {
                    ItemStack stack = inv.m_8020_(i);
                    if (stack.m_41720_() == item) count += stack.m_41613_();
                }
                if (count < needed) missing.put(item, needed - count);
            }

            if (!missing.isEmpty()) {
                MutableComponent msg = Component.m_237115_("architect.build.missing_materials_prefix");
                int idx = 0;
                for (Map.Entry<Item, Integer> m : missing.entrySet()) {
                    if (idx > 0) msg.m_7220_(Component.m_237113_(", "));
                    msg.m_7220_(Component.m_237113_(m.getValue() + "x ")).m_7220_(m.getKey().m_41466_());
                    idx++;
                    // Lists at most four missing items and then the missing_more message with the
                    // remaining count, so six missing items show four names plus 2 more; which
                    // four come first follows HashMap iteration order.
                    if (idx >= 4 && missing.size() > 4) {
                        msg.m_7220_(Component.m_237110_("architect.build.missing_more", missing.size() - 4));
                        break;
                    }
                }
                player.m_213846_(msg);
                return;
            }

            for (Map.Entry<Item, Integer> entry : required.entrySet()) {
                Item item = entry.getKey();
                int toRemove = entry.getValue();
                // Shrinks matching stacks in slot order until the required amount is taken; the
                // check above ensures enough exist.
                for (int i = 0; i < inv.m_6643_() && toRemove > 0; i++) {
                    ItemStack stack = inv.m_8020_(i);
                    if (stack.m_41720_() == item) {
                        int take = Math.min(stack.m_41613_(), toRemove);
                        stack.m_41774_(take);
                        toRemove -= take;
                    }
                }
            }

            // Runs after the stacks were shrunk so the changed inventory goes out through the
            // player's container.
            player.f_36096_.m_38946_();

            int placedCount = 0;
            // Blocks are placed only after payment, at the positions checked in the first pass of
            // this same call.
            for (Map.Entry<BlockPos, BlockState> entry : validPlacements) {
                level.m_7731_(entry.getKey(), entry.getValue(), 3);
                placedCount++;
            }

            level.m_5594_(null, base, SoundEvents.f_12447_, SoundSource.PLAYERS, 1.0f, 1.0f);
            player.m_213846_(Component.m_237110_("architect.build.success_survival", placedCount));
        }
    }
}
