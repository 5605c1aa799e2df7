// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level.block;

import java.util.Locale;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.piston.MovingPistonBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * The block table: some of the game's blocks by vanilla id, with kind, average texture colour and
 * flags (s needs support, r replaceable, e block-entity drawn, i invisible, n no item). The
 * English name is the id in title case unless given after "|".
 */
public final class Blocks {
    private static final IntegerProperty LEVEL = new IntegerProperty("level", 0, 15);
    /**
     * Only the blocks listed here are registered in this stub, while the game's Blocks registers
     * every vanilla block.
     */
    private static final String TABLE = """
        air air 000000
        cave_air air 000000
        void_air air 000000
        water liquid 3f76e4
        lava liquid cf5b13
        stone block 7e7e7e
        polished_andesite block 848685
        deepslate pillar 505052
        cobblestone block 7f7f7f
        mossy_cobblestone block 6e775f
        stone_bricks block 7a7979
        smooth_stone block 9e9e9e
        cracked_stone_bricks block 767676
        mossy_stone_bricks block 737960
        bricks block 976253
        sandstone block d8cb9b
        red_sandstone block ba6621
        blackstone block 2a2329
        basalt pillar 515156
        obsidian block 0f0b19
        netherrack block 612626
        nether_bricks block 2c1519
        quartz_block block ebe5de - |Block of Quartz
        bedrock block 555555
        cobblestone_stairs stairs 7f7f7f
        stone_brick_stairs stairs 7a7979
        brick_stairs stairs 976253
        smooth_stone_slab slab 9e9e9e
        cobblestone_slab slab 7f7f7f
        stone_brick_slab slab 7a7979
        cobblestone_wall wall 7f7f7f
        stone_brick_wall wall 7a7979
        oak_planks block a2834f
        spruce_planks block 735531
        birch_planks block c0af79
        dark_oak_planks block 432b14
        oak_log pillar 6d5533
        spruce_log pillar 3a2610
        birch_log pillar d8d7d2
        dark_oak_log pillar 3c2e1a
        oak_stairs stairs a2834f
        spruce_stairs stairs 735531
        dark_oak_stairs stairs 432b14
        oak_slab slab a2834f
        oak_fence fence a2834f
        oak_door door 8c6e42
        oak_leaves block 4a7a20
        grass_block block 5f9f35
        dirt block 866043
        podzol block 5c3f18
        sand block dbcfa3
        red_sand block be6621
        snow_block block f9fefe
        ice block 91b7fd
        moss_block block 596d2d
        grass block 5b8c35 sr
        dandelion block e1c832 s
        tall_grass tall 5b8c35 r
        sunflower tall e8bc20
        coal_ore block 6a6a6a
        iron_ore block 88817a
        gold_ore block 918a71
        diamond_ore block 79948f
        lapis_ore block 6a7591 - |Lapis Lazuli Ore
        iron_block block dcdcdc - |Block of Iron
        gold_block block f6d03d - |Block of Gold
        diamond_block block 62ede4 - |Block of Diamond
        glass block c0dbe0
        white_stained_glass block fafafa
        red_stained_glass block 993333
        lime_stained_glass block 7fcc19
        light_blue_stained_glass block 6699d8
        terracotta block 985e44
        white_terracotta block d1b2a1
        orange_terracotta block a05425
        yellow_terracotta block ba8523
        red_terracotta block 8f3d2e
        white_concrete block cfd5d6
        orange_concrete block e06100
        magenta_concrete block a9309f
        light_blue_concrete block 2389c6
        yellow_concrete block f0af15
        lime_concrete block 5ea818
        pink_concrete block d5658e
        gray_concrete block 36393d
        light_gray_concrete block 7d7d73
        cyan_concrete block 157788
        purple_concrete block 64209c
        blue_concrete block 2c2e8f
        brown_concrete block 603b1f
        green_concrete block 495b24
        red_concrete block 8e2020
        black_concrete block 080a0f
        white_wool block e9ecec
        orange_wool block f07613
        yellow_wool block f8c527
        lime_wool block 70b919
        light_blue_wool block 3aafd9
        red_wool block a02722
        black_wool block 141519
        white_carpet block e9ecec s
        lantern block 6a5b4c
        torch block ffd86b s
        bookshelf block 75603d
        glowstone block ab8654
        carved_pumpkin facing c27719
        jack_o_lantern facing d69a2c - |Jack o'Lantern
        white_bed bed e9ecec e
        oak_sign sign a2834f s
        crafting_table block 7f5e3a
        furnace facing 6e6e6e
        chest facing a3772e e
        hopper hopper 4b4a4b
        redstone_block block af1805 - |Block of Redstone
        redstone_lamp block 5f3620
        observer dir 646464
        piston dir 9b8c6c
        lever lever 6f5d44 s
        tnt block db4435 - |TNT
        piston_head head 9b8c6c
        moving_piston moving 000000
        command_block dir c49d83
        repeating_command_block dir 8169b8
        chain_command_block dir 85a797
        structure_block block 584a5a
        jigsaw block 504655
        barrier block ff0000 i
        light block ffffdd ir
        structure_void block ffffff ir
        end_portal_frame facing 5b7866
        end_portal block 000000 ne
        nether_portal haxis 5a1ca0 n
        spawner block 1c2a38
        """;

    static {
        for (String line : TABLE.strip().split("\\n")) {
            String[] nameSplit = line.strip().split("\\|");
            String[] f = nameSplit[0].strip().split(" ");
            String flagText = f.length > 3 ? f[3] : "";
            int flags = (flagText.contains("s") ? Block.NEEDS_SUPPORT : 0) | (flagText.contains("r") ? Block.REPLACEABLE : 0)
                | (flagText.contains("e") ? Block.ENTITY_RENDERED : 0) | (flagText.contains("i") ? Block.INVISIBLE : 0)
                | (flagText.contains("n") ? Block.NO_ITEM : 0);
            register(f[0], create(f[1], Integer.parseInt(f[2], 16), flags),
                nameSplit.length > 1 ? nameSplit[1].strip() : titleCase(f[0]));
        }
    }

    public static final Block f_50016_ = get("air");
    public static final Block f_50627_ = get("cave_air");
    public static final Block f_50626_ = get("void_air");
    public static final Block f_49990_ = get("water");
    public static final Block f_49991_ = get("lava");
    public static final Block f_50069_ = get("stone");
    public static final Block f_50493_ = get("dirt");
    public static final Block f_50705_ = get("oak_planks");
    public static final Block f_49999_ = get("oak_log");
    public static final Block f_50222_ = get("stone_bricks");
    public static final Block f_49996_ = get("iron_ore");
    public static final Block f_50440_ = get("grass_block");
    public static final Block f_50050_ = get("oak_leaves");
    public static final Block f_50058_ = get("glass");
    public static final Block f_50352_ = get("terracotta");
    public static final Block f_50542_ = get("white_concrete");
    public static final Block f_50041_ = get("white_wool");
    public static final Block f_50336_ = get("white_carpet");
    public static final Block f_50681_ = get("lantern");
    public static final Block f_50091_ = get("crafting_table");
    public static final Block f_50330_ = get("redstone_block");
    public static final Block f_50404_ = get("smooth_stone_slab");
    public static final Block f_50086_ = get("oak_stairs");
    public static final Block f_50274_ = get("cobblestone_wall");
    public static final Block f_50132_ = get("oak_fence");
    public static final Block f_50078_ = get("bookshelf");
    public static final Block f_50472_ = get("smooth_stone");
    public static final Block f_50147_ = get("white_stained_glass");
    public static final Block f_50204_ = get("lime_stained_glass");
    public static final Block f_50209_ = get("light_blue_stained_glass");
    public static final Block f_50214_ = get("red_stained_glass");
    public static final Block f_50272_ = get("command_block");
    public static final Block f_50447_ = get("repeating_command_block");
    public static final Block f_50448_ = get("chain_command_block");
    public static final Block f_50677_ = get("structure_block");
    public static final Block f_50678_ = get("jigsaw");
    public static final Block f_50375_ = get("barrier");
    public static final Block f_152480_ = get("light");
    public static final Block f_50454_ = get("structure_void");
    public static final Block f_50752_ = get("bedrock");
    public static final Block f_50258_ = get("end_portal_frame");
    public static final Block f_50257_ = get("end_portal");
    public static final Block f_50142_ = get("nether_portal");
    public static final Block f_50085_ = get("spawner");

    private Blocks() {}

    /** Called by BuiltInRegistries, so the table is registered before the registry is used. */
    public static void bootstrap() {}

    private static Block create(String kind, int color, int flags) {
        // Each kind carries only the properties passed here, fewer than the game gives many of
        // these blocks: the game's doors also have half, hinge, open and powered, its levers
        // powered, its chests type and waterlogged, and its two-high plants half, none of which
        // exist on these states.
        return switch (kind) {
            case "air" -> new Block(color, flags | Block.AIR);
            case "liquid" -> new Block(color, flags | Block.LIQUID, LEVEL);
            case "block" -> new Block(color, flags);
            case "pillar" -> new RotatedPillarBlock(color, flags);
            case "stairs" -> new StairBlock(color, flags);
            case "slab" -> new SlabBlock(color, flags);
            case "wall" -> new WallBlock(color, flags);
            case "fence" -> new FenceBlock(color, flags);
            case "door" -> new DoorBlock(color, flags);
            case "bed" -> new BedBlock(color, flags);
            case "tall" -> new DoublePlantBlock(color, flags);
            case "facing" -> new Block(color, flags, BlockStateProperties.f_61374_);
            case "dir" -> new Block(color, flags, BlockStateProperties.f_61372_);
            case "hopper" -> new Block(color, flags, BlockStateProperties.f_61373_);
            case "haxis" -> new Block(color, flags, BlockStateProperties.f_61364_);
            case "sign" -> new Block(color, flags, BlockStateProperties.f_61390_, BlockStateProperties.f_61362_);
            case "lever" -> new Block(color, flags, BlockStateProperties.f_61376_, BlockStateProperties.f_61374_);
            case "head" -> new PistonHeadBlock(color, flags);
            case "moving" -> new MovingPistonBlock(color, flags);
            default -> throw new IllegalStateException("Unknown block kind " + kind);
        };
    }

    private static void register(String id, Block block, String name) {
        ResourceLocation key = new ResourceLocation(id);
        BuiltInRegistries.f_256975_.register(key, block);
        // Block items are registered here together with their block, whereas the game registers
        // them separately in its Items class.
        if (block.hasItem()) block.item = BuiltInRegistries.f_257033_.register(key, new BlockItem(block));
        // The display name is defined from this table, whereas the game reads block names from its
        // language files.
        Language.define(block.m_7705_(), name);
    }

    private static Block get(String id) {
        return BuiltInRegistries.f_256975_.m_6612_(new ResourceLocation(id)).orElseThrow();
    }

    private static String titleCase(String id) {
        StringBuilder sb = new StringBuilder();
        for (String word : id.split("_")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return sb.toString();
    }
}
