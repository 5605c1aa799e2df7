/*
 * Runs the voxel editor: a full-window screen with a 3D canvas viewport, a left tool column, a top
 * action strip, a palette dock and a status line. Each drawn frame raycasts the cursor into the
 * shared VoxelVolume and stores the hit; the click, drag and key handlers then read that hit to
 * place, erase or select voxels through ToolManager, CadSelectionManager and HistoryManager. Left
 * button paints or selects, right button or Alt-left orbits, and middle button pans or samples.
 * While a modal is open it receives every input and the canvas gets no hit. A lifted selection is
 * committed before saves, imports, exports, clears, resizes and closing.
 */
package com.example.blockfinder.architect;

import com.example.blockfinder.architect.engine.ArchitectRenderer;
import com.example.blockfinder.architect.engine.RaycastEngine;
import com.example.blockfinder.architect.engine.VoxelHitResult;
import com.example.blockfinder.architect.history.HistoryManager;
import com.example.blockfinder.architect.model.VoxelVolume;
import com.example.blockfinder.architect.selection.CadSelectionManager;
import com.example.blockfinder.architect.storage.ArchitectProjectManager;
import com.example.blockfinder.architect.tools.BlockOrientationManager;
import com.example.blockfinder.architect.tools.ToolManager;
import com.example.blockfinder.architect.tools.VoxelTool;
import com.example.blockfinder.architect.ui.ArchitectModal;
import com.example.blockfinder.architect.ui.CadIconButton;
import com.example.blockfinder.architect.ui.ConfirmationModal;
import com.example.blockfinder.architect.ui.MultiPaletteDock;
import com.example.blockfinder.architect.ui.PalettePickerModal;
import com.example.blockfinder.architect.ui.ProjectManagerModal;
import com.example.blockfinder.architect.ui.ToolFlyoutMenu;
import com.example.blockfinder.architect.ui.WorldExportModal;
import com.example.blockfinder.architect.ui.WorldImportModal;
import com.example.blockfinder.screen.BlockFinderScreen;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

/**
 * Main interactive editor screen for the 3D Architect Studio.
 */
public class ArchitectStudioScreen extends Screen {

    /**
     * Pixel heights of the top strip, dock and status line. The hard-coded bottomSectionHeight of
     * 47 in the draw and input handlers is DOCK_HEIGHT plus STATUS_BAR_HEIGHT (34 + 13), so the
     * dock and status line stack exactly below bottomY.
     */
    private static final int TOP_BAR_HEIGHT = 22;
    private static final int DOCK_HEIGHT = 34;
    private static final int STATUS_BAR_HEIGHT = 13;
    /**
     * Static, so the canvas belongs to the class rather than to one screen object, and a newly
     * opened studio finds the same voxels. Every manager call in this screen is handed this one
     * volume. It starts as a 16x16x16 canvas, and the size button cycles it.
     */
    private static VoxelVolume volume = new VoxelVolume(16, 16, 16);
    /**
     * Per-screen helpers: unlike the static volume, each new screen object starts with a fresh
     * tool state, undo history, palette dock, selection and flyout.
     */
    private final ToolManager toolManager = new ToolManager();
    private final HistoryManager historyManager = new HistoryManager();
    private final MultiPaletteDock paletteDock = new MultiPaletteDock();
    private final CadSelectionManager selectionManager = new CadSelectionManager();
    private final ToolFlyoutMenu flyoutMenu = new ToolFlyoutMenu();

    // Dragging state
    private int lastPlacedX = -1;
    /**
     * Reset to -1 on every left release, so the cell placed by the previous drag is forgotten and
     * the first cell of the next drag is treated as new.
     */
    private int lastPlacedY = -1;
    private int lastPlacedZ = -1;
    /**
     * Wall-clock milliseconds of the last press or drag placement; pencil drags add a block only
     * once 75 ms have passed since then.
     */
    private long lastDragPlaceTime = 0;

    // Diorama viewport view controls
    private float dioramaYaw = -45.0f;
    /**
     * Camera state read by the raycast, the renderer and the 2D marquee matrix. Yaw and pitch are
     * degrees, with pitch held within -85..85 by the orbit handlers. Zoom multiplies the base
     * scale and stays within 0.35..3.5. Pan is a screen-pixel offset of the canvas centre and
     * starts 15 px up.
     */
    private float dioramaPitch = 30.0f;
    private float dioramaZoom = 1.0f;
    private float dioramaPanX = 0.0f;
    private float dioramaPanY = -15.0f;

    // Drag-start states for Left Button (Paint) and Right Button (Orbit)
    private boolean isLeftDown = false;
    /**
     * Press positions are kept per button. For the right and middle buttons, the release uses them
     * to tell a click (secondary action or sampling) from a drag, with thresholds of 3 px and 4
     * px.
     */
    private double leftStartX = 0;
    private double leftStartY = 0;
    private boolean hasLeftDragged = false;

    private boolean isRightDown = false;
    private double rightStartX = 0;
    private double rightStartY = 0;
    private boolean hasRightDragged = false;

    // Drag-start states for Middle Button (Pan)
    private boolean isMiddleDown = false;
    private double middleStartX = 0;
    private double middleStartY = 0;
    private boolean hasMiddleDragged = false;

    // General view manipulation tracking
    private boolean isOrbiting = false;
    private boolean isPanning = false;
    /**
     * Previous cursor position for orbit and pan deltas. Every viewport press resets it, so the
     * first drag event measures from the press point and not from where the last drag ended.
     */
    private double lastMouseX = 0;
    private double lastMouseY = 0;

    // UI toggles
    private boolean showGrid = true;
    /**
     * Every control that changes gridElevationY keeps it within 0..sizeY-1, and the slicer starts
     * from it when turned on with a left click, ] or backslash.
     */
    private int gridElevationY = 0; // Active Y slice level of 3D ground grid
    private int activeLayerY = -1; // -1 = All Layers, >= 0 = Cross-section slice view
    
    // Raycast state
    private VoxelHitResult currentHit = VoxelHitResult.miss();

    // Buttons
    private final List<CadIconButton> toolButtons = new ArrayList<>();
    /**
     * Kept as fields so updateModeButtons can relabel them after state changes. Each
     * initUiComponents call replaces them with new button objects.
     */
    private CadIconButton btnProjects;
    private CadIconButton btnImportWorld;
    private CadIconButton btnExportWorld;
    private CadIconButton btnUndo;
    private CadIconButton btnRedo;
    private CadIconButton btnClear;
    private CadIconButton btnGrid;
    private CadIconButton btnBlockWireframe;
    private CadIconButton btnDim;
    private CadIconButton btnGridY;
    private CadIconButton btnSliceY;
    private CadIconButton btnMaskMode;
    private CadIconButton btnOrientation;
    private CadIconButton btnBrushScope;
    private CadIconButton btnColorMode;

    /**
     * Passed to the renderer each frame and toggled by its button and the O key. Because the
     * button label is derived from it, the setting survives widget rebuilds.
     */
    private boolean blockWireframe = false;

    // Auto-save triggers
    private long lastAutoSaveTick = 0;

    // Active Modal Overlay
    private ArchitectModal activeModal = null;

    /**
     * Only sets the title from a translation key; every widget is created in initUiComponents.
     */
    public ArchitectStudioScreen() {
        super(Component.m_237115_("gui.architect.title"));
    }

    /**
     * Wires the dock's picker callback and rebuilds every widget for the current f_96543_ and
     * f_96544_. If a modal is open, it is given the new dimensions so it is not left laid out for
     * the old ones.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        paletteDock.setOnOpenPicker(this::openPalettePickerModal);
        
        initUiComponents();

        if (this.activeModal != null) {
            this.activeModal.init(this.f_96543_, this.f_96544_, this.f_96547_);
        }
    }

    /**
     * Opens the picker for one dock slot. The first callback writes the chosen palette name and
     * blocks into that slot. The second only drops the modal, which returns input to the canvas.
     */
    private void openPalettePickerModal(int slotIndex) {
        this.activeModal = new PalettePickerModal(
            slotIndex, 
            (slot, name, blocks) -> paletteDock.setSlotPalette(slot, name, blocks),
            () -> this.activeModal = null
        );
        this.activeModal.init(this.f_96543_, this.f_96544_, this.f_96547_);
    }

    private void openProjectManagerModal() {
        // Save and load see only the canvas, so a lifted selection is written where it floats
        // first; a load then has nothing left to drop into the new canvas. Import and export
        // do the same.
        if (selectionManager.isLifted()) selectionManager.commit(volume, historyManager);
        // After a load, the first callback clears the selection and the undo history, whose deltas
        // describe the previous canvas. It also resets the grid level and turns off the slicer,
        // then rebuilds the widgets so the size button shows the loaded canvas size.
        this.activeModal = new ProjectManagerModal(
            volume,
            () -> {
                selectionManager.clearSelection(volume, historyManager);
                historyManager.clear();
                gridElevationY = 0;
                activeLayerY = -1;
                initUiComponents();
            },
            () -> this.activeModal = null
        );
        this.activeModal.init(this.f_96543_, this.f_96544_, this.f_96547_);
    }

    private void openWorldImportModal() {
        if (selectionManager.isLifted()) selectionManager.commit(volume, historyManager);
        // Import gets the history manager itself. Its done-callback only clears the selection,
        // resets the grid level and slicer, and relabels the mode buttons, so unlike a project
        // load it keeps the undo history and does not rebuild the widgets.
        this.activeModal = new WorldImportModal(
            volume,
            historyManager,
            () -> this.activeModal = null,
            () -> {
                selectionManager.clearSelection(volume, historyManager);
                gridElevationY = 0;
                activeLayerY = -1;
                updateModeButtons();
            }
        );
        this.activeModal.init(this.f_96543_, this.f_96544_, this.f_96547_);
    }

    /**
     * Export needs only the volume, and its one callback just closes the modal. The lifted
     * selection is committed first so its blocks are part of what gets exported.
     */
    private void openWorldExportModal() {
        if (selectionManager.isLifted()) selectionManager.commit(volume, historyManager);
        this.activeModal = new WorldExportModal(
            volume,
            () -> this.activeModal = null
        );
        this.activeModal.init(this.f_96543_, this.f_96544_, this.f_96547_);
    }

    /**
     * Builds the orientation button text from the active palette block. Compact layouts show only
     * the rotate glyph, and wide ones add the text BlockOrientationManager reports for that block
     * state.
     */
    private String getOrientationLabel(boolean isCompact) {
        BlockState activeState = paletteDock.getActiveBlockState();
        String disp = BlockOrientationManager.getInstance().getOrientationDisplay(activeState);
        if (isCompact) return "↻";
        return "↻ " + disp;
    }

    /**
     * Rebuilt whenever it is shown, so the line naming the current orientation follows rotations
     * and palette changes without a button refresh. The section-sign prefixes are the game's text
     * colour codes.
     */
    private List<Component> getOrientationTooltip() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237113_("§6" + I18n.m_118938_("architect.gui.orientation_title")));
        BlockState activeState = paletteDock.getActiveBlockState();
        String disp = BlockOrientationManager.getInstance().getOrientationDisplay(activeState);
        lines.add(Component.m_237113_(I18n.m_118938_("architect.color.mode.active", disp)));
        lines.add(Component.m_237113_(""));
        lines.add(Component.m_237113_(I18n.m_118938_("architect.orientation.tooltip_rotate")));
        lines.add(Component.m_237113_(I18n.m_118938_("architect.orientation.tooltip_flip")));
        lines.add(Component.m_237113_(I18n.m_118938_("architect.orientation.hotkey_hint")));
        return lines;
    }

    /**
     * A negative layer means the slicer is off, and wide layouts then add All after the glyph. An
     * active layer always shows the glyph followed by its number, for example 7, in both layouts.
     */
    private String getSliceLabel(boolean isCompact) {
        if (activeLayerY < 0) return isCompact ? "\ud83c\udf70" : "\ud83c\udf70All";
        return "\ud83c\udf70" + activeLayerY;
    }

    /**
     * The active-layer line reads Y <= n, so the slice shows every layer at or below activeLayerY.
     * The control lines describe the button clicks and the bracket and backslash keys handled in
     * m_7933_.
     */
    private List<Component> getSliceTooltip() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237113_("§6Y-Slicer (Cross-Section View)"));
        lines.add(Component.m_237113_("§7Active Layer: §b" + (activeLayerY < 0 ? "All Layers" : "Y <= " + activeLayerY)));
        lines.add(Component.m_237113_(""));
        lines.add(Component.m_237113_("§eLeft-Click / ]: §7Slice Up"));
        lines.add(Component.m_237113_("§eRight-Click / [: §7Slice Down"));
        lines.add(Component.m_237113_("§e\\ Key: §7Toggle Y-Slicer On/Off"));
        return lines;
    }

    /**
     * Compact layouts show the mask glyph alone, so there the on/off state is visible only through
     * the button highlight that updateModeButtons sets.
     */
    private String getMaskLabel(boolean isCompact) {
        if (isCompact) return "🎭";
        return toolManager.isMaskExistingOnly() ? "🎭Mask" : "🎭All";
    }

    private List<Component> getMaskTooltip() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237113_("§6Voxel Mask Mode [M]"));
        lines.add(Component.m_237113_("§7State: " + (toolManager.isMaskExistingOnly() ? "§aExisting Blocks Only" : "§bAll Voxels (Air & Solid)")));
        lines.add(Component.m_237113_("§7When enabled, Pencil, Box Fill, and Line"));
        lines.add(Component.m_237113_("§7only repaint existing non-air blocks."));
        return lines;
    }

    /**
     * The glyph depends only on whether the scope is SURFACE. Every other scope shares the brush
     * glyph and is told apart only by the label in wide layouts.
     */
    private String getBrushScopeLabel(boolean isCompact) {
        if (isCompact) {
            return toolManager.getBrushScope() == ToolManager.BrushScope.SURFACE ? "▤" : "🖌";
        }
        return (toolManager.getBrushScope() == ToolManager.BrushScope.SURFACE ? "▤ " : "🖌 ")
            + toolManager.getBrushScope().getLabel();
    }

    /**
     * SINGLE has no case here and, like any constant not listed, falls to the default palette
     * glyph.
     */
    private String getColorModeLabel(boolean isCompact) {
        String icon; 
        switch (toolManager.getBrushColorMode()) {
            case RANDOM: icon = "🎲"; break;
            case GRADIENT: icon = "🌈"; break;
            case NATURAL: icon = "🌿"; break;
            default: icon = "🎨"; break;
        }
        if (isCompact) {
            return icon;
        }
        return icon + " " + toolManager.getBrushColorMode().getLabel();
    }

    private List<Component> getColorModeTooltip() {
        List<Component> lines = new ArrayList<>();
        ToolManager.BrushColorMode mode = toolManager.getBrushColorMode();
        lines.add(Component.m_237113_("§6" + I18n.m_118938_("architect.brush.colormode.title")));
        lines.add(Component.m_237113_(I18n.m_118938_("architect.color.mode.active", mode.getLabel())));
        lines.add(Component.m_237113_("§7" + mode.getDesc()));
        lines.add(Component.m_237113_(""));
        lines.add(Component.m_237113_(I18n.m_118938_("architect.color.mode.tooltip_cycle")));
        lines.add(Component.m_237113_(I18n.m_118938_("architect.color.mode.tooltip_menu")));
        lines.add(Component.m_237113_(I18n.m_118938_("architect.color.mode.hotkey")));
        return lines;
    }

    /**
     * Both tooltip builders read the current scope or mode when shown and append its getDesc text,
     * so the text always matches the state at hover time.
     */
    private List<Component> getBrushScopeTooltip() {
        List<Component> lines = new ArrayList<>();
        ToolManager.BrushScope scope = toolManager.getBrushScope();
        lines.add(Component.m_237113_("§6" + I18n.m_118938_("architect.brush.scope.title")));
        lines.add(Component.m_237113_(I18n.m_118938_("architect.brush.scope.active", scope.getLabel())));
        lines.add(Component.m_237113_("§7" + scope.getDesc()));
        lines.add(Component.m_237113_(""));
        lines.add(Component.m_237113_(I18n.m_118938_("architect.brush.scope.tooltip_cycle")));
        lines.add(Component.m_237113_(I18n.m_118938_("architect.brush.scope.hotkey")));
        return lines;
    }

    /**
     * Works as a toggle: if any flyout is open, including the selection-mode one, this call only
     * closes it. Otherwise it lists one option per BrushColorMode constant and marks the one equal
     * to the active mode. Picking an option sets the mode, relabels the buttons and closes the
     * menu. A constant missing from the switch gets an empty icon.
     */
    private void toggleColorModeFlyout(int anchorX, int anchorY) {
        if (flyoutMenu.isOpen()) {
            flyoutMenu.close();
            return;
        }
        List<ToolFlyoutMenu.FlyoutOption> options = new ArrayList<>();
        for (ToolManager.BrushColorMode mode : ToolManager.BrushColorMode.values()) {
            String icon = "";
            switch (mode) {
                case SINGLE: icon = "🎨"; break;
                case RANDOM: icon = "🎲"; break;
                case GRADIENT: icon = "🌈"; break;
                case NATURAL: icon = "🌿"; break;
            }
            options.add(new ToolFlyoutMenu.FlyoutOption(
                mode.name(), icon, mode.getLabel() + " (" + mode.getDesc() + ")", toolManager.getBrushColorMode() == mode, () -> {
                    toolManager.setBrushColorMode(mode);
                    updateModeButtons();
                    flyoutMenu.close();
                }
            ));
        }
        flyoutMenu.open(anchorX, anchorY, I18n.m_118938_("architect.brush.colormode.title"), options);
    }

    /**
     * Refreshes the text and highlight of the mode buttons from current state. Each button is
     * null-checked, so nothing happens for buttons not yet created. Compactness is recomputed here
     * with the same f_96543_ < 660 test as initUiComponents, and the two thresholds have to match
     * for labels and widths to agree.
     */
    private void updateModeButtons() {
        boolean isCompact = this.f_96543_ < 660;
        if (btnGridY != null) btnGridY.m_93666_(Component.m_237113_("Y:" + gridElevationY));
        if (btnSliceY != null) {
            btnSliceY.m_93666_(Component.m_237113_(getSliceLabel(isCompact)));
            btnSliceY.setActiveState(activeLayerY >= 0);
        }
        if (btnMaskMode != null) {
            btnMaskMode.m_93666_(Component.m_237113_(getMaskLabel(isCompact)));
            btnMaskMode.setActiveState(toolManager.isMaskExistingOnly());
        }
        if (btnOrientation != null) {
            btnOrientation.m_93666_(Component.m_237113_(getOrientationLabel(isCompact)));
        }
        if (btnBrushScope != null) {
            btnBrushScope.m_93666_(Component.m_237113_(getBrushScopeLabel(isCompact)));
        }
        if (btnColorMode != null) {
            btnColorMode.m_93666_(Component.m_237113_(getColorModeLabel(isCompact)));
        }
        // The same four-way label choice is repeated in initUiComponents for the first text, so
        // both places must give the same label for the same state.
        if (btnBlockWireframe != null) {
            String wireText = blockWireframe 
                ? (isCompact ? "▦" : I18n.m_118938_("architect.gui.wireframe_lines")) 
                : (isCompact ? "⬜" : I18n.m_118938_("architect.gui.wireframe_smooth"));
            btnBlockWireframe.m_93666_(Component.m_237113_(wireText));
            btnBlockWireframe.setActiveState(blockWireframe);
        }
    }

    /**
     * Toggles like the colour-mode flyout. The three SelectMode options are written out one by one
     * rather than looped, so a new mode appears only if its own entry is added. Choosing an option
     * only sets the mode and closes the menu.
     */
    private void toggleSelectFlyout(int anchorX, int anchorY) {
        if (flyoutMenu.isOpen()) {
            flyoutMenu.close();
            return;
        }
        List<ToolFlyoutMenu.FlyoutOption> options = new ArrayList<>();
        options.add(new ToolFlyoutMenu.FlyoutOption(
            "box_3d", CadSelectionManager.SelectMode.BOX_3D.icon, CadSelectionManager.SelectMode.BOX_3D.getLabel(), selectionManager.getSelectMode() == CadSelectionManager.SelectMode.BOX_3D, () -> {
                selectionManager.setSelectMode(CadSelectionManager.SelectMode.BOX_3D);
                flyoutMenu.close();
            }
        ));
        options.add(new ToolFlyoutMenu.FlyoutOption(
            "visible_2d", CadSelectionManager.SelectMode.VISIBLE_2D.icon, CadSelectionManager.SelectMode.VISIBLE_2D.getLabel(), selectionManager.getSelectMode() == CadSelectionManager.SelectMode.VISIBLE_2D, () -> {
                selectionManager.setSelectMode(CadSelectionManager.SelectMode.VISIBLE_2D);
                flyoutMenu.close();
            }
        ));
        options.add(new ToolFlyoutMenu.FlyoutOption(
            "xray_2d", CadSelectionManager.SelectMode.XRAY_2D.icon, CadSelectionManager.SelectMode.XRAY_2D.getLabel(), selectionManager.getSelectMode() == CadSelectionManager.SelectMode.XRAY_2D, () -> {
                selectionManager.setSelectMode(CadSelectionManager.SelectMode.XRAY_2D);
                flyoutMenu.close();
            }
        ));
        flyoutMenu.open(anchorX, anchorY, I18n.m_118938_("architect.cad.selection_mode"), options);
    }

    /**
     * Throws away and recreates every widget. It runs at layout time, after a project load and
     * after a resize. Labels and highlights come from fields such as activeLayerY, blockWireframe
     * and the tool state, so the new buttons start out matching the current state.
     */
    private void initUiComponents() {
        this.toolButtons.clear();
        this.m_169413_();

        // 1. Vertical Tool Palette on the Left
        int toolX = 5;
        int toolStartY = TOP_BAR_HEIGHT + 6;
        int btnSize = 20;
        int toolGap = 3;

        // One button per VoxelTool constant, in declaration order, stacked 23 px apart (20 px
        // button plus 3 px gap) from y 28; for example the third tool sits at y 74.
        // updateToolActiveStates relies on index i of toolButtons being VoxelTool.values()[i].
        for (VoxelTool tool : VoxelTool.values()) {
            Component tooltip = Component.m_237113_(tool.name() + " [" + tool.getDefaultHotkey() + "]");
            CadIconButton btn = new CadIconButton(toolX, toolStartY, btnSize, btnSize, tool.getGlyph(), tooltip, b -> {
                // Clicking Select while it is active only toggles its mode flyout. Clicking it
                // from another tool activates Select and also opens the flyout, anchored 2 px
                // right of the button's right edge at its top.
                if (tool == VoxelTool.SELECT) {
                    if (toolManager.getActiveTool() == VoxelTool.SELECT) {
                        toggleSelectFlyout(b.m_252754_() + b.m_5711_() + 2, b.m_252907_());
                    } else {
                        toolManager.setActiveTool(VoxelTool.SELECT);
                        updateToolActiveStates();
                        toggleSelectFlyout(b.m_252754_() + b.m_5711_() + 2, b.m_252907_());
                    }
                } else {
                    // Leaving Select through a tool button commits the selection before the tool
                    // changes. Any open flyout is closed because its options belong to the
                    // previous tool.
                    if (toolManager.getActiveTool() == VoxelTool.SELECT) {
                        selectionManager.commit(volume, historyManager);
                    }
                    flyoutMenu.close();
                    toolManager.setActiveTool(tool);
                    updateToolActiveStates();
                }
            });
            // Only the Select button reacts to a right click, by toggling its mode flyout; right
            // clicks on other tool buttons do nothing.
            btn.setOnRightClick(b -> {
                if (tool == VoxelTool.SELECT) {
                    toggleSelectFlyout(b.m_252754_() + b.m_5711_() + 2, b.m_252907_());
                }
            });
            btn.setActiveState(toolManager.getActiveTool() == tool);
            this.toolButtons.add(btn);
            this.m_142416_(btn);

            toolStartY += btnSize + toolGap;
        }

        // 2. Top Action Bar Buttons
        int topBarY = 2;
        int actBtnSize = 18;

        // Under 660 of f_96543_, the buttons that carry text labels shrink to glyph-only widths.
        // Undo, Redo, Clear, Grid, size and Y-level keep fixed widths either way.
        boolean isCompact = this.f_96543_ < 660;

        // Buttons are laid out left to right from x 96, after the title text. Wide example:
        // Projects 96..138, Import 140..176, Export 178..220, then a 5 px group gap puts Undo at
        // 225, Redo at 245 and Clear at 265, and another 5 px gap puts Grid at 288. In compact
        // mode the same chain puts Undo at 159.
        int curX = 96;

        // 📁 Projects
        this.btnProjects = new CadIconButton(curX, topBarY, isCompact ? 18 : 42, actBtnSize, isCompact ? "📁" : "📁 " + I18n.m_118938_("architect.gui.projects"),
            Component.m_237113_(I18n.m_118938_("architect.gui.projects_tooltip")), b -> openProjectManagerModal());
        curX += this.btnProjects.m_5711_() + 2;

        // 📥 Import
        this.btnImportWorld = new CadIconButton(curX, topBarY, isCompact ? 18 : 36, actBtnSize, isCompact ? "📥" : "📥 " + I18n.m_118938_("architect.gui.import_world"),
            Component.m_237113_(I18n.m_118938_("architect.gui.import_world_tooltip")), b -> openWorldImportModal());
        curX += this.btnImportWorld.m_5711_() + 2;

        // ⚡ Export
        this.btnExportWorld = new CadIconButton(curX, topBarY, isCompact ? 18 : 42, actBtnSize, isCompact ? "⚡" : "⚡ " + I18n.m_118938_("architect.gui.export_world"),
            Component.m_237113_(I18n.m_118938_("architect.gui.export_world_tooltip")), b -> openWorldExportModal());
        curX += this.btnExportWorld.m_5711_() + 5;

        // Undo
        this.btnUndo = new CadIconButton(curX, topBarY, actBtnSize, actBtnSize, "\u2b8c",
            Component.m_237113_(I18n.m_118938_("architect.gui.undo_tooltip")), b -> {
                // A lifted selection is backed out without touching history. Only when nothing is
                // lifted is the selection dropped and history stepped back. Ctrl+Z in m_7933_
                // repeats this exact logic.
                if (selectionManager.isLifted()) {
                    selectionManager.cancel(volume);
                } else {
                    selectionManager.clearSelection(volume, historyManager);
                    historyManager.undo(volume);
                }
            });
        curX += actBtnSize + 2;

        // Redo
        this.btnRedo = new CadIconButton(curX, topBarY, actBtnSize, actBtnSize, "\u2b8e",
            Component.m_237113_(I18n.m_118938_("architect.gui.redo_tooltip")), b -> {
                // Commits a lifted selection, clears the selection and then steps history forward.
                // Ctrl+Y and Ctrl+Shift+Z in m_7933_ do the same.
                if (selectionManager.isLifted()) {
                    selectionManager.commit(volume, historyManager);
                }
                selectionManager.clearSelection(volume, historyManager);
                historyManager.redo(volume);
            });
        curX += actBtnSize + 2;

        // 🗑 Clear All
        this.btnClear = new CadIconButton(curX, topBarY, actBtnSize, actBtnSize, "🗑",
            Component.m_237113_(I18n.m_118938_("architect.gui.clear_tooltip")), b -> {
                // Nothing happens on an empty canvas, so no confirmation or empty history entry is
                // created.
                // A lifted selection is written back first, so it is counted and cleared too.
                if (selectionManager.isLifted()) selectionManager.commit(volume, historyManager);
                if (this.volume.getVoxelCount() == 0) return;
                // The confirmation message is formatted with the voxel count taken after the
                // commit above, so it includes blocks from a selection that was floating.
                this.activeModal = new ConfirmationModal(
                    I18n.m_118938_("architect.gui.confirm_clear_title"),
                    String.format(I18n.m_118938_("architect.gui.confirm_clear_msg"), this.volume.getVoxelCount()),
                    I18n.m_118938_("architect.gui.confirm_clear_btn"),
                    I18n.m_118938_("architect.gui.cancel_btn"),
                    true,
                    () -> {
                        // Each voxel's current state is paired with the default state of
                        // Blocks.f_50016_ in one action, pushed as a single history entry. The
                        // action is built and pushed before the volume is cleared because its
                        // deltas are read from the voxels about to be removed.
                        HistoryManager.VoxelAction clearAction = new HistoryManager.VoxelAction("Clear All");
                        for (VoxelVolume.VoxelEntry v : this.volume.getAllVoxels()) {
                            clearAction.addDelta(v.x, v.y, v.z, v.state, Blocks.f_50016_.m_49966_());
                        }
                        this.historyManager.pushAction(clearAction);
                        this.volume.clear();
                        selectionManager.clearSelection(volume, historyManager);
                        this.activeModal = null;
                    },
                    () -> this.activeModal = null
                );
                this.activeModal.init(this.f_96543_, this.f_96544_, this.f_96547_);
            });
        curX += actBtnSize + 5;

        // ⊞ Grid
        this.btnGrid = new CadIconButton(curX, topBarY, actBtnSize, actBtnSize, "⊞",
            Component.m_237113_(I18n.m_118938_("architect.gui.grid_tooltip")), b -> {
                showGrid = !showGrid;
                btnGrid.setActiveState(showGrid);
            });
        btnGrid.setActiveState(showGrid);
        curX += actBtnSize + 2;

        // Wireframe Toggles
        String wireInit = blockWireframe 
            ? (isCompact ? "▦" : I18n.m_118938_("architect.gui.wireframe_lines")) 
            : (isCompact ? "⬜" : I18n.m_118938_("architect.gui.wireframe_smooth"));
        this.btnBlockWireframe = new CadIconButton(curX, topBarY, isCompact ? 18 : 36, actBtnSize, wireInit,
            Component.m_237113_(I18n.m_118938_("architect.gui.wireframe_tooltip")), b -> {
                blockWireframe = !blockWireframe;
                updateModeButtons();
            });
        btnBlockWireframe.setActiveState(blockWireframe);
        curX += btnBlockWireframe.m_5711_() + 2;

        // 📐 Canvas Dim
        String dimLabel = volume.getSizeX() + "³";
        // The label shows only the X size with a cube sign. Every resize on this button sets all
        // three axes to the same value.
        this.btnDim = new CadIconButton(curX, topBarY, 24, actBtnSize, dimLabel, Component.m_237113_(I18n.m_118938_("architect.gui.canvas_size_tooltip")), b -> {
            if (selectionManager.isLifted()) {
                selectionManager.commit(volume, historyManager);
            }
            int cur = volume.getSizeX();
            // Sizes cycle 16 to 24 to 32 and back to 16; any other current size goes straight to
            // 16.
            int next = cur == 16 ? 24 : (cur == 24 ? 32 : 16);
            // The number of voxels outside the next size decides the path. If any would be cut
            // off, the user must confirm, and the undo history is cleared along with the resize.
            // If none would be, the resize happens at once and history is kept.
            int outside = volume.countVoxelsOutside(next, next, next);
            if (outside > 0) {
                this.activeModal = new ConfirmationModal(
                    I18n.m_118938_("architect.gui.confirm_resize_title"),
                    String.format(I18n.m_118938_("architect.gui.confirm_resize_msg"), outside),
                    I18n.m_118938_("architect.gui.confirm_resize_btn"),
                    I18n.m_118938_("architect.gui.cancel_btn"),
                    true,
                    () -> {
                        this.selectionManager.clearSelection(this.volume, this.historyManager);
                        this.historyManager.clear();
                        this.volume.resize(next, next, next);
                        // After shrinking, the grid level and slicer are pulled under the new top
                        // layer. For example, going from 32 to 16 with the grid at 20 and the
                        // slice at 25 leaves both at 15. A slicer at -1 stays off.
                        this.gridElevationY = Math.min(this.gridElevationY, this.volume.getSizeY() - 1);
                        if (this.activeLayerY >= this.volume.getSizeY()) this.activeLayerY = this.volume.getSizeY() - 1;
                        // Rebuilding the widgets updates the size label; this also replaces the
                        // button whose click is running.
                        this.initUiComponents();
                        this.activeModal = null;
                    },
                    () -> this.activeModal = null
                );
                this.activeModal.init(this.f_96543_, this.f_96544_, this.f_96547_);
            } else {
                this.selectionManager.clearSelection(this.volume, this.historyManager);
                this.volume.resize(next, next, next);
                this.gridElevationY = Math.min(this.gridElevationY, this.volume.getSizeY() - 1);
                if (this.activeLayerY >= this.volume.getSizeY()) this.activeLayerY = this.volume.getSizeY() - 1;
                this.initUiComponents();
            }
        });
        curX += 26;

        // Y slice cycle
        this.btnGridY = new CadIconButton(curX, topBarY, 26, actBtnSize, "Y:" + gridElevationY, Component.m_237113_(I18n.m_118938_("architect.gui.grid_y_tooltip")), b -> {
            // Left click raises the grid one layer and right click lowers it, clamped to
            // 0..sizeY-1. On a 16-high canvas, repeated left clicks stop at Y:15 and right clicks
            // stop at Y:0.
            this.gridElevationY = Math.min(this.volume.getSizeY() - 1, this.gridElevationY + 1);
            updateModeButtons();
        });
        btnGridY.setOnRightClick(b -> {
            this.gridElevationY = Math.max(0, this.gridElevationY - 1);
            updateModeButtons();
        });
        curX += 28;

        // Layer Slicer
        this.btnSliceY = new CadIconButton(curX, topBarY, isCompact ? 20 : 30, actBtnSize, getSliceLabel(isCompact), Component.m_237113_("Y-Slicer"), b -> {
            // Left click from off starts the slice at the current grid level, then climbs one
            // layer per click, and turns the slicer off after the top layer instead of wrapping to
            // 0.
            if (this.activeLayerY < 0) {
                this.activeLayerY = this.gridElevationY;
            } else {
                if (this.activeLayerY + 1 >= this.volume.getSizeY()) {
                    this.activeLayerY = -1;
                } else {
                    this.activeLayerY++;
                }
            }
            updateModeButtons();
        });
        btnSliceY.setOnRightClick(b -> {
            // Right click from off jumps to the top layer, then descends. Decrementing layer 0
            // gives -1, which is off, so a 16-high canvas runs off, 15, 14, ..., 0, off.
            if (this.activeLayerY < 0) {
                this.activeLayerY = this.volume.getSizeY() - 1;
            } else {
                this.activeLayerY--;
            }
            updateModeButtons();
        });
        btnSliceY.setDynamicTooltip(this::getSliceTooltip);
        btnSliceY.setActiveState(activeLayerY >= 0);
        curX += btnSliceY.m_5711_() + 5;

        // Mask
        this.btnMaskMode = new CadIconButton(curX, topBarY, isCompact ? 18 : 34, actBtnSize, getMaskLabel(isCompact), Component.m_237113_("Mask Mode"), b -> {
            toolManager.toggleMaskExistingOnly();
            updateModeButtons();
        });
        btnMaskMode.setDynamicTooltip(this::getMaskTooltip);
        btnMaskMode.setActiveState(toolManager.isMaskExistingOnly());
        curX += btnMaskMode.m_5711_() + 2;

        // Orientation
        this.btnOrientation = new CadIconButton(curX, topBarY, isCompact ? 18 : 68, actBtnSize, getOrientationLabel(isCompact), Component.m_237113_(I18n.m_118938_("architect.gui.orientation")), b -> {
            // Left click rotates and right click toggles the half through the
            // BlockOrientationManager singleton. The setting is therefore shared with the R and T
            // keys and is not stored in this screen.
            BlockOrientationManager.getInstance().rotateClockwise();
            updateModeButtons();
        });
        btnOrientation.setOnRightClick(b -> {
            BlockOrientationManager.getInstance().toggleHalf();
            updateModeButtons();
        });
        btnOrientation.setDynamicTooltip(this::getOrientationTooltip);
        curX += btnOrientation.m_5711_() + 2;

        // Spatial Brush Scope
        this.btnBrushScope = new CadIconButton(curX, topBarY, isCompact ? 18 : 44, actBtnSize, getBrushScopeLabel(isCompact), Component.m_237113_(I18n.m_118938_("architect.brush.scope.title")), b -> {
            // Both the scope and colour-mode buttons cycle through their values on left click and
            // relabel every mode button afterwards, because compact and wide labels both depend on
            // the new value.
            toolManager.cycleBrushScope();
            updateModeButtons();
        });
        btnBrushScope.setDynamicTooltip(this::getBrushScopeTooltip);
        curX += btnBrushScope.m_5711_() + 2;

        // Batch Color Mode Selector
        this.btnColorMode = new CadIconButton(curX, topBarY, isCompact ? 18 : 54, actBtnSize, getColorModeLabel(isCompact), Component.m_237113_(I18n.m_118938_("architect.brush.colormode.title")), b -> {
            toolManager.cycleBrushColorMode();
            updateModeButtons();
        });
        btnColorMode.setDynamicTooltip(this::getColorModeTooltip);
        // The colour-mode flyout opens at the button's left edge, 2 px below its bottom, unlike
        // the Select flyout, which opens to the side.
        btnColorMode.setOnRightClick(b -> toggleColorModeFlyout(b.m_252754_(), b.m_252907_() + b.m_93694_() + 2));

        // Add all widgets
        this.m_142416_(btnProjects);
        this.m_142416_(btnImportWorld);
        this.m_142416_(btnExportWorld);
        this.m_142416_(btnUndo);
        this.m_142416_(btnRedo);
        this.m_142416_(btnClear);
        this.m_142416_(btnGrid);
        this.m_142416_(btnBlockWireframe);
        this.m_142416_(btnDim);
        this.m_142416_(btnGridY);
        this.m_142416_(btnSliceY);
        this.m_142416_(btnMaskMode);
        this.m_142416_(btnOrientation);
        this.m_142416_(btnBrushScope);
        this.m_142416_(btnColorMode);

        // Palette Studio button (top right)
        int switchW = isCompact ? 22 : 60;
        // Right-aligned at f_96543_ minus its width minus 6, for example 854 - 60 - 6 = 788 in a
        // wide layout. Clicking it hands a new BlockFinderScreen to Minecraft in place of this
        // screen.
        this.m_142416_(new CadIconButton(this.f_96543_ - switchW - 6, topBarY, switchW, actBtnSize, isCompact ? "🎨" : "🎨 " + I18n.m_118938_("architect.gui.palette_studio"),
            Component.m_237113_(I18n.m_118938_("architect.gui.palette_studio_tooltip")), b -> {
                Minecraft.m_91087_().m_91152_(new BlockFinderScreen());
            }));
    }

    /**
     * Highlights only the button whose index matches the active tool's position in
     * VoxelTool.values(). This holds only while initUiComponents adds exactly one button per tool
     * to toolButtons, in that order.
     */
    private void updateToolActiveStates() {
        for (int i = 0; i < this.toolButtons.size(); i++) {
            VoxelTool tool = VoxelTool.values()[i];
            this.toolButtons.get(i).setActiveState(toolManager.getActiveTool() == tool);
        }
    }

    /**
     * Left empty so no default backdrop is drawn; the draw pass fills the whole screen with its
     * own colour first.
     */
    public void m_280273_(GuiGraphics guiGraphics) {
    }

    /**
     * Empty for the same reason: the editor paints its own backdrop.
     */
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    /**
     * Draws one frame in a fixed order so later parts cover earlier ones: backdrop, raycast,
     * clipped 3D viewport and marquee, depth clear, top strip, tool column, transform bar, dock,
     * status line, widgets, flyout and last any modal.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // 1. Backgrounds and layouts
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF14161C);

        // bottomY is the top of the dock and the bottom of the viewport. The viewport centre is
        // the middle of the area right of the 30 px tool column. For example, an 854 x 480 screen
        // gives bottomY 433, centre x (30 + 854) / 2 = 442 and centre y (22 + 433) / 2 = 227.
        int bottomSectionHeight = 47;
        int bottomY = this.f_96544_ - bottomSectionHeight;
        int viewportCenterX = (30 + this.f_96543_) / 2;
        int viewportCenterY = (TOP_BAR_HEIGHT + bottomY) / 2;
        
        // The largest canvas dimension is fitted to 100 units at zoom 1, so 100 / 16 = 6.25 per
        // voxel for a 16 canvas and 3.125 for a 32 canvas, and zoom multiplies this.
        // finishScreenMarquee repeats the same formula.
        int maxDim = Math.max(this.volume.getSizeX(), Math.max(this.volume.getSizeY(), this.volume.getSizeZ()));
        float baseScale = 100.0f / (float) maxDim * dioramaZoom;

        // 2. Perform Raycast under mouse cursor
        if (activeModal == null) {
            this.currentHit = RaycastEngine.raycast(
                mouseX, mouseY, 
                viewportCenterX, viewportCenterY, 
                dioramaYaw, dioramaPitch, baseScale, 
                dioramaPanX, dioramaPanY, 
                gridElevationY, this.volume, activeLayerY
            );
        } else {
            this.currentHit = VoxelHitResult.miss();
        }

        // 3. Render Viewport (with scissor clipping)
        BlockState activeBrushState = paletteDock.getActiveBlockState();

        // Viewport and marquee drawing is clipped to the area from x 31 and one pixel below the
        // top strip down to bottomY, which keeps it off the tool column and dock. The clip ends
        // before the depth clear and the chrome.
        guiGraphics.m_280588_(31, TOP_BAR_HEIGHT + 1, this.f_96543_, bottomY);
        ArchitectRenderer.renderViewport(
            guiGraphics, this.volume, this.toolManager, this.selectionManager, this.currentHit,
            viewportCenterX, viewportCenterY,
            dioramaYaw, dioramaPitch, dioramaZoom, dioramaPanX, dioramaPanY,
            this.showGrid, this.gridElevationY, activeBrushState, this.blockWireframe, this.activeLayerY
        );
        
        // Render 2D screen marquee box (if dragging)
        if (selectionManager.isMarquee2DDragging()) {
            // The rectangle holds x1, y1, x2, y2 in screen pixels and is truncated to ints. It can
            // be null even while dragging, and then nothing is drawn. The fills use a 0x33 alpha
            // so voxels stay visible beneath.
            double[] rect = selectionManager.getMarquee2DRect();
            if (rect != null) {
                int rx1 = (int) rect[0];
                int ry1 = (int) rect[1];
                int rx2 = (int) rect[2];
                int ry2 = (int) rect[3];
                
                // Color coding:
                // 2D Visible = Cyan
                // 2D X-Ray = Amber
                int fillColor = selectionManager.getSelectMode() == CadSelectionManager.SelectMode.VISIBLE_2D 
                    ? 0x3300E5FF : 0x33FFCC00;
                int borderColor = selectionManager.getSelectMode() == CadSelectionManager.SelectMode.VISIBLE_2D 
                    ? 0xFF00E5FF : 0xFFFFCC00;
                    
                guiGraphics.m_280509_(rx1, ry1, rx2, ry2, fillColor);
                guiGraphics.m_280637_(rx1, ry1, rx2 - rx1, ry2 - ry1, borderColor);
            }
        }
        
        guiGraphics.m_280618_();

        // Clear depth buffer to ensure UI stays completely floating ON TOP of the viewport
        guiGraphics.m_280262_(); 
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);

        // 4. Top Action Strip
        guiGraphics.m_280509_(0, 0, this.f_96543_, TOP_BAR_HEIGHT, 0xF5181A20);
        guiGraphics.m_280509_(0, TOP_BAR_HEIGHT, this.f_96543_, TOP_BAR_HEIGHT + 1, 0xFF2F3440); // bottom border line

        // Render Logo / Workspace Name
        guiGraphics.m_280168_().m_85836_();
        // The title is drawn at 80% size from (6, 6), and the transform set up here applies only
        // to the two title strings.
        guiGraphics.m_280168_().m_252880_(6, 6, 0);
        guiGraphics.m_280168_().m_85841_(0.8f, 0.8f, 1.0f);
        guiGraphics.m_280056_(this.f_96547_, "3D ARCHITECT", 0, 0, 0xFFE2E8F0, false);
        guiGraphics.m_280056_(this.f_96547_, "v2.15.1", 72, 0, 0xFF06B6D4, false);
        guiGraphics.m_280168_().m_85849_();

        // Left Vertical Toolbar Background
        guiGraphics.m_280509_(0, TOP_BAR_HEIGHT + 1, 30, bottomY, 0xF01E2129);
        guiGraphics.m_280509_(30, TOP_BAR_HEIGHT + 1, 31, bottomY, 0xFF2F3440); // vertical split border

        // Drawn only when Select is active and a selection exists, at bottomY - 21. m_6375_ tests
        // the same condition and position, so drawing and hit-testing stay aligned.
        if (toolManager.getActiveTool() == VoxelTool.SELECT && selectionManager.hasSelection()) {
            renderCadTransformBar(guiGraphics, bottomY - 21, mouseX, mouseY);
        }

        // Bottom Swatch Shelf Backdrop (y range: bottomY to bottomY + DOCK_HEIGHT)
        guiGraphics.m_280509_(0, bottomY, this.f_96543_, bottomY + DOCK_HEIGHT, 0xF01E2129);
        guiGraphics.m_280509_(0, bottomY, this.f_96543_, bottomY + 1, 0xFF2F3440); // top border line

        // Render Shelf Content
        int mX = activeModal != null ? -9999 : mouseX;
        int mY = activeModal != null ? -9999 : mouseY;
        paletteDock.render(guiGraphics, 32, bottomY + 2, this.f_96543_ - 32, mX, mY);

        // 5. Bottom Status Strip
        int statusY = this.f_96544_ - STATUS_BAR_HEIGHT;
        guiGraphics.m_280509_(0, statusY, this.f_96543_, this.f_96544_, 0xFF101217);
        guiGraphics.m_280509_(0, statusY, this.f_96543_, statusY + 1, 0xFF2F3440);
        renderStatusBar(guiGraphics, statusY);

        // 6. Render Standard Button Widgets
        super.m_88315_(guiGraphics, mX, mY, partialTick);

        // 7. Render floating CAD Tool Menu flyout
        if (flyoutMenu.isOpen() && activeModal == null) {
            flyoutMenu.render(guiGraphics, mouseX, mouseY, f_96547_);
        }

        // 8. Render Centered Modal overlays (if open)
        if (activeModal != null) {
            activeModal.render(guiGraphics, mouseX, mouseY, this.f_96543_, this.f_96544_, this.f_96547_);
        }
    }

    /**
     * Draws a 392 x 19 strip at x 34 with 13 buttons placed left to right from x 37, 2 px apart
     * and inset 2 px vertically, so each is 15 px tall. The labels and widths arrays line up by
     * index with each other and with the switch in handleCadTransformClick, so adding, removing or
     * resizing a button means changing all three.
     */
    private void renderCadTransformBar(GuiGraphics guiGraphics, int barY, int mouseX, int mouseY) {
        int barH = 19;
        int barW = 392;
        int barX = 34;

        // Background capsule for CAD transform bar
        guiGraphics.m_280509_(barX, barY, barX + barW, barY + barH, 0xEE1A1E27);
        guiGraphics.m_280637_(barX, barY, barW, barH, 0xFF06B6D4); // Accent edge highlight

        // Buttons layout
        String dupStr = I18n.m_118938_("architect.cad.duplicate");
        String commitStr = I18n.m_118938_("architect.cad.commit");
        String delStr = I18n.m_118938_("architect.cad.delete");

        String[] labels = new String[]{
            "◀X-", "▶X+", "▲Y+", "▼Y-", "◀Z-", "▶Z+", "↻90°",
            "⇄X", "⇅Z", dupStr, commitStr, delStr, "✕"
        };
        int[] widths = new int[]{24, 24, 24, 24, 24, 24, 30, 24, 24, 44, 42, 24, 16};

        // Example: the seventh button (↻90°, width 30) starts at 37 + 6 * (24 + 2) = 193. The last
        // one (✕, width 16) starts at 393 and ends at 409, leaving bare backdrop up to the bar's
        // right end at 426.
        int curX = barX + 3;
        for (int i = 0; i < labels.length; i++) {
            int w = widths[i];
            int bx = curX;
            int by = barY + 2;
            int bh = barH - 4;

            boolean hovered = mouseX >= bx && mouseX < bx + w && mouseY >= by && mouseY < by + bh;
            int bg = hovered ? 0xFF3D475B : 0xFF242A38;
            guiGraphics.m_280509_(bx, by, bx + w, by + bh, bg);
            guiGraphics.m_280637_(bx, by, w, bh, hovered ? 0xFF06B6D4 : 0xFF2F3440);

            guiGraphics.m_280168_().m_85836_();
            // Text is centred by its width at 0.7 scale. A 20 px label becomes 14 px, so it starts
            // (24 - 14) / 2 = 5 px into a 24 px button.
            guiGraphics.m_280168_().m_252880_(bx + (w - f_96547_.m_92895_(labels[i]) * 0.7f) / 2f, by + 3, 0);
            guiGraphics.m_280168_().m_85841_(0.7f, 0.7f, 1.0f);
            guiGraphics.m_280056_(f_96547_, labels[i], 0, 0, hovered ? 0xFF93C5FD : 0xFFE2E8F0, false);
            guiGraphics.m_280168_().m_85849_();

            curX += w + 2;
        }
    }

    /**
     * Hit-tests the same geometry as renderCadTransformBar and maps the button index to a
     * selection operation. It returns false only when the point lies outside the bar, so a click
     * between buttons or past the last one is swallowed and never reaches the canvas.
     */
    private boolean handleCadTransformClick(double mouseX, double mouseY, int barY) {
        int barH = 19;
        int barW = 392;
        int barX = 34;

        if (mouseX < barX || mouseX >= barX + barW || mouseY < barY || mouseY >= barY + barH) {
            return false;
        }

        int[] widths = new int[]{24, 24, 24, 24, 24, 24, 30, 24, 24, 44, 42, 24, 16};
        int curX = barX + 3;

        for (int i = 0; i < widths.length; i++) {
            int w = widths[i];
            int bx = curX;
            int by = barY + 2;
            int bh = barH - 4;

            if (mouseX >= bx && mouseX < bx + w && mouseY >= by && mouseY < by + bh) {
                // Indices follow the label order. 0-5 move the selection one cell along -X, +X,
                // +Y, -Y, -Z and +Z. 6 rotates it clockwise about Y. 7 and 8 flip it on X and Z.
                // 9-12 duplicate, commit, delete and clear the selection.
                switch (i) {
                    case 0: selectionManager.translate(-1, 0, 0, volume); break;
                    case 1: selectionManager.translate(1, 0, 0, volume); break;
                    case 2: selectionManager.translate(0, 1, 0, volume); break;
                    case 3: selectionManager.translate(0, -1, 0, volume); break;
                    case 4: selectionManager.translate(0, 0, -1, volume); break;
                    case 5: selectionManager.translate(0, 0, 1, volume); break;
                    case 6: selectionManager.rotateY(true, volume); break;
                    case 7: selectionManager.flip(Direction.Axis.X, volume); break;
                    case 8: selectionManager.flip(Direction.Axis.Z, volume); break;
                    case 9: selectionManager.duplicate(volume, historyManager); break;
                    case 10: selectionManager.commit(volume, historyManager); break;
                    case 11: selectionManager.deleteSelected(volume, historyManager); break;
                    case 12: selectionManager.clearSelection(volume, historyManager); break;
                }
                return true;
            }
            curX += w + 2;
        }
        return true; // Consume clicks on the backdrop background
    }

    /**
     * The left hint comes from the first matching case: Select with or without a selection, then
     * Pencil, then Brush, then any tool with a pending first point (showing its height offset),
     * else a default line.
     */
    private void renderStatusBar(GuiGraphics guiGraphics, int statusY) {
        // Left: Action hints
        String leftHint;
        if (toolManager.getActiveTool() == VoxelTool.SELECT) {
            if (selectionManager.hasSelection()) {
                leftHint = I18n.m_118938_("architect.status.select_active", selectionManager.getSelectionTelemetry());
            } else {
                String modeName = selectionManager.getSelectMode().getLabel();
                leftHint = I18n.m_118938_("architect.status.select_idle", modeName);
            }
        } else if (toolManager.getActiveTool() == VoxelTool.PENCIL) {
            leftHint = I18n.m_118938_("architect.status.pencil");
        } else if (toolManager.getActiveTool() == VoxelTool.BRUSH) {
            leftHint = I18n.m_118938_("architect.status.brush");
        } else if (toolManager.hasFirstPoint()) {
            leftHint = I18n.m_118938_("architect.status.box_drawing", toolManager.getBoxHeightOffset());
        } else {
            leftHint = I18n.m_118938_("architect.status.default");
        }

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(6, statusY + 3, 0);
        guiGraphics.m_280168_().m_85841_(0.75f, 0.75f, 1.0f);
        guiGraphics.m_280056_(f_96547_, leftHint, 0, 0, 0xFF848E9F, false);
        guiGraphics.m_280168_().m_85849_();

        // Right: Real-time voxel hit coordinates
        String coordText;
        // The right text names the voxel and face under the cursor, or the ground cell for a
        // non-voxel hit. It then adds the voxel count and the canvas X size, plus slice and mask
        // badges when those modes are on.
        if (currentHit.isHit()) {
            if (currentHit.type == VoxelHitResult.HitType.VOXEL) {
                coordText = I18n.m_118938_("architect.status.voxel_hit", currentHit.hitX, currentHit.hitY, currentHit.hitZ, currentHit.hitFace.m_122433_().toUpperCase());
            } else {
                coordText = I18n.m_118938_("architect.status.ground", currentHit.placeX, currentHit.placeZ);
            }
        } else {
            coordText = I18n.m_118938_("architect.status.canvas_idle");
        }
        
        String sliceBadge = activeLayerY >= 0 ? " | Slice Y<=" + activeLayerY : "";
        String maskBadge = toolManager.isMaskExistingOnly() ? " | MASK" : "";
        String rightTelemetry = I18n.m_118938_("architect.status.telemetry", coordText, volume.getVoxelCount(), volume.getSizeX()) + sliceBadge + maskBadge;
        
        // Right-aligned by its width at the 0.75 draw scale: a 200 px string takes 150 px, so it
        // starts at f_96543_ - 156.
        int textWidth = (int) (f_96547_.m_92895_(rightTelemetry) * 0.75f);
        int rightX = this.f_96543_ - textWidth - 6;
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(rightX, statusY + 3, 0);
        guiGraphics.m_280168_().m_85841_(0.75f, 0.75f, 1.0f);
        guiGraphics.m_280056_(f_96547_, rightTelemetry, 0, 0, 0xFF06B6D4, false);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Offers a press to each layer from top to bottom and stops at the first that takes it: modal,
     * flyout, transform bar, palette dock, widgets, then the viewport. A press outside the
     * viewport that nothing claims returns false.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (activeModal != null) {
            return activeModal.mouseClicked(mouseX, mouseY, button);
        }

        // Check flyout menu first (takes top priority)
        if (flyoutMenu.isOpen()) {
            if (flyoutMenu.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }

        int bottomSectionHeight = 47;
        int bottomY = this.f_96544_ - bottomSectionHeight;

        // Check CAD Transform Floating Bar
        if (toolManager.getActiveTool() == VoxelTool.SELECT && selectionManager.hasSelection()) {
            // The outer check covers bottomY - 21 up to bottomY, but the bar itself is only 19 px
            // tall. Presses in the 2 px just above bottomY therefore fail handleCadTransformClick
            // and fall through to the dock check and the viewport.
            if (mouseY >= bottomY - 21 && mouseY < bottomY && handleCadTransformClick(mouseX, mouseY, bottomY - 21)) {
                return true;
            }
        }

        // Check clicks on Swatch Shelf Dock
        if (mouseY >= bottomY && mouseY < bottomY + DOCK_HEIGHT) {
            if (paletteDock.mouseClicked(mouseX, mouseY, button, 32, bottomY + 2, this.f_96543_ - 32)) {
                return true;
            }
        }

        // Check top bar buttons
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }

        // Check world viewport space
        boolean inViewport = mouseX > 30 && mouseY > TOP_BAR_HEIGHT && mouseY < bottomY;
        if (inViewport) {
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            
            // Middle and right presses only record their start point and begin panning or
            // orbiting. What the press means, a click or a drag, is decided on release from the
            // recorded start.
            if (button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) { // Middle Click Pan
                isMiddleDown = true;
                middleStartX = mouseX;
                middleStartY = mouseY;
                hasMiddleDragged = false;
                isPanning = true;
                return true;
            } else if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) { // Right Click Orbit
                isRightDown = true;
                rightStartX = mouseX;
                rightStartY = mouseY;
                hasRightDragged = false;
                isOrbiting = true;
                return true;
            } else if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) { // Left Drag Paint or Select or Alt+Drag Orbit
                // With Alt held, a left press only starts orbiting. It records no left start
                // point, and the lastMouseX and lastMouseY values set above give the orbit its
                // origin.
                if (this.m_96639_()) { // If Alt held, orbits camera!
                    isOrbiting = true;
                    isLeftDown = true;
                    return true;
                }
                isLeftDown = true;
                leftStartX = mouseX;
                leftStartY = mouseY;
                hasLeftDragged = false;
                
                // Select Tool logic
                if (toolManager.getActiveTool() == VoxelTool.SELECT) {
                    // A 3D box starts at the hit voxel, at the placement cell for a ground hit, or
                    // at 0, 0, 0 when nothing is under the cursor. Both marquee kinds receive the
                    // m_96638_ modifier state together with the volume and history.
                    if (selectionManager.getSelectMode() == CadSelectionManager.SelectMode.BOX_3D) {
                        int tx = currentHit.isHit() && currentHit.type == VoxelHitResult.HitType.VOXEL ? currentHit.hitX : (currentHit.isHit() ? currentHit.placeX : 0);
                        int ty = currentHit.isHit() && currentHit.type == VoxelHitResult.HitType.VOXEL ? currentHit.hitY : (currentHit.isHit() ? currentHit.placeY : 0);
                        int tz = currentHit.isHit() && currentHit.type == VoxelHitResult.HitType.VOXEL ? currentHit.hitZ : (currentHit.isHit() ? currentHit.placeZ : 0);
                        selectionManager.start3DMarquee(tx, ty, tz, this.m_96638_(), volume, historyManager);
                        return true;
                    } else {
                        selectionManager.start2DMarquee(mouseX, mouseY, this.m_96638_(), volume, historyManager);
                        return true;
                    }
                }

                // If clicking on viewport with a non-select tool, call placement
                if (currentHit.isHit()) {
                    BlockState activeState = paletteDock.getActiveBlockState();
                    List<BlockState> activePalette = paletteDock.getActiveSlotBlockStates();
                    toolManager.handlePrimaryClick(currentHit, activeState, activePalette, volume, historyManager);
                    lastPlacedX = currentHit.placeX;
                    lastPlacedY = currentHit.placeY;
                    lastPlacedZ = currentHit.placeZ;
                    lastDragPlaceTime = System.currentTimeMillis();
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Finish 2D selection marquee and select all matching voxels.
     */
    private void finishScreenMarquee() {
        if (!selectionManager.isMarquee2DDragging()) return;
        
        double[] rect = selectionManager.getMarquee2DRect();
        // A marquee whose diagonal is under 3 px counts as a click; a drag from (100, 100) to
        // (102, 101) has a diagonal of about 2.2. Such a click selects the hit voxel, passing the
        // m_96638_ state for both flags. When no voxel is hit, it clears the selection unless that
        // modifier is held.
        if (rect != null && Math.hypot(rect[2] - rect[0], rect[3] - rect[1]) < 3.0) {
            // Just a click, not a box drag, so single selection or clear selection
            if (currentHit.isHit() && currentHit.type == com.example.blockfinder.architect.engine.VoxelHitResult.HitType.VOXEL) {
                net.minecraft.world.level.block.state.BlockState hitState = volume.getBlock(currentHit.hitX, currentHit.hitY, currentHit.hitZ);
                selectionManager.selectSingle(currentHit.hitX, currentHit.hitY, currentHit.hitZ, hitState, this.m_96638_(), this.m_96638_(), volume, historyManager);
            } else {
                if (!this.m_96638_()) selectionManager.clearSelection(volume, historyManager);
            }
            selectionManager.cancelMarquee();
            return;
        }

        // Recalculate the exact view matrices at the end of drag
        int bottomSectionHeight = 47;
        // The view values are recomputed with the same formulas as the draw pass, so the voxels
        // tested against the rectangle are projected as they were on screen while dragging.
        int bottomY = this.f_96544_ - bottomSectionHeight;
        int viewportCenterX = (30 + this.f_96543_) / 2;
        int viewportCenterY = (TOP_BAR_HEIGHT + bottomY) / 2;
        int maxDim = Math.max(this.volume.getSizeX(), Math.max(this.volume.getSizeY(), this.volume.getSizeZ()));
        float baseScale = 100.0f / (float) maxDim * dioramaZoom;

        // Build transformation matrix to call matrix selection
        float cx = volume.getSizeX() / 2.0f;
        float cy = 0.0f;
        float cz = volume.getSizeZ() / 2.0f;
        Matrix4f modelView = new Matrix4f();
        modelView.translate((float)viewportCenterX + dioramaPanX, (float)viewportCenterY + dioramaPanY, 300.0f);
        modelView.scale(baseScale, -baseScale, baseScale);
        modelView.rotate(Axis.f_252529_.m_252977_(dioramaPitch)); // Pitch
        modelView.rotate(Axis.f_252436_.m_252977_(dioramaYaw));   // Yaw
        modelView.translate(-cx, -cy, -cz);

        selectionManager.finish2DMarquee(modelView, viewportCenterX, viewportCenterY, dioramaYaw, dioramaPitch, baseScale, dioramaPanX, dioramaPanY, gridElevationY, volume);
    }

    /**
     * Release ends whatever the matching press started. For the left button, an open marquee is
     * finished when Select is active. Each branch clears its own button's flags so the next press
     * starts fresh, and the event still reaches the superclass at the end.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (activeModal != null) {
            return activeModal.mouseReleased(mouseX, mouseY, button);
        }

        int bottomSectionHeight = 47;
        int bottomY = this.f_96544_ - bottomSectionHeight;
        boolean inViewport = mouseX > 30 && mouseY > TOP_BAR_HEIGHT && mouseY < bottomY;

        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            if (isLeftDown) {
                if (toolManager.getActiveTool() == VoxelTool.SELECT) {
                    if (selectionManager.isMarquee3DDragging()) {
                        selectionManager.finish3DMarquee(volume);
                    } else if (selectionManager.isMarquee2DDragging()) {
                        finishScreenMarquee();
                    }
                }
                isLeftDown = false;
                hasLeftDragged = false;

                // Forgetting the last placed cell lets the next drag place again at the same cell
                // where this one ended.
                lastPlacedX = -1;
                lastPlacedY = -1;
                lastPlacedZ = -1;
            }
            if (this.m_96639_()) {
                isOrbiting = false;
            }
        }

        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            if (isRightDown) {
                // A right press that moved no more than 3 px and was released inside the viewport
                // counts as a click and runs the tool's secondary action on the current hit,
                // except with Select. Otherwise the press was an orbit and nothing more happens.
                if (toolManager.getActiveTool() != VoxelTool.SELECT && !hasRightDragged && inViewport) {
                    toolManager.handleSecondaryClick(currentHit, volume, historyManager);
                }
                isRightDown = false;
                hasRightDragged = false;
                isOrbiting = false;
            }
        }

        if (button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
            if (isMiddleDown) {
                // Middle click without dragging samples the block under the cursor into the active swatch
                if (!hasMiddleDragged && inViewport && currentHit.isHit() && currentHit.type == VoxelHitResult.HitType.VOXEL) {
                    net.minecraft.world.level.block.state.BlockState hitState = volume.getBlock(currentHit.hitX, currentHit.hitY, currentHit.hitZ);
                    // Only the Block of the hit state goes to the dock, so the sampled voxel's
                    // state properties are not carried into the swatch.
                    Block hoveredBlock = hitState.m_60734_();
                    paletteDock.setActiveSlotBlock(hoveredBlock);
                }
                isMiddleDown = false;
                hasMiddleDragged = false;
                isPanning = false;
            }
        }

        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Drags are routed with left-button modes first. A left drag that is neither an Alt orbit nor
     * a marquee falls through to the right and middle checks.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (activeModal != null) {
            return activeModal.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }

        if (isLeftDown) {
            if (this.m_96639_()) { // Alt + Left Drag = Rotate 3D diorama
                // Both orbit paths turn 0.75 degrees per pixel moved since the last event, so a 40
                // px sideways drag adds 30 degrees of yaw. Yaw is unbounded, while pitch is
                // clamped to -85..85 so the view cannot go past straight up or down.
                float deltaYaw = (float) (mouseX - lastMouseX) * 0.75f;
                float deltaPitch = (float) (mouseY - lastMouseY) * 0.75f;
                this.dioramaYaw += deltaYaw;
                this.dioramaPitch += deltaPitch;
                this.dioramaPitch = Math.max(-85.0f, Math.min(85.0f, this.dioramaPitch));
                lastMouseX = mouseX;
                lastMouseY = mouseY;
                return true;
            } else if (toolManager.getActiveTool() == VoxelTool.SELECT) {
                // While a 3D marquee drags, its far corner follows the stored hit, using the voxel
                // cell or the ground placement cell. On a miss, the corner stays where it was.
                if (selectionManager.isMarquee3DDragging()) {
                    if (currentHit.isHit()) {
                        int tx = currentHit.type == VoxelHitResult.HitType.VOXEL ? currentHit.hitX : currentHit.placeX;
                        int ty = currentHit.type == VoxelHitResult.HitType.VOXEL ? currentHit.hitY : currentHit.placeY;
                        int tz = currentHit.type == VoxelHitResult.HitType.VOXEL ? currentHit.hitZ : currentHit.placeZ;
                        selectionManager.update3DMarquee(tx, ty, tz);
                    }
                    lastMouseX = mouseX;
                    lastMouseY = mouseY;
                    return true;
                } else if (selectionManager.isMarquee2DDragging()) {
                    selectionManager.update2DMarquee(mouseX, mouseY);
                    lastMouseX = mouseX;
                    lastMouseY = mouseY;
                    return true;
                }
            }

            // Drag Left Paint for the Pencil tool, throttled to one placement per 75 ms
            if (toolManager.getActiveTool() == VoxelTool.PENCIL) {
                if (currentHit.isHit()) {
                    // Three checks gate each drag placement: the cursor must hit, the placement
                    // cell must differ from the last placed one, and 75 ms must have passed. A
                    // drag that crosses a new cell every 20 ms therefore places about one block
                    // per 75 ms and skips the cells crossed in between.
                    if (currentHit.placeX != lastPlacedX || currentHit.placeY != lastPlacedY || currentHit.placeZ != lastPlacedZ) {
                        long now = System.currentTimeMillis();
                        if (now - lastDragPlaceTime >= 75) {
                            BlockState activeState = paletteDock.getActiveBlockState();
                            List<BlockState> activePalette = paletteDock.getActiveSlotBlockStates();
                            toolManager.handlePrimaryClick(currentHit, activeState, activePalette, volume, historyManager);
                            lastPlacedX = currentHit.placeX;
                            lastPlacedY = currentHit.placeY;
                            lastPlacedZ = currentHit.placeZ;
                            lastDragPlaceTime = now;
                        }
                    }
                }
            }
        }

        if (isRightDown) { // Right Drag = Orbit camera
            // Moving more than 3 px from the press marks it as a drag, which stops the release
            // from running the secondary action. Orbiting starts with the first drag event either
            // way.
            if (Math.hypot(mouseX - rightStartX, mouseY - rightStartY) > 3.0) {
                hasRightDragged = true;
            }
            float deltaYaw = (float) (mouseX - lastMouseX) * 0.75f;
            float deltaPitch = (float) (mouseY - lastMouseY) * 0.75f;
            this.dioramaYaw += deltaYaw;
            this.dioramaPitch += deltaPitch;
            this.dioramaPitch = Math.max(-85.0f, Math.min(85.0f, this.dioramaPitch));
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            return true;
        }

        if (isMiddleDown) { // Middle Drag = Pan canvas
            // Panning moves the canvas one pixel per pixel of cursor movement. Crossing 4 px from
            // the press marks a drag, which stops the release from sampling a block.
            if (Math.hypot(mouseX - middleStartX, mouseY - middleStartY) > 4.0) {
                hasMiddleDragged = true;
            }
            float deltaPanX = (float) (mouseX - lastMouseX);
            float deltaPanY = (float) (mouseY - lastMouseY);
            this.dioramaPanX += deltaPanX;
            this.dioramaPanY += deltaPanY;
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            return true;
        }

        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Route the two-axis scroll callback to the single-axis handler
        return m_6050_(mouseX, mouseY, scrollY);
    }

    /**
     * Scroll goes first to the modal, then to the dock when over it. Next, while a shape has its
     * first point and m_96638_ is held, each notch changes its height by one step in the scroll
     * direction. Otherwise the view zooms. Outside a modal it always returns true.
     */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (activeModal != null) {
            return activeModal.mouseScrolled(mouseX, mouseY, delta);
        }

        int bottomSectionHeight = 47;
        int bottomY = this.f_96544_ - bottomSectionHeight;

        // 1. Swatch shelf scrolling
        if (mouseY >= bottomY && mouseY < bottomY + DOCK_HEIGHT) {
            if (paletteDock.mouseScrolled(mouseX, mouseY, delta, 32, bottomY + 2, this.f_96543_ - 32)) {
                return true;
            }
        }

        // 2. Height adjustment wheel in active operation
        if (toolManager.hasFirstPoint() && this.m_96638_()) {
            toolManager.adjustHeight((int) Math.signum(delta));
            return true;
        }

        // 3. Scene zooming
        if (delta > 0) {
            // Each notch multiplies or divides zoom by 1.12 within 0.35..3.5. From 1.0, eleven
            // notches in give about 3.48 and the twelfth reaches the cap.
            dioramaZoom = Math.min(3.5f, dioramaZoom * 1.12f);
        } else if (delta < 0) {
            dioramaZoom = Math.max(0.35f, dioramaZoom / 1.12f);
        }
        return true;
    }

    /**
     * Key handling depends on order, because earlier branches return and hide later meanings of
     * the same key. With Select active, R, arrows, Page Up/Down, Enter, Delete and Backspace act
     * on the selection and never reach the orientation, grid-level or tool shortcuts below.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (activeModal != null) {
            return activeModal.keyPressed(keyCode, scanCode, modifiers);
        }

        // Ctrl + Z / Ctrl + Y Undo/Redo
        if (this.m_96637_()) {
            if (keyCode == GLFW.GLFW_KEY_Z) {
                if (this.m_96638_()) { // Ctrl + Shift + Z = Redo
                    if (selectionManager.isLifted()) selectionManager.commit(volume, historyManager);
                    selectionManager.clearSelection(volume, historyManager);
                    historyManager.redo(volume);
                } else { // Ctrl + Z = Undo
                    // Same undo logic as the Undo button: a lifted selection is only backed out,
                    // and history steps back only when nothing is lifted.
                    if (selectionManager.isLifted()) {
                        selectionManager.cancel(volume);
                    } else {
                        selectionManager.clearSelection(volume, historyManager);
                        historyManager.undo(volume);
                    }
                }
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_Y) {
                if (selectionManager.isLifted()) {
                    selectionManager.commit(volume, historyManager);
                }
                selectionManager.clearSelection(volume, historyManager);
                historyManager.redo(volume);
                return true;
            }
        }
        
        // CAD Select Shortcuts
        if (toolManager.getActiveTool() == VoxelTool.SELECT) {
            if (this.m_96637_()) {
                if (keyCode == GLFW.GLFW_KEY_D) { // Duplicate
                    selectionManager.duplicate(volume, historyManager);
                    return true;
                }
                if (keyCode == GLFW.GLFW_KEY_A) { // Select All
                    selectionManager.selectAll(volume, historyManager);
                    return true;
                }
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER) { // Commit
                selectionManager.commit(volume, historyManager);
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_LEFT) {
                selectionManager.translate(-1, 0, 0, volume);
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_RIGHT) {
                selectionManager.translate(1, 0, 0, volume);
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_UP) {
                selectionManager.translate(0, 0, -1, volume);
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_DOWN) {
                selectionManager.translate(0, 0, 1, volume);
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_PAGE_UP) {
                selectionManager.translate(0, 1, 0, volume);
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_PAGE_DOWN) {
                selectionManager.translate(0, -1, 0, volume);
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_R) { // Rotate 90 degrees CW
                selectionManager.rotateY(true, volume);
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_DELETE || keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                selectionManager.deleteSelected(volume, historyManager);
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                // Escape cancels the selection only if there is one. Otherwise it falls through to
                // the Escape case in the tool switch below.
                if (selectionManager.hasSelection()) {
                    selectionManager.cancel(volume);
                    return true;
                }
            }
        }

        // Quick palette slot selection (1, 2, 3, 4, 5)
        if (keyCode >= GLFW.GLFW_KEY_1 && keyCode <= GLFW.GLFW_KEY_5) {
            // Keys 1 to 5 pick dock slots 0 to 4 by their offset from the 1 key code.
            paletteDock.selectSlot(keyCode - GLFW.GLFW_KEY_1);
            return true;
        }

        // Raise / Lower box height (E / Q)
        if (toolManager.hasFirstPoint()) {
            if (keyCode == GLFW.GLFW_KEY_E) {
                toolManager.adjustHeight(1);
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_Q) {
                toolManager.adjustHeight(-1);
                return true;
            }
        }

        // Y-Slicer Controls: [ / ] / \
        if (keyCode == GLFW.GLFW_KEY_LEFT_BRACKET) {
            if (activeLayerY < 0) {
                activeLayerY = volume.getSizeY() - 1;
            } else {
                activeLayerY--;
            }
            updateModeButtons();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_RIGHT_BRACKET) {
            if (activeLayerY < 0) {
                activeLayerY = gridElevationY;
            } else {
                if (activeLayerY + 1 >= volume.getSizeY()) {
                    activeLayerY = -1;
                } else {
                    activeLayerY++;
                }
            }
            updateModeButtons();
            return true;
        }
        // Backslash turns the slicer on at the grid level, or turns it off from any layer.
        if (keyCode == GLFW.GLFW_KEY_BACKSLASH) {
            if (activeLayerY < 0) {
                activeLayerY = gridElevationY;
            } else {
                activeLayerY = -1;
            }
            updateModeButtons();
            return true;
        }

        // Mask Mode Toggle: M
        if (keyCode == GLFW.GLFW_KEY_M) {
            toolManager.toggleMaskExistingOnly();
            updateModeButtons();
            return true;
        }

        // Y-Level shortcuts:
        if (keyCode == GLFW.GLFW_KEY_PAGE_UP) {
            gridElevationY = Math.min(volume.getSizeY() - 1, gridElevationY + 1);
            updateModeButtons();
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_PAGE_DOWN) {
            gridElevationY = Math.max(0, gridElevationY - 1);
            updateModeButtons();
            return true;
        }

        // Orientation shortcuts: R (Rotate) / T (Half)
        if (keyCode == GLFW.GLFW_KEY_R) {
            // R gets here only outside Select, which uses it to rotate the selection. T is not
            // claimed above, so it toggles the half in any tool.
            BlockOrientationManager.getInstance().rotateClockwise();
            updateModeButtons();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_T) {
            BlockOrientationManager.getInstance().toggleHalf();
            updateModeButtons();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_C) {
            toolManager.cycleBrushColorMode();
            updateModeButtons();
            return true;
        }

        // Tool items selection shortcuts
        // Switching away from the select tool via P / B / F / L / E / S / X commits the selection first
        if (toolManager.getActiveTool() == VoxelTool.SELECT && (keyCode == GLFW.GLFW_KEY_P || keyCode == GLFW.GLFW_KEY_B || keyCode == GLFW.GLFW_KEY_F || keyCode == GLFW.GLFW_KEY_L || keyCode == GLFW.GLFW_KEY_E || keyCode == GLFW.GLFW_KEY_S || keyCode == GLFW.GLFW_KEY_X)) {
            selectionManager.commit(volume, historyManager);
            flyoutMenu.close();
        }

        // Each tool key sets its tool and refreshes the tool column highlight. V is not in the
        // commit list above, so pressing V while in Select keeps the selection as it is.
        switch (keyCode) {
            case GLFW.GLFW_KEY_V:
                toolManager.setActiveTool(VoxelTool.SELECT);
                updateToolActiveStates();
                return true;
            case GLFW.GLFW_KEY_P:
                toolManager.setActiveTool(VoxelTool.PENCIL);
                updateToolActiveStates();
                return true;
            case GLFW.GLFW_KEY_B:
                // Cycle spatial brush scope when the brush is already active
                if (toolManager.getActiveTool() == VoxelTool.BRUSH) {
                    toolManager.cycleBrushScope();
                } else {
                    toolManager.setActiveTool(VoxelTool.BRUSH);
                    updateToolActiveStates();
                }
                updateModeButtons();
                return true;
            case GLFW.GLFW_KEY_E:
                toolManager.setActiveTool(VoxelTool.EXTRUDE);
                updateToolActiveStates();
                return true;
            case GLFW.GLFW_KEY_L:
                toolManager.setActiveTool(VoxelTool.LINE);
                updateToolActiveStates();
                return true;
            case GLFW.GLFW_KEY_F:
                toolManager.setActiveTool(VoxelTool.BOX_FILL);
                updateToolActiveStates();
                return true;
            case GLFW.GLFW_KEY_X:
                toolManager.setActiveTool(VoxelTool.ERASER);
                updateToolActiveStates();
                return true;
            case GLFW.GLFW_KEY_S:
                toolManager.setActiveTool(VoxelTool.SPRAY);
                updateToolActiveStates();
                return true;
            case GLFW.GLFW_KEY_O:
                blockWireframe = !blockWireframe;
                updateModeButtons();
                return true;
            case GLFW.GLFW_KEY_ESCAPE:
                // Escape cancels a multi-point shape in progress. Only when none is pending does
                // it go on to the superclass handler.
                if (toolManager.hasFirstPoint()) {
                    toolManager.cancelMultiPoint();
                    return true;
                }
                break;
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Auto-saves by game time, not wall time. Once more than 1200 ticks have passed since the
     * stored tick, the current tick is stored and a non-empty canvas is saved. The stored tick
     * starts at 0, so in a world whose time is already past 1200 the first tick saves at once.
     * Nothing happens while f_96541_ or its f_91073_ is null.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        if (this.f_96541_ != null && this.f_96541_.f_91073_ != null) {
            long time = this.f_96541_.f_91073_.m_46467_();
            // Auto-save sandbox every ~60 seconds (1200 ticks)
            if (time - lastAutoSaveTick > 1200) {
                lastAutoSaveTick = time;
                if (this.volume != null && this.volume.getVoxelCount() > 0) {
                    ArchitectProjectManager.autoSave(this.volume);
                }
            }
        }
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        // The selection dies with the screen, so a lifted one is written where it floats.
        if (selectionManager.isLifted()) selectionManager.commit(volume, historyManager);
        // An empty canvas is not auto-saved, so closing with nothing placed does not call autoSave
        // at all.
        if (this.volume != null && this.volume.getVoxelCount() > 0) {
            ArchitectProjectManager.autoSave(this.volume);
        }
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Typed characters go only to an open modal, so text fields in modals get input while no
        // canvas shortcut sees it.
        if (activeModal != null) {
            return activeModal.charTyped(codePoint, modifiers);
        }
        return super.m_5534_(codePoint, modifiers);
    }

    public boolean m_7043_() {
        return false; // Keep the game running while the editor is open
    }
}
