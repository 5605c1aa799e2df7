/*
 * Wires the mod into Forge. The constructor adds common setup to the mod bus and registers this
 * instance on the Forge bus, and two nested client-only subscriber classes handle setup, key
 * registration, input, rendering and ticks. Key presses open BlockFinderScreen or
 * ArchitectStudioScreen, flip HudPaletteOverlay.enabled, or drive HologramManager's static state,
 * which the render hooks then draw. At the end of each client tick the code polls
 * ClientStudioSession, builds ColorAnalyzer's cache while it is empty, and refreshes hologram
 * completion and targeting.
 */
package com.example.blockfinder;

import com.example.blockfinder.architect.ArchitectStudioScreen;
import com.example.blockfinder.architect.hologram.HologramHudOverlay;
import com.example.blockfinder.architect.hologram.HologramManager;
import com.example.blockfinder.architect.hologram.HologramRenderer;
import com.example.blockfinder.hud.HudPaletteOverlay;
import com.example.blockfinder.network.ModNetwork;
import com.example.blockfinder.screen.BlockFinderScreen;
import com.example.blockfinder.screen.LayoutManager;
import com.example.blockfinder.screen.ThemeManager;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.IExtensionPoint;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

/**
 * Forge creates one instance of this class for the mod id held in MODID.
 */
@Mod(BlockFinder.MODID)
public class BlockFinder
{
    /**
     * The two EventBusSubscriber annotations below also use this id, so their static handlers
     * attach to this mod.
     */
    public static final String MODID = "blockpalettestudio";
    /**
     * This is a shared logger, and ColorAnalyzer uses it to report the size of the colour cache.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    public BlockFinder()
    {
        // commonSetup is added as a mod-bus listener, while register(this) subscribes this
        // instance's @SubscribeEvent methods on the Forge bus.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        modEventBus.addListener(this::commonSetup);
        MinecraftForge.EVENT_BUS.register(this);

        // The predicate returns true for every remote value and side, so this display test never
        // rejects a peer because of this mod.
        ModLoadingContext.get().registerExtensionPoint(
            IExtensionPoint.DisplayTest.class,
            () -> new IExtensionPoint.DisplayTest(
                () -> "OHNOES\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31",
                (remoteVersion, isFromServer) -> true
            )
        );
    }

    /**
     * Runs on both physical sides, so ModNetwork registration happens for client and server alike.
     */
    private void commonSetup(final FMLCommonSetupEvent event)
    {
        ModNetwork.register();
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event)
    {
    }

    /**
     * This class listens on the mod bus and is only loaded on Dist.CLIENT.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents
    {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event)
        {
            // Palettes are loaded and the theme and layout managers are set up once, during client
            // setup.
            PaletteManager.loadPalettes();
            ThemeManager.init();
            LayoutManager.init();
        }

        @SubscribeEvent
        public static void onKeyRegister(RegisterKeyMappingsEvent event)
        {
            // Each mapping polled in onKeyInput is registered here. A mapping left out of this
            // list would not be listed in the controls menu and would receive no key state.
            event.register(KeyBindings.OPEN_GUI_KEY);
            event.register(KeyBindings.EYEDROPPER_KEY);
            event.register(KeyBindings.TOGGLE_HUD_KEY);
            event.register(KeyBindings.OPEN_ARCHITECT_KEY);
            event.register(KeyBindings.TOGGLE_HOLOGRAM_KEY);
            event.register(KeyBindings.CYCLE_HOLOGRAM_MODE_KEY);
            event.register(KeyBindings.TRANSFORM_HOLOGRAM_KEY);
        }
    }

    /**
     * This class listens on the Forge bus and is client-only. Its handlers read and change the
     * static state held by HologramManager and HudPaletteOverlay.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ClientForgeEvents
    {
        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event)
        {
            // This is the graceful-disconnect path. The tick poll in ClientStudioSession catches
            // world unloads that arrive without this event.
            ClientStudioSession.onWorldDisconnect();
        }

        /**
         * Middle-click on a targeted ghost block picks that ghost block; the event is cancelled
         * only when the pick was handled.
         */
        @SubscribeEvent
        public static void onMouseButton(InputEvent.MouseButton.Pre event)
        {
            Minecraft mc = Minecraft.m_91087_();
            // Picking is skipped while mc.f_91080_ is set or mc.f_91074_ is null.
            if (mc.f_91080_ != null || mc.f_91074_ == null) return;

            if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_MIDDLE
                    && event.getAction() == GLFW.GLFW_PRESS
                    && HologramManager.isActive()
                    && HologramManager.getTargetedGhostBlock() != null)
            {
                boolean handled = HologramManager.tryPickGhostBlock(mc);
                // When tryPickGhostBlock returns false, the event is left uncancelled, so the
                // normal middle-click handling still runs.
                if (handled) event.setCanceled(true);
            }
        }

        /**
         * Hotkeys for the screens, eyedropper, HUD and hologram, plus in-world hologram
         * manipulation while no screen is open.
         */
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event)
        {
            Minecraft mc = Minecraft.m_91087_();

            // These are independent if statements rather than else-if, so one key event can
            // trigger several mappings.
            if (KeyBindings.OPEN_GUI_KEY.m_90859_())
            {
                mc.m_91152_(new BlockFinderScreen());
            }
            if (KeyBindings.OPEN_ARCHITECT_KEY.m_90859_())
            {
                mc.m_91152_(new ArchitectStudioScreen());
            }
            if (KeyBindings.EYEDROPPER_KEY.m_90859_())
            {
                // The BLOCK type check is what makes the cast to BlockHitResult below valid.
                if (mc.f_91077_ != null
                        && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK
                        && mc.f_91073_ != null)
                {
                    BlockHitResult blockHit = (BlockHitResult) mc.f_91077_;
                    Block targetedBlock = mc.f_91073_.m_8055_(blockHit.m_82425_()).m_60734_();
                    // Blocks.f_50016_ is ignored. For any other block, the static override is
                    // assigned before the new BlockFinderScreen is constructed.
                    if (targetedBlock != Blocks.f_50016_)
                    {
                        BlockFinderScreen.targetBlockOverride = targetedBlock;
                        if (mc.f_91074_ != null)
                            mc.f_91074_.m_213846_(Component.m_237110_(
                                "gui.blockfinder.eyedropper_picked", targetedBlock.m_49954_()));
                        mc.m_91152_(new BlockFinderScreen());
                    }
                }
            }
            if (KeyBindings.TOGGLE_HUD_KEY.m_90859_())
            {
                // This flips a global flag, and the chat message reports the new state.
                HudPaletteOverlay.enabled = !HudPaletteOverlay.enabled;
                if (mc.f_91074_ != null)
                {
                    String stateKey = HudPaletteOverlay.enabled
                        ? "gui.blockfinder.hud_enabled"
                        : "gui.blockfinder.hud_disabled";
                    mc.f_91074_.m_213846_(Component.m_237115_(stateKey));
                }
            }
            if (KeyBindings.TOGGLE_HOLOGRAM_KEY.m_90859_())
            {
                HologramManager.toggleActive();
                if (mc.f_91074_ != null)
                {
                    // The state is read back after the toggle, so the message matches the result.
                    boolean active = HologramManager.isActive();
                    mc.f_91074_.m_213846_(Component.m_237115_(
                        active ? "architect.key.hologram_on" : "architect.key.hologram_off"));
                }
            }
            if (KeyBindings.CYCLE_HOLOGRAM_MODE_KEY.m_90859_())
            {
                HologramManager.toggleDisplayMode();
                if (mc.f_91074_ != null)
                {
                    String mode = HologramManager.getDisplayMode().getLabel();
                    mc.f_91074_.m_213846_(Component.m_237110_("architect.key.hologram_mode", mode));
                }
            }
            // While the hologram is inactive, this key does nothing and prints no message.
            if (KeyBindings.TRANSFORM_HOLOGRAM_KEY.m_90859_() && HologramManager.isActive())
            {
                boolean newMode = !HologramManager.isTransformMode();
                HologramManager.setTransformMode(newMode);
                if (mc.f_91074_ != null)
                {
                    mc.f_91074_.m_213846_(Component.m_237115_(
                        newMode ? "architect.key.transform_on" : "architect.key.transform_off"));
                }
            }

            // Shift+PageUp / Shift+PageDown cycle the focused project.
            if (mc.f_91080_ == null && mc.f_91074_ != null && HologramManager.isActive()
                && event.getAction() == GLFW.GLFW_PRESS)
            {
                // Shift is accepted either from the event's modifier bits or from
                // Screen.m_96638_().
                boolean shiftDown = (event.getModifiers() & GLFW.GLFW_MOD_SHIFT) != 0
                    || Screen.m_96638_();
                if (shiftDown)
                {
                    // Only an initial press cycles the project; repeat events for a held key skip
                    // this block.
                    if (event.getKey() == GLFW.GLFW_KEY_PAGE_UP)
                    {
                        HologramManager.cycleFocusedProject(-1);
                        // Returning here stops the same PageUp press from also reaching the
                        // transform block below and nudging the hologram vertically.
                        return;
                    }
                    if (event.getKey() == GLFW.GLFW_KEY_PAGE_DOWN)
                    {
                        HologramManager.cycleFocusedProject(1);
                        return;
                    }
                }
            }

            // In-world hologram manipulation (only when no GUI is open, and only while transform mode is on)
            if (mc.f_91080_ == null && mc.f_91074_ != null && HologramManager.isActive()
                    && HologramManager.isTransformMode()
                    && (event.getAction() == GLFW.GLFW_PRESS || event.getAction() == GLFW.GLFW_REPEAT))
            {
                int key = event.getKey();
                // Arrow keys move relative to the player's facing; PageUp/PageDown move vertically
                if (event.getAction() == GLFW.GLFW_PRESS || event.getAction() == GLFW.GLFW_REPEAT)
                {
                    // nudgeRelative takes the facing from m_6350_() plus two unit steps. Up gives
                    // (1,0), down (-1,0), left (0,-1) and right (0,1). Each direction plays the
                    // same sound at 0.35 volume with its own pitch.
                    if (key == GLFW.GLFW_KEY_UP)
                    {
                        HologramManager.nudgeRelative(mc.f_91074_.m_6350_(), 1, 0);
                        mc.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.35F, 1.6F);
                    }
                    else if (key == GLFW.GLFW_KEY_DOWN)
                    {
                        HologramManager.nudgeRelative(mc.f_91074_.m_6350_(), -1, 0);
                        mc.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.35F, 1.4F);
                    }
                    else if (key == GLFW.GLFW_KEY_LEFT)
                    {
                        HologramManager.nudgeRelative(mc.f_91074_.m_6350_(), 0, -1);
                        mc.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.35F, 1.5F);
                    }
                    else if (key == GLFW.GLFW_KEY_RIGHT)
                    {
                        HologramManager.nudgeRelative(mc.f_91074_.m_6350_(), 0, 1);
                        mc.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.35F, 1.5F);
                    }
                    else if (key == GLFW.GLFW_KEY_PAGE_UP)
                    {
                        // PageUp and PageDown move the hologram by whole blocks on Y, with the
                        // highest and lowest pitches of this group.
                        HologramManager.nudgeY(1);
                        mc.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.35F, 1.8F);
                    }
                    else if (key == GLFW.GLFW_KEY_PAGE_DOWN)
                    {
                        HologramManager.nudgeY(-1);
                        mc.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.35F, 1.2F);
                    }
                }
                // Rotate, snap, confirm and cancel respond only to the initial press, so holding
                // the key does not repeat them.
                if (event.getAction() == GLFW.GLFW_PRESS)
                {
                    if (key == GLFW.GLFW_KEY_R)
                    {
                        HologramManager.rotateHologram();
                        mc.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.5F, 1.8F);
                        // The message shows the rotation in degrees, read back after
                        // rotateHologram has applied it.
                        mc.f_91074_.m_5661_(Component.m_237110_(
                            "architect.hud.msg_facing", HologramManager.getRotationDeg()), true);
                    }
                    else if (key == GLFW.GLFW_KEY_N)
                    {
                        HologramManager.snapToLook(mc);
                        mc.f_91074_.m_5496_(SoundEvents.f_12275_, 0.5F, 1.8F);
                        mc.f_91074_.m_5661_(Component.m_237110_(
                            "architect.hud.msg_snapped", HologramManager.getAnchorPos().m_123344_()), true);
                    }
                    else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER)
                    {
                        // Both Enter keys confirm, and Backspace or Escape cancel. No sound or
                        // message is played here.
                        HologramManager.confirmPlacement(mc);
                    }
                    else if (key == GLFW.GLFW_KEY_BACKSPACE || key == GLFW.GLFW_KEY_ESCAPE)
                    {
                        HologramManager.cancelPlacement(mc);
                    }
                }
            }
        }

        @SubscribeEvent
        public static void onRenderLevelStage(RenderLevelStageEvent event)
        {
            // The event fires once for each render stage, so without this filter the holograms
            // would be drawn several times per frame.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
            {
                return;
            }

            Vec3 camPos = event.getCamera().m_90583_();
            MultiBufferSource.BufferSource bufferSource = Minecraft.m_91087_().m_91269_().m_110104_();

            // HologramRenderer receives the camera position, the shared buffer source and the
            // partial tick.
            HologramRenderer.renderHolograms(event.getPoseStack(), camPos, bufferSource, event.getPartialTick());
        }

        @SubscribeEvent
        public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event)
        {
            // The Post overlay event fires after every overlay. Matching the HOTBAR id draws the
            // hologram HUD once per frame, right after the hotbar.
            if (event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id()))
            {
                HologramHudOverlay.render(event.getGuiGraphics(), event.getWindow().m_85445_(), event.getWindow().m_85446_());
            }
        }

        @SubscribeEvent
        public static void onRenderGuiPost(RenderGuiEvent.Post event)
        {
            // This event fires once after the whole GUI and is called every frame whatever the
            // value of HudPaletteOverlay.enabled.
            HudPaletteOverlay.render(event.getGuiGraphics(), event.getWindow().m_85445_(), event.getWindow().m_85446_());
        }

        // End-of-tick work: world-session tracking, lazy block-color cache build, and
        // refreshing the hologram's world completion and targeted voxel.
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event)
        {
            // Client ticks fire in both a START and an END phase, and this filter makes the work
            // run once per tick.
            if (event.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            // Poll for world unloads that Forge's LoggingOut event may have missed.
            ClientStudioSession.onClientTick(mc);
            if (mc.f_91073_ != null)
            {
                // onWorldDisconnect leaves this map alone, so after the first non-empty build the
                // cache carries over across worlds. While it stays empty, the build is attempted
                // again on every tick.
                if (ColorAnalyzer.BLOCK_COLOR_CACHE.isEmpty())
                {
                    ColorAnalyzer.buildColorCache();
                }
                // Both hologram updates run only while mc.f_91073_ is non-null, and after the
                // session poll above so that an unload is handled first.
                HologramManager.updateWorldCompletion(mc.f_91073_, mc.f_91073_.m_46467_());
                HologramManager.updateTargetedVoxel(mc);
            }
        }
    }
}
