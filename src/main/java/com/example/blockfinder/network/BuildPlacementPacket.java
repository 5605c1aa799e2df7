/*
 * Carries a build request from client to server: a base position and a list of offset voxels.
 * encode and decode convert to and from the handler's RawVoxel form and leave the wire layout to
 * BuildPlacementHandler. handle runs the placement on the main thread for the sending player and
 * supplies a denial check based on a Forge block place event.
 */
package com.example.blockfinder.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.network.NetworkEvent;

public class BuildPlacementPacket {

    private final BlockPos targetPos;
    private final List<VoxelData> voxels;

    public static class VoxelData {
        public final short dx, dy, dz;
        public final String blockId;

        public VoxelData(short dx, short dy, short dz, String blockId) {
            this.dx = dx;
            this.dy = dy;
            this.dz = dz;
            this.blockId = blockId != null ? blockId : "";
        }
    }

    public BuildPlacementPacket(BlockPos targetPos, List<VoxelData> voxels) {
        this.targetPos = targetPos;
        // A null list becomes an empty one, so getVoxels and the codec never see null.
        this.voxels = voxels != null ? voxels : new ArrayList<>();
    }

    public BlockPos getTargetPos() { return targetPos; }
    public List<VoxelData> getVoxels() { return voxels; }

    public static void encode(BuildPlacementPacket packet, FriendlyByteBuf buffer) {
        // Encoding goes through the handler, so duplicate offsets, empty ids and palette overflow
        // are dropped on the wire rather than in this object.
        List<BuildPlacementHandler.RawVoxel> raw = new ArrayList<>(packet.voxels.size());
        for (VoxelData v : packet.voxels) {
            raw.add(new BuildPlacementHandler.RawVoxel(v.dx, v.dy, v.dz, v.blockId));
        }
        BuildPlacementHandler.encode(packet.targetPos, raw, buffer);
    }

    public static BuildPlacementPacket decode(FriendlyByteBuf buffer) {
        BuildPlacementHandler.DecodedPayload decoded = BuildPlacementHandler.decode(buffer);
        List<VoxelData> list = new ArrayList<>(decoded.voxels.size());
        for (BuildPlacementHandler.RawVoxel rv : decoded.voxels) {
            list.add(new VoxelData(rv.dx, rv.dy, rv.dz, rv.blockId));
        }
        return new BuildPlacementPacket(decoded.targetPos, list);
    }

    public static void handle(BuildPlacementPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // enqueueWork defers the body to the server thread, and the packet is marked handled right
        // after queueing rather than after placement.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            List<BuildPlacementHandler.RawVoxel> raw = new ArrayList<>(packet.voxels.size());
            for (VoxelData v : packet.voxels) {
                raw.add(new BuildPlacementHandler.RawVoxel(v.dx, v.dy, v.dz, v.blockId));
            }

            // Placement is denied when a Forge block place event gets cancelled (e.g. by claim mods)
            BuildPlacementHandler.handleServerPlacement(
                    player,
                    packet.targetPos,
                    raw,
                    (sp, target) -> {
                        ServerLevel level = sp.m_284548_();
                        // The snapshot records the target as it is before placement, and UP is
                        // passed as the face placed against.
                        BlockSnapshot snapshot = BlockSnapshot.create(level.m_46472_(), level, target);
                        return ForgeEventFactory.onBlockPlace(sp, snapshot, Direction.UP);
                    }
            );
        });
        ctx.setPacketHandled(true);
    }
}
