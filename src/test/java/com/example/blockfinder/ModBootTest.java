/*
 * Boots the mod and checks what setup leaves behind. The seven key mappings must be registered,
 * and the open-gui key must open BlockFinderScreen showing its fixed texts. A packet sent to the
 * server must be logged on the mod's channel.
 */
package com.example.blockfinder;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.network.BuildPlacementPacket;
import com.example.blockfinder.network.ModNetwork;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.GameLog;

import org.junit.jupiter.api.Test;

class ModBootTest {

    @Test
    void bootRegistersChannelAndMappingsAndStudioShowsItsTexts() {
        TestHost.boot();
        assertTrue(Minecraft.m_91087_().f_91066_.keyMappings.containsAll(List.of(KeyBindings.OPEN_GUI_KEY,
                KeyBindings.EYEDROPPER_KEY, KeyBindings.TOGGLE_HUD_KEY, KeyBindings.OPEN_ARCHITECT_KEY,
                KeyBindings.TOGGLE_HOLOGRAM_KEY, KeyBindings.CYCLE_HOLOGRAM_MODE_KEY, KeyBindings.TRANSFORM_HOLOGRAM_KEY)));

        // show prints the open screen and its texts, each as ": text" on its own line, which the
        // loop below matches whole. ESCAPE closes the screen afterwards.
        String out = TestHost.run("tick", "key key.blockfinder.open_gui", "show", "key ESCAPE");
        assertTrue(out.contains("screen: BlockFinderScreen"), out);
        for (String text : List.of("Palette Studio", "Editor", "Saved", "Presets", "Help", "Save", "WorldEdit")) {
            assertTrue(out.contains(": " + text + "\n"), text);
        }

        // A message on the channel only goes out when common setup registered it.
        int before = GameLog.LINES.size();
        ModNetwork.sendToServer(new BuildPlacementPacket(new BlockPos(5000, 64, 5000),
                List.of(new BuildPlacementPacket.VoxelData((short) 0, (short) 0, (short) 0, "minecraft:stone"))));
        assertTrue(GameLog.LINES.subList(before, GameLog.LINES.size()).stream()
                .anyMatch(l -> l.startsWith("[packet] blockpalettestudio:main BuildPlacementPacket to server")));
    }
}
