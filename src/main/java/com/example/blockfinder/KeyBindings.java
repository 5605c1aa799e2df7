package com.example.blockfinder;

import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

/**
 * The mod's key mappings, registered in BlockFinder.ClientModEvents.onKeyRegister and polled in
 * onKeyInput. The defaults avoid the vanilla controls, the in-world hologram keys (arrows, Page
 * Up/Down, R, N, Enter, Backspace) and the Architect Studio's tool hotkeys.
 */
public final class KeyBindings {

    private KeyBindings() {}

    private static final String CATEGORY = "key.categories.blockfinder";

    public static final KeyMapping OPEN_GUI_KEY = new KeyMapping("key.blockfinder.open_gui", GLFW.GLFW_KEY_K, CATEGORY);
    public static final KeyMapping EYEDROPPER_KEY = new KeyMapping("key.blockfinder.eyedropper", GLFW.GLFW_KEY_I, CATEGORY);
    public static final KeyMapping TOGGLE_HUD_KEY = new KeyMapping("key.blockfinder.toggle_hud", GLFW.GLFW_KEY_H, CATEGORY);
    public static final KeyMapping OPEN_ARCHITECT_KEY = new KeyMapping("key.blockfinder.open_architect", GLFW.GLFW_KEY_J, CATEGORY);
    public static final KeyMapping TOGGLE_HOLOGRAM_KEY = new KeyMapping("key.blockfinder.toggle_hologram", GLFW.GLFW_KEY_O, CATEGORY);
    public static final KeyMapping CYCLE_HOLOGRAM_MODE_KEY = new KeyMapping("key.blockfinder.cycle_hologram_mode", GLFW.GLFW_KEY_G, CATEGORY);
    public static final KeyMapping TRANSFORM_HOLOGRAM_KEY = new KeyMapping("key.blockfinder.transform_hologram", GLFW.GLFW_KEY_U, CATEGORY);
}
