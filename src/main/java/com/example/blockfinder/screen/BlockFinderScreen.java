/*
 * Runs the palette studio screen, whose four tabs share one set of static search state that
 * outlives the screen, so a reopened studio keeps its target, mode, category, search text and
 * palette name. In the editor tab, targetColors derives the colours to match from the target block
 * and harmony mode. findMatches then ranks the cached block colours against them, and results()
 * caches that ranking until markDirty or a change in cache size. Layout comes from panelRect and
 * gridGeom, which rendering and click handling both call, so what is drawn and what is clicked
 * always line up. While a modal is open, each input method forwards to it and returns before
 * anything else runs.
 */
package com.example.blockfinder.screen;

import com.example.blockfinder.BlockFilter;
import com.example.blockfinder.ColorAnalyzer;
import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.architect.ui.ArchitectModal;
import com.example.blockfinder.screen.modal.SettingsModal;
import com.example.blockfinder.screen.modal.WallPreviewModal;
import com.example.blockfinder.screen.modal.WorldEditExportModal;
import com.example.blockfinder.screen.tabs.PaletteCatalogViews;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.lwjgl.glfw.GLFW;

/**
 * The Palette Studio. The editor tab finds blocks by colour from a target block and one of the
 * harmony modes, filtered by category and search text, and edits the active palette; the saved,
 * presets and help tabs are drawn and handled by PaletteCatalogViews. Modals get every input
 * first while open, as in the Architect Studio.
 */
public class BlockFinderScreen extends Screen {

    /**
     * Set by the eyedropper right before it builds the screen. The constructor takes it as the
     * target and clears it, so it applies to that one screen only.
     */
    public static Block targetBlockOverride = null;

    /**
     * Each tab's button is placed by its ordinal, 66 pixels apart, and the open tab's underline in
     * rendering uses the same spacing.
     */
    private enum Tab {
        EDITOR("gui.blockfinder.tab.editor"), SAVED("gui.blockfinder.tab.saved"),
        PRESETS("gui.blockfinder.tab.presets"), HELP("gui.blockfinder.tab.help");

        final String key;
        Tab(String key) { this.key = key; }
    }

    /** How the target colours are derived from the target block's colour. */
    enum HarmonyMode {
        /**
         * The order matters: mode buttons and the white highlight box are both placed from the
         * ordinal, in two columns of 61 pixels and rows of 16, so seven modes fill four rows.
         */
        SIMILAR("gui.blockfinder.mode.similar"), COMPLEMENTARY("gui.blockfinder.mode.complementary"),
        ANALOGOUS("gui.blockfinder.mode.analogous"), TRIADIC("gui.blockfinder.mode.triadic"),
        SPLIT_COMPLEMENTARY("gui.blockfinder.mode.split"), MONOCHROMATIC("gui.blockfinder.mode.monochromatic"),
        GRADIENT("gui.blockfinder.mode.gradient");

        final String key;
        HarmonyMode(String key) { this.key = key; }
    }

    private static final int TOP = 34;
    private static final int CELL = 18;
    private static final int CAT_CELL = 17;
    private static final int GRADIENT_STEPS = 5;
    private static final int CONTROLS_W = 128, CONTROLS_H = 134, PALETTE_H = 56;

    // Static, so a reopened studio shows the same search, as the Architect Studio keeps its canvas.
    private static Tab tab = Tab.EDITOR;
    static Block targetBlock = null;
    static Block gradientEndBlock = null;
    static HarmonyMode mode = HarmonyMode.SIMILAR;
    static BlockFilter.Category category = BlockFilter.Category.ALL;
    static String searchText = "";
    private static String paletteName = "";

    /**
     * Only one modal exists at a time, and opening another replaces it.
     */
    private ArchitectModal activeModal = null;
    private int savedPalettesScroll = 0;
    private int resultScroll = 0;
    private List<Block> results = List.of();
    /**
     * Set by markDirty, and cleared only when results() recomputes the ranking.
     */
    private boolean resultsDirty = true;
    /**
     * Starts at -1 so the first results() call always computes, even if the colour cache is still
     * empty.
     */
    private int resultsCacheSize = -1;
    private BlockFilter.Category hoveredCategory = null;
    private Component status = null;
    private long statusUntil = 0;

    // Design-mode panel drag
    private String draggingPanel = null;
    /**
     * Mouse position and panel rectangle at the press, so each drag step is measured from the
     * start rather than added up from small steps.
     */
    private double dragStartX, dragStartY;
    private int[] dragStartRect;

    public BlockFinderScreen() {
        super(Component.m_237115_("gui.blockfinder.title"));
        // The override is read once and cleared, so later screens built without the eyedropper
        // keep whatever target is already set.
        if (targetBlockOverride != null) {
            targetBlock = targetBlockOverride;
            targetBlockOverride = null;
            tab = Tab.EDITOR;
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // savedPalettesScroll is per screen but survives reinit, so after a palette is deleted it
        // is pulled back to the last valid index, or to 0 when none remain.
        savedPalettesScroll = Math.min(savedPalettesScroll, Math.max(0, PaletteManager.savedPalettes.size() - 1));
        Tab[] tabs = Tab.values();
        for (int i = 0; i < tabs.length; i++) {
            Tab t = tabs[i];
            // With the four tabs, buttons start at x 8, 74, 140 and 206, each 62 wide.
            this.m_142416_(new StudioButton(8 + i * 66, 8, 62, 18, Component.m_237115_(t.key), b -> {
                tab = t;
                reinit();
            }));
        }
        // The settings modal gets three callbacks: rebuild the widgets, close itself, and return
        // to the editor tab.
        this.m_142416_(new StudioButton(this.f_96543_ - 26, 8, 18, 18, Component.m_237113_("⚙"), b ->
                openModal(new SettingsModal(this::reinit, this::closeModal, () -> tab = Tab.EDITOR))));

        // The editor widgets are added only on the editor tab; the other tabs are drawn and
        // clicked through PaletteCatalogViews with no widgets of their own.
        if (tab == Tab.EDITOR) initEditor();

        // A modal that was already open survives a widget rebuild and is laid out again.
        if (this.activeModal != null) {
            this.activeModal.init(this.f_96543_, this.f_96544_, this.f_96547_);
        }
    }

    private void initEditor() {
        // Widget positions depend on the panel offsets, so moving a panel in design mode needs a
        // reinit to move its buttons along.
        int[] c = panelRect(LayoutManager.CONTROLS);
        HarmonyMode[] modes = HarmonyMode.values();
        for (int i = 0; i < modes.length; i++) {
            HarmonyMode m = modes[i];
            // Example: TRIADIC has ordinal 3, so it sits in column 1 and row 1, at c[0]+65 and
            // c[1]+72.
            this.m_142416_(new StudioButton(c[0] + 4 + (i % 2) * 61, c[1] + 56 + (i / 2) * 16, 59, 14, Component.m_237115_(m.key), b -> {
                mode = m;
                markDirty();
            }));
        }

        int[] r = panelRect(LayoutManager.RESULTS);
        EditBox searchBox = new EditBox(this.f_96547_, r[0] + r[2] - 104, r[1] + 2, 100, 14, Component.m_237115_("gui.blockfinder.search"));
        searchBox.m_94199_(64);
        searchBox.m_257771_(Component.m_237115_("gui.blockfinder.search"));
        searchBox.m_94144_(searchText);
        // Each keystroke stores the text and marks the results dirty, which also jumps the grid
        // back to the first row.
        searchBox.m_94151_(s -> {
            searchText = s;
            markDirty();
        });
        this.m_142416_(searchBox);
        // Page arrows step a whole visible grid; the wheel over the grid steps one row.
        this.m_142416_(new StudioButton(r[0] + r[2] - 136, r[1] + 2, 14, 14, Component.m_237113_("◀"), b -> scrollResults(-gridGeom()[3])));
        this.m_142416_(new StudioButton(r[0] + r[2] - 120, r[1] + 2, 14, 14, Component.m_237113_("▶"), b -> scrollResults(gridGeom()[3])));

        int[] p = panelRect(LayoutManager.PALETTE);
        int by = p[1] + 14;
        EditBox nameBox = new EditBox(this.f_96547_, p[0] + 4, by, 96, 16, Component.m_237115_("gui.blockfinder.palette_name"));
        nameBox.m_94199_(32);
        nameBox.m_257771_(Component.m_237115_("gui.blockfinder.palette_name"));
        nameBox.m_94144_(paletteName);
        // The name is only stored on each edit; nothing is saved until the save button is pressed.
        nameBox.m_94151_(s -> paletteName = s);
        this.m_142416_(nameBox);
        this.m_142416_(new StudioButton(p[0] + 104, by, 40, 16, Component.m_237115_("gui.blockfinder.save"), b -> saveActivePalette()));
        this.m_142416_(new StudioButton(p[0] + 148, by, 56, 16, Component.m_237115_("gui.blockfinder.copy_ids"), b -> copyActivePalette()));
        this.m_142416_(new StudioButton(p[0] + 208, by, 50, 16, Component.m_237115_("gui.blockfinder.wall_preview"), b ->
                openModal(new WallPreviewModal(this::copyActivePalette, () -> openModal(new WorldEditExportModal(this::closeModal)), this::closeModal))));
        this.m_142416_(new StudioButton(p[0] + 262, by, 60, 16, Component.m_237115_("gui.blockfinder.worldedit"), b ->
                openModal(new WorldEditExportModal(this::closeModal))));
    }

    /** Rebuilds the widgets, keeping the static search state and any open modal. */
    private void reinit() {
        this.m_169413_();
        this.m_7522_(null);
        // Because the setup reads the static state and the scroll fields, tab, mode, search text,
        // palette name and an open modal all come back in the new widgets.
        this.m_7856_();
    }

    private void openModal(ArchitectModal modal) {
        this.activeModal = modal;
        modal.init(this.f_96543_, this.f_96544_, this.f_96547_);
    }

    private void closeModal() {
        this.activeModal = null;
        // Rebuilding after a close brings the widgets back, since nothing is drawn over them any
        // more.
        reinit();
    }

    private void switchToEditor() {
        tab = Tab.EDITOR;
        reinit();
    }

    private void markDirty() {
        resultsDirty = true;
        // Scroll resets with every change of filter or target, because the old row may be past the
        // end of the new result list.
        resultScroll = 0;
    }

    private void setStatus(Component message) {
        status = message;
        // The message stays for three seconds; rendering compares the current time to statusUntil
        // rather than clearing status.
        statusUntil = System.currentTimeMillis() + 3000;
    }

    private void saveActivePalette() {
        String name = paletteName.trim();
        if (name.isEmpty()) {
            setStatus(Component.m_237115_("gui.blockfinder.status.name_needed"));
            return;
        }
        PaletteManager.savePalette(name);
        setStatus(Component.m_237110_("gui.blockfinder.status.saved", name));
    }

    private void copyActivePalette() {
        List<String> ids = new ArrayList<>();
        // Ids are taken in palette order, so the copied list matches the order of the slots.
        for (Block b : PaletteManager.activePalette) ids.add(idOf(b));
        copyIds(ids);
    }

    private void copyIds(List<String> ids) {
        // Ids are joined with commas, e.g. two blocks give "minecraft:stone,minecraft:dirt", and
        // the status reports the count, 2.
        Minecraft.m_91087_().f_91068_.m_90911_(String.join(",", ids));
        setStatus(Component.m_237110_("gui.blockfinder.status.copied", ids.size()));
    }

    private static String idOf(Block b) {
        return BuiltInRegistries.f_256975_.m_7981_(b).toString();
    }

    /**
     * Left click adds the block to the active palette (once), right click makes it the target and
     * middle click the gradient's second block.
     */
    private void pickBlock(Block b, int button) {
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // The contains check keeps the palette free of duplicates; a block already present is
            // left in its place.
            if (!PaletteManager.activePalette.contains(b)) PaletteManager.activePalette.add(b);
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            targetBlock = b;
            // A new target changes targetColors, so the cached ranking is marked stale.
            markDirty();
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
            gradientEndBlock = b;
            markDirty();
        }
    }

    /**
     * The colours results are matched against: the target's own colour, its harmony colours, or
     * the steps between the target and the gradient's second block. Empty without a target colour.
     */
    static List<Color> targetColors() {
        // A target with no entry in the colour cache yields no colours, the same as having no
        // target.
        Color base = targetBlock == null ? null : ColorAnalyzer.BLOCK_COLOR_CACHE.get(targetBlock);
        if (base == null) return List.of();
        return switch (mode) {
            case SIMILAR -> List.of(base);
            case COMPLEMENTARY -> List.of(ColorAnalyzer.getComplementaryColor(base));
            case ANALOGOUS -> Arrays.asList(ColorAnalyzer.getAnalogousColors(base));
            case TRIADIC -> Arrays.asList(ColorAnalyzer.getTriadicColors(base));
            case SPLIT_COMPLEMENTARY -> Arrays.asList(ColorAnalyzer.getSplitComplementaryColors(base));
            case MONOCHROMATIC -> Arrays.asList(ColorAnalyzer.getMonochromaticVariations(base));
            case GRADIENT -> {
                // Until a second block is picked the gradient has one end only and matches it.
                Color end = gradientEndBlock == null ? null : ColorAnalyzer.BLOCK_COLOR_CACHE.get(gradientEndBlock);
                // With both ends known, the gradient gives GRADIENT_STEPS (5) colours, and a
                // result's distance is to the nearest of them.
                yield end == null ? List.of(base) : Arrays.asList(ColorAnalyzer.getGradientColors(base, end, GRADIENT_STEPS));
            }
        };
    }

    /**
     * Cached blocks in the chosen category whose id or name contains the search text, nearest
     * first by their smallest HSB distance to any target colour; by id when there is none.
     */
    static List<Block> findMatches() {
        List<Color> targets = targetColors();
        // The query is trimmed and lower-cased once; block names are lower-cased per block with
        // the same ROOT locale, so matching ignores case in both.
        String q = searchText.trim().toLowerCase(Locale.ROOT);
        List<Map.Entry<Block, Float>> found = new ArrayList<>();
        for (Map.Entry<Block, Color> e : ColorAnalyzer.BLOCK_COLOR_CACHE.entrySet()) {
            Block b = e.getKey();
            if (!BlockFilter.matches(b, category)) continue;
            // A block passes if either its registry id or its displayed name contains the query;
            // an empty query lets every block in the category through.
            if (!q.isEmpty() && !idOf(b).contains(q) && !b.m_49954_().getString().toLowerCase(Locale.ROOT).contains(q)) continue;
            // With no targets, every block keeps a distance of 0, so the sort falls back entirely
            // to the id tie-break and the grid is alphabetical.
            float best = 0f;
            if (!targets.isEmpty()) {
                best = Float.MAX_VALUE;
                // Each block scores its smallest distance over all target colours, so in triadic
                // mode a block close to any one of the three ranks high.
                for (Color t : targets) best = Math.min(best, ColorAnalyzer.hsbDistance(e.getValue(), t));
            }
            found.add(Map.entry(b, best));
        }
        // Equal distances are ordered by id, which keeps the grid stable between recomputes even
        // though the cache iteration order may vary.
        found.sort(Comparator.<Map.Entry<Block, Float>>comparingDouble(Map.Entry::getValue).thenComparing(en -> idOf(en.getKey())));
        List<Block> out = new ArrayList<>(found.size());
        for (Map.Entry<Block, Float> en : found) out.add(en.getKey());
        return out;
    }

    private List<Block> results() {
        // The cache is filled on the first client tick with a level; a screen opened before that
        // builds it itself.
        if (ColorAnalyzer.BLOCK_COLOR_CACHE.isEmpty() && Minecraft.m_91087_().f_91073_ != null) ColorAnalyzer.buildColorCache();
        // A change in cache size also forces a recompute, so results computed against an empty or
        // partly built cache are replaced once it fills.
        if (resultsDirty || resultsCacheSize != ColorAnalyzer.BLOCK_COLOR_CACHE.size()) {
            results = findMatches();
            resultsCacheSize = ColorAnalyzer.BLOCK_COLOR_CACHE.size();
            resultsDirty = false;
        }
        return results;
    }

    /**
     * The panel's {x, y, w, h}: its default place plus the saved offset, kept inside the screen
     * below the tab bar.
     */
    private int[] panelRect(String panel) {
        int w = this.f_96543_, h = this.f_96544_;
        // Defaults: controls at the top left, results filling the rest of the top area, and the
        // palette strip along the bottom. Example at 400×240: results are {144, 34, 248, 136}.
        int[] r = switch (panel) {
            case LayoutManager.CONTROLS -> new int[]{8, TOP, CONTROLS_W, CONTROLS_H};
            case LayoutManager.RESULTS -> new int[]{CONTROLS_W + 16, TOP, w - CONTROLS_W - 24, h - TOP - PALETTE_H - 14};
            default -> new int[]{8, h - PALETTE_H - 6, w - 16, PALETTE_H};
        };
        int[] o = LayoutManager.getOffset(panel);
        // x is clamped to 0..w-width. Example: results 248 wide with offset +300 give 444, clamped
        // to 400-248 = 152.
        r[0] = Math.max(0, Math.min(w - r[2], r[0] + o[0]));
        // y is clamped to TOP..h-height, so a panel never rises over the tab bar. Example: offset
        // -50 on results gives -16, clamped to 34.
        r[1] = Math.max(TOP, Math.min(h - r[3], r[1] + o[1]));
        return r;
    }

    /** {gridX, gridY, cols, rows, categoryCols} of the results panel. */
    private int[] gridGeom() {
        int[] r = panelRect(LayoutManager.RESULTS);
        // Category tiles wrap into as many columns as fit. Example: a 248-wide panel gives
        // (248-8)/17 = 14 columns, so 20 categories would take 2 rows.
        int catCols = Math.max(1, (r[2] - 8) / CAT_CELL);
        int catRows = (BlockFilter.Category.values().length + catCols - 1) / catCols;
        // The grid starts below the 20-pixel header, the category rows and a 3-pixel gap: 34 + 20
        // + 2·17 + 3 = 91 in that example.
        int gy = r[1] + 20 + catRows * CAT_CELL + 3;
        int cols = Math.max(1, (r[2] - 8) / CELL);
        // Both counts are at least 1, so a cramped panel still shows one cell and the divisions in
        // scrollResults never divide by zero. Example: (34+136-3-91)/18 = 4 rows of 13 columns.
        int rows = Math.max(1, (r[1] + r[3] - 3 - gy) / CELL);
        return new int[]{r[0] + 4, gy, cols, rows, catCols};
    }

    private void scrollResults(int rows) {
        int[] g = gridGeom();
        // The maximum scroll is the total row count minus the visible rows. Example: 100 results
        // in 13 columns take 8 rows; with 4 visible, scroll runs from 0 to 4.
        int maxScroll = Math.max(0, (results().size() + g[2] - 1) / g[2] - g[3]);
        resultScroll = Math.max(0, Math.min(maxScroll, resultScroll + rows));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        ThemeManager.Theme t = ThemeManager.getCurrentTheme();
        int w = this.f_96543_, h = this.f_96544_;
        // Widgets and views under an open modal must not show hover.
        int mX = activeModal != null ? -9999 : mouseX;
        int mY = activeModal != null ? -9999 : mouseY;

        guiGraphics.m_280509_(0, 0, w, h, t.bgFillColor);
        guiGraphics.m_280509_(0, 0, w, 30, t.panelColor);
        guiGraphics.m_280509_(0, 30, w, 31, t.accentColor);
        // Underline of the open tab.
        int tx = 8 + tab.ordinal() * 66;
        guiGraphics.m_280509_(tx, 27, tx + 62, 29, t.accentColor);
        int titleW = this.f_96547_.m_92852_(this.f_96539_);
        // The title is drawn only if it fits right of the four tab buttons, which end at x 8 +
        // 4·66 = 272 counting the gap.
        if (w - 34 - titleW > 8 + 4 * 66) guiGraphics.m_280430_(this.f_96547_, this.f_96539_, w - 32 - titleW, 13, t.accentColor);

        // Cleared before each frame so a category tooltip does not stay when the editor is not
        // drawn.
        hoveredCategory = null;
        Block hovered = switch (tab) {
            case EDITOR -> renderEditor(guiGraphics, mX, mY, t);
            case SAVED -> PaletteCatalogViews.renderSavedPalettesView(guiGraphics, this.f_96547_, w, h, mX, mY, savedPalettesScroll);
            case PRESETS -> PaletteCatalogViews.renderPresetPalettesView(guiGraphics, this.f_96547_, w, h, mX, mY);
            case HELP -> {
                PaletteCatalogViews.renderHelpView(guiGraphics, this.f_96547_, w, h);
                yield null;
            }
        };
        if (tab == Tab.SAVED && PaletteManager.savedPalettes.isEmpty()) {
            guiGraphics.m_280653_(this.f_96547_, Component.m_237115_("gui.blockfinder.saved.empty"), w / 2, 60, 0xFF8899AA);
        }

        // The widgets are drawn with the same masked mouse, so buttons and boxes also show no
        // hover under a modal.
        super.m_88315_(guiGraphics, mX, mY, partialTick);

        if (status != null && System.currentTimeMillis() < statusUntil) {
            // In the editor the message sits at the right of the palette panel's header.
            int[] p = panelRect(LayoutManager.PALETTE);
            // Outside the editor, the message is centred near the bottom, since the palette panel
            // is not drawn there.
            int sx = tab == Tab.EDITOR ? p[0] + p[2] - 4 - this.f_96547_.m_92852_(status) : (w - this.f_96547_.m_92852_(status)) / 2;
            guiGraphics.m_280430_(this.f_96547_, status, sx, tab == Tab.EDITOR ? p[1] + 3 : h - 12, 0xFFFFDD55);
        }

        if (activeModal != null) {
            // The modal gets the real mouse position, which is why hover is masked only for what
            // lies under it.
            activeModal.render(guiGraphics, mouseX, mouseY, w, h, this.f_96547_);
        } else if (hovered != null) {
            // Tooltips are drawn last so they sit above the panels and widgets; a hovered block
            // takes precedence over a hovered category.
            guiGraphics.m_280666_(this.f_96547_, List.of(hovered.m_49954_(), Component.m_237113_(idOf(hovered))), mouseX, mouseY);
        } else if (hoveredCategory != null) {
            guiGraphics.m_280666_(this.f_96547_, List.of(Component.m_237115_(hoveredCategory.getTranslationKey())), mouseX, mouseY);
        }
    }

    /** Draws the three editor panels and returns the block under the mouse, if any. */
    private Block renderEditor(GuiGraphics g, int mouseX, int mouseY, ThemeManager.Theme t) {
        Block hovered = null;
        hoveredCategory = null;
        for (String panel : LayoutManager.PANELS) {
            int[] r = panelRect(panel);
            // ANDing with 0xCCFFFFFF keeps the colour channels and caps the alpha byte at 0xCC, so
            // the panels are slightly see-through.
            g.m_280509_(r[0], r[1], r[0] + r[2], r[1] + r[3], t.panelColor & 0xCCFFFFFF);
            g.m_280637_(r[0], r[1], r[2], r[3], LayoutManager.isDesignMode ? 0xFFFFDD55 : t.accentColor);
        }

        // Target, gradient end, mode highlight and target colour swatches
        int[] c = panelRect(LayoutManager.CONTROLS);
        g.m_280430_(this.f_96547_, Component.m_237115_("gui.blockfinder.target"), c[0] + 4, c[1] + 3, t.accentColor);
        Block[] ends = {targetBlock, gradientEndBlock};
        String[] emptyKeys = {"gui.blockfinder.target.none", "gui.blockfinder.gradient_end.none"};
        for (int i = 0; i < 2; i++) {
            // Row 0 shows the target and row 1 the gradient's second block, 20 pixels lower.
            int sx = c[0] + 4, sy = c[1] + 14 + i * 20;
            g.m_280509_(sx, sy, sx + CELL, sy + CELL, 0xFF0B131E);
            Component label = ends[i] == null ? Component.m_237115_(emptyKeys[i]) : ends[i].m_49954_();
            if (ends[i] != null) {
                g.m_280480_(new ItemStack(ends[i]), sx + 1, sy + 1);
                if (inside(mouseX, mouseY, sx, sy, CELL, CELL)) hovered = ends[i];
            }
            String text = this.f_96547_.m_92834_(label.getString(), CONTROLS_W - 30);
            // The second block's label is greyed outside gradient mode, where targetColors ignores
            // it.
            int color = i == 1 && mode != HarmonyMode.GRADIENT ? 0xFF667788 : 0xFFE0E0E0;
            g.m_280488_(this.f_96547_, text, sx + 22, sy + 5, color);
        }
        int mx = c[0] + 4 + (mode.ordinal() % 2) * 61, my = c[1] + 56 + (mode.ordinal() / 2) * 16;
        g.m_280637_(mx - 1, my - 1, 61, 16, 0xFFFFFFFF);
        List<Color> targets = targetColors();
        for (int i = 0; i < targets.size(); i++) {
            int sx = c[0] + 4 + i * 12;
            // ORing in 0xFF000000 forces full alpha whatever getRGB returns in its top byte.
            g.m_280509_(sx, c[1] + 122, sx + 10, c[1] + 130, 0xFF000000 | targets.get(i).getRGB());
        }

        // Results: header, categories, grid
        int[] r = panelRect(LayoutManager.RESULTS);
        int[] geo = gridGeom();
        List<Block> res = results();
        g.m_280430_(this.f_96547_, Component.m_237110_("gui.blockfinder.results", res.size()), r[0] + 4, r[1] + 5, t.accentColor);
        BlockFilter.Category[] cats = BlockFilter.Category.values();
        for (int i = 0; i < cats.length; i++) {
            // Same placement formula as in editorClicked, so the drawn tile and the clicked tile
            // are always the same.
            int cx = r[0] + 4 + (i % geo[4]) * CAT_CELL, cy = r[1] + 20 + (i / geo[4]) * CAT_CELL;
            boolean hov = inside(mouseX, mouseY, cx, cy, CAT_CELL, CAT_CELL);
            if (hov) hoveredCategory = cats[i];
            g.m_280509_(cx, cy, cx + CAT_CELL - 1, cy + CAT_CELL - 1, cats[i] == category ? t.accentColor : (hov ? 0xFF2A3A50 : 0xFF0B131E));
            g.m_280480_(PaletteCatalogViews.getCategoryIcon(cats[i]), cx, cy);
        }
        for (int row = 0; row < geo[3]; row++) {
            for (int col = 0; col < geo[2]; col++) {
                // Rows are offset by resultScroll. Example: scroll 2 with 13 columns starts the
                // top row at result 26.
                int idx = (resultScroll + row) * geo[2] + col;
                // The break only ends the current row, but every later row has a larger index, so
                // it also breaks at once.
                if (idx >= res.size()) break;
                int bx = geo[0] + col * CELL, by = geo[1] + row * CELL;
                boolean hov = inside(mouseX, mouseY, bx, by, CELL, CELL);
                g.m_280509_(bx, by, bx + CELL - 1, by + CELL - 1, hov ? 0xFF2A3A50 : 0xFF0B131E);
                g.m_280480_(new ItemStack(res.get(idx)), bx + 1, by + 1);
                if (hov) hovered = res.get(idx);
            }
        }
        if (res.isEmpty()) {
            g.m_280653_(this.f_96547_, Component.m_237115_("gui.blockfinder.results.none"), r[0] + r[2] / 2, geo[1] + 10, 0xFF8899AA);
        }

        // Active palette slots; a "+N" tile stands in for what does not fit.
        int[] p = panelRect(LayoutManager.PALETTE);
        List<Block> active = PaletteManager.activePalette;
        g.m_280430_(this.f_96547_, Component.m_237110_("gui.blockfinder.active_palette", active.size()), p[0] + 4, p[1] + 3, t.accentColor);
        int slots = paletteSlots(p);
        // When the palette overflows, the last slot is given up to the "+N" tile. Example: 20
        // slots and 25 blocks show 19 blocks and "+6".
        int shown = active.size() > slots ? slots - 1 : active.size();
        for (int i = 0; i < shown; i++) {
            int sx = p[0] + 4 + i * CELL, sy = p[1] + 34;
            boolean hov = inside(mouseX, mouseY, sx, sy, CELL, CELL);
            g.m_280509_(sx, sy, sx + CELL - 1, sy + CELL - 1, hov ? 0xFF502A2A : 0xFF0B131E);
            g.m_280480_(new ItemStack(active.get(i)), sx + 1, sy + 1);
            if (hov) hovered = active.get(i);
        }
        if (shown < active.size()) {
            g.m_280137_(this.f_96547_, "+" + (active.size() - shown), p[0] + 4 + shown * CELL + 8, p[1] + 39, t.accentColor);
        }

        if (LayoutManager.isDesignMode) {
            for (String panel : LayoutManager.PANELS) {
                int[] pr = panelRect(panel);
                g.m_280509_(pr[0], pr[1], pr[0] + pr[2], pr[1] + pr[3], 0x40FFDD55);
                g.m_280653_(this.f_96547_, Component.m_237115_("gui.blockfinder.design.panel." + panel), pr[0] + pr[2] / 2, pr[1] + pr[3] / 2 - 4, 0xFFFFDD55);
            }
            // In design mode no tooltips show, since clicks only drag panels then.
            hoveredCategory = null;
            return null;
        }
        return hovered;
    }

    private static int paletteSlots(int[] p) {
        // At least one slot, so shown is never negative when the palette overflows a very narrow
        // panel.
        return Math.max(1, (p[2] - 8) / CELL);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // An open modal takes every click, even ones outside its box.
        if (activeModal != null) {
            return activeModal.mouseClicked(mouseX, mouseY, button);
        }
        // In design mode a press inside an editor panel starts dragging it instead of using it.
        if (tab == Tab.EDITOR && LayoutManager.isDesignMode && button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // Panels are tested last to first, the reverse of drawing order, so where they overlap
            // the one drawn on top is the one picked up.
            for (int i = LayoutManager.PANELS.length - 1; i >= 0; i--) {
                int[] r = panelRect(LayoutManager.PANELS[i]);
                if (inside(mouseX, mouseY, r[0], r[1], r[2], r[3])) {
                    draggingPanel = LayoutManager.PANELS[i];
                    dragStartX = mouseX;
                    dragStartY = mouseY;
                    dragStartRect = r;
                    return true;
                }
            }
        }
        // Widgets get the click first, so a press on a button or box never also picks a block
        // beneath it.
        if (super.m_6375_(mouseX, mouseY, button)) return true;

        int w = this.f_96543_, h = this.f_96544_;
        return switch (tab) {
            case SAVED -> PaletteCatalogViews.handleSavedPalettesClick(w, h, mouseX, mouseY, button, savedPalettesScroll,
                    this::switchToEditor, this::reinit, this::copyIds, (b, btn) -> {
                        // Left click on a card's block searches from it, right click adds it.
                        if (btn == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                            targetBlock = b;
                            markDirty();
                            // markDirty resets the result scroll before the switch, so the editor
                            // opens at the top of the new ranking.
                            switchToEditor();
                        } else {
                            // Other buttons always add the block, passed on as a left click to
                            // reuse pickBlock's duplicate check.
                            pickBlock(b, GLFW.GLFW_MOUSE_BUTTON_LEFT);
                        }
                    });
            case PRESETS -> PaletteCatalogViews.handlePresetPalettesClick(w, h, mouseX, mouseY, this::switchToEditor);
            case EDITOR -> editorClicked(mouseX, mouseY, button);
            // The help tab has nothing clickable.
            case HELP -> false;
        };
    }

    private boolean editorClicked(double mouseX, double mouseY, int button) {
        int[] r = panelRect(LayoutManager.RESULTS);
        int[] geo = gridGeom();
        BlockFilter.Category[] cats = BlockFilter.Category.values();
        for (int i = 0; i < cats.length; i++) {
            if (inside(mouseX, mouseY, r[0] + 4 + (i % geo[4]) * CAT_CELL, r[1] + 20 + (i / geo[4]) * CAT_CELL, CAT_CELL, CAT_CELL)) {
                category = cats[i];
                markDirty();
                return true;
            }
        }
        if (inside(mouseX, mouseY, geo[0], geo[1], geo[2] * CELL, geo[3] * CELL)) {
            // Row and column come from the offset into the grid. Example: a click 40 pixels down
            // and 20 across, with scroll 2 and 13 columns, is row 2, column 1, so index (2+2)·13+1
            // = 53.
            int idx = (resultScroll + (int) ((mouseY - geo[1]) / CELL)) * geo[2] + (int) ((mouseX - geo[0]) / CELL);
            List<Block> res = results();
            // Empty cells after the last result are inside the grid box but hold no block, so the
            // click falls through.
            if (idx < res.size()) {
                pickBlock(res.get(idx), button);
                return true;
            }
        }
        // Left click removes a palette block, right click makes it the target.
        int[] p = panelRect(LayoutManager.PALETTE);
        List<Block> active = PaletteManager.activePalette;
        int slots = paletteSlots(p);
        int shown = active.size() > slots ? slots - 1 : active.size();
        // The hit box covers only the shown slots, so the "+N" tile cannot be clicked and the
        // index read below stays within the palette.
        if (inside(mouseX, mouseY, p[0] + 4, p[1] + 34, shown * CELL, CELL)) {
            Block b = active.get((int) ((mouseX - p[0] - 4) / CELL));
            // Right and middle clicks go through pickBlock, so a middle click on a palette block
            // sets the gradient's second block.
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) active.remove(b);
            else pickBlock(b, button);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (activeModal != null) {
            return activeModal.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }
        if (draggingPanel != null) {
            // The offset is stored relative to the default place, clamped like panelRect does.
            int[] o = LayoutManager.getOffset(draggingPanel);
            // The new position is the start rectangle moved by the total mouse travel and clamped
            // to the same bounds panelRect uses.
            int x = Math.max(0, Math.min(this.f_96543_ - dragStartRect[2], dragStartRect[0] + (int) (mouseX - dragStartX)));
            int y = Math.max(TOP, Math.min(this.f_96544_ - dragStartRect[3], dragStartRect[1] + (int) (mouseY - dragStartY)));
            int[] now = panelRect(draggingPanel);
            // panelRect already includes the old offset, so the difference between the wanted and
            // the current position is added to it. Example: offset 10, panel at 154, wanted 170,
            // gives offset 26.
            LayoutManager.setOffset(draggingPanel, o[0] + x - now[0], o[1] + y - now[1]);
            // The editor widgets are placed from panel rectangles, so they are rebuilt to follow
            // the panel during the drag.
            reinit();
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (activeModal != null) {
            return activeModal.mouseReleased(mouseX, mouseY, button);
        }
        if (draggingPanel != null) {
            // The offset has already been stored on each drag step, so releasing only ends the
            // drag.
            draggingPanel = null;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (activeModal != null) {
            return activeModal.mouseScrolled(mouseX, mouseY, delta);
        }
        // Only the sign of the wheel delta counts: a positive delta scrolls up by one step, a
        // negative one down, and zero does nothing.
        int step = delta > 0 ? -1 : (delta < 0 ? 1 : 0);
        if (tab == Tab.SAVED) {
            // A wheel notch moves one row of cards.
            int cols = Math.max(1, (this.f_96543_ - 20) / 260);
            int max = Math.max(0, PaletteManager.savedPalettes.size() - 1);
            savedPalettesScroll = Math.max(0, Math.min(max, savedPalettesScroll + step * cols));
            return true;
        }
        if (tab == Tab.EDITOR) {
            int[] r = panelRect(LayoutManager.RESULTS);
            // Only the wheel over the results panel scrolls the grid; elsewhere the event goes on
            // to the base screen.
            if (inside(mouseX, mouseY, r[0], r[1], r[2], r[3])) {
                scrollResults(step);
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (activeModal != null) {
            // Keys go only to the modal while it is open, so a key handled by the base screen does
            // not act behind it.
            return activeModal.keyPressed(keyCode, scanCode, modifiers);
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Typed characters go only to an open modal and never reach the widgets behind it.
        if (activeModal != null) {
            return activeModal.charTyped(codePoint, modifiers);
        }
        return super.m_5534_(codePoint, modifiers);
    }
}
