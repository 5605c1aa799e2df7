package com.example.blockfinder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Starts the mod once per test JVM in the stand-in host, as the README's start command does, with
 * the config directory in a temporary folder, and runs host commands, returning what they printed.
 */
public final class TestHost {
    private static boolean booted;

    private TestHost() {}

    public static synchronized void boot() {
        if (!booted) {
            try {
                FMLPaths.loadAbsolutePaths(Files.createTempDirectory("bps-test"));
                Main.loadMod();
                Main.buildWorld();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            booted = true;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) Main.buildWorld();
        mc.m_91152_(null);
    }

    public static Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    /** Runs the given host commands and returns everything printed, game log lines included. */
    public static String run(String... commands) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream previous = Main.out;
        Main.out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        net.minecraft.util.GameLog.listener = line -> Main.out.println(line);
        try {
            for (String c : commands) Main.run(c);
        } finally {
            Main.out = previous;
            net.minecraft.util.GameLog.listener = null;
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
