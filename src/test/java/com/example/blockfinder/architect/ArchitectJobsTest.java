/*
 * Drives the architect screen through host keys, clicks and drags aimed at canvas cells. VIEW
 * projects a canvas point to the screen pixel a click must hit. cells makes the screen auto-save
 * and reloads that file to read the canvas back. Before each test, open resets the block
 * orientation and the palette, opens the screen, and clears it to a 16 canvas. The tests cover
 * tool edits with undo and redo, then selection moves, turns, copies and deletes. They also check
 * that a lifted selection is written before the canvas is cleared.
 */
package com.example.blockfinder.architect;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.TestHost;
import com.example.blockfinder.architect.model.VoxelVolume;
import com.example.blockfinder.architect.storage.ArchitectProjectManager;
import com.example.blockfinder.architect.tools.BlockOrientationManager;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.commands.arguments.blocks.BlockStateParser;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Tools and selection typed into the host: the J hotkey, keys, clicks and drags. */
class ArchitectJobsTest {
    // The studio's default view of a 16 canvas on the 480x270 host screen
    static final Matrix4f VIEW = new Matrix4f().translate(255, 107, 300).scale(6.25f, -6.25f, 6.25f)
        .rotateX((float) Math.toRadians(30)).rotateY((float) Math.toRadians(-45)).translate(-8, 0, -8);

    /**
     * Turns clockwise until the display starts with North and drops a top half, so placed states
     * do not depend on earlier tests.
     */
    static void resetOrientation() {
        BlockOrientationManager o = BlockOrientationManager.getInstance();
        while (!o.getOrientationDisplay(null).startsWith("North")) o.rotateClockwise();
        if (o.getOrientationDisplay(null).endsWith("Top")) o.toggleHalf();
    }

    @BeforeEach
    void open() {
        TestHost.boot();
        resetOrientation();
        PaletteManager.activePalette.clear();
        // J opens the screen, and the click at 208 10 followed by ENTER clears the canvas. The
        // loop then cycles the size at most three times until the 16³ canvas that VIEW assumes is
        // shown.
        TestHost.run("key J", "click 208 10", "key ENTER");
        for (int i = 0; i < 3 && !text().contains("16³"); i++) TestHost.run("click 270 10");
    }

    private static String at(double x, double y, double z) {
        // The transform takes cell 8,0,8 to the origin, so no turn or scale moves it, and the
        // final translate puts it at pixel 255 107. Other points spread out at 6.25 pixels per
        // unit, with y flipped.
        Vector3f p = VIEW.transformPosition(new Vector3f((float) x, (float) y, (float) z));
        return Math.round(p.x) + " " + Math.round(p.y);
    }

    /** Hovers (a frame is drawn, as before any click in the game) and clicks. */
    private static void click(String at, String... mods) {
        // The click string ends with button 0, followed by any modifier names such as shift.
        TestHost.run("move " + at, "show", "click " + at + " 0 " + String.join(" ", mods));
    }

    /**
     * ground aims at the middle of a cell's floor, and top at the middle of the upper face of cell
     * x,y,z.
     */
    private static String ground(int x, int z) { return at(x + 0.5, 0, z + 0.5); }
    private static String top(int x, int y, int z) { return at(x + 0.5, y + 1, z + 0.5); }
    private static String text() { return TestHost.run("show"); }
    private static double[] xy(String at) { return Arrays.stream(at.split(" ")).mapToDouble(Double::parseDouble).toArray(); }

    /** The canvas as the screen's auto-save writes it: "x,y,z" to the state. */
    private static Map<String, String> cells() throws Exception {
        // Deleting the old file first means the cells read back can only come from the auto-save
        // made just below.
        Files.deleteIfExists(TestHost.configDir().resolve("architect_projects/autosave.json"));
        Minecraft.m_91087_().f_91080_.m_7861_();
        VoxelVolume v = new VoxelVolume(1, 1, 1);
        ArchitectProjectManager.load(ArchitectProjectManager.AUTOSAVE_NAME, v);
        Map<String, String> out = new TreeMap<>();
        // TreeMap orders the keys as strings, so "3,0,3" comes before "3,1,3" and the key-list
        // comparisons are stable.
        for (VoxelVolume.VoxelEntry e : v.getAllVoxels()) out.put(e.x + "," + e.y + "," + e.z, BlockStateParser.m_116769_(e.state));
        return out;
    }

    @Test
    void toolsEditWhereTheCursorPoints() throws Exception {
        click(ground(3, 3));
        // Clicking the top face of the new cell stacks a second cell above it.
        click(top(3, 0, 3));
        assertEquals("[3,0,3, 3,1,3]", cells().keySet().toString());
        // Undo drops the last placement, and redo brings it back.
        TestHost.run("key Z ctrl");
        assertEquals(1, cells().size());
        TestHost.run("key Y ctrl");
        assertEquals(2, cells().size());
        TestHost.run("key X");
        // With X, clicking the upper cell's top removes it and leaves the base.
        click(top(3, 1, 3));
        assertEquals("[3,0,3]", cells().keySet().toString());
        TestHost.run("key F");
        click(ground(6, 6));
        TestHost.run("key E");
        click(ground(8, 8));
        TestHost.run("key L");
        click(ground(12, 2));
        click(ground(12, 6));
        TestHost.run("key E");
        click(top(7, 1, 7));
        Map<String, String> c = cells();
        // The count is the one cell left plus the cells the three tools added, of which the five
        // form the line from 12,0,2 to 12,0,6.
        assertEquals(1 + 18 + 5 + 9, c.size());
        assertTrue(c.containsKey("8,1,8") && c.containsKey("12,0,4") && c.containsKey("6,2,6") && !c.containsKey("6,3,6"));
        TestHost.run("key S");
        click(ground(2, 12));
        assertTrue(cells().size() > c.size());
        TestHost.run("click 170 240", "key B");
        click(top(7, 2, 7));
        assertEquals("minecraft:glass", cells().get("7,2,7"));
        assertEquals("minecraft:stone_bricks", cells().get("12,0,2"));
        TestHost.run("click 245 240", "key R", "key P");
        click(ground(7, 13));
        // From the North start set in open, the placed state must read facing=east after R.
        assertTrue(cells().get("7,0,13").contains("facing=east"), cells().get("7,0,13"));
        int before = cells().size();
        TestHost.run("key B", "key B", "key B", "key C");
        click(ground(12, 12));
        // The C tool clicked at 12,12 must add exactly 13 cells.
        assertEquals(before + 13, cells().size());
        TestHost.run("key M", "key P");
        click(ground(14, 14));
        // After M and P, a click at 14,14 adds no cell.
        assertEquals(before + 13, cells().size());
        TestHost.run("key M", "key PAGE_UP", "key 93", "key O");
        click(at(14.5, 1, 2.5));
        assertTrue(cells().containsKey("14,1,2"));
        String t = TestHost.run("move " + top(7, 2, 7), "show"), hit = I18n.m_118938_("architect.status.voxel_hit", 6, 1, 6, "UP");
        // With the slice at Y<=1, hovering the top of 7,2,7 must report cell 6,1,6 and its UP
        // face.
        assertTrue(t.contains("Y:1") && t.contains("Slice Y<=1") && t.contains("▦") && t.contains(hit), t);
        TestHost.run("drag 300 150 350 150 0 alt");
        // After the alt drag, the same pixel no longer reports that hit.
        assertFalse(TestHost.run("move " + top(7, 2, 7), "show").contains(hit));
        TestHost.run("click 208 10", "key ESC");
        // ESC cancels the clear, so the canvas keeps its cells. ENTER then confirms it, and the
        // size click moves from 16 to 24.
        assertFalse(cells().isEmpty());
        TestHost.run("click 208 10", "key ENTER", "click 270 10");
        assertTrue(cells().isEmpty());
        assertTrue(text().contains("24³"));
    }

    @Test
    void selectMoveTurnDuplicateDeleteCommitCancel() throws Exception {
        TestHost.run("key F");
        click(ground(2, 2));
        TestHost.run("key E", "key E");
        click(ground(4, 4));
        TestHost.run("key P");
        click(ground(10, 10));
        click(ground(12, 10));
        TestHost.run("key V", "move " + top(2, 2, 2), "show");
        Screen s = Minecraft.m_91087_().f_91080_;
        double[] a = xy(top(2, 2, 2)), b = xy(top(3, 2, 3));
        // Press, drag and release go straight to the screen, with a move and a frame before the
        // drag so hover state matches the cursor.
        s.m_6375_(a[0], a[1], 0);
        TestHost.run("move " + top(3, 2, 3), "show");
        s.m_7979_(b[0], b[1], 0, 0, 0);
        s.m_6348_(b[0], b[1], 0);
        assertTrue(text().contains("4 voxels"));
        // Around the 3x3x3 box's voxel centres on screen
        TestHost.run("key ESC", "click 15 38", "click 60 60", "drag 243 66 267 92");
        // The same rectangle catches 19 voxels after the click at 60 60 and all 27 after the one
        // at 60 74.
        assertTrue(text().contains("19 voxels"));
        TestHost.run("key ESC", "click 15 38", "click 60 74", "drag 243 66 267 92");
        assertTrue(text().contains("27 voxels"));
        TestHost.run("key ESC");
        click(top(10, 0, 10));
        // Shift-click adds the second line end to the first as a two-cell selection.
        click(top(12, 0, 10), "shift");
        TestHost.run("key R", "key RIGHT", "key ENTER");
        Map<String, String> c = cells();
        // After the turn, 11,0,12 and 11,0,10 are filled and 12,0,10 is empty, with 29 cells in
        // all.
        assertTrue(c.size() == 29 && c.containsKey("11,0,12") && c.containsKey("11,0,10") && !c.containsKey("12,0,10"));
        TestHost.run("key A ctrl", "key R", "key LEFT", "key ESC");
        // ESC after turning the whole selection drops the turn and leaves the canvas unchanged.
        assertEquals(c, cells());
        TestHost.run("key A ctrl", "key D ctrl", "key PAGE_UP", "key PAGE_UP", "key PAGE_UP", "key ENTER");
        // Copying all 29 cells and raising the copy three steps doubles the count, so the copy
        // covers none of the originals.
        assertEquals(58, cells().size());
        TestHost.run("key Z ctrl", "key A ctrl", "click 237 211", "key ENTER");
        c = cells();
        assertTrue(c.containsKey("2,0,12") && c.containsKey("11,2,4") && !c.containsKey("3,1,3"), c.toString());
        TestHost.run("key A ctrl", "key DELETE");
        // Deleting everything empties the canvas, and a single undo must restore all of it.
        assertTrue(cells().isEmpty());
        TestHost.run("key Z ctrl");
        assertEquals(c, cells());
    }

    /** A lifted selection is written where it floats before the canvas is counted, cleared or left. */
    @Test
    void liftedSelectionCommitsBeforeClearAndClose() throws Exception {
        TestHost.run("key P");
        // P places one cell per click, here 3,0,3 and 6,0,3.
        click(ground(3, 3));
        click(ground(6, 3));
        TestHost.run("key V");
        click(top(3, 0, 3));
        // The selected cell is nudged one step along +x, and the canvas is then cleared while it
        // still floats.
        TestHost.run("key RIGHT", "click 208 10", "key ENTER");
        assertTrue(cells().isEmpty());
        TestHost.run("key Z ctrl");
        // Undoing the clear gives back the nudge already written, so 3,0,3 now sits at 4,0,3.
        assertEquals("[4,0,3, 6,0,3]", cells().keySet().toString());
        TestHost.run("key A ctrl", "key RIGHT");
        // Select all and one RIGHT move both cells one step along +x.
        assertEquals("[5,0,3, 7,0,3]", cells().keySet().toString());
    }
}
