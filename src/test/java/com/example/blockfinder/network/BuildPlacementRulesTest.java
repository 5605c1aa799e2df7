/*
 * Exercises BuildPlacementHandler's wire encoding and its server-side placement rules against the
 * host's world. reset rebuilds the world, clears hologram projects and the denied set, and takes
 * the host's server player. place runs handleServerPlacement and returns only the game log lines
 * written during that call, so the assertions see the messages for one request. A static listener
 * cancels the place event at any position in DENIED, which lets a test make the world refuse a
 * single cell; positions are offsets from BASE, read back through at.
 */
package com.example.blockfinder.network;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.TestHost;
import com.example.blockfinder.architect.hologram.HologramManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.GameLog;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The wire format and the server's placement rules behind a confirmed build. */
class BuildPlacementRulesTest {
    /**
     * Positions whose EntityPlaceEvent the listener cancels; it is cleared in reset, and in the
     * packet test's finally block, so a denial does not carry into later tests.
     */
    private static final Set<BlockPos> DENIED = new HashSet<>();
    private static final BlockPos BASE = new BlockPos(1, 64, 1);

    static {
        // Registered in a static initializer, so it is added once per class load; adding it in
        // reset would stack a copy for every test.
        MinecraftForge.EVENT_BUS.addListener((BlockEvent.EntityPlaceEvent e) -> {
            if (DENIED.contains(e.getPos())) e.setCanceled(true);
        });
    }

    private ServerPlayer player;

    @BeforeEach
    void reset() {
        TestHost.boot();
        Main.buildWorld();
        HologramManager.clearAllProjects();
        DENIED.clear();
        player = Main.serverPlayer;
    }

    /**
     * Offsets are narrowed to short, the type RawVoxel takes; values outside the short range would
     * wrap.
     */
    private static BuildPlacementHandler.RawVoxel v(int dx, int dy, int dz, String id) {
        return new BuildPlacementHandler.RawVoxel((short) dx, (short) dy, (short) dz, id);
    }

    private static Block at(int dx, int dy, int dz) {
        return Main.serverLevel.m_8055_(BASE.m_7918_(dx, dy, dz)).m_60734_();
    }

    private static String place(ServerPlayer p, BlockPos base, BuildPlacementHandler.RawVoxel... voxels) {
        return capture(() -> BuildPlacementHandler.handleServerPlacement(p, base, List.of(voxels), null));
    }

    /**
     * Records the log size before running r and joins only the lines added afterwards, so output
     * from earlier calls is left out.
     */
    private static String capture(Runnable r) {
        int from = GameLog.LINES.size();
        r.run();
        return String.join("\n", GameLog.LINES.subList(from, GameLog.LINES.size()));
    }

    private static int count(Block b) {
        return HologramManager.countBlockInInventory(Main.serverPlayer, b);
    }

    private static void give(Block b, int n) {
        Main.serverPlayer.m_150109_().m_36054_(new ItemStack(b.m_5456_(), n));
    }

    /**
     * Encodes at a base with a negative y to check that signed coordinates survive, decodes from
     * the same buffer, and flattens each voxel to "dx,dy,dz=id" for comparison.
     */
    private static List<String> roundTrip(List<BuildPlacementHandler.RawVoxel> in) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        BuildPlacementHandler.encode(new BlockPos(5, -3, 7), in, buf);
        BuildPlacementHandler.DecodedPayload d = BuildPlacementHandler.decode(buf);
        assertEquals(new BlockPos(5, -3, 7), d.targetPos);
        return d.voxels.stream().map(r -> r.dx + "," + r.dy + "," + r.dz + "=" + r.blockId).toList();
    }

    @Test
    void encodeDecodeDedupesCapsAndRejectsBadSizes() {
        // For 1,2,3 the first entry wins (stone, not dirt); for -4,0,9 the empty id is dropped and
        // glass is kept, so empty ids are removed before duplicates are resolved.
        assertEquals(List.of("1,2,3=minecraft:stone", "-4,0,9=minecraft:glass"),
            roundTrip(List.of(v(1, 2, 3, "minecraft:stone"), v(1, 2, 3, "minecraft:dirt"), v(-4, 0, 9, ""), v(-4, 0, 9, "minecraft:glass"))));
        assertEquals(List.of(), roundTrip(List.of()));
        List<BuildPlacementHandler.RawVoxel> many = new ArrayList<>();
        // 4097 voxels with 4097 distinct ids come back as 4096, so encode trims past that limit
        // rather than failing.
        for (int i = 0; i <= 4096; i++) many.add(v(i % 100, i / 100, 0, "minecraft:b" + i));
        assertEquals(4096, roundTrip(many).size());
        many.clear();
        // 32769 voxels sharing one id come back as 32768, a separate cap on the voxel count.
        for (int i = 0; i <= 32768; i++) many.add(v(i % 200, i / 200, 0, "minecraft:stone"));
        assertEquals(32768, roundTrip(many).size());

        // Hand-built payloads that decode must reject: a first count of 4097, a first count of -1,
        // a zero first count followed by 32769, and a payload with one id and one voxel whose last
        // written value is 1; the first and third exceed the same limits that encode trims to.
        List<Consumer<FriendlyByteBuf>> bad = List.of(b -> b.m_130130_(4097), b -> b.m_130130_(-1), b -> b.m_130130_(0).m_130130_(32769),
            b -> b.m_130130_(1).m_130072_("minecraft:stone", 256).m_130130_(1).writeShort(0).writeShort(0).writeShort(0).m_130130_(1));
        for (Consumer<FriendlyByteBuf> w : bad) {
            // Each buffer starts with BASE as the target position, as encode writes it, so decode
            // reaches the bad counts.
            FriendlyByteBuf buf = new FriendlyByteBuf().m_130064_(BASE);
            w.accept(buf);
            assertThrows(IllegalArgumentException.class, () -> BuildPlacementHandler.decode(buf));
        }
    }

    @Test
    void rateWindowChargesRefusedVoxelsAndReopensAfterWindow() throws Exception {
        // A new player gets its own rate window, unaffected by earlier requests from the shared
        // player.
        ServerPlayer fresh = new ServerPlayer(Main.server, Main.serverLevel, new Player(Main.serverLevel));
        fresh.setGameMode(GameType.CREATIVE);
        // 32768 copies of one offset are charged to this player's window; the single stone placed
        // right after is refused, leaving the cell unchanged.
        BuildPlacementHandler.handleServerPlacement(fresh, BASE, Collections.nCopies(32768, v(100, 0, 0, "minecraft:stone")), null);
        place(fresh, BASE, v(0, 0, 0, "minecraft:stone"));
        assertEquals(Blocks.f_50016_, at(0, 0, 0));
        // After 1600 ms the same one-voxel request succeeds, so the window has ended by then.
        Thread.sleep(1600);
        place(fresh, BASE, v(0, 0, 0, "minecraft:stone"));
        assertEquals(Blocks.f_50069_, at(0, 0, 0));
    }

    /** The paid build is WorldJobsTest's; here a refusal shows what survival counts and that it charges nothing. */
    @Test
    void survivalCountsOnlyPlaceableCellsAndRefusesWholly() {
        player.setGameMode(GameType.SURVIVAL);
        // The cell at BASE is filled first, so the stone voxel at offset 0,0,0 lands on an
        // occupied cell.
        Main.serverLevel.m_7731_(BASE, Blocks.f_50058_.m_49966_(), 3);
        give(Blocks.f_50069_, 1);
        give(Blocks.f_50404_, 1);
        // With only one of each given block held, the report lists both as 1x short, while the
        // command block and door cells add nothing to it.
        String out = place(player, BASE, v(0, 0, 0, "minecraft:stone"), v(1, 0, 0, "minecraft:stone"), v(0, 1, 0, "minecraft:stone"),
            v(1, 1, 0, "minecraft:smooth_stone_slab[type=double]"), v(2, 0, 0, "minecraft:command_block"), v(2, 1, 0, "minecraft:oak_door"));
        assertTrue(out.contains(Component.m_237115_("architect.build.missing_materials_prefix").getString()), out);
        assertTrue(out.contains("1x " + Blocks.f_50069_.m_49954_().getString()) && out.contains("1x " + Blocks.f_50404_.m_49954_().getString()), out);
        assertFalse(out.contains(Blocks.f_50272_.m_49954_().getString()) || out.contains("Oak Door"), out);
        // A refusal is all-or-nothing: the occupied cell keeps its block, the free cell stays
        // unchanged, and both inventory counts stay at 1.
        assertEquals(Blocks.f_50058_, at(0, 0, 0));
        assertEquals(Blocks.f_50016_, at(1, 0, 0));
        assertEquals(1, count(Blocks.f_50069_));
        assertEquals(1, count(Blocks.f_50404_));
    }

    @Test
    void operatorOnlyDistanceAndPermissionRefusals() {
        player.setPermissionLevel(0);
        // At permission level 0 the command block is skipped, the stone at offset 65 is refused,
        // and only the stone at offset 1 is placed, so the success message reports 1.
        String out = place(player, BASE, v(0, 0, 0, "minecraft:command_block"), v(1, 0, 0, "minecraft:stone"), v(65, 0, 0, "minecraft:stone"));
        assertTrue(out.contains(Component.m_237110_("architect.build.success_creative", 1).getString()), out);
        assertEquals(Blocks.f_50016_, at(0, 0, 0));
        player.setPermissionLevel(4);
        place(player, BASE, v(0, 0, 0, "minecraft:command_block"));
        assertEquals(Blocks.f_50272_, at(0, 0, 0));

        // A base far from the player is refused outright with pos_too_far.
        out = place(player, new BlockPos(100, 64, 0), v(0, 0, 0, "minecraft:stone"));
        assertTrue(out.contains(Component.m_237115_("architect.build.pos_too_far").getString()), out);
        // Each cell is checked on its own position: from base 90, the cell at 100 is skipped while
        // the cell at 85 is placed.
        place(player, new BlockPos(90, 64, 0), v(10, 0, 0, "minecraft:stone"), v(-5, 0, 0, "minecraft:stone"));
        assertEquals(Blocks.f_50016_, Main.serverLevel.m_8055_(new BlockPos(100, 64, 0)).m_60734_());
        assertEquals(Blocks.f_50069_, Main.serverLevel.m_8055_(new BlockPos(85, 64, 0)).m_60734_());

        // Adventure mode gets the no_permission message and places nothing.
        player.setGameMode(GameType.ADVENTURE);
        out = place(player, BASE, v(2, 0, 0, "minecraft:stone"));
        assertTrue(out.contains(Component.m_237115_("architect.build.no_permission").getString()), out);
        assertEquals(Blocks.f_50016_, at(2, 0, 0));
    }

    @Test
    void cancelledPlaceEventSkipsThatVoxelThroughThePacket() {
        DENIED.add(BASE);
        try {
            // Goes through ModNetwork and the packet, so the cancelled event at BASE skips only
            // the stone; the glass at offset 1 is still placed and the count is 1.
            String out = capture(() -> ModNetwork.sendToServer(new BuildPlacementPacket(BASE, List.of(
                new BuildPlacementPacket.VoxelData((short) 0, (short) 0, (short) 0, "minecraft:stone"),
                new BuildPlacementPacket.VoxelData((short) 1, (short) 0, (short) 0, "minecraft:glass")))));
            assertTrue(out.contains(Component.m_237110_("architect.build.success_creative", 1).getString()), out);
            assertEquals(Blocks.f_50016_, at(0, 0, 0));
            assertEquals(Blocks.f_50058_, at(1, 0, 0));
        } finally {
            DENIED.clear();
        }
    }
}
