// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;
import net.minecraft.core.Direction.Axis;

/** The shared properties blocks are built from; each one's first value is the default state's. */
public final class BlockStateProperties {
    public static final EnumProperty<Direction> f_61374_ = new EnumProperty<>("facing", Direction.class, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final EnumProperty<Direction> f_61372_ = new EnumProperty<>("facing", Direction.class, Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
    public static final EnumProperty<Direction> f_61373_ = new EnumProperty<>("facing", Direction.class, Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /**
     * Y is listed first so pillars start upright; the game lists axis as X, Y, Z and sets each
     * block's default state separately, not from the first value.
     */
    public static final EnumProperty<Axis> f_61365_ = new EnumProperty<>("axis", Axis.class, Axis.Y, Axis.X, Axis.Z);
    public static final EnumProperty<Axis> f_61364_ = new EnumProperty<>("axis", Axis.class, Axis.X, Axis.Z);
    public static final EnumProperty<Half> f_61402_ = new EnumProperty<>("half", Half.class, Half.BOTTOM, Half.TOP);
    public static final EnumProperty<SlabType> f_61397_ = new EnumProperty<>("type", SlabType.class, SlabType.BOTTOM, SlabType.TOP, SlabType.DOUBLE);
    public static final EnumProperty<StairsShape> f_61398_ = new EnumProperty<>("shape", StairsShape.class);
    public static final EnumProperty<AttachFace> f_61376_ = new EnumProperty<>("face", AttachFace.class);
    public static final IntegerProperty f_61390_ = new IntegerProperty("rotation", 0, 15);
    public static final BooleanProperty f_61362_ = new BooleanProperty("waterlogged");

    private BlockStateProperties() {}
}
