/*
 * Registers one client-to-server message on a named channel and sends build packets over it,
 * splitting large ones into several. The channel accepts any protocol version from either side,
 * and isServerModded asks the channel whether the server has it registered, answering only on the
 * client.
 */
package com.example.blockfinder.network;

import com.example.blockfinder.BlockFinder;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {

    private static final String PROTOCOL_VERSION = "2";
    private static final int MAX_CHUNK_VOXELS = 4000;

    public static final SimpleChannel CHANNEL =
            NetworkRegistry.newSimpleChannel(
                    new ResourceLocation("blockpalettestudio", "main"),
                    () -> PROTOCOL_VERSION,
                    version -> true,
                    version -> true
            );

    /**
     * Message ids come from this counter in registration order, so register must run once and in
     * the same order on both sides.
     */
    private static int packetId = 0;

    public static void register() {
        CHANNEL.messageBuilder(BuildPlacementPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(BuildPlacementPacket::decode)
                .encoder(BuildPlacementPacket::encode)
                .consumerMainThread(BuildPlacementPacket::handle)
                .add();
    }

    public static void sendToServer(BuildPlacementPacket packet) {
        if (packet == null || packet.getVoxels().isEmpty()) return;
        try {
            List<BuildPlacementPacket.VoxelData> all = packet.getVoxels();
            if (all.size() <= MAX_CHUNK_VOXELS) {
                CHANNEL.sendToServer(packet);
            } else {
                // Large builds are split into several packets sharing the same target position
                for (int i = 0; i < all.size(); i += MAX_CHUNK_VOXELS) {
                    int end = Math.min(all.size(), i + MAX_CHUNK_VOXELS);
                    CHANNEL.sendToServer(new BuildPlacementPacket(
                            packet.getTargetPos(),
                            all.subList(i, end)
                    ));
                }
            }
        } catch (Throwable t) {
            // A failure while sending is only logged, and chunks already sent are not undone.
            BlockFinder.LOGGER.error("Failed to send packet to server: ", t);
        }
    }

    public static boolean isServerModded() {
        // Off the client the call yields null, which reads as false.
        Boolean res = DistExecutor.unsafeCallWhenOn(Dist.CLIENT, () -> ClientNetHelper::isRemoteModded);
        return res != null && res;
    }

    private static class ClientNetHelper {
        private static boolean isRemoteModded() {
            Minecraft mc = Minecraft.m_91087_();
            // When this holds, the answer is true without asking the channel; with no connection
            // it is false, and an exception from the presence check also yields false.
            if (mc.m_257720_()) return true;
            if (mc.m_91403_() == null) return false;
            try {
                return CHANNEL.isRemotePresent(mc.m_91403_().m_104910_());
            } catch (Throwable t) {
                return false;
            }
        }
    }
}
