/*
 * Drives the architect studio through TestHost's scripted keys and clicks, and checks the results
 * on the static volume that ArchitectStudioScreen holds, read by reflection. open boots the host,
 * resets that shared volume to an empty 16x16x16 canvas, empties the active and saved palettes and
 * presses J, so every test starts on the studio screen. find renders the current screen and looks
 * up a drawn label, and clickText clicks just inside that label, so tests can press labelled
 * controls without fixed coordinates. dock and voxels read state back for the assertions.
 */
package com.example.blockfinder.architect.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.TestHost;
import com.example.blockfinder.architect.ArchitectStudioScreen;
import com.example.blockfinder.architect.model.VoxelVolume;
import com.example.blockfinder.architect.storage.ArchitectProjectManager;
import com.mojang.brigadier.StringReader;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Clear and resize confirmations, flyouts, the palette dock and projects. */
class ArchitectUiJobsTest {
    /**
     * The static volume field, fetched once per test; being static, it keeps its blocks and size
     * across tests unless open resets it.
     */
    private VoxelVolume canvas;

    @BeforeEach
    void open() throws Exception {
        TestHost.boot();
        // The field is read with a null receiver, so it is static and shared by every studio
        // screen, which is why clear and resize follow.
        Field f = ArchitectStudioScreen.class.getDeclaredField("volume");
        f.setAccessible(true);
        canvas = (VoxelVolume) f.get(null);
        canvas.clear();
        canvas.resize(16, 16, 16);
        PaletteManager.activePalette.clear();
        PaletteManager.savedPalettes.clear();
        // Every test below assumes this key has made the studio the current screen.
        TestHost.run("key J");
    }

    /**
     * Parses a full block state string, including properties such as "[facing=east]", whereas id
     * keeps only the block's registry id and drops any properties.
     */
    private static BlockState state(String s) throws Exception {
        return BlockStateParser.m_234691_(BuiltInRegistries.f_256975_.m_255303_(), new StringReader(s), false).f_234748_();
    }

    private static String id(BlockState s) {
        return BuiltInRegistries.f_256975_.m_7981_(s.m_60734_()).toString();
    }

    /**
     * Renders the current screen into a new GuiGraphics on each call, so the result reflects that
     * moment's state, and returns the first drawn entry whose text matches exactly, or null; tests
     * use the null to assert that a dialog has closed.
     */
    private static GuiGraphics.Drawn find(String text) {
        GuiGraphics g = new GuiGraphics();
        Minecraft.m_91087_().f_91080_.m_88315_(g, 0, 0, 0);
        return g.drawn.stream().filter(d -> text.equals(d.text())).findFirst().orElse(null);
    }

    /**
     * Clicks one pixel right of and below the label's drawn origin, plus dx pixels further right,
     * so a control on the same row can be hit; the project test uses 190 and 230 past a project's
     * name.
     */
    private static void clickText(String text, int dx) {
        GuiGraphics.Drawn d = find(text);
        assertNotNull(d, text);
        TestHost.run("click " + (d.x() + 1 + dx) + " " + (d.y() + 1));
    }

    /**
     * Reads the instance field of whatever screen is current, so it only works while the studio is
     * open.
     */
    private MultiPaletteDock dock() throws Exception {
        Field f = ArchitectStudioScreen.class.getDeclaredField("paletteDock");
        f.setAccessible(true);
        return (MultiPaletteDock) f.get(Minecraft.m_91087_().f_91080_);
    }

    /**
     * Each voxel becomes "x,y,z=state" with the state's full property string, in sorted order, so
     * two volumes compare equal only when positions and full states match, whatever order
     * getAllVoxels returns.
     */
    private static TreeSet<String> voxels(VoxelVolume v) {
        TreeSet<String> out = new TreeSet<>();
        for (VoxelVolume.VoxelEntry e : v.getAllVoxels()) out.add(e.x + "," + e.y + "," + e.z + "=" + BlockStateParser.m_116769_(e.state));
        return out;
    }

    @Test
    void clearAsksFirstCancelKeepsConfirmClears() {
        canvas.setBlock(1, 0, 1, Blocks.f_50222_.m_49966_());
        canvas.setBlock(2, 0, 1, Blocks.f_50222_.m_49966_());
        // The click at 208,10 does not clear anything by itself; it opens a dialog, and cancelling
        // there leaves both voxels in place.
        TestHost.run("click 208 10");
        clickText(I18n.m_118938_("architect.gui.cancel_btn"), 0);
        assertEquals(2, canvas.getVoxelCount());
        assertNull(find(I18n.m_118938_("architect.gui.confirm_clear_btn")));
        TestHost.run("click 208 10");
        clickText(I18n.m_118938_("architect.gui.confirm_clear_btn"), 0);
        assertEquals(0, canvas.getVoxelCount());
        // After the confirmed clear, a click at 168,10 restores both voxels, so the clear can be
        // undone from there.
        TestHost.run("click 168 10");
        assertEquals(2, canvas.getVoxelCount());
    }

    @Test
    void dockSlotsPickerAndMiddleClickSampling() throws Exception {
        // The saved palette includes air, which the dock leaves out, so only two slots are
        // expected.
        PaletteManager.savedPalettes.put("uiGold", List.of("minecraft:gold_block", "minecraft:air", "minecraft:glass"));
        TestHost.run("key 3", "click 50 247");
        clickText("uiGold", 0);
        MultiPaletteDock dock = dock();
        assertEquals(List.of("minecraft:gold_block", "minecraft:glass"), dock.getActiveSlotBlockStates().stream().map(ArchitectUiJobsTest::id).toList());
        // Key 1 selects a slot holding stone_bricks, which does not come from uiGold.
        TestHost.run("key 1");
        assertEquals("minecraft:stone_bricks", id(dock.getActiveBlockState()));
        TestHost.run("click 70 232", "click 144 240");
        assertEquals("minecraft:glass", id(dock.getActiveBlockState()));
        canvas.setBlock(11, 0, 11, Blocks.f_50222_.m_49966_());
        // A button-2 click over the canvas samples the block set at 11,0,11; the asserts show that
        // this makes stone_bricks active and raises the slot count from 2 to 3.
        TestHost.run("move 255 122", "show", "click 255 122 2");
        assertEquals("minecraft:stone_bricks", id(dock.getActiveBlockState()));
        assertEquals(3, dock.getActiveSlotBlockStates().size());
        // A scroll of -1 over the dock changes the active slot from the sampled block to
        // gold_block.
        TestHost.run("scroll 200 240 -1");
        assertEquals("minecraft:gold_block", id(dock.getActiveBlockState()));
    }

    @Test
    void projectsSaveListLoadDeleteAndAutoSave() throws Exception {
        // Deletes any project left over from an earlier run, so the contains check after saving
        // proves that this save worked.
        ArchitectProjectManager.delete("uiHouse");
        canvas.setBlock(1, 0, 1, state("minecraft:oak_stairs[facing=east]"));
        canvas.setBlock(2, 3, 4, Blocks.f_50222_.m_49966_());
        // The snapshot includes the stair's facing property, so the load below must restore the
        // block state properties as well as the block ids.
        TreeSet<String> before = voxels(canvas);
        TestHost.run("click 100 10", "click 150 50", "type uiHouse", "click 330 50");
        assertTrue(ArchitectProjectManager.listProjects().contains("uiHouse"));
        canvas.clear();
        TestHost.run("key ESC", "click 100 10");
        // Offset 190 hits the load control on the uiHouse row; offset 230 further down hits the
        // delete control, which ENTER then confirms.
        clickText("uiHouse", 190);
        assertEquals(before, voxels(canvas));
        TestHost.run("click 100 10");
        clickText("uiHouse", 230);
        TestHost.run("key ENTER", "key ESC");
        assertFalse(ArchitectProjectManager.listProjects().contains("uiHouse"));
        // The autosave file is removed first, so its content after 1300 host ticks can only come
        // from a save made during those ticks, holding the loaded stairs.
        Path auto = TestHost.configDir().resolve("architect_projects/autosave.json");
        Files.deleteIfExists(auto);
        TestHost.run("tick 1300");
        assertTrue(Files.readString(auto).contains("oak_stairs"));
    }

    @Test
    void autoSaveSkipsAnEmptyCanvas() throws Exception {
        Path auto = TestHost.configDir().resolve("architect_projects/autosave.json");
        canvas.setBlock(4, 0, 4, Blocks.f_50058_.m_49966_());
        // The first call writes the glass block; the second, with the canvas empty, must leave
        // that file as it is.
        ArchitectProjectManager.autoSave(canvas);
        canvas.clear();
        ArchitectProjectManager.autoSave(canvas);
        TestHost.run("key ESC");
        assertTrue(Files.readString(auto).contains("glass"));
        Files.delete(auto);
        // After the file is deleted, opening and closing the studio with an empty canvas must not
        // create it again.
        TestHost.run("key J", "key ESC");
        assertFalse(Files.exists(auto));
    }

    @Test
    void resizeConfirmationKeysAndOutsideClick() {
        // The block at x=20 lies outside a 16-wide volume, so shrinking the volume to 16 must drop
        // it.
        canvas.resize(32, 32, 32);
        canvas.setBlock(20, 0, 0, Blocks.f_50058_.m_49966_());
        String title = "⚠ " + I18n.m_118938_("architect.gui.confirm_resize_title");
        // ESC, and a click at 10,100 outside the dialog, each dismiss the resize confirmation with
        // the size left at 32.
        TestHost.run("click 270 10", "key ESC", "click 270 10", "click 10 100");
        assertEquals(32, canvas.getSizeX());
        assertNull(find(title));
        // A click at 240,120 keeps the confirmation open, so only a click outside it dismisses it.
        TestHost.run("click 270 10", "click 240 120");
        assertNotNull(find(title));
        // ENTER confirms: the size becomes 16 and the voxel at x=20 is dropped, leaving a count of
        // 0.
        TestHost.run("key ENTER");
        assertEquals(16, canvas.getSizeX());
        assertEquals(0, canvas.getVoxelCount());
    }

    @Test
    void flyoutsStayOnScreenAndPickAMode() {
        // A button-1 click at 410,10 opens a flyout whose tick mark must be drawn left of x=470,
        // which the test treats as still on screen.
        TestHost.run("click 410 10 1");
        GuiGraphics.Drawn tick = find("✔");
        assertTrue(tick != null && tick.x() < 470, String.valueOf(tick));
        // Clicking 20 pixels right of the dice label picks that mode; the flyout closes (the tick
        // is gone) while the dice stays drawn.
        clickText("🎲", 20);
        assertNotNull(find("🎲"));
        assertNull(find("✔"));
        // The click at 15,38 toggles the selection-mode label: the first click shows it and the
        // second hides it.
        TestHost.run("click 15 38");
        assertNotNull(find(I18n.m_118938_("architect.cad.selection_mode")));
        TestHost.run("click 15 38");
        assertNull(find(I18n.m_118938_("architect.cad.selection_mode")));
    }
}
