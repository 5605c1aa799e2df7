package com.example.blockfinder.architect.ui;

import com.example.blockfinder.architect.history.HistoryManager;
import com.example.blockfinder.architect.model.VoxelPos;
import com.example.blockfinder.architect.model.VoxelVolume;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.lwjgl.glfw.GLFW;

/**
 * Copies a box of the client world, given by two corners, into the canvas. The canvas becomes the
 * region with its minimum corner at the canvas origin, as one undoable "Import" step. Regions
 * larger than the canvas are refused rather than resizing it, since a resize cannot be undone.
 */
public class WorldImportModal implements ArchitectModal {
    private static final int BOX_W = 56;

    private final VoxelVolume volume;
    private final HistoryManager history;
    private final Runnable onClose;
    private final Runnable onImported;

    /** From x, y, z then to x, y, z; kept here so a re-init keeps what was typed. */
    private final String[] values = new String[6];
    private final EditBox[] boxes = new EditBox[6];
    private CadIconButton cancelButton;
    private CadIconButton importButton;
    private String status = "";
    private int statusColor = 0xFFEF4444;
    private int px, py;
    private final int pw = 250;
    private final int ph = 128;

    public WorldImportModal(VoxelVolume volume, HistoryManager history, Runnable onClose, Runnable onImported) {
        this.volume = volume;
        this.history = history;
        this.onClose = onClose;
        this.onImported = onImported;

        // The first corner is the player's feet, the second the looked-at block; without a block
        // in view it is the far corner of a canvas-sized box from the first.
        Minecraft mc = Minecraft.m_91087_();
        BlockPos from = mc.f_91074_ != null ? mc.f_91074_.m_20183_() : BlockPos.f_121853_;
        BlockPos to = from.m_7918_(volume.getSizeX() - 1, volume.getSizeY() - 1, volume.getSizeZ() - 1);
        if (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
            to = ((BlockHitResult) mc.f_91077_).m_82425_();
        }
        setCorner(0, from);
        setCorner(3, to);
    }

    private void setCorner(int offset, BlockPos pos) {
        values[offset] = String.valueOf(pos.m_123341_());
        values[offset + 1] = String.valueOf(pos.m_123342_());
        values[offset + 2] = String.valueOf(pos.m_123343_());
    }

    @Override
    public void init(int screenWidth, int screenHeight, Font font) {
        this.px = (screenWidth - pw) / 2;
        this.py = (screenHeight - ph) / 2;
        for (int i = 0; i < 6; i++) {
            boxes[i] = coordinateBox(font, px + 60 + (i % 3) * (BOX_W + 6), py + 26 + (i / 3) * 22,
                i < 3 ? "architect.import.from_box" : "architect.import.to_box", values, i);
        }
        int by = py + ph - 24;
        cancelButton = new CadIconButton(px + pw - 156, by, 70, 16, Component.m_237115_("architect.gui.cancel_btn").getString(),
            null, b -> onClose.run());
        importButton = new CadIconButton(px + pw - 80, by, 70, 16, Component.m_237115_("architect.import.confirm").getString(),
            null, b -> doImport());
        importButton.setActiveState(true);
    }

    /** Corner coordinates as {minX, minY, minZ, maxX, maxY, maxZ}, or null if a box is not a number. */
    private int[] parseRegion() {
        int[] v = new int[6];
        try {
            for (int i = 0; i < 6; i++) v[i] = Integer.parseInt(values[i].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return new int[]{Math.min(v[0], v[3]), Math.min(v[1], v[4]), Math.min(v[2], v[5]),
                         Math.max(v[0], v[3]), Math.max(v[1], v[4]), Math.max(v[2], v[5])};
    }

    private void doImport() {
        int[] r = parseRegion();
        if (r == null) {
            setStatus(Component.m_237115_("architect.import.invalid").getString(), 0xFFEF4444);
            return;
        }
        int dx = r[3] - r[0] + 1, dy = r[4] - r[1] + 1, dz = r[5] - r[2] + 1;
        if (dx > volume.getSizeX() || dy > volume.getSizeY() || dz > volume.getSizeZ()) {
            setStatus(Component.m_237110_("architect.import.too_large", dx, dy, dz,
                volume.getSizeX(), volume.getSizeY(), volume.getSizeZ()).getString(), 0xFFEF4444);
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            setStatus(Component.m_237115_("architect.import.no_world").getString(), 0xFFEF4444);
            return;
        }

        // Read the region first: every non-air world block, keyed by its canvas cell.
        Map<Long, BlockState> imported = new HashMap<>();
        for (int x = 0; x < dx; x++) {
            for (int y = 0; y < dy; y++) {
                for (int z = 0; z < dz; z++) {
                    BlockState state = mc.f_91073_.m_8055_(new BlockPos(r[0] + x, r[1] + y, r[2] + z));
                    if (state != null && !state.m_60795_()) imported.put(VoxelPos.pack(x, y, z), state);
                }
            }
        }

        // One step holds both the voxels that disappear and the cells the region writes.
        BlockState air = Blocks.f_50016_.m_49966_();
        HistoryManager.VoxelAction action = new HistoryManager.VoxelAction("Import");
        for (VoxelVolume.VoxelEntry v : volume.getAllVoxels()) {
            BlockState next = imported.getOrDefault(VoxelPos.pack(v.x, v.y, v.z), air);
            if (next != v.state) action.addDelta(v.x, v.y, v.z, v.state, next);
        }
        for (int x = 0; x < dx; x++) {
            for (int y = 0; y < dy; y++) {
                for (int z = 0; z < dz; z++) {
                    BlockState next = imported.get(VoxelPos.pack(x, y, z));
                    BlockState old = volume.getBlock(x, y, z);
                    if (next != null && next != old) action.addDelta(x, y, z, old, next);
                }
            }
        }
        volume.clear();
        for (int x = 0; x < dx; x++) {
            for (int y = 0; y < dy; y++) {
                for (int z = 0; z < dz; z++) {
                    BlockState next = imported.get(VoxelPos.pack(x, y, z));
                    if (next != null) volume.setBlock(x, y, z, next);
                }
            }
        }
        history.pushAction(action);

        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5661_(Component.m_237110_("architect.import.done", imported.size(), dx, dy, dz), true);
        }
        onImported.run();
        onClose.run();
    }

    private void setStatus(String text, int color) {
        this.status = text;
        this.statusColor = color;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, Font font) {
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 500.0f);
        guiGraphics.m_280509_(0, 0, screenWidth, screenHeight, 0xB0000000);

        guiGraphics.m_280509_(px, py, px + pw, py + ph, 0xFF1A1E27);
        guiGraphics.m_280637_(px, py, pw, ph, 0xFF06B6D4);
        guiGraphics.m_280509_(px, py, px + pw, py + 18, 0xFF242A38);
        guiGraphics.m_280056_(font, "📥 " + Component.m_237115_("architect.import.title").getString(), px + 8, py + 5, 0xFF06B6D4, false);

        guiGraphics.m_280056_(font, Component.m_237115_("architect.import.from").getString(), px + 10, py + 30, 0xFFE2E8F0, false);
        guiGraphics.m_280056_(font, Component.m_237115_("architect.import.to").getString(), px + 10, py + 52, 0xFFE2E8F0, false);
        for (EditBox box : boxes) {
            if (box != null) box.m_88315_(guiGraphics, mouseX, mouseY, 0f);
        }

        // The region size, red when it does not fit the canvas.
        int[] r = parseRegion();
        if (r != null) {
            int dx = r[3] - r[0] + 1, dy = r[4] - r[1] + 1, dz = r[5] - r[2] + 1;
            boolean fits = dx <= volume.getSizeX() && dy <= volume.getSizeY() && dz <= volume.getSizeZ();
            String size = Component.m_237110_("architect.import.size", dx, dy, dz,
                volume.getSizeX(), volume.getSizeY(), volume.getSizeZ()).getString();
            guiGraphics.m_280056_(font, size, px + 10, py + 72, fits ? 0xFF94A3B8 : 0xFFEF4444, false);
        }
        if (!status.isEmpty()) {
            guiGraphics.m_280056_(font, status, px + 10, py + 86, statusColor, false);
        }

        cancelButton.m_88315_(guiGraphics, mouseX, mouseY, 0f);
        importButton.m_88315_(guiGraphics, mouseX, mouseY, 0f);
        guiGraphics.m_280168_().m_85849_();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (focusClickedBox(boxes, mouseX, mouseY, button)) return true;
        if (importButton.m_6375_(mouseX, mouseY, button) || cancelButton.m_6375_(mouseX, mouseY, button)) return true;
        if (mouseX < px || mouseX > px + pw || mouseY < py || mouseY > py + ph) {
            onClose.run();
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose.run();
        } else if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            doImport();
        } else if (keyCode == GLFW.GLFW_KEY_TAB) { // Tab moves the focus to the next box
            int focused = focusedIndex();
            for (int i = 0; i < 6; i++) boxes[i].m_93692_(i == (focused + 1) % 6);
        } else {
            int focused = focusedIndex();
            if (focused >= 0) boxes[focused].m_7933_(keyCode, scanCode, modifiers);
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Only digits and the minus sign reach the boxes, since coordinates can be negative.
        int focused = focusedIndex();
        if (focused >= 0 && (Character.isDigit(codePoint) || codePoint == '-')) {
            boxes[focused].m_5534_(codePoint, modifiers);
        }
        return true;
    }

    /** A box for one coordinate, written back to values[idx] as it is edited; the export modal uses it too. */
    static EditBox coordinateBox(Font font, int x, int y, String labelKey, String[] values, int idx) {
        EditBox box = new EditBox(font, x, y, BOX_W, 16, Component.m_237115_(labelKey));
        box.m_94199_(9);
        box.m_94144_(values[idx]);
        box.m_94151_(val -> values[idx] = val);
        return box;
    }

    /** Each box is told whether it took the click, so focus moves to the clicked box; true if one did. */
    static boolean focusClickedBox(EditBox[] boxes, double mouseX, double mouseY, int button) {
        boolean boxHit = false;
        for (EditBox box : boxes) {
            boolean hit = !boxHit && box.m_6375_(mouseX, mouseY, button);
            box.m_93692_(hit);
            boxHit |= hit;
        }
        return boxHit;
    }

    private int focusedIndex() {
        for (int i = 0; i < 6; i++) {
            if (boxes[i] != null && boxes[i].m_93696_()) return i;
        }
        return -1;
    }
}
