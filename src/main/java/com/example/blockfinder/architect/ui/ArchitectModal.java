package com.example.blockfinder.architect.ui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * A centred overlay drawn above a screen. While one is open the owning screen hands it every input
 * event first and returns its result, so the handlers below consume the event by default and
 * nothing beneath the modal reacts.
 */
public interface ArchitectModal {

    /**
     * Lays the modal out for the given screen size. Called again whenever the screen rebuilds its
     * widgets, so it must rebuild rather than add to its own widgets.
     */
    void init(int screenWidth, int screenHeight, Font font);

    void render(GuiGraphics guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, Font font);

    boolean mouseClicked(double mouseX, double mouseY, int button);

    boolean keyPressed(int keyCode, int scanCode, int modifiers);

    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        return true;
    }

    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return true;
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return true;
    }

    default boolean charTyped(char codePoint, int modifiers) {
        return true;
    }
}
