/*
 * Collects an anchor position, a rotation and a display mode for the canvas and hands them to
 * HologramManager. The anchor is held as three strings in anchor. These are filled from the
 * looked-at block or the player's position and edited through boxes made by
 * WorldImportModal.coordinateBox, which write typed text back into the same array. init lays out
 * the boxes and the buttons, and the rotation and mode buttons cycle their values and relabel
 * themselves. export checks the canvas and the anchor, starts a hologram or a build preview,
 * closes the modal and then leaves the screen.
 */
package com.example.blockfinder.architect.ui;

import com.example.blockfinder.architect.hologram.HologramManager;
import com.example.blockfinder.architect.model.VoxelVolume;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.lwjgl.glfw.GLFW;

/**
 * Sends the canvas into the world: pick an anchor, a rotation and a display mode, then either
 * project it as a hologram to build by hand, or start a build preview that is moved in the world
 * and confirmed with Enter (the server then places it). Both close the studio so the world shows.
 */
public class WorldExportModal implements ArchitectModal {
    private static final int BOX_W = 56;
    /**
     * The rotation button steps through these in order and wraps, so index 3 (270) goes back to 0.
     */
    private static final int[] ROTATIONS = {0, 90, 180, 270};

    private final VoxelVolume volume;
    private final Runnable onClose;

    /**
     * Shared with the boxes: coordinateBox writes edits here, and setAnchor writes both here and
     * into the boxes, so export reads whatever was last typed or picked.
     */
    private final String[] anchor = new String[3];
    private final EditBox[] boxes = new EditBox[3];
    private final List<CadIconButton> buttons = new ArrayList<>();
    private int rotationIndex = 0;
    /**
     * Starting mode; the mode button cycles through every DisplayMode in declaration order.
     */
    private HologramManager.DisplayMode mode = HologramManager.DisplayMode.TRANSLUCENT;
    private String status = "";
    private int px, py;
    private final int pw = 250;
    private final int ph = 150;

    /**
     * Fills anchor before init runs, so the first layout already has values; the boxes are still
     * null at this point, so setAnchor only writes the strings.
     */
    public WorldExportModal(VoxelVolume volume, Runnable onClose) {
        this.volume = volume;
        this.onClose = onClose;
        // Starts at the looked-at spot when there is one, else at the player's feet.
        if (!useLookedAt()) usePlayerPos();
    }

    /** The cell in front of the looked-at face, as snapping does in the world. */
    private boolean useLookedAt() {
        Minecraft mc = Minecraft.m_91087_();
        // With no block in view the method returns false, leaving the anchor unchanged, and the
        // constructor falls back to the player.
        if (mc.f_91077_ == null || mc.f_91077_.m_6662_() != HitResult.Type.BLOCK) return false;
        BlockHitResult hit = (BlockHitResult) mc.f_91077_;
        setAnchor(hit.m_82425_().m_121945_(hit.m_82434_()));
        return true;
    }

    private void usePlayerPos() {
        Minecraft mc = Minecraft.m_91087_();
        setAnchor(mc.f_91074_ != null ? mc.f_91074_.m_20183_() : BlockPos.f_121853_);
    }

    private void setAnchor(BlockPos pos) {
        anchor[0] = String.valueOf(pos.m_123341_());
        anchor[1] = String.valueOf(pos.m_123342_());
        anchor[2] = String.valueOf(pos.m_123343_());
        for (int i = 0; i < 3; i++) {
            // The boxes exist only after init; from then on, picking an anchor with a button also
            // changes the text shown.
            if (boxes[i] != null) boxes[i].m_94144_(anchor[i]);
        }
    }

    @Override
    public void init(int screenWidth, int screenHeight, Font font) {
        this.px = (screenWidth - pw) / 2;
        this.py = (screenHeight - ph) / 2;
        for (int i = 0; i < 3; i++) {
            // Three boxes 56 wide with 6 between them, at px + 60, px + 122 and px + 184; each
            // init makes them again from the current anchor strings, so a new layout keeps what
            // was typed.
            boxes[i] = WorldImportModal.coordinateBox(font, px + 60 + i * (BOX_W + 6), py + 40, "architect.export.anchor_box", anchor, i);
        }

        // Cleared so that a repeated init replaces the buttons rather than adding a second set.
        buttons.clear();
        buttons.add(new CadIconButton(px + 60, py + 60, 118, 16, "⌖ " + tr("architect.export.anchor_player"),
            null, b -> usePlayerPos()));
        // The result is ignored here: with nothing in view, the anchor stays as it was.
        buttons.add(new CadIconButton(px + 182, py + 60, 58, 16, "👁 " + tr("architect.export.anchor_look"),
            null, b -> useLookedAt()));
        buttons.add(new CadIconButton(px + 60, py + 82, 88, 16, rotationLabel(), null, b -> {
            // Wraps past 270 back to 0, then the button's label is rebuilt from the new rotation.
            rotationIndex = (rotationIndex + 1) % ROTATIONS.length;
            b.m_93666_(Component.m_237113_(rotationLabel()));
        }));
        buttons.add(new CadIconButton(px + 152, py + 82, 88, 16, mode.getLabel(), null, b -> {
            HologramManager.DisplayMode[] all = HologramManager.DisplayMode.values();
            // Next constant by ordinal, wrapping from the last back to the first.
            mode = all[(mode.ordinal() + 1) % all.length];
            b.m_93666_(Component.m_237113_(mode.getLabel()));
        }));

        int by = py + ph - 24;
        buttons.add(new CadIconButton(px + 10, by, 70, 16, tr("architect.gui.cancel_btn"), null, b -> onClose.run()));
        buttons.add(new CadIconButton(px + pw - 156, by, 70, 16, "🔨 " + tr("architect.export.build"),
            Component.m_237115_("architect.export.build_tooltip"), b -> export(true)));
        CadIconButton project = new CadIconButton(px + pw - 80, by, 70, 16, "✦ " + tr("architect.export.project"),
            Component.m_237115_("architect.export.project_tooltip"), b -> export(false));
        project.setActiveState(true);
        buttons.add(project);
    }

    private String rotationLabel() {
        return Component.m_237110_("architect.export.rotation", ROTATIONS[rotationIndex]).getString();
    }

    private void export(boolean build) {
        // An empty canvas is refused before the anchor is parsed, so its message wins over an
        // invalid anchor.
        if (volume.getVoxelCount() == 0) {
            status = tr("architect.export.empty");
            return;
        }
        BlockPos pos;
        try {
            // A box that is not a whole number (empty, a lone "-", or beyond the int range) lands
            // in the catch and only sets the status.
            pos = new BlockPos(Integer.parseInt(anchor[0].trim()), Integer.parseInt(anchor[1].trim()),
                Integer.parseInt(anchor[2].trim()));
        } catch (NumberFormatException e) {
            status = tr("architect.export.invalid");
            return;
        }
        // Degrees from the table: rotationIndex 2 gives 180.
        int rotation = ROTATIONS[rotationIndex];
        Minecraft mc = Minecraft.m_91087_();
        if (build) {
            // Replaces any earlier preview; arrows, R and N move it, Enter sends it to the server.
            HologramManager.startPreviewBuild(pos, volume, rotation);
        } else {
            HologramManager.startHologram(pos, volume, mode, rotation);
        }
        onClose.run();
        // The chat message is sent only when a player exists; it carries the canvas voxel count
        // and the anchor.
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5661_(build
                ? Component.m_237110_("architect.export.preview_started", volume.getVoxelCount(), pos.m_123344_())
                : Component.m_237110_("architect.export.projected", volume.getVoxelCount(), pos.m_123344_()), false);
        }
        // Back to the world, where the hologram or preview is shown.
        mc.m_91152_(null);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, Font font) {
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 500.0f);
        guiGraphics.m_280509_(0, 0, screenWidth, screenHeight, 0xB0000000);

        guiGraphics.m_280509_(px, py, px + pw, py + ph, 0xFF1A1E27);
        guiGraphics.m_280637_(px, py, pw, ph, 0xFF06B6D4);
        guiGraphics.m_280509_(px, py, px + pw, py + 18, 0xFF242A38);
        guiGraphics.m_280056_(font, "⚡ " + tr("architect.export.title"), px + 8, py + 5, 0xFF06B6D4, false);

        // Worked out again each frame from the volume: the voxel count, then the three canvas
        // sizes.
        String summary = Component.m_237110_("architect.export.summary", volume.getVoxelCount(),
            volume.getSizeX(), volume.getSizeY(), volume.getSizeZ()).getString();
        guiGraphics.m_280056_(font, summary, px + 10, py + 25, 0xFF94A3B8, false);
        guiGraphics.m_280056_(font, tr("architect.export.anchor"), px + 10, py + 44, 0xFFE2E8F0, false);
        guiGraphics.m_280056_(font, tr("architect.export.options"), px + 10, py + 86, 0xFFE2E8F0, false);
        for (EditBox box : boxes) {
            if (box != null) box.m_88315_(guiGraphics, mouseX, mouseY, 0f);
        }
        for (CadIconButton b : buttons) {
            b.m_88315_(guiGraphics, mouseX, mouseY, 0f);
        }
        // With no status the line shows a hint; once an export fails, its message takes the hint's
        // place.
        String line = status.isEmpty() ? tr("architect.export.build_hint") : status;
        guiGraphics.m_280056_(font, line, px + 10, py + 106, status.isEmpty() ? 0xFF64748B : 0xFFEF4444, false);
        guiGraphics.m_280168_().m_85849_();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Boxes come first; focusClickedBox also unfocuses every box the click missed.
        if (WorldImportModal.focusClickedBox(boxes, mouseX, mouseY, button)) return true;
        // A copy, since a button may close the modal while the list is walked.
        for (CadIconButton b : new ArrayList<>(buttons)) {
            if (b.m_6375_(mouseX, mouseY, button)) return true;
        }
        // The edges use >, so a click exactly on px + pw or py + ph counts as inside and does not
        // close the modal.
        if (mouseX < px || mouseX > px + pw || mouseY < py || mouseY > py + ph) {
            onClose.run();
        }
        // Every click returns true, whether or not anything reacted to it.
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose.run();
            return true;
        }
        // A key goes only to the first focused box, and to none when no box is focused.
        for (EditBox box : boxes) {
            if (box.m_93696_()) {
                box.m_7933_(keyCode, scanCode, modifiers);
                break;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Only digits and the minus sign are passed on, since coordinates can be negative; the
        // focused box's own result is returned, and true otherwise.
        if (Character.isDigit(codePoint) || codePoint == '-') {
            for (EditBox box : boxes) {
                if (box.m_93696_()) return box.m_5534_(codePoint, modifiers);
            }
        }
        return true;
    }

    private static String tr(String key) {
        // Resolves a translation key to its text at the time of the call; used for labels fixed at
        // init and for status messages.
        return Component.m_237115_(key).getString();
    }
}
