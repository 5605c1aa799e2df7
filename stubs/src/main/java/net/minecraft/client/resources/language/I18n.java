// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client.resources.language;

import net.minecraft.network.chat.Component;

/**
 * Translates a key with the loaded language files, formatting %s/%d arguments.
 */
public final class I18n {
    private I18n() {}

    public static String m_118938_(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }
}
