// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.StringReader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.GameLog;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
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
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.lwjgl.glfw.GLFW;

/**
 * The stand-in host: loads the mod as the loader does, builds a small single-player world and
 * reads one command a line from standard input (see {@link #run(String)}), printing what happens.
 * Screens are 480x270 scaled units.
 */
public final class Main {
    /** Where the player stands: on a grass floor at y 63, looking north. */
    public static final BlockPos PLAYER_POS = new BlockPos(0, 64, 0);
    public static PrintStream out = System.out;
    public static MinecraftServer server;
    public static ServerLevel serverLevel;
    public static ServerPlayer serverPlayer;
    private static double mouseX, mouseY;

    private Main() {}

    /**
     * The game's Main parses launch options from args and opens the game window. This one ignores
     * args and instead loads the mod, builds the world and runs commands from standard input until
     * quit or end of input.
     */
    public static void main(String[] args) throws Exception {
        String modId = loadMod();
        GameLog.LINES.forEach(out::println);
        out.println("key mappings: " + Minecraft.m_91087_().f_91066_.keyMappings.stream().map(KeyMapping::m_90860_).toList());
        buildWorld();
        GameLog.listener = line -> out.println(line);
        Window w = Minecraft.m_91087_().m_91268_();
        out.println("loaded " + modId + "; world ready; screen " + w.m_85445_() + "x" + w.m_85446_() + "; type commands (quit ends)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && run(line)) {
            out.flush();
        }
    }

    /**
     * Finds META-INF/mods.toml on the class path, constructs the @Mod class of its mod id,
     * registers the mod's @Mod.EventBusSubscriber classes on their buses and posts common setup,
     * client setup and key-mapping registration. Returns the mod id.
     */
    public static String loadMod() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            String toml;
            try (InputStream s = url.openStream()) {
                toml = new String(s.readAllBytes(), StandardCharsets.UTF_8);
            }
            int deps = toml.indexOf("[[dependencies");
            Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(deps < 0 ? toml : toml.substring(0, deps));
            if (!m.find()) continue;
            String modId = m.group(1);
            List<Class<?>> classes = new ArrayList<>();
            for (String name : classNamesBeside(url)) {
                try {
                    classes.add(Class.forName(name, false, loader));
                } catch (Throwable ignored) {
                    // a class that cannot be loaded is not the mod's entry point or a subscriber
                }
            }
            Class<?> modClass = classes.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("no @Mod(\"" + modId + "\") class beside " + url));
            modClass.getDeclaredConstructor().newInstance();
            String pkg = modClass.getPackageName() + ".";
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null || !c.getName().startsWith(pkg)) continue;
                if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
                if (!Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
                sub.bus().bus().get().register(c);
            }
            IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new RegisterKeyMappingsEvent(Minecraft.m_91087_().f_91066_.keyMappings));
            return modId;
        }
        throw new IllegalStateException("no META-INF/mods.toml on the class path");
    }

    private static List<String> classNamesBeside(URL toml) throws Exception {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            Enumeration<JarEntry> entries = ((JarURLConnection) toml.openConnection()).getJarFile().entries();
            while (entries.hasMoreElements()) {
                String n = entries.nextElement().getName();
                if (n.endsWith(".class")) names.add(n.substring(0, n.length() - 6).replace('/', '.'));
            }
        } else {
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String n = root.relativize(p).toString().replace('\\', '/');
                    names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                });
            }
        }
        return names;
    }

    /**
     * Builds the world: a 17x17 grass floor over stone at y 62-63, a few blocks around the player
     * (oak planks, bricks, glass, gold, white wool, an oak log), the client level and the
     * integrated server's level sharing one store, the local player and its server twin, in
     * creative mode. Posts ServerStartingEvent and ClientPlayerNetworkEvent.LoggingIn.
     */
    public static void buildWorld() {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = new ClientLevel();
        server = new MinecraftServer();
        serverLevel = new ServerLevel(server, level);
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                level.m_7731_(new BlockPos(x, 62, z), state("stone"), 3);
                level.m_7731_(new BlockPos(x, 63, z), state("grass_block"), 3);
            }
        }
        String[][] around = {{"2", "64", "-2", "oak_planks"}, {"-2", "64", "-2", "bricks"}, {"0", "64", "-3", "glass"},
            {"3", "64", "0", "gold_block"}, {"-3", "64", "0", "white_wool"}, {"0", "64", "3", "oak_log"}};
        for (String[] b : around) {
            level.m_7731_(new BlockPos(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2])), state(b[3]), 3);
        }
        Connection connection = new Connection(true);
        ClientPacketListener listener = new ClientPacketListener(connection);
        LocalPlayer player = new LocalPlayer(level, listener);
        player.m_6034_(PLAYER_POS.m_123341_() + 0.5, PLAYER_POS.m_123342_(), PLAYER_POS.m_123343_() + 0.5);
        player.m_146922_(180.0F);
        serverPlayer = new ServerPlayer(server, serverLevel, player);
        player.setGameMode(GameType.CREATIVE);
        mc.f_91073_ = level;
        mc.f_91074_ = player;
        mc.connection = listener;
        mc.localServer = true;
        mc.f_91072_ = new MultiPlayerGameMode(player);
        mc.f_91077_ = BlockHitResult.m_82426_(player.m_20299_(1.0F), Direction.NORTH, PLAYER_POS);
        GameLog.LINES.clear();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    private static BlockState state(String text) {
        try {
            return BlockStateParser.m_234691_(BuiltInRegistries.f_256975_, new StringReader(text), false).f_234748_();
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Runs one command; false after quit. Commands:
     * key &lt;mapping name | GLFW code | key name like ENTER, PAGE_UP, B&gt; [shift] [ctrl] [alt];
     * type &lt;text&gt;; click &lt;x&gt; &lt;y&gt; [button] [mods]; drag &lt;x1&gt; &lt;y1&gt; &lt;x2&gt; &lt;y2&gt; [button] [mods];
     * scroll &lt;x&gt; &lt;y&gt; &lt;delta&gt;; move &lt;x&gt; &lt;y&gt;; tick [n]; look &lt;x&gt; &lt;y&gt; &lt;z&gt;; show;
     * setblock &lt;x&gt; &lt;y&gt; &lt;z&gt; &lt;state&gt;; block &lt;x&gt; &lt;y&gt; &lt;z&gt;; give &lt;item&gt; [count]; inv;
     * mode creative|survival; clipboard; leave; quit.
     */
    public static boolean run(String line) {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty() || a[0].startsWith("#")) return true;
        out.println("> " + line.trim());
        Minecraft mc = Minecraft.m_91087_();
        Screen before = mc.f_91080_;
        mc.heldModifiers = modifiers(a);
        try {
            switch (a[0]) {
                case "key" -> key(mc, a[1]);
                case "type" -> {
                    String text = line.trim().substring(4).trim();
                    for (char c : text.toCharArray()) if (mc.f_91080_ != null) mc.f_91080_.m_5534_(c, mc.heldModifiers);
                }
                case "click" -> click(mc, num(a, 1), num(a, 2), button(a, 3));
                case "drag" -> drag(mc, num(a, 1), num(a, 2), num(a, 3), num(a, 4), button(a, 5));
                case "scroll" -> {
                    mouseX = num(a, 1);
                    mouseY = num(a, 2);
                    if (mc.f_91080_ != null) mc.f_91080_.m_6050_(mouseX, mouseY, num(a, 3));
                }
                case "move" -> {
                    mouseX = num(a, 1);
                    mouseY = num(a, 2);
                }
                case "tick" -> {
                    int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                    for (int i = 0; i < n; i++) tick(mc);
                }
                case "look" -> look(mc, pos(a));
                case "show" -> show(mc);
                case "setblock" -> serverLevel.m_7731_(pos(a), state(a[4]), 3);
                case "block" -> out.println(BlockStateParser.m_116769_(mc.f_91073_.m_8055_(pos(a))));
                case "give" -> {
                    Item item = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(a[1]));
                    if (item == null || item == Items.f_41852_) throw new IllegalArgumentException("unknown item " + a[1]);
                    int count = a.length > 2 ? Integer.parseInt(a[2]) : 1;
                    mc.f_91074_.m_150109_().m_36054_(new ItemStack(item, count));
                    out.println("gave " + count + " " + a[1]);
                }
                case "inv" -> {
                    Inventory inv = mc.f_91074_.m_150109_();
                    for (int i = 0; i < inv.m_6643_(); i++) {
                        if (!inv.m_8020_(i).m_41619_()) out.println("slot " + i + (i == inv.f_35977_ ? " (held)" : "") + ": " + inv.m_8020_(i));
                    }
                }
                case "mode" -> mc.f_91074_.setGameMode(GameType.valueOf(a[1].toUpperCase(Locale.ROOT)));
                case "clipboard" -> out.println("clipboard: " + mc.f_91068_.m_90876_());
                case "leave" -> {
                    mc.m_91152_(null);
                    MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
                    mc.f_91073_ = null;
                    mc.f_91074_ = null;
                    mc.f_91072_ = null;
                    mc.f_91077_ = null;
                    mc.connection = null;
                }
                case "quit" -> {
                    mc.m_91152_(null);
                    return false;
                }
                default -> out.println("unknown command: " + a[0]);
            }
        } catch (Exception | LinkageError e) {
            out.println("error: " + e);
        } finally {
            mc.heldModifiers = 0;
        }
        if (mc.f_91080_ != before) {
            out.println(mc.f_91080_ == null ? "screen closed" : "screen: " + mc.f_91080_.getClass().getSimpleName());
        }
        return true;
    }

    private static int modifiers(String[] a) {
        int mods = 0;
        for (String s : a) {
            switch (s.toLowerCase(Locale.ROOT)) {
                case "shift" -> mods |= GLFW.GLFW_MOD_SHIFT;
                case "ctrl" -> mods |= GLFW.GLFW_MOD_CONTROL;
                case "alt" -> mods |= GLFW.GLFW_MOD_ALT;
                default -> { }
            }
        }
        return mods;
    }

    private static double num(String[] a, int i) {
        return Double.parseDouble(a[i]);
    }

    private static int button(String[] a, int i) {
        return a.length > i && a[i].matches("\\d") ? Integer.parseInt(a[i]) : 0;
    }

    private static BlockPos pos(String[] a) {
        return new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
    }

    /** Key names to GLFW codes (the constants are copied at compile time; GLFW itself never loads). */
    private static final Map<String, Integer> KEYS = new HashMap<>(Map.ofEntries(
        Map.entry("SPACE", GLFW.GLFW_KEY_SPACE), Map.entry("ESCAPE", GLFW.GLFW_KEY_ESCAPE), Map.entry("ESC", GLFW.GLFW_KEY_ESCAPE),
        Map.entry("ENTER", GLFW.GLFW_KEY_ENTER), Map.entry("KP_ENTER", GLFW.GLFW_KEY_KP_ENTER), Map.entry("TAB", GLFW.GLFW_KEY_TAB),
        Map.entry("BACKSPACE", GLFW.GLFW_KEY_BACKSPACE), Map.entry("INSERT", GLFW.GLFW_KEY_INSERT), Map.entry("DELETE", GLFW.GLFW_KEY_DELETE),
        Map.entry("RIGHT", GLFW.GLFW_KEY_RIGHT), Map.entry("LEFT", GLFW.GLFW_KEY_LEFT), Map.entry("DOWN", GLFW.GLFW_KEY_DOWN),
        Map.entry("UP", GLFW.GLFW_KEY_UP), Map.entry("PAGE_UP", GLFW.GLFW_KEY_PAGE_UP), Map.entry("PAGE_DOWN", GLFW.GLFW_KEY_PAGE_DOWN),
        Map.entry("HOME", GLFW.GLFW_KEY_HOME), Map.entry("END", GLFW.GLFW_KEY_END), Map.entry("LEFT_SHIFT", GLFW.GLFW_KEY_LEFT_SHIFT),
        Map.entry("LEFT_CONTROL", GLFW.GLFW_KEY_LEFT_CONTROL), Map.entry("LEFT_ALT", GLFW.GLFW_KEY_LEFT_ALT)));

    static {
        for (char c = 'A'; c <= 'Z'; c++) KEYS.put(String.valueOf(c), GLFW.GLFW_KEY_A + (c - 'A'));
        for (char c = '0'; c <= '9'; c++) KEYS.put(String.valueOf(c), GLFW.GLFW_KEY_0 + (c - '0'));
        for (int i = 1; i <= 12; i++) KEYS.put("F" + i, GLFW.GLFW_KEY_F1 + i - 1);
    }

    /** A GLFW key code from a number or a key name (ENTER, PAGE_UP, B, ESC, KP_ENTER, F3...). */
    public static int keyCode(String spec) {
        if (spec.matches("\\d{2,}")) return Integer.parseInt(spec);
        Integer code = KEYS.get(spec.toUpperCase(Locale.ROOT));
        if (code == null) throw new IllegalArgumentException("unknown key " + spec);
        return code;
    }

    /**
     * With a screen open the screen gets keyPressed; otherwise the key mapping (by its name, or
     * every registered mapping bound to the key) gets a click. InputEvent.Key is posted on the
     * Forge bus either way, as the game does.
     */
    private static void key(Minecraft mc, String spec) {
        KeyMapping named = null;
        for (KeyMapping k : mc.f_91066_.keyMappings) if (k.m_90860_().equals(spec)) named = k;
        int code = named != null ? named.getKey() : keyCode(spec);
        if (mc.f_91080_ != null) {
            String target = mc.f_91080_.getClass().getSimpleName();
            boolean handled = mc.f_91080_.m_7933_(code, 0, mc.heldModifiers);
            out.println("key " + spec + " (" + code + ") to " + target + (handled ? ": handled" : ": not handled"));
        } else {
            for (KeyMapping k : mc.f_91066_.keyMappings) if (k == named || (named == null && k.getKey() == code)) k.press();
            out.println("key " + spec + " (" + code + ")");
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(code, GLFW.GLFW_PRESS, mc.heldModifiers));
    }

    private static void click(Minecraft mc, double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        if (mc.f_91080_ != null) {
            frame(mc, x, y);
            boolean handled = mc.f_91080_.m_6375_(x, y, button);
            if (mc.f_91080_ != null) mc.f_91080_.m_6348_(x, y, button);
            out.println("click " + (int) x + "," + (int) y + " button " + button + (handled ? ": handled" : ": not handled"));
        } else {
            boolean cancelled = MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, GLFW.GLFW_PRESS));
            out.println("click button " + button + " in world" + (cancelled ? ": taken by a listener" : ": passed to the game"));
        }
    }

    private static void drag(Minecraft mc, double x1, double y1, double x2, double y2, int button) {
        if (mc.f_91080_ == null) {
            out.println("no screen to drag on");
            return;
        }
        frame(mc, x1, y1);
        mc.f_91080_.m_6375_(x1, y1, button);
        double px = x1, py = y1;
        for (int i = 1; i <= 4 && mc.f_91080_ != null; i++) {
            double nx = x1 + (x2 - x1) * i / 4, ny = y1 + (y2 - y1) * i / 4;
            frame(mc, nx, ny);
            if (mc.f_91080_ != null) mc.f_91080_.m_7979_(nx, ny, button, nx - px, ny - py);
            px = nx;
            py = ny;
        }
        if (mc.f_91080_ != null) mc.f_91080_.m_6348_(x2, y2, button);
        mouseX = x2;
        mouseY = y2;
        out.println("dragged " + (int) x1 + "," + (int) y1 + " to " + (int) x2 + "," + (int) y2 + " button " + button);
    }

    /** The game draws the screen every frame, so one is drawn (unprinted) before each mouse event. */
    private static void frame(Minecraft mc, double x, double y) {
        mc.f_91080_.m_88315_(new GuiGraphics(), (int) x, (int) y, 0.0F);
    }

    /** One client tick: START, the screen's tick, game time, END. */
    public static void tick(Minecraft mc) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
        if (mc.f_91073_ != null) mc.f_91073_.tickTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Turns the player to the block's centre and makes it the crosshair target (a miss on air). */
    public static void look(Minecraft mc, BlockPos pos) {
        LocalPlayer player = mc.f_91074_;
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 center = Vec3.m_82512_(pos);
        double dx = center.f_82479_ - eye.f_82479_, dy = center.f_82480_ - eye.f_82480_, dz = center.f_82481_ - eye.f_82481_;
        player.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        player.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        Direction face;
        if (Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) >= Math.abs(dz)) face = dx > 0 ? Direction.WEST : Direction.EAST;
        else if (Math.abs(dy) >= Math.abs(dz)) face = dy > 0 ? Direction.DOWN : Direction.UP;
        else face = dz > 0 ? Direction.NORTH : Direction.SOUTH;
        Vec3 hit = center.m_82520_(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5);
        BlockState state = mc.f_91073_.m_8055_(pos);
        if (state.m_60795_()) {
            mc.f_91077_ = BlockHitResult.m_82426_(hit, face, pos);
            out.println("looking at " + pos.m_123344_() + ": air, nothing targeted");
        } else {
            mc.f_91077_ = new BlockHitResult(hit, face, pos);
            out.println("looking at " + pos.m_123344_() + ": " + BlockStateParser.m_116769_(state) + ", " + face.m_122433_() + " face");
        }
    }

    /**
     * Renders one frame into a recording GuiGraphics: the world stage (holograms), the HUD (the
     * HOTBAR overlay and RenderGuiEvent.Post, unless the GUI is hidden with no screen open), then
     * the open screen at the last mouse position. Prints every text, item icon, sprite and
     * tooltip drawn, and returns the graphics.
     */
    public static GuiGraphics show(Minecraft mc) {
        Window window = mc.m_91268_();
        GuiGraphics g = new GuiGraphics();
        if (mc.f_91073_ != null && mc.f_91074_ != null) {
            mc.camera.setup(mc.f_91074_.m_20299_(1.0F));
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                new PoseStack(), 0.0F, mc.camera));
            if (!mc.f_91066_.f_92062_ || mc.f_91080_ != null) {
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, g, VanillaGuiOverlay.HOTBAR.type()));
                MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, g));
            }
        }
        if (mc.f_91080_ != null) mc.f_91080_.m_88315_(g, (int) mouseX, (int) mouseY, 0.0F);
        out.println((mc.f_91080_ == null ? "no screen" : "screen " + mc.f_91080_.getClass().getSimpleName())
            + ", mouse at " + (int) mouseX + "," + (int) mouseY);
        for (GuiGraphics.Drawn d : g.drawn) {
            if (!d.kind().equals("fill") && !d.kind().equals("outline")) out.println("  " + d);
        }
        return g;
    }
}
