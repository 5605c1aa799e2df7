// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client;

/**
 * A named key binding with a GLFW key and a category. Each press adds a click that
 * {@link #m_90859_()} consumes one at a time. The game presses only the mappings in its options'
 * list (the ones registered through RegisterKeyMappingsEvent).
 */
public class KeyMapping {
    private final String name;
    private final int key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
    }

    public String m_90860_() {
        return name;
    }

    public int getKey() {
        return key;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** One press of the key: one more click to consume. */
    public void press() {
        clickCount++;
    }
}
