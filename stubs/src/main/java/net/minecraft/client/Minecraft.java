// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.phys.HitResult;

/**
 * The client: one instance, holding the open screen, the player, the level, what the crosshair
 * targets, options, font, game-mode controller and clipboard. The window is 960x540 at GUI
 * scale 2, so screens get 480x270.
 */
public class Minecraft {
    public static final boolean f_91002_ = false;
    private static Minecraft instance;

    public Screen f_91080_;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public HitResult f_91077_;
    public MultiPlayerGameMode f_91072_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    public final Camera camera = new Camera();
    /** GLFW modifier bits (shift 1, ctrl 2, alt 4) the host holds during the current input. */
    public int heldModifiers;
    /** The connection, when in a world; with {@link #localServer} it is the integrated server's. */
    public ClientPacketListener connection;
    public boolean localServer;

    private final Window window = new Window(960, 540, 2);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer(blockRenderer);

    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Closes the open screen (removed), then opens the new one at the window's scaled size. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    public Window m_91268_() {
        return window;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** True while playing on the integrated server of a single-player world. */
    public boolean m_257720_() {
        return localServer && connection != null;
    }
}
