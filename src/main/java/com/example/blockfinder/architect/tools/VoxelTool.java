package com.example.blockfinder.architect.tools;

/**
 * The editing tools of the Architect Studio, in toolbar order. The screen builds one button per
 * constant in declaration order, so the order here is the order of the tool column.
 */
public enum VoxelTool {
    SELECT("⬚", 'V'),
    PENCIL("✎", 'P'),
    BRUSH("🖌", 'B'),
    EXTRUDE("⇪", 'E'),
    LINE("╱", 'L'),
    BOX_FILL("▣", 'F'),
    ERASER("⌫", 'X'),
    SPRAY("✲", 'S');

    private final String glyph;
    private final char defaultHotkey;

    VoxelTool(String glyph, char defaultHotkey) {
        this.glyph = glyph;
        this.defaultHotkey = defaultHotkey;
    }

    /** The icon shown on the tool's toolbar button. */
    public String getGlyph() {
        return glyph;
    }

    /** The key that selects the tool in ArchitectStudioScreen.m_7933_. */
    public char getDefaultHotkey() {
        return defaultHotkey;
    }
}
