// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.GameLog;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/**
 * A player: inventory, game mode, permission level, and the messages and sounds it receives,
 * which are recorded in the game log. A player built with a twin shares the twin's position, look,
 * inventory, game mode and permission level (client and server side of one player).
 */
public class Player extends LivingEntity {
    private static final class Shared {
        final Inventory inventory = new Inventory();
        GameType gameMode = GameType.SURVIVAL;
        int permissionLevel = 4;
    }

    private final Shared shared;
    public final AbstractContainerMenu f_36096_;

    public Player(Level level) { this(level, null); }

    public Player(Level level, Player twin) {
        super(level, twin == null ? new Body() : twin.body);
        this.shared = twin == null ? new Shared() : twin.shared;
        this.f_36096_ = new AbstractContainerMenu(shared.inventory);
    }

    public Inventory m_150109_() { return shared.inventory; }

    public void setGameMode(GameType mode) {
        if (shared.gameMode == mode) return;
        shared.gameMode = mode;
        GameLog.record("gamemode", mode.getName());
    }

    public void setPermissionLevel(int level) { shared.permissionLevel = level; }

    public boolean m_7500_() { return shared.gameMode == GameType.CREATIVE; }
    /** Survival and creative players may place and break blocks. */
    public boolean m_36326_() { return shared.gameMode == GameType.SURVIVAL || shared.gameMode == GameType.CREATIVE; }
    /** Command, structure and similar blocks: creative operators only. */
    public boolean m_36337_() { return m_7500_() && shared.permissionLevel >= 2; }

    @Override public float m_20192_() { return 1.62F; }

    public void m_213846_(Component message) { GameLog.record("chat", message.getString()); }

    public void m_5661_(Component message, boolean actionBar) {
        GameLog.record(actionBar ? "actionbar" : "chat", message.getString());
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        GameLog.record("sound", sound + " (volume " + volume + ", pitch " + pitch + ")");
    }
}
