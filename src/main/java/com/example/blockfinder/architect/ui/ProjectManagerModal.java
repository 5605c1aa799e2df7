/*
 * Manages named projects over a shared VoxelVolume in a panel centred on the screen. init lays out
 * the name box and the Save and close buttons and reloads the list. render draws the panel, a
 * status line and a scrolling window of rows. Clicks, scrolls and keys go first to an open
 * ConfirmationModal, then to the name box, the buttons and the rows. The row hit boxes in
 * mouseClicked repeat the geometry render uses, so the two must change together.
 * ArchitectProjectManager does the storage; a successful load runs onLoaded then onClose, while a
 * failed save or load only sets the status text.
 */
package com.example.blockfinder.architect.ui;

import com.example.blockfinder.architect.model.VoxelVolume;
import com.example.blockfinder.architect.storage.ArchitectProjectManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Save, load and delete named Architect projects. The name box and Save button sit on top, the
 * saved projects below with Load and Delete on each row (delete is confirmed first). Loading
 * replaces the canvas, reports through onLoaded and closes the modal.
 */
public class ProjectManagerModal implements ArchitectModal {
    /**
     * Row geometry shared by render and mouseClicked: the list starts LIST_TOP pixels below the
     * panel top, each row takes ROW_H pixels with its last 2 left as a gap, and the Load and
     * Delete boxes are LOAD_W and DEL_W wide at the row's right end.
     */
    private static final int LIST_TOP = 56;
    private static final int ROW_H = 18;
    private static final int LOAD_W = 40;
    private static final int DEL_W = 40;

    /**
     * The canvas shared with the caller: saving reads it and a successful load writes into it,
     * after which onLoaded runs.
     */
    private final VoxelVolume volume;
    private final Runnable onLoaded;
    private final Runnable onClose;

    private final List<CadIconButton> buttons = new ArrayList<>();
    private EditBox nameBox;
    /**
     * Names from ArchitectProjectManager.listProjects, fetched again by refresh after init, a
     * successful save and a delete; screen row i shows projects.get(scroll + i).
     */
    private List<String> projects = new ArrayList<>();
    /**
     * Non-null while a delete waits for confirmation; while it is set it takes every click and
     * key, scrolling is ignored, and render draws it last, over the panel.
     */
    private ConfirmationModal confirm;
    private String status = "";
    private int statusColor = 0xFF848E9F;
    /**
     * Index of the first shown project, kept by refresh and mouseScrolled between 0 and
     * projects.size() - visibleRows().
     */
    private int scroll = 0;
    private int px, py;
    private int pw = 280;
    private int ph = 230;
    /**
     * Screen size and font from the last init, kept so askDelete can lay out its confirmation
     * without being passed them.
     */
    private int cachedScreenW, cachedScreenH;
    private Font cachedFont;

    public ProjectManagerModal(VoxelVolume volume, Runnable onLoaded, Runnable onClose) {
        this.volume = volume;
        this.onLoaded = onLoaded;
        this.onClose = onClose;
    }

    @Override
    public void init(int screenWidth, int screenHeight, Font font) {
        this.cachedScreenW = screenWidth;
        this.cachedScreenH = screenHeight;
        this.cachedFont = font;
        // Centres the panel: on a 400-wide screen with pw 280, px is (400 - 280) / 2 = 60.
        this.px = (screenWidth - pw) / 2;
        this.py = (screenHeight - ph) / 2;
        // A rebuild keeps the typed name.
        String typed = nameBox != null ? nameBox.m_94155_() : "";
        this.nameBox = new EditBox(font, px + 8, py + 22, pw - 86, 16, Component.m_237115_("architect.projects.name"));
        this.nameBox.m_94199_(40);
        this.nameBox.m_94144_(typed);
        // Cleared so that a repeated init replaces the two buttons rather than adding another
        // pair.
        this.buttons.clear();
        buttons.add(new CadIconButton(px + pw - 74, py + 22, 66, 16, I18n.m_118938_("architect.projects.save"), null, b -> saveProject()));
        buttons.add(new CadIconButton(px + pw - 18, py + 4, 14, 14, "✖", null, b -> onClose.run()));
        refresh();
        // A confirmation that is open across a repeated init is laid out again for the new screen
        // size.
        if (confirm != null) confirm.init(screenWidth, screenHeight, font);
    }

    private void refresh() {
        this.projects = ArchitectProjectManager.listProjects();
        // Clamps scroll after the list changes: with 12 projects and 9 visible rows scroll may be
        // 0 to 3; when the list is shorter than the window the upper bound is negative and
        // Math.max pins scroll to 0.
        this.scroll = Math.max(0, Math.min(scroll, projects.size() - visibleRows()));
    }

    private int visibleRows() {
        // With ph 230 this is (230 - 56 - 6) / 18 = 168 / 18, which integer division makes 9 rows.
        return (ph - LIST_TOP - 6) / ROW_H;
    }

    private void setStatus(String text, int color) {
        this.status = text;
        this.statusColor = color;
    }

    private void saveProject() {
        // Trimmed, so a name made only of spaces counts as empty and never reaches save.
        String name = nameBox.m_94155_().trim();
        if (name.isEmpty()) {
            setStatus(I18n.m_118938_("architect.projects.name_required"), 0xFFFFB000);
        } else if (ArchitectProjectManager.save(name, volume)) {
            setStatus(I18n.m_118938_("architect.projects.saved", name), 0xFF22C55E);
            refresh();
        } else {
            setStatus(I18n.m_118938_("architect.projects.save_failed"), 0xFFEF4444);
        }
    }

    private void loadProject(String name) {
        // The modal closes only after a successful load; on failure it stays open, with the failed
        // name in the status line.
        if (ArchitectProjectManager.load(name, volume)) {
            onLoaded.run();
            onClose.run();
        } else {
            setStatus(I18n.m_118938_("architect.projects.load_failed", name), 0xFFEF4444);
        }
    }

    private void askDelete(String name) {
        // The confirm action deletes, drops the dialog and fetches the list again; the cancel
        // action only drops the dialog.
        this.confirm = new ConfirmationModal(
            I18n.m_118938_("architect.projects.confirm_delete_title"),
            I18n.m_118938_("architect.projects.confirm_delete_msg", name),
            I18n.m_118938_("architect.cad.delete"),
            I18n.m_118938_("architect.gui.cancel_btn"),
            true,
            () -> {
                ArchitectProjectManager.delete(name);
                this.confirm = null;
                refresh();
            },
            () -> this.confirm = null
        );
        // Laid out at once from the cached init values, since render and input reach the dialog
        // before any later init would.
        this.confirm.init(cachedScreenW, cachedScreenH, cachedFont);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, Font font) {
        // The list shows no hover while the delete confirmation is open above it.
        int mx = confirm != null ? -9999 : mouseX;
        int my = confirm != null ? -9999 : mouseY;
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 500.0f);
        guiGraphics.m_280509_(0, 0, screenWidth, screenHeight, 0xB0000000);
        guiGraphics.m_280509_(px, py, px + pw, py + ph, 0xFF1A1E27);
        guiGraphics.m_280637_(px, py, pw, ph, 0xFF06B6D4);
        guiGraphics.m_280056_(font, "📁 " + I18n.m_118938_("architect.gui.projects"), px + 8, py + 8, 0xFFE2E8F0, false);

        nameBox.m_88315_(guiGraphics, mx, my, 0f);
        for (CadIconButton btn : buttons) {
            btn.m_88315_(guiGraphics, mx, my, 0f);
        }
        guiGraphics.m_280056_(font, status, px + 8, py + 43, statusColor, false);

        if (projects.isEmpty()) {
            guiGraphics.m_280056_(font, I18n.m_118938_("architect.projects.empty"), px + 10, py + LIST_TOP + 4, 0xFF848E9F, false);
        }
        String loadText = I18n.m_118938_("gui.blockfinder.load");
        String delText = I18n.m_118938_("gui.blockfinder.delete");
        // Draws at most visibleRows() rows starting at scroll, and stops early at the end of the
        // list.
        for (int row = 0; row < visibleRows() && scroll + row < projects.size(); row++) {
            String name = projects.get(scroll + row);
            int ry = py + LIST_TOP + row * ROW_H;
            // Delete sits 8 pixels in from the right edge and Load 4 pixels left of it: with px 60
            // and pw 280, delX is 292 and loadX is 248.
            int delX = px + pw - 8 - DEL_W;
            int loadX = delX - 4 - LOAD_W;
            guiGraphics.m_280509_(px + 6, ry, px + pw - 6, ry + ROW_H - 2, 0xFF242A38);
            // A name wider than loadX - px - 16 is cut to loadX - px - 22 and gets "..": with px
            // 60 and loadX 248 the test width is 172 and the cut width 166.
            String shown = font.m_92895_(name) > loadX - px - 16 ? font.m_92834_(name, loadX - px - 22) + ".." : name;
            guiGraphics.m_280056_(font, shown, px + 10, ry + 4, 0xFFE2E8F0, false);
            boolean hoverLoad = inBox(mx, my, loadX, ry + 1, LOAD_W, ROW_H - 4);
            guiGraphics.m_280509_(loadX, ry + 1, loadX + LOAD_W, ry + ROW_H - 3, hoverLoad ? 0xFF0891B2 : 0xFF0E7490);
            guiGraphics.m_280056_(font, loadText, loadX + (LOAD_W - font.m_92895_(loadText)) / 2, ry + 4, 0xFFFFFFFF, false);
            boolean hoverDel = inBox(mx, my, delX, ry + 1, DEL_W, ROW_H - 4);
            guiGraphics.m_280509_(delX, ry + 1, delX + DEL_W, ry + ROW_H - 3, hoverDel ? 0xFFDC2626 : 0xFF991B1B);
            guiGraphics.m_280056_(font, delText, delX + (DEL_W - font.m_92895_(delText)) / 2, ry + 4, 0xFFFFFFFF, false);
        }
        // The range shows only when the list overflows: scroll 3 with 9 rows and 12 projects reads
        // "4-12/12", right-aligned on the status line's row.
        if (projects.size() > visibleRows()) {
            String pos = (scroll + 1) + "-" + Math.min(projects.size(), scroll + visibleRows()) + "/" + projects.size();
            guiGraphics.m_280056_(font, pos, px + pw - 8 - font.m_92895_(pos), py + 43, 0xFF848E9F, false);
        }
        guiGraphics.m_280168_().m_85849_();

        if (confirm != null) {
            // Gets the real mouse position, unlike the list above, which was drawn with the
            // far-off one.
            confirm.render(guiGraphics, mouseX, mouseY, screenWidth, screenHeight, font);
        }
    }

    private static boolean inBox(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Order: the delete confirmation, the name box, the buttons, then the rows (Load, Delete, or
     * the name itself, which copies it into the name box). A click outside the panel closes it.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // An open confirmation takes the click and its result is returned, so nothing beneath it
        // reacts.
        if (confirm != null) return confirm.mouseClicked(mouseX, mouseY, button);
        boolean inName = nameBox.m_6375_(mouseX, mouseY, button);
        // Focus follows the click, so a click anywhere else unfocuses the name box and keys stop
        // reaching it.
        nameBox.m_93692_(inName);
        if (inName) return true;
        for (CadIconButton btn : buttons) {
            if (btn.m_6375_(mouseX, mouseY, button)) return true;
        }
        // Tested after the buttons, so the close button at the corner still works; any other click
        // outside the panel closes the modal.
        if (!inBox(mouseX, mouseY, px, py, pw, ph)) {
            onClose.run();
            return true;
        }
        int top = py + LIST_TOP;
        // Row from the vertical offset: a click 40 pixels below top gives floor(40 / 18) = 2.
        // Above the list the row is negative, and the mouseY >= top test is what rejects those
        // clicks.
        int row = (int) Math.floor((mouseY - top) / ROW_H);
        if (mouseY >= top && row < visibleRows() && scroll + row < projects.size()) {
            String name = projects.get(scroll + row);
            int ry = top + row * ROW_H;
            int delX = px + pw - 8 - DEL_W;
            int loadX = delX - 4 - LOAD_W;
            // Same boxes as render; a click in the 2-pixel gap below a row, or below and beside
            // the boxes, matches neither button.
            if (inBox(mouseX, mouseY, loadX, ry + 1, LOAD_W, ROW_H - 4)) {
                loadProject(name);
            } else if (inBox(mouseX, mouseY, delX, ry + 1, DEL_W, ROW_H - 4)) {
                askDelete(name);
            } else if (mouseX >= px + 6 && mouseX < loadX) {
                // A click on the name part of a row copies the name into the name box.
                nameBox.m_94144_(name);
            }
        }
        // Every click that reaches this point returns true, even one on empty panel space.
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        if (confirm != null) return true;
        // Moves one row per scroll event whatever the size of delta, with the same clamp as
        // refresh.
        scroll = Math.max(0, Math.min(scroll - (int) Math.signum(delta), projects.size() - visibleRows()));
        return true;
    }

    /**
     * Escape closes (or cancels the delete confirmation); Enter in the focused name box saves.
     * Other keys go to the name box while it has focus.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (confirm != null) return confirm.keyPressed(keyCode, scanCode, modifiers);
        // Escape closes the whole modal only when no confirmation is open; otherwise the
        // confirmation got the key above.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose.run();
        } else if (nameBox.m_93696_()) {
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                saveProject();
            } else {
                nameBox.m_7933_(keyCode, scanCode, modifiers);
            }
        }
        // Returns true for every key, whether or not anything used it.
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Characters are dropped while the confirmation is open or the name box is unfocused.
        if (confirm == null && nameBox.m_93696_()) {
            nameBox.m_5534_(codePoint, modifiers);
        }
        return true;
    }
}
