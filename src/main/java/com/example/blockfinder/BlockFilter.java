package com.example.blockfinder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;

/**
 * Category filter of the Palette Studio. Every block belongs to at most one category besides ALL:
 * slabs, stairs, walls and fences by their kind, any other block by the first category in
 * RULE_ORDER with a pattern that matches its id path.
 */
public final class BlockFilter {

    private BlockFilter() {}

    /**
     * Patterns are matched against the id path: "x" anywhere in it, "x$" at its end, "^x" at its
     * start, "=x" the whole path.
     */
    public enum Category {
        ALL("all"),
        WOOD("wood", "planks", "_log", "_wood", "crimson_stem", "warped_stem", "hyphae", "bamboo_block", "bamboo_mosaic"),
        STONE("stone", "stone", "cobble", "granite", "diorite", "andesite", "deepslate", "tuff", "calcite",
                "basalt", "brick", "prismarine", "purpur", "quartz", "netherrack", "obsidian", "bedrock"),
        ORES("ores", "_ore$", "ancient_debris", "^raw_", "copper", "=iron_block", "=gold_block", "=diamond_block",
                "=emerald_block", "=lapis_block", "=coal_block", "=netherite_block", "=amethyst_block"),
        DIRT_NATURE("dirt_nature", "dirt", "grass_block", "podzol", "mycelium", "mud", "sand", "gravel", "clay",
                "snow", "ice", "moss_block", "farmland", "soul_soil", "nylium", "sculk"),
        PLANTS("plants", "leaves", "sapling", "flower", "tulip", "poppy", "dandelion", "orchid", "allium", "bluet",
                "daisy", "lily", "rose", "peony", "lilac", "fern", "grass", "vine", "kelp", "bush", "mushroom",
                "cactus", "cane", "bamboo", "wheat", "carrots", "potatoes", "beetroots", "melon", "pumpkin",
                "azalea", "dripleaf", "blossom", "wart", "fungus", "roots", "sprouts", "coral", "lichen", "hay"),
        GLASS("glass", "glass"),
        TERRACOTTA("terracotta", "terracotta"),
        CONCRETE("concrete", "concrete"),
        WOOL("wool", "wool"),
        CARPET("carpet", "_carpet$"),
        DECORATION("decoration", "lantern", "torch$", "glowstone", "shroomlight", "froglight", "candle", "banner",
                "sign", "flower_pot", "^potted_", "decorated_pot", "head", "skull", "=chain", "end_rod", "bookshelf",
                "ladder", "scaffolding", "iron_bars"),
        FUNCTIONAL("functional", "table", "furnace", "smoker", "chest", "barrel", "anvil", "brewing_stand",
                "cauldron", "loom", "lectern", "composter", "beacon", "_bed$", "shulker_box", "bell", "campfire",
                "respawn_anchor", "jukebox", "conduit", "door", "stonecutter", "grindstone", "lodestone",
                "beehive", "bee_nest"),
        REDSTONE("redstone", "redstone", "repeater", "comparator", "piston", "observer", "lever", "button",
                "pressure_plate", "dispenser", "dropper", "hopper", "daylight_detector", "target", "tripwire",
                "note_block", "rail", "=tnt", "sculk_sensor", "lightning_rod"),
        SLAB("slab", "_slab$"),
        STAIR("stair", "_stairs$"),
        WALL("wall", "_wall$"),
        FENCE("fence", "_fence$", "_fence_gate$");

        private final String translationKey;
        private final String[] patterns;

        Category(String name, String... patterns) {
            this.translationKey = "gui.blockfinder.category." + name;
            this.patterns = patterns;
        }

        public String getTranslationKey() {
            return translationKey;
        }
    }

    /**
     * Shapes come first so an oak slab is a SLAB, not WOOD; ores before redstone and stone so
     * deepslate_redstone_ore is an ORE; stone before dirt so sandstone and mud_bricks are STONE.
     */
    private static final Category[] RULE_ORDER = {
            Category.SLAB, Category.STAIR, Category.WALL, Category.FENCE, Category.CARPET, Category.ORES,
            Category.REDSTONE, Category.FUNCTIONAL, Category.DECORATION, Category.GLASS, Category.TERRACOTTA,
            Category.CONCRETE, Category.WOOL, Category.WOOD, Category.STONE, Category.DIRT_NATURE, Category.PLANTS
    };

    public static boolean matches(Block block, Category category) {
        if (category == Category.ALL) return true;
        return block != null && categoryOf(block) == category;
    }

    /** The block's one category, or ALL when no rule takes it. */
    private static Category categoryOf(Block block) {
        if (block instanceof SlabBlock) return Category.SLAB;
        if (block instanceof StairBlock) return Category.STAIR;
        if (block instanceof WallBlock) return Category.WALL;
        if (block instanceof FenceBlock) return Category.FENCE;
        String path = BuiltInRegistries.f_256975_.m_7981_(block).m_135815_();
        for (Category cat : RULE_ORDER) {
            for (String p : cat.patterns) {
                if (matchesPattern(path, p)) return cat;
            }
        }
        return Category.ALL;
    }

    private static boolean matchesPattern(String path, String p) {
        if (p.startsWith("=")) return path.equals(p.substring(1));
        if (p.startsWith("^")) return path.startsWith(p.substring(1));
        if (p.endsWith("$")) return path.endsWith(p.substring(0, p.length() - 1));
        return path.contains(p);
    }
}
